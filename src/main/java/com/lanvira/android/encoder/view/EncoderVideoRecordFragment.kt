/*
 * Drives an encoder's capture screen: it builds the view binding, starts and stops the camera
 * preview, and switches between camera streaming and screen capture. onCreateView fills binding,
 * and onViewCreated then wires the button listeners and creates encoderCameraManager, which must
 * exist before startCamera, onActivityResult or onStop run. onStart registers the broadcast
 * receivers and the back-press callback, and onStop undoes most of that and stops the encoder. A
 * granted screen-capture request in onActivityResult binds the capture service, and
 * stopScreenCapture unbinds it and restarts the encoder on the current profile and camera.
 * nextRtspSource walks mohocSources one entry per call, using mohocSourceIndex.
 */
package com.lanvira.android.encoder.view

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.graphics.drawable.AnimationDrawable
import android.media.projection.MediaProjectionManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.view.menu.i_2
import androidx.constraintlayout.widget.ConstraintLayout

import com.serenegiant.utils.a_2
import com.lanvira.android.encoder.model.ConnectionStatus
import com.lanvira.android.encoder.model.EncoderSettings
import com.lanvira.android.encoder.model.EnumConnectionStatus
import com.lanvira.android.encoder.model.RTSPServer
import com.lanvira.android.encoder.service.BackgroundService
import com.lanvira.android.encoder.service.ScreenCaptureService
import com.lanvira.android.viewer.R

import app.ui.binding.FieldSectionBinding
import app.ui.binding.BootBinding

import app.media2.StreamController

import java.util.Date

import app.background.ServiceController
import app.background.CaptureBinder

import app.camera.CameraController
import app.camera.CameraId

import app.encoder.ui.EncoderBaseFragment
import app.encoder.ui.EncoderVideoRecordCallbacks
import app.encoder.ui.FepuMessageHandler
import app.encoder.ui.NavBackPressHandler
import app.encoder.ui.FragmentDelayedAction
import app.encoder.ui.EncoderBroadcastReceiver
import app.encoder.ui.RecordingButtonListener
import fragment.FragmentServiceConnection

import kotlinx.coroutines.Job

class EncoderVideoRecordFragment : EncoderBaseFragment(), EncoderVideoRecordCallbacks {

    /**
     * Set false at the top of onStop and true again in onStart; startCamera reads it to ignore
     * requests in between.
     */
    var mAutostart: Boolean = true
    @JvmField
    var binding: FieldSectionBinding? = null
    // Set once the set-up step has run
    @JvmField
    var initialized: Boolean = false

    /**
     * Set in onViewCreated; onDestroy runs its cleanup only while this is true and clears it, so
     * the cleanup runs at most once per attached view.
     */
    var isViewAttached: Boolean = false
    /**
     * onActivityResult ignores every result whose request code differs from this value.
     */
    val REQUEST_CODE = 1234

    // Camera controller
    lateinit var encoderCameraManager: CameraController
    var mResult: i_2? = null
    var mFepuMessageHandler: FepuMessageHandler? = null

    // Connection status
    @JvmField
    var isWifiConnected: Boolean = false
    @JvmField
    var isSourceConnected: Boolean = false

    // Mohoc camera connection
    var mohocConnected: Boolean = false
    var mohocFailed: Boolean = false
    var reconnectAttempts = 0

    // Hardware SOS key: held, and the job that sends the event after two seconds
    @JvmField
    var keyPressed: Boolean = false
    @JvmField
    var keyPressJob: Job? = null

    var permanentHide: Boolean = false

    @JvmField
    var dialog: AlertDialog? = null
    var mediaProjectionManager: MediaProjectionManager? = null
    var isFirstTimeAccess: Boolean = false

