/*
 * Shows the live-stream details screen. It inflates the layout, checks the required views and
 * stores them in one binding, then hides unneeded toolbar icons, sets the title and builds a tab
 * row from the user's permission bits. While started, it observes the view model's download size,
 * progress, streaming, download status and recording data, and it installs a back-press callback
 * once; onStop removes those observers and clears pending messages. Connection state is observed
 * against the view lifecycle instead, so that observer ends with the view. A static helper picks a
 * file name that does not clash with existing files by adding numbered suffixes.
 */
package com.lanvira.android.viewer.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.media.c_2;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.OnBackPressedDispatcher;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.LifecycleOwner;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;
import com.serenegiant.utils.a_2;
import com.lanvira.android.viewer.R;

import compat.LoadingViewBinding;


import java.io.File;
import java.util.LinkedHashMap;

import text.regex.StringUtils;

import app.encoder.ui.NavBackPressHandler;

import app.ui.binding.SettingsBinding;

import app.viewer.ui.BaseViewerFragment;
import app.viewer.ui.StreamDetailsObserver;
import app.viewer.ui.StreamDetailsClickListener;
import app.viewer.ui.StreamDetailsRunnable;
import app.viewer.ui.StreamTabListener;

import playback.UserPermission;
import kotlin.jvm.internal.Intrinsics;

public final class ViewerStreamDetailsFragment extends BaseViewerFragment {

    /**
     * Assigned once onCreateView has found every required view; the later callbacks read it
     * through checkNotNull.
     */
    public c_2 binding;

    /**
     * Emptied by clearPending, which onDestroyView calls.
     */
    public final LinkedHashMap cache;

    public long timestamp;

    public int tabIndex;

    public static final int DEFAULT_VALUE = 0;

    public ViewerStreamDetailsFragment() {
        this.cache = new LinkedHashMap();
        ViewerStreamDetailsFragment.class.getSimpleName();
    }

    // Appends " (n)" before the extension until no file of that name exists in folderPath/folderName.
    public static String getUniqueFileName(
            final String folderPath,
            final String folderName,
            String fileName
    ) {
        // A null fileName fails here, before any file is checked.
        Intrinsics.checkNotNullParameter(fileName, "<this>");
        // The split point is the index that lastIndexOf returns; -1 means there is no extension,
        // so baseName is the whole name.
        int lastIndex = StringUtils.lastIndexOf(fileName, ".", 6);
        String extension = "";
        String baseName;
        if (lastIndex == -1) {
            baseName = fileName;
        } else {
            String substring = fileName.substring(0, lastIndex);
            Intrinsics.checkNotNullExpressionValue(substring, "this as java.lang.String\u2026ing(startIndex, endIndex)");
            baseName = substring;
        }

        // Recomputed with the same arguments, so it equals the first result; it also decides below
        // whether the dot is put back on each candidate.
        lastIndex = StringUtils.lastIndexOf(fileName, ".", 6);
        if (lastIndex != -1) {
            extension = fileName.substring(lastIndex + 1, fileName.length());
            Intrinsics.checkNotNullExpressionValue(extension, "this as java.lang.String\u2026ing(startIndex, endIndex)");
        }
        // Each candidate is rebuilt from the original baseName, so suffixes never stack. With
        // clip.mp4 and clip (1).mp4 present, the loop tries clip (1).mp4 and returns clip (2).mp4;
        // a dotless log that is taken becomes log (1).
        int i = 1;
        // Only existence is checked, on folderPath, folderName and the candidate joined with
        // forward slashes; no file is created.
        while (new File(folderPath + "/" + folderName + "/" + fileName).exists()) {
            fileName = baseName + " (" + i + ")" + (lastIndex == -1 ? "" : "." + extension);
            ++i;
        }

        return fileName;
    }

