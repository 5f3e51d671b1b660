/*
 * Holds the encoder's working configuration (stream and recording size, bitrate, frame rate,
 * server, camera and input lists) as one shared instance handed out by getSingletonObject.
 * processNewSettings is the main entry: it copies values from another EncoderSettings, parses the
 * chosen profile's resolution, picks recording values from the companion tables, turns both sizes
 * to fit the display rotation and camera kind, and then rebuilds the selectable input map. The
 * companion also keeps process-wide state (rotation, chosen recording row, audio mode, resolution
 * lists) that every instance reads and that the init block may replace. Assigning usbdevice
 * rebuilds the input map again.
 */
package com.lanvira.android.encoder.model

import android.content.Context
import android.hardware.usb.UsbDevice
import android.view.Surface
import android.view.WindowManager
import androidx.customview.widget.a_2
import app.camera.CameraId
import app.camera.CameraIdCompanion
import app.camera.CameraType
import app.camera.TorchMode
import app.rtsp.VideoBackend
import com.lanvira.android.combined.model.ConnectionType
import com.lanvira.android.viewer.R
import com.lanvira.android.viewer.model.VIDServer
import java.io.File
import kotlin.math.abs

class EncoderSettings {
    /**
     * Only assigned here; the rotation logic reads currentCamera and a CameraType parameter
     * instead.
     */
    var CURRENT_CAMERA = CameraType.FORGROUND_CAMERA
    var autoConnect = true
    var liveAudio = true                // Flag to send live audio
    var liveVideo = true                // Flag to send live video
    var enableRecordings = true         // Enable video and audio recordings
    var servers: MutableList<VIDServer> = mutableListOf()             // List of servers
    var profiles: MutableList<CodingProfile> = mutableListOf()           // List of video profiles
    var rtspSources: MutableList<RTSPServer> = mutableListOf()           // List of rtsp sources
    var autoConnectPermission = true    // Auto Connect Permission
    var bootOption = ""
    var uniqueID = ""


    var torchMode = TorchMode.OFF
    var gpsStreamName = "GPS 1"

    var render_mode: VideoBackend = VideoBackend.LIVE555_NALS_THEN_HW_DECODER

    var mode = "live"

    // Video settings

    var width = 176             // Width of the video
    var height = 144            // Height of the video
    /**
     * Computed once from the initial 176x144 (about 1.222) and not kept in step on its own;
     * processNewSettings recomputes it after the rotation swap, so it drops below 1 when the
     * stream ends up portrait.
     */
    var aspect = width * 1.0 / height

    // Inputs currently available, keyed by camera ordinal
    var encoder_inputs = mutableMapOf<Int, String>()

    /**
     * Full set of known inputs per camera; updateInpustList filters it into encoder_inputs, and
     * does nothing while this map is empty.
     */
    var encoder_full_inputs = mutableMapOf<CameraId, String>()

    // Selected Profile and Server
    var profile =
        CodingProfile()            // Current profile
    var server = VIDServer()               // Current server
    var kbps = 100              // Bitrate of the video
    var fps = 6                 // Frames per second of the video

    // Archiver Settings
    var archiver_width = 1280           // Width of the video
    var archiver_height = 720           // Height of the video
    var archiver_kbps = 1400            // Bitrate of the video
    var archiver_fps = 25               // Frames per second of the video

    var h265: Boolean = false

    var folderPrefix = "Movies/Lanvira"
    var recdir = ""


    var encoderID = "123456789"
    var currentCamera: CameraId = CameraId.BackCamera

    var storageLocation = "Internal"

    // Index of the default server
    var defaultServer = 0

    /**
     * Set first thing in processNewSettings; updateInpustList reads it for the RTSP checks, so
     * processNewSettings must have run before usbdevice is assigned while rtspSources has entries.
     */
    lateinit var mContext: Context


