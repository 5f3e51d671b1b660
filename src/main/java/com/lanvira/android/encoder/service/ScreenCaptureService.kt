package com.lanvira.android.encoder.service

import android.app.Activity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.graphics.PixelFormat
import android.hardware.display.DisplayManager
import android.hardware.display.VirtualDisplay
import android.media.Image
import android.media.ImageReader
import android.media.projection.MediaProjection
import android.media.projection.MediaProjectionManager
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.IBinder
import androidx.core.app.NotificationCompat
import app.archive.ColorFormat
import app.background.CaptureBinder
import app.camera.CameraId

/**
 * Streams the phone's screen: the record screen binds it with the screen-capture permission it was
 * given (createIntent), then starts and stops the capture through CaptureBinder. The connection
 * state is broadcast as "ScreenData" with the extras DATA (connected to the server) and CONNECTED
 * (a viewer watches).
 */
class ScreenCaptureService : Service() {

    companion object {
        private const val EXTRA_RESULT_CODE = "resultCode"
        private const val EXTRA_DATA = "data"
        private const val CHANNEL_ID = "encoder_screen"
        private const val NOTIFICATION_ID = 1202

        @JvmStatic
        fun createIntent(context: Context, resultCode: Int, data: Intent): Intent {
            return Intent(context, ScreenCaptureService::class.java)
                .putExtra(EXTRA_RESULT_CODE, resultCode)
                .putExtra(EXTRA_DATA, data)
        }
    }

    // Frames reach the encoder only while this is set
    @Volatile
    var capturing = false

    private var resultCode = Activity.RESULT_CANCELED
    private var resultData: Intent? = null
    // Resolution asked for by the record screen, as "WIDTHxHEIGHT"
    private var resolution: String? = null
    private var encoder: ServiceEncoder? = null
    private var projection: MediaProjection? = null
    private var virtualDisplay: VirtualDisplay? = null
    private var imageReader: ImageReader? = null
    private var handlerThread: HandlerThread? = null
    private var handler: Handler? = null

    override fun onBind(intent: Intent): IBinder {
        resultCode = intent.getIntExtra(EXTRA_RESULT_CODE, Activity.RESULT_CANCELED)
        @Suppress("DEPRECATION")
        resultData = intent.getParcelableExtra(EXTRA_DATA)
        resolution = intent.getStringExtra("res")
        return CaptureBinder(this)
    }

    override fun onDestroy() {
        stopScreenCapture()
        super.onDestroy()
    }

    fun startScreenCapture() {
        if (encoder != null) return
        val data = resultData ?: return
        startForeground()
        val thread = HandlerThread("ScreenCapture").also { it.start() }
        handlerThread = thread
        handler = Handler(thread.looper)
        val serviceEncoder = ServiceEncoder(this) { connected, viewerConnected ->
            sendBroadcast(Intent("ScreenData").setPackage(packageName)
                .putExtra("DATA", connected)
                .putExtra("CONNECTED", viewerConnected))
        }
        encoder = serviceEncoder
        // The screen is the stream's camera, as the record screen's screen option sets it
        serviceEncoder.settings.currentCamera = CameraId.ScreenShare
        serviceEncoder.start()
        val manager = getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
        val mediaProjection = manager.getMediaProjection(resultCode, data) ?: run {
            stopScreenCapture()
            return
        }
        projection = mediaProjection
        if (Build.VERSION.SDK_INT >= 34) {
            mediaProjection.registerCallback(object : MediaProjection.Callback() {}, handler)
        }
        val size = resolution?.split("x")?.mapNotNull { it.trim().toIntOrNull() }
        val width = (if (size?.size == 2) size[0] else serviceEncoder.settings.width) and 1.inv()
        val height = (if (size?.size == 2) size[1] else serviceEncoder.settings.height) and 1.inv()
        virtualDisplay = mediaProjection.createVirtualDisplay("ScreenCapture", width, height,
            resources.displayMetrics.densityDpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
            newReader(width, height).surface, null, handler)
        capturing = true
    }

    fun stopScreenCapture() {
        capturing = false
        virtualDisplay?.release()
        virtualDisplay = null
        imageReader?.close()
        imageReader = null
        projection?.stop()
        projection = null
        encoder?.stop()
        encoder = null
        handlerThread?.quitSafely()
        handlerThread = null
        stopForeground(true)
        stopSelf()
    }

    /**
     * Streams with another coding profile; the captured size follows the profile's resolution.
     */
    fun setCurrentProfileIndex(profileIndex: Int) {
        val serviceEncoder = encoder ?: return
        serviceEncoder.switchProfile(profileIndex)
        val width = serviceEncoder.settings.width and 1.inv()
        val height = serviceEncoder.settings.height and 1.inv()
        val oldReader = imageReader
        virtualDisplay?.let {
            it.resize(width, height, resources.displayMetrics.densityDpi)
            it.surface = newReader(width, height).surface
        }
        oldReader?.close()
        capturing = true
    }

    private fun newReader(width: Int, height: Int): ImageReader {
        val reader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 2)
        reader.setOnImageAvailableListener({ source ->
            val image = source.acquireLatestImage() ?: return@setOnImageAvailableListener
            if (capturing) encoder?.onPreviewFrame(width, height, ColorFormat.NV21, toNv21(image, width, height))
            image.close()
        }, handler)
        imageReader = reader
        return reader
    }

    /**
     * RGBA pixels of the screen to NV21 (BT.601): full-size Y, then V and U for each 2x2 block.
     */
    private fun toNv21(image: Image, width: Int, height: Int): ByteArray {
        val plane = image.planes[0]
        val buffer = plane.buffer
        val nv21 = ByteArray(width * height * 3 / 2)
        var uv = width * height
        for (y in 0 until height) {
            for (x in 0 until width) {
                val offset = y * plane.rowStride + x * plane.pixelStride
                val r = buffer.get(offset).toInt() and 0xff
                val g = buffer.get(offset + 1).toInt() and 0xff
                val b = buffer.get(offset + 2).toInt() and 0xff
                nv21[y * width + x] = (((66 * r + 129 * g + 25 * b + 128) shr 8) + 16).toByte()
                if (y % 2 == 0 && x % 2 == 0) {
                    nv21[uv++] = (((112 * r - 94 * g - 18 * b + 128) shr 8) + 128).toByte()
                    nv21[uv++] = (((-38 * r - 74 * g + 112 * b + 128) shr 8) + 128).toByte()
                }
            }
        }
        return nv21
    }

    private fun startForeground() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            manager.createNotificationChannel(NotificationChannel(CHANNEL_ID, "Screen share", NotificationManager.IMPORTANCE_LOW))
        }
        val notification = NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.ic_menu_share)
            .setContentTitle("Encoder")
            .setContentText("Sharing the screen")
            .setOngoing(true)
            .build()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION)
        } else {
            startForeground(NOTIFICATION_ID, notification)
        }
    }
}
