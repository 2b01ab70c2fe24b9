/*
 * Lets the user type an exchange code and submit it through AwSDK.exchangeGameProp. show posts
 * construction to the main looper, and exeShow builds the dialog. A text watcher keeps the trimmed
 * input in the code field, which the exchange button reads at the moment of the click. The result
 * is shown in a toast and logged under the tag aw_socket.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.Editable;
import android.view.KeyEvent;
import android.widget.EditText;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.callback.ExchangeGamePropCallback;
import com.beldano.sdk.receiver.AWTextWatcher;
import com.renvino.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.renvino.util.MainLooper;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;

public class InputExchangeDialog {
    private BaseDialog dialog;


    public static void show(final Activity activity) {
        MainLooper.getInstance().post(() -> new InputExchangeDialog().exeShow(activity));
    }

    private void exeShow(final Activity activity) {
        dismiss();

        dialog = new BaseDialog.Builder(activity, "aw_input_exchange", getClass().getName())
                .widthDp(320)
                .addViewOnclick(ResourceUtil.getId(activity, "tv_exchange"), v -> {
                    // Input that is empty after trimming, for example only spaces, counts as
                    // missing, and no request is made.
                    if (Kits.Empty.check(code)) {
                        ToastUtil.toast("兑换码为空，兑换失败");
                        return;
                    }

                    AwSDK.getInstance().exchangeGameProp(code, new ExchangeGamePropCallback() {
                        @Override
                        public void onSuccessResult(String result) {
                            // The toast repeats the submitted code together with the raw result
                            // string.
                            ToastUtil.toast("兑换码:" + code + "兑换json:" + result);
                            LogTool.e("aw_socket", result);
                        }
                    });
                })
                .build();

        dialog.show();
        dialog.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
        // This listener is set after the one above and returns true for every key: back closes the
        // dialog, and all other keys are consumed without effect.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    //点击物理返回键
                    dismiss();
                    return true;
                } else {
                    //其他情况  不关闭悬浮窗
                    return true;
                }
            }
        });
        EditText etCode = dialog.findViewById(ResourceUtil.getId(activity, "et_code"));
        etCode.addTextChangedListener(new AWTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Updated on each edit, so code is null until the first change and then holds the
                // trimmed text.
                code = s.toString().trim();
            }
        });
    }

    /**
     * Package-private and written only by the watcher.
     */
    String code;

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
