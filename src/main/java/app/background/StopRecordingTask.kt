/*
 * Suspends for 2000 ms and then, only when service.flag is set, sends an SOS event through the
 * service's encoder manager for its fepuId.
 */
package app.background

import com.lanvira.android.encoder.service.BackgroundService
import kotlinx.coroutines.delay

class StopRecordingTask(val service: BackgroundService) {

    suspend operator fun invoke() {
        delay(2000)
        if (service.flag) {
            val encoderManager = service.encoderManager
            val fepuId = service.encoderManager.fepuId
            service.preferences.isRec()
            encoderManager.sendSosEvent(fepuId)
        }
    }
}