    // Screen capture
    lateinit var screenBinder: CaptureBinder
    /**
     * Set true only when onActivityResult gets a granted result with data, and cleared by
     * stopScreenCapture. While it is true, startCamera keeps bottomTitle visible and
     * updateConnectionStatus derives the status from isWifiConnected and isSourceConnected.
     */
    @JvmField
    var isScreenCaptureBound: Boolean = false

    var streamController: StreamController? = null

    // Flags
    var wasStateRestored = false
    var mPreviousProfile = 0
    var isCameraStarted: Boolean = true
    @JvmField
    var mShowStatusIcon: Boolean = true
    var mPttWasEnabled: Boolean = false
    /**
     * Set after screenDataReceiver is registered in onStart; onDestroy unregisters that receiver
     * only when this is true. The other two receivers are unregistered in onStop instead.
     */
    var mReceiverRegistered: Boolean = false
    var mNoToast: Boolean = false
    @JvmField
    var restartBlocked: Boolean = false

    // Profile popup
    var isSwitching: Boolean = false
    var hasSwitched: Boolean = false
    @JvmField
    var menuShowing: Boolean = false

    // RTSP sources that are tried one after another
    val mohocSources = ArrayList<Pair<*, *>>()
    /**
     * Position of the next entry in mohocSources; nextRtspSource reads it and then advances it by
     * one.
     */
    var mohocSourceIndex = 0

    // Background service
    @JvmField
    var backgroundService: IBinder? = null
    /**
     * onStart unbinds this connection when the background service reports a running encoder.
     */
    val backgroundConnection = FragmentServiceConnection(this, 0)
    private var backPressCallback: NavBackPressHandler? = null

