/*
 * Lists the saved servers for either host activity, the viewer's or the encoder's. onCreateView
 * packs the required views into a ViewHolderBinding. onViewCreated reads fromLogin, wires a
 * RecordAdapter into the recycler and sets up the auto-connect switch. onStart and onStop add and
 * remove the host view model's server-list and default-server observers. Every branch first checks
 * whether the host is MainActivityViewer or MainActivityEncoder, and any other host gets no
 * adapter, observers, callback or navigation.
 */
package com.lanvira.android.viewer.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.Spinner
import android.widget.Switch
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.serenegiant.utils.a_2
import com.lanvira.android.encoder.view.MainActivityEncoder
import com.lanvira.android.viewer.R
import app.ui.binding.ViewHolderBinding
import app.ui.RecordAdapter
import app.encoder.ui.SettingsCheckListener
import app.viewer.ui.ServerSettingsBackCallback
import app.viewer.ui.ServerSettingsLambda
import app.viewer.ui.ServerSpinnerObserver

class ViewerSettingsServerFragment : Fragment() {

    /**
     * Set only in onCreateView; binding throws if read before that.
     */
    private var _binding: ViewHolderBinding? = null
    val binding get() = _binding!!

    /**
     * Assigned in onViewCreated only when the host is one of the two known activities.
     */
    lateinit var recyclerAdapter: RecordAdapter
    @JvmField
    var adapter: ArrayAdapter<String>? = null
    @JvmField
    var servers: ArrayList<String>? = null
    /**
     * Taken from the fromLogin argument in onViewCreated; it stays false when there are no
     * arguments or the key is absent.
     */
    var fromLogin = false
    /**
     * Kept so onStart registers the back callback at most once per fragment instance, even across
     * repeated starts.
     */
    private var backCallback: ServerSettingsBackCallback? = null

    /**
     * Cleared in onDestroyView.
     */
    val cache = mutableMapOf<String, Any>()

    /**
     * Example: with a viewer host and fromLogin false nothing happens, while with an encoder host
     * and fromLogin false the encoder_settings_to_server_settings action is used. The id travels
     * under the key server.
     */
    fun navigateToServer(id: Int) {
        if (activity is MainActivityViewer) {
            if (fromLogin)
                findNavController().navigate(R.id.server_settings_to_edit, bundleOf("server" to id))
        } else if (activity is MainActivityEncoder) {
            if (fromLogin)
                findNavController().navigate(R.id.settings_to_server, bundleOf("server" to id))
            else
                findNavController().navigate(R.id.encoder_settings_to_server_settings, bundleOf("server" to id))
        }
    }

