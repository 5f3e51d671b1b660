/*
 * Lets the user choose the current encoding profile and lists the profiles for editing.
 * onCreateView builds the binding, and onViewCreated sets up the toolbar and the profile
 * RecyclerView. onStart registers two observers on the view model's profile list and profile
 * index. onStop removes them, so each start registers only one pair. When the screen pauses, the
 * title in the current-profile field is turned into a profile index and posted to the view model.
 */
package com.lanvira.android.encoder.view;

import android.content.Context;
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
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DividerItemDecoration;

import com.serenegiant.utils.a_2;
import com.lanvira.android.viewer.R;

import app.encoder.ui.EncoderBaseFragment;
import app.encoder.ui.FragmentLambda;
import app.encoder.ui.ProfileListObserver;
import app.main.BackNavigationClickListener;
import app.ui.RecordAdapter;
import app.ui.binding.SettingsBinding;

import java.util.LinkedHashMap;
import kotlin.jvm.internal.Intrinsics;

public final class EncoderSettingProfilesFragment extends EncoderBaseFragment {
    /**
     * Profile index posted in onPause when no profile title matches the field text.
     */
    public static final int DEFAULT_INDEX = 0;
    public final LinkedHashMap viewCache = new LinkedHashMap();
    /**
     * Used for both the screen and its toolbar: the toolbar binding is stored inside the outer one
     * and reached through its logo field.
     */
    public SettingsBinding binding;
    /**
     * Created in onViewCreated and attached to the profile RecyclerView.
     */
    public RecordAdapter profileRVAdapter;
    public ArrayAdapter adapter;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        View view = inflater.inflate(R.layout.fragment_encoder_settings_profiles, container, false);
        // i tracks the id being looked up, so the exception below names the view that was missing.
        int i = R.id.current_profile;
        CardView cardView = (CardView) a_2.M(R.id.current_profile, view);
        if (cardView != null) {
            i = R.id.edit_profiles;
            TextView textView = (TextView) a_2.M(R.id.edit_profiles, view);
            if (textView != null) {
                i = R.id.et_current_profile;
                AutoCompleteTextView autoCompleteTextView = (AutoCompleteTextView) a_2.M(R.id.et_current_profile, view);
                if (autoCompleteTextView != null) {
                    i = R.id.profiles_rv;
                    RecyclerView recyclerView = (RecyclerView) a_2.M(R.id.profiles_rv, view);
                    if (recyclerView != null) {
                        i = R.id.target_profile;
                        TextView textView2 = (TextView) a_2.M(R.id.target_profile, view);
                        if (textView2 != null) {
                            i = R.id.toolbar_sett;
                            View toolbarView = a_2.M(R.id.toolbar_sett, view);
                            if (toolbarView != null) {
                                SettingsBinding bind = SettingsBinding.bind(toolbarView);
                                this.binding = new SettingsBinding((ConstraintLayout) view, cardView, textView, autoCompleteTextView, recyclerView, textView2, bind);
                                ConstraintLayout constraintLayout = binding.getRoot();
                                Intrinsics.checkNotNullExpressionValue(constraintLayout, "binding.root");
                                return constraintLayout;
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Matches the field text against profile titles exactly; with duplicate titles the first
        // one wins, and with no match index 0 is posted, e.g. titles A, B, C with the field
        // showing B post 1.
        MutableLiveData mutableLiveData2 = this.getViewModel().profileIndexLive;
        int i2 = EncoderSettingProfilesFragment.DEFAULT_INDEX;
        int size = this.getViewModel().pendingSettings.getProfiles().size();
        for (int i = 0; i < size; i += 1) {
            String title = this.getViewModel().pendingSettings.getProfiles().get(i).getTitle();
            Intrinsics.checkNotNull(binding);
            if (Intrinsics.areEqual(title, ((AutoCompleteTextView) this.binding.iconEncoderFilter).getText().toString())) {
                i2 = i;
                break;
            }
        }
        // postValue hands the value over to the main thread, so observers see it after this method
        // returns rather than during it.
        mutableLiveData2.postValue(i2);
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Both observers use this fragment as lifecycle owner; the same observer class is built
        // with 0 for the profile list and 1 for the profile index.
        this.getViewModel().profilesLive.observe(this, new ProfileListObserver(this, 0));
        this.getViewModel().profileIndexLive.observe(this, new ProfileListObserver(this, 1));
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Pairs with the registration in onStart; without it each restart would add another pair
        // of observers.
        this.getViewModel().profilesLive.removeObservers(this);
        this.getViewModel().profileIndexLive.removeObservers(this);
        // Focus is dropped from the current-profile field as the screen stops.
        Intrinsics.checkNotNull(binding);
        ((AutoCompleteTextView) binding.iconEncoderFilter).clearFocus();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // The toolbar logo and three icons are hidden, the title becomes the edit-profiles string,
        // and the back icon navigates back with code 3.
        Intrinsics.checkNotNull(binding);
        ((ImageView) ((SettingsBinding) binding.logo).logo).setVisibility(View.GONE);
        Intrinsics.checkNotNull(binding);
        ((ImageView) ((SettingsBinding) binding.logo).iconSettings).setVisibility(View.GONE);
        Intrinsics.checkNotNull(binding);
        ((ImageView) ((SettingsBinding) binding.logo).iconEncoderFilter).setVisibility(View.GONE);
        Intrinsics.checkNotNull(binding);
        ((ImageView) ((SettingsBinding) binding.logo).iconReset).setVisibility(View.GONE);
        Intrinsics.checkNotNull(binding);
        ((TextView) ((SettingsBinding) binding.logo).settingsText).setText(this.getString(R.string.edit_profiles));
        Intrinsics.checkNotNull(binding);
        ((ImageView) ((SettingsBinding) binding.logo).iconBack).setOnClickListener(new BackNavigationClickListener(this, 3));
        // The row adapter receives a callback object bound to this fragment, built with 0.
        FragmentLambda fun = new FragmentLambda(0, this);
        this.profileRVAdapter = new RecordAdapter(1, fun);
        Intrinsics.checkNotNull(binding);
        RecyclerView profilesRv = (RecyclerView) binding.iconReset;
        if (this.profileRVAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("profileRVAdapter");
            throw null;
        }
        profilesRv.setAdapter(this.profileRVAdapter);
        Intrinsics.checkNotNull(binding);
        RecyclerView profilesRv2 = (RecyclerView) binding.iconReset;
        requireContext();
        // Vertical (1) and not reversed; the divider added below uses the same vertical
        // orientation.
        profilesRv2.setLayoutManager(new LinearLayoutManager(requireContext(), 1, false));
        Intrinsics.checkNotNull(binding);
        Context context = ((RecyclerView) binding.iconReset).getContext();
        DividerItemDecoration deco = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        Intrinsics.checkNotNull(binding);
        ((RecyclerView) binding.iconReset).addItemDecoration(deco);
    }

    @Override
    public final void clearPending() {
        this.viewCache.clear();
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        this.clearPending();
    }

}
