/*
 * Base camera2 preview: attach sizes the AspectTextureView and opens the camera either at once or
 * later through the texture listener. openCamera starts a dedicated handler thread that receives
 * CameraStateCallback events, and those build the preview request and session and write them back
 * into this object's fields. setFocusMode and setTorchMode then change the shared
 * previewRequestBuilder and issue requests on captureSession. detach stops the session, and
 * closeCamera closes the device and joins the thread. The closing and closed flags let a late
 * onOpened see that the camera is being torn down.
 */
package app.camera

import android.content.Context
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CameraMetadata
import android.hardware.camera2.CaptureRequest
import android.media.ImageReader
import android.os.Handler
import android.os.HandlerThread
import android.util.Size
import android.util.SparseIntArray
import android.view.Surface
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.customview.widget.a_2
import com.lanvira.android.encoder.model.EncoderSettings
import com.lanvira.android.encoder.view.MainActivityEncoder
import java.util.concurrent.Semaphore

abstract class BaseCamera(iCameraListener: CameraListener, context: Context, activity: MainActivityEncoder?,
    settings: EncoderSettings, container: FrameLayout?, windowManager: WindowManager?) : CameraPreview(iCameraListener, context, activity, settings, container, windowManager) {

    /**
     * Filled from SENSOR_ORIENTATION in attach and again when the camera opens.
     */
    var sensorOrientation: Int = 0
    /**
     * Used both as an index into cameraIdList and, through toString, as the camera id to open and
     * query; subclasses override the default 0.
     */
    open val mCameraID: Int
        get() = 0
    val tag: String = "BaseCam"
    /**
     * closed and closing are checked by CameraStateCallback.onOpened, which skips session setup
     * while either is true.
     */
    internal var closed: Boolean = false
    internal var closing: Boolean = false
    /**
     * Replaced in onOpened by the size a_2.m returns; the ImageReader is created at that size.
     */
    internal var previewSize: Size = Size(640, 480)
    internal var previewSurface: Surface? = null
    var cameraDevice: CameraDevice? = null
    @JvmField var captureSession: CameraCaptureSession? = null
    @JvmField internal var previewRequestBuilder: CaptureRequest.Builder? = null
    var backgroundThread: HandlerThread? = null
    @JvmField internal var backgroundHandler: Handler? = null
    internal var imageReaderSurface: Surface? = null
    /**
     * Assigned only in onOpened; reading it before the camera has opened throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var mImgReader: ImageReader
    @JvmField var lastCameraIndex: Int = -1
    @JvmField var lastFocusIndex: Int = -1
    internal var topView: View? = null
    internal var bottomView: View? = null
    /**
     * Maps display rotation to degrees; it is filled in init and read in onOpened together with
     * sensorOrientation.
     */
    internal val orientationMap: SparseIntArray = SparseIntArray()
    val textureView: AspectTextureView = AspectTextureView(context, false)
    val mCameraManager: CameraManager = context.getSystemService(Context.CAMERA_SERVICE) as CameraManager
    internal val stateCallback: CameraStateCallback = CameraStateCallback(this)
    internal val textureListener: SurfaceListener = SurfaceListener(this)
    @JvmField internal val captureCallback: FocusStateCallback = FocusStateCallback(this)
    private val cameraOpenCloseLock: Semaphore = Semaphore(1)

    /**
     * True whenever mCameraID is a valid index into cameraIdList, whose entries are non-null
     * strings; an index past the end throws.
     */
    final override fun isTextureView(): Boolean
        = mCameraManager.cameraIdList[mCameraID] != null

    final override fun isReady(): Boolean
        = false

    /**
     * Reports whether a CameraDevice is currently held; detach depends on it.
     */
    final override fun isVisible(): Boolean
        = cameraDevice != null

    /**
     * Requires both a_2.t() and BackCamera as the selected camera; it drives the size swap in
     * attach, the swappedDimensions test in onOpened and an argument to a_2.m.
     */
    val isBackCamera: Boolean
        get() = a_2.t() && (settings.currentCamera == CameraId.BackCamera)

    init {
        orientationMap.append(Surface.ROTATION_0, 0)
        orientationMap.append(Surface.ROTATION_90, 0)
        orientationMap.append(Surface.ROTATION_180, 270)
        orientationMap.append(Surface.ROTATION_270, 180)
    }

    final override fun attach() {
        super.attach()
        // Without an activity the rotation falls back to 0, which is Surface.ROTATION_0.
        val rotation: Int = if (activity != null) activity!!.windowManager.defaultDisplay.rotation else 0
        val characteristics: CameraCharacteristics = mCameraManager.getCameraCharacteristics(mCameraID.toString())
        sensorOrientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION)!!
        val width: Int
        val height: Int
        // For the back camera a portrait or square setting is turned landscape, so 720x1280
        // becomes width 1280 and height 720; every other case passes through unchanged.
        if (isBackCamera && (settings.width <= settings.height)) {
            width = settings.height
            height = settings.width
        } else {
            width = settings.width
            height = settings.height
        }
        textureView.setSize(width, height, rotation, isBackCamera)
        // If the SurfaceTexture is not ready yet, textureListener is installed instead and the
        // open is left to it.
        if (!textureView.isAvailable) {
            textureView.surfaceTextureListener = textureListener
        } else {
            openCamera()
        }
    }

    final override fun detach() {
        super.detach()
        // Repeating requests are stopped and pending captures aborted before the device is closed;
        // closeCamera also joins the background thread.
        if (isVisible && (cameraDevice != null)) {
            try {
                captureSession?.stopRepeating()
                captureSession?.abortCaptures()
                imageReaderSurface?.release()
                closeCamera()
            } catch (exception: CameraAccessException) {
                exception.printStackTrace()
            }
        }
        // Any overlay views that were set are removed even when no camera was open.
        topView?.let { container.removeView(it) }
        bottomView?.let { container.removeView(it) }
    }

    final override fun setFocusMode(focusModes: FocusMode) {
        // The new mode is stored before any request is built, so it is kept even when there is no
        // builder yet, and onOpened can reapply it.
        if (this.focusMode == focusModes) return
        this.focusMode = focusModes
        try {
            val mode: Int
            // ModeMacroFocus maps to AF_MODE_MACRO, ModeAutoFocus to AF_MODE_CONTINUOUS_VIDEO and
            // any other mode to AF_MODE_AUTO.
            if (focusModes != FocusMode.ModeMacroFocus) {
                mode = if (focusModes != FocusMode.ModeAutoFocus) CameraMetadata.CONTROL_AF_MODE_AUTO
                else CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_VIDEO
            } else {
                mode = CameraMetadata.CONTROL_AF_MODE_MACRO
            }
            try {
                previewRequestBuilder?.set(CaptureRequest.CONTROL_AF_MODE, mode)
                // Non-continuous modes fire a one-shot AF_TRIGGER_START capture; AfModeCallback
                // receives the mode with 1 here and with 0 in the cancel branch.
                if (mode != CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_VIDEO) {
                    previewRequestBuilder!!.set(CaptureRequest.CONTROL_AF_TRIGGER,
                        CameraMetadata.CONTROL_AF_TRIGGER_START
                    )
                    captureSession?.capture(previewRequestBuilder!!.build(),
                        AfModeCallback(this, mode, 1), backgroundHandler
                    )
                    // The trigger goes back to IDLE on the shared builder so requests built from
                    // it later do not fire the trigger again.
                    previewRequestBuilder!!.set(CaptureRequest.CONTROL_AF_TRIGGER,
                        CameraMetadata.CONTROL_AF_TRIGGER_IDLE
                    )
                } else {
                    previewRequestBuilder!!.set(CaptureRequest.CONTROL_AF_TRIGGER,
                        CameraMetadata.CONTROL_AF_TRIGGER_CANCEL
                    )
                    captureSession?.capture(previewRequestBuilder!!.build(),
                        AfModeCallback(this, mode, 0), backgroundHandler
                    )
                    previewRequestBuilder!!.set(CaptureRequest.CONTROL_AF_TRIGGER,
                        CameraMetadata.CONTROL_AF_TRIGGER_IDLE
                    )
                }
            } catch (exception: CameraAccessException) {
                exception.toString()
            }
        } catch (exception: Exception) {
            exception.toString()
        }
    }

    final override fun setTorchMode(torchModes: TorchMode) {
        // Same early return as in setFocusMode: only a real change of torch mode rebuilds the
        // repeating request.
        if (this.torchMode == torchModes) return
        this.torchMode = torchModes
        try {
            if (previewRequestBuilder != null) {
                previewRequestBuilder!!.set(CaptureRequest.FLASH_MODE,
                    if (torchModes == TorchMode.ON) CaptureRequest.FLASH_MODE_TORCH else CaptureRequest.FLASH_MODE_OFF
                )
                // The repeating request is replaced without a capture callback; when there is no
                // session, only the builder changes.
                captureSession?.setRepeatingRequest(previewRequestBuilder!!.build(), null, backgroundHandler)
            }
        } catch (exception: Exception) {
            exception.toString()
        }
    }

    fun openCamera() {
        // An open requested while closeCamera is running is ignored.
        if (closing) return
        closed = false
        // Each open starts a fresh CameraBackground thread, and its handler delivers the camera
        // state, session and image callbacks.
        backgroundThread = HandlerThread("CameraBackground")
        backgroundThread!!.start()
        backgroundHandler = Handler(backgroundThread!!.looper)
        try {
            mCameraManager.openCamera(mCameraID.toString(), stateCallback, backgroundHandler)
        } catch (exception: CameraAccessException) {
            exception.toString()
        }
    }

    /**
     * Requires openCamera to have created backgroundThread first. closing is raised around close()
     * so that an onOpened arriving in the meantime returns early.
     */
    internal fun closeCamera() {
        if (cameraDevice != null) {
            closing = true
            cameraDevice?.close()
            closing = false
            closed = true
            cameraDevice = null
        }
        // quitSafely lets callbacks already queued run to the end, and join then waits for the
        // thread; if join is interrupted, the thread and handler references are kept.
        backgroundThread!!.quitSafely()
        try {
            backgroundThread!!.join()
            backgroundThread = null
            backgroundHandler = null
        } catch (exception: InterruptedException) {
            exception.printStackTrace()
        }
    }

    open val previewRotation: Int
        get() {
            // Get raw rotation value
            var rawRotation = rotation
            // A negative rotation falls back to the display rotation, or to 0 when there is no
            // window manager.
            if (rawRotation < 0) {
                val wm = windowManager
                rawRotation = if (wm != null) wm.defaultDisplay.rotation else 0
            }

            // ROTATION_0 maps to 90, ROTATION_180 to 270, ROTATION_270 to 180, and ROTATION_90
            // stays 0. settings.layout is then added and 360 is subtracted once, so ROTATION_180
            // with layout 180 gives 450 and then 90.
            var rotationDegrees = 0
            if (rawRotation != Surface.ROTATION_0) {
                if (rawRotation == Surface.ROTATION_180) rotationDegrees = 270
                else if (rawRotation == Surface.ROTATION_270) rotationDegrees = 180
            } else rotationDegrees = 90

            rotationDegrees += settings.layout
            if (rotationDegrees >= 360) rotationDegrees -= 360
            return rotationDegrees
        }

    final override fun getPreviewView(): View {
        return textureView
    }
}
