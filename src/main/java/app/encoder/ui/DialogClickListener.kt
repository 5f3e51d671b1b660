/*
 * Runs one of three actions when a dialog button is clicked, chosen by the mode fixed at
 * construction. Each reset branch casts the fragment and its hosting activity to concrete types,
 * so a mode that doesn't match the fragment throws ClassCastException. Both reset branches clear
 * the activity's ViewModelStore before asking ViewModelProviders again, which yields a fresh view
 * model that is stored back on the activity before navigating.
 */
package app.encoder.ui

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController
import com.lanvira.android.encoder.view.EncoderSettingsMainFragment
import com.lanvira.android.encoder.view.MainActivityEncoder
import com.lanvira.android.viewer.R
import com.lanvira.android.viewer.view.MainActivityViewer
import com.lanvira.android.viewer.view.ViewerSettingsFragment
import app.viewer.ui.ViewerViewModel
import java.util.UUID

/*
 * when mode == 0, mContext is an EncoderSettingsMainFragment (reset encoder settings)
 * mode == 1, opens the app's system settings page (permission dialog)
 * mode others, mContext is a ViewerSettingsFragment (reset viewer settings)
 */
class DialogClickListener(val mContext: Fragment, val mode: Int) : DialogInterface.OnClickListener
{

    // The which argument is ignored, so every dialog button wired to this listener runs the same
    // action.
    override fun onClick(dialog: DialogInterface, which: Int) {

        when (mode) {
            0 -> run {
                val f = mContext as EncoderSettingsMainFragment
                f.viewModel.let {
                    it.preferences.clearData()
                    it.encoderManager.stopStreaming(true, true)
                    val encoder = f.activity as MainActivityEncoder
                    // The encoder id is read before the store is cleared, because the old view
                    // model is discarded there; a null id becomes an empty string so initialize
                    // always receives a value.
                    var ret = encoder.viewModel.encoderIdLive.value as String?
                    if (ret == null) {
                        ret = ""
                    }
                    // Recreate the viewModel
                    encoder.viewModelStore.clear()
                    encoder.viewModel =
                            ViewModelProviders.of(encoder)
                                    .get(EncoderViewModel::class.java)
                    // Passing the saved id keeps the rebuilt view model on the same encoder id
                    // while the rest of its state starts fresh.
                    encoder.viewModel.initialize(encoder.applicationContext, ret)
                }
                // Pop everything above the login screen
                f.findNavController()
                        .popBackStack(R.id.LoginEncoderFragment, false)
                dialog.dismiss()
            }
            // Request code 2 is what the fragment's onActivityResult sees when the user comes back
            // from the settings page; this branch does not dismiss the dialog itself.
            1 -> mContext.startActivityForResult(Intent(
                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + mContext.requireActivity()
                            .packageName)),
                    2)
            else -> (mContext as ViewerSettingsFragment).let {
                it.viewModel.preferences.clearData()
                // Recreate the viewModel
                val a = (it.activity as MainActivityViewer)
                a.viewModelStore.clear()
                a.viewModel =
                        ViewModelProviders.of(a).get(ViewerViewModel::class.java)
                // The settings screen saves its view model's profile when it stops, so it gets the new one
                it.viewModel = a.viewModel
                // Each viewer reset creates a new random identity, and the same string is copied
                // into the session's fepuId so the two agree.
                a.viewModel.uniqueID = UUID.randomUUID().toString()
                a.viewModel.context = a.applicationContext
                val s = a.viewModel.uniqueID
                a.viewModel.session.let { itt ->
                    itt.fepuId = s
                }
                it.findNavController()
                        .navigate(R.id.action_reset_settings)
                dialog.dismiss()
            }
        }
    }
}
