/*
 * Implements all three TextWatcher callbacks as no-ops, so a subclass overrides only the one it
 * uses without stubbing the rest.
 */
package com.beldano.sdk.receiver;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 输入监听适配器：三个回调默认不处理，使用方只重写需要的那个。
 */
public class AWTextWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // 默认不处理
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // 默认不处理
    }

    @Override
    public void afterTextChanged(Editable s) {
        // 默认不处理
    }
}
