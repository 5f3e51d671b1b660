package android.support.v4.media;

import android.Manifest;
import android.os.Build;

/**
 * Runtime permissions the encoder asks for before it logs in: camera, microphone, location, and
 * the storage of its recordings, which from Android 13 (API 33) is asked as media permissions.
 */
public final class PermissionLists {

    private PermissionLists() {
    }

    /**
     * Storage as Android 12 and older ask for it.
     */
    public static final String[] LEGACY_PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * The set for the running Android version.
     */
    public static final String[] REQUIRED_PERMISSIONS = Build.VERSION.SDK_INT >= 33
            ? new String[]{
                    Manifest.permission.CAMERA,
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_VIDEO,
                    Manifest.permission.READ_MEDIA_AUDIO
            }
            : LEGACY_PERMISSIONS;
}
