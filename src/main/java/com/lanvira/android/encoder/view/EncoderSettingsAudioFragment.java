/*
 * Lets the user choose the audio encoding mode from a dropdown backed by EncoderSettings' audio
 * mode list, and stores the choice as an index into that list. onCreateView builds the binding,
 * onViewCreated creates the adapter and shows the stored mode's text, onStart attaches the
 * adapter, and onStop maps the field's text back to an index. CURRENT_AUDIO_MODE in
 * EncoderSettings.Companion is the shared state, and it only keeps its meaning while the list
 * order stays the same.
 */
package com.lanvira.android.encoder.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.encoder.ui.EncoderBaseFragment;
import app.main.BackNavigationClickListener;
import app.ui.binding.EncoderSettingsAudioBinding;
import app.ui.binding.SettingsBinding;

import com.lanvira.android.encoder.model.EncoderSettings;
import com.lanvira.android.viewer.R;

import java.util.LinkedHashMap;
import kotlin.jvm.internal.Intrinsics;

/**
 * Фрагмент для установки режима кодирования аудио.
 *
 * */
public final class EncoderSettingsAudioFragment extends EncoderBaseFragment {
    /**
     * Index that onStop stores when the field's text matches no list entry, for example after the
     * user clears the field.
     */
    public static final int DEFAULT_POSITION = 0;
    public EncoderSettingsAudioBinding binding;
    /**
     * Created in onViewCreated and attached in onStart; the fragment lifecycle runs onViewCreated
     * first, so it is set by then.
     */
    public ArrayAdapter arrAudioMode;
    /**
     * Emptied by clearPending each time the view is destroyed.
     */
    public final LinkedHashMap viewCache;

    public EncoderSettingsAudioFragment() {
        viewCache = new LinkedHashMap<>();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the inflated root is returned and the container attaches
        // it.
        View view = inflater.inflate(R.layout.fragment_encoder_settings_audio, container, false);
        // Views are looked up one by one; the first missing one is reported by its resource name
        int id = R.id.current_audio_mode;
        AutoCompleteTextView currentAudioMode = (AutoCompleteTextView) com.serenegiant.utils.a_2.M(R.id.current_audio_mode, view);
        if (currentAudioMode != null) {
            id = R.id.current_profile;
            CardView currentProfile = (CardView) com.serenegiant.utils.a_2.M(R.id.current_profile, view);
            if (currentProfile != null) {
                id = R.id.target_profile;
                TextView targetProfile = (TextView) com.serenegiant.utils.a_2.M(R.id.target_profile, view);
                if (targetProfile != null) {
                    id = R.id.toolbar_sett;
                    View toolbarView = com.serenegiant.utils.a_2.M(R.id.toolbar_sett, view);
                    if (toolbarView != null) {
                        SettingsBinding toolbarSett = SettingsBinding.bind(toolbarView);
                        // The layout root must be a ConstraintLayout, otherwise this cast throws
                        // ClassCastException.
                        ConstraintLayout root = (ConstraintLayout) view;
                        this.binding = new EncoderSettingsAudioBinding(root, currentAudioMode, currentProfile, targetProfile, toolbarSett);
                        return root;
                    }
                }
            }
        }
        // Reached only after a lookup returned null; id still holds that view's ID, so a missing
        // target_profile gives a message ending in its resource name.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onStart() {
        // Relies on arrAudioMode having been built in onViewCreated.
        super.onStart();

        ((AutoCompleteTextView) binding.currentAudioMode).setAdapter(arrAudioMode);
    }

    @Override
    public final void onStop() {
        super.onStop();
        ((AutoCompleteTextView) binding.currentAudioMode).clearFocus();

        // Linear search for the first entry equal to the field's text, using null-safe equality;
        // with list [A, B, C] and text B the position becomes 1, and text that matches nothing
        // keeps 0.
        int size = EncoderSettings.Companion.getAudioModeList().size();
        int position = DEFAULT_POSITION;

        for (int i = 0; i < size; i++) {
            Object mode = EncoderSettings.Companion.getAudioModeList().get(i);
            if (Intrinsics.areEqual(mode, ((AutoCompleteTextView) binding.currentAudioMode).getText().toString())) {
                position = i;
                break;
            }
        }
        // Written on every stop, even when the selection did not change.
        EncoderSettings.Companion.setCURRENT_AUDIO_MODE(position);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((ImageView) ((SettingsBinding) binding.toolbarSett).logo).setVisibility(View.GONE);
        ((ImageView) ((SettingsBinding) binding.toolbarSett).iconSettings).setVisibility(View.GONE);
        ((ImageView) ((SettingsBinding) binding.toolbarSett).iconEncoderFilter).setVisibility(View.GONE);
        ((ImageView) ((SettingsBinding) binding.toolbarSett).iconReset).setVisibility(View.GONE);
        // Uses the same list that onStop searches, so the shown entries and the stored indices
        // line up.
        arrAudioMode = new ArrayAdapter<>(requireContext(), androidx.navigation.ui.R.layout.support_simple_spinner_dropdown_item, EncoderSettings.Companion.getAudioModeList());
        // The stored index is used directly, so a value outside the list size throws
        // IndexOutOfBoundsException here.
        int pos = EncoderSettings.Companion.getCURRENT_AUDIO_MODE();
        ((AutoCompleteTextView) binding.currentAudioMode).setText((CharSequence) EncoderSettings.Companion.getAudioModeList().get(pos));

        ((TextView) ((SettingsBinding) binding.toolbarSett).settingsText).setText(getString(R.string.edit_audio_mode));
        ((ImageView) ((SettingsBinding) binding.toolbarSett).iconBack).setOnClickListener(new BackNavigationClickListener(this, 5));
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
