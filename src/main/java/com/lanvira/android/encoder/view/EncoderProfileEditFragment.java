/*
 * Edits one encoding profile held in the view model's pending settings. Four text fields show the
 * profile's title, fps, kbps and resolution, and their contents are written back when the screen
 * stops. onCreateView builds the binding. onViewCreated reads the profile index from the arguments
 * and fills the title, fps and kbps fields. onStart attaches the resolution dropdown and selects
 * the entry matching the stored resolution, and onStop copies the field contents back. Each of
 * these steps reads the same profileId and binding, so they rely on the fragment lifecycle calling
 * them in that order.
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

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.textfield.TextInputLayout;
import com.serenegiant.utils.a_2;
import com.lanvira.android.encoder.model.CodingProfile;
import com.lanvira.android.encoder.model.EncoderSettings;
import com.lanvira.android.viewer.R;

import app.encoder.ui.EncoderBaseFragment;
import app.main.BackNavigationClickListener;
import app.ui.binding.FieldSectionBinding;
import app.ui.binding.SettingsBinding;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import text.regex.StringUtils;
import kotlin.jvm.internal.Intrinsics;
import text.regex.NumberExtensions;

public final class EncoderProfileEditFragment extends EncoderBaseFragment {
    /**
     * Fallback position in the resolution list that onStart selects when no entry matches the
     * stored resolution.
     */
    public static final int DEFAULT_INDEX = 0;
    /**
     * Emptied by clearPending when the view is destroyed; no code in this class puts entries into
     * it.
     */
    public final LinkedHashMap viewCache = new LinkedHashMap();
    /**
     * Index into pendingSettings.getProfiles() of the profile being edited, used by every read and
     * write in this class; it stays 0 on a new instance that has no arguments.
     */
    public int profileId;
    /**
     * Set in onCreateView and read by the later lifecycle methods, each of which null-checks it
     * before use.
     */
    public FieldSectionBinding binding;
    /**
     * Rebuilt on every onStart over the shared resolution list, so the dropdown offers whatever
     * that list holds at that moment.
     */
    public ArrayAdapter resolutionAdapter;

    @Override // androidx.fragment.app.Fragment
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // Inflated without attaching to container, because the fragment framework attaches the
        // returned root itself.
        View view = inflater.inflate(R.layout.fragment_encoder_profile_edit, container, false);
        // i always holds the id of the view currently being looked up, so when a lookup yields
        // null the exception at the end names that exact resource.
        int i = R.id.et_profile_fps;
        AutoCompleteTextView autoCompleteTextView = (AutoCompleteTextView) a_2.M(R.id.et_profile_fps, view);
        if (autoCompleteTextView != null) {
            i = R.id.et_profile_kbps;
            AutoCompleteTextView autoCompleteTextView2 = (AutoCompleteTextView) a_2.M(R.id.et_profile_kbps, view);
            if (autoCompleteTextView2 != null) {
                i = R.id.et_profile_name;
                AutoCompleteTextView autoCompleteTextView3 = (AutoCompleteTextView) a_2.M(R.id.et_profile_name, view);
                if (autoCompleteTextView3 != null) {
                    i = R.id.et_profile_resolution;
                    AutoCompleteTextView autoCompleteTextView4 = (AutoCompleteTextView) a_2.M(R.id.et_profile_resolution, view);
                    if (autoCompleteTextView4 != null) {
                        i = R.id.profile_bitrate;
                        TextInputLayout textInputLayout = (TextInputLayout) a_2.M(R.id.profile_bitrate, view);
                        if (textInputLayout != null) {
                            i = R.id.profile_fps;
                            TextInputLayout textInputLayout2 = (TextInputLayout) a_2.M(R.id.profile_fps, view);
                            if (textInputLayout2 != null) {
                                i = R.id.profile_name;
                                TextInputLayout textInputLayout3 = (TextInputLayout) a_2.M(R.id.profile_name, view);
                                if (textInputLayout3 != null) {
                                    i = R.id.profile_toolbar;
                                    View toolbarView = a_2.M(R.id.profile_toolbar, view);
                                    if (toolbarView != null) {
                                        SettingsBinding bind = SettingsBinding.bind(toolbarView);
                                        i = R.id.title_tv;
                                        TextView textView = (TextView) a_2.M(R.id.title_tv, view);
                                        if (textView != null) {
                                            // Every lookup succeeded, so the views are kept in the
                                            // binding, and later methods reach each field through
                                            // it rather than searching the layout again.
                                            this.binding = new FieldSectionBinding((ConstraintLayout) view, autoCompleteTextView, autoCompleteTextView2, autoCompleteTextView3, autoCompleteTextView4, textInputLayout, textInputLayout2, textInputLayout3, bind, textView);
                                            ConstraintLayout constraintLayout = binding.getRoot();
                                            Intrinsics.checkNotNullExpressionValue(constraintLayout, "binding.root");
                                            return constraintLayout;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some lookup returned null; getResourceName turns the id left in i into
        // a readable resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @Override // androidx.fragment.app.Fragment
    public final void onStart() {
        super.onStart();
        // The adapter lists every entry of the shared resolution list using the standard dropdown
        // row layout.
        this.resolutionAdapter = new ArrayAdapter(requireContext(), androidx.navigation.ui.R.layout.support_simple_spinner_dropdown_item, EncoderSettings.Companion.getProfileResolutionList());
        FieldSectionBinding fieldSectionBinding = this.binding;
        Intrinsics.checkNotNull(fieldSectionBinding);
        AutoCompleteTextView autoCompleteTextView = (AutoCompleteTextView) fieldSectionBinding.fieldText;
        ArrayAdapter arrayAdapter = this.resolutionAdapter;
        if (arrayAdapter != null) {
            autoCompleteTextView.setAdapter(arrayAdapter);
            ArrayAdapter arrayAdapter2 = this.resolutionAdapter;
            if (arrayAdapter2 != null) {
                // A null constraint clears any filtering, so the dropdown offers the full list.
                arrayAdapter2.getFilter().filter(null);
                int i = DEFAULT_INDEX;
                int size = EncoderSettings.Companion.getProfileResolutionList().size();
                // Picks the first entry whose text before the first space equals the stored
                // resolution's text before its first space, so an entry such as "1280x720 HD"
                // matches a stored "1280x720"; with no match i stays at DEFAULT_INDEX and the
                // first entry is shown.
                for (int i2 = 0; i2 < size; i2++) {
                    Object obj = EncoderSettings.Companion.getProfileResolutionList().get(i2);
                    Intrinsics.checkNotNullExpressionValue(obj, "EncoderSettings.profileResolutionList[i]");
                    if (Intrinsics.areEqual(StringUtils.split((CharSequence) obj, new String[]{" "}).get(0), StringUtils.split(getViewModel().pendingSettings.getProfiles().get(this.profileId).getRes(), new String[]{" "}).get(0))) {
                        i = i2;
                        break;
                    }
                }
                ArrayAdapter arrayAdapter3 = this.resolutionAdapter;
                if (arrayAdapter3 != null) {
                    arrayAdapter3.getFilter().filter(null);
                    // Shows the chosen entry in the resolution field.
                    FieldSectionBinding fieldSectionBinding2 = this.binding;
                    Intrinsics.checkNotNull(fieldSectionBinding2);
                    ((AutoCompleteTextView) fieldSectionBinding2.fieldText).setText((CharSequence) EncoderSettings.Companion.getProfileResolutionList().get(i));
                    ArrayAdapter arrayAdapter4 = this.resolutionAdapter;
                    if (arrayAdapter4 != null) {
                        // setText on an AutoCompleteTextView also filters by the new text, which
                        // would narrow the dropdown to the selected entry; this null filter
                        // restores the full list.
                        arrayAdapter4.getFilter().filter(null);
                        return;
                    }
                }
                Intrinsics.throwUninitializedPropertyAccessException("arrAd");
                throw null;
            }
            Intrinsics.throwUninitializedPropertyAccessException("arrAd");
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("arrAd");
        throw null;
    }

    @Override // androidx.fragment.app.Fragment
    public final void onStop() {
        super.onStop();
        CodingProfile codingProfile = getViewModel().pendingSettings.getProfiles().get(this.profileId);
        FieldSectionBinding fieldSectionBinding = this.binding;
        Intrinsics.checkNotNull(fieldSectionBinding);
        codingProfile.setTitle(((AutoCompleteTextView) fieldSectionBinding.fieldSwitch).getText().toString());
        CodingProfile codingProfile2 = getViewModel().pendingSettings.getProfiles().get(this.profileId);
        FieldSectionBinding fieldSectionBinding2 = this.binding;
        Intrinsics.checkNotNull(fieldSectionBinding2);
        // The fps and kbps fields are taken when they hold whole numbers; empty or non-numeric
        // text keeps the stored value.
        Number fps = NumberExtensions.toNumberOrNull(((AutoCompleteTextView) fieldSectionBinding2.bottomSection).getText().toString());
        if (fps != null) {
            codingProfile2.setFps(fps.intValue());
        }
        CodingProfile codingProfile3 = getViewModel().pendingSettings.getProfiles().get(this.profileId);
        FieldSectionBinding fieldSectionBinding3 = this.binding;
        Intrinsics.checkNotNull(fieldSectionBinding3);
        Number kbps = NumberExtensions.toNumberOrNull(((AutoCompleteTextView) fieldSectionBinding3.fieldImage).getText().toString());
        if (kbps != null) {
            codingProfile3.setKbps(kbps.intValue());
        }
        CodingProfile codingProfile4 = getViewModel().pendingSettings.getProfiles().get(this.profileId);
        EncoderSettings.Companion companion = EncoderSettings.Companion;
        // The stored resolution is always taken from the list, never from the typed text: the
        // first entry exactly equal to the field text is used, or entry 0 when nothing matches.
        ArrayList<String> profileResolutionList = companion.getProfileResolutionList();
        int size = companion.getProfileResolutionList().size();
        int i = 0;
        for (int i2 = 0; i2 < size; i2++) {
            FieldSectionBinding fieldSectionBinding4 = this.binding;
            Intrinsics.checkNotNull(fieldSectionBinding4);
            if (Intrinsics.areEqual(EncoderSettings.Companion.getProfileResolutionList().get(i2), ((AutoCompleteTextView) fieldSectionBinding4.fieldText).getText().toString())) {
                i = i2;
                break;
            }
        }
        Object obj = profileResolutionList.get(i);
        Intrinsics.checkNotNullExpressionValue(obj, "EncoderSettings.profileR\u2026olutionList[getProfile()]");
        // Only the part before the first space is kept, e.g. an entry "1920x1080 FHD" stores
        // "1920x1080", the same token onStart compares against.
        codingProfile4.setRes((String) StringUtils.split((CharSequence) obj, new String[]{" "}).get(0));
    }

    @Override // androidx.fragment.app.Fragment
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // Without arguments profileId keeps its current value.
        Bundle arguments = getArguments();
        if (arguments != null) {
            this.profileId = arguments.getInt("profileId");
        }
        // The shared toolbar's logo and its reset, settings and filter icons are hidden (8 is
        // View.GONE), leaving the back icon and the title.
        FieldSectionBinding fieldSectionBinding = this.binding;
        Intrinsics.checkNotNull(fieldSectionBinding);
        ((ImageView) ((SettingsBinding) fieldSectionBinding.topText).logo).setVisibility(8);
        FieldSectionBinding fieldSectionBinding2 = this.binding;
        Intrinsics.checkNotNull(fieldSectionBinding2);
        ((ImageView) ((SettingsBinding) fieldSectionBinding2.topText).iconReset).setVisibility(8);
        FieldSectionBinding fieldSectionBinding3 = this.binding;
        Intrinsics.checkNotNull(fieldSectionBinding3);
        ((ImageView) ((SettingsBinding) fieldSectionBinding3.topText).iconSettings).setVisibility(8);
        FieldSectionBinding fieldSectionBinding4 = this.binding;
        Intrinsics.checkNotNull(fieldSectionBinding4);
        ((ImageView) ((SettingsBinding) fieldSectionBinding4.topText).iconEncoderFilter).setVisibility(8);
        // The toolbar title and the name field both show the profile's title when the screen
        // opens.
        FieldSectionBinding fieldSectionBinding5 = this.binding;
        Intrinsics.checkNotNull(fieldSectionBinding5);
        ((TextView) ((SettingsBinding) fieldSectionBinding5.topText).settingsText).setText(getViewModel().pendingSettings.getProfiles().get(this.profileId).getTitle());
        FieldSectionBinding fieldSectionBinding6 = this.binding;
        Intrinsics.checkNotNull(fieldSectionBinding6);
        ((AutoCompleteTextView) fieldSectionBinding6.fieldSwitch).setText(getViewModel().pendingSettings.getProfiles().get(this.profileId).getTitle());
        // fps and kbps are shown as decimal strings, which onStop parses back.
        FieldSectionBinding fieldSectionBinding7 = this.binding;
        Intrinsics.checkNotNull(fieldSectionBinding7);
        ((AutoCompleteTextView) fieldSectionBinding7.bottomSection).setText(String.valueOf(getViewModel().pendingSettings.getProfiles().get(this.profileId).getFps()));
        FieldSectionBinding fieldSectionBinding8 = this.binding;
        Intrinsics.checkNotNull(fieldSectionBinding8);
        ((AutoCompleteTextView) fieldSectionBinding8.fieldImage).setText(String.valueOf(getViewModel().pendingSettings.getProfiles().get(this.profileId).getKbps()));
        // The back icon gets the back-navigation listener built with 2; the other screens here
        // build it with 3 and 4.
        FieldSectionBinding fieldSectionBinding9 = this.binding;
        Intrinsics.checkNotNull(fieldSectionBinding9);
        ((ImageView) ((SettingsBinding) fieldSectionBinding9.topText).iconBack).setOnClickListener(new BackNavigationClickListener(this, 2));
    }

    @Override // app.encoder.ui.EncoderBaseFragment
    public final void clearPending() {
        this.viewCache.clear();
    }

    @Override // app.encoder.ui.EncoderBaseFragment, androidx.fragment.app.Fragment
    public final void onDestroyView() {
        super.onDestroyView();
        clearPending();
    }
}
