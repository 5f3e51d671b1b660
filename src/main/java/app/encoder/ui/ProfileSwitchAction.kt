/*
 * Switches the encoder to the profile picked in a popup menu, using the menu item's ID as the
 * profile index, then dismisses the popup on the main thread. For screen sharing, capture is
 * stopped first, and the index is also saved and passed to the screen service; other cameras only
 * update the view model.
 */
package app.encoder.ui

import android.view.MenuItem
import android.widget.PopupMenu
import app.camera.CameraType
import com.lanvira.android.encoder.view.EncoderVideoRecordFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ProfileSwitchAction(
    private val fragment: EncoderVideoRecordFragment,
    private val item: MenuItem,
    private val menu: PopupMenu
) {

    suspend fun switchProfile(): Unit = with(fragment) {
        isSwitching = false
        hasSwitched = true
        val isRtsp = viewModel.isRtspCamera()
        // Only non-RTSP sources are marked as having received a first frame.
        if (!isRtsp) viewModel.firstFrameReceived = true
        val currentCamera = encoderActivity.viewModel.settings.CURRENT_CAMERA
        if (currentCamera == CameraType.SCREEN_SHARE) {
            screenBinder.service.capturing = false
            // Blocks the current thread for 300 ms after capture stops and before the profile
            // index changes.
            Thread.sleep(300)
            encoderActivity.viewModel.setCurrentProfileIndex(item.itemId)
            encoderActivity.viewModel.preferences.saveTargetProfile(item.itemId)
            screenBinder.service.setCurrentProfileIndex(item.itemId)
        } else {
            encoderActivity.viewModel.setCurrentProfileIndex(item.itemId)
        }
        // The cast lets the continuation object run as the withContext block.
        @Suppress("UNCHECKED_CAST")
        withContext(Dispatchers.Main, DismissPopupContinuation(menu, fragment, null) as suspend CoroutineScope.() -> Unit)
    }

}
