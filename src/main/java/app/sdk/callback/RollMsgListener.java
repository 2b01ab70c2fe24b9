package app.sdk.callback;

import com.beldano.sdk.net.frame.NetError;

import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.bean.RollMsgBean;
import com.beldano.sdk.floatball.floatballview.RollMsgView;

import com.beldano.sdk.floatball.RollMsgHelper;

/**
 * 滚动消息
 */
public final class RollMsgListener extends BaseHttpListener<RollMsgBean> {

    private final boolean refresh;

    public RollMsgListener(boolean refresh) {
        this.refresh = refresh;
    }

    @Override
    public void onNext(RollMsgBean data) {
        RollMsgBean.DataBean dataBean = data.data;
        // A response without data is treated like a failure: the list is dropped and the
        // banner hidden.
        if (dataBean == null) {
            clearRollMessages();
            return;
        }
        RollMsgView.rollMsgList = dataBean.list;
        if (refresh) {
            RollMsgView.isClickClose = false;
        }
        // Playback always restarts at the first message of the new list. isClickClose is reset only
        // on refresh.
        RollMsgView.mCount = 0;
        RollMsgHelper.get().show(false);
    }

    public void onFail(NetError error) {
        clearRollMessages();
    }

    public void clearRollMessages() {
        RollMsgView.rollMsgList = null;
        RollMsgHelper.get().hint();
    }
}
