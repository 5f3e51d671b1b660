/*
 * Handles the clicks of the video-recording screen's controls, using one listener class for
 * several buttons. The integer passed to the constructor picks the branch that runs. Every branch
 * works on the owning fragment and its view model: it may navigate away, stop capture and hand
 * streaming to the background service, toggle recording or torch, build a bottom camera-source
 * dialog, or show a profile popup menu. The dialog and menu pass their own clicks to
 * CameraOptionClickListener, PopupMenuItemClickListener and PopupDismissListener, and the retry
 * branch schedules a FragmentDelayedAction.
 */
package app.encoder.ui

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.customview.widget.a_2
import androidx.navigation.fragment.findNavController
import app.camera.CameraId
import app.camera.CameraPreview
import app.camera.CameraType
import app.camera.TorchMode
import app.main.BackNavigationClickListener
import com.lanvira.android.encoder.service.BackgroundService
import com.lanvira.android.encoder.view.EncoderVideoRecordFragment
import com.lanvira.android.viewer.R

/**
 * One instance is made per control, and action picks its branch: 0 settings, 1 back, 2 screenshot,
 * 3 minimize, 4 record, 5 torch, 6 camera dialog, 7 profile menu, 8 close dialog. Any other value,
 * negative or above 8, falls through to the network-scan retry.
 */
