package app.encoder.ui

import com.lanvira.android.encoder.view.EncoderVideoRecordFragment
import kotlinx.coroutines.delay

class PendingStopCollector(
    private val fragment: EncoderVideoRecordFragment
) {
    /** Waits two seconds, then re-sends the streamer's current id while the fragment is still streaming. */
    suspend operator fun invoke() {
        delay(2000L)
        // Checked after the delay, so streaming that ended during the wait sends no event.
        if (fragment.isStreaming) {
            fragment.viewModel().streamer().sendSosEvent(
                fragment.viewModel().streamer().streamId.also { fragment.viewModel().recorder().isRec() }
            )
        }
    }
}
