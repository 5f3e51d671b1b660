/*
 * Forwards a time picked in a TimePickerDialog to a stored two-argument Kotlin function, passing
 * hour and minute as boxed Integers. Both classId branches make the same call with the same
 * arguments.
 */
package app.viewer.ui;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import kotlin.jvm.functions.Function2;

import com.lanvira.android.viewer.view.VideoViewerFragment;
import kotlin.jvm.internal.Intrinsics;

public final class TimePickerListener implements TimePickerDialog.OnTimeSetListener {
    public final int classId;
    public final Function2 listener;

    public TimePickerListener(Function2 listener, int i) {
        this.classId = i;
        this.listener = listener;
    }

    @Override
    public final void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
        switch (this.classId) {
            case 0:
                int initialState = VideoViewerFragment.INITIAL_STATE;
                // A null function fails here with NullPointerException before invoke is reached.
                Intrinsics.checkNotNullParameter(this.listener, "$tsListener");
                // TimePicker gives hourOfDay as 0 to 23, so picking 2:05 PM invokes the function
                // with (14, 5).
                this.listener.invoke(Integer.valueOf(hourOfDay), Integer.valueOf(minute));
                return;
            default:
                int noSelection = RecordingsFragment.NO_SELECTION;
                Intrinsics.checkNotNullParameter(this.listener, "$tsListener");
                this.listener.invoke(Integer.valueOf(hourOfDay), Integer.valueOf(minute));
                return;
        }
    }
}