    /**
     * Every required view is looked up and checked, and a missing one throws a
     * NullPointerException naming its resource ID. The as casts throw ClassCastException if a view
     * exists with another type. iv_ptt must exist but is not kept in the binding.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_encoder_video_record, container, false)

        // Bind the views by hand; a missing required view fails with its resource name
        val buttonsLayer = a_2.M(R.id.buttons_layer, view)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.buttons_layer))
        val ivCam = a_2.M(R.id.iv_cam, buttonsLayer) as ImageView?
            ?: throw NullPointerException("Missing required view with ID: " + buttonsLayer.resources.getResourceName(R.id.iv_cam))
        val ivFlash = a_2.M(R.id.iv_flash, buttonsLayer) as ImageView?
            ?: throw NullPointerException("Missing required view with ID: " + buttonsLayer.resources.getResourceName(R.id.iv_flash))
        val ivHide = a_2.M(R.id.iv_hide, buttonsLayer) as ImageView?
            ?: throw NullPointerException("Missing required view with ID: " + buttonsLayer.resources.getResourceName(R.id.iv_hide))
        val ivProfile = a_2.M(R.id.iv_profile, buttonsLayer) as ImageView?
            ?: throw NullPointerException("Missing required view with ID: " + buttonsLayer.resources.getResourceName(R.id.iv_profile))
        if ((a_2.M(R.id.iv_ptt, buttonsLayer) as ImageView?) == null) {
            throw NullPointerException("Missing required view with ID: " + buttonsLayer.resources.getResourceName(R.id.iv_ptt))
        }
        val ivRec = a_2.M(R.id.iv_rec, buttonsLayer) as ImageView?
            ?: throw NullPointerException("Missing required view with ID: " + buttonsLayer.resources.getResourceName(R.id.iv_rec))
        val ivSelectCamera = a_2.M(R.id.iv_select_camera, buttonsLayer) as ImageView?
            ?: throw NullPointerException("Missing required view with ID: " + buttonsLayer.resources.getResourceName(R.id.iv_select_camera))
        val ivSettings = a_2.M(R.id.iv_settings, buttonsLayer) as ImageView?
            ?: throw NullPointerException("Missing required view with ID: " + buttonsLayer.resources.getResourceName(R.id.iv_settings))
        // ll and sw_down are the only lookups with no null check; a missing ll reaches BootBinding
        // as null, and the sw_down result is not stored.
        val ll = a_2.M(R.id.ll, buttonsLayer) as LinearLayout?
        a_2.M(R.id.sw_down, buttonsLayer) as HorizontalScrollView?
        val buttonsBinding = BootBinding(buttonsLayer as ConstraintLayout, ivCam, ivFlash, ivHide, ivProfile,
            ivRec, ivSelectCamera, ivSettings, ll)

        val iconStatus = a_2.M(R.id.icon_status, view) as ImageView?
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.icon_status))
        val ivClose = a_2.M(R.id.iv_close, view) as ImageView?
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.iv_close))
        val pnlFlash = a_2.M(R.id.pnlFlash, view) as FrameLayout?
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.pnlFlash))
        val previewLayout = a_2.M(R.id.previewLayout, view) as FrameLayout?
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.previewLayout))
        val screenShare = a_2.M(R.id.screen_share, view) as TextView?
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.screen_share))
        val tvFps = a_2.M(R.id.tv_fps, view) as TextView?
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.tv_fps))
        val tvLabel = a_2.M(R.id.tv_label, view) as TextView?
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.tv_label))
        val tvMohocStatus = a_2.M(R.id.tv_mohoc_status, view) as TextView?
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.tv_mohoc_status))

        // The layout's root must be a ConstraintLayout, otherwise this cast throws.
        val root = view as ConstraintLayout
        binding = FieldSectionBinding(root, buttonsBinding, iconStatus, ivClose, pnlFlash, previewLayout,
            screenShare, tvFps, tvLabel, tvMohocStatus)

        return root
    }

    /**
     * Runs after onCreateView, so binding is non-null here. Each button gets a
     * RecordingButtonListener with its own integer code, 0 to 7, and that code selects the action
     * inside the listener.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (savedInstanceState != null) {
            wasStateRestored = true
        }
        val viewModel = this.viewModel
        // The view model flag is always set, but the preferences call runs only when preferences
        // is non-null.
        viewModel.encoderVideoFragmentEntered = true
        if (viewModel.preferences != null) {
            viewModel.preferences.setEncoderVideoRecordFragmentEntered()
        }
        isViewAttached = true
        mResult = i_2(encoderActivity)
        mFepuMessageHandler = FepuMessageHandler(encoderActivity)

        ((binding!!.bottomSection as BootBinding).camera as ImageView).setOnClickListener(RecordingButtonListener(this, 2))
        ((binding!!.bottomSection as BootBinding).flash as ImageView).setOnClickListener(RecordingButtonListener(this, 5))
        ((binding!!.bottomSection as BootBinding).hide as ImageView).setOnClickListener(RecordingButtonListener(this, 3))
        ((binding!!.bottomSection as BootBinding).profile as ImageView).setOnClickListener(RecordingButtonListener(this, 7))
        ((binding!!.bottomSection as BootBinding).rec as ImageView).setOnClickListener(RecordingButtonListener(this, 4))
        ((binding!!.bottomSection as BootBinding).selectCamera as ImageView).setOnClickListener(RecordingButtonListener(this, 6))
        ((binding!!.bottomSection as BootBinding).settings as ImageView).setOnClickListener(RecordingButtonListener(this, 0))

        // When this check is false, the switch becomes INVISIBLE, which keeps its space in the
        // layout. It still gets its listener below.
        if (!androidx.customview.widget.a_2.u()) {
            (binding!!.fieldSwitch as ImageView).visibility = View.INVISIBLE
        }

        (binding!!.fieldSwitch as ImageView).setOnClickListener(RecordingButtonListener(this, 1))
        // Makes this fragment the activity's back handler.
        encoderActivity.backHandler = this

        val s = EncoderSettings.getSingletonObject()

        // Get preview layout
        val previewLayout = binding!!.midSection as FrameLayout

        val encoderActivity2 = encoderActivity
        val encoderViewModel = viewModel
        val encoderActivity3 = encoderActivity

        val windowManager = encoderActivity.windowManager
        // The !! throws if the view model has no camera holder yet, and then encoderCameraManager
        // stays uninitialized.
        val cameraHolder = viewModel.cameraHolder!!

        // encoderCameraManager is lateinit; every later use in this class depends on this line
        // having run.
        encoderCameraManager = CameraController(encoderActivity3, encoderActivity2, windowManager, previewLayout, s, encoderViewModel, cameraHolder)
    }

    override fun onStart() {
        super.onStart()
        // Started again (back from the background): the camera may start again
        mAutostart = true
        // backgroundService is only non-null while the background connection is bound.
        val serviceController = backgroundService as ServiceController?

        var isRunning = false
        serviceController?.let {
            // encoderRunning is read while holding the controller's lock. Any other code that
            // writes it under the same lock cannot interleave with this read.
            synchronized(it) { isRunning = it.service.encoderRunning }
        }

        // A running background encoder is stopped, unbound and its service stopped, so the encoder
        // is not also running in the background. Only when no such encoder runs does a restored
        // state start the service.
        if (serviceController != null && isRunning) {
            serviceController.stop()
            activity?.unbindService(backgroundConnection)
            activity?.stopService(Intent(activity, BackgroundService::class.java))
        } else if (wasStateRestored) {
            startBackgroundService()
        }

        requireActivity().registerReceiver(screenDataReceiver, IntentFilter("ScreenData"))
        mReceiverRegistered = true
        // Despite its field name, this receiver is registered for the KEY_EVENT broadcast action.
        requireActivity().registerReceiver(wifiChangeReceiver, IntentFilter("android.intent.action.KEY_EVENT"))

        // Media mount and eject broadcasts carry file URIs, so without the file data scheme this
        // filter would not match them.
        requireActivity().registerReceiver(mediaReceiver, IntentFilter().apply {
            addAction(Intent.ACTION_MEDIA_MOUNTED)
            addAction(Intent.ACTION_MEDIA_EJECT)
            addDataScheme("file")
        })
        // The callback is tied to this fragment's lifecycle and kept in a field, so onStop can
        // remove it. Without that, each start and stop cycle would add another callback.
        backPressCallback = NavBackPressHandler(this, 1).also {
            requireActivity().onBackPressedDispatcher.addCallback(this, it)
        }

        mediaProjectionManager = requireActivity().getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
        // The no-media file is created only below API 29.
        if (Build.VERSION.SDK_INT < 29)
            viewModel.createNoMediaFile()

        // Runs delayed action 1 on the main thread 5 ms after onStart, once the registrations
        // above are done.
        Handler(Looper.getMainLooper()).postDelayed(FragmentDelayedAction(this, 1), 5L)
    }

    /**
     * A denied request shows a toast, clears restarting and restarts the encoder with the current
     * profile and camera ordinal. A granted result with null data does nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != REQUEST_CODE)
            return

        if (resultCode != Activity.RESULT_OK) {
            Toast.makeText(requireContext(), "User denied screen sharing permission", Toast.LENGTH_SHORT).show()
            viewModel.restarting = false
            viewModel.restartEncoder(viewModel.settings.curProfile, viewModel.currentCamera.ordinal, true, false)
            return
        }

        if (data != null) {
            if (viewModel.preferences.isRec)
                viewModel.setRecordingState(false)

            isScreenCaptureBound = true
            // The nullable cast allows an empty LiveData; the profile then falls back to 0.
            val pIndex = viewModel.profileIndexLive.value as Int?

            viewModel.settings.curProfile = pIndex ?: 0
            // The camera and the stream are stopped before the capture service is bound, so the
            // two sources do not both feed the encoder.
            encoderCameraManager.stopActive()

            viewModel.encoderManager.stopStreaming(true, true)

            // The capture intent carries the current profile's res value in the extra "res".
            val res = ScreenCaptureService.createIntent(requireContext(), resultCode, data).also {
                it.putExtra("res",
                    viewModel.settings.profile.res)
            }

            binding!!.bottomTitle.visibility = View.VISIBLE
            activity?.bindService(res, screenCaptureConnection, Context.BIND_AUTO_CREATE)
            // Delayed action 0 runs 500 ms after the bind request.
            Handler(Looper.getMainLooper()).postDelayed(FragmentDelayedAction(this, 0), 500)
        }
    }

    /**
     * Starts the preview at most once per 500 ms, measured from
     * encoderCameraManager.lastUpdateTime. For example, with lastUpdateTime 1000 and now 1300, the
     * gap is 300, so delayed action 5 is posted to try again 500 ms later. isRestart true skips
     * stopActive before the switch.
     */
    fun startCamera(isRestart: Boolean) {

        if (isScreenCaptureBound)
            binding!!.bottomTitle.visibility = View.VISIBLE

        // mAutostart is false from onStop to the next onStart, so start requests while stopped
        // return here.
        if (!mAutostart) return

        // Date().time is wall-clock milliseconds, the same unit as the 500 ms gap below.
        val currentTimeMillis = Date().time
        if (currentTimeMillis - encoderCameraManager.lastUpdateTime >= 500) {
            viewModel.restartRequestedLive.postValue(false)

            if (!isRestart)
                encoderCameraManager.stopActive()

            encoderCameraManager.settings = viewModel.settings
            encoderCameraManager.switchCameraIfAvailable()

            // Delayed action 7 is posted to the UI thread, so this method may also be called from
            // other threads.
            encoderActivity.runOnUiThread(FragmentDelayedAction(this, 7))

            isCameraStarted = true
            viewModel.defaultCameraPending = true

            // For an RTSP camera, firstFrameReceived starts false and waits for a frame; every
            // other camera counts as already having one.
            if (viewModel.isRtspCamera()) {
                viewModel.firstFrameReceived = false
            } else {
                viewModel.firstFrameReceived = true
            }
        } else {
            Handler(Looper.getMainLooper()).postDelayed(FragmentDelayedAction(this, 5), 500)
        }
    }

