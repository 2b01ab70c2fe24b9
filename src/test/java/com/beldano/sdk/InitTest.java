package com.beldano.sdk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.ui.dialog.FirstStartDialog;
import com.beldano.sdk.ui.dialog.MainLoginDialog2;

import org.junit.Test;

public class InitTest extends SdkTestBase {

    @Test
    public void firstStartAsksForPrivacyThenReachesLogin() {
        AwSDK.getInstance().init(activity);
        BaseDialog privacy = awaitDialog(FirstStartDialog.class);
        assertFalse(Constants.AGREEMENT_URL.isEmpty());
        click(privacy, "tv_agree");
        assertTrue(Constants.IS_AGREE_POLICY);
        awaitDialog(MainLoginDialog2.class);
    }
}
