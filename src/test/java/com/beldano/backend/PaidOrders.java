package com.beldano.backend;

/**
 * For tests only: plays the payment provider's side and marks an order of the stand-in back end
 * paid. The stand-in itself never does; every order it creates stays unpaid.
 */
public final class PaidOrders {

    /**
     * Marks an order paid (by SDK order number ORDER_NO or by the game's order number). A paid
     * platform-coin recharge adds its coins; a coupon used on it is spent.
     *
     * @return false when no such order exists
     */
    public static boolean setOrderPaid(BackEnd backEnd, String orderNum) {
        synchronized (backEnd) {
            BackEnd.Order order = backEnd.findOrder(orderNum, orderNum);
            if (order == null) {
                return false;
            }
            if (!order.paid) {
                order.paid = true;
                BackEnd.Account account = backEnd.accounts.get(order.accountId);
                if (account != null) {
                    if (order.coin) {
                        account.coins += backEnd.coinsFor(order.amount);
                    }
                    for (BackEnd.Coupon c : account.coupons) {
                        if (c.cdkey.equals(order.couponCdkey)) {
                            c.used = true;
                        }
                    }
                }
            }
            return true;
        }
    }
}
