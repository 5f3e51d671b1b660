package com.lanvira.android.encoder.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.ImageFormat
import android.graphics.PixelFormat
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.media.ImageReader
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.IBinder
import android.os.Looper
import android.os.PowerManager
import android.view.KeyEvent
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.core.app.NotificationCompat
import app.background.ServiceCommand
import app.background.ServiceController
import app.background.StopRecordingTask
import app.camera.CameraHolder
import app.camera.CameraId
import app.camera.CameraPreview
import app.camera.RtspCamera
import app.camera.UsbCamera
import app.camera.ScaleMode
import app.media2.StreamController
import app.usb.listener.UsbDeviceListener
import com.lanvira.android.combined.model.PreferencesHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Foreground service that keeps the encoder streaming while the app is in the background: on
 * GoGoGo it connects to the server of the encoder settings and streams the current camera (a
 * built-in camera without a preview, an IP or USB camera through its preview off the screen), on
 * StopStopStop it stops. The SOS key sends an SOS event while it runs.
 */
class BackgroundService : Service() {

    companion object {
        // Server and encoder id of the last start; the login form falls back to them
        @JvmField
        var currentHostname = ""
        @JvmField
        var currentPort = ""
        @JvmField
        var currentEncoderId = ""

        private const val CHANNEL_ID = "encoder_background"
        private const val NOTIFICATION_ID = 1201
    }

    val lock = Any()
    lateinit var handler: Handler
    var bootStarted = false
    var previewOffscreen = false
    var wakeLock: PowerManager.WakeLock? = null
    // Set while the SOS key is held
    var flag = false
    var encoderRunning = false

    lateinit var encoder: ServiceEncoder
    val encoderManager: StreamController
        get() = encoder.encoderManager
    val preferences: PreferencesHelper
        get() = encoder.preferences

    private var handlerThread: HandlerThread? = null
    private var cameraDevice: CameraDevice? = null
    private var imageReader: ImageReader? = null
    private val mainHandler = Handler(Looper.getMainLooper())
    private var source: CameraPreview? = null
    private var usbListener: UsbDeviceListener? = null
    private val scope = CoroutineScope(Dispatchers.Default)
    private var sosJob: Job? = null

    /**
     * Key 284 held for two seconds sends the SOS event; releasing it earlier cancels.
     */
    private val keyReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val keyEvent = intent?.getParcelableExtra<KeyEvent>(Intent.EXTRA_KEY_EVENT) ?: return
            if (keyEvent.keyCode != 284 || !encoderRunning) return
            if (keyEvent.action == KeyEvent.ACTION_DOWN) {
                flag = true
                sosJob?.cancel()
                sosJob = scope.launch { StopRecordingTask(this@BackgroundService)() }
            } else if (keyEvent.action == KeyEvent.ACTION_UP) {
                flag = false
                sosJob?.cancel()
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        startForeground(NOTIFICATION_ID, buildNotification())
        val thread = HandlerThread("BackgroundService").also { it.start() }
        handlerThread = thread
        handler = Handler(thread.looper) { message ->
            when (message.what) {
                ServiceCommand.GoGoGo.ordinal -> startEncoder()
                ServiceCommand.StopStopStop.ordinal -> stopEncoder()
            }
            true
        }
        registerReceiver(keyReceiver, IntentFilter("android.intent.action.KEY_EVENT"))
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        return START_NOT_STICKY
    }

    override fun onBind(intent: Intent?): IBinder {
        return ServiceController(this)
    }

    override fun onDestroy() {
        unregisterReceiver(keyReceiver)
        stopEncoder()
        scope.cancel()
        handlerThread?.quitSafely()
        super.onDestroy()
    }

    private fun startEncoder() {
        if (encoderRunning) return
        if (!::encoder.isInitialized) encoder = ServiceEncoder(this) { _, _ -> }
        val settings = encoder.settings
        currentHostname = settings.hostname
        currentPort = settings.port
        currentEncoderId = settings.encoderID
        encoder.start()
        if (settings.currentCamera in CameraId.RTSPCamera1..CameraId.USBCamera) mainHandler.post { openSource() } else openCamera()
        encoderRunning = true
    }

