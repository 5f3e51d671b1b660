/*
 * Dispatches the buttons of the main encoder settings screen by index: 0 opens a reset
 * confirmation dialog, 5 saves the settings and leaves, and the others navigate to sub-screens
 * through NavController actions, with any value above 8 or below 0 going to recordings.
 */
package app.encoder.ui;

import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.navigation.fragment.FragmentKt;

import com.lanvira.android.encoder.view.EncoderSettingsMainFragment;
import com.lanvira.android.viewer.R;

/**
 * Click handler for the main encoder settings screen; {@code index} selects the button.
 */
public final class SettingsMainClickListener implements View.OnClickListener {
    public final int index;

    public final EncoderSettingsMainFragment fragment;

    @Override
    public final void onClick(View it) {
        switch (index) {
            case 0: {
                // The dialog is not cancelable, so back presses and outside touches don't close
                // it; cancel only dismisses, and ok goes to a DialogClickListener built with the
                // fragment and index 0.
                AlertDialog.Builder builder = new AlertDialog.Builder(fragment.requireContext());
                builder.setTitle(R.string.reset_encoder);
                builder.setCancelable(false);
                builder.setNegativeButton("cancel", new DialogDismissListener(0));
                builder.setPositiveButton("ok", new DialogClickListener(fragment, 0));
                builder.show();
                return;
            }
            case 1: {
                // navigate throws IllegalArgumentException when the action is not known from the
                // current destination.
                FragmentKt.findNavController(fragment).navigate(R.id.settings_to_profiles);
                return;
            }
            case 2: {
                FragmentKt.findNavController(fragment).navigate(R.id.settings_to_ipCameras);
                return;
            }
            case 3: {
                FragmentKt.findNavController(fragment).navigate(R.id.settings_to_about);
                return;
            }
            case 4: {
                FragmentKt.findNavController(fragment).navigate(R.id.settings_to_stream);
                return;
            }
            case 5: {
                // Audio recording is only kept while live audio is on.
                if (!fragment.getViewModel().settings.getLiveAudio()) {
                    fragment.getViewModel().settings.setRecordAudio(false);
                }
                // applySettings(false) runs before processing is set and before the pop, so the
                // screen is left only after the apply call returns.
                fragment.getViewModel().applySettings(false);
                fragment.getViewModel().processing = true;
                FragmentKt.findNavController(fragment).popBackStack();
                return;
            }
            case 6: {
                FragmentKt.findNavController(fragment).navigate(R.id.settings_to_boot);
                return;
            }
            case 7: {
                FragmentKt.findNavController(fragment).navigate(R.id.settings_to_bitrate);
                return;
            }
            case 8: {
                FragmentKt.findNavController(fragment).navigate(R.id.settings_to_audio);
                return;
            }
            // The default covers index 9 and any unexpected value, sending each to the recordings
            // screen.
            default: {
                FragmentKt.findNavController(fragment).navigate(R.id.settings_to_recordings);
                return;
            }
        }
    }

    public SettingsMainClickListener(EncoderSettingsMainFragment encoderSettingsMainFragment, int n) {
        this.index = n;
        this.fragment = encoderSettingsMainFragment;
    }
}
