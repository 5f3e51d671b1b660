/*
 * Builds the encoder's main settings screen from one inflated layout that holds a toolbar and
 * several panels, each bound with FieldSectionBinding. onCreateView inflates the layout, binds
 * each required child view and stores them in the binding field, throwing if any is absent.
 * onViewCreated then fills in panel labels and icons, hides sections a panel does not use, and
 * attaches click and switch listeners that each receive this fragment plus an integer code. The
 * view model supplies state: GPS availability is checked once the view exists, and onResume copies
 * four stored settings into the switches each time the screen comes back. The binding field is
 * assigned only in onCreateView, so onViewCreated and onResume depend on that step having
 * succeeded.
 */
package com.lanvira.android.encoder.view;

import android.os.Bundle;
import android.support.v4.media.c_2;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lanvira.android.viewer.R;

import app.encoder.ui.EncoderBaseFragment;
import app.encoder.ui.NavBackPressHandler;
import app.encoder.ui.SettingsMainClickListener;
import app.encoder.ui.SettingsToggleListener;
import app.ui.binding.FieldSectionBinding;
import app.ui.binding.ToolbarBinding;

import java.util.LinkedHashMap;

public final class EncoderSettingsMainFragment extends EncoderBaseFragment {
    // Binding holder: c = about, d = audio, e = general, f = recordings,
    // g = settings_main, h = toolbar, i = video panel
    public c_2 binding;
    public static final int INITIAL_INDEX = 0;

    /**
     * Raw-typed map whose only use in this class is being cleared in clearPending, so it is
     * emptied whenever the view is destroyed.
     */
    public final LinkedHashMap entries2 = new LinkedHashMap<>();

