/*
 * Runs the viewer's login form. onCreateView checks each required view in turn and packs them into
 * a LoginViewerBinding. onViewCreated then loads the profile and server list into the shared view
 * model and posts the stored credentials and connection fields for the default server. onStart
 * attaches one LoginObserver per LiveData, told apart by the indices 0 to 7, and onStop removes
 * them again. Click, focus and text handling goes to helper classes that receive this fragment, so
 * they reach the form through binding and the view model.
 */
package com.lanvira.android.viewer.view

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.navigation.fragment.findNavController
import com.google.android.material.textfield.TextInputLayout
import com.serenegiant.utils.PermissionHelper
import com.serenegiant.utils.a_2
import com.lanvira.android.combined.model.JSONConverterHelper
import com.lanvira.android.combined.model.PreferencesHelper
import com.lanvira.android.viewer.R
import app.ui.binding.LoginViewerBinding
import app.main.EncryptionModes
import app.viewer.ui.BaseViewerFragment
import app.viewer.ui.LoginClickListener
import app.viewer.ui.LoginFocusHandler
import app.viewer.ui.LoginObserver
import app.viewer.ui.LoginPasswordWatcher

/**
 * Viewer login screen. It binds the form by hand, feeds view-model inputs to the form through
 * observers while started, and requests storage or media permissions (request code 2) when
 * the required permissions are missing.
 */
class LoginViewerFragment : BaseViewerFragment() {

    /**
     * Throws if read before onCreateView has set it.
     */
    lateinit var binding: LoginViewerBinding
    /**
     * Set in onViewCreated from EncryptionModes.encryptionModes and attached to the encryption
     * dropdown; reading it before then throws.
     */
    lateinit var encryptionAdapter: ArrayAdapter<String>

