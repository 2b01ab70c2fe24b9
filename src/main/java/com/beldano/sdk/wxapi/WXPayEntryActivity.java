package com.beldano.sdk.wxapi;

/**
 * WeChat starts this activity with its answer to a pay request; it is handled as in WXEntryActivity.
 */
public class WXPayEntryActivity extends WXEntryActivity {
}
