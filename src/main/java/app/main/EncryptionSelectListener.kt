/*
 * Listens for spinner selections and stores the chosen position as the encryption value of one
 * server in the host activity's view model. The constructor's parent picks the host: 0 means an
 * encoder activity and its servers list, and anything else means a viewer activity and its
 * serverList. In both cases fragment must be a ServerSettingsFragment with serverIndex set.
 */
package app.main

import android.view.View
import android.widget.AdapterView
import android.widget.AdapterView.OnItemSelectedListener
import com.lanvira.android.combined.view.ServerSettingsFragment
import com.lanvira.android.encoder.view.MainActivityEncoder
import com.lanvira.android.viewer.model.VIDServer
import com.lanvira.android.viewer.view.MainActivityViewer

class EncryptionSelectListener (private val parent:Int, private val fragment:Any): OnItemSelectedListener {
    override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, pos: Int, id: Long) {
        when(parent) {
            0 -> {
                val settingsFragment = fragment as ServerSettingsFragment
                val mainActivity = settingsFragment.activity as MainActivityEncoder
                // Throws if serverIndex is null or out of range, or if the entry is not a
                // VIDServer.
                val server = mainActivity.viewModel.servers[settingsFragment.serverIndex!!] as VIDServer
                server.encryption = pos
            }
            else -> {
                    val settingsFragment = fragment as ServerSettingsFragment
                    val mainActivity = settingsFragment.activity as MainActivityViewer
                    val server = mainActivity.viewModel.serverList[settingsFragment.serverIndex!!] as VIDServer
                    server.encryption = pos
                }
            }
        }
    override fun onNothingSelected(adapterView: AdapterView<*>?) {
    }
}
