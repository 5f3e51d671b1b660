package android.support.v4.media;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The c_2 form with tag 2: the recordings tab (fragment_viewer_recordings), built by
 * RecordingsFragment, with its views under their own names. Code that holds it as a c_2 reads
 * them as c (dashDate), d (dateEnd), e (dateStart), f (downloadPanel), g (panelDivider),
 * h (recStub) and i (recordingsRecycler).
 */
public final class RecordingsBinding extends c_2 {
    public final View dashDate;
    public final TextView dateEnd;
    public final TextView dateStart;
    /**
     * The period row; a tap opens the download dialog.
     */
    public final ConstraintLayout downloadPanel;
    public final View panelDivider;
    /**
     * Shown instead of the list while there are no recordings.
     */
    public final TextView recStub;
    public final RecyclerView recordingsRecycler;

    public RecordingsBinding(ConstraintLayout root, View dashDate, TextView dateEnd, TextView dateStart,
                             ConstraintLayout downloadPanel, View panelDivider, TextView recStub,
                             RecyclerView recordingsRecycler, int tag) {
        super(root, dashDate, dateEnd, dateStart, downloadPanel, panelDivider, recStub, recordingsRecycler, tag);
        this.dashDate = dashDate;
        this.dateEnd = dateEnd;
        this.dateStart = dateStart;
        this.downloadPanel = downloadPanel;
        this.panelDivider = panelDivider;
        this.recStub = recStub;
        this.recordingsRecycler = recordingsRecycler;
    }

    public final ConstraintLayout getRoot() {
        return a();
    }
}
