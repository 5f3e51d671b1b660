/*
 * Observer that keeps a settings profile screen's list, title dropdown and selected title in step
 * with LiveData. In mode 0 it receives the profile list: a non-empty list is handed to the
 * RecordAdapter in profileRVAdapter, and a new ArrayAdapter of profile titles is built and
 * attached to the iconEncoderFilter field. Any other mode receives an index and sets that field's
 * text to the matching profile title from pendingSettings. The index path needs fragment.adapter,
 * which only mode 0 assigns here, so it throws if no non-empty list has arrived first.
 */
package app.encoder.ui;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import androidx.lifecycle.Observer;
import androidx.navigation.ui.R;

import com.lanvira.android.encoder.model.CodingProfile;
import com.lanvira.android.encoder.view.EncoderSettingProfilesFragment;

import java.util.ArrayList;
import java.util.List;

import app.ui.RecordAdapter;
import app.ui.binding.SettingsBinding;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class ProfileListObserver implements Observer {

    public final int mode;
    public final EncoderSettingProfilesFragment fragment;
    public ProfileListObserver(EncoderSettingProfilesFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object obj) {
        int mode = this.mode;
        EncoderSettingProfilesFragment fragment = this.fragment;
        switch (mode) {
            case 0: {
                List profiles = (List) obj;
                int i3 = EncoderSettingProfilesFragment.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                Intrinsics.checkNotNullExpressionValue(profiles, "it");
                // An empty list is ignored entirely, leaving the previous items, titles and
                // adapter in place.
                if (true ^ profiles.isEmpty()) {
                    RecordAdapter recordAdapter = fragment.profileRVAdapter;
                    if (recordAdapter != null) {
                        recordAdapter.setItems(profiles);
                        Context requireContext = fragment.requireContext();
                        ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(profiles, 10));
                        // Titles keep the order of the received list.
                        for (Object next : profiles) {
                            arrayList.add(((CodingProfile) next).getTitle());
                        }
                        (fragment.adapter = new ArrayAdapter(requireContext, R.layout.support_simple_spinner_dropdown_item, arrayList))
                                .getFilter().filter(null);
                        SettingsBinding settingsBinding = fragment.binding;
                        Intrinsics.checkNotNull(settingsBinding);
                        AutoCompleteTextView myItemBinding = (AutoCompleteTextView) settingsBinding.iconEncoderFilter;
                        ArrayAdapter arrayAdapter = fragment.adapter;
                        if (arrayAdapter != null) {
                            myItemBinding.setAdapter(arrayAdapter);
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("arrad");
                            throw null;
                        }
                    } else {
                        // profileRVAdapter must be set before the first non-empty list arrives;
                        // otherwise this throws UninitializedPropertyAccessException.
                        Intrinsics.throwUninitializedPropertyAccessException("profileRVAdapter");
                        throw null;
                    }
                }
                return;
            }
            default:
                Integer last = (Integer)obj;
                int i = EncoderSettingProfilesFragment.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                // The filter is run with null before and after the text change. fragment.adapter
                // is read again for the second run, and each read throws
                // UninitializedPropertyAccessException if the field was never set.
                ArrayAdapter adapter = fragment.adapter;
                if (adapter != null) {
                    adapter.getFilter().filter(null);
                    SettingsBinding settingsBinding = fragment.binding;
                    Intrinsics.checkNotNull(settingsBinding);
                    AutoCompleteTextView autoCompleteTextView = (AutoCompleteTextView) settingsBinding.iconEncoderFilter;
                    List<CodingProfile> profiles = fragment.getViewModel().pendingSettings.getProfiles();
                    Intrinsics.checkNotNullExpressionValue(last, "it");
                    // For example, a value of 1 shows the title of the second entry in
                    // pendingSettings.getProfiles(). An index outside that list throws
                    // IndexOutOfBoundsException.
                    autoCompleteTextView.setText(profiles.get(last.intValue()).getTitle());
                    ArrayAdapter arrayAdapter2 = fragment.adapter;
                    if (arrayAdapter2 != null) {
                        arrayAdapter2.getFilter().filter(null);
                        return;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("arrad");
                        throw null;
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("arrad");
                    throw null;
                }
        }
    }
}
