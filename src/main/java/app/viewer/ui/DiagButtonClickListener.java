package app.viewer.ui;

import android.view.View;

import app.ui.binding.RecordingsSetupBinding;

import com.serenegiant.utils.a_2;

/**
 * Two buttons on the same dialog share this class. Each opens the date picker, and the id is
 * passed on unchanged to DateSetterAction, so the two buttons differ only in that id.
 */
public final class DiagButtonClickListener implements View.OnClickListener {
    public final int classId;
    public final ViewerEventsFragment fragment;
    public final RecordingsSetupBinding dialogView;

    public DiagButtonClickListener(ViewerEventsFragment viewerEventsFragment, RecordingsSetupBinding recordingsSetupBinding, int i) {
        this.classId = i;
        this.fragment = viewerEventsFragment;
        this.dialogView = recordingsSetupBinding;
    }

    @Override
    public final void onClick(View view) {
        int defaultValue = ViewerEventsFragment.DEFAULT_VALUE;
        ViewerEventsFragment viewerEventsFragment = this.fragment;
        RecordingsSetupBinding recordingsSetupBinding = this.dialogView;
        switch (this.classId) {
            case 0:
                a_2.t(viewerEventsFragment, "this$0");
                a_2.t(recordingsSetupBinding, "$diagView");
                viewerEventsFragment.showDatePicker(new DateSetterAction(viewerEventsFragment, recordingsSetupBinding, 0));
                return;
            default:
                a_2.t(viewerEventsFragment, "this$0");
                a_2.t(recordingsSetupBinding, "$diagView");
                viewerEventsFragment.showDatePicker(new DateSetterAction(viewerEventsFragment, recordingsSetupBinding, 1));
                return;
        }
    }
}
