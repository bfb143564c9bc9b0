/*
 * Collects the permissions of the requested groups that are not granted. If none are missing it
 * answers at once; otherwise it adds a RequestFragment carrying the param, callback and missing
 * permissions, which asks the system and, on the answer, removes itself and reports. Both paths
 * build the answer with result, which rereads each permission, so the callback reflects the state
 * after the dialog rather than grantResults.
 */
package com.lorlabex.tools.premission;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Asks for runtime permissions from any host Activity: a headless fragment makes the request and
 * receives the answer.
 */
public final class PermissionUtil {
    private static final String TAG = "kg_permission_fragment";

    private PermissionUtil() {
    }

    public static void requestPermissions(Activity activity, PermissionParam param, PermissionCallback callback) {
        List<String> missing = new ArrayList<>();
        // Before Android 6 permissions are granted at install, so nothing is missing and every
        // group is reported as 1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (PermissionType type : param.types) {
                for (String permission : type.permissions()) {
                    if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                        missing.add(permission);
                    }
                }
            }
        }
        if (missing.isEmpty()) {
            // In this case the callback runs synchronously on the caller's thread.
            callback.onPermission(result(activity, param));
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.param = param;
        fragment.callback = callback;
        fragment.permissions = missing.toArray(new String[0]);
        // commitAllowingStateLoss lets the fragment be added even after the Activity has saved its
        // state; the fragment has no view.
        activity.getFragmentManager().beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
    }

    static Map<PermissionType, Integer> result(Activity activity, PermissionParam param) {
        Map<PermissionType, Integer> map = new HashMap<>();
        for (PermissionType type : param.types) {
            int granted = 1;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                for (String permission : type.permissions()) {
                    if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                        // One permission not granted sets the whole group to 0; for example, below
                        // Android 10 storage needs both read and write.
                        granted = 0;
                    }
                }
            }
            map.put(type, granted);
        }
        return map;
    }

    /**
     * Requests on creation, answers and removes itself when the result comes.
     */
    public static class RequestFragment extends Fragment {
        private static final int REQUEST_CODE = 0x4B47;
        PermissionParam param;
        PermissionCallback callback;
        String[] permissions;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (permissions == null) {
                // Re-created by the system without a request: nothing to answer.
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_CODE) {
                return;
            }
            Activity activity = getActivity();
            // The Activity is read before the removal is queued, and result uses it to recheck
            // each permission.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            callback.onPermission(result(activity, param));
        }
    }
}
