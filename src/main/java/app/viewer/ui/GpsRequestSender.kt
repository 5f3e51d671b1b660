/*
 * Suspends, checking the session's connected flag every 200 ms, then serializes an FEPUGpsRequest
 * built from -1, -1 and null with Gson and enqueues it on the session inside a CCSMessage of type
 * GPS_REQUEST.
 */
package app.viewer.ui

import com.google.gson.Gson
import com.lanvira.android.combined.model.CCSMessage
import com.lanvira.android.combined.model.MessagesConstants
import com.lanvira.android.viewer.model.fepuRequests.FEPUGpsRequest
import kotlinx.coroutines.delay
import java.nio.charset.Charset

/** Polls every 200 ms until the client is connected, then sends a GPS request message. */
suspend fun requestGpsWhenConnected(screen: MapFragment) {
    // No timeout applies, so the loop ends only on connection or when the coroutine is cancelled
    // during delay.
    while (!screen.viewModel.session.connected) {
        delay(200L)
    }
    val client = screen.viewModel.session
    val request = FEPUGpsRequest(-1, -1, null)
    val json = Gson().toJson(request)
    val length = json.length.toULong()
    client.enqueueMessage(
        CCSMessage(
            MessagesConstants.GPS_REQUEST,
            length,
            json.toByteArray(Charset.defaultCharset()),
            length.toInt()
        ).toByteArray()
    )
}