    companion object {
        const val REQUEST_CODE = 0
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_viewer_settings_server, container, false)
        // Bind every required view; the last id tried names the missing one
        var id = R.id.auto_connect
        val autoConnect = a_2.M(R.id.auto_connect, view) as LinearLayout?
        if (autoConnect != null) {
            id = R.id.auto_connect_switch
            val autoConnectSwitch = a_2.M(R.id.auto_connect_switch, view) as Switch?
            if (autoConnectSwitch != null) {
                id = R.id.divider
                val divider: View? = a_2.M(R.id.divider, view)
                if (divider != null) {
                    id = R.id.edit_server_tv
                    val editServerTv = a_2.M(R.id.edit_server_tv, view) as TextView?
                    if (editServerTv != null) {
                        id = R.id.select_tv
                        val selectTv = a_2.M(R.id.select_tv, view) as TextView?
                        if (selectTv != null) {
                            id = R.id.server_pick
                            val serverPick = a_2.M(R.id.server_pick, view) as LinearLayout?
                            if (serverPick != null) {
                                id = R.id.server_recycler
                                val serverRecycler = a_2.M(R.id.server_recycler, view) as RecyclerView?
                                if (serverRecycler != null) {
                                    id = R.id.server_spinner
                                    val serverSpinner = a_2.M(R.id.server_spinner, view) as Spinner?
                                    if (serverSpinner != null) {
                                        // The cast requires the layout's top element to be a
                                        // ScrollView.
                                        val root = view as ScrollView
                                        // The last argument picks this layout's kind of the shared binding class
                                        _binding = ViewHolderBinding(root, autoConnect, autoConnectSwitch, divider,
                                            editServerTv, selectTv, serverPick, serverRecycler, serverSpinner, 2)
                                        return root
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Example: without server_spinner, id holds R.id.server_spinner and the message names that
        // resource.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        cache.clear()
    }

    /**
     * The viewer host uses callback index 0 and observer indices 0 and 1, and the encoder host
     * uses callback index 1 and observer indices 2 and 3. The callback is added with this fragment
     * as its lifecycle owner.
     */
    override fun onStart() {
        super.onStart()
        when (activity) {
            is MainActivityViewer -> {
                // fromLogin has already been read here, since onStart follows onViewCreated in the
                // fragment lifecycle.
                if (fromLogin && backCallback == null) {
                    backCallback = ServerSettingsBackCallback(this, 0)
                    requireActivity().onBackPressedDispatcher.addCallback(this, backCallback!!)
                }
                (activity as MainActivityViewer).viewModel.servers.observe(this, ServerSpinnerObserver(this, 0))
                (activity as MainActivityViewer).viewModel.defaultServer.observe(this, ServerSpinnerObserver(this, 1))
            }
            is MainActivityEncoder -> {
                if (fromLogin && backCallback == null) {
                    backCallback = ServerSettingsBackCallback(this, 1)
                    requireActivity().onBackPressedDispatcher.addCallback(this, backCallback!!)
                }
                (activity as MainActivityEncoder).viewModel.serversLive.observe(this, ServerSpinnerObserver(this, 2))
                (activity as MainActivityEncoder).viewModel.defaultServerLive.observe(this, ServerSpinnerObserver(this, 3))
            }

        }
    }

    /**
     * Removes each host's two observers, so they do not pile up across restarts. The back callback
     * is not touched here.
     */
    override fun onStop() {
        super.onStop()
        when (activity) {
            is MainActivityViewer -> {
                (activity as MainActivityViewer).viewModel.servers.removeObservers(this)
                (activity as MainActivityViewer).viewModel.defaultServer.removeObservers(this)
            }
            is MainActivityEncoder -> {
                (activity as MainActivityEncoder).viewModel.serversLive.removeObservers(this)
                (activity as MainActivityEncoder).viewModel.defaultServerLive.removeObservers(this)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.let {
            fromLogin = it.getBoolean("fromLogin")
        }
        // In the viewer the auto-connect switch is hidden, and only the encoder branch wires it
        // up.
        if (activity is MainActivityViewer) {
            recyclerAdapter = RecordAdapter(2, ServerSettingsLambda(this, 1))
            (binding.serverRecycler as RecyclerView).let {root ->
                root.adapter = recyclerAdapter
                root.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            }
            (binding.autoConnectSwitch as Switch).setVisibility(View.GONE)
        }
        else if (activity is MainActivityEncoder) {
            // Lambda index 0 is the encoder's and 1 is the viewer's, and both adapters are built
            // with kind 2.
            recyclerAdapter = RecordAdapter(2, ServerSettingsLambda(this, 0))
            (binding.serverRecycler as RecyclerView).let {root ->
                root.adapter = recyclerAdapter
                root.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            }
            (binding.autoConnectSwitch as Switch).let {switch ->
                switch.isEnabled = (activity as MainActivityEncoder).viewModel.settings.autoConnectPermission
                // The enabled flag comes from settings, but the checked state comes from
                // pendingSettings.
                switch.isChecked = (activity as MainActivityEncoder).viewModel.pendingSettings.autoConnect
                // The listener is attached after isChecked is set, so setting the initial state
                // does not fire it.
                switch.setOnCheckedChangeListener(SettingsCheckListener(this, 2))
            }

        }
    }
}
