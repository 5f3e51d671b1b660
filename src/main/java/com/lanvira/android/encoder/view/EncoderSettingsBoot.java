/*
 * Edits the encoder boot option with a master boot switch and two sub-switches, screen and back,
 * whose states encode one of None, ScreenShare or BackgroundService. onViewCreated turns the view
 * model's pendingSettings boot option into switch states. onPause turns the switch states back
 * into a string, stores it in pendingSettings and saves it to preferences. Both directions must
 * use the same three strings: an unknown value is shown as all switches off and is then saved back
 * as None.
 */
package com.lanvira.android.encoder.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.encoder.ui.EncoderBaseFragment;
import app.encoder.ui.EncoderSwitchListener;
import app.main.BackNavigationClickListener;
import app.ui.binding.FragmentEncoderSettingsBootBinding;
import app.ui.binding.SettingsBinding;

import com.lanvira.android.viewer.R;

import java.util.LinkedHashMap;
import kotlin.jvm.internal.Intrinsics;

/**
 * Фрагмент поля выбора режима автозапуска encoder'а после загрузки ОС
 *
 * */

public final class EncoderSettingsBoot extends EncoderBaseFragment {
    public static final int DEFAULT_POSITION = 0;
    public FragmentEncoderSettingsBootBinding binding;
    /**
     * Emptied by clearPending each time the view is destroyed.
     */
    public final LinkedHashMap viewCache;

