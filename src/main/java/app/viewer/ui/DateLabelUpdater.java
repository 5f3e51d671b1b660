package app.viewer.ui;

import android.widget.TextView;

import androidx.annotation.NonNull;

import org.joda.time.DateTime;

import app.callback.SelectListener;
import kotlin.jvm.internal.Lambda;
import app.ui.binding.RecordingsSetupBinding;
import kotlin.Unit;

/**
 * Stores a picked date and shows it in the start (kind 0) or end date label.
 */
public final class DateLabelUpdater extends Lambda implements SelectListener {

    /**
     * Kind 0 writes lastRefreshMillis and dateText. Any other kind writes pendingMillis and
     * endDateText.
     */
    public final int kind;
    @NonNull public final RecordingsFragment owner;
    @NonNull public final RecordingsSetupBinding label;

    /**
     * @param owner fragment that stores the date
     * @param label binding with the date labels
     * @param kind selects the start or the end date
     */
    public DateLabelUpdater(@NonNull final RecordingsFragment owner, @NonNull final RecordingsSetupBinding label, final int kind) {
        // The 1 matches the single argument onSelect takes.
        super(1);
        this.kind = kind;
        this.owner = owner;
        this.label = label;
    }

    @Override
    @NonNull
    public Object onSelect(final Object p0) {
        final Unit unit = Unit.INSTANCE;
        switch (kind) {
            case 0:
                // The argument must be a Number, and it is read as epoch milliseconds.
                updateDateLabel(((Number) p0).longValue());
                break;
            default:
                updateDateLabel(((Number) p0).longValue());
                break;
        }
        return unit;
    }

    /**
     * Stores the date and writes it to the matching label.
     * @param millis picked date in milliseconds
     */
    public final void updateDateLabel(final long millis) {
        final RecordingsFragment fragment = owner;
        final RecordingsSetupBinding binding = label;
        switch (kind) {
            case 0: {
                fragment.lastRefreshMillis = millis;
                // The value is formatted in the default time zone, so the day shown can differ
                // from the UTC day.
                final String newDate = new DateTime(millis).toString("dd.MM.yyy");
                ((TextView) binding.dateText).setText(newDate);
                break;
            }
            default: {
                fragment.pendingMillis = millis;
                final String newEnd = new DateTime(millis).toString("dd.MM.yyy");
                ((TextView) binding.endDateText).setText(newEnd);
                break;
            }
        }
    }
}
