/*
 * Receives a selected time in milliseconds, stores it on the events fragment as the search start
 * or end, and shows it in the matching text view. kind 0 handles the start date; every other value
 * handles the end date.
 */
package app.viewer.ui;

import android.widget.TextView;

import app.callback.SelectListener;
import kotlin.Unit;
import kotlin.jvm.internal.Lambda;
import app.ui.binding.RecordingsSetupBinding;

import org.joda.time.DateTime;

/*
 * An instance of the DateSetterAction is used to implement the callback to set the
 * start or the end search date
 */
public final class DateSetterAction extends Lambda implements SelectListener {
    public final int kind;
    public final ViewerEventsFragment holder;
    public final RecordingsSetupBinding binding;

    public DateSetterAction(ViewerEventsFragment h, RecordingsSetupBinding b, int i) {
        super(1);
        kind = i;
        holder = h;
        binding = b;
    }

    /**
     * Writes the fragment field before the label, so after the call the stored value and the shown
     * text match. The pattern gives a two-digit day and month and a four-digit year, separated by
     * dots.
     */
    public final void setDate(long j) {
        switch (kind) {
            case 0:
                holder.timestamp = j;
                ((TextView) binding.dateText).setText((new DateTime(j)).toString("dd.MM.yyyy"));
                break;
            default:
                holder.lastTimestamp = j;
                ((TextView) binding.endDateText).setText((new DateTime(j)).toString("dd.MM.yyyy"));
                break;
        }
    }

    @Override
    public final Object onSelect(Object obj) {
        switch (kind) {
            case 0:
                // The argument arrives as a boxed Number and is narrowed with longValue; a
                // non-Number throws ClassCastException.
                setDate(((Number) obj).longValue());
                return Unit.INSTANCE;
            default:
                setDate(((Number) obj).longValue());
                return Unit.INSTANCE;
        }
    }
}
