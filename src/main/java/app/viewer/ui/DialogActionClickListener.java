/*
 * Handles taps on the date, time and end-date icons of the recordings setup dialog, choosing the
 * branch by the action number given at construction. Action 1 opens a 12-hour time picker preset
 * to the current hour and minute, whose result goes through TimePickerListener to a
 * TimeLabelUpdater. Action 0 and every other value open the fragment's date picker with a
 * DateLabelUpdater tagged 0 or 1.
 */
package app.viewer.ui;

import android.app.TimePickerDialog;
import android.view.View;

import app.ui.binding.RecordingsSetupBinding;

import org.joda.time.DateTime;
import kotlin.jvm.internal.Intrinsics;

public final class DialogActionClickListener implements View.OnClickListener {

    /**
     * Picks the branch in onClick. RecordingDialogClickListener passes 0 for the date icon, 1 for
     * the time icon and 2 for the end-date icon.
     */
    public final int action;
    public final RecordingsSetupBinding diagView;
    public final RecordingsFragment fragment;

    @Override
    public final void onClick(View v) {
        switch (this.action) {
            case 0:
                RecordingsFragment this$0 = this.fragment;
                RecordingsSetupBinding diagView = this.diagView;
                int i = RecordingsFragment.NO_SELECTION;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                Intrinsics.checkNotNullParameter(diagView, "$diagView");
                this$0.showDatePicker(new DateLabelUpdater(this$0, diagView, 0));
                return;
            case 1:
                RecordingsFragment this$02 = this.fragment;
                RecordingsSetupBinding diagView2 = this.diagView;
                int i2 = RecordingsFragment.NO_SELECTION;
                Intrinsics.checkNotNullParameter(this$02, "this$0");
                Intrinsics.checkNotNullParameter(diagView2, "$diagView");
                TimePickerDialog.OnTimeSetListener listener = new TimePickerListener(new TimeLabelUpdater(this$02, diagView2, 1), 1);
                DateTime time = new DateTime();
                int hour = time.getHourOfDay();
                DateTime time2 = new DateTime();
                int minute = time2.getMinuteOfHour();
                // The final false argument asks for 12-hour display instead of 24-hour. The picker
                // opens on the hour and minute read just above.
                TimePickerDialog timePickerDialog = new TimePickerDialog(this$02.getContext(), listener, hour, minute, false);
                timePickerDialog.show();
                return;
            default:
                RecordingsFragment this$03 = this.fragment;
                RecordingsSetupBinding diagView3 = this.diagView;
                int i3 = RecordingsFragment.NO_SELECTION;
                Intrinsics.checkNotNullParameter(this$03, "this$0");
                Intrinsics.checkNotNullParameter(diagView3, "$diagView");
                // Any action other than 0 or 1 lands here, so 2 and any unexpected value open the
                // date picker with tag 1 rather than 0.
                this$03.showDatePicker(new DateLabelUpdater(this$03, diagView3, 1));
        }
    }

    public DialogActionClickListener(RecordingsFragment recordingsFragment, RecordingsSetupBinding diagnosisBinding, int i) {
        this.action = i;
        this.fragment = recordingsFragment;
        this.diagView = diagnosisBinding;
    }
}
