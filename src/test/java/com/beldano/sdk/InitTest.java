/*
 * Covers the SDK's start: on a first start the privacy dialog comes before the login chooser, and
 * rejecting it finishes the game. A config that cannot be fetched offers a retry, and the start
 * goes on where it stopped. Later starts ask for the phone permission until it is refused once,
 * and a forced update hides its cancel and opens the download.
 */
package com.beldano.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.beldano.backend.Releases;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.ui.dialog.AuthorityDialog;
import com.beldano.sdk.ui.dialog.FirstStartDialog;
import com.beldano.sdk.ui.dialog.MainLoginDialog2;
import com.beldano.sdk.ui.dialog.RegainSdkConfigDialog;
import com.beldano.sdk.ui.dialog.VersionUpdateDialog;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.MMKVUtils;

import org.junit.Test;
import org.robolectric.Shadows;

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
        // With the back end stopped, init offers the retry dialog and shows no privacy dialog yet.
        stopBackEnd();
        AwSDK.getInstance().init(activity);
        BaseDialog regain = awaitDialog(RegainSdkConfigDialog.class);
        assertNull(showing(FirstStartDialog.class));

        startBackEnd();
        click(regain, "tv_regain");
        // The first start goes on where it stopped: the privacy terms come before the login.
        BaseDialog privacy = awaitDialog(FirstStartDialog.class);
        assertNull(showing(MainLoginDialog2.class));
        click(privacy, "tv_agree");
        assertTrue(Constants.IS_AGREE_POLICY);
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
        // Refusing the permission dialog is stored, so the third init goes straight to the login
        // chooser.
        click(awaitDialog(AuthorityDialog.class), "tv_reject");
        assertTrue(MMKVUtils.isRejectPermission());
        awaitDialog(MainLoginDialog2.class).dismiss();

        AwSDK.getInstance().init(activity);
        awaitDialog(MainLoginDialog2.class);
        assertNull(showing(AuthorityDialog.class));
    }

    @Test
    public void aForcedUpdateCannotBeSkippedAndOpensTheDownload() {
        Releases.offer(backEnd, 99, 2);
        VersionUpdateDialog.startCheckVersion();
        BaseDialog update = awaitDialog(VersionUpdateDialog.class);
        // A forced update hides the cancel button.
        assertEquals(View.GONE, update.findViewById(ResourceUtil.getId(activity, "tv_cancel")).getVisibility());
        // The first click of a run counts only half a second after the device started.
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        click(update, "tv_update");
        // The update opens a VIEW intent whose data ends with "/h5/update.apk".
        Intent download = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertTrue(download.getDataString().endsWith("/h5/update.apk"));
        Releases.offer(backEnd, 0, 1);
    }
}
