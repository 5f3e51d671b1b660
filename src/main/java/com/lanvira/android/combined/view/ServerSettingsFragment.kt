/*
 * Edits the settings of one server entry held in the host activity's view model, for either the
 * viewer or the encoder activity. onViewCreated reads the "server" argument into serverIndex,
 * fills the form from that entry and hides the fields that host does not use. onDestroy reads the
 * same form fields back into the entry at serverIndex and posts the updated list to LiveData.
 * Edits therefore reach the view model only when the fragment is destroyed, and serverIndex must
 * stay the same between those two calls.
 */
package com.lanvira.android.combined.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import androidx.fragment.app.Fragment
import databinding.FragmentServerSettingsBinding
import app.main.BackNavigationClickListener
import app.main.EncryptionModes
import app.main.EncryptionSelectListener
import com.lanvira.android.encoder.view.MainActivityEncoder
import com.lanvira.android.viewer.R
import com.lanvira.android.viewer.view.MainActivityViewer

@Suppress("DEPRECATION")
class ServerSettingsFragment : Fragment() {

    /**
     * Set in onCreateView and never reset to null here, so the views are still reachable in
     * onDestroy, which runs after onDestroyView.
     */
    private var _binding: FragmentServerSettingsBinding? = null
    /**
     * Throws a NullPointerException if used before onCreateView has run.
     */
    private val binding get() = _binding!!

    /**
     * Starts at DEFAULT_SERVER and is replaced from the "server" argument in onViewCreated.
     * onDestroy uses it to pick which list entry gets the form values.
     */
    var serverIndex: Int = DEFAULT_SERVER
    /**
     * Must be assigned in onViewCreated before it is attached to the spinner, because reading an
     * unassigned lateinit property throws.
     */
    private lateinit var encAdapter: ArrayAdapter<String>

    companion object {
        const val DEFAULT_SERVER = 0
    }

    /**
     * Inflates with attachToRoot false so the fragment manager can add the view itself, then wraps
     * the view in the generated binding.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        _binding = FragmentServerSettingsBinding.bind(
            inflater.inflate(
                R.layout.fragment_server_settings,
                container, false
            )
        )
        return binding.root
    }

    /**
     * A port field that does not parse as an integer, such as "80a" or an empty field, makes
     * toIntOrNull return null, so the entry keeps its previous port. The spinner position is
     * stored directly as the encryption value.
     */
    override fun onDestroy() {
        // The viewer keeps login and password. The encoder instead keeps the stream ID, posts each
        // field to its own LiveData, and also writes encoderId into pendingSettings.servers.
        if (activity is MainActivityViewer) {
            (activity as MainActivityViewer).viewModel.serverList[serverIndex]
                .host = binding.etServername.text.toString()
            (activity as MainActivityViewer).viewModel.serverList[serverIndex]
                .port = binding.etServeport.text.toString().toIntOrNull()
                ?: (activity as MainActivityViewer).viewModel.serverList[serverIndex].port
            (activity as MainActivityViewer).viewModel.serverList[serverIndex]
                .encryption = binding.encSpinner.selectedItemPosition
            (activity as MainActivityViewer).viewModel.serverList[serverIndex]
                .login = binding.etUsername.text.toString()
            (activity as MainActivityViewer).viewModel.serverList[serverIndex]
                .password = binding.inputPassEt.text.toString()
            (activity as MainActivityViewer).viewModel.servers.postValue(
                (activity as MainActivityViewer).viewModel.serverList
            )
        }
        else if (activity is MainActivityEncoder) {
            (activity as MainActivityEncoder).viewModel.servers[serverIndex]
                .host = binding.etServername.text.toString()
            (activity as MainActivityEncoder).viewModel.servers[serverIndex]
                .encoderId = binding.etStreamID.text.toString()
            (activity as MainActivityEncoder).viewModel.servers[serverIndex]
                .port = binding.etServeport.text.toString().toIntOrNull()
                ?: (activity as MainActivityEncoder).viewModel.servers[serverIndex].port
            (activity as MainActivityEncoder).viewModel.servers[serverIndex]
                .encryption = binding.encSpinner.selectedItemPosition
            (activity as MainActivityEncoder).viewModel.encoderIdLive.postValue(
                binding.etStreamID.text.toString()
            )
            (activity as MainActivityEncoder).viewModel.hostnameLive.postValue(
                binding.etServername.text.toString()
            )
            (activity as MainActivityEncoder).viewModel.portLive.postValue(
                (activity as MainActivityEncoder).viewModel.servers[serverIndex].port.toString()
            )
            (activity as MainActivityEncoder).viewModel.statusTextLive.postValue(
                binding.encSpinner.selectedItemPosition
            )
            (activity as MainActivityEncoder).viewModel.pendingSettings.servers[serverIndex]
                .encoderId = binding.etStreamID.text.toString()
            (activity as MainActivityEncoder).viewModel.serversLive.postValue(
                (activity as MainActivityEncoder).viewModel.servers
            )
        }
        // The base class is called only after all values have been written back and posted.
        super.onDestroy()
    }

