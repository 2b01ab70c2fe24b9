package app.sdk.callback;

import http.HttpError;

import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.bean.RollMsgBean;
import com.beldano.sdk.floatball.floatballview.RollMsgView;

import rollmsg.RollMsgController;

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
        // controller stopped.
        if (dataBean == null) {
            clearRollMessages();
            return;
        }
        RollMsgView.msgList = dataBean.list;
        if (refresh) {
            RollMsgView.finished = false;
        }
        // Playback always restarts at the first message of the new list. finished is reset only on
        // refresh.
        RollMsgView.currentIndex = 0;
        RollMsgController.getInstance().update(false);
    }

    public void onFail(HttpError error) {
        clearRollMessages();
    }

    public void clearRollMessages() {
        RollMsgView.msgList = null;
        RollMsgController.getInstance().stop();
    }
}
