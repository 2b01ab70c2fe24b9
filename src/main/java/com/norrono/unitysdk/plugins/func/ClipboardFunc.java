package com.norrono.unitysdk.plugins.func;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.norrono.unitysdk.base.UnityPlayerActivityWrapper;

/**
 * Puts the text handed over by Unity on the system clipboard.
 */
public class ClipboardFunc {

    public static void copyTextToClipboard(String str) {
        Context context = UnityPlayerActivityWrapper.getContext();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", str));
    }
}
