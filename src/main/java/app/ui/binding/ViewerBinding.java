/*
 * Keeps the video screen's views in final fields that code reads directly. The constructor sets
 * each field once, from the argument in the same position, and nothing changes it later. No
 * argument is checked for null, so a missing view stays null until something uses it. getRoot
 * returns the top-level layout, which is the same object as the public root field.
 */
package app.ui.binding;

import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Views of the video screen (fragment_viewer_video_view), built by VideoViewerFragment. The
 * constructor takes them in the order of their ids; videoPanel is the recorder panel, bound as a
 * SettingsBinding. Menu buttons come in pairs: the plain one in the portrait menu, the "Hor" one
 * in the landscape menu.
 */
public final class ViewerBinding {
    public final ConstraintLayout root;
    public final TextView fpsRate;
    public final LinearLayout horMenu;
    /**
     * icon_status: the stream state icon next to the title.
     */
    public final ImageView streamStatusIcon;
    /**
     * From here to ivVcrHor, each portrait button is followed by its landscape twin, in the same
     * order as the constructor's arguments. A new pair must go in at the same place in both the
     * field list and the parameter list.
     */
    public final ImageView ivCam;
    public final ImageView ivCamHor;
    public final ImageView ivCameras;
    public final ImageView ivCamerasHor;
    public final ImageView ivFull;
    public final ImageView ivFullHor;
    public final ImageView ivMore;
    public final ImageView ivMoreHor;
    /**
     * iv_mute: the portrait mute button.
     */
    public final ImageView muteButton;
    /**
     * The portrait twin of this button is exposed as muteButton, so a search for ivMute finds only
     * the constructor parameter.
     */
    public final ImageView ivMuteHor;
    public final ImageView ivPresets;
    public final ImageView ivPresetsHor;
    public final ImageView ivProfiles;
    public final ImageView ivProfilesHor;
    public final ImageView ivPtztimer;
    public final ImageView ivPtztimerHor;
    public final ImageView ivSettings;
    public final ImageView ivSettingsHor;
    public final ImageView ivVcr;
    public final ImageView ivVcrHor;
    public final TextView kbpsTv;
    public final LinearLayout menubar;
    public final ImageView modeimage;
    /**
     * pnlFlash: the white panel flashed when a snapshot is taken.
     */
    public final FrameLayout flashPanel;
    public final TextView profileTv;
    public final LinearLayout statusLl;
    public final LinearLayout statusPtz;
    /**
     * status_ptz_hor: the landscape twin of statusPtz.
     */
    public final LinearLayout timerManualView;
    public final TextView statusText;
    public final LinearLayout streamName;
    public final TextView streamNameTv;
    /**
     * swDown is a HorizontalScrollView and swHor is a plain vertical ScrollView; go by their
     * types, not their names, to know which way each one scrolls.
     */
    public final HorizontalScrollView swDown;
    public final ScrollView swHor;
    public final TextView vcrspeed;
    /**
     * This holds a whole SettingsBinding rather than a view, so the panel's own views are reached
     * through its fields, as in videoPanel.someField.
     */
    public final SettingsBinding videoPanel;
    public final FrameLayout videoviewlayout;
    public final ImageView zoomIn;
    public final ImageView zoomOut;

    /**
     * Takes 42 arguments by position, and most of them are ImageView, so two swapped arguments
     * still compile and the mistake only shows at run time. The order must match the list of
     * assignments below.
     */
    public ViewerBinding(ConstraintLayout root, TextView fpsRate, LinearLayout horMenu, ImageView iconStatus,
                         ImageView ivCam, ImageView ivCamHor, ImageView ivCameras, ImageView ivCamerasHor,
                         ImageView ivFull, ImageView ivFullHor, ImageView ivMore, ImageView ivMoreHor,
                         ImageView ivMute, ImageView ivMuteHor, ImageView ivPresets, ImageView ivPresetsHor,
                         ImageView ivProfiles, ImageView ivProfilesHor, ImageView ivPtztimer, ImageView ivPtztimerHor,
                         ImageView ivSettings, ImageView ivSettingsHor, ImageView ivVcr, ImageView ivVcrHor,
                         TextView kbpsTv, LinearLayout menubar, ImageView modeimage, FrameLayout pnlFlash,
                         TextView profileTv, LinearLayout statusLl, LinearLayout statusPtz, LinearLayout statusPtzHor,
                         TextView statusText, LinearLayout streamName, TextView streamNameTv,
                         HorizontalScrollView swDown, ScrollView swHor, TextView vcrspeed, SettingsBinding videoPanel,
                         FrameLayout videoviewlayout, ImageView zoomIn, ImageView zoomOut) {
        this.root = root;
        this.fpsRate = fpsRate;
        this.horMenu = horMenu;
        // Four fields are stored under a different name than their parameter: iconStatus goes to
        // streamStatusIcon, ivMute to muteButton, pnlFlash to flashPanel and statusPtzHor to
        // timerManualView. Every other field keeps its parameter's name.
        this.streamStatusIcon = iconStatus;
        this.ivCam = ivCam;
        this.ivCamHor = ivCamHor;
        this.ivCameras = ivCameras;
        this.ivCamerasHor = ivCamerasHor;
        this.ivFull = ivFull;
        this.ivFullHor = ivFullHor;
        this.ivMore = ivMore;
        this.ivMoreHor = ivMoreHor;
        this.muteButton = ivMute;
        this.ivMuteHor = ivMuteHor;
        this.ivPresets = ivPresets;
        this.ivPresetsHor = ivPresetsHor;
        this.ivProfiles = ivProfiles;
        this.ivProfilesHor = ivProfilesHor;
        this.ivPtztimer = ivPtztimer;
        this.ivPtztimerHor = ivPtztimerHor;
        this.ivSettings = ivSettings;
        this.ivSettingsHor = ivSettingsHor;
        this.ivVcr = ivVcr;
        this.ivVcrHor = ivVcrHor;
        this.kbpsTv = kbpsTv;
        this.menubar = menubar;
        this.modeimage = modeimage;
        this.flashPanel = pnlFlash;
        this.profileTv = profileTv;
        this.statusLl = statusLl;
        this.statusPtz = statusPtz;
        this.timerManualView = statusPtzHor;
        this.statusText = statusText;
        this.streamName = streamName;
        this.streamNameTv = streamNameTv;
        this.swDown = swDown;
        this.swHor = swHor;
        this.vcrspeed = vcrspeed;
        this.videoPanel = videoPanel;
        this.videoviewlayout = videoviewlayout;
        this.zoomIn = zoomIn;
        this.zoomOut = zoomOut;
    }

    /**
     * Returns the same object as the public root field, so callers can use either.
     */
    public final ConstraintLayout getRoot() {
        return this.root;
    }
}
