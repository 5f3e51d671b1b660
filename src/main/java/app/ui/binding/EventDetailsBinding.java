package app.ui.binding;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import compat.LoadingViewBinding;

/**
 * Views of the event details screen (fragment_viewer_event_details), built by
 * ViewerEventDetailsFragment: the toolbar, the value of each event field, the delete, download and
 * play buttons and the loading overlay. The field labels (content*) are only checked for.
 */
public final class EventDetailsBinding {
    public final ConstraintLayout root;
    public final SettingsBinding toolbar;
    /**
     * eventCam.
     */
    public final TextView cameraText;
    /**
     * eventDST.
     */
    public final TextView dstText;
    /**
     * eventData: the alarm data.
     */
    public final TextView alarmDataText;
    public final TextView durationText;
    /**
     * eventID.
     */
    public final TextView idText;
    /**
     * eventIcon: the event type icon.
     */
    public final ImageView typeIcon;
    /**
     * eventInfo: the one-line summary of the event.
     */
    public final TextView summaryText;
    public final TextView inputText;
    public final TextView onvifText;
    public final TextView preAlarmText;
    public final TextView sourceText;
    public final TextView statusText;
    /**
     * eventThumb.
     */
    public final TextView thumbnailText;
    /**
     * eventTime.
     */
    public final TextView timestampText;
    public final ImageView ivDelete;
    public final ImageView ivDownload;
    public final ImageView ivPlay;
    /**
     * view_loading: the loading overlay.
     */
    public final LoadingViewBinding loadingLayout;

    public EventDetailsBinding(ConstraintLayout root, SettingsBinding toolbar, TextView eventCam, TextView eventDst,
                               TextView eventData, TextView eventDuration, TextView eventId, ImageView eventIcon,
                               TextView eventInfo, TextView eventInput, TextView eventOnvif, TextView eventPreAlarm,
                               TextView eventSource, TextView eventStatus, TextView eventThumb, TextView eventTime,
                               ImageView ivDelete, ImageView ivDownload, ImageView ivPlay,
                               LoadingViewBinding loading) {
        this.root = root;
        this.toolbar = toolbar;
        this.cameraText = eventCam;
        this.dstText = eventDst;
        this.alarmDataText = eventData;
        this.durationText = eventDuration;
        this.idText = eventId;
        this.typeIcon = eventIcon;
        this.summaryText = eventInfo;
        this.inputText = eventInput;
        this.onvifText = eventOnvif;
        this.preAlarmText = eventPreAlarm;
        this.sourceText = eventSource;
        this.statusText = eventStatus;
        this.thumbnailText = eventThumb;
        this.timestampText = eventTime;
        this.ivDelete = ivDelete;
        this.ivDownload = ivDownload;
        this.ivPlay = ivPlay;
        this.loadingLayout = loading;
    }

    public final ConstraintLayout getRoot() {
        return this.root;
    }
}
