/*
 * Stores the latest notices in NoticeDialog's static list and opens the dialog at index 0; an
 * empty, missing or failed response clears the list but still calls show.
 */
package app.sdk.callback;

import com.beldano.sdk.net.frame.NetError;

import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.bean.NoticeBean;
import com.renvino.util.Kits;

import com.beldano.sdk.ui.dialog.NoticeDialog;

/**
 * 最新公告弹窗
 */
public final class NoticeListener extends BaseHttpListener<NoticeBean> {

    @Override
    public void onNext(NoticeBean entity) {
        super.onNext(entity);
        //显示最新公告弹窗
        if (entity == null || Kits.Empty.check(entity.data)) {
            NoticeDialog.noticeList = null;
            NoticeDialog.show(0);
        } else {
            //获取最新公告成功的情况
            NoticeDialog.noticeList = entity.data;
            // The shared counter is reset only when new notices arrive; the empty path leaves
            // mCount as it was.
            NoticeDialog.mCount = 0;
            NoticeDialog.show(0);//进入的此处说明有最新公告数据
        }
    }

    public void onFail(NetError error) {
        handleFail(error, false);
        NoticeDialog.noticeList = null;
        NoticeDialog.show(0);
    }
}