    /**
     * Applies another settings object to this one; curProfile and cameraIndex are indexes into
     * newSettings.profiles and the CameraId ordinals, and defaultServer from newSettings picks the
     * server. The steps run in a fixed order: profile and currentCamera must be set before the
     * resolution parse and rotation step, and rtspSources before the input list is rebuilt.
     */
    fun processNewSettings(
        newSettings: EncoderSettings,
        curProfile: Int,
        cameraIndex: Int,
        context: Context,
        cameraType2: CameraType
    ) {
        mContext = context
        // With no profiles or no servers, nothing but mContext changes and the input list is not
        // rebuilt.
        if (newSettings.profiles.isEmpty() || newSettings.servers.isEmpty())
            return

        this.curProfile = curProfile

        this.profile = newSettings.profiles[curProfile]
        // Plain reference assignments, so this object and newSettings share the same profile,
        // server and RTSP lists afterwards.
        this.profiles = newSettings.profiles
        this.currentCamera = CameraIdCompanion.findByOrdinal(cameraIndex)!!
        this.rtspSources = newSettings.rtspSources
        this.uniqueID = newSettings.uniqueID
        this.recdir = newSettings.recdir
        this.folderPrefix = newSettings.folderPrefix
        this.storageLocation = newSettings.storageLocation
        // getExternalFilesDirs puts primary storage first, so fewer than two entries means no
        // removable volume; recording then falls back to Internal with a recdir built from a_2.g()
        // and folderPrefix.
        if (this.storageLocation == "ExternalSDCard") {
            var removablePath = mContext.getExternalFilesDirs(null)
            if (removablePath == null || removablePath.size < 2) {
                this.recdir = a_2.g() + "/" + this.folderPrefix
                this.storageLocation = "Internal"
            }
        }

        // Splits on "*", space or "x", so "640x480" gives 640 and 480. Fewer than two pieces keeps
        // the previous width and height, and a first or second piece that is not a number gives
        // 640x480.
        val list = profile.res.split("*", " ", "x")
        if (list.count() >= 2)
        {
            try {
                this.width = list[0].toInt()
                this.height = list[1].toInt()

            } catch (e: Exception) {
                this.width = 640
                this.height = 480
            }
        }

        // Rotation may swap width and height, which is why aspect is computed only after this
        // call.
        chageWidthHeightByRotation(context, cameraType2)

        this.aspect = this.width * 1.0 / this.height
        this.fps = profile.fps
        this.curServer = newSettings.defaultServer
        this.defaultServer = newSettings.defaultServer
        this.servers = newSettings.servers

        // curServer comes from newSettings.defaultServer and must be a valid index into
        // newSettings.servers.
        this.server = newSettings.servers[this.curServer]

        this.hostname = server.host
        this.connectionType = ConnectionType.get(server.encryption)
        this.encoderID = server.encoderId
        this.port = server.port.toString()


        this.kbps = profile.kbps

        this.liveAudio = newSettings.liveAudio
        this.liveVideo = newSettings.liveVideo
        this.h265 = newSettings.h265
        this.preventBuffer =  newSettings.preventBuffer
        this.preventBufferDuration =  newSettings.preventBufferDuration

        this.autoConnect = newSettings.autoConnect
        this.recordAudio = newSettings.recordAudio
        this.enableRecordings = newSettings.enableRecordings
        this.archiveMaxsize = newSettings.archiveMaxsize
        this.layout = newSettings.layout
        this.sendLocation = newSettings.sendLocation
        // Runs last so the RTSP filter sees the rtspSources assigned above.
        updateInpustList()
    }

    /**
     * When a_2.t() is true, frames of at least 1280x960 are capped at 10 fps and bitrate reset to
     * pixels × 10 × 0.06 / 1000; for 1920x1080 at 25 fps that gives 10 fps and about 1244 kbps.
     * The stream and recording sizes are handled the same way.
     */
    private fun adjustFPS(){

        if (a_2.t())
        {
            val streamSize = this.width * this.height
            if (streamSize >= 1280*960 && this.fps > 10)
            {
                this.fps = 10
                this.kbps = (streamSize*10*0.06f/1000).toInt()
            }

            val archiverSize = this.archiver_width * this.archiver_height
            if (archiverSize >= 1280*960 && this.archiver_fps > 10  )
            {
                this.archiver_fps = 10
                this.archiver_kbps = (archiverSize*10*0.06f/1000).toInt()
            }

        }
    }

