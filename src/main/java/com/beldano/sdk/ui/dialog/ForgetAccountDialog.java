/*
 * Offers three ways to recover a forgotten account from one dialog: a phone lookup through
 * FindAccountWithPhoneDialog, a server lookup of accounts used on this device, and customer
 * support. Each of these taps first records a click event. The device lookup's result is shown in
 * ShowFindAccountDialog with this dialog as its parent. The back button reopens the optional
 * parent dialog that was hidden when this one opened.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.bean.EventData;
import com.beldano.sdk.bean.FindAccountWithDeviceBean;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.net.HttpClient;
import com.beldano.sdk.util.DeviceUtil;
import com.renvino.util.Kits;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.fastjson.FastJsonUtils;

public class ForgetAccountDialog {

  /**
   * Holds this account-recovery dialog. It is passed as the parent to the phone dialog and the
   * result dialog.
   */
  private BaseDialog forgetAccountDialog;

  public void show(Activity activity) {
    showUI(activity, null);
  }

  public void show(Activity activity, Dialog parentDialog) {
    showUI(activity, parentDialog);
  }

  /**
   * Uses the same 330 or 360 dp width rule as the other flows. Unlike them, it hides the parent
   * before showing this dialog.
   */
  public void showUI(final Activity activity, final Dialog parentDialog) {
    int width = 330;
    dismiss();
    if (Constants.IS_LANDSCAPE) {
      width = 360;
    }
    forgetAccountDialog =
        new BaseDialog.Builder(activity, "aw_forget_account_dialog", getClass().getName())
            .widthDp(width)
            .addViewOnclick(
                ResourceUtil.getId(activity, "iv_back"),
                v -> {
                  if (parentDialog != null) {
                    parentDialog.show();
                  }
                  dismiss();
                })
            .addViewOnclick(
                ResourceUtil.getId(activity, "tv_bind_phone"),
                v -> {
                  clickReport("app_click_isBindPhone");
                  // This dialog becomes the parent, so the phone dialog hides it on opening and
                  // its back button shows it again.
                  new FindAccountWithPhoneDialog().show(activity, forgetAccountDialog);
                })
            .addViewOnclick(
                ResourceUtil.getId(activity, "tv_have_login"),
                v -> {
                  clickReport("app_click_isDeviceLoggedIn");
                  getDeviceInformation();
                })
            .addViewOnclick(
                ResourceUtil.getId(activity, "tv_service"),
                v -> {
                  // Same support routing as FindPasswordDialog: the support URL if one is
                  // configured, else a ServiceDialog when the flag allows it.
                  clickReport("app_click_contactService");
                  if (!Kits.Empty.check(Constants.KEFU_MENU_URL)) {
                    FloatBallHelper.get().showWebDialog(Constants.KEFU_MENU_URL);
                  } else {
                    if (Constants.IS_SHOW_SERVICE_DIALOG) {
                      new ServiceDialog().show(activity);
                    }
                  }
                })
            .build();
    if (parentDialog != null) {
      parentDialog.dismiss();
    }
    forgetAccountDialog.show();
  }

  private void dismiss() {
    if (forgetAccountDialog != null) {
      forgetAccountDialog.dismiss();
    }
  }

  /**
   * Asks the server for accounts tied to this device, using no input from the dialog. On success
   * it serializes the result to JSON and opens ShowFindAccountDialog in mode 1; the phone flow
   * uses 2.
   */
  private void getDeviceInformation() {
    HttpClient.findAccountWithDevice(
        AwSDK.mActivity,
        new BaseHttpListener<FindAccountWithDeviceBean>() {
          @Override
          public void onNext(FindAccountWithDeviceBean data) {
            super.onNext(data);
            String json = FastJsonUtils.toJson(data);
            new ShowFindAccountDialog().show(AwSDK.mActivity, forgetAccountDialog, json, 1);
          }
        });
  }

  /**
   * Records the click event with the device MAC through MMKVUtils.saveEventData, as
   * FindPasswordDialog does.
   */
  private void clickReport(String event) {
    EventData.EventsBean eventsBean = new EventData.EventsBean();
    eventsBean.event = event;
    eventsBean.properties.put("mac", DeviceUtil.getMac());
    MMKVUtils.saveEventData(eventsBean);
  }
}
