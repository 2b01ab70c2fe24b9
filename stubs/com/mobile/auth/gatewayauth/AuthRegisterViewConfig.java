package com.mobile.auth.gatewayauth;

import android.view.View;

/**
 * Stand-in for the number-auth SDK's custom view on its auth page (the page is not shown here, so
 * nothing reads it).
 */
public class AuthRegisterViewConfig {
    public static class Builder {
        public Builder setView(View view) {
            return this;
        }

        public Builder setRootViewId(int rootViewId) {
            return this;
        }

        public AuthRegisterViewConfig build() {
            return new AuthRegisterViewConfig();
        }
    }
}
