/*
 * Writes a switch's checked state into the view model's settings: index 0 sets live video, 1 live
 * audio, 2 recordings, and any other value sending location.
 */
package app.encoder.ui;

import android.widget.CompoundButton;

import com.lanvira.android.encoder.view.EncoderSettingsMainFragment;

/**
 * Switch handler for the main encoder settings screen; {@code index} selects the setting.
 */
public final class SettingsToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final int index;

    public final EncoderSettingsMainFragment fragment;

    /**
     * z is stored as given and applySettings is not called here; the save button and the back
     * press call it.
     */
    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        switch (index) {
            case 0: {
                fragment.getViewModel().settings.setLiveVideo(z);
                return;
            }
            case 1: {
                // Turning live audio off does not clear record audio here; that happens only on
                // save or back.
                fragment.getViewModel().settings.setLiveAudio(z);
                return;
            }
            case 2: {
                fragment.getViewModel().settings.setEnableRecordings(z);
                return;
            }
            default: {
                fragment.getViewModel().settings.setSendLocation(z);
                return;
            }
        }
    }

    public SettingsToggleListener(EncoderSettingsMainFragment encoderSettingsMainFragment, int n) {
        this.index = n;
        this.fragment = encoderSettingsMainFragment;
    }
}
