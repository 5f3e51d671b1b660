/*
 * Shows the view model's stream groups in a vertical list. onCreateView inflates the layout and
 * builds the binding. onStart needs that binding: it attaches the adapter, starts observing
 * fepuGroupList and resets per-stream state. onStop removes the observer so that each start
 * registers afresh, and onDestroyView clears the view cache through clearPending.
 */
package com.lanvira.android.viewer.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.app.e_2;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.serenegiant.utils.a_2;
import com.lanvira.android.viewer.R;

import java.util.LinkedHashMap;
import java.util.List;

import kotlin.collections.CollectionsKt;
import app.encoder.ui.ViewerObserver;
import app.listui.FepuGroupAdapter;
import app.viewer.ui.BaseViewerFragment;
import app.viewer.ui.StreamsFragmentCallback;
import app.viewer.ui.ViewerViewModel;
import kotlin.jvm.internal.Intrinsics;

/**
 * Lists all stream groups. Each start clears the previous stream's download total, bitrate and
 * frame-rate statistics, and its recording and event lists.
 */
public final class ViewerAllStreamsFragment extends BaseViewerFragment {

    /**
     * Built on the first start and reused after that, so the list keeps the same adapter across
     * stop and start.
     */
    public FepuGroupAdapter groupsAdapter;
    public e_2 binding;
    public final LinkedHashMap viewCache = new LinkedHashMap();
    public static final int defaultValue = 0;

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        View view = layoutInflater.inflate(R.layout.fragment_viewer_allstreams, viewGroup, false);
        // i tracks the id being looked up, so the exception below names the first view found
        // missing, such as the progress bar when only the recycler exists.
        int i = R.id.group_recycler;
        RecyclerView recyclerView = (RecyclerView)a_2.M(R.id.group_recycler, view);
        if (recyclerView != null) {
            i = R.id.loading;
            ProgressBar progressBar = (ProgressBar)a_2.M(R.id.loading, view);
            if (progressBar != null) {
                this.binding = new e_2((ConstraintLayout)view, recyclerView, progressBar, 7);
                ConstraintLayout binding = this.binding.g();
                Intrinsics.checkNotNullExpressionValue(binding, "binding.root");
                return binding;
            }
        }
        String str = view.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(str));
    }

    @Override
    public final void onStart() {
        super.onStart();
        if (this.groupsAdapter == null) {
            StreamsFragmentCallback callback = new StreamsFragmentCallback(this);
            this.groupsAdapter = new FepuGroupAdapter(callback);
        }
        // Throws if onStart runs without a binding from onCreateView.
        Intrinsics.checkNotNull(this.binding);
        RecyclerView groupRecycler = (RecyclerView) this.binding.c;
        FepuGroupAdapter adapter = this.groupsAdapter;
        if (adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("groupsAdapter");
            throw null;
        }
        groupRecycler.setAdapter(adapter);
        Intrinsics.checkNotNull(this.binding);
        RecyclerView groupRecycler1 = (RecyclerView) this.binding.c;
        requireContext();
        // A LinearLayoutManager with default settings lays the groups out vertically.
        groupRecycler1.setLayoutManager(new LinearLayoutManager(requireContext()));
        // Registered with this fragment as lifecycle owner. onStop removes it, so repeated start
        // and stop cycles do not stack observers.
        getViewModel().fepuGroupList.observe(this, new ViewerObserver(this, 2));
        ViewerViewModel viewerViewModel = getViewModel();
        // Reset the previous stream's state before showing all streams.
        viewerViewModel.downloadTotalSize = new MutableLiveData<>();
        viewerViewModel.selection = 0;
        viewerViewModel.bitrateKbps = new MutableLiveData<>();
        viewerViewModel.framesPerSecond = new MutableLiveData<>();
        viewerViewModel.frameCount = 0;
        viewerViewModel.byteAccumulator = 0;
        MutableLiveData data = viewerViewModel.recordingsList;
        List emptyList = CollectionsKt.emptyList();
        // postValue delivers on the main thread later, so both lists may still hold their old
        // contents until then. Both receive the same immutable empty list.
        data.postValue(emptyList);
        viewerViewModel.eventList.postValue(emptyList);
    }

    @Override
    public final void onStop() {
        super.onStop();
        getViewModel().fepuGroupList.removeObservers(this);
    }

    @Override
    public final void clearPending() {
        viewCache.clear();
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        clearPending();
    }
}
