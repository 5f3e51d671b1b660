/*
 * Turns a date picked in an Android date picker into the epoch milliseconds of midnight on that
 * day and hands it to the stored select listener. All three kind values build the same time value;
 * kind only selects which fragment constant is read first.
 */
package app.viewer.ui;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import app.callback.SelectListener;

import com.lanvira.android.viewer.view.VideoViewerFragment;

import org.joda.time.DateTime;
import kotlin.jvm.internal.Intrinsics;

/*
 * The DateSetListener passes the date picked in a date picker dialog, as a time
 * value, to the given listener
 */
public final class DateSetListener implements DatePickerDialog.OnDateSetListener {
    public final int kind;
    public final SelectListener listener;

    public DateSetListener(int i, SelectListener onSelect) {
        kind = i;
        listener = onSelect;
    }

    @Override
    public final void onDateSet(DatePicker datePicker, final int yearOfEra, final int monthOfYear, final int dayOfMonth) {
        switch (kind) {
            case 0:
                int i = VideoViewerFragment.INITIAL_STATE;
                Intrinsics.checkNotNullParameter(listener, "$tsListener");
                // DatePicker months count from 0 and Joda months from 1, so the +1 is needed:
                // picking the third month arrives as 2 and becomes 3. Hours and minutes are zero
                // in the default time zone.
                listener.onSelect((new DateTime(yearOfEra, monthOfYear + 1, dayOfMonth, 0, 0)).getMillis());
                break;
            case 1:
                int i2 = ViewerEventsFragment.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(listener, "$tsListener");
                listener.onSelect((new DateTime(yearOfEra, monthOfYear + 1, dayOfMonth, 0, 0)).getMillis());
                break;
            default:
                int i3 = RecordingsFragment.NO_SELECTION;
                Intrinsics.checkNotNullParameter(listener, "$tsListener");
                listener.onSelect((new DateTime(yearOfEra, monthOfYear + 1, dayOfMonth, 0, 0)).getMillis());
                break;
        }
    }
}
