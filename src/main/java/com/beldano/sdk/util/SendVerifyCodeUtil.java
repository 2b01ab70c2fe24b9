/*
 * Drives a 60-second countdown on one TextView with a Runnable that is re-posted each second on
 * the main looper. send disables the view, and each tick shows prefix plus the remaining seconds.
 * When the count runs out, the view is re-enabled with endText. Each instance owns its own timer
 * state.
 */
package com.beldano.sdk.util;

import android.widget.TextView;

import com.renvino.util.MainLooper;

/**
 * 验证码发送按钮的 60 秒倒计时：倒计时中按钮不可点，结束后恢复。
 */
public class SendVerifyCodeUtil {
    private static final int COUNT_DOWN = 60;

    private final TextView textView;
    private final String defaultText;
    private int remaining;
    private String prefix;
    private String endText;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // With 60, the label runs from 60s down to 1s, and the 61st tick, about 60 seconds
            // after send, restores the text.
            if (remaining <= 0) {
                textView.setText(endText);
                textView.setEnabled(true);
                return;
            }
            textView.setText(prefix + remaining + "s");
            remaining--;
            MainLooper.getInstance().postDelayed(this, 1000);
        }
    };

    public SendVerifyCodeUtil(TextView textView) {
        this.textView = textView;
        // Captures the text at construction, so send() without arguments restores what the view
        // showed at that point.
        this.defaultText = textView.getText().toString();
    }

    /**
     * 开始倒计时，结束后恢复按钮原来的文字
     */
    public void send() {
        send("", defaultText);
    }

    /**
     * @param prefix  倒计时文字的前缀
     * @param endText 倒计时结束后显示的文字
     */
    public void send(String prefix, String endText) {
        this.prefix = prefix;
        this.endText = endText;
        remaining = COUNT_DOWN;
        textView.setEnabled(false);
        // Removing a pending tick first restarts the count; two chains would each decrement
        // remaining and count down twice as fast.
        MainLooper.getInstance().removeCallbacks(tick);
        MainLooper.getInstance().post(tick);
    }
}