    /**
     * Picks recording size, fps and bitrate from the current row of the recording table, stores
     * the display rotation in the companion, then orients stream and recording sizes for the
     * camera kind. Width and height must already hold the parsed profile size.
     */
    private fun chageWidthHeightByRotation(
        context: Context,
        cameraType: CameraType
    ) {

        var width = this.width
        var height = this.height
        // Forces landscape order so the aspect below is always at least 1 regardless of how the
        // profile was written.
        if (width <= height) {   // swap width and height as this is portrait
            var temp = width
            width = height
            height = temp
        }


        val aspect: Double = width * 100.0 / (height * 100.0)


        var recordingProfileList = recordingResolutionList
        if (a_2.t())
            recordingProfileList = EncoderSettings.recordingResolutionList_BodyCam

        // The nearer ratio wins: 640x480 gives 1.333, deltaStandard 0 against deltaHD 0.444, so
        // the 4:3 columns are used; with row 0 that means 1280x960, 10 fps, 750 kbps. For 1280x720
        // the 16:9 columns give 1280x720 at 550 kbps.
        val deltaStandard = abs(aspect - 4.0 / 3.0)
        val deltaHD = kotlin.math.abs(aspect - 16.0 / 9.0)

        // CURRENT_RECORDING_RESOULTION must be a valid row index (0 to 3) of whichever table was
        // chosen.
        val list = recordingProfileList[CURRENT_RECORDING_RESOULTION]
        var streamRes: List<String>? = null
        var kbpsValue: Any? = null
        if (deltaStandard < deltaHD) {
            streamRes = list[1].toString().split("x")
            kbpsValue = list[4]
        } else {
            streamRes = list[0].toString().split("x")
            kbpsValue = list[3]
        }
        this.archiver_kbps = kbpsValue.toString().toInt()
        this.archiver_width = streamRes[0].toInt()
        this.archiver_height = streamRes[1].toInt()
        this.archiver_fps = list[2].toString().toInt()


        val wm: WindowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        EncoderSettings.CURRENT_ROTATION = wm.defaultDisplay.rotation


        // USB and RTSP sources are always kept landscape for both stream and recording, whatever
        // the display rotation.
        if (isUSBCamera() || isRTSPCamera()){
            if (this.width<this.height)
            {
                var tempwidth = this.width
                this.width = this.height
                this.height = tempwidth
            }

            if (this.archiver_width<this.archiver_height)
            {
                var temp = this.archiver_width
                this.archiver_width = this.archiver_height
                this.archiver_height = temp
            }
        }
        else {
            // When a_2.t() is true and the back camera is active, the portrait rule follows
            // rotations 90 and 270; other local cameras go portrait at rotations 0 and 180 and
            // landscape otherwise. For example, 640x480 on a front camera at rotation 0 becomes
            // 480x640.
            if (isBodyCamBigRearLen()) {
                if ((EncoderSettings.CURRENT_ROTATION === Surface.ROTATION_90) || (EncoderSettings.CURRENT_ROTATION === Surface.ROTATION_270)) {

                    if (this.width > this.height) {
                        var tempwidth = this.width
                        this.width = this.height
                        this.height = tempwidth
                    }

                    if (this.archiver_width > this.archiver_height) {
                        val temp = this.archiver_width
                        this.archiver_width = this.archiver_height
                        this.archiver_height = temp
                    }
                } else {
                    if (this.width < this.height) {
                        var tempwidth = this.width
                        this.width = this.height
                        this.height = tempwidth
                    }

                    if (this.archiver_width < this.archiver_height) {
                        val temp = this.archiver_width
                        this.archiver_width = this.archiver_height
                        this.archiver_height = temp
                    }
                }
            } else {
                if ((EncoderSettings.CURRENT_ROTATION === Surface.ROTATION_0) || (EncoderSettings.CURRENT_ROTATION === Surface.ROTATION_180)) {

                    if (this.width > this.height) {
                        var tempwidth = this.width
                        this.width = this.height
                        this.height = tempwidth
                    }

                    if (this.archiver_width > this.archiver_height) {
                        val temp = this.archiver_width
                        this.archiver_width = this.archiver_height
                        this.archiver_height = temp
                    }
                } else {
                    if (this.width < this.height) {
                        var tempwidth = this.width
                        this.width = this.height
                        this.height = tempwidth
                    }

                    if (this.archiver_width < this.archiver_height) {
                        val temp = this.archiver_width
                        this.archiver_width = this.archiver_height
                        this.archiver_height = temp
                    }
                }
            }
        }


        // Screen share forces only the stream size back to landscape; the recording size keeps
        // whatever the branch above set.
        if (cameraType === CameraType.SCREEN_SHARE)
        {
            if (this.width<this.height) {
                var tempwidth = this.width
                this.width = this.height
                this.height = tempwidth
            }
        }
    }

