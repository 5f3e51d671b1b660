/*
 * Holds the views of the start-on-boot screen in final fields set once by the constructor; getRoot
 * returns the layout root, the switches, labels and dividers are read from the public fields, and
 * bootToolbar carries the toolbar's own binding.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Views of the encoder start-on-boot screen (fragment_encoder_settings_boot). bootSwitch is the
 * master switch boot_sw, screenSwitch and backSw the two start modes.
 */
public final class FragmentEncoderSettingsBootBinding {
    public final ConstraintLayout root;
    public final SwitchCompat backSw;
    public final TextView backTv;
    /**
     * Typed as plain View, so nothing widget-specific is available without a cast.
     */
    public final View bootDivider;
    public final SwitchCompat bootSwitch;
    public final SettingsBinding bootToolbar;
    public final View screenDivider;
    public final SwitchCompat screenSwitch;
    public final TextView screenTv;

    /**
     * Parameters follow the alphabetical order of the fields, not the screen layout; the three
     * SwitchCompat arguments share one type, so a swapped pair still compiles.
     */
    public FragmentEncoderSettingsBootBinding(ConstraintLayout root, SwitchCompat backSw, TextView backTv, View bootDivider, SwitchCompat bootSwitch, SettingsBinding bootToolbar, View screenDivider, SwitchCompat screenSwitch, TextView screenTv) {
        this.root = root;
        this.backSw = backSw;
        this.backTv = backTv;
        this.bootDivider = bootDivider;
        this.bootSwitch = bootSwitch;
        this.bootToolbar = bootToolbar;
        this.screenDivider = screenDivider;
        this.screenSwitch = screenSwitch;
        this.screenTv = screenTv;
    }

    public final ConstraintLayout getRoot() {
        return this.root;
    }
}
