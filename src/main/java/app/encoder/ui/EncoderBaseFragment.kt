/*
 * Gives encoder fragments shared access to the hosting encoder activity and its view model, plus a
 * way to start and bind the background service. Both lateinit fields are assigned in
 * onViewCreated, so they must not be read before that callback runs.
 */
package app.encoder.ui

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import app.main.BindingConnection
import app.main.PermissionFragment
import com.lanvira.android.encoder.service.BackgroundService
import com.lanvira.android.encoder.view.MainActivityEncoder

/** Base Fragment */
open class EncoderBaseFragment : PermissionFragment() {

    /** Main View Model */
    lateinit var viewModel: EncoderViewModel

    /** Main Activity */
    lateinit var encoderActivity: MainActivityEncoder

    /** OnViewCreated Callback */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The cast throws if the fragment is hosted by any activity other than
        // MainActivityEncoder.
        encoderActivity = activity as MainActivityEncoder
        encoderActivity.backHandler = null
        viewModel = encoderActivity.viewModel
    }

    /** Start Background Service */
    fun startBackgroundService() {
        // Does nothing when the fragment is detached and activity is null.
        activity?.let {
            // From Android O a background-started service must be started as a foreground service;
            // older versions use plain startService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                it.startForegroundService(Intent(it, BackgroundService::class.java))
            } else {
                it.startService(Intent(it, BackgroundService::class.java))
            }
            // Flag 0 omits BIND_AUTO_CREATE, so the bind attaches to the service started just
            // above rather than creating one itself.
            it.bindService(
                Intent(it, BackgroundService::class.java), serviceConnection, 0
            )
        }
    }

    /** Service Connection */
    private val serviceConnection = BindingConnection(2, this)

}
