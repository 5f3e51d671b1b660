/*
 * Hosts the viewer's main screen. onCreateView binds the root, a stream frame, a toolbar and a
 * loading layout into ViewerMainBinding. onViewCreated places a ViewerAllStreamsFragment in the
 * frame, restores the saved filter id into the view model to pick the filter icon, stores a
 * preference flag, triggers a refresh and wires the toolbar. onStart registers a single back-press
 * callback, and onDestroy releases the view model when one exists.
 */
package com.lanvira.android.viewer.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lanvira.android.viewer.R;

import compat.LoadingViewBinding;

import app.encoder.ui.NavBackPressHandler;
import app.encoder.ui.ViewerObserver;

import app.ui.binding.ViewerMainBinding;
import app.ui.binding.SettingsBinding;

import app.viewer.ui.BaseViewerFragment;
import app.viewer.ui.ViewerMainClickListener;

import java.util.LinkedHashMap;
import kotlin.jvm.internal.Intrinsics;

public final class ViewerMainFragment extends BaseViewerFragment {
    public ViewerMainBinding binding;

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Only release when the view model has been created
        if (viewModel != null) {
            this.getViewModel().release();
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // Observer code 3, tied to the view lifecycle so it is dropped with the view.
        this.getViewModel().connectedState.observe(this.getViewLifecycleOwner(), new ViewerObserver(this, 3));
        ViewerMainBinding currentBinding = this.binding;
        Intrinsics.checkNotNull(currentBinding);
        ((Button) currentBinding.loadingLayout.button).setOnClickListener(new ViewerMainClickListener(this, DEFAULT_VALUE));
        // replace rather than add, so a recreated view swaps in a new child instead of stacking
        // another one in stream_frame. commit only schedules the transaction, so the child is not
        // attached yet when the next lines run.
        this.getChildFragmentManager().beginTransaction().replace(R.id.stream_frame, new ViewerAllStreamsFragment(), "childFragment").commit();
        Integer savedFilter = this.getViewModel().getPreferences().getFilterID();
        // setValue on the main thread updates the LiveData at once, so the getValue calls below
        // read back this saved id.
        this.getViewModel().deviceTitle.setValue(savedFilter);
        Integer selectedFilter = (Integer) this.getViewModel().deviceTitle.getValue();
        // The filter counts as on for id 1 or 2. Example: saved id 2 fails the first test, passes
        // the second and selects the _on icon; null or any other value, such as 0, keeps the
        // default icon.
        boolean filterOn = selectedFilter != null && selectedFilter.intValue() == 1;
        if (!filterOn) {
            Integer otherFilter = (Integer) this.getViewModel().deviceTitle.getValue();
            filterOn = otherFilter != null && otherFilter.intValue() == 2;
        }
        ImageView filterIcon;
        int iconRes;
        if (!filterOn) {
            currentBinding = this.binding;
            Intrinsics.checkNotNull(currentBinding);
            filterIcon = (ImageView) ((SettingsBinding) currentBinding.toolbar).iconEncoderFilter;
            iconRes = R.drawable.ic_baseline_filter_list_default_24;
        } else {
            currentBinding = this.binding;
            Intrinsics.checkNotNull(currentBinding);
            filterIcon = (ImageView) ((SettingsBinding) currentBinding.toolbar).iconEncoderFilter;
            iconRes = R.drawable.ic_baseline_filter_list_on_24;
        }

        filterIcon.setImageResource(iconRes);
        // Written every time the view is created, not only on the first visit.
        this.getViewModel().getPreferences().saveBool("viewer_first_login", true);
        // Refresh runs after the child transaction is scheduled and the filter id is restored.
        this.getViewModel().refresh();
        currentBinding = this.binding;
        Intrinsics.checkNotNull(currentBinding);
        ((TextView) ((SettingsBinding) currentBinding.toolbar).settingsText).setVisibility(View.GONE);
        currentBinding = this.binding;
        Intrinsics.checkNotNull(currentBinding);
        ((ImageView) ((SettingsBinding) currentBinding.toolbar).iconReset).setVisibility(View.GONE);
        currentBinding = this.binding;
        Intrinsics.checkNotNull(currentBinding);
        ((ImageView) ((SettingsBinding) currentBinding.toolbar).iconBack).setOnClickListener(new ViewerMainClickListener(this, 1));
        currentBinding = this.binding;
        Intrinsics.checkNotNull(currentBinding);
        ((ImageView) ((SettingsBinding) currentBinding.toolbar).iconSettings).setVisibility(View.GONE);
        currentBinding = this.binding;
        Intrinsics.checkNotNull(currentBinding);
        ((ImageView) ((SettingsBinding) currentBinding.toolbar).iconEncoderFilter).setOnClickListener(new ViewerMainClickListener(this, 2));
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        View rootView = inflater.inflate(R.layout.fragment_viewer_main, container, false);
        ConstraintLayout layout = (ConstraintLayout) rootView;
        int id = R.id.stream_frame;
        FrameLayout streamFrame = (FrameLayout) com.serenegiant.utils.a_2.M(id, rootView);
        if (streamFrame != null) {
            id = R.id.toolbar_main;
            View toolbarView = com.serenegiant.utils.a_2.M(id, rootView);
            if (toolbarView != null) {
                SettingsBinding toolbar = SettingsBinding.bind(toolbarView);
                id = R.id.view_loading;
                View loadingView = com.serenegiant.utils.a_2.M(id, rootView);
                if (loadingView != null) {
                    LoadingViewBinding loading = LoadingViewBinding.bind(loadingView);
                    // The root layout is passed as both the first and the second argument.
                    this.binding = new ViewerMainBinding(layout, layout, streamFrame, toolbar, loading);
                    Intrinsics.checkNotNullExpressionValue(layout, "binding.root");
                    return layout;
                }
            }
        }

        String resourceName = rootView.getResources().getResourceName(id);
        // Reached when a lookup yields null; id still holds that view's id, so the message names
        // the missing view.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        this.clearPending();
    }

    @Override
    public final void onStart() {
        super.onStart();
        // The field keeps the callback across stop and start cycles, so it is created and
        // registered only on the first onStart. Registering with this as lifecycle owner lets the
        // dispatcher remove it when the fragment is destroyed.
        if (backPressCallback == null) {
            NavBackPressHandler onBackPressedCallback = new NavBackPressHandler(this, 2);
            backPressCallback = onBackPressedCallback;
            this.requireActivity().getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);
        }
    }

    @Override
    public final void clearPending() {
        entries.clear();
    }

    public final LinkedHashMap entries = new LinkedHashMap();

    /**
     * Set once in onStart and never cleared, which is what makes the registration one-time.
     */
    private NavBackPressHandler backPressCallback;

    public static final int DEFAULT_VALUE = 0;
}
