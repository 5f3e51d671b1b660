/*
 * Binder that lets a bound client start and stop BackgroundService work: both methods flip
 * service.bootStarted under service.lock and post the GoGoGo or StopStopStop command to the
 * service handler, while start also takes a partial wake lock that stop releases.
 */
package app.background

import android.content.Context
import android.os.Binder
import android.os.Message
import android.os.PowerManager
import com.lanvira.android.encoder.service.BackgroundService

class ServiceController(val service: BackgroundService) : Binder() {

    @Synchronized
    fun start() {
        service.previewOffscreen = true
        synchronized(service.lock) {
            // The return leaves start itself, so a repeated start posts no second command and
            // takes no second wake lock.
            if (service.bootStarted) return
            service.bootStarted = true
            service.handler.sendMessage(Message().apply { what = ServiceCommand.GoGoGo.ordinal; arg1 = 0 })
        }
        val powerManager: PowerManager = service.getSystemService(Context.POWER_SERVICE) as PowerManager
        service.wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Encoder:BackgroundService")
        service.wakeLock?.acquire()
    }

    @Synchronized
    fun stop() {
        try {
            // Release errors are swallowed so the stop command below is still posted.
            if (service.wakeLock != null && service.wakeLock!!.isHeld) service.wakeLock!!.release()
            service.wakeLock = null
        } catch (_: Exception) {
        }
        synchronized(service.lock) {
            if (!service.bootStarted) return
            service.bootStarted = false
            service.handler.sendMessage(Message().apply { what = ServiceCommand.StopStopStop.ordinal; arg1 = 0 })
        }
    }
}
