/*
 * Shows one switch for constant-bitrate (CBR) mode and sets it from the view model's preferences.
 * onCreateView inflates the layout and builds the binding. onViewCreated then hides the unused
 * toolbar icons, sets the title, attaches a SettingsCheckListener and applies the preference
 * state. When checkCBRSupported() is false the switch is disabled and cbr_text is shown; when it
 * is true cbr_text is hidden and the switch is enabled.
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
import app.encoder.ui.SettingsCheckListener;
import app.main.BackNavigationClickListener;
import app.ui.binding.FragmentEncoderSettingsBitrateBinding;
import app.ui.binding.SettingsBinding;

import com.lanvira.android.viewer.R;

import java.util.LinkedHashMap;

/**
 * Фрагмент для установки режима битрейта
 *
 * */

public final class EncoderSettingsBitrateFragment extends EncoderBaseFragment {
    public static final int DEFAULT_POSITION = 0;
    public FragmentEncoderSettingsBitrateBinding binding;
    /**
     * Emptied by clearPending each time the view is destroyed.
     */
    public final LinkedHashMap viewCache;

    public EncoderSettingsBitrateFragment() {
        viewCache = new LinkedHashMap<>();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the root itself.
        View view = inflater.inflate(R.layout.fragment_encoder_settings_bitrate, container, false);
        // Views are looked up one by one; the first missing one is reported by its resource name
        int id = R.id.bitrate_sw;
        SwitchCompat bitrateSw = (SwitchCompat) com.serenegiant.utils.a_2.M(R.id.bitrate_sw, view);
        if (bitrateSw != null) {
            id = R.id.cardMain;
            CardView cardMain = (CardView) com.serenegiant.utils.a_2.M(R.id.cardMain, view);
            if (cardMain != null) {
                id = R.id.cbr_text;
                TextView cbrText = (TextView) com.serenegiant.utils.a_2.M(R.id.cbr_text, view);
                if (cbrText != null) {
                    id = R.id.title_tv;
                    TextView titleTv = (TextView) com.serenegiant.utils.a_2.M(R.id.title_tv, view);
                    if (titleTv != null) {
                        id = R.id.toolbar;
                        View toolbarView = com.serenegiant.utils.a_2.M(R.id.toolbar, view);
                        if (toolbarView != null) {
                            SettingsBinding toolbar = SettingsBinding.bind(toolbarView);
                            // binding is assigned inside this expression, so onViewCreated, which
                            // runs after onCreateView returns, can use it.
                            ConstraintLayout root = (this.binding = new FragmentEncoderSettingsBitrateBinding((ConstraintLayout) view, bitrateSw, cardMain, cbrText,
                                    titleTv, toolbar)).getRoot();
                            return root;
                        }
                    }
                }
            }
        }
        // id names the first view whose lookup returned null; for example, R.id.title_tv if only
        // the title is missing.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // The check listener is registered before setChecked at the end. A stored CBR value that
        // differs from the switch's current state therefore invokes the listener once, because
        // CompoundButton only calls it on a change. setChecked also applies the stored value when
        // the switch has been disabled.
        super.onViewCreated(view, savedInstanceState);
        ((ImageView) ((SettingsBinding) binding.toolbar).iconBack).setOnClickListener(new BackNavigationClickListener(this, 6));
        ((ImageView) ((SettingsBinding) binding.toolbar).iconReset).setVisibility(View.GONE);
        ((ImageView) ((SettingsBinding) binding.toolbar).iconSettings).setVisibility(View.GONE);
        ((ImageView) ((SettingsBinding) binding.toolbar).iconEncoderFilter).setVisibility(View.GONE);
        ((ImageView) ((SettingsBinding) binding.toolbar).logo).setVisibility(View.GONE);
        ((TextView) ((SettingsBinding) binding.toolbar).settingsText).setText(getString(R.string.bitrate_mode));

        ((SwitchCompat) binding.bitrateSw).setOnCheckedChangeListener(new SettingsCheckListener(this, 0));
        ((SwitchCompat) binding.bitrateSw).setEnabled(getViewModel().getPreferences().checkCBRSupported());
        ((TextView) binding.cbrText).setVisibility(!getViewModel().getPreferences().checkCBRSupported() ? View.VISIBLE : View.GONE);
        ((SwitchCompat) binding.bitrateSw).setChecked(getViewModel().getPreferences().checkCBR());
    }

    @Override
    public final void clearPending() {
        viewCache.clear();
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // viewCache is cleared after the base class has handled the view's destruction.
        clearPending();
    }
}
