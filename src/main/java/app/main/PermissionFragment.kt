/*
 * Base fragment that runs a permission chain: storage permissions first, then the
 * draw-over-other-apps permission, and finally the onOverlayGranted hook that subclasses override.
 * The permission requests and the overlay settings activity share request code 2, and both result
 * callbacks check for it before continuing the chain. The fragment also offers vibrate-and-fade
 * feedback, and its companion object captures a video frame into a Bitmap with PixelCopy.
 */
package app.main

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.VibrationEffect
import android.os.Vibrator
import android.provider.Settings
import android.support.v4.media.PermissionLists
import android.view.PixelCopy
import android.view.Surface
import android.view.SurfaceView
import android.view.View
import android.view.animation.AlphaAnimation
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.serenegiant.utils.PermissionHelper
import com.lanvira.android.viewer.view.VideoViewerFragment

open class PermissionFragment: Fragment() {
    private var fadeAnimation: AlphaAnimation? = null
    /**
     * Emptied in clearPending whenever the view is destroyed.
     */
    private val pending = LinkedHashMap<Any, Any>()

    fun requestStoragePermissions() {
        if (!PermissionHelper.hasRequiredPermissions(this)) {
            val shouldShowRationale = PermissionLists.REQUIRED_PERMISSIONS.any { requireActivity().shouldShowRequestPermissionRationale(it) }
            if (shouldShowRationale) {
                PermissionHelper.showPermissionRationale(this)
            } else {
                requestPermissions(PermissionLists.REQUIRED_PERMISSIONS, 2)
            }
            // Called right after asking, before any answer arrives, so a subclass learns the
            // permission is currently missing. A later grant resumes the chain in
            // onRequestPermissionsResult.
            onStoragePermissionMissing()
        } else {
            requestOverlayPermission()
        }
    }

    /**
     * Counterpart of requestStoragePermissions for devices below API 33, using the legacy
     * permission list and the helper's own rationale check.
     */
    fun requestLegacyPermissions() {
        if (!PermissionHelper.hasLegacyPermissions(this)) {
            if (PermissionHelper.shouldShowPermissionRationale(this)) {
                PermissionHelper.showPermissionRationale(this)
            } else {
                requestPermissions(PermissionLists.LEGACY_PERMISSIONS, 2)
            }
            onStoragePermissionMissing()
        } else {
            requestOverlayPermission()
        }
    }


    open fun onStoragePermissionMissing() {
    }

    open fun onOverlayGranted() {
    }

    fun requestOverlayPermission() {
        if (!Settings.canDrawOverlays(this.context))
        {
            val intent = Intent(
                Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + activity?.packageName))
            try {
                // If no activity handles the settings intent, the permission is treated as granted
                // so the chain still reaches onOverlayGranted. Any other exception is swallowed
                // and the chain stops there.
                this.startActivityForResult(intent, 2)
            } catch (e: Exception) {
                if (e is ActivityNotFoundException) {
                    this.onOverlayGranted()
                }
            }
        }
        else
        {
            this.onOverlayGranted()
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The overlay state is read again here instead of relying on resultCode.
        if ((requestCode == 2) && Settings.canDrawOverlays(this.context)) {
            this.onOverlayGranted()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }


    /**
     * Final, so subclasses cannot change how the chain resumes. The overlay step runs only if the
     * first result was granted and the full set for this API level is now held: legacy below 33,
     * required from 33. The empty result of an interrupted request does nothing.
     */
    final override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode == 2 && grantResults.isNotEmpty() && grantResults[0] == PERMISSION_GRANTED) {
            if ((android.os.Build.VERSION.SDK_INT<33 && PermissionHelper.hasLegacyPermissions(this)) || (android.os.Build.VERSION.SDK_INT>=33 && PermissionHelper.hasRequiredPermissions(this))) {
                this.requestOverlayPermission()
            }
        }
    }

    open fun clearPending()
    {
        pending.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        this.clearPending()
    }

    /**
     * Vibrates for 50 ms, using a one-shot effect from API 26 and the millisecond overload below
     * that. It then shows view and fades it from 0.7 to 0 alpha over 500 ms, handing view and
     * callback to the animation listener.
     */
    fun vibrateAndFade(view: FrameLayout, callback: () -> Unit) {
        val vibrator = context?.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE))
        }
        else {
            vibrator.vibrate(50)
        }
        view.visibility = View.VISIBLE
        fadeAnimation = AlphaAnimation(0.7f, 0.0f)
        fadeAnimation!!.duration = 500
        fadeAnimation?.setAnimationListener(HideOnAnimationEnd(view, callback))
        view.startAnimation(fadeAnimation)
    }
    companion object
    {
        const val defaultFlag=0
        // Copies the SurfaceView's pixels into a view-sized ARGB_8888 bitmap, with the result
        // delivered on a new HandlerThread that is also passed to the callback. If the request is
        // rejected with IllegalArgumentException, the thread is stopped and doneCallback receives
        // null.
        fun captureSurfaceBitmap(videoView: SurfaceView, doneCallback: MultiActionCallback) {
            var thread: HandlerThread? = null
            val bitmap: Bitmap = Bitmap.createBitmap(videoView.width, videoView.height, Bitmap.Config.ARGB_8888)
            try {
                thread = HandlerThread("PixelCopier")
                thread.start()
                val callback = PixelCopyCallback(doneCallback, bitmap, thread, 1)
                PixelCopy.request(videoView, bitmap, callback, Handler(thread.looper))
            } catch (ioe: IllegalArgumentException) {
                thread?.quitSafely()
                doneCallback.onSelect(null)
                ioe.printStackTrace()
            }
        }
        // Does nothing when surface is null or the activity has no window. From API 26 it copies
        // straight from the Surface, with the callback on the main thread. Older versions go
        // through captureSurfaceBitmap on the SurfaceView instead.
        fun captureVideoFrame(fragment: VideoViewerFragment, surfaceView: SurfaceView, surface: Surface?, imagePath: String) {
            surface?.let {
                val bitmap = Bitmap.createBitmap(surfaceView.width, surfaceView.height, Bitmap.Config.ARGB_8888)
                val locationOfViewInWindow = IntArray(2)
                surfaceView.getLocationInWindow(locationOfViewInWindow)
                if(fragment.requireActivity().window!=null) {
                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            PixelCopy.request(
                                surface, bitmap, PixelCopyCallback(fragment, bitmap, imagePath, 0),
                                Handler(Looper.getMainLooper())
                            )
                        } else {
                            captureSurfaceBitmap(
                                videoView = surfaceView, doneCallback = MultiActionCallback(0, fragment, imagePath)
                            )
                        }
                    } catch (iae: Exception) {
                        iae.toString()
                    }
                }
            }
        }
    }
}
