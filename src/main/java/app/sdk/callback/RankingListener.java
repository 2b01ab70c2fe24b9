/*
 * Saves a non-empty ranking list into RankingDialog and shows it at index 0; an empty or missing
 * list, or a failed request, calls BindPhoneDialog.hintBindPhone instead.
 */
package app.sdk.callback;

import com.beldano.sdk.net.frame.NetError;

import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.bean.RankingBean;
import com.renvino.util.Kits;

import com.beldano.sdk.ui.dialog.BindPhoneDialog;
import com.beldano.sdk.ui.dialog.RankingDialog;

/**
 * 排名弹窗
 */
public final class RankingListener extends BaseHttpListener<RankingBean> {

    @Override
    public void onNext(RankingBean entity) {
        super.onNext(entity);
        //显示排名
        if (entity == null || Kits.Empty.check(entity.data)) {
            BindPhoneDialog.hintBindPhone();
        } else {
            RankingDialog.rankList = entity.data;
            RankingDialog.show(0);
        }
    }

    public void onFail(NetError error) {
        // The failure path ends the same way as an empty response, with the bind-phone hint.
        handleFail(error, false);
        BindPhoneDialog.hintBindPhone();
    }
}
