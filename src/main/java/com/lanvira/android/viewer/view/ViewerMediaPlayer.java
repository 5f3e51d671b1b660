/*
 * Plays one video in a VideoView. onCreateView binds the layout's single required view.
 * onViewCreated reads the path from the "videoLink" argument, attaches a MediaController anchored
 * to the player, loads the path and hands the prepared event to VideoPreparedListener.
 */
package com.lanvira.android.viewer.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lanvira.android.viewer.R;

import java.util.LinkedHashMap;

import media.MediaPlayerBinding;

import app.viewer.ui.BaseViewerFragment;
import app.viewer.ui.VideoPreparedListener;
import kotlin.jvm.internal.Intrinsics;

public final class ViewerMediaPlayer extends BaseViewerFragment {
    public MediaPlayerBinding binding;
    /**
     * Empty until onViewCreated. A missing argument bundle or key leaves it as "" rather than
     * null.
     */
    public String videoPath = "";

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        String link;
        Bundle arguments = this.getArguments();
        if (arguments != null) {
            link = arguments.getString("videoLink");
        } else {
            link = null;
        }

        // A null bundle and an absent key both end here. Example: no arguments gives link null, so
        // "" is what setVideoPath receives.
        if (link == null) {
            link = "";
        }

        this.videoPath = link;
        // requireContext() throws if the fragment is not attached.
        MediaController mediaController = new MediaController(this.requireContext());
        MediaPlayerBinding currentBinding = this.binding;
        Intrinsics.checkNotNull(currentBinding);
        // The controller places itself relative to its anchor, so it is anchored to the player
        // before being set on it.
        mediaController.setAnchorView((VideoView) currentBinding.mediaPlayer);
        currentBinding = this.binding;
        Intrinsics.checkNotNull(currentBinding);
        ((VideoView) currentBinding.mediaPlayer).setVideoPath(this.videoPath);
        currentBinding = this.binding;
        Intrinsics.checkNotNull(currentBinding);
        ((VideoView) currentBinding.mediaPlayer).setMediaController(mediaController);
        currentBinding = this.binding;
        Intrinsics.checkNotNull(currentBinding);
        ((VideoView) currentBinding.mediaPlayer).requestFocus(DEFAULT_VALUE);
        currentBinding = this.binding;
        Intrinsics.checkNotNull(currentBinding);
        ((VideoView) currentBinding.mediaPlayer).setOnPreparedListener(new VideoPreparedListener(this));
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        View rootView = inflater.inflate(R.layout.fragment_viewer_media_player, container, false);
        int id = R.id.mediaPlayer;
        VideoView videoView = (VideoView) com.serenegiant.utils.a_2.M(id, rootView);
        if (videoView != null) {
            // The root must be a ConstraintLayout or this cast throws; the third argument 0 goes
            // to the MediaPlayerBinding constructor.
            this.binding = new MediaPlayerBinding((ConstraintLayout) rootView, videoView, 0);
            ConstraintLayout root = (ConstraintLayout) this.binding.root;
            Intrinsics.checkNotNullExpressionValue(root, "binding.root");
            return root;
        } else {
            // Reached when the mediaPlayer lookup yields null; the message names that id.
            String resourceName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        this.clearPending();
    }

    @Override
    public final void clearPending() {
        entries.clear();
    }

    public final LinkedHashMap entries = new LinkedHashMap();

    public static final int DEFAULT_VALUE = 0;
}
