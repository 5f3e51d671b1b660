/*
 * Routes a checkbox change to one of three settings, chosen by callerId: 0 toggles constant
 * bitrate through preferences, 1 toggles audio recording, and any other value toggles
 * auto-connect. The last two only change pending settings.
 */
package app.encoder.ui

import android.widget.CompoundButton
import androidx.fragment.app.Fragment
import com.lanvira.android.encoder.view.EncoderSettingsBitrateFragment
import com.lanvira.android.encoder.view.EncoderSettingsRecordingFragment
import com.lanvira.android.encoder.view.MainActivityEncoder
import com.lanvira.android.viewer.view.ViewerSettingsServerFragment

class SettingsCheckListener(
    private val fragment: Fragment,
    private val callerId: Int
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        when (callerId) {
            0 -> {
                // Each cast throws if callerId doesn't match the fragment's real type; on success
                // it smart-casts fragment for the next line.
                fragment as EncoderSettingsBitrateFragment
                fragment.viewModel.preferences.changeCBR(isChecked)
            }
            1 -> {
                fragment as EncoderSettingsRecordingFragment
                fragment.viewModel.pendingSettings.recordAudio = isChecked
            }
            else -> {
                fragment as ViewerSettingsServerFragment
                (fragment.activity as MainActivityEncoder).viewModel.pendingSettings
                    .autoConnect = isChecked
            }
        }
    }

}
