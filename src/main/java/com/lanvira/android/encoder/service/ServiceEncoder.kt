package com.lanvira.android.encoder.service

import android.content.Context
import android.graphics.BitmapFactory
import android.hardware.usb.UsbDevice
import android.media.Image
import app.archive.ColorFormat
import app.archive.HardwareStreamEncoder
import app.archive.VideoProcessingThread
import app.camera.CameraListener
import app.camera.CameraType
import app.camera.ScaleMode
import app.media2.StreamController
import app.usb.listener.UsbDeviceListener
import com.lanvira.android.combined.model.JSONConverterHelper
import com.lanvira.android.combined.model.PreferencesHelper
import com.lanvira.android.combined.model.UICommunicationInterface
import com.lanvira.android.encoder.model.EncoderSettings
import com.lanvira.android.viewer.R

/**
 * The encoder's streaming chain as a service runs it, without the record screen: the stream
 * controller (server connection, audio, recording), the hardware encoder and the frame processor,
 * on the shared encoder settings. Frames go in through frameProcessor; every change of the server
 * or viewer connection is passed to onStatus.
 */
class ServiceEncoder(
    val context: Context,
    private val onStatus: (connected: Boolean, viewerConnected: Boolean) -> Unit
) : UICommunicationInterface, CameraListener, UsbDeviceListener {

    val settings: EncoderSettings = EncoderSettings.getSingletonObject()
    val preferences = PreferencesHelper(context)

    init {
        // Started at boot, before any screen has loaded them: the saved settings are taken
        val json = preferences.getEncoderSettings()
        if (settings.profiles.isEmpty() && !json.isNullOrBlank()) {
            settings.processNewSettings(JSONConverterHelper().convertJSONtoESettings(json), preferences.getTargetProfile(),
                preferences.getTargetCamera(), context, CameraType.FORGROUND_CAMERA)
        }
    }

    val encoderManager = StreamController(this, settings, context)
    val videoRecorder = HardwareStreamEncoder(settings, encoderManager)
    var frameProcessor: VideoProcessingThread? = null
    var connected = false
    var viewerConnected = false

    /**
     * Starts the encoder and the frame processor, then connects to the server of the settings.
     */
    fun start() {
        videoRecorder.startWorker()
        videoRecorder.restartEncoder()
        val failBitmap = BitmapFactory.decodeResource(context.resources, R.drawable.camfail)
        frameProcessor = VideoProcessingThread(this, settings, failBitmap).also { it.start() }
        encoderManager.applySettings(settings.enableRecordings && preferences.isRec(), true, false)
    }

    fun stop() {
        frameProcessor?.let {
            it.running = false
            it.frameFeeder.running = false
        }
        frameProcessor = null
        encoderManager.stopStreaming(true, true)
        videoRecorder.stopWorker()
        connected = false
        viewerConnected = false
    }

    /**
     * Streams with another coding profile of the saved settings from now on.
     */
    fun switchProfile(profileIndex: Int) {
        val json = preferences.getEncoderSettings()
        if (json.isNullOrBlank()) return
        val savedSettings = JSONConverterHelper().convertJSONtoESettings(json)
        preferences.saveTargetProfile(profileIndex)
        settings.processNewSettings(savedSettings, profileIndex, settings.currentCamera.ordinal, context, CameraType.FORGROUND_CAMERA)
        videoRecorder.restartEncoder()
    }

    override fun connected() {
        connected = true
        onStatus(connected, viewerConnected)
    }

    override fun updateDisconnectionUI() {
        connected = false
        viewerConnected = false
        onStatus(connected, viewerConnected)
    }

    override fun isViewerConnected(is_connected: Boolean) {
        viewerConnected = is_connected
        onStatus(connected, viewerConnected)
    }

    override fun capabilitiesRequested(fepuID: String) {
        encoderManager.sendCapabilities(settings, fepuID)
    }

    override fun receivedAudioFrame(frame: ByteArray, presentationTime: Long) {
        if (viewerConnected) encoderManager.queueAudio(frame, presentationTime)
    }

    override fun setCurrentProfileIndex(profile_index: Int) {
        switchProfile(profile_index)
    }

    override fun setRecordingState(recording_state: Boolean) {
        if (settings.enableRecordings) {
            preferences.setRec(recording_state)
            encoderManager.setRecording(recording_state)
        }
    }

    override fun restartConnection() {
        encoderManager.applySettings(settings.enableRecordings && preferences.isRec(), true, false)
    }

    override fun restartConnectionFromTimer() {
        restartConnection()
    }

    override fun connectionFailed(error: String) {
    }

    override fun connectionAcknowledged(fepuID: String, value: Boolean) {
    }

    override fun socketError() {
    }

    override fun showTextMessage(message: String) {
    }

    override fun onPong_xj2QHRw(pongCount: Short) {
    }

    override fun receivedMessage_6nYkbgI(messageID: Short, message_data: ByteArray, message_size: Int) {
    }

    override fun processSettings(config_string: String) {
    }

    override fun ReceivedAudio(array_of_shorts: ShortArray) {
    }

    override fun setCurrentCameraId(camera_id: Int) {
    }

    // Frames of the frame processor, as the record screen's view model handles them

    override fun onFrameData(width: Int, height: Int, rotation: Int, timestamp: Long, colorFormat: ColorFormat, keyFrame: Boolean, dec: ByteArray) {
        if (settings.liveVideo) videoRecorder.encodeFrame(width, height, rotation, timestamp, colorFormat, keyFrame, dec)
    }

    override fun onEncodedFrame(width: Int, height: Int, rotation: Int, timestamp: Long, colorFormat: ColorFormat, rgb: ByteArray) {
        if (settings.liveVideo) videoRecorder.encodeRawFrame(width, height, rotation, timestamp, colorFormat, rgb)
    }

    override fun onCameraStateChanged() {
    }

    override fun onPreviewFrame(width: Int, height: Int, colorFormat: ColorFormat, byteArray: ByteArray) {
        frameProcessor?.queueFrame(width, height, colorFormat, byteArray)
    }

    // A USB camera's frames, while the service streams it

    override fun onDataReceived(value: Long, first: Int, second: Int, data: ByteArray) = onPreviewFrame(first, second, ColorFormat.NV21, data)

    override fun onDeviceFound(devices: HashMap<*, *>?, usbDevice: UsbDevice?) {
    }

    override fun onDeviceInfo(devices: HashMap<*, *>?, devInfo: String?) {
    }

    override fun onDeviceDetached(usbDevice: UsbDevice?) {
    }

    override fun onCancel() {
    }

    override fun onImageAvailable(image: Image, rotation: Int, scaleMode: ScaleMode) {
        val processor = frameProcessor
        if (processor == null) image.close() else processor.queueImage(image, rotation, scaleMode)
    }
}