    /**
     * Empties entries2; onDestroyView calls it after the superclass teardown, and because it
     * overrides a superclass method it can also be reached through the EncoderBaseFragment type.
     */
    @Override
    public final void clearPending() {
        entries2.clear();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passing this fragment as lifecycle owner ties the back-press callback to the fragment's
        // lifecycle, so the dispatcher uses it only while the fragment is at least started and
        // drops it when the fragment is destroyed.
        this.requireActivity().getOnBackPressedDispatcher().addCallback(this, new NavBackPressHandler(this, 0));
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Runs after onCreateView, so binding is already non-null here. Click listeners in this
        // method receive distinct codes 0 through 9, one per clickable view, and the four switches
        // receive codes 0 through 3 in the order video, audio, recordings, general.
        super.onViewCreated(view, savedInstanceState);

        ((ImageView) ((ToolbarBinding) binding.h).logo).setVisibility(View.GONE);

        ((ImageView) ((ToolbarBinding) binding.h).iconSettings).setVisibility(View.GONE);
        ((ImageView) ((ToolbarBinding) binding.h).iconEncoderFilter).setVisibility(View.GONE);
        ((ImageView) ((ToolbarBinding) binding.h).iconReset).setOnClickListener(
                new SettingsMainClickListener(this, 0));
        ((ImageView) ((ToolbarBinding) binding.h).iconBack).setOnClickListener(
                new SettingsMainClickListener(this, 5));
        ((TextView) ((FieldSectionBinding) binding.i).midText).setText(getString(R.string.boot_option));
        ((ConstraintLayout) ((FieldSectionBinding) binding.i).midSection).setOnClickListener(
                new SettingsMainClickListener(this, 6));
        ((TextView) ((FieldSectionBinding) binding.i).fieldText).setText(getString(R.string.tab_video));
        ((ImageView) ((FieldSectionBinding) binding.i).fieldImage).setImageResource(R.drawable.ic_video_sett);
        ((TextView) ((FieldSectionBinding) binding.i).topText).setText(
                getString(R.string.live_video)
        );
        ((SwitchCompat) ((FieldSectionBinding) binding.i).fieldSwitch).setOnCheckedChangeListener(
                new SettingsToggleListener(this, 0)
        );
        ((FieldSectionBinding) binding.i).bottomTitle.setText(getString(R.string.bitrate_mode));
        ((ConstraintLayout) ((FieldSectionBinding) binding.i).bottomSection).setOnClickListener(
                new SettingsMainClickListener(this, 7)
        );
        ((ConstraintLayout) ((FieldSectionBinding) binding.d).bottomSection).setVisibility(View.GONE);
        ((TextView) ((FieldSectionBinding) binding.d).fieldText).setText(getString(R.string.tab_audio));
        ((TextView) ((FieldSectionBinding) binding.d).midText).setText(getString(R.string.audio_settings));
        ((ImageView) ((FieldSectionBinding) binding.d).fieldImage).setImageResource(R.drawable.ic_audio_sett);
        ((TextView) ((FieldSectionBinding) binding.d).topText).setText(
                getString(R.string.live_audio)
        );
        ((SwitchCompat) ((FieldSectionBinding) binding.d).fieldSwitch).setOnCheckedChangeListener(
                new SettingsToggleListener(this, 1)
        );
        ((ConstraintLayout) ((FieldSectionBinding) binding.d).midSection).setOnClickListener(
                new SettingsMainClickListener(this, 8)
        );
        ((ConstraintLayout) ((FieldSectionBinding) binding.f).bottomSection).setVisibility(View.GONE);
        ((ImageView) ((FieldSectionBinding) binding.f).fieldImage).setImageResource(R.drawable.ic_recording_set);
        ((TextView) ((FieldSectionBinding) binding.f).fieldText).setText(getString(R.string.tab_record));
        ((TextView) ((FieldSectionBinding) binding.f).midText).setText(getString(R.string.rec_settings));
        ((TextView) ((FieldSectionBinding) binding.f).topText).setText(
                getString(R.string.enable_rec)
        );
        ((SwitchCompat) ((FieldSectionBinding) binding.f).fieldSwitch).setOnCheckedChangeListener(
                new SettingsToggleListener(this, 2)
        );
        ((ConstraintLayout) ((FieldSectionBinding) binding.f).midSection).setOnClickListener(
                new SettingsMainClickListener(this, 9)
        );
        ((TextView) ((FieldSectionBinding) binding.e).fieldText).setText(getString(R.string.general_settings));
        ((ImageView) ((FieldSectionBinding) binding.e).fieldImage).setImageResource(R.drawable.ic_general_sett);
        ((TextView) ((FieldSectionBinding) binding.e).topText).setText(
                getString(R.string.gps_sett)
        );
        ((SwitchCompat) ((FieldSectionBinding) binding.e).fieldSwitch).setOnCheckedChangeListener(
                new SettingsToggleListener(this, 3)
        );
        // When GPS is unavailable, the stored send-location setting is forced to false and the
        // general switch is disabled, so onResume then shows that switch unchecked and the user
        // cannot turn it on from this screen.
        if (!getViewModel().gpsAvailable) {
            getViewModel().settings.setSendLocation(false);
            ((SwitchCompat) ((FieldSectionBinding) this.binding.e).fieldSwitch).setEnabled(false);
        }
        ((TextView) ((FieldSectionBinding) binding.e).midText).setText(getString(R.string.tab_profiles));
        ((ConstraintLayout) ((FieldSectionBinding) binding.e).midSection).setOnClickListener(
                new SettingsMainClickListener(this, 1)
        );
        TextView textView = ((FieldSectionBinding) binding.e).bottomTitle;
        // The general panel's bottom title picks between two camera label strings according to the
        // boolean result of a_2.w(); both branches share the same click code 2 on the bottom
        // section.
        textView.setText(getString(androidx.customview.widget.a_2.w() ? R.string.mohoc_cameras : R.string.tab_cameras));
        ((ConstraintLayout) ((FieldSectionBinding) binding.e).bottomSection).setOnClickListener(new SettingsMainClickListener(this, 2));
        ((ConstraintLayout) ((FieldSectionBinding) binding.c).topSection).setVisibility(View.GONE);
        ((ConstraintLayout) ((FieldSectionBinding) binding.c).midSection).setVisibility(View.VISIBLE);
        ((ConstraintLayout) ((FieldSectionBinding) binding.c).bottomSection).setVisibility(View.VISIBLE);
        ((ImageView) ((FieldSectionBinding) binding.c).fieldImage).setImageResource(R.drawable.ic_info_icon);
        ((TextView) ((FieldSectionBinding) binding.c).fieldText).setText(getString(R.string.info));
        ((TextView) ((FieldSectionBinding) binding.c).midText).setText(getString(R.string.about));
        ((FieldSectionBinding) binding.c).bottomTitle.setText(getString(R.string.stream_id));
        ((ConstraintLayout) ((FieldSectionBinding) binding.c).midSection).setOnClickListener(
                new SettingsMainClickListener(this, 3)
        );
        ((ConstraintLayout) ((FieldSectionBinding) binding.c).bottomSection).setOnClickListener(
                new SettingsMainClickListener(this, 4)
        );
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Clearing after super.onDestroyView leaves entries2 empty whenever the view is gone, so a
        // later onCreateView starts with no leftover entries.
        clearPending();
    }

