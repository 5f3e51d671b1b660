package app.encoder.ui

/**
 * Callbacks of a screen that shows a live stream: the encoder's record screen stops its stream,
 * the viewer's video screen finishes its activity. Each screen overrides the one it needs.
 */
interface EncoderVideoRecordCallbacks : BackHandler {

    fun stopRecording() {
    }

    fun finishActivity() {
    }

    /**
     * Leaving the screen by back stops the stream.
     */
    override fun onBackPressed() {
        stopRecording()
    }
}
