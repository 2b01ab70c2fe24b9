package com.beldano.sdk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.ui.dialog.AuthorityDialog;
import com.beldano.sdk.ui.dialog.FirstStartDialog;
import com.beldano.sdk.ui.dialog.MainLoginDialog2;
import com.beldano.sdk.ui.dialog.RegainSdkConfigDialog;
import com.beldano.sdk.util.MMKVUtils;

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

    @Test
    public void rejectedPrivacyClosesTheGame() {
        AwSDK.getInstance().init(activity);
        click(awaitDialog(FirstStartDialog.class), "tv_reject");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void configThatCannotBeFetchedIsFetchedAgainOnRequest() throws Exception {
        stopBackEnd();
        AwSDK.getInstance().init(activity);
        BaseDialog regain = awaitDialog(RegainSdkConfigDialog.class);
        assertNull(showing(FirstStartDialog.class));

        startGame();
        click(regain, "tv_regain");
        awaitDialog(MainLoginDialog2.class);
        assertFalse(Constants.AGREEMENT_URL.isEmpty());
    }

    @Test
    public void laterStartsAskForPermissionsUntilRefused() {
        AwSDK.getInstance().init(activity);
        click(awaitDialog(FirstStartDialog.class), "tv_agree");
        awaitDialog(MainLoginDialog2.class).dismiss();

        // The game starts again: the config is kept, the phone permission not yet granted.
        AwSDK.getInstance().init(activity);
        click(awaitDialog(AuthorityDialog.class), "tv_reject");
        assertTrue(MMKVUtils.isRejectPermission());
        awaitDialog(MainLoginDialog2.class).dismiss();

        AwSDK.getInstance().init(activity);
        awaitDialog(MainLoginDialog2.class);
        assertNull(showing(AuthorityDialog.class));
    }
}
