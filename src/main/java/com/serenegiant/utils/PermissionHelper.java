package com.serenegiant.utils;

import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.support.v4.media.PermissionLists;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.encoder.ui.DialogClickListener;
import app.encoder.ui.DialogDismissListener;

/**
 * Checks of the permission sets in PermissionLists for a fragment, and the dialog that sends the
 * user to the app's settings when the system asks for a rationale.
 */
public final class PermissionHelper {

    private PermissionHelper() {
    }

    public static boolean hasRequiredPermissions(Fragment fragment) {
        return hasAll(fragment, PermissionLists.REQUIRED_PERMISSIONS);
    }

    public static boolean hasLegacyPermissions(Fragment fragment) {
        return hasAll(fragment, PermissionLists.LEGACY_PERMISSIONS);
    }

    /**
     * True when the system asks for an explanation before any permission of the set is asked
     * again.
     */
    public static boolean shouldShowPermissionRationale(Fragment fragment) {
        for (String permission : PermissionLists.REQUIRED_PERMISSIONS) {
            if (fragment.shouldShowRequestPermissionRationale(permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Explains why the permissions are needed; "Settings" opens the app's settings page.
     */
    public static void showPermissionRationale(Fragment fragment) {
        new AlertDialog.Builder(fragment.requireContext())
                .setTitle("Permissions required")
                .setMessage("Camera, microphone, location and storage access are needed to stream and record. Grant them in the app settings.")
                .setPositiveButton("Settings", new DialogClickListener(fragment, 1))
                .setNegativeButton("Cancel", new DialogDismissListener(0))
                .show();
    }

    private static boolean hasAll(Fragment fragment, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(fragment.requireContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
