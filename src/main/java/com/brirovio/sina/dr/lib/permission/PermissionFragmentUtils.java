/*
 * Turns a fragment's runtime permission results into a yes/no callback, and for request codes 100
 * to 104 into a follow-up dialog. For those codes each permission's current state is checked
 * again. Permissions that are still not granted are split by whether the system would show a
 * rationale, and one dialog is shown for one group. Confirming either requests the group again or
 * opens the app's system settings page; in BaseFragment a new request routes its result back here.
 * Cancelling reports failure.
 */
package com.brirovio.sina.dr.lib.permission;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public abstract class PermissionFragmentUtils {

    private static final String LOG_TAG = "PermissionFragmentUtils";

    /**
     * Receives the final outcome for a request code; every path here accepts a null receiver and
     * then skips the call.
     */
    public interface PermissionGrant{
        void onResult(int requestCode, boolean isSuccess);
    }

    /**
     * grantResults is only logged: the current permission state is read instead, so a permission
     * granted meanwhile counts as granted. Null or empty permissions return without any callback.
     */
    private static void requestMultiResult(final Fragment fragment, final int requestCode, String[] permissions, int[] grantResults, PermissionGrant grant, boolean showTips) {

        if (permissions != null && permissions.length > 0) {
            Log.d(LOG_TAG, "requestMultiResult:" + permissions + grantResults);
            List<String> deniedPermissions = new ArrayList<>();
            List<String> wihtoutPermissions = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                if (ContextCompat.checkSelfPermission(fragment.getActivity(), permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(fragment.getActivity(), permissions[i])) {
                        deniedPermissions.add(permissions[i]);
                    } else {
                        wihtoutPermissions.add(permissions[i]);
                    }
                }
            }

            // Only one dialog appears per round. If both lists are non-empty, the rationale group
            // wins and the other group waits. Example: A with rationale and B without gives a
            // dialog for A only, with the flag true.
            if (deniedPermissions.size() > 0) {
                showPermissionDialog(fragment, requestCode, deniedPermissions.toArray(new String[deniedPermissions.size()]), true, showTips, grant);
            } else if (wihtoutPermissions.size() > 0) {
                showPermissionDialog(fragment, requestCode, wihtoutPermissions.toArray(new String[wihtoutPermissions.size()]), false, showTips, grant);
            } else if (grant != null) {
                grant.onResult(requestCode, true);
            }
        }

    }

    public static void dispatchPermissionsResult(final Fragment fragment, final int requestCode, final String[] permissions, int[] grantResults, PermissionGrant grant, boolean showTips) {
        Log.d(LOG_TAG, "requestPermissionsResult requestCode:" + requestCode);
        // Other codes succeed only when exactly one result came back and it is granted. So a
        // two-permission request on code 7 reports false even if both were granted, and an empty
        // result array reports false too.
        if (requestCode == 100
                || requestCode == 101
                || requestCode == 102
                || requestCode == 104
                || requestCode == 103) {
            requestMultiResult(fragment, requestCode, permissions, grantResults, grant, showTips);
        } else {
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.i(LOG_TAG, "onRequestPermissionsResult PERMISSION_GRANTED");
                if (grant != null) {
                    grant.onResult(requestCode, true);
                }
            } else {
                Log.i(LOG_TAG, "onRequestPermissionsResult PERMISSION_DENIED");
                if (grant != null) {
                    grant.onResult(requestCode, false);
                }
            }
        }
    }

    private static void showPermissionDialog(final Fragment fragment, final int requestCode, String[] permisssions, boolean isDeninedAlways, boolean showTips, final PermissionGrant grant) {
        PermissionRequestDialog dialog = PermissionRequestDialog.newInstance(permisssions, isDeninedAlways, showTips);
        dialog.setOnDismissListener(new PermissionRequestDialog.OnDismissListener() {
            @Override
            public void onCancel(String[] permissions) {
                if (grant != null) {
                    grant.onResult(requestCode, false);
                }
            }

            @Override
            public void onConfirm(String[] permissions, boolean denidedAlways) {
                // The flag comes from requestMultiResult. True marks permissions that can show a
                // rationale, and these are requested again. False marks the rest, which this
                // branch sends to the settings page.
                if (denidedAlways) {
                    if (permissions.length > 0) {
                        fragment.requestPermissions(permissions, requestCode);
                    }
                } else {
                    // 打开应用详情设置页
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);

                    Log.d(LOG_TAG, "getPackageName(): " + fragment.getActivity().getPackageName());
                    intent.setData(Uri.fromParts("package", fragment.getActivity().getPackageName(), null));
                    // The settings result arrives at the activity under code 105; grant is not
                    // called on this path.
                    fragment.getActivity().startActivityForResult(intent, 105);
                }
            }
        });
        // Shown through the activity's platform fragment manager rather than the fragment's child
        // manager.
        dialog.show(fragment.getActivity().getFragmentManager(), "PERMISSION.DIALOG");
    }
}
