package app.encoder.ui

import com.lanvira.android.encoder.view.EncoderVideoRecordFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class PendingStopCollector(
    private val fragment: EncoderVideoRecordFragment
) : suspend (CoroutineScope) -> Unit {
    /** Waits two seconds, then re-sends the streamer's current id while the fragment is still streaming. */
    override suspend operator fun invoke(scope: CoroutineScope) {
        delay(2000L)
        // Checked after the delay, so streaming that ended during the wait sends no event.
        if (fragment.keyPressed) {
            fragment.viewModel.encoderManager.sendSosEvent(
                fragment.viewModel.encoderManager.fepuId.also { fragment.viewModel.preferences.isRec() }
            )
        }
    }
}
