package app.viewer.ui;

import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lanvira.android.viewer.view.VideoViewerFragment;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import app.ui.binding.RecordingsSetupBinding;
import app.ui.binding.VideoViewBinding;
import kotlin.Unit;

/**
 * Two-argument callback that shows an hours/minutes pair as "H:MM" in a time label.
 */
public final class TimeLabelUpdater extends Lambda implements Function2 {

    /**
     * Kind 0 needs a VideoViewerFragment owner and a VideoViewBinding target. Any
     * other kind needs RecordingsFragment and RecordingsSetupBinding. A mismatch fails with
     * ClassCastException on the first call.
     */
    public final int kind;
    @NonNull public final BaseViewerFragment owner;
    @NonNull public final Object target;

    /**
     * @param owner fragment the time is shown for
     * @param target view binding that holds the time label
     * @param kind selects which fragment and binding are used
     */
    public TimeLabelUpdater(@NonNull final BaseViewerFragment owner, @NonNull final Object target, final int kind) {
        // The 2 matches the two arguments invoke takes.
        super(2);
        this.kind = kind;
        this.owner = owner;
        this.target = target;
    }

    @Override
    @NonNull
    public Object invoke(final Object p0, final Object p1) {
        // Both arguments must be Numbers, and intValue drops any fractional part.
        final Unit unit = Unit.INSTANCE;
        switch (kind) {
            case 0:
                updateTimeText(((Number) p0).intValue(), ((Number) p1).intValue());
                break;
            default:
                updateTimeText(((Number) p0).intValue(), ((Number) p1).intValue());
                break;
        }
        return unit;
    }

    /**
     * Formats the time and writes it to the label of the bound view.
     * @param hours hour part
     * @param minutes minute part, padded to two digits
     */
    public final void updateTimeText(final int hours, final int minutes) {
        switch (kind) {
            case 0: {
                final VideoViewerFragment fragment = (VideoViewerFragment) owner;
                final var binding = (VideoViewBinding) target;
                // Only the minutes are padded: 9 and 5 give "9:05", and 14 and 30 give "14:30".
                final String text = new StringBuilder()
                    .append(hours)
                    .append(minutes < 10 ? ":0" : ":")
                    .append(minutes)
                    .toString();
                fragment.getClass();
                ((TextView) binding.timeText).setText(text);
                break;
            }
            default: {
                final RecordingsFragment fragment = (RecordingsFragment) owner;
                final var binding = (RecordingsSetupBinding) target;
                // The text is also kept in selectedTime, so the fragment holds exactly what the
                // label shows.
                fragment.selectedTime = new StringBuilder()
                    .append(hours)
                    .append(minutes < 10 ? ":0" : ":")
                    .append(minutes)
                    .toString();
                ((TextView) binding.timeText).setText(fragment.selectedTime);
                break;
            }
        }
    }
}
