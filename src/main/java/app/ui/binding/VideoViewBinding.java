package app.ui.binding;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;

/**
 * Views of the recorder panel's "go to time" dialog (dialog_datetime_setup), built by
 * ViewerClickListener. The pickers write the chosen date into dateText and the time into
 * timeText, which the OK button reads.
 */
public final class VideoViewBinding {
    public final ConstraintLayout root;
    public final MaterialButton cancelButton;
    public final MaterialButton okButton;
    public final ImageView dateIcon;
    /**
     * date_tv.
     */
    public final TextView dateText;
    public final TextView startTitle;
    public final ImageView timeIcon;
    /**
     * time_tv.
     */
    public final TextView timeText;
    /**
     * title_tv: the dialog title.
     */
    public final TextView titleText;

    public VideoViewBinding(ConstraintLayout root, MaterialButton cancelButton, MaterialButton okButton,
                            ImageView dateIcon, TextView dateText, TextView startTitle, ImageView timeIcon,
                            TextView timeText, TextView titleText) {
        this.root = root;
        this.cancelButton = cancelButton;
        this.okButton = okButton;
        this.dateIcon = dateIcon;
        this.dateText = dateText;
        this.startTitle = startTitle;
        this.timeIcon = timeIcon;
        this.timeText = timeText;
        this.titleText = titleText;
    }

    public final ConstraintLayout getRoot() {
        return this.root;
    }
}
