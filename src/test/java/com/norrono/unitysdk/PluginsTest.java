/*
 * Robolectric tests that start the game activity through UnityTestBase and check the plugins that
 * UnityBridge hands out by id. Each result the bridge passes to the script is recorded in received
 * by the callback set in startGame. A "lua <id> <data>" entry comes from sendMessageToLua,
 * "release <id>" from releaseFunction and "<id> <data>" from callCScriptFunc. Calls that answer
 * later are awaited with awaitMessage, which idles the main looper until a message with the given
 * prefix appears. The other tests read plugin effects straight from the Robolectric shadows:
 * started intents, the clipboard, the log and the notch state.
 */
package com.norrono.unitysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.norrono.app.UnionApplication;
import com.norrono.unitysdk.plugins.FuncPlugin;
import com.norrono.unitysdk.plugins.NetPlugin;
import com.norrono.unitysdk.plugins.WeChatPlugin;
import com.norrono.unitysdk.plugins.func.PlatformType;
import com.norrono.unitysdk.plugins.notch.NotchUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;

public class PluginsTest extends UnityTestBase {

    @Test
    public void pluginsAreFoundByIdAndResultsReachTheScript() throws Exception {
        assertTrue(plugin("FuncPlugin") instanceof FuncPlugin);
        assertTrue(plugin("NetPlugin") instanceof NetPlugin);
        assertTrue(plugin("WeChatPlugin") instanceof WeChatPlugin);
        // An id that names no plugin gives null rather than throwing.
        assertNull(plugin("NoSuchPlugin"));

        // awaitMessage idles the main looper until the message shows up, so this check holds
        // whether the bridge calls the callback at once or through a posted task.
        UnityBridge.getInstance().sendMessage(11, "hello");
        assertEquals("lua 11 hello", awaitMessage("lua 11 "));
        UnityBridge.getInstance().releaseFunction(12);
        // No assert is needed here: awaitMessage throws an AssertionError if "release 12" has not
        // arrived after its 1500 rounds of idling and 10 ms sleeps.
        awaitMessage("release 12");
    }

    @Test
    public void initProgramAnswersOne() throws Exception {
        // The program id 41 is where the answer goes; the expected answer is the string "1",
        // delivered as "lua 41 1".
        UnionApplication.getApplication().initProgram(41, "{\"appID\":\"10001\"}");
        assertEquals("lua 41 1", awaitMessage("lua 41 "));
    }

    @Test
    public void xmlDataReadsManifestMetaDataAndNullForAMissingKey() {
        // getChannelId and getXmlData("channelId") must agree, both giving "beldano" from the
        // manifest meta-data.
        assertEquals("beldano", UnionApplication.getApplication().getChannelId());
        FuncPlugin func = plugin("FuncPlugin");
        assertEquals("beldano", func.getXmlData("channelId"));
        // A key that is not in the meta-data yields null, not an empty string.
        assertNull(func.getXmlData("noSuchKey"));
    }

    @Test
    public void installApkOpensTheInstallerThroughTheFileProvider() throws Exception {
        // The file must exist, because the second installApk call below, with a path that has no
        // file, must start nothing. Three bytes suffice, since only the intent is checked.
        File apk = new File(activity.getExternalFilesDir(""), "game.apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(new byte[]{1, 2, 3});
        }
        FuncPlugin func = plugin("FuncPlugin");
        func.installApk(apk.getPath());
        // getNextStartedActivity takes the intent off the queue, so the null check at the end sees
        // only what the second call started.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        // The APK is passed as a content URI under the file provider's authority, not as a file
        // URI.
        assertEquals("content", intent.getData().getScheme());
        assertEquals("com.beldano.sdk.fileprovider", intent.getData().getAuthority());

        func.installApk(new File(apk.getParent(), "missing.apk").getPath());
        // The first intent is already consumed, so null here means the call with the missing file
        // started no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void textIsCopiedToTheClipboard() {
        FuncPlugin func = plugin("FuncPlugin");
        func.copyTextToClipboard("invite-code 42");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The text must land as the first item of the primary clip, unchanged.
        assertEquals("invite-code 42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void aRecreatedGameActivityLogsAnUncaughtErrorOnce() {
        // Counting setup's create, the activity is created three times here. The count of 1 below
        // fails if more than one installed handler logs the error.
        controller.recreate();
        controller.recreate();
        // Calls the default handler directly, as the JVM would for an uncaught exception, so the
        // test thread does not die.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new RuntimeException("boom"));
        // The expected log message ends with "uncaugth error:" followed by the exception's
        // message, here "boom".
        assertEquals(1, ShadowLog.getLogs().stream().filter(l -> l.msg.endsWith("uncaugth error:boom")).count());
    }

    @Test
    public void heartbeatCallsTheScriptOnceEvenWhenStartedTwice() throws Exception {
        NetPlugin net = plugin("NetPlugin");
        // Heartbeat results reach the script through callCScriptFunc. These are recorded as "<id>
        // <data>" without the "lua" prefix, so the prefix "7 " matches them only.
        net.setLuaFunc(7);
        net.startNetSend();
        // A second start must not add a second sender; the count below catches a doubled
        // heartbeat.
        net.startNetSend();
        awaitMessage("7 ");
        // The extra half second gives any second sender time to report before the count, which
        // must stay at 1.
        Thread.sleep(500);
        net.stopNetSend();
        assertEquals(1, received.stream().filter(m -> m.startsWith("7 ")).count());
    }

    @Test
    public void notchAndArm64AreReadFromTheDevice() {
        // init must run before the getters; isInitDone turns true after it. The emulated device
        // has no cutout, so hasNotch is false and the height is 0.
        NotchUtils.init(activity);
        assertTrue(NotchUtils.isInitDone());
        assertFalse(NotchUtils.hasNotch());
        assertEquals(0, NotchUtils.getNotchHeight());
        // The JVM maps no library from an app install folder, so this is no arm64 app process.
        assertEquals("false", new PlatformType().isReadArm64());
    }
}