    /**
     * Only defers to the base class; _binding is kept, which the writes in onDestroy rely on.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Branches on the host activity's type, because the viewer and the encoder keep their server
     * entries in differently named lists with different fields.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (activity is MainActivityViewer) {
            arguments?.let {
                // Falls back to entry 0 when the bundle has no "server" key.
                this.serverIndex = it.getInt("server", DEFAULT_SERVER)
                // The toolbar title shows the entry's username rather than its host.
                binding.serverToolbar.settingsText.text =
                    (activity as MainActivityViewer).viewModel.serverList[this@ServerSettingsFragment.serverIndex].username
                // Spinner positions follow the order of EncryptionModes.encryptionModes, and a
                // position is saved as the encryption value. Reordering that list therefore
                // changes what the stored values mean.
                encAdapter = ArrayAdapter(
                    requireContext(),
                    androidx.navigation.ui.R.layout.support_simple_spinner_dropdown_item,
                    EncryptionModes.encryptionModes
                )
                encAdapter.setDropDownViewResource(androidx.navigation.ui.R.layout.support_simple_spinner_dropdown_item)
            }
            binding.encSpinner.adapter = encAdapter
            // Selects the stored encryption mode by position; the selection is applied again after
            // the text fields are filled.
            binding.encSpinner.setSelection(
                (activity as MainActivityViewer).viewModel.serverList[this@ServerSettingsFragment.serverIndex].encryption
            )
            binding.encSpinner.onItemSelectedListener =
                EncryptionSelectListener(
                    1,
                    this
                )
            // The viewer entry has no stream ID, so that row is hidden.
            binding.streamId.visibility = View.GONE
            // Each field filled here is read back into the same entry in onDestroy.
            binding.etServername.setText(
                (activity as MainActivityViewer).viewModel.serverList[this@ServerSettingsFragment.serverIndex].host
            )
            binding.etServeport.setText(
                (activity as MainActivityViewer).viewModel.serverList[this@ServerSettingsFragment.serverIndex].port.toString()
            )
            binding.etUsername.setText(
                (activity as MainActivityViewer).viewModel.serverList[this@ServerSettingsFragment.serverIndex].login
            )
            binding.inputPassEt.setText(
                (activity as MainActivityViewer).viewModel.serverList[this@ServerSettingsFragment.serverIndex].password
            )
            // Reapplies the stored encryption position after the other fields are set.
            binding.encSpinner.setSelection(
                (activity as MainActivityViewer).viewModel.serverList[this@ServerSettingsFragment.serverIndex].encryption
            )
        }
        else if (activity is MainActivityEncoder) {
            arguments?.let {
                // Same argument key and default as in the viewer branch.
                this.serverIndex = it.getInt("server", DEFAULT_SERVER)
                // The encoder toolbar title comes from streamid, while the stream ID field below
                // is filled from and saved to encoderId.
                binding.serverToolbar.settingsText.text =
                    (activity as MainActivityEncoder).viewModel.servers[this@ServerSettingsFragment.serverIndex].streamid
                encAdapter = ArrayAdapter(
                    requireContext(),
                    androidx.navigation.ui.R.layout.support_simple_spinner_dropdown_item,
                    EncryptionModes.encryptionModes
                )
                encAdapter.setDropDownViewResource(androidx.navigation.ui.R.layout.support_simple_spinner_dropdown_item)
                // In this branch the adapter, selection and listener are set only when arguments
                // are present.
                binding.encSpinner.adapter = encAdapter
                binding.encSpinner.setSelection(
                    (activity as MainActivityEncoder).viewModel.servers[this@ServerSettingsFragment.serverIndex].encryption
                )
                binding.encSpinner.onItemSelectedListener =
                    EncryptionSelectListener(
                        0,
                        this
                    )
            }
            // Encoder entries have no login or password, so both rows are hidden. onDestroy does
            // not read them for the encoder.
            binding.serverUsername.visibility = View.GONE
            binding.serverPass.visibility = View.GONE
            binding.etServername.setText(
                (activity as MainActivityEncoder).viewModel.servers[this@ServerSettingsFragment.serverIndex].host
            )
            binding.etServeport.setText(
                (activity as MainActivityEncoder).viewModel.servers[this@ServerSettingsFragment.serverIndex].port.toString()
            )
            // onDestroy saves this value to both servers and pendingSettings.servers at the same
            // index.
            binding.etStreamID.setText(
                (activity as MainActivityEncoder).viewModel.servers[this@ServerSettingsFragment.serverIndex].encoderId
            )
            binding.encSpinner.setSelection(
                (activity as MainActivityEncoder).viewModel.servers[this@ServerSettingsFragment.serverIndex].encryption
            )
        }
        // These toolbar icons are hidden for both hosts, because this screen only needs the title
        // and the back button.
        binding.serverToolbar.iconSettings.visibility = View.GONE
        binding.serverToolbar.logo.visibility = View.GONE
        binding.serverToolbar.iconReset.visibility = View.GONE
        binding.serverToolbar.iconEncoderFilter.visibility = View.GONE
        // Back navigation is the only toolbar action left on this screen.
        binding.serverToolbar.iconBack.setOnClickListener(
            BackNavigationClickListener(this, 0)
        )
    }
}
