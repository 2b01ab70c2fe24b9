/*
 * Checks how a device code is produced and reused through the static fields of DeviceIdFunc and
 * the listener of DeviceCodeUtil. One test grants the phone-state permission and the other denies
 * it. Both advance the main looper past the 2.5 s delay and then check exactly which codes have
 * arrived.
 */
package com.norrono.unitysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.norrono.unitysdk.plugins.func.DeviceIdFunc;
import com.renvino.DeviceCodeListener;
import com.renvino.DeviceCodeUtil;
import com.renvino.util.permissions.XXPermissions;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class DeviceIdTest extends UnityTestBase {

    @Test
    public void deviceCodeIsMadeOnceThenReadFromStorage() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        DeviceIdFunc.init();
        // The code is handed over no sooner than 2.5 s after the start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));
        // No IMEI on Android 10+, no advertising id without Play services: a random code.
        assertTrue(DeviceIdFunc.OAID, DeviceIdFunc.OAID.startsWith("awsdksdk"));
        // The same random code fills both fields.
        assertEquals(DeviceIdFunc.OAID, DeviceIdFunc.IMEI);

        List<String> again = new ArrayList<>();
        DeviceCodeUtil.init(activity, (DeviceCodeListener) (id, type) -> again.add(type + " " + id));
        // This is read without idling the looper, so the stored code must reach the listener
        // during init itself, with type 2.
        assertEquals("2 " + DeviceIdFunc.OAID, again.get(0));
    }

    @Test
    public void deniedPhoneStateStillGivesACodeAndTheRandomIdIsKept() {
        List<String> codes = new ArrayList<>();
        DeviceCodeUtil.init(activity, (DeviceCodeListener) (id, type) -> codes.add(id));
        shadowOf(Looper.getMainLooper()).idle();
        // The user denies READ_PHONE_STATE in the system dialog.
        activity.getFragmentManager().findFragmentByTag(XXPermissions.PermissionFragment.class.getName())
                .onRequestPermissionsResult(0x2B7, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{-1});
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));
        // The denial still ends in exactly one call of the listener, not none and not two.
        assertEquals(1, codes.size());

        DeviceIdFunc.apply();
        String random = DeviceIdFunc.createRandomOAId();
        assertTrue(random.startsWith("awsdksdk"));
        // After OAID is cleared, createRandomOAId must give back the same code, so that code is
        // kept somewhere other than this field.
        DeviceIdFunc.OAID = "";
        assertEquals(random, DeviceIdFunc.createRandomOAId());
    }
}
