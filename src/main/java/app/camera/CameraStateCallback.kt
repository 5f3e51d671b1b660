/*
 * Handles CameraDevice state changes for a BaseCamera on its background handler. onOpened stores
 * the device and, unless the controller is closing or closed and only once the TextureView is
 * available, does the rest of the setup: it computes a preview transform and posts it to the UI
 * thread, picks a preview size, creates a YUV ImageReader, builds a preview request aimed at both
 * surfaces, starts a capture session and reapplies the stored focus mode. onDisconnected and
 * onError close the device and clear the controller's reference.
 */
package app.camera

import android.app.Activity
import android.content.Context
import android.graphics.ImageFormat
import android.graphics.Matrix
import android.graphics.Point
import android.graphics.RectF
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.params.StreamConfigurationMap
import android.media.ImageReader
import android.media.MediaRecorder
import android.util.Size
import android.view.Display
import android.view.Surface
import android.view.WindowManager
import androidx.customview.widget.a_2
import app.background.UiTask
import com.lanvira.android.encoder.model.EncoderSettings
import kotlin.math.max
import kotlin.math.min

class CameraStateCallback(val controller: BaseCamera) : CameraDevice.StateCallback() {

    override fun onOpened(camera: CameraDevice) {
        // The device is stored before the closing/closed check, so the controller holds it even
        // when setup is skipped.
        controller.cameraDevice = camera
        if (controller.closing || controller.closed) return
        val textureView: AspectTextureView = controller.textureView
        // Without an available SurfaceTexture, nothing else is set up for this open.
        if (textureView.isAvailable) {
            val surfaceTexture: SurfaceTexture? = textureView.surfaceTexture
            val characteristics: CameraCharacteristics = controller.mCameraManager.getCameraCharacteristics(controller.mCameraID.toString())
            characteristics.get(CameraCharacteristics.LENS_FACING)
            val scalerStreamConfigurationMap: StreamConfigurationMap? = characteristics.get(
                CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)
            controller.sensorOrientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION)!!
            val videoSizes = scalerStreamConfigurationMap!!.getOutputSizes(MediaRecorder::class.java)
            val settings: EncoderSettings = controller.settings
            val size = Size(settings.width, settings.height)
            val viewWidth: Int = textureView.width
            val viewHeight: Int = textureView.height
            val activity: Activity? = controller.activity
            if (activity != null) {
                val rotation: Int = activity.windowManager.defaultDisplay.rotation
                val matrix = Matrix()
                // For the back camera a previewRotation of 90 or 270 counts as swapped; for other
                // cameras 0 or 180 does.
                val swappedDimensions = if (controller.isBackCamera) (controller.previewRotation == 90) || (controller.previewRotation == 270) else (controller.previewRotation == 0) || (controller.previewRotation == 180)
                val viewF: RectF
                val rotateF: RectF
                if (controller.isBackCamera) {
                    viewF = RectF(0.0f, 0.0f, viewWidth.toFloat(), viewHeight.toFloat())
                    // rotateF is the settings size, with width and height exchanged when the
                    // display is at ROTATION_90 or ROTATION_270; both branches build it the same
                    // way.
                    rotateF =
                        if ((rotation != Surface.ROTATION_0) && (Surface.ROTATION_180 != rotation)) RectF(0.0f, 0.0f, size.height.toFloat(), size.width.toFloat())
                        else RectF(0.0f, 0.0f, size.width.toFloat(), size.height.toFloat())
                } else {
                    viewF = RectF(0.0f, 0.0f, viewWidth.toFloat(), viewHeight.toFloat())
                    rotateF =
                        if ((rotation != Surface.ROTATION_0) && (Surface.ROTATION_180 != rotation)) RectF(0.0f, 0.0f, size.height.toFloat(), size.width.toFloat())
                        else RectF(0.0f, 0.0f, size.width.toFloat(), size.height.toFloat())
                }
                // Uniform fit factor: a 1080x1920 view with a 1280x720 size gives min(1920/720,
                // 1080/1280) = 0.84375.
                val scale: Float = min(viewHeight.toFloat() / size.height, viewWidth.toFloat() / size.width)
                val centerX = viewF.centerX()
                val centerY = viewF.centerY()
                // rotateF is centred on the view before setRectToRect so that the mapping scales
                // about the view centre.
                rotateF.offset(centerX - rotateF.centerX(), centerY - rotateF.centerY())
                matrix.setRectToRect(viewF, rotateF, Matrix.ScaleToFit.FILL)
                val display: Display = (controller.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
                val point = Point()
                display.getSize(point)
                // factor is screen width over settings width and scale2 is 4/3 of it, so 1080 over
                // 1440 gives 0.75 and 1.0; together they scale x and y unevenly when a_2.t() is
                // false.
                val factor: Float = point.x.toFloat() / size.width
                val scale2: Float = 4f * factor / 3f
                // ROTATION_0 only scales; ROTATION_90 and ROTATION_270 rotate by -90 and 90
                // degrees and then scale uniformly; ROTATION_180 rotates by 180 and then scales as
                // ROTATION_0 does.
                if (rotation == Surface.ROTATION_0) {
                    if (a_2.t()) matrix.postScale(scale, scale, centerX, centerY) else matrix.postScale(scale2, factor, centerX, centerY)
                } else if (Surface.ROTATION_180 != rotation) {
                    matrix.postRotate(if ((Surface.ROTATION_270 == rotation)) 90.0f else -90.0f, centerX, centerY)
                    matrix.postScale(scale, scale, centerX, centerY)
                } else {
                    val systemVersionGeHeader: Boolean = a_2.t()
                    matrix.postRotate(180.0f, centerX, centerY)
                    if (systemVersionGeHeader) matrix.postScale(scale, scale, centerX, centerY) else matrix.postScale(scale2, factor, centerX, centerY)
                }
                // The size and matrix are handed to the UI thread because this callback runs on
                // the camera background handler.
                if (swappedDimensions) activity.runOnUiThread(UiTask(1, controller, size))
                activity.runOnUiThread(UiTask(2, controller, matrix))
            }
            // The buffer size follows the view, not the preview size chosen below.
            surfaceTexture?.setDefaultBufferSize(textureView.width, textureView.height)
            controller.previewSurface = Surface(surfaceTexture)
            try {
                controller.previewRequestBuilder = controller.cameraDevice!!.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW)
                controller.previewRequestBuilder!!.addTarget(controller.previewSurface!!)
                val rotationInt: Int = if (activity != null) activity.windowManager.defaultDisplay.rotation else 0
                val rotation: Int = (controller.orientationMap.get(rotationInt) + controller.sensorOrientation + 270) % 360
                val targetWidth: Int
                val targetHeight: Int
                // Both the stream size and the archive size are turned landscape first, so
                // 720x1280 becomes 1280x720.
                if (settings.width > settings.height) {
                    targetWidth = settings.width
                    targetHeight = settings.height
                } else {
                    targetWidth = settings.height
                    targetHeight = settings.width
                }
                val archiverWidth: Int
                val archiverHeight: Int
                if (settings.archiver_width > settings.archiver_height) {
                    archiverWidth = settings.archiver_width
                    archiverHeight = settings.archiver_height
                } else {
                    archiverWidth = settings.archiver_height
                    archiverHeight = settings.archiver_width
                }
                // a_2.m receives the MediaRecorder output sizes, the per-axis maximum of the
                // stream and archive sizes, whether this is not the back camera, and the stream
                // size; with stream 1280x720 and archive 1920x1080 it gets 1920 and 1080.
                controller.previewSize = a_2.m(videoSizes, max(targetWidth, archiverWidth), max(targetHeight, archiverHeight), !controller.isBackCamera, targetWidth, targetHeight)
                // The reader holds up to 5 YUV_420_888 images at previewSize, and its listener
                // runs on the background handler.
                controller.mImgReader = ImageReader.newInstance(controller.previewSize.width, controller.previewSize.height, ImageFormat.YUV_420_888, 5)
                activity?.runOnUiThread(androidx.appcompat.widget.e_2(3, controller))
                controller.mImgReader.setOnImageAvailableListener(ImageAvailableListener(controller), controller.backgroundHandler)
                controller.imageReaderSurface = controller.mImgReader.surface
                // Every preview request feeds both the TextureView surface and the ImageReader,
                // and the session is created with the same two surfaces.
                controller.previewRequestBuilder!!.addTarget(controller.imageReaderSurface!!)
                controller.cameraDevice!!.createCaptureSession(listOf(controller.previewSurface!!, controller.imageReaderSurface), CameraSessionCallback(controller), controller.backgroundHandler)
                // Recording the torch as OFF means that a later ON request is not skipped by
                // setTorchMode's equality check.
                controller.torchMode = TorchMode.OFF
                // The focus mode set on this camera goes into the new session's requests as well.
                controller.focusMode?.let { controller.focusMode = null; controller.setFocusMode(it) }
            } catch (exception: CameraAccessException) {
                exception.printStackTrace()
            }
        }
    }

    override fun onDisconnected(camera: CameraDevice) {
        // This closes the device the controller holds and then drops the reference.
        controller.cameraDevice!!.close()
        controller.cameraDevice = null
    }

    override fun onError(camera: CameraDevice, error: Int) {
        val tag: String = controller.tag
        val cameraNameId: String = camera.id
        camera.close()
        // The reference is cleared only when it is this same device, so a device opened later
        // stays held.
        if (controller.cameraDevice == camera) controller.cameraDevice = null
    }
}