    @Override
    public final View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container, not the inflater.
        View inflate = inflater.inflate(R.layout.fragment_encoder_settings_main,
                container, false);

        // viewId always holds the id of the lookup currently being tried, so if any lookup returns
        // null the fall-through below reports exactly that id; for example, a missing recordings
        // panel leaves viewId at R.id.recordings_panel.
        int viewId = R.id.about_panel;
        // Lookups run in a fixed nested order (about, audio, general, recordings, settings_main,
        // toolbar, video) and the first null ends the chain; each found panel is wrapped with
        // FieldSectionBinding.bind before the next lookup.
        View aboutView = com.serenegiant.utils.a_2.M(R.id.about_panel, inflate);
        if (aboutView != null) {
            FieldSectionBinding aboutPanel = FieldSectionBinding.bind(aboutView);
            viewId = R.id.audio_panel;
            View audioView = com.serenegiant.utils.a_2.M(R.id.audio_panel, inflate);
            if (audioView != null) {
                FieldSectionBinding audioPanel = FieldSectionBinding.bind(audioView);
                viewId = R.id.general_panel;
                View generalView = com.serenegiant.utils.a_2.M(R.id.general_panel, inflate);
                if (generalView != null) {
                    FieldSectionBinding generalPanel = FieldSectionBinding.bind(generalView);
                    viewId = R.id.recordings_panel;
                    View recordingsView = com.serenegiant.utils.a_2.M(R.id.recordings_panel, inflate);
                    if (recordingsView != null) {
                        FieldSectionBinding recordingsPanel = FieldSectionBinding.bind(recordingsView);
                        viewId = R.id.settings_main;
                        // The settings_main view is cast to ConstraintLayout and passed on
                        // unwrapped, unlike the panels and the toolbar, which get binding objects.
                        ConstraintLayout settingsMain = (ConstraintLayout) com.serenegiant.utils.a_2.M(R.id.settings_main,
                                inflate);
                        if (settingsMain != null) {
                            viewId = R.id.toolbar_sett;
                            View toolbarView = com.serenegiant.utils.a_2.M(R.id.toolbar_sett, inflate);
                            if (toolbarView != null) {
                                ToolbarBinding toolbar = ToolbarBinding.bind(toolbarView);
                                viewId = R.id.video_panel;
                                View videoView = com.serenegiant.utils.a_2.M(R.id.video_panel, inflate);
                                if (videoView != null) {
                                    FieldSectionBinding videoPanel = FieldSectionBinding.bind(videoView);
                                    // Reached only when all seven lookups succeed; the inflated
                                    // root is cast to ConstraintLayout, so a layout whose root is
                                    // another type would throw ClassCastException here.
                                    this.binding = new c_2(
                                            (ConstraintLayout) inflate, aboutPanel, audioPanel, generalPanel,
                                            recordingsPanel, settingsMain, toolbar, videoPanel, 1);
                                    // The ConstraintLayout returned by a() on the new holder
                                    // becomes the fragment's view.
                                    ConstraintLayout root = this.binding.a();
                                    return root;
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some lookup returned null; the message appends the full resource name
        // of viewId, naming the missing view's id with its package qualifier.
        final String s = "Missing required view with ID: ";
        throw new NullPointerException(s.concat(inflate.getResources().getResourceName(viewId)));
    }


    @Override
    public final void onResume() {
        // Runs on every resume, after onViewCreated has installed the toggle listeners, so
        // setChecked fires the listener of each switch whose stored value differs from its current
        // state. The switches are refreshed in the order audio, video, recordings, general.
        super.onResume();
        ((SwitchCompat) ((FieldSectionBinding) this.binding.d).fieldSwitch).setChecked(this.getViewModel().settings.getLiveAudio());
        ((SwitchCompat) ((FieldSectionBinding) this.binding.i).fieldSwitch).setChecked(this.getViewModel().settings.getLiveVideo());
        ((SwitchCompat) ((FieldSectionBinding) this.binding.f).fieldSwitch).setChecked(this.getViewModel().settings.getEnableRecordings());
        ((SwitchCompat) ((FieldSectionBinding) this.binding.e).fieldSwitch).setChecked(this.getViewModel().settings.getSendLocation());
    }
}
