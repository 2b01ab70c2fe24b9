/*
 * Shows a full-screen image and waits for the user to either tap the image or tap skip. Tapping
 * the image closes the screen and opens the stored jump URL in the float ball's web dialog;
 * tapping skip only closes it. The launcher keeps the URL in the shared static
 * FloatBallHelper.RANKING_URL, not in the intent, so the image click handler uses whatever value
 * was last written there.
 */
package com.beldano.sdk.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.beldano.sdk.base.BaseActivity;
import com.beldano.sdk.bean.RankingBean;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.util.FullScreenTimingUtil;
import com.beldano.sdk.util.ResourceUtil;

public class FullScreenActivity extends BaseActivity {
    public static String NORMAL_TAG = "normal_tag";

    public static void startFullScreenActivity(Activity activity, RankingBean.DataBean data){
        Intent intent = new Intent(activity,FullScreenActivity.class);
        FloatBallHelper.RANKING_URL = data.jump_url;
        intent.putExtra(NORMAL_TAG,data.img_normal);
        activity.startActivity(intent);
    }
    @Override
    public String getLayoutName() {
        return "aw_dialog_splash";
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        String imgNormal = intent.getStringExtra(NORMAL_TAG);
        ImageView imageView=findViewById(ResourceUtil.getId(this,"iv_splash"));
        Glide.with(this).load(imgNormal).into(imageView);
        imageView.setOnClickListener(v -> {
            finish();
            // finish runs first; the dialog is then opened through the FloatBallHelper singleton,
            // not on this activity.
            FloatBallHelper.get().showWebDialog(FloatBallHelper.RANKING_URL);
        });
        TextView tvSkip=findViewById(ResourceUtil.getId(this,"tv_skip"));
        tvSkip.setOnClickListener(v -> finish());
        // The skip label goes into a static field of FullScreenTimingUtil before send(this) is
        // called, so that utility can reach this view.
        FullScreenTimingUtil.tvSkip = tvSkip;
        FullScreenTimingUtil.send(this);
    }
}
