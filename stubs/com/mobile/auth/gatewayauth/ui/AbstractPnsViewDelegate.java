package com.mobile.auth.gatewayauth.ui;

import android.view.View;

/**
 * Stand-in for the number-auth SDK's hook that fills a custom layout on its auth page.
 */
public abstract class AbstractPnsViewDelegate {
    public abstract void onViewCreated(View view);
}