    @Override
    public final View onCreateView(
            final LayoutInflater inflater,
            final ViewGroup container,
            final Bundle savedInstanceState
    ) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // As with other fragments, attachToRoot is false because the fragment manager attaches the
        // returned root.
        View view = inflater.inflate(R.layout.fragment_viewer_stream_details, container, false);
        // Each required view is looked up in turn; missingId holds the first one that is absent.
        int missingId = R.id.detailsFrame;
        FrameLayout detailsFrame = (FrameLayout) a_2.M(R.id.detailsFrame, view);
        if (detailsFrame != null) {
            missingId = R.id.detailsTabs;
            TabLayout detailsTabs = (TabLayout) a_2.M(R.id.detailsTabs, view);
            if (detailsTabs != null) {
                missingId = R.id.detailsToolbar;
                View toolbarView = a_2.M(R.id.detailsToolbar, view);
                if (toolbarView != null) {
                    // The toolbar and the loading view are included layouts, so each one is
                    // wrapped in its own binding before everything is combined.
                    SettingsBinding toolbar = SettingsBinding.bind(toolbarView);
                    missingId = R.id.download_cancel;
                    MaterialButton downloadCancel = (MaterialButton) a_2.M(R.id.download_cancel, view);
                    if (downloadCancel != null) {
                        missingId = R.id.progressBar;
                        ProgressBar progressBar = (ProgressBar) a_2.M(R.id.progressBar, view);
                        if (progressBar != null) {
                            missingId = R.id.progressLayout;
                            ConstraintLayout progressLayout = (ConstraintLayout) a_2.M(R.id.progressLayout, view);
                            if (progressLayout != null) {
                                missingId = R.id.view_loading;
                                View loadingView = a_2.M(R.id.view_loading, view);
                                if (loadingView != null) {
                                    LoadingViewBinding loadingBinding = LoadingViewBinding.bind(loadingView);
                                    this.binding = new c_2(
                                            (ConstraintLayout) view,
                                            detailsFrame,
                                            detailsTabs,
                                            toolbar,
                                            downloadCancel,
                                            progressBar,
                                            progressLayout,
                                            loadingBinding,
                                            3
                                    );
                                    ConstraintLayout root = this.binding.a();
                                    Intrinsics.checkNotNullExpressionValue(root, "binding.root");
                                    return root;
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some lookup came back null. For example, a missing progressBar leaves
        // missingId at R.id.progressBar, and its resource name appears in the message.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Five LiveData streams are observed with the fragment as owner. StreamDetailsObserver is
        // built with 0 to 4 in this order, one value per stream, and onStop removes each of these
        // observers.
        this.getViewModel().downloadTotalSize.observe(
                this,
                new StreamDetailsObserver(
                        this, 0
                )
        );
        this.getViewModel().downloadProgress.observe(
                this,
                new StreamDetailsObserver(
                        this, 1
                )
        );
        this.getViewModel().streaming.observe(
                this,
                new StreamDetailsObserver(
                        this,
                        2
                )
        );
        this.getViewModel().downloadStatus.observe(
                this,
                new StreamDetailsObserver(
                        this,
                        3
                )
        );
        this.getViewModel().recording.observe(
                this,
                new StreamDetailsObserver(
                        this,
                        4
                )
        );
        // The null check means repeated onStart calls add the callback at most once per instance.
        // Because it is registered with the fragment as LifecycleOwner, the dispatcher routes back
        // presses to it only while the fragment is started.
        if (backPressCallback == null) {
            OnBackPressedDispatcher onBackPressedDispatcher = this.requireActivity()
                    .getOnBackPressedDispatcher();
            LifecycleOwner lifeCycleOwner = this;
            OnBackPressedCallback onBackPressedCallback = new NavBackPressHandler(this, 3);
            backPressCallback = onBackPressedCallback;
            onBackPressedDispatcher.addCallback(lifeCycleOwner, onBackPressedCallback);
        }
    }

    /**
     * Remembers the registered callback so that onStart does not add it again.
     */
    private OnBackPressedCallback backPressCallback;

    @Override
    public final void onStop() {
        super.onStop();
        // removeObservers(this) drops only observers owned by the fragment itself, so
        // connectedState, which is bound to the view lifecycle, is left alone here.
        this.getViewModel().eventList.removeObservers(this);
        this.getViewModel().downloadTotalSize.removeObservers(this);
        this.getViewModel().downloadStatus.removeObservers(this);
        this.getViewModel().downloadProgress.removeObservers(this);
        this.getViewModel().recording.removeObservers(this);
        this.getViewModel().streaming.removeObservers(this);
        // Pending messages are discarded rather than kept for the next start.
        this.getViewModel().pendingMessages.clear();
    }

    @Override
    public final void onViewCreated(
            final View view,
            final Bundle savedInstanceState
    ) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(
                view,
                savedInstanceState
        );
        // Bound to the view lifecycle owner, so this observer is removed automatically when the
        // view is destroyed and added again with each new view.
        this.getViewModel().connectedState.observe(
                this.getViewLifecycleOwner(),
                new StreamDetailsObserver(this, 5)
        );
        c_2 binding = this.binding;
        Intrinsics.checkNotNull(binding);
        Button btn = (Button) ((LoadingViewBinding) binding.i).button;
        btn.setOnClickListener(
                new StreamDetailsClickListener(this, 0)
        );
        binding = this.binding;
        Intrinsics.checkNotNull(binding);
        MaterialButton button = (MaterialButton) binding.f;
        button.setOnClickListener(
                new StreamDetailsClickListener(this, 1)
        );
        binding = this.binding;
        Intrinsics.checkNotNull(binding);
        ImageView img = (ImageView) ((SettingsBinding) binding.e).iconReset;
        // 8 is View.GONE; together with the lines around it, this hides the reset, settings,
        // encoder-filter and logo icons, leaving the title and back icon.
        img.setVisibility(8);
        binding = this.binding;
        Intrinsics.checkNotNull(binding);
        img = (ImageView) ((SettingsBinding) binding.e).iconSettings;
        img.setVisibility(8);
        binding = this.binding;
        Intrinsics.checkNotNull(binding);
        img = (ImageView) ((SettingsBinding) binding.e).iconEncoderFilter;
        img.setVisibility(8);
        binding = this.binding;
        Intrinsics.checkNotNull(binding);
        img = (ImageView) ((SettingsBinding) binding.e).logo;
        img.setVisibility(8);
        binding = this.binding;
        Intrinsics.checkNotNull(binding);
        TextView textView = (TextView) ((SettingsBinding) binding.e).settingsText;
        String string = this.getString(R.string.live_stream);
        textView.setText(string);
        binding = this.binding;
        Intrinsics.checkNotNull(binding);
        ((ImageView) ((SettingsBinding) binding.e).iconBack).setOnClickListener(
                new StreamDetailsClickListener(this, 2)
        );
        binding = this.binding;
        Intrinsics.checkNotNull(binding);
        ((TabLayout) binding.d).removeAllTabs();
        // If permissions have no value yet, no tab is added at all, not even the map tab.
        if (this.getViewModel().permissions.getValue() != null) {
            Object value = this.getViewModel().permissions.getValue();
            Intrinsics.checkNotNull(value);
            int permission = ((Number) value).intValue();
            UserPermission recordings = UserPermission.RECORDING_ACCESS;
            Intrinsics.checkNotNullParameter(recordings, "permission");

            // Shift binds more loosely than minus, so the bit tested is 1 << (getValue() - 1). For
            // example, a permission value of 3 tests mask 4, and a bitmask of 6 (binary 110)
            // passes.
            boolean flagCheck = (permission & (1 << recordings.getValue() - 1)) != 0 ? true : false;
            if (flagCheck) {
                binding = this.binding;
                Intrinsics.checkNotNull(binding);
                TabLayout tabs = (TabLayout) binding.d;
                binding = this.binding;
                Intrinsics.checkNotNull(binding);
                TabLayout.Tab tab = ((TabLayout) binding.d).newTab()
                        .setText(R.string.recordings)
                        .setId(0);
                tabs.addTab(tab);
            }

            value = this.getViewModel().permissions.getValue();
            Intrinsics.checkNotNull(value);
            permission = ((Number) value).intValue();
            UserPermission alarmUse = UserPermission.ALARM_USE;
            Intrinsics.checkNotNullParameter(alarmUse, "permission");
            flagCheck = (permission & (1 << alarmUse.getValue() - 1)) != 0 ? true : false;
            // The events tab needs both the alarm bit and getEvents() being exactly Boolean.TRUE;
            // a null or false value leaves the tab out.
            if (flagCheck
                    && Intrinsics.areEqual(this.getViewModel().getCurrentStream().getEvents(), Boolean.TRUE)) {
                binding = this.binding;
                Intrinsics.checkNotNull(binding);
                TabLayout tabLayout = (TabLayout) binding.d;
                binding = this.binding;
                Intrinsics.checkNotNull(binding);
                TabLayout.Tab tab2 = ((TabLayout) binding.d).newTab()
                        .setText(R.string.events)
                        .setId(1);
                tabLayout.addTab(tab2);
            }

            binding = this.binding;
            Intrinsics.checkNotNull(binding);
            TabLayout tabLayout = (TabLayout) binding.d;
            binding = this.binding;
            Intrinsics.checkNotNull(binding);
            // The map tab is added whenever permissions are known. Ids 0, 1 and 2 mark the
            // recordings, events and map tabs whichever of them are shown, so a tab's position can
            // differ from its id.
            TabLayout.Tab newTab = ((TabLayout) binding.d).newTab()
                    .setText(R.string.map)
                    .setId(2);
            tabLayout.addTab(newTab);
        }

        binding = this.binding;
        Intrinsics.checkNotNull(binding);
        ((TabLayout) binding.d).addOnTabSelectedListener(
            new StreamTabListener(this));
        Runnable r = new StreamDetailsRunnable(this, 0);
        // Posted to the main looper with a 10 ms delay, so StreamDetailsRunnable runs only after
        // onViewCreated has returned.
        new Handler(Looper.getMainLooper()).postDelayed(r, (long) 10);
    }

    @Override
    public final void clearPending() {
        this.cache.clear();
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Only the cache is emptied here; the binding field keeps its value.
        this.clearPending();
    }

}