    /**
     * True only when a_2.t() holds and the back camera is selected; this flips which rotations
     * count as portrait.
     */
    private fun isBodyCamBigRearLen(): Boolean {
        return a_2.t() && currentCamera === CameraId.BackCamera
    }

    private fun isRTSPCamera(): Boolean {
        when (currentCamera) {
            CameraId.RTSPCamera1,
            CameraId.RTSPCamera2,
            CameraId.RTSPCamera3 -> {
                return true
            }
            else -> {}
        }
        return false
    }

    private fun isUSBCamera(): Boolean {
        return currentCamera === CameraId.USBCamera
    }

    /**
     * Rebuilds encoder_inputs from encoder_full_inputs, keyed by CameraId ordinal. Back, second
     * back and front are copied when present; an RTSP slot appears only if its source exists, has
     * a non-empty address and that address differs from the R.string.rtsp_base text.
     */
    private fun updateInpustList() {

        // Rebuild the available inputs, skipping RTSP sources that are not configured
        if (encoder_full_inputs.isNotEmpty()) {
            this.encoder_inputs = mutableMapOf()
            encoder_full_inputs[CameraId.BackCamera]?.apply { this@EncoderSettings.encoder_inputs.put(CameraId.BackCamera.ordinal, this) }
            encoder_full_inputs[CameraId.BackCamera2]?.apply { this@EncoderSettings.encoder_inputs.put(CameraId.BackCamera2.ordinal, this) }
            encoder_full_inputs[CameraId.FrontCamera]?.apply { this@EncoderSettings.encoder_inputs.put(CameraId.FrontCamera.ordinal, this) }
            if ((this.rtspSources.count() > 0)  && (this.rtspSources[0].address.length > 0) && (this.rtspSources[0].address != mContext!!.getString(R.string.rtsp_base)))
                encoder_full_inputs[CameraId.RTSPCamera1]?.apply { this@EncoderSettings.encoder_inputs.put(CameraId.RTSPCamera1.ordinal, this) }
            if ((this.rtspSources.count() > 1)  && (this.rtspSources[1].address.length > 0)  && (this.rtspSources[1].address != mContext!!.getString(R.string.rtsp_base)))
                encoder_full_inputs[CameraId.RTSPCamera2]?.apply { this@EncoderSettings.encoder_inputs.put(CameraId.RTSPCamera2 .ordinal, this) }
            if ((this.rtspSources.count() > 2)  && (this.rtspSources[2].address.length > 0)  && (this.rtspSources[2].address != mContext!!.getString(R.string.rtsp_base)))
                encoder_full_inputs[CameraId.RTSPCamera3]?.apply { this@EncoderSettings.encoder_inputs .put(CameraId.RTSPCamera3.ordinal, this) }
            // USB input only when a device is attached; prefer its product name
            usbdevice?.also {
                encoder_full_inputs[CameraId.USBCamera]?.also {
                    if (usbdevice?.productName != null)
                        encoder_inputs[CameraId.USBCamera.ordinal] = usbdevice?.productName!!
                    else
                        encoder_inputs[CameraId.USBCamera.ordinal] = it
                }
            }
        }
    }



    /**
     * Keeps recentServers as a most-recent-first list of distinct hosts: the default server's host
     * is removed if present and reinserted at the front. A blank host is ignored. With five
     * entries and a new host, the list reaches six and the oldest is dropped, keeping
     * recentBufferSize entries; defaultServer must index into servers.
     */
    fun addRecentServer() {
        var address = this.servers[this.defaultServer].host
        if (address.trim().isEmpty())
            return
        this.recentServers.remove(address)
        this.recentServers.add(0, address)

        if (this.recentServers.size > recentBufferSize) {
            this.recentServers.removeAt(this.recentServers.size - 1)
        }
    }

    /**
     * Assigning a device, or null, rebuilds the input map at once, adding or removing the USB
     * input.
     */
    var usbdevice: UsbDevice? = null
        set(value) {
            field = value
            updateInpustList()
        }

    /**
     * These four fields are filled from the selected server in processNewSettings; port holds the
     * server port as text.
     */
    var connectionType: ConnectionType =ConnectionType.NoEncryption
    var hostname: String=""
    var port: String=""
    var isFirstLogin = true

