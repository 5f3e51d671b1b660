/*
 * Holds the views of the encoder audio settings screen as final references set once by the
 * constructor; getRoot returns the layout root, and the other views are read straight from the
 * public fields.
 */
package app.ui.binding;

import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Views of the encoder audio settings (fragment_encoder_settings_audio), looked up by
 * EncoderSettingsAudioFragment.
 */
public final class EncoderSettingsAudioBinding {
    public final ConstraintLayout root;
    public final AutoCompleteTextView currentAudioMode;
    public final CardView currentProfile;
    public final TextView targetProfile;
    public final SettingsBinding toolbarSett;

    /**
     * Stores each argument as given with no null check, so a missing view only shows up when it is
     * used.
     */
    public EncoderSettingsAudioBinding(ConstraintLayout root, AutoCompleteTextView currentAudioMode, CardView currentProfile, TextView targetProfile, SettingsBinding toolbarSett) {
        this.root = root;
        this.currentAudioMode = currentAudioMode;
        this.currentProfile = currentProfile;
        this.targetProfile = targetProfile;
        this.toolbarSett = toolbarSett;
    }

    public final ConstraintLayout getRoot() {
        return this.root;
    }
}