    /**
     * mAutostart is cleared first so that startCamera calls made during teardown return at once.
     * The timers, the frame processor, the preview host and every LiveData observer are released
     * before the encoder itself is stopped.
     */
    override fun onStop() {
        mAutostart = false
        val vm = viewModel
        vm.gpsHelper.clearGPSTimer()
        val timer = vm.statusTimer
        if (timer != null) {
            timer.cancel()
            vm.statusTimer = null
        }
        val processor = vm.frameProcessor
        if (processor != null) {
            processor.running = false
            processor.frameFeeder.running = false
            vm.frameProcessor = null
        }
        viewModel.videoRecorder?.previewHost = null

        if (androidx.customview.widget.a_2.w())
            requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR
        viewModel.let {
            it.scanResultsLive.removeObservers(this)
            it.restartRequestedLive.removeObservers(this)
            it.focusModeLive.removeObservers(this)
            it.torchModeLive.removeObservers(this)
            it.unusedEventLive.removeObservers(this)
            it.recordingLive.removeObservers(this)
            it.viewerConnectedLive.removeObservers(this)
            it.connectionStatusLive.removeObservers(this)
            it.liveVideoLive.removeObservers(this)
            it.errorLive.removeObservers(this)
            it.connectionStateLive.removeObservers(this)
            // Posting null means a LiveData observer added later does not receive a stale
            // connection state.
            it.connectionStateLive.postValue(null)
            it.restartFromTimerLive.removeObservers(this)
            it.firstFrameLive.removeObservers(this)
            it.startedLive.removeObservers(this)
            it.bitmapErrorLive.removeObservers(this)
            it.cameraIndexLive.removeObservers(this)
        }

        // Start time of the teardown, used below to work out how long to sleep.
        val j = System.currentTimeMillis()
        // Muxing and archiving are stopped only when recordings are enabled in the pending
        // settings and the isRec preference is set.
        if (viewModel.pendingSettings.enableRecordings && viewModel.preferences.isRec) {
            val encoderManager = viewModel.encoderManager
            encoderManager.recorder?.stopMuxing()
            encoderManager.recorder?.stopArchive()
        }

        // Audio capture is stopped for live audio or a USB camera, and the field is cleared so the
        // next start creates a new one.
        if (viewModel.pendingSettings.liveAudio || viewModel.settings.currentCamera == CameraId.USBCamera) {
            val encoderManager = viewModel.encoderManager
            val audioCapture = encoderManager.audioCapture
            if (audioCapture != null) {
                audioCapture.stop()
                encoderManager.audioCapture = null
            }
        }
        // Give the encoder at least 700 ms to finish before a configuration change recreates the fragment
        if (encoderActivity.isChangingConfigurations) {
            // k is the time spent so far; the thread sleeps for the rest of the 700 ms. For
            // example, 250 ms spent gives a 450 ms sleep. This sleep blocks the calling thread,
            // which is the main thread in onStop.
            val k = System.currentTimeMillis() - j
            if (k < 700) {
                try {
                    Thread.sleep((700 - k))
                } catch (ignored: Exception) {}
            }
        }
        // A real stop ends streaming and disconnects the view model. A configuration change stops
        // only the camera, so the connection is kept.
        if (!encoderActivity.isChangingConfigurations) {
            encoderCameraManager.stopActive()
            viewModel.encoderManager.stopStreaming(false, true)
            viewModel.disconnect()
        } else {
            encoderCameraManager.stopActive()
        }
        // The screen is allowed to turn off again.
        encoderActivity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        requireActivity().unregisterReceiver(wifiChangeReceiver)
        requireActivity().unregisterReceiver(mediaReceiver)
        // Removes the callback added in onStart, and the field is cleared so a later stop does not
        // remove it twice.
        backPressCallback?.remove()
        backPressCallback = null
        super.onStop()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * While the view is attached, screen capture is stopped, scan results are emptied when the
     * check passes, and screenDataReceiver is unregistered if onStart registered it.
     */
    override fun onDestroy() {
        if (isViewAttached) {
            isViewAttached = false
            stopScreenCapture()

            if (androidx.customview.widget.a_2.w()) {
                viewModel.scanResultsLive.postValue(emptyList<Any>())
                viewModel.scanResultsPosted = false
            }

            if (mReceiverRegistered) {
                requireActivity().unregisterReceiver(screenDataReceiver)
            }

            if (this::screenBinder.isInitialized && isScreenCaptureBound) {
                activity?.unbindService(screenCaptureConnection)
            }
        }
        super.onDestroy()
    }

    /**
     * While screen capture is bound, the given status is replaced: Connected if either the wifi or
     * the source flag is set, otherwise Disconnected. The label is cleared first, so statuses
     * without a branch leave it empty.
     */
    fun updateConnectionStatus(status: ConnectionStatus) {
        var currentStatus: EnumConnectionStatus = status.status
        if (isScreenCaptureBound) {
            if (!isWifiConnected && !isSourceConnected) {
                currentStatus = EnumConnectionStatus.Disconnected
            } else currentStatus = EnumConnectionStatus.Connected
        }

        (binding!!.topSection as TextView).text = ""

        when (currentStatus) {
            EnumConnectionStatus.Connected -> {
                (binding!!.topSection as TextView).text = String.format(getString(R.string.connectedlabel),
                    viewModel.settings.width, viewModel.settings.height,
                    viewModel.settings.fps, viewModel.settings.kbps)

                // viewerConnectedLive must hold a value here, because the cast to Boolean fails on
                // null.
                if (viewModel.viewerConnectedLive.value as Boolean) {
                    (binding!!.fieldImage as ImageView).setImageResource(R.drawable.ic_stream_online)
                } else {
                    (binding!!.fieldImage as ImageView).setImageResource(R.drawable.ic_stream_dropped)
                }
                return
            }
            EnumConnectionStatus.Disconnected -> {
                (binding!!.fieldImage as ImageView).setImageResource(R.drawable.ic_stream_offline)
                (binding!!.topSection as TextView).text = getString(R.string.disconnected)
                return
            }
            // The connecting animation starts only when the icon is not already an
            // AnimationDrawable, so repeated updates do not restart it. Both connecting states
            // then fall through to the Try_to_connect label.
            EnumConnectionStatus.Connecting -> if ((binding!!.fieldImage as ImageView).drawable !is AnimationDrawable) {
                (binding!!.fieldImage as ImageView).setImageResource(R.drawable.ic_stream_connecting)
                ((binding!!.fieldImage as ImageView).drawable as AnimationDrawable).start()
            }
            EnumConnectionStatus.ConnectingIN -> if ((binding!!.fieldImage as ImageView).drawable !is AnimationDrawable) {
                (binding!!.fieldImage as ImageView).setImageResource(R.drawable.ic_stream_connecting)
                ((binding!!.fieldImage as ImageView).drawable as AnimationDrawable).start()
            }
            else -> return
        }
        (binding!!.topSection as TextView).text = requireActivity().getString(R.string.Try_to_connect)
    }

    /**
     * Implements the callback by disconnecting the view model.
     */
    override fun stopRecording() {
        viewModel.disconnect()
    }

    /**
     * The three receivers share one class and differ only by their integer code, which picks the
     * behavior inside that class.
     */
    val wifiChangeReceiver = EncoderBroadcastReceiver(this, 0)
    val screenDataReceiver = EncoderBroadcastReceiver(this, 1)

    val mediaReceiver = EncoderBroadcastReceiver(this, 2)

    val screenCaptureConnection = FragmentServiceConnection(this, 1)

    var mToast: Toast? = null
    /**
     * Any toast still showing is cancelled first, so quick repeated calls replace each other
     * instead of queuing.
     */
    fun showToast(context: Context, resId: Int) {
        mToast?.cancel()
        mToast = Toast.makeText(context, resId, Toast.LENGTH_SHORT)
        mToast?.show()
    }

    /**
     * Does nothing unless capture is bound. The flag is cleared first, so a second call returns at
     * once. The capture is stopped and unbound only if screenBinder was ever set. The encoder then
     * restarts with the current profile and camera ordinal.
     */
    fun stopScreenCapture() {
        if(!isScreenCaptureBound)return
        isScreenCaptureBound = false
        binding!!.bottomTitle.visibility = View.GONE
        viewModel.restarting = false
        if (this::screenBinder.isInitialized) {
            screenBinder.stopCapture()
        }
        if (this::screenBinder.isInitialized) {
            activity?.unbindService(screenCaptureConnection)
        }
        viewModel.restartEncoder(viewModel.settings.curProfile, viewModel.currentCamera.ordinal, true, false)
    }

    /**
     * Starts the camera preview again.
     */
    fun reload() {
        startCamera(false)
    }

    fun nextRtspSource(){
        if (mohocSourceIndex == mohocSources.size){
            mohocSources.clear()
            viewModel.scanResultsLive.postValue(emptyList<Any>())
            return
        }

        (viewModel.settings.rtspSources[0] as RTSPServer).ismohoc = true
        (viewModel.settings.rtspSources[0] as RTSPServer).address = "rtsp://" + (mohocSources[mohocSourceIndex].first as String) + "/live"
        viewModel.switchCamera(CameraId.RTSPCamera1)
        viewModel.saveSettings(false)

        mohocSourceIndex++
    }

    companion object {
        const val DEFAULT_STATE = 0
    }
}