    @JvmField
    var dialog: AlertDialog? = null
    /**
     * Emptied by clearPending, which onDestroyView calls, so entries never outlive the view they
     * were taken from.
     */
    private val cache = mutableMapOf<Int, View>()
    /**
     * Requested on devices below Android 13 (TIRAMISU).
     */
    val storagePermissions =  arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_WIFI_STATE)
    /**
     * Requested from Android 13 on, where the READ_MEDIA_* permissions exist;
     * READ_EXTERNAL_STORAGE is not in this set.
     */
    val mediaPermissions =  arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.READ_MEDIA_IMAGES,
        Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO)
    /**
     * Leaves the connect button usable when the storage permission is reported missing.
     */
    override fun onStoragePermissionMissing() {
        binding.buttonTryToConnect.isEnabled = true
    }

    /**
     * Needs the binding root's window token, so it only works after onCreateView has set binding.
     */
    fun hideKeyboard() {
        val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(binding.root.windowToken, 0)
    }

    /**
     * Runs on every onStart, so the host field's suggestions are rebuilt from the profile's
     * current recent servers each time the screen returns.
     */
    fun loadRecentServers() {
        val recentServersAdapter = ArrayAdapter(viewerActivity, R.layout.support_simple_spinner_dropdown_item, viewModel.profile.getRecentServers())
        binding.hostInput.setAdapter(recentServersAdapter)
        binding.hostInput.setThreshold(0)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_login_viewer, container, false)
        // Bind every required view; the last id tried names the missing one
        var id = R.id.button_try_to_connect
        val buttonTryToConnect = a_2.M(R.id.button_try_to_connect, view) as Button?
        if (buttonTryToConnect != null) {
            id = R.id.container_logs_sv
            val containerLogsSv = a_2.M(R.id.container_logs_sv, view) as ScrollView?
            if (containerLogsSv != null) {
                id = R.id.et_serveport
                val etServeport = a_2.M(R.id.et_serveport, view) as EditText?
                if (etServeport != null) {
                    id = R.id.et_serveport_layout
                    val etServeportLayout = a_2.M(R.id.et_serveport_layout, view) as TextInputLayout?
                    if (etServeportLayout != null) {
                        id = R.id.et_server_encryption
                        val etServerEncryption = a_2.M(R.id.et_server_encryption, view) as AutoCompleteTextView?
                        if (etServerEncryption != null) {
                            id = R.id.et_server_encryption_layout
                            val etServerEncryptionLayout = a_2.M(R.id.et_server_encryption_layout, view) as TextInputLayout?
                            if (etServerEncryptionLayout != null) {
                                id = R.id.et_servername
                                val etServername = a_2.M(R.id.et_servername, view) as AutoCompleteTextView?
                                if (etServername != null) {
                                    id = R.id.et_servername_layout
                                    val etServernameLayout = a_2.M(R.id.et_servername_layout, view) as TextInputLayout?
                                    if (etServernameLayout != null) {
                                        id = R.id.et_username
                                        val etUsername = a_2.M(R.id.et_username, view) as EditText?
                                        if (etUsername != null) {
                                            id = R.id.inputPassEt
                                            val inputPassEt = a_2.M(R.id.inputPassEt, view) as EditText?
                                            if (inputPassEt != null) {
                                                id = R.id.inputPassHint
                                                val inputPassHint = a_2.M(R.id.inputPassHint, view) as TextInputLayout?
                                                if (inputPassHint != null) {
                                                    id = R.id.iw
                                                    // The iw image is only checked for presence; it is
                                                    // not passed to the binding.
                                                    if ((a_2.M(R.id.iw, view) as ImageView?) != null) {
                                                        id = R.id.loginLayout
                                                        val loginLayout = a_2.M(R.id.loginLayout, view) as LinearLayout?
                                                        if (loginLayout != null) {
                                                            id = R.id.version_tv
                                                            val versionTv = a_2.M(R.id.version_tv, view) as TextView?
                                                            if (versionTv != null) {
                                                                // The cast requires the layout's top element to be a
                                                                // ConstraintLayout.
                                                                val root = view as ConstraintLayout
                                                                binding = LoginViewerBinding(root, buttonTryToConnect,
                                                                    containerLogsSv, etServeport, etServeportLayout,
                                                                    etServerEncryption, etServerEncryptionLayout,
                                                                    etServername, etServernameLayout, etUsername,
                                                                    inputPassEt, inputPassHint, loginLayout, versionTv)
                                                                return root
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Example: if et_username is absent, id still holds R.id.et_username, and getResourceName
        // puts that full resource name into the message.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    /**
     * Order: the recent-server suggestions are loaded first, then the observers for errorMessage,
     * socketEvent, the five form inputs and loggedIn are added, and the permission check comes
     * last.
     */
    override fun onStart() {
        super.onStart()
        loadRecentServers()
        // Each observer gets this fragment and its own index. The owner is the fragment, not its
        // view, so these stay registered until onStop removes them.
        viewModel.errorMessage.observe(this, LoginObserver(this, 0))

        viewModel.socketEvent.observe(this, LoginObserver(this, 1))

        viewModel.usernameInput.observe(this, LoginObserver(this, 2))

        viewModel.passwordInput.observe(this, LoginObserver(this, 3))

        viewModel.hostInput.observe(this, LoginObserver(this, 4))

        viewModel.portInput.observe(this, LoginObserver(this, 5))

        viewModel.encryptionInput.observe(this, LoginObserver(this, 6))

        viewModel.loggedIn.observe(this, LoginObserver(this, 7))

        // If a rationale is to be shown, it runs instead of a direct permission request.
        if (!PermissionHelper.hasRequiredPermissions(this)) {
            if (PermissionHelper.shouldShowPermissionRationale(this)) {
                PermissionHelper.showPermissionRationale(this)
            } else {
                // request for required permissions
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                    // Example: on API 33 or later mediaPermissions is requested, and on API 32
                    // storagePermissions is; both requests use code 2.
                    requestPermissions(mediaPermissions,
                        2
                    )
                else
                    requestPermissions(storagePermissions,
                        2
                    )
            }

        }
    }

    /**
     * Removes all eight observers onStart adds. onStart adds new observer objects each time, so
     * any left here would deliver twice after the next start.
     */
    override fun onStop() {
        super.onStop()
        viewModel.socketEvent.removeObservers(this)

        viewModel.usernameInput.removeObservers(this)

        viewModel.passwordInput.removeObservers(this)

        viewModel.hostInput.removeObservers(this)

        viewModel.portInput.removeObservers(this)

        viewModel.encryptionInput.removeObservers(this)


        viewModel.loggedIn.removeObservers(this)


        viewModel.errorMessage.removeObservers(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Preferences and the JSON helper are replaced on every view creation, so the rest of this
        // method reads through fresh instances.
        viewModel.preferences = PreferencesHelper(requireContext())
        viewModel.gson = JSONConverterHelper()
        // fepuGroups is emptied each time the view is created, whichever branch follows.
        viewModel.fepuGroups.clear()
        // Once a first login is recorded, the profile and server list are rebuilt from stored
        // preferences, replacing whatever serverList held.
        if (viewModel.preferences.getBoolValue("viewer_first_login")) {
            viewModel.profile.setupLoginInfo(viewModel.preferences)
            viewModel.servers.postValue(viewModel.profile.servers)
            if (viewModel.serverList.isNotEmpty())
                viewModel.serverList.clear()
            viewModel.serverList.addAll(viewModel.profile.servers)
            // Example: a stored "3" selects server 3, and a missing value gives 0. A stored value
            // that is not a number makes toInt throw.
            viewModel.defaultServer.value = viewModel.preferences.getStringValue("viewer_default_server")?.toInt() ?: 0
            // saveConnection writes the login into the profile's default server
            viewModel.profile.defaultServer = viewModel.defaultServer.value ?: 0
        } else if (viewModel.serverList.isEmpty()) {
            // Before the first login the list holds the app's default server, as the encoder's does
            viewModel.profile = viewModel.gson.convertJSONtoVSettings(requireContext().assets.open("viewer_config.json").bufferedReader().use { it.readText() })
            // The asset is read only when no first login is stored and the list is still empty, so
            // a refilled list is not reloaded. The same list object is then posted through
            // servers.
            viewModel.serverList.addAll(viewModel.profile.servers)
            viewModel.servers.postValue(viewModel.serverList)
        }

        // Username and password are posted only when remember is set, while host, port and
        // encryption are always posted. Each key ends in the default server index, e.g.
        // viewer_username0 for server 0.
        if (viewModel.profile.remember) {
            viewModel.usernameInput.postValue(viewModel.preferences.getStringValue("viewer_username" + (viewModel.defaultServer.value ?: 0)))
            viewModel.passwordInput.postValue(viewModel.preferences.getStringValue("viewer_password" + (viewModel.defaultServer.value ?: 0)))
        }
        viewModel.hostInput.postValue(viewModel.preferences.getStringValue("viewer_server_host" + (viewModel.defaultServer.value ?: 0)))
        viewModel.portInput.postValue(viewModel.preferences.getStringValue("viewer_server_port" + (viewModel.defaultServer.value ?: 0)))
        viewModel.preferences.getBoolValue("viewer_first_login")
        // A missing encryption string posts null; a non-numeric one throws in toInt.
        viewModel.encryptionInput.postValue(viewModel.preferences.getStringValue("viewer_server_encryption" + (viewModel.defaultServer.value ?: 0))?.toInt())

        encryptionAdapter = ArrayAdapter(requireContext(), R.layout.support_simple_spinner_dropdown_item, EncryptionModes.encryptionModes)
        encryptionAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item)
        binding.encryptionDropdown.setAdapter(encryptionAdapter)

        // The indices 0 and 1 tell the two LoginClickListener instances apart.
        binding.buttonTryToConnect.setOnClickListener(LoginClickListener(this, 0))

        binding.loginLayout.setOnClickListener(LoginClickListener(this, 1))
        // The settings icon opens the saved server list, which hands its default server back here
        view.findViewById<View>(R.id.iv_servers)!!.setOnClickListener { findNavController().navigate(R.id.viewer_login_to_servers) }

        binding.hostInput.setOnFocusChangeListener(LoginFocusHandler(this))
        val versionCode = androidx.customview.widget.a_2.b(viewerActivity)
        binding.versionTv.text = versionCode


        // The watcher is added after passwordInput's value is posted, but posted values arrive
        // later on the main thread, so this ordering does not keep them from reaching the watcher.
        binding.passwordInput.addTextChangedListener(LoginPasswordWatcher(this))
    }

    override fun clearPending() {
        cache.clear()
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }

    /**
     * Drops the cached views together with the view hierarchy, while the fragment instance itself
     * may be kept.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearPending()
    }

}
