/*
 * Reacts to three kinds of LiveData value for the recordings screen, with the kind fixed at
 * construction. A Boolean switches between requesting recordings and showing an idle message. A
 * list of MobileRecord fills the record list, and a String path adds or updates one downloaded
 * record. Every branch works through the fragment's binding, its view model and the RecordAdapter
 * stored in fragment.listener, and the view model's mobile-device flag changes what each branch
 * does. The view model's pendingMessages list ties the branches together: the path branch appends
 * records to it on non-mobile devices, and the list branch reads it to restore local paths or
 * rebuild the list.
 */
package app.viewer.ui;

import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvira.android.combined.model.MobileRecord;
import com.lanvira.android.viewer.R;

import java.util.ArrayList;
import java.util.List;

import app.ui.RecordAdapter;
import kotlin.jvm.internal.Intrinsics;

public final class RecordingsObserver implements Observer {
    /**
     * 0 handles the Boolean, 1 the record list, and any other value the path string. A value of
     * the wrong type throws ClassCastException at the cast.
     */
    public final int kind;
    public final RecordingsFragment fragment;

    public RecordingsObserver(RecordingsFragment recordingsFragment, int kind) {
        this.kind = kind;
        this.fragment = recordingsFragment;
    }

    /**
     * Each branch dereferences fragment.binding through Intrinsics.checkNotNull. Values must
     * therefore arrive only while the binding is set, or the observer throws.
     */
    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        int noSelection;
        int noSelection2;
        int noSelection3;
        int hasText;
        switch (this.kind) {
            case 0:
                Boolean enabled = (Boolean) obj;
                noSelection = RecordingsFragment.NO_SELECTION;
                Intrinsics.checkNotNullParameter(this.fragment, "this$0");
                // A null Boolean fails this check and throws; it is not treated as false.
                Intrinsics.checkNotNullExpressionValue(enabled, "it");
                if (enabled.booleanValue()) {
                    android.support.v4.media.c_2 recordingsBinding = this.fragment.binding;
                    Intrinsics.checkNotNull(recordingsBinding);
                    ((TextView) recordingsBinding.h).setText(this.fragment.getString(R.string.list_records));
                    Boolean isMobile = (Boolean) this.fragment.getViewModel().isMobileDevice.getValue();
                    // A missing isMobileDevice value counts as false.
                    boolean booleanValue = isMobile == null ? false : isMobile.booleanValue();
                    // Camera 0 is requested only when the fragment reports a screen-share-only
                    // device and the device is mobile. Otherwise the view model's cameraNumber is
                    // used and must be non-null. Both requests use the fragment's current
                    // startDate and endDate.
                    if (this.fragment.hasOnlyScreenShareDevice() && booleanValue) {
                        this.fragment.getViewModel().requestRecordings(0, this.fragment.startDate, this.fragment.endDate);
                        return;
                    }
                    ViewerViewModel viewModel = this.fragment.getViewModel();
                    Integer cameraNumber = this.fragment.getViewModel().cameraNumber;
                    Intrinsics.checkNotNull(cameraNumber);
                    viewModel.requestRecordings(cameraNumber, this.fragment.startDate, this.fragment.endDate);
                    return;
                }
                // When the value is false, nothing is requested: the text changes and two other
                // binding views are set to GONE (8).
                android.support.v4.media.c_2 recordingsBinding2 = this.fragment.binding;
                Intrinsics.checkNotNull(recordingsBinding2);
                ((TextView) recordingsBinding2.h).setText(this.fragment.getString(R.string.list_appear));
                android.support.v4.media.c_2 recordingsBinding3 = this.fragment.binding;
                Intrinsics.checkNotNull(recordingsBinding3);
                ((TextView) recordingsBinding3.d).setVisibility(8);
                android.support.v4.media.c_2 recordingsBinding4 = this.fragment.binding;
                Intrinsics.checkNotNull(recordingsBinding4);
                ((View) recordingsBinding4.c).setVisibility(8);
                return;
            case 1:
                List<MobileRecord> list = (List) obj;
                noSelection2 = RecordingsFragment.NO_SELECTION;
                Intrinsics.checkNotNullParameter(this.fragment, "this$0");
                Intrinsics.checkNotNullExpressionValue(list, "it");
                // A non-empty list builds a fresh RecordAdapter each time, so earlier adapter
                // contents are dropped, not merged.
                if (!list.isEmpty()) {
                    android.support.v4.media.c_2 recordingsBinding5 = this.fragment.binding;
                    Intrinsics.checkNotNull(recordingsBinding5);
                    ((TextView) recordingsBinding5.h).setVisibility(8);
                    // The RecyclerView is made VISIBLE (0) only on mobile; elsewhere its
                    // visibility is left as it was.
                    if (Intrinsics.areEqual(this.fragment.getViewModel().isMobileDevice.getValue(), Boolean.TRUE)) {
                        android.support.v4.media.c_2 recordingsBinding6 = this.fragment.binding;
                        Intrinsics.checkNotNull(recordingsBinding6);
                        ((RecyclerView) recordingsBinding6.i).setVisibility(0);
                    }
                    // The RecordingNameCallback code differs per branch: 0 here, 1 in the pending
                    // rebuild and 2 in the path branch.
                    this.fragment.listener = new RecordAdapter(new RecordingNameCallback(this.fragment, 0));
                    android.support.v4.media.c_2 recordingsBinding7 = this.fragment.binding;
                    Intrinsics.checkNotNull(recordingsBinding7);
                    RecyclerView recyclerView = (RecyclerView) recordingsBinding7.i;
                    RecordAdapter recordAdapter2 = this.fragment.listener;
                    if (recordAdapter2 != null) {
                        recyclerView.setAdapter(recordAdapter2);
                        android.support.v4.media.c_2 recordingsBinding8 = this.fragment.binding;
                        Intrinsics.checkNotNull(recordingsBinding8);
                        // The bare requireContext() call throws IllegalStateException if the
                        // fragment is detached. Orientation 1 below is vertical, and false keeps
                        // normal item order.
                        this.fragment.requireContext();
                        ((RecyclerView) recordingsBinding8.i).setLayoutManager(new LinearLayoutManager(this.fragment.requireContext(), 1, false));
                        RecordAdapter recordAdapter3 = this.fragment.listener;
                        if (recordAdapter3 != null) {
                            // carry over local paths of records that were already downloaded
                            for (MobileRecord mobileRecord : (ArrayList<MobileRecord>) this.fragment.getViewModel().pendingMessages) {
                                for (MobileRecord mobileRecord2 : list) {
                                    // Matching compares filenames across every pair, so with
                                    // duplicate filenames the last matching pending record wins.
                                    // For example, pending a.mp4 with path P1 followed by a.mp4
                                    // with P2 leaves the incoming a.mp4 with P2.
                                    if (Intrinsics.areEqual(mobileRecord2.getFilename(), mobileRecord.getFilename())) {
                                        mobileRecord2.setPath(mobileRecord.getPath());
                                    }
                                }
                            }
                            // Paths are copied before setItems, so the adapter receives records
                            // that already carry them.
                            recordAdapter3.setItems(list);
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("recordingsAdapter");
                            throw null;
                        }
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("recordingsAdapter");
                        throw null;
                    }
                } else {
                    // On mobile an empty list makes the RecyclerView INVISIBLE (4), which keeps
                    // its space. The message view is shown on every device type.
                    if (Intrinsics.areEqual(this.fragment.getViewModel().isMobileDevice.getValue(), Boolean.TRUE)) {
                        android.support.v4.media.c_2 recordingsBinding9 = this.fragment.binding;
                        Intrinsics.checkNotNull(recordingsBinding9);
                        ((RecyclerView) recordingsBinding9.i).setVisibility(4);
                    }
                    android.support.v4.media.c_2 recordingsBinding10 = this.fragment.binding;
                    Intrinsics.checkNotNull(recordingsBinding10);
                    ((TextView) recordingsBinding10.h).setVisibility(0);
                }
                // On non-mobile devices with pending records, the adapter set above is replaced by
                // one built only from pendingMessages, added one by one in list order. With no
                // pending records the branch returns and keeps the earlier state. On mobile it
                // posts false to streaming instead.
                if (!Intrinsics.areEqual(this.fragment.getViewModel().isMobileDevice.getValue(), Boolean.TRUE)) {
                    if (!this.fragment.getViewModel().pendingMessages.isEmpty()) {
                        android.support.v4.media.c_2 recordingsBinding11 = this.fragment.binding;
                        Intrinsics.checkNotNull(recordingsBinding11);
                        ((TextView) recordingsBinding11.h).setVisibility(8);
                        this.fragment.listener = new RecordAdapter(new RecordingNameCallback(this.fragment, 1));
                        android.support.v4.media.c_2 recordingsBinding12 = this.fragment.binding;
                        Intrinsics.checkNotNull(recordingsBinding12);
                        RecyclerView recyclerView2 = (RecyclerView) recordingsBinding12.i;
                        RecordAdapter recordAdapter4 = this.fragment.listener;
                        if (recordAdapter4 != null) {
                            recyclerView2.setAdapter(recordAdapter4);
                            android.support.v4.media.c_2 recordingsBinding13 = this.fragment.binding;
                            Intrinsics.checkNotNull(recordingsBinding13);
                            this.fragment.requireContext();
                            ((RecyclerView) recordingsBinding13.i).setLayoutManager(new LinearLayoutManager(this.fragment.requireContext(), 1, false));
                            for (MobileRecord mobileRecord3 : (ArrayList<MobileRecord>) this.fragment.getViewModel().pendingMessages) {
                                RecordAdapter recordAdapter5 = this.fragment.listener;
                                if (recordAdapter5 != null) {
                                    recordAdapter5.addItem(mobileRecord3);
                                } else {
                                    Intrinsics.throwUninitializedPropertyAccessException("recordingsAdapter");
                                    throw null;
                                }
                            }
                            return;
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("recordingsAdapter");
                        throw null;
                    }
                    return;
                }
                // postValue delivers the value asynchronously on the main thread, so streaming
                // observers see it after this call returns.
                this.fragment.getViewModel().streaming.postValue(Boolean.FALSE);
                return;
            default:
                String path = (String) obj;
                noSelection3 = RecordingsFragment.NO_SELECTION;
                Intrinsics.checkNotNullParameter(this.fragment, "this$0");
                Intrinsics.checkNotNullExpressionValue(path, "it");
                // An empty path changes nothing: length 0 gives hasText 0, and the branch returns.
                if (path.length() > 0) {
                    hasText = 1;
                } else {
                    hasText = 0;
                }
                if (hasText != 0) {
                    android.support.v4.media.c_2 recordingsBinding14 = this.fragment.binding;
                    Intrinsics.checkNotNull(recordingsBinding14);
                    ((RecyclerView) recordingsBinding14.i).setVisibility(0);
                    android.support.v4.media.c_2 recordingsBinding15 = this.fragment.binding;
                    Intrinsics.checkNotNull(recordingsBinding15);
                    ((TextView) recordingsBinding15.h).setVisibility(8);
                    // On non-mobile devices the path becomes a new record. Its filename and path
                    // are both the path string, and its camera number is the fragment's
                    // selectedIndex.
                    if (!Intrinsics.areEqual(this.fragment.getViewModel().isMobileDevice.getValue(), Boolean.TRUE)) {
                        MobileRecord mobileRecord4 = new MobileRecord();
                        mobileRecord4.setCameranumber(this.fragment.selectedIndex);
                        mobileRecord4.setFilename(path);
                        mobileRecord4.setPath(path);
                        // A new adapter is created only when none exists yet. Otherwise records
                        // accumulate in the adapter the list branch built earlier.
                        if (this.fragment.listener == null) {
                            android.support.v4.media.c_2 recordingsBinding16 = this.fragment.binding;
                            Intrinsics.checkNotNull(recordingsBinding16);
                            ((TextView) recordingsBinding16.h).setVisibility(8);
                            this.fragment.listener = new RecordAdapter(new RecordingNameCallback(this.fragment, 2));
                            android.support.v4.media.c_2 recordingsBinding17 = this.fragment.binding;
                            Intrinsics.checkNotNull(recordingsBinding17);
                            RecyclerView recyclerView3 = (RecyclerView) recordingsBinding17.i;
                            RecordAdapter recordAdapter6 = this.fragment.listener;
                            if (recordAdapter6 != null) {
                                recyclerView3.setAdapter(recordAdapter6);
                                android.support.v4.media.c_2 recordingsBinding18 = this.fragment.binding;
                                Intrinsics.checkNotNull(recordingsBinding18);
                                this.fragment.requireContext();
                                ((RecyclerView) recordingsBinding18.i).setLayoutManager(new LinearLayoutManager(this.fragment.requireContext(), 1, false));
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("recordingsAdapter");
                                throw null;
                            }
                        }
                        RecordAdapter recordAdapter7 = this.fragment.listener;
                        if (recordAdapter7 != null) {
                            recordAdapter7.addItem(mobileRecord4);
                            // The record is also kept in pendingMessages, which the list branch
                            // later reads to rebuild the list or restore paths.
                            this.fragment.getViewModel().pendingMessages.add(mobileRecord4);
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("recordingsAdapter");
                            throw null;
                        }
                    } else {
                        // On mobile the path is written into the adapter item at the fragment's
                        // selectedPosition, which must be a valid index or List.get throws. The
                        // adapter must already exist, since none is created on this path.
                        RecordAdapter recordAdapter8 = this.fragment.listener;
                        if (recordAdapter8 != null) {
                            ((MobileRecord) recordAdapter8.items.get(this.fragment.selectedPosition)).setPath(path);
                            // notifyDataSetChanged redraws all rows, so the updated path shows.
                            recordAdapter8.notifyDataSetChanged();
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("recordingsAdapter");
                            throw null;
                        }
                    }
                    // These two resets happen only after a non-empty path was handled, on either
                    // device type.
                    this.fragment.getViewModel().profileSelection.postValue("");
                    this.fragment.getViewModel().downloadFileName = "";
                    return;
                }
                return;
        }
    }
}
