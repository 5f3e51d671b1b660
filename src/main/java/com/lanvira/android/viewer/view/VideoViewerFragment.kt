/*
 * Shows a camera stream in a fragment by decoding video onto a SurfaceView through a MediaCodec,
 * and surrounds it with PTZ, preset, mute and VCR playback controls. onCreateView builds the view
 * binding by hand. onViewCreated replaces the view model's decoder helper, registers a key-event
 * receiver and wires every button to a numbered click listener. onStart attaches observers to the
 * view model's LiveData and subscribes the stream, and onStop undoes both. The fullscreen flag is
 * state shared across methods: applyPlaybackStatus does nothing while it is set, so
 * updateSurfaceState orders its writes around that check.
 */
package com.lanvira.android.viewer.view

import android.app.AlertDialog
import android.content.IntentFilter
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Point
import android.media.MediaCodec
import android.media.MediaFormat
import android.os.Bundle
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.PopupMenu
import android.widget.ScrollView
import android.widget.TextView

import androidx.appcompat.app.c0_2
import androidx.constraintlayout.widget.ConstraintLayout

import com.google.gson.Gson
import com.lanvira.android.combined.model.CCSMessage
import com.lanvira.android.combined.model.MessagesConstants
import com.lanvira.android.viewer.R
import com.lanvira.android.viewer.model.fepuRequests.FEPUPlaybackEventRequest

import app.ui.binding.SettingsBinding
import app.ui.binding.ViewerBinding

import app.encoder.ui.EncoderVideoRecordCallbacks

import java.nio.charset.Charset

import kotlin.math.min
import kotlin.math.round

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.joda.time.DateTime

import playback.DecoderState
import playback.UserPermission
import playback.VideoDecoder

import app.viewer.ui.BaseViewerFragment
import app.viewer.ui.PresetDialogMenuListener
import app.viewer.ui.PresetMenuClickListener
import app.viewer.ui.PtzGestureListener
import app.viewer.ui.VideoTouchListener
import app.viewer.ui.ViewerClickListener
import app.viewer.ui.ViewerUpdateObserver

/**
 * Implements SurfaceHolder.Callback so that surfaceCreated below can bind a decoder to the surface
 * once it exists.
 */
