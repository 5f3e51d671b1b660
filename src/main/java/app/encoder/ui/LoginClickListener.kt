/*
 * Handles clicks on the encoder login screen, with callerId choosing the action. Value 1 reads the
 * server fields and starts the permission request, 0 dismisses the keyboard, and any other value
 * resets the encoder ID to the device's Android ID and saves it. Each branch reaches into the
 * fragment's binding or shared view model, so it must only fire while the fragment's view exists.
 */
package app.encoder.ui

import android.content.Context
import android.os.Build
import android.provider.Settings
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import com.lanvira.android.encoder.view.LoginEncoderFragment
import com.lanvira.android.viewer.R
import com.lanvira.android.viewer.model.VIDServer

class LoginClickListener(
    private val fragment: LoginEncoderFragment,
    private val callerId: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (callerId) {
            1 -> {
                // Disabling the button keeps repeated taps from starting a second permission
                // request.
                v.isEnabled = false
                // Drops this fragment's server list observers, so later server updates no longer
                // reach it.
                fragment.viewModel.serversLive.removeObservers(fragment)
                with(fragment.binding!!) {
                    fragment.apply {
                        // Fields are trimmed of surrounding whitespace; an empty field gives an
                        // empty string, not null.
                        serverHost = etServername.text.trim().toString()
                        serverPort = etServeport.text.trim().toString()
                        encoderId = etEncoderID.text.trim().toString()
                        // Android 13 (Tiramisu) replaced the broad storage permissions with
                        // granular media ones, so older versions take the legacy request.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                            requestLegacyPermissions()
                        } else {
                            requestStoragePermissions()
                        }
                    }
                }
            }
            0 -> {
                v.clearFocus()
                val imm = fragment.requireActivity().getSystemService(
                    Context.INPUT_METHOD_SERVICE
                ) as InputMethodManager
                // Flag 0 hides the keyboard unconditionally for the clicked view's window.
                imm.hideSoftInputFromWindow(v.windowToken, 0)
            }
            else -> {
                // Any lookup failure becomes null, which skips the whole reset.
                val res = try {
                    Settings.Secure.getString(
                        fragment.requireContext().contentResolver,
                        Settings.Secure.ANDROID_ID
                    )
                } catch (_: Exception) {
                    null
                }
                if (res != null) {
                    // The cast throws if the default server entry is not a VIDServer.
                    val server = fragment.viewModel.pendingSettings.servers[fragment.viewModel
                        .pendingSettings.defaultServer] as VIDServer
                    // postValue updates the observed ID asynchronously; the server entry and saved
                    // settings receive the same value.
                    fragment.viewModel.encoderIdLive.postValue(res)
                    server.encoderId = res
                    fragment.viewModel.saveSettings(false)
                    fragment.cancelToastAndStart(
                        Toast.makeText(
                            fragment.requireContext(),
                            R.string.id_reseted,
                            Toast.LENGTH_SHORT
                        )
                    )
                }
            }
        }
    }

}