    public EncoderSettingsBoot() {
        viewCache = new LinkedHashMap<>();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the root itself.
        View view = inflater.inflate(R.layout.fragment_encoder_settings_boot, container, false);
        // Views are looked up one by one; the first missing one is reported by its resource name
        int id = R.id.back_sw;
        SwitchCompat backSw = (SwitchCompat) com.serenegiant.utils.a_2.M(R.id.back_sw, view);
        if (backSw != null) {
            id = R.id.back_tv;
            TextView backTv = (TextView) com.serenegiant.utils.a_2.M(R.id.back_tv, view);
            if (backTv != null) {
                id = R.id.boot_divider;
                View bootDivider = com.serenegiant.utils.a_2.M(R.id.boot_divider, view);
                if (bootDivider != null) {
                    id = R.id.boot_sw;
                    SwitchCompat bootSwitch = (SwitchCompat) com.serenegiant.utils.a_2.M(R.id.boot_sw, view);
                    if (bootSwitch != null) {
                        id = R.id.boot_toolbar;
                        View toolbarView = com.serenegiant.utils.a_2.M(R.id.boot_toolbar, view);
                        if (toolbarView != null) {
                            // The toolbar is a nested layout, so it gets its own SettingsBinding,
                            // which the screen binding holds.
                            SettingsBinding bootToolbar = SettingsBinding.bind(toolbarView);
                            id = R.id.boot_tv;
                            // boot_tv and card_content must exist, but they are not passed to the
                            // binding, so only their absence matters here.
                            if ((TextView) com.serenegiant.utils.a_2.M(R.id.boot_tv, view) != null) {
                                id = R.id.card_content;
                                if ((CardView) com.serenegiant.utils.a_2.M(R.id.card_content, view) != null) {
                                    id = R.id.screen_divider;
                                    View screenDivider = com.serenegiant.utils.a_2.M(R.id.screen_divider, view);
                                    if (screenDivider != null) {
                                        id = R.id.screen_sw;
                                        SwitchCompat screenSwitch = (SwitchCompat) com.serenegiant.utils.a_2.M(R.id.screen_sw,
                                                view);
                                        if (screenSwitch != null) {
                                            id = R.id.screen_tv;
                                            TextView screenTv = (TextView) com.serenegiant.utils.a_2.M(R.id.screen_tv,
                                                    view);
                                            if (screenTv != null) {
                                                ConstraintLayout root = (ConstraintLayout) view;
                                                this.binding = new FragmentEncoderSettingsBootBinding(root, backSw, backTv, bootDivider,
                                                        bootSwitch, bootToolbar, screenDivider, screenSwitch, screenTv);
                                                return root;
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
        // id names the first missing view in the order of the ten lookups, so a missing screen_tv
        // is reported only if every earlier view was found.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Toolbar setup as on the other encoder settings screens: unused icons hidden, title set
        // to boot_option, back icon given a navigation listener.
        super.onViewCreated(view, savedInstanceState);
        ((ImageView) ((SettingsBinding) binding.bootToolbar).logo).setVisibility(View.GONE);
        ((ImageView) ((SettingsBinding) binding.bootToolbar).iconSettings).setVisibility(View.GONE);
        ((ImageView) ((SettingsBinding) binding.bootToolbar).iconEncoderFilter).setVisibility(View.GONE);
        ((ImageView) ((SettingsBinding) binding.bootToolbar).iconReset).setVisibility(View.GONE);
        ((TextView) ((SettingsBinding) binding.bootToolbar).settingsText).setText(getString(R.string.boot_option));
        ((ImageView) ((SettingsBinding) binding.bootToolbar).iconBack).setOnClickListener(new BackNavigationClickListener(this, 7));

        // Reads the option from the view model's pendingSettings, the same object that onPause
        // writes to.
        String bootOption = getViewModel().pendingSettings.getBootOption();
        // ScreenShare turns on boot and screen, and BackgroundService turns on boot and back. Any
        // other value, null included since Intrinsics.areEqual is null-safe, turns all three off
        // and disables both sub-switches. The first two branches leave the enabled state as it is.
        // Listeners are attached only after this block, so setting the initial states does not
        // invoke EncoderSwitchListener.
        if (Intrinsics.areEqual(bootOption, "ScreenShare")) {
            ((SwitchCompat) binding.bootSwitch).setChecked(true);
            ((SwitchCompat) binding.screenSwitch).setChecked(true);
            ((SwitchCompat) binding.backSw).setChecked(false);
        } else if (Intrinsics.areEqual(bootOption, "BackgroundService")) {
            ((SwitchCompat) binding.bootSwitch).setChecked(true);
            ((SwitchCompat) binding.screenSwitch).setChecked(false);
            ((SwitchCompat) binding.backSw).setChecked(true);
        } else {
            ((SwitchCompat) binding.bootSwitch).setChecked(false);
            ((SwitchCompat) binding.screenSwitch).setChecked(false);
            ((SwitchCompat) binding.backSw).setChecked(false);
            ((SwitchCompat) binding.screenSwitch).setEnabled(false);
            ((SwitchCompat) binding.backSw).setEnabled(false);
        }
        ((SwitchCompat) binding.bootSwitch).setOnCheckedChangeListener(new EncoderSwitchListener(this, 0));
        ((SwitchCompat) binding.screenSwitch).setOnCheckedChangeListener(new EncoderSwitchListener(this, 1));
        ((SwitchCompat) binding.backSw).setOnCheckedChangeListener(new EncoderSwitchListener(this, 2));
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Kept when the boot switch is off, or when it is on with neither sub-switch checked.
        String bootOpt = "None";
        if (((SwitchCompat) binding.bootSwitch).isChecked()) {
            // Screen wins when both sub-switches are checked: boot on, screen on, back on gives
            // ScreenShare. Boot off gives None whatever the others say.
            if (((SwitchCompat) binding.screenSwitch).isChecked()) {
                bootOpt = "ScreenShare";
            } else if (((SwitchCompat) binding.backSw).isChecked()) {
                bootOpt = "BackgroundService";
            }
        }
        // Stored in pendingSettings first, then read back for the preference write, so both hold
        // the same string.
        getViewModel().pendingSettings.setBootOption(bootOpt);
        // Saved under ENCODER_BOOT on every pause, so leaving the screen saves the choice even
        // when nothing changed.
        getViewModel().getPreferences().saveString("ENCODER_BOOT", getViewModel().pendingSettings.getBootOption());
    }

    @Override
    public final void clearPending() {
        // Drops every viewCache entry; onDestroyView calls this each time.
        viewCache.clear();
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        clearPending();
    }
}