class VideoViewerFragment : BaseViewerFragment(), EncoderVideoRecordCallbacks,
    SurfaceHolder.Callback {

    /**
     * Rebuilt against the current surfaceView each time updateSurfaceState leaves fullscreen;
     * gestureDetector wraps this listener.
     */
    @JvmField
    var ptzListener: PtzGestureListener? = null
    @JvmField
    var gestureDetector: GestureDetector? = null


    /**
     * One shared instance, so updateSurfaceState can reattach the same touch listener to the
     * surface when leaving fullscreen. The zoom buttons get their own instances with codes 1 and 2
     * in onViewCreated.
     */
    @JvmField
    val   ptzTouchListener = VideoTouchListener(this, 0)
    /**
     * These observers are held as fields, unlike the ones created inline in onStart, so onStop can
     * remove exactly these instances with removeObserver; the inline ones are removed with
     * removeObservers on the owner. This one is registered on subscribedState.
     */
    val stateObserver =ViewerUpdateObserver(this, 0)
    /**
     * Registered on permissions in onStart.
     */
    val permissionObserver = ViewerUpdateObserver(this, 1)
    /**
     * Registered on streamMode in onStart.
     */
    val statusObserver=  ViewerUpdateObserver(this, 2)
    /**
     * Registered on ptzBusy in onStart.
     */
    val playbackObserver=  ViewerUpdateObserver(this, 3)
    /**
     * Registered on paramSetReady in onStart.
     */
    val muteObserver=   ViewerUpdateObserver(this, 4)
    /**
     * Registered for the KEY_EVENT intent action in onViewCreated and unregistered in onDestroy;
     * the two calls must stay paired.
     */
    val keyEventReceiver = c0_2(4, this)
    /**
     * Filled in onCreateView. Every later method dereferences it with !!, so none of them may run
     * before the view is created.
     */
    @JvmField
    var binding: ViewerBinding? = null
    /**
     * updateSurfaceState and resizeVideoView check isInitialized, and they return or skip the
     * surface work until this is assigned.
     */
    lateinit var surfaceView: SurfaceView
    // The surface replaced by the latest rebuild, removed once the new one shows a frame
    @JvmField
    var secondSurfaceView: SurfaceView? = null
    /**
     * Set to true for the live and play statuses and to false for pause, all in
     * applyPlaybackStatus.
     */
    @JvmField
    var playing = true
    companion object {
        const val INITIAL_STATE = 0
    }
    /**
     * Set in onStart to the start of the current local day in milliseconds, using Joda DateTime.
     */
    @JvmField
    var startTime = 0L
    @JvmField
    var alertDialog: AlertDialog? = null
    @JvmField
    var lastUpdateTime = 0L
    @JvmField
    var touchStartX = 0f
    @JvmField
    var touchStartY = 0f
    /**
     * While this is true, applyPlaybackStatus returns at once. updateSurfaceState is the only
     * method here that changes it.
     */
    @JvmField
    var fullscreen = false
    /**
     * Holds the ptzEnabled value saved by setPlaybackState. The same value is passed to
     * schedulePtzTimeout there and to cancelPtzTimer in onStop.
     */
    @JvmField
    var mutedState = false
    @JvmField
    var flag = false
    @JvmField
    var adapter: ArrayAdapter<*>? = null
    @JvmField
    var listView: ListView? = null
   @JvmField
   var fadeAnimation2 : AlphaAnimation? = null
    /**
     * Replaced by each startBlinking call. applyPlaybackStatus cancels the current one for the
     * live and unsupported statuses.
     */
    var blinkAnimation : AlphaAnimation? = null

    /**
     * Fades modeimage and vcrspeed from opaque to transparent over 800 ms and back again,
     * repeating forever, so one full blink takes 1.6 s. Both views share the same animation
     * object.
     */
    fun startBlinking() {
        val alphaAnimation = AlphaAnimation(1.0f, 0f)
        blinkAnimation= alphaAnimation
        alphaAnimation.duration = 800
        alphaAnimation.interpolator = LinearInterpolator()
        alphaAnimation.repeatCount = Animation.INFINITE
        alphaAnimation.repeatMode = Animation.REVERSE
        binding!!.modeimage.startAnimation(blinkAnimation)
        binding!!.vcrspeed.startAnimation(blinkAnimation)
    }



    /**
     * This toggles between fullscreen and the normal layout. fullscreen is flipped at the end;
     * when leaving fullscreen it is cleared earlier so the playback status can be reapplied.
     * state == true means fullscreen is being left and the menus come back.
     */
    fun updateSurfaceState() {
        if (!::surfaceView.isInitialized) return
        val state = fullscreen
        with(binding!!) {
                if(state) {
                    menubar.visibility = View.VISIBLE
                    horMenu.visibility = View.VISIBLE
                    statusLl.visibility=View.VISIBLE
                    statusPtz.visibility=View.VISIBLE
                    streamName.visibility=View.VISIBLE
                    // Turning clickability off keeps the root's click listener from onViewCreated
                    // from firing while the menus are shown; entering fullscreen turns it back on.
                    root.isClickable = false
                    fullscreen = false
                    viewModel.streamMode.value?.let      {
                        applyPlaybackStatus(it)
                    }

                    // Entering fullscreen removed the surface's touch listener. It is reattached
                    // here, together with a new gesture listener and detector bound to the current
                    // surfaceView.
                    ptzListener = PtzGestureListener(viewModel,surfaceView)
                    surfaceView.setOnTouchListener(ptzTouchListener)
                    // Clears the tap handler that was set on entering fullscreen, so touches go to
                    // the PTZ touch listener again.
                    surfaceView.setOnClickListener(null)
                    gestureDetector=  GestureDetector(requireContext(),ptzListener!!)

                }
                else{
                    menubar.visibility = View.GONE
                    horMenu.visibility = View.GONE
                    statusLl.visibility=View.GONE
                    statusPtz.visibility=View.GONE
                    streamName.visibility=View.GONE
                    zoomOut.visibility=View.GONE
                    zoomIn.visibility=View.GONE
                    videoPanel.root.visibility=View.GONE
                    root.isClickable = true
                    ivVcr.setImageResource(R.drawable.ic_vcr_off)
                    // The status applied here is always "live", whatever streamMode holds; the let
                    // only requires that streamMode has a value. fullscreen is still false at this
                    // point, so the call is not skipped.
                    viewModel.streamMode.value?.let     {
                        applyPlaybackStatus( "live")
                    }
                      surfaceView.setOnTouchListener(null)
                      // In fullscreen, a tap on the surface goes to click code 26 instead of to
                      // PTZ touch handling.
                      surfaceView.setOnClickListener(ViewerClickListener(this@VideoViewerFragment, 26))
                }
                fullscreen = !state
            }
    }
    /**
     * Rescales the video frame for the new screen size. It then shows the vertical scroller in
     * landscape and the horizontal one in portrait, the same rule onViewCreated applies at start.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        resizeVideoView()
        binding!!.let { binding->
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                binding.swDown.visibility = View.GONE
                binding.swHor.visibility = View.VISIBLE
            } else {
                binding.swDown.visibility = View.VISIBLE
                binding.swHor.visibility = View.GONE
            }
        }
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The binding is assembled by hand from explicit lookups. Any missing id aborts with a
        // NullPointerException naming the resource, so the layout and these lookups must stay in
        // step.
        val view = inflater.inflate(R.layout.fragment_viewer_video_view, container, false)

        // Looks up a required child view and fails when the layout does not contain it
        fun <T : View> findRequiredView(parent: View, id: Int): T =
            parent.findViewById<T>(id)
                ?: throw NullPointerException("Missing required view with ID: " + parent.resources.getResourceName(id))

        val fpsRate = findRequiredView<TextView>(view, R.id.fpsRate)
        val horMenu = findRequiredView<LinearLayout>(view, R.id.horMenu)
        val iconStatus = findRequiredView<ImageView>(view, R.id.icon_status)
        val ivCam = findRequiredView<ImageView>(view, R.id.iv_cam)
        val ivCamHor = findRequiredView<ImageView>(view, R.id.iv_cam_hor)
        val ivCameras = findRequiredView<ImageView>(view, R.id.iv_cameras)
        val ivCamerasHor = findRequiredView<ImageView>(view, R.id.iv_cameras_hor)
        val ivFull = findRequiredView<ImageView>(view, R.id.iv_full)
        val ivFullHor = findRequiredView<ImageView>(view, R.id.iv_full_hor)
        val ivMore = findRequiredView<ImageView>(view, R.id.iv_more)
        val ivMoreHor = findRequiredView<ImageView>(view, R.id.iv_more_hor)
        val ivMute = findRequiredView<ImageView>(view, R.id.iv_mute)
        val ivMuteHor = findRequiredView<ImageView>(view, R.id.iv_mute_hor)
        val ivPresets = findRequiredView<ImageView>(view, R.id.iv_presets)
        val ivPresetsHor = findRequiredView<ImageView>(view, R.id.iv_presets_hor)
        val ivProfiles = findRequiredView<ImageView>(view, R.id.iv_profiles)
        val ivProfilesHor = findRequiredView<ImageView>(view, R.id.iv_profiles_hor)
        // The result is discarded: this lookup only asserts that iv_ptt exists in the layout, and
        // the two ptzstatus_text lookups below do the same.
        findRequiredView<ImageView>(view, R.id.iv_ptt)
        val ivPtztimer = findRequiredView<ImageView>(view, R.id.iv_ptztimer)
        val ivPtztimerHor = findRequiredView<ImageView>(view, R.id.iv_ptztimer_hor)
        val ivSettings = findRequiredView<ImageView>(view, R.id.iv_settings)
        val ivSettingsHor = findRequiredView<ImageView>(view, R.id.iv_settings_hor)
        val ivVcr = findRequiredView<ImageView>(view, R.id.iv_vcr)
        val ivVcrHor = findRequiredView<ImageView>(view, R.id.iv_vcr_hor)
        val kbpsTv = findRequiredView<TextView>(view, R.id.kbps_tv)
        val menubar = findRequiredView<LinearLayout>(view, R.id.menubar)
        val modeimage = findRequiredView<ImageView>(view, R.id.modeimage)
        // The inflated root must itself be a ConstraintLayout, or this cast throws.
        val root = view as ConstraintLayout
        val pnlFlash = findRequiredView<FrameLayout>(view, R.id.pnlFlash)
        val profileTv = findRequiredView<TextView>(view, R.id.profile_tv)
        findRequiredView<TextView>(view, R.id.ptzstatus_text)
        findRequiredView<TextView>(view, R.id.ptzstatus_text_hor)
        val statusLl = findRequiredView<LinearLayout>(view, R.id.status_ll)
        val statusPtz = findRequiredView<LinearLayout>(view, R.id.status_ptz)
        val statusPtzHor = findRequiredView<LinearLayout>(view, R.id.status_ptz_hor)
        val statusText = findRequiredView<TextView>(view, R.id.status_text)
        val streamName = findRequiredView<LinearLayout>(view, R.id.stream_name)
        val streamNameTv = findRequiredView<TextView>(view, R.id.stream_name_tv)
        val swDown = findRequiredView<HorizontalScrollView>(view, R.id.sw_down)
        val swHor = findRequiredView<ScrollView>(view, R.id.sw_hor)
        val vcrspeed = findRequiredView<TextView>(view, R.id.vcrspeed)
        // The five playback buttons are looked up inside the video_panel view, not the fragment
        // root, and are wrapped in their own SettingsBinding.
        val panel = findRequiredView<View>(view, R.id.video_panel)
        val btnFf = findRequiredView<ImageView>(panel, R.id.btn_ff)
        val btnLive = findRequiredView<ImageView>(panel, R.id.btn_live)
        val btnPlay = findRequiredView<ImageView>(panel, R.id.btn_play)
        val btnRecorddate = findRequiredView<ImageView>(panel, R.id.btn_recorddate)
        val btnRewind = findRequiredView<ImageView>(panel, R.id.btn_rewind)
        val panelRoot = panel as ConstraintLayout
        val panelBinding = SettingsBinding(
            panelRoot,
            btnFf,
            btnLive,
            btnPlay,
            btnRecorddate,
            btnRewind,
            panelRoot,
            4
        )
        val videoviewlayout = findRequiredView<FrameLayout>(view, R.id.videoviewlayout)
        val zoomIn = findRequiredView<ImageView>(view, R.id.zoomIn)
        val zoomOut = findRequiredView<ImageView>(view, R.id.zoomOut)
        // The argument order must match the ViewerBinding constructor exactly. Many arguments
        // share a view type, so a swap would still compile.
        binding = ViewerBinding(
            root,
            fpsRate,
            horMenu,
            iconStatus,
            ivCam,
            ivCamHor,
            ivCameras,
            ivCamerasHor,
            ivFull,
            ivFullHor,
            ivMore,
            ivMoreHor,
            ivMute,
            ivMuteHor,
            ivPresets,
            ivPresetsHor,
            ivProfiles,
            ivProfilesHor,
            ivPtztimer,
            ivPtztimerHor,
            ivSettings,
            ivSettingsHor,
            ivVcr,
            ivVcrHor,
            kbpsTv,
            menubar,
            modeimage,
            pnlFlash,
            profileTv,
            statusLl,
            statusPtz,
            statusPtzHor,
            statusText,
            streamName,
            streamNameTv,
            swDown,
            swHor,
            vcrspeed,
            panelBinding,
            videoviewlayout,
            zoomIn,
            zoomOut
        )
        return view

    }

    /**
     * Clears the subscription flag and the stream identity in the view model. It then unregisters
     * the receiver from onViewCreated before the base class tears down.
     */
    override fun onDestroy() {
        viewModel.subscribeOnLoad = false
        viewModel.fepuId = null
        viewModel.streamId = null
        requireActivity().unregisterReceiver(keyEventReceiver)
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // Pairs with onResume, which adds the keep-screen-on flag.
        requireActivity().window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Removing every child of videoviewlayout detaches the SurfaceView, which destroys its
        // surface, so surfaceDestroyed runs for it.
        binding!!.videoviewlayout.removeAllViews()
        if (isAdded) {
            // Runs only while the fragment is added. fepuId and streamId must both be set by then,
            // because each is forced non-null.
            viewModel.session.sendPtzCommand(viewModel.fepuId!!, viewModel.streamId!!, 0, 0, 0)

        }

    }


    override fun onStart() {
        super.onStart()
        // Set here and cleared again in onStop and onDestroy.
        viewModel.subscribeOnLoad = true
        binding!!.let { binding ->
            if (viewModel.profile.showBandwidth) {
                binding.fpsRate.visibility = View.VISIBLE
                binding.kbpsTv.visibility = View.VISIBLE
                binding.profileTv.visibility = View.VISIBLE
                binding.statusText.visibility = View.VISIBLE
            } else {
                binding.fpsRate.visibility = View.GONE
                binding.kbpsTv.visibility = View.GONE
                binding.profileTv.visibility = View.GONE
                binding.statusText.visibility = View.GONE
            }
        }
        startTime = DateTime().withTimeAtStartOfDay().millis
        with(viewModel) {
            // Observers are bound with this fragment as lifecycle owner. The five field observers
            // are removed one by one in onStop, and the inline ones are removed by owner.
            subscribedState.observe(this@VideoViewerFragment, stateObserver)
            paramSetReady.observe(this@VideoViewerFragment, muteObserver)
            streamMode.observe(this@VideoViewerFragment, statusObserver)
            ptzBusy.observe(this@VideoViewerFragment, playbackObserver)
            permissions.observe(this@VideoViewerFragment, permissionObserver)
            durationLive.observe(this@VideoViewerFragment, ViewerUpdateObserver(this@VideoViewerFragment, 5))
            isMobileDevice.observe(this@VideoViewerFragment, ViewerUpdateObserver(this@VideoViewerFragment, 7))
            opusAudio.observe(this@VideoViewerFragment, ViewerUpdateObserver(this@VideoViewerFragment, 8))
            loading.observe(this@VideoViewerFragment, ViewerUpdateObserver(this@VideoViewerFragment, 9))
            presetList.observe(this@VideoViewerFragment, ViewerUpdateObserver(this@VideoViewerFragment, 10))
            // subscribeStream is called before the event-playback request below is queued.
            subscribeStream()
            // A pending event selection, meaning anything but -1, becomes one EVENT_PLAYBACK
            // message: the request is serialized with Gson, and its bytes and length are packed
            // into a CCSMessage. Resetting the index to -1 afterwards keeps a later onStart from
            // sending it again.
            if (selectedEventIndex != -1) {
                val request = FEPUPlaybackEventRequest(fepuId!!, streamId!!, selectedEventIndex)
                val json = Gson().toJson(request)
                val message = CCSMessage(
                    androidx.customview.widget.a_2.s(MessagesConstants.EVENT_PLAYBACK.toShort()),
                    androidx.customview.widget.a_2.p(json.length),
                    json.toByteArray(Charset.defaultCharset()),
                    json.length
                )
                session.enqueueMessage(message.toByteArray())
                selectedEventIndex = -1
            }
            ptzEnabled.observe(this@VideoViewerFragment, ViewerUpdateObserver(this@VideoViewerFragment, 11))
            bitrateKbps.observe(this@VideoViewerFragment, ViewerUpdateObserver(this@VideoViewerFragment, 12))
            connectedState.observe(this@VideoViewerFragment, ViewerUpdateObserver(this@VideoViewerFragment, 13))
            framesPerSecond.observe(this@VideoViewerFragment, ViewerUpdateObserver(this@VideoViewerFragment, 14))
            statusText.observe(this@VideoViewerFragment, ViewerUpdateObserver(this@VideoViewerFragment, 15))
            streamTitle.observe(this@VideoViewerFragment, ViewerUpdateObserver(this@VideoViewerFragment, 6))
        }
    }

    /**
     * Undoes onStart: the subscription and the observers are dropped, and several LiveData values
     * are reset with postValue, so the next onStart begins from empty presets and false flags. The
     * text views are cleared even when the fragment is no longer added.
     */
    override fun onStop() {
        super.onStop()
        if (isAdded) {
            viewModel.subscribeOnLoad = false
            // Uses the ptzEnabled value that setPlaybackState saved.
            viewModel.cancelPtzTimer(mutedState)
            viewModel.saveServers()
            with(viewModel) {
                paramSetReady.removeObserver(muteObserver)
                unsubscribeStream()
                durationLive.removeObservers(this@VideoViewerFragment)
                streamMode.removeObserver(statusObserver)
                ptzBusy.removeObserver(playbackObserver)
                permissions.removeObserver(permissionObserver)
                presetList.removeObservers(this@VideoViewerFragment)
                // Posted after this fragment's preset observers are removed, so this fragment no
                // longer observes presetList when the empty list is delivered.
                presetList.postValue(emptyList())
                bitrateKbps.removeObservers(this@VideoViewerFragment)
                loading.removeObservers(this@VideoViewerFragment)
                connectedState.removeObservers(this@VideoViewerFragment)
                framesPerSecond.removeObservers(this@VideoViewerFragment)
                recordingsList.removeObservers(this@VideoViewerFragment)
                durationLive.postValue(false)
                paramSetReady.postValue(false)
                subscribedState.removeObserver(stateObserver)
                ptzEnabled.postValue(false)
                ptzEnabled.removeObservers(this@VideoViewerFragment)
                opusAudio.removeObservers(this@VideoViewerFragment)
                streamTitle.removeObservers(this@VideoViewerFragment)
                isMobileDevice.removeObservers(this@VideoViewerFragment)
                statusText.removeObservers(this@VideoViewerFragment)
            }
        }
        binding!!.let { binding->
            binding.profileTv.text = ""
            binding.statusText.text = ""
            binding.fpsRate.text = ""
            binding.kbpsTv.text = ""


        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Any previous decoder helper is stopped before a new VideoDecoder replaces it, so the
        // view model holds only the new one.
        viewModel.videoHelper?.stop()
        viewModel.videoHelper = VideoDecoder(viewModel)
        // Paired with unregisterReceiver in onDestroy.
        requireActivity().registerReceiver(
            keyEventReceiver,
            IntentFilter("android.intent.action.KEY_EVENT")
        )

        binding!!.let { binding ->

            if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                binding.swDown.visibility = View.GONE
                binding.swHor.visibility = View.VISIBLE
            } else {
                binding.swDown.visibility = View.VISIBLE
                binding.swHor.visibility = View.GONE
            }
            // The VCR buttons and the playback panel start hidden. updatePlaybackControls shows
            // the buttons once permissions and stream mode allow it.
            binding.ivVcr.visibility = View.GONE
            binding.ivVcrHor.visibility = View.GONE
            binding.videoPanel.root.visibility =View.GONE
            binding.muteButton.setImageResource(R.drawable.ic_unmute)
            binding.ivMuteHor.setImageResource(R.drawable.ic_unmute)
            // Each click target gets its own ViewerClickListener code. Across this file, codes 0
            // to 26 are each used once, with 26 being the fullscreen surface tap in
            // updateSurfaceState.
            binding.muteButton.setOnClickListener(ViewerClickListener(this,  0))
            binding.ivMuteHor.setOnClickListener(ViewerClickListener(this, 11))
            binding.ivFull.setOnClickListener(ViewerClickListener(this,20))
            binding.ivFullHor.setOnClickListener(ViewerClickListener(this,21))
            binding.root.setOnClickListener(ViewerClickListener(this,22))
                // The zoom buttons use VideoTouchListener codes 1 and 2; code 0 is the shared
                // ptzTouchListener field.
                binding.zoomIn.setOnTouchListener(VideoTouchListener(this, 1))
                binding.zoomOut.setOnTouchListener(VideoTouchListener(this, 2))
            binding.ivCameras.setOnClickListener(ViewerClickListener(this, 23))
            binding.ivCamerasHor.setOnClickListener(ViewerClickListener(this, 24))
            binding.ivProfiles.setOnClickListener(ViewerClickListener(this, 25))
            binding.ivProfilesHor.setOnClickListener(ViewerClickListener(this, 1))
            binding.ivPtztimer.setOnClickListener(ViewerClickListener(this, 2))
            binding.ivPtztimerHor.setOnClickListener(ViewerClickListener(this, 3))
            binding.ivPresets.setOnClickListener(ViewerClickListener(this, 4))
            binding.ivPresetsHor.setOnClickListener(ViewerClickListener(this, 5))
            binding.ivVcr.setOnClickListener(ViewerClickListener (this, 6))
            binding.ivVcrHor.setOnClickListener(ViewerClickListener (this,7))
            binding.videoPanel.iconSettings.setOnClickListener(ViewerClickListener(this,8))
            binding.ivCam.setOnClickListener(ViewerClickListener(this,9))
            binding.ivCamHor.setOnClickListener(ViewerClickListener(this,10))
            (binding.videoPanel.logo as ImageView).setOnClickListener(ViewerClickListener(this,12))
            binding.videoPanel.iconBack.setOnClickListener(ViewerClickListener(this,13))
            binding.videoPanel.iconEncoderFilter.setOnClickListener(ViewerClickListener(this,14))
            binding.videoPanel.iconReset.setOnClickListener(ViewerClickListener(this,15))
            binding.ivMore.setOnClickListener(ViewerClickListener(this,16))
            binding.ivMoreHor.setOnClickListener(ViewerClickListener(this,17))
            binding.ivSettings.setOnClickListener(ViewerClickListener(this,18))
            binding.ivSettingsHor.setOnClickListener(ViewerClickListener(this,19))
        }



    }



    /**
     * Builds the preset popup anchored to ivPresets. It holds an edit item with id -1 and its own
     * listener, a home item with id 0, then one item per preset whose id is the preset index. The
     * preset whose index equals lastCameraIndex is drawn in red across its whole name.
     */
    fun  showPresetMenu(){
        val popupMenu = PopupMenu(requireContext(), binding!!.ivPresets)
        popupMenu.menu.add(0, -1, 0, getString(R.string.preset_edit)).setOnMenuItemClickListener( PresetDialogMenuListener(this))
        popupMenu.menu.add(0, 0, 0, getString(R.string.preset_home))
        viewModel.presetList.value?.forEach { preset ->
            val menuItem = preset.name
            val spannableString = SpannableString(menuItem)
            if (preset.index == viewModel.lastCameraIndex) {
                spannableString.setSpan(
                    ForegroundColorSpan(Color.RED),
                    0,
                    spannableString.length,
                    0
                )
            }
            popupMenu.menu.add(0, preset.index, 0, spannableString)
        }

        popupMenu.setOnMenuItemClickListener( PresetMenuClickListener(this, 3))
        popupMenu.show()

    }


    /**
     * Fits the video into the screen while keeping its aspect ratio: the smaller of the width and
     * height ratios scales both sides. For a 1080x1920 screen and 1920x1080 video, min(0.5625,
     * 1.78) = 0.5625 gives 1080 by 607.5. kotlin.math.round rounds halves to even, which yields
     * 608.
     */
    fun resizeVideoView() {
        binding!!.let { binding ->
            val layoutParams = binding.videoviewlayout.layoutParams as ConstraintLayout.LayoutParams
            val display = requireActivity().windowManager.defaultDisplay
            val size = Point()
            display.getSize(size)
            val scaleFactor = min(
                size.x / viewModel.videoWidth.toFloat(),
                size.y / viewModel.videoHeight.toFloat()
            )
            layoutParams.width = round(viewModel.videoWidth * scaleFactor).toInt()
            layoutParams.height = round(viewModel.videoHeight * scaleFactor).toInt()
            binding.videoviewlayout.layoutParams = layoutParams
            // Before the first surface exists, only the container is resized.
            if (::surfaceView.isInitialized) {
                surfaceView.requestLayout()
            }
        }

    }

    /**
     * The panel's own visibility is the state. If settingsText is hidden, it is shown and both VCR
     * icons switch to on, and the reverse when it is shown; the current streamMode is then
     * reapplied.
     */
    fun toggleVcrPanel() {
        binding!!.let { binding ->
            val visible = binding.videoPanel.settingsText.visibility == View.GONE
            binding.videoPanel.settingsText.visibility = if (visible) View.VISIBLE else View.GONE
            binding.ivVcr.setImageResource(if (visible) R.drawable.ic_vcr_on else R.drawable.ic_vcr_off)
            binding.ivVcrHor.setImageResource(if (visible) R.drawable.ic_vcr_on else R.drawable.ic_vcr_off)
        }
        viewModel.streamMode.value?.let {
            applyPlaybackStatus(it)
        }
    }
    @JvmField
    var pendingAutoPlay = true
    /**
     * Records the new pendingAutoPlay value and saves the current ptzEnabled value, which must be
     * non-null, into mutedState. It then marks PTZ as enabled and busy and starts the view model's
     * timeout with the saved value; onStop later cancels with the same value.
     */
    fun setPlaybackState(state: Boolean) {
        pendingAutoPlay = state
        mutedState=viewModel.ptzEnabled.value!!
        viewModel.ptzEnabled.postValue(true)
        viewModel.ptzBusy.postValue(true)
        viewModel.schedulePtzTimeout(mutedState, null)
    }

    /**
     * A decoder is created only while videoHelper has no codec, so later surfaceCreated calls
     * leave an existing codec alone. The codec is configured with this holder's surface before
     * start, as MediaCodec requires, and configured and decoderState are set only after both
     * calls.
     */
    override fun surfaceCreated(holder: SurfaceHolder) {
        viewModel.videoHelper!!.let { videoHelper ->
            if (videoHelper.codec == null) {
                // A videoCodec of exactly "h265" selects HEVC, and any other value selects AVC.
                // The same test picks both the format and the decoder type, so they always match.
                val format = MediaFormat.createVideoFormat(
                    if (videoHelper.comms.videoCodec == "h265") MediaFormat.MIMETYPE_VIDEO_HEVC
                    else MediaFormat.MIMETYPE_VIDEO_AVC, videoHelper.comms.videoWidth, videoHelper.comms.videoHeight
                )
                val codec = MediaCodec.createDecoderByType(
                    if (videoHelper.comms.videoCodec == "h265") MediaFormat.MIMETYPE_VIDEO_HEVC
                    else MediaFormat.MIMETYPE_VIDEO_AVC
                )
                videoHelper.codec = codec
                codec.configure(format, holder.surface, null, 0)
                codec.start()
                videoHelper.configured = true
                videoHelper.decoderState = DecoderState(codec, videoHelper)
                videoHelper.decoderState?.let {
                    // Output is drained in a coroutine on the Default dispatcher, off the main
                    // thread that calls surfaceCreated. The scope is created on the spot, so the
                    // fragment's lifecycle does not cancel it.
                    CoroutineScope(Dispatchers.Default).launch {
                        it.drainOutput()
                    }
                }
            }

        }

    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        // Unregisters this fragment from the destroyed holder, so a new surface needs its callback
        // added again.
        holder.removeCallback(this)
    }


    override fun finishActivity() {
        viewerActivity.finish()
    }

    /**
     * Preset buttons appear only when the user holds the PTZ_CONTROL bit and at least one preset
     * exists. The mask is 1 shl (value - 1): if PTZ_CONTROL.value were 3, the mask would be 4, so
     * permissions 6 (binary 110) pass and 3 (binary 011) fail. Nothing changes while permissions
     * is null.
     */
    fun updatePtzButtons() {
        viewModel.permissions.value?.let { permissions ->
            val hasPtzPermission =
                (permissions and (1 shl (UserPermission.PTZ_CONTROL.value - 1))) != 0

            val hasPresets = !(viewModel.presetList.value.isNullOrEmpty())
            val visible = hasPresets && hasPtzPermission

            // Show or hide buttons based on permissions and presets
            binding!!.ivPresets.visibility = if (visible) View.VISIBLE else View.GONE
            binding!!.ivPresetsHor.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }
    /**
     * Toggles the PTZ timer buttons rather than audio controls. They show only when ptzEnabled is
     * exactly true and the PTZ_CONTROL bit is set, and a null ptzEnabled counts as false.
     */
    fun updateAudioControls() {
        viewModel.permissions.value?.let { permissions ->
            val hasPtzPermission =
                (permissions and (1 shl (UserPermission.PTZ_CONTROL.value - 1))) != 0

            // Show or hide the PTZ timer buttons based on permissions and ptzEnabled
            val visible = viewModel.ptzEnabled.value == true && hasPtzPermission
            binding!!.ivPtztimer.visibility = if (visible) View.VISIBLE else View.GONE
            binding!!.ivPtztimerHor.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }


    /**
     * The VCR buttons and the speed label need the PLAYBACK_CONTROL bit, a streamMode that is
     * neither null nor "unsupported", and isMobileDevice exactly false. A null permissions or
     * isMobileDevice value hides them. modeimage is cleared here and then set again by
     * applyPlaybackStatus from the current mode.
     */
    fun updatePlaybackControls() {
        binding!!.let { binding ->
            val hasPlaybackPermission = viewModel.permissions.value?.let { permissions ->
                (permissions and (1 shl (UserPermission.PLAYBACK_CONTROL.value - 1))) != 0
            } ?: false

            // Show or hide playback controls based on playback availability
            val visible =
                hasPlaybackPermission && viewModel.streamMode.value != null && viewModel.streamMode.value != "unsupported" && (viewModel.isMobileDevice.value == false)

            binding.ivVcr.visibility = if (visible) View.VISIBLE else View.GONE

            binding.ivVcrHor.visibility = if (visible) View.VISIBLE else View.GONE
            binding.vcrspeed.visibility = if (visible) View.VISIBLE else View.GONE
            binding.modeimage.setImageResource(0)

            viewModel.streamMode.value?.let { applyPlaybackStatus(it) }
        }
    }
    /**
     * Maps a stream-mode string onto the panel and the mode indicator. "play", "pause" and any
     * status containing "ffwd" or "rwd" end by starting the blink. "live", "unsupported" and any
     * other string return before it. For example, "live" runs its own block, then fails the play,
     * pause and speed tests and returns in the else branch.
     */
    fun applyPlaybackStatus(status: String) {
        if (fullscreen) return
        binding!!.let {
            (it.videoPanel.logo as ImageView).clearColorFilter()
            (it.videoPanel.iconBack as ImageView).clearColorFilter()

            if (status == "live") {
                playing = true
                (it.videoPanel.iconReset as ImageView).setImageResource(R.drawable.ic_pause)
                it.modeimage.setImageResource(0)
                it.vcrspeed.text = ""
                blinkAnimation?.cancel()
            }

            if (status == "play") {
                if (it.videoPanel.settingsText.visibility == View.GONE) {
                    // toggleVcrPanel shows the panel and calls back into this method with the
                    // current streamMode. By then the panel is visible, so that nested call does
                    // not toggle again.
                    toggleVcrPanel()
                }
                playing = true
                (it.videoPanel.iconReset as ImageView).setImageResource(R.drawable.ic_pause)
                it.modeimage.setImageResource(R.drawable.ic_play_arrow)
                it.vcrspeed.text = ""
            } else if (status != "pause") {
                when {
                    status.indexOf("ffwd") >= 0 -> {
                        it.modeimage.setImageResource(R.drawable.ic_fast_forward)
                        // The speed is the text after the first "x": a status such as "ffwdx4"
                        // splits into "ffwd" and "4", giving the label "x4".
                        val speed = status.split("x")
                        it.vcrspeed.text = "x${speed[1]}"
                    }
                    status.indexOf("rwd") >= 0 -> {
                        it.modeimage.setImageResource(R.drawable.ic_fast_rewind)
                        val speed = status.split("x")
                        it.vcrspeed.text = "x${speed[1]}"
                    }
                    else -> {
                        if (status == "unsupported") {
                            it.modeimage.setImageResource(0)
                            it.vcrspeed.text = ""
                            blinkAnimation?.cancel()
                        }
                        return
                    }
                }
            } else {
                // "pause" status
                playing = false
                (it.videoPanel.iconReset as ImageView).setImageResource(R.drawable.ic_play_arrow)
                it.modeimage.setImageResource(R.drawable.ic_pause)
                it.vcrspeed.text = ""
            }

            // Reached only for play, pause, fast-forward and rewind. Each call replaces
            // blinkAnimation with a new animation.
            startBlinking()
        }
    }
    override fun onResume() {
        super.onResume()
        // Keeps the screen on while the fragment is resumed; onPause clears the flag.
        requireActivity().window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }
}
