/*
 * Click handler that opens the fragment's date picker and gives it a DateSetterAction built from
 * the same fragment and dialog binding, plus a selector taken from classId.
 */
package app.viewer.ui;

import android.view.View;

import app.ui.binding.RecordingsSetupBinding;
import kotlin.jvm.internal.Intrinsics;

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
        // classId 0 hands selector 0 to DateSetterAction; every other classId, not only 1, hands
        // selector 1.
        switch (this.classId) {
            case 0:
                // Both null checks throw NullPointerException before the picker opens; the quoted
                // labels appear only in that error message.
                Intrinsics.checkNotNullParameter(viewerEventsFragment, "this$0");
                Intrinsics.checkNotNullParameter(recordingsSetupBinding, "$diagView");
                viewerEventsFragment.showDatePicker(new DateSetterAction(viewerEventsFragment, recordingsSetupBinding, 0));
                return;
            default:
                Intrinsics.checkNotNullParameter(viewerEventsFragment, "this$0");
                Intrinsics.checkNotNullParameter(recordingsSetupBinding, "$diagView");
                viewerEventsFragment.showDatePicker(new DateSetterAction(viewerEventsFragment, recordingsSetupBinding, 1));
                return;
        }
    }
}
