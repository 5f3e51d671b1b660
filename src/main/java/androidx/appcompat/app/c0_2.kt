/*
 * Acts on the broadcast by kind: kind 3 turns media mount and eject actions into the fragment's
 * storage flag and button look; any other kind reads a key event and turns a camera-key release
 * into a tap on the snapshot view.
 */
package androidx.appcompat.app

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.view.KeyEvent
import com.lanvira.android.encoder.view.EncoderSettingsRecordingFragment
import com.lanvira.android.viewer.R
import com.lanvira.android.viewer.view.VideoViewerFragment

/**
 * The app's broadcast receivers, told apart by kind. 3: the recording settings follow an SD card
 * being mounted or ejected; 4: the camera key takes a snapshot of the watched stream.
 */
class c0_2(private val kind: Int, private val owner: Any) : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        when (kind) {
            3 -> {
                val fragment = owner as EncoderSettingsRecordingFragment
                // A null intent or any other action returns before the flag or button changes.
                val mounted = when (intent?.action) {
                    Intent.ACTION_MEDIA_MOUNTED -> true
                    Intent.ACTION_MEDIA_EJECT -> false
                    else -> return
                }
                fragment.hasExternalStorage = mounted
                // With no binding the flag still updates and only the background is skipped.
                fragment.binding?.setStorageSdcard?.setBackgroundResource(
                    if (mounted) R.drawable.rounded_button else R.drawable.rounded_button_gray
                )
            }
            else -> {
                val fragment = owner as VideoViewerFragment
                // A broadcast without a key event extra is ignored.
                val keyEvent = intent?.getParcelableExtra<KeyEvent>(Intent.EXTRA_KEY_EVENT) ?: return
                // Only the key release counts, so one press gives one click rather than one each
                // for down and up.
                if (keyEvent.keyCode == KeyEvent.KEYCODE_CAMERA && keyEvent.action == KeyEvent.ACTION_UP) {
                    fragment.binding?.ivCam?.callOnClick()
                }
            }
        }
    }
}