    // List of Recent Servers
    var recentServers: ArrayList<String> = arrayListOf<String>()
    /**
     * Index into profiles last applied by processNewSettings.
     */
    var curProfile = 0
    var curServer = 0


    var sendLocation = true

    var layout = 0
    var recordAudio = true

    var archiveMaxsize = 100f


    var preventBuffer = false
    var preventBufferDuration = 0
    var defaultProfile = ""

    /**
     * Runs after the field initializers above it. When a_2.t() is true it sets recording defaults
     * and replaces the shared companion profileResolutionList, which affects every instance. Seven
     * default profiles are always added, so profiles is never empty for a new object.
     */
    init {
        if (a_2.t()) {
            archiver_fps = 25
            archiver_width = 1280
            archiver_height = 720
            archiver_kbps = 1400
            profileResolutionList = profileResolutionList_Bodycam
        }
        for (i in 0 until 7) {
            profiles.add(CodingProfile())
        }
    }

    companion object {
        private var settings: EncoderSettings? = null


        @Synchronized
        fun getSingletonObject ():EncoderSettings{
            if (settings==null)
                settings=EncoderSettings()

            return settings!!
        }

        /**
         * Written by chageWidthHeightByRotation from the display rotation and read back within
         * that method.
         */
        var CURRENT_ROTATION: Int =0
        /**
         * Row index into recordingResolutionList or its BodyCam version; the UI lists below have
         * four entries in the same order as the four rows.
         */
        var CURRENT_RECORDING_RESOULTION: Int = 0
        val recordingResolutionListUI: ArrayList<String> = arrayListOf("1280x720 10fps","1280x720 25fps","1920x1080 10fps","1920x1080 25fps")
        val recordingResolutionListUI_BodyCam: ArrayList<String> = arrayListOf("1280x720 10fps","1280x720 25fps","1920x1080 10fps","1920x1080 15fps")


        // 16:9 res, 4:3 res, fps, 16:9 kbps, 4:3 kbps
        val recordingResolutionList: ArrayList<out ArrayList<out Any>> = arrayListOf(
            arrayListOf<Any>("1280x720","1280x960",10,550,750),
            arrayListOf<Any>("1280x720","1280x960",25,1400,1800),
            arrayListOf<Any>("1920x1080","1920x1440",10,1250,1650),
            arrayListOf<Any>("1920x1080","1920x1440",25,3000,4000)
        )


        /**
         * var because the init block may replace it with profileResolutionList_Bodycam.
         */
        var profileResolutionList: ArrayList<String> = arrayListOf(
            "176x144",
            "320x240",
            "352x288",
            "640x480",
            "256x144",
            "512x288",
            "640x360",
            "1280x720",
            "1920x1080",
            "432x240",
            "320x240","480x360", "640x480", "1024x768", "1280x960", "1920x1440",
        )

        val profileResolutionList_Bodycam: ArrayList<String> = arrayListOf(
            "176x144",
            "320x240",
            "352x288",
            "640x480",
            "256x144",
            "512x288",
            "640x360",
            "1280x720",
            "1920x1080",
            "432x240",
            "320x240","480x360", "640x480", "1024x768", "1280x960", "1920x1440",
        )

        val recordingResolutionList_BodyCam: ArrayList<out ArrayList<out Any>> = arrayListOf(
            arrayListOf<Any>("1280x720","1280x960",10,550,750),
            arrayListOf<Any>("1280x720","1280x960",25,1400,1800),
            arrayListOf<Any>("1920x1080","1920x1440",10,1250,1650),
            arrayListOf<Any>("1920x1080","1920x1440",15,1880,2500)
        )

        /**
         * CURRENT_AUDIO_MODE indexes this list, so its default of 1 selects the 16 kbps, 8000 Hz
         * entry.
         */
        val audioModeList: ArrayList<String> = arrayListOf(
            "10kbps mono 8000 Hz",
            "16kbps mono 8000 Hz",
            "24kbps mono 24000 Hz",
            "32kbps mono 24000 Hz",
            "48kbps mono 48000 Hz",
            "64kbps mono 48000 Hz",
        )

        var CURRENT_AUDIO_MODE =1


        /**
         * Cap on recentServers length enforced by addRecentServer.
         */
        const val recentBufferSize = 5
    }
}
