/*
 * Keeps the views of the bitrate mode screen in final fields set once by the constructor: the
 * switch, its card, two labels and the nested toolbar binding.
 */
package app.ui.binding;

import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Views of the encoder bitrate mode screen (fragment_encoder_settings_bitrate), looked up by
 * EncoderSettingsBitrateFragment.
 */
public final class FragmentEncoderSettingsBitrateBinding {
    /**
     * Private, unlike the other fields, so callers reach the root only through getRoot.
     */
    private final ConstraintLayout rootView;
    public final SwitchCompat bitrateSw;
    public final CardView cardMain;
    public final TextView cbrText;
    public final TextView titleTv;
    public final SettingsBinding toolbar;

    /**
     * The two TextView parameters sit side by side, so passing them swapped still compiles and
     * binds the wrong labels.
     */
    public FragmentEncoderSettingsBitrateBinding(ConstraintLayout rootView, SwitchCompat bitrateSw, CardView cardMain, TextView cbrText, TextView titleTv, SettingsBinding toolbar) {
        this.rootView = rootView;
        this.bitrateSw = bitrateSw;
        this.cardMain = cardMain;
        this.cbrText = cbrText;
        this.titleTv = titleTv;
        this.toolbar = toolbar;
    }

    public final ConstraintLayout getRoot() {
        return this.rootView;
    }
}
