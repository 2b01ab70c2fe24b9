package app.sdk.callback;

import http.HttpError;

import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.bean.NoticeBean;
import com.beldano.sdk.util.Kits;

import app.dialog.NoticeState;

/**
 * 最新公告弹窗
 */
public final class NoticeListener extends BaseHttpListener<NoticeBean> {

    @Override
    public void onNext(NoticeBean entity) {
        super.onNext(entity);
        //显示最新公告弹窗
        if (entity == null || Kits.Empty.check(entity.data)) {
            ApiService.clearNotice();
        } else {
            //获取最新公告成功的情况
            NoticeState.data = entity.data;
            NoticeState.index = 0;
            NoticeState.show(0);//进入的此处说明有最新公告数据
        }
    }

    public void onFail(HttpError error) {
        handleFail(error, false);
        ApiService.clearNotice();
    }
}