class RecordingButtonListener(private val fragment: EncoderVideoRecordFragment, private val action: Int) : View.OnClickListener {
    /**
     * The clicked view is used only by the profile branch, where it anchors the popup menu.
     */
    override fun onClick(view: View) {
        when (action) {
            // open settings
            0 -> {
                // The RTSP connection is dropped before navigating, so the settings screen opens
                // with no live RTSP session held by this view model.
                fragment.viewModel.disconnectRtsp()
                fragment.findNavController().navigate(R.id.recording_to_settings)
            }
            // back
            1 -> {
                // When screen capture is bound, the source is switched back to the back camera
                // first, so the settings saved on the next line do not record screen capture as
                // the current source.
                if (fragment.isScreenCaptureBound) fragment.viewModel.switchCamera(CameraId.BackCamera)
                fragment.viewModel.saveSettings(false)
                fragment.viewModel.disconnect()
                fragment.findNavController().popBackStack()
            }
            // screenshot
            2 -> {
                // The fade runs on the binding's fieldText view with an empty completion block, so
                // nothing waits for the animation to finish.
                fragment.vibrateAndFade(fragment.binding!!.fieldText as FrameLayout) {}
                fragment.context?.let { fragment.showToast(it, R.string.screenshot_done) }
                // The capture is not done here: only a flag is set on the encoder manager. The
                // toast is shown before the flag is set.
                fragment.viewModel.encoderManager.snapshotRequested = true
            }
            // minimize: continue streaming in the background service
            3 -> {
                // A null or non-Int profile index falls back to profile 0, so curProfile always
                // gets a value before the settings are saved.
                fragment.viewModel.settings.curProfile = fragment.viewModel.profileIndexLive.value as Int? ?: 0
                // Camera, screen capture and streaming are all stopped before the service is
                // started, so the fragment no longer holds them when the background service takes
                // over.
                fragment.encoderCameraManager.stopActive()
                fragment.stopScreenCapture()
                fragment.viewModel.encoderManager.stopStreaming(true, true)
                // Saving comes after curProfile is updated, so the stored settings carry the
                // profile chosen on screen.
                fragment.viewModel.saveSettings(false)
                val intent = Intent(fragment.activity, BackgroundService::class.java).also { it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) }
                // On API 26 and above the service is started with startForegroundService, and on
                // older releases with plain startService.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) fragment.activity?.startForegroundService(intent) else fragment.activity?.startService(intent)
                // BIND_AUTO_CREATE creates the service if it is not running yet; the fragment's
                // backgroundConnection receives the binding.
                fragment.activity?.bindService(Intent(fragment.activity, BackgroundService::class.java), fragment.backgroundConnection, Context.BIND_AUTO_CREATE)
            }
            // start / stop recording
            4 -> {
                // Recording is refused with a warning toast while the screen-share camera type is
                // current.
                if (fragment.viewModel.settings.CURRENT_CAMERA === CameraType.SCREEN_SHARE) {
                    fragment.context?.let { fragment.showToast(it, R.string.unsupported_recording_warning) }
                } else {
                    // When recordings are disabled in settings, the click does nothing and shows
                    // no message.
                    if (fragment.viewModel.settings.enableRecordings) {
                        // The new state is the inverse of the stored flag. For example, isRec()
                        // true leads to setRecordingState(false).
                        fragment.viewModel.setRecordingState(!fragment.viewModel.preferences.isRec())
                    }
                }
            }
            // toggle torch
            5 -> {
                val torchMode = fragment.viewModel.torchModeLive.value
                // Only ON switches to OFF. A null or any other value switches to ON, so the first
                // press on an unset torch turns it on.
                if (torchMode == TorchMode.ON) fragment.viewModel.setTorchMode(TorchMode.OFF) else fragment.viewModel.setTorchMode(TorchMode.ON)
            }
            // camera selection dialog
            6 -> {
                // The dialog opens only while defaultCameraPending is set or screen capture is
                // bound; in every other case a camera-changing warning toast is shown.
                if (fragment.viewModel.defaultCameraPending || fragment.isScreenCaptureBound) {
                    val popup = fragment.mResult!!
                    val cameraManager = fragment.encoderCameraManager
                    val screenCaptureActive = fragment.isScreenCaptureBound
                    val activity = popup.c
                    // The dialog uses the full AppTheme with no title and closes on an outside
                    // touch. Its window is reshaped further down.
                    val dialog = Dialog(activity, R.style.AppTheme)
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                    dialog.setContentView(R.layout.dialog_select_camera)
                    dialog.setCanceledOnTouchOutside(true)
                    val frontBtn = dialog.findViewById<View>(R.id.btn_front) as View
                    val backBtn = dialog.findViewById<View>(R.id.btn_back) as View
                    val rtsp1Btn = dialog.findViewById<View>(R.id.btn_rtsp1) as View
                    val rtsp2Btn = dialog.findViewById<View>(R.id.btn_rtsp2) as View
                    val rtsp3Btn = dialog.findViewById<View>(R.id.btn_rtsp3) as View
                    val usbBtn = dialog.findViewById<View>(R.id.btn_usb) as View
                    val screenBtn = dialog.findViewById<View>(R.id.btn_screen) as View
                    val closeBtn = dialog.findViewById<View>(R.id.iv_close) as View
                    val back2Btn = dialog.findViewById<View>(R.id.btn_back2) as View
                    val cameras = cameraManager.cameras
                    // A `!= true` test treats a missing map entry the same as a non-texture
                    // preview, so the back2, back and front buttons are hidden in both cases.
                    if ((cameras[CameraId.BackCamera2] as CameraPreview?)?.isTextureView != true) back2Btn.setVisibility(View.GONE)
                    if ((cameras[CameraId.BackCamera] as CameraPreview?)?.isTextureView != true) backBtn.setVisibility(View.GONE)
                    if ((cameras[CameraId.FrontCamera] as CameraPreview?)?.isTextureView != true) frontBtn.setVisibility(View.GONE)
                    // The RTSP and USB entries are cast as non-null, so these lookups expect the
                    // cameras map to contain all four.
                    val rtsp1 = cameras[CameraId.RTSPCamera1] as CameraPreview
                    if (!rtsp1.isTextureView) {
                        rtsp1Btn.setVisibility(View.GONE)
                    }
                    val rtsp2 = cameras[CameraId.RTSPCamera2] as CameraPreview
                    if (!rtsp2.isTextureView) {
                        rtsp2Btn.setVisibility(View.GONE)
                    }
                    val rtsp3 = cameras[CameraId.RTSPCamera3] as CameraPreview
                    if (!rtsp3.isTextureView) {
                        rtsp3Btn.setVisibility(View.GONE)
                    }
                    // The USB label is replaced by the device's product name only when a device is
                    // set and its name is non-null; otherwise the layout's own text stays.
                    val usb = cameras[CameraId.USBCamera] as CameraPreview
                    if (!usb.isTextureView) {
                        usbBtn.setVisibility(View.GONE)
                    } else if (cameraManager.settings.usbdevice != null) {
                        if (cameraManager.settings.usbdevice!!.getProductName() != null) {
                            (dialog.findViewById<View>(R.id.tv_usb) as TextView).setText(cameraManager.settings.usbdevice!!.getProductName()!!)
                        }
                    }
                    // When a_2.w() returns true, only the RTSP buttons remain from this group, and
                    // the first RTSP label is replaced by the mohoc1_camera string.
                    if (a_2.w()) {
                        back2Btn.setVisibility(View.GONE)
                        backBtn.setVisibility(View.GONE)
                        frontBtn.setVisibility(View.GONE)
                        usbBtn.setVisibility(View.GONE)
                        screenBtn.setVisibility(View.GONE)
                        val tvrtsp1 = dialog.findViewById<View>(R.id.tv_rtsp1) as TextView
                        tvrtsp1.setText(R.string.mohoc1_camera)
                    }
                    // This check runs after the block above, so the back camera labels get
                    // numbered only when the second back camera stays shown. For example, with the
                    // string S, the labels become "S 2" and "S 1".
                    if (back2Btn.getVisibility() == View.VISIBLE) {
                        val string = activity.getString(R.string.back_camera)
                        (dialog.findViewById<View>(R.id.tv_back2) as TextView).setText("$string 2")
                        (dialog.findViewById<View>(R.id.tv_back) as TextView).setText("$string 1")
                    }
                    // highlight the active source
                    if (screenCaptureActive) {
                        (dialog.findViewById<View>(R.id.iv_screen) as ImageView).setImageResource(R.drawable.ic_camera_active)
                        (dialog.findViewById<View>(R.id.tv_screen) as TextView).setTextColor(ContextCompat.getColor(activity, R.color.color_active))
                    } else {
                        // Outside screen capture, the highlighted entry follows
                        // settings.currentCamera; any id not listed leaves every entry
                        // unhighlighted.
                        when (activity.viewModel.settings.currentCamera) {
                            CameraId.BackCamera2 -> {
                                (dialog.findViewById<View>(R.id.iv_back2) as ImageView).setImageResource(R.drawable.ic_camera_active)
                                (dialog.findViewById<View>(R.id.tv_back2) as TextView).setTextColor(ContextCompat.getColor(activity, R.color.color_active))
                            }
                            CameraId.BackCamera -> {
                                (dialog.findViewById<View>(R.id.iv_back) as ImageView).setImageResource(R.drawable.ic_camera_active)
                                (dialog.findViewById<View>(R.id.tv_back) as TextView).setTextColor(ContextCompat.getColor(activity, R.color.color_active))
                            }
                            CameraId.FrontCamera -> {
                                (dialog.findViewById<View>(R.id.iv_front) as ImageView).setImageResource(R.drawable.ic_camera_active)
                                (dialog.findViewById<View>(R.id.tv_front) as TextView).setTextColor(ContextCompat.getColor(activity, R.color.color_active))
                            }
                            CameraId.RTSPCamera1 -> {
                                (dialog.findViewById<View>(R.id.iv_rtsp1) as ImageView).setImageResource(R.drawable.ic_camera_active)
                                (dialog.findViewById<View>(R.id.tv_rtsp1) as TextView).setTextColor(ContextCompat.getColor(activity, R.color.color_active))
                            }
                            CameraId.RTSPCamera2 -> {
                                (dialog.findViewById<View>(R.id.iv_rtsp2) as ImageView).setImageResource(R.drawable.ic_camera_active)
                                (dialog.findViewById<View>(R.id.tv_rtsp2) as TextView).setTextColor(ContextCompat.getColor(activity, R.color.color_active))
                            }
                            CameraId.RTSPCamera3 -> {
                                (dialog.findViewById<View>(R.id.iv_rtsp3) as ImageView).setImageResource(R.drawable.ic_camera_active)
                                (dialog.findViewById<View>(R.id.tv_rtsp3) as TextView).setTextColor(ContextCompat.getColor(activity, R.color.color_active))
                            }
                            CameraId.USBCamera -> {
                                (dialog.findViewById<View>(R.id.iv_usb) as ImageView).setImageResource(R.drawable.ic_camera_active)
                                (dialog.findViewById<View>(R.id.tv_usb) as TextView).setTextColor(ContextCompat.getColor(activity, R.color.color_active))
                            }
                            CameraId.ScreenShare -> {
                                (dialog.findViewById<View>(R.id.iv_screen) as ImageView).setImageResource(R.drawable.ic_camera_active)
                                (dialog.findViewById<View>(R.id.tv_screen) as TextView).setTextColor(ContextCompat.getColor(activity, R.color.color_active))
                            }
                            else -> {
                            }
                        }
                    }
                    // Option indices 0 to 7 follow the button order back2, back, front, rtsp1,
                    // rtsp2, rtsp3, usb, screen. Each listener gets the screen-capture state as it
                    // was when the dialog opened.
                    closeBtn.setOnClickListener(BackNavigationClickListener(dialog, 1))
                    back2Btn.setOnClickListener(CameraOptionClickListener(popup, screenCaptureActive, dialog, 0))
                    backBtn.setOnClickListener(CameraOptionClickListener(popup, screenCaptureActive, dialog, 1))
                    frontBtn.setOnClickListener(CameraOptionClickListener(popup, screenCaptureActive, dialog, 2))
                    rtsp1Btn.setOnClickListener(CameraOptionClickListener(popup, screenCaptureActive, dialog, 3))
                    rtsp2Btn.setOnClickListener(CameraOptionClickListener(popup, screenCaptureActive, dialog, 4))
                    rtsp3Btn.setOnClickListener(CameraOptionClickListener(popup, screenCaptureActive, dialog, 5))
                    usbBtn.setOnClickListener(CameraOptionClickListener(popup, screenCaptureActive, dialog, 6))
                    screenBtn.setOnClickListener(CameraOptionClickListener(popup, screenCaptureActive, dialog, 7))
                    dialog.setCanceledOnTouchOutside(true)
                    // The soft keyboard is kept hidden while the dialog is shown.
                    dialog.getWindow()?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
                    // Full width, content height, a transparent background and bottom gravity make
                    // the dialog appear as a sheet anchored to the bottom of the screen.
                    dialog.getWindow()?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
                    dialog.getWindow()?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                    val wlp = dialog.getWindow()?.getAttributes()
                    wlp?.gravity = Gravity.BOTTOM
                    dialog.getWindow()?.setAttributes(wlp)
                    dialog.show()
                } else {
                    fragment.context?.let { fragment.showToast(it, R.string.camera_changing_warning) }
                }
            }
            // coding profile selection
            7 -> {
                // While a switch is in progress, the menu is not built and a warning toast is
                // shown.
                if (fragment.isSwitching) {
                    fragment.context?.let { c -> fragment.showToast(c, R.string.profile_changing_warning) }
                } else {
                    if (fragment.isCameraStarted) {
                        // menuShowing is set before the menu is built and shown. The dismiss
                        // listener is attached below.
                        fragment.menuShowing = true
                        // The popup is anchored to the clicked view.
                        val popupMenu = PopupMenu(fragment.requireContext(), view)
                        var i = 0
                        val count: Int = fragment.viewModel.pendingSettings.profiles.size
                        while (i < count) {
                            val item = fragment.viewModel.pendingSettings.profiles.get(i)
                            val title = SpannableString(item.getTitle() + " ")
                            // Only the entry whose index equals the target profile is coloured
                            // red. For example, with three profiles and target 1, the item with id
                            // 1 is red and ids 0 and 2 keep the default colour.
                            if (i == fragment.viewModel.preferences.getTargetProfile()) title.setSpan(ForegroundColorSpan(Color.RED), 0, title.length, 0)
                            // The item id equals the profile index, so a click handler can map the
                            // chosen id straight back to pendingSettings.profiles.
                            popupMenu.getMenu().add(0, i, 0, title)
                            i++
                        }
                        popupMenu.setOnMenuItemClickListener(PopupMenuItemClickListener(fragment, popupMenu))
                        // The dismiss listener is the counterpart to setting menuShowing above.
                        popupMenu.setOnDismissListener(PopupDismissListener(fragment))
                        popupMenu.show()
                    } else {
                        fragment.context?.let { fragment.showToast(it, R.string.camera_changing_warning) }
                    }
                }
            }
            // close dialog
            8 -> {
                // Nothing happens when the fragment has no dialog.
                fragment.dialog?.dismiss()
            }
            // retry the network scan
            else -> {
                // The posted-results flag is cleared before a new scan starts, so results from the
                // new scan can be posted again.
                fragment.viewModel.scanResultsPosted = false
                fragment.viewModel.scanNetwork()
                // After 300 ms on the main thread, the fragment runs its delayed action with code
                // 8. The dialog is dismissed right away, without waiting for that delay.
                Handler(Looper.getMainLooper()).postDelayed(FragmentDelayedAction(fragment, 8), 300)
                fragment.dialog?.dismiss()
            }
        }
    }
}
