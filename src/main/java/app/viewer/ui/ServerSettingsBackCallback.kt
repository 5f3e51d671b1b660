/*
 * Handles back on the server settings screen for two hosts. Mode 0 copies the viewer view model's
 * default server into its login, password, host, port and encryption inputs. Any other mode copies
 * the encoder view model's default server into its host, port, status and encoder id fields. Both
 * then post the server list, save it and pop the back stack.
 */
package app.viewer.ui

import androidx.activity.OnBackPressedCallback
import androidx.navigation.fragment.findNavController
import com.lanvira.android.encoder.view.MainActivityEncoder
import com.lanvira.android.viewer.view.MainActivityViewer
import com.lanvira.android.viewer.view.ViewerSettingsServerFragment

/**
 * Passing true enables the callback at once, so it takes every back press while registered.
 */
class ServerSettingsBackCallback(val fragment: ViewerSettingsServerFragment, val mode: Int) : OnBackPressedCallback(true) {

    override fun handleOnBackPressed() {
        when (mode) {
            0 -> {
                val mainActivity = fragment.activity as MainActivityViewer
                val viewModel = mainActivity.viewModel
                // A null default falls back to index 0; an index outside serverList throws, as an
                // empty list does.
                val serverIndex = viewModel.defaultServer.value ?: 0
                val server = viewModel.serverList[serverIndex]
                viewModel.usernameInput.postValue(server.login)
                viewModel.passwordInput.postValue(server.password)
                viewModel.hostInput.postValue(server.host)
                // postValue delivers on a later main-thread pass, so observers see these values
                // after this method returns.
                viewModel.portInput.postValue(server.port.toString())
                viewModel.encryptionInput.postValue(server.encryption)
                viewModel.servers.postValue(viewModel.serverList)
                viewModel.saveServers()
                fragment.findNavController().popBackStack()
            }
            else -> {
                val mainActivity = fragment.activity as MainActivityEncoder
                val viewModel = mainActivity.viewModel
                // The cast lets a null value fall back to 0 but throws if the live value holds
                // something other than an Int.
                val serverIndex = viewModel.defaultServerLive.value as Int? ?: 0
                val selectedServer = viewModel.servers[serverIndex]
                viewModel.hostnameLive.postValue(selectedServer.host)
                viewModel.portLive.postValue(selectedServer.port.toString())
                viewModel.statusTextLive.postValue(selectedServer.encryption)
                viewModel.encoderIdLive.postValue(selectedServer.encoderId)
                viewModel.serversLive.postValue(viewModel.servers)
                viewModel.saveServers(false)
                // Pops only after saveServers returns, so the screen closes once saving is done.
                fragment.findNavController().popBackStack()
            }
        }
    }

}
