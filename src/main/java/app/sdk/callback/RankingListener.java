package app.sdk.callback;

import http.HttpError;

import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.bean.RankingBean;
import com.beldano.sdk.util.Kits;

import app.dialog.RankingState;
import app.dialog.RankingController;

/**
 * 排名弹窗
 */
public final class RankingListener extends BaseHttpListener<RankingBean> {

    @Override
    public void onNext(RankingBean entity) {
        super.onNext(entity);
        //显示排名
        if (entity == null || Kits.Empty.check(entity.data)) {
            RankingController.clearRanking();
        } else {
            RankingState.data = entity.data;
            RankingState.show(0);
        }
    }

    public void onFail(HttpError error) {
        handleFail(error, false);
        RankingController.clearRanking();
    }
}