    /**
     * An IP (RTSP) or USB camera needs its preview view: the view goes off the screen, in a window
     * of its own (previewOffscreen), and a USB camera's frames come to this service meanwhile.
     */
    private fun openSource() {
        val settings = encoder.settings
        val windowManager = getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val window = FrameLayout(this)
        windowManager.addView(window, WindowManager.LayoutParams(1, 1, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, PixelFormat.TRANSLUCENT))
        val holder = CameraHolder.instance
        source = if (settings.currentCamera == CameraId.USBCamera && holder != null) {
            usbListener = holder.usbListener
            holder.usbListener = encoder
            UsbCamera(null, this, windowManager, window, settings, encoder, holder)
        } else {
            RtspCamera(encoder, this, null, settings, window, windowManager, settings.currentCamera.ordinal - CameraId.RTSPCamera1.ordinal)
        }.also { it.attach() }
    }

    private fun closeSource() {
        val camera = source ?: return
        source = null
        camera.detach()
        (getSystemService(Context.WINDOW_SERVICE) as WindowManager).removeView(camera.container)
        CameraHolder.instance?.let { if (it.usbListener === encoder) it.usbListener = usbListener }
    }

    private fun stopEncoder() {
        if (!encoderRunning) return
        encoderRunning = false
        cameraDevice?.close()
        cameraDevice = null
        mainHandler.post { closeSource() }
        imageReader?.close()
        imageReader = null
        encoder.stop()
    }

    /**
     * Opens the settings' camera with only an image reader as output, so no view is needed.
     */
    private fun openCamera() {
        val settings = encoder.settings
        val manager = getSystemService(Context.CAMERA_SERVICE) as CameraManager
        try {
            val ids = manager.cameraIdList
            if (ids.isEmpty()) return
            val id = if (settings.currentCamera == CameraId.FrontCamera && ids.size > 1) ids[1] else ids[0]
            val rotation = manager.getCameraCharacteristics(id).get(CameraCharacteristics.SENSOR_ORIENTATION) ?: 0
            val reader = ImageReader.newInstance(settings.width, settings.height, ImageFormat.YUV_420_888, 5)
            reader.setOnImageAvailableListener({ source ->
                source.acquireLatestImage()?.let { encoder.onImageAvailable(it, rotation, ScaleMode()) }
            }, handler)
            imageReader = reader
            manager.openCamera(id, object : CameraDevice.StateCallback() {
                override fun onOpened(camera: CameraDevice) {
                    if (imageReader !== reader) {
                        camera.close()
                        return
                    }
                    cameraDevice = camera
                    val request = camera.createCaptureRequest(CameraDevice.TEMPLATE_RECORD)
                    request.addTarget(reader.surface)
                    camera.createCaptureSession(listOf(reader.surface), object : CameraCaptureSession.StateCallback() {
                        override fun onConfigured(session: CameraCaptureSession) {
                            session.setRepeatingRequest(request.build(), null, handler)
                        }

                        override fun onConfigureFailed(session: CameraCaptureSession) {
                        }
                    }, handler)
                }

                override fun onDisconnected(camera: CameraDevice) {
                    camera.close()
                    cameraDevice = null
                }

                override fun onError(camera: CameraDevice, error: Int) {
                    camera.close()
                    cameraDevice = null
                }
            }, handler)
        } catch (e: Exception) {
            // No camera or no permission: the service stays connected without video.
            e.toString()
        }
    }

    private fun buildNotification() = run {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            manager.createNotificationChannel(NotificationChannel(CHANNEL_ID, "Encoder", NotificationManager.IMPORTANCE_LOW))
        }
        NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.ic_menu_camera)
            .setContentTitle("Encoder")
            .setContentText("Streaming in the background")
            .setOngoing(true)
            .build()
    }
}
