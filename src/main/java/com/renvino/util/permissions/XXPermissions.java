/*
 * Runtime permission requests built in steps: with() starts a request, permission() collects
 * names, and request() checks them. If every permission is already granted, the callback fires at
 * once. Otherwise a fragment with no UI is added to the activity. It asks the system for only the
 * denied permissions, reports through the same OnPermission, and then removes itself.
 */
package com.renvino.util.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 动态权限申请：已授予的权限立即回调，其余的通过一个无界面的 Fragment 向系统申请。
 */
public final class XXPermissions {
    private static final int REQUEST_CODE = 0x2B7;

    private final Activity activity;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(Activity activity) {
        this.activity = activity;
    }

    public static XXPermissions with(Activity activity) {
        return new XXPermissions(activity);
    }

    public XXPermissions permission(String... permission) {
        // Appends, so repeated names are kept and checked again.
        Collections.addAll(permissions, permission);
        return this;
    }

    public void request(OnPermission callback) {
        List<String> denied = XXPermissionUtils.getDenied(activity, permissions);
        if (denied.isEmpty()) {
            // The full requested list is reported as a new list.
            callback.hasPermission(new ArrayList<>(permissions), true);
            return;
        }
        PermissionFragment fragment = new PermissionFragment();
        // The callback lives only in this field, not in the arguments. A fragment re-created by
        // the system has no callback, so the null check in onRequestPermissionsResult drops its
        // result.
        fragment.callback = callback;
        Bundle args = new Bundle();
        args.putStringArrayList("permissions", new ArrayList<>(denied));
        fragment.setArguments(args);
        activity.getFragmentManager().beginTransaction().add(fragment, PermissionFragment.class.getName()).commitAllowingStateLoss();
    }

    /**
     * 申请权限并把结果交给 OnPermission 的 Fragment。
     */
    public static final class PermissionFragment extends Fragment {
        private OnPermission callback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            List<String> wanted = getArguments().getStringArrayList("permissions");
            requestPermissions(wanted.toArray(new String[0]), REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_CODE || callback == null) {
                return;
            }
            List<String> granted = new ArrayList<>();
            List<String> denied = new ArrayList<>();
            boolean quick = false;
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    granted.add(permissions[i]);
                } else {
                    denied.add(permissions[i]);
                    // quick becomes true when any denied permission no longer shows a rationale.
                    quick |= !shouldShowRequestPermissionRationale(permissions[i]);
                }
            }
            // Mixed results fire both callbacks, hasPermission first. granted holds only what this
            // fragment asked for: with A already granted and B asked and granted, the result is
            // hasPermission([B], true).
            if (!granted.isEmpty()) {
                callback.hasPermission(granted, denied.isEmpty());
            }
            if (!denied.isEmpty()) {
                callback.noPermission(denied, quick);
            }
            // Cleared so the callback is not called again, then the fragment removes itself.
            callback = null;
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
