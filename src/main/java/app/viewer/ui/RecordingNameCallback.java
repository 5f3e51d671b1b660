package app.viewer.ui;

import android.widget.Toast;

import androidx.annotation.NonNull;

import com.lanvira.android.viewer.R;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import app.callback.TriFunction;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;
import playback.UserPermission;
import kotlin.jvm.internal.Intrinsics;

/**
 * Kinds 0 to 2 hand a recording file name to RecordingsFragment;
 * any other kind handles a click on an event in ViewerEventsFragment.
 */
public final class RecordingNameCallback extends Lambda implements TriFunction {

    /**
     * Kinds 0 to 2 take a file name, a position and a download flag. Any other kind takes a
     * position, an event time and a duration, and needs a ViewerEventsFragment owner.
     */
    public final int kind;
    @NonNull public final BaseViewerFragment owner;

    /**
     * @param owner fragment the callback works on
     * @param kind selects the behaviour
     */
    public RecordingNameCallback(@NonNull final BaseViewerFragment owner, final int kind) {
        super(3);
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    @NonNull
    public Object apply(final Object p0, final Object p1, final Object p2) {
        final Unit unit = Unit.INSTANCE;
        switch (kind) {
            case 0:
                // A null third argument fails when it is unboxed to boolean.
                applyFileName((String) p0, ((Number) p1).intValue(), (Boolean) p2);
                break;
            case 1:
                applyFileName((String) p0, ((Number) p1).intValue(), (Boolean) p2);
                break;
            case 2:
                applyFileName((String) p0, ((Number) p1).intValue(), (Boolean) p2);
                break;
            default: {
                final int position = ((Number) p0).intValue();
                final DateTime eventTime = (DateTime) p1;
                final int duration = ((Number) p2).intValue();
                Intrinsics.checkNotNullParameter(eventTime, "eventTime");
                final ViewerEventsFragment fragment = (ViewerEventsFragment) owner;
                // both alarm use and recording access are required
                final Object granted = fragment.getViewModel().permissions.getValue();
                Intrinsics.checkNotNull(granted);
                final int perms = ((Number) granted).intValue();
                // Subtraction binds tighter than the shift, so a permission value v tests bit v-1.
                // For example, value 3 tests mask 4.
                if ((perms & 1 << UserPermission.ALARM_USE.getValue() - 1) != 0) {
                    // Both bits must be set, and the value is read again for the second test.
                    final Object grantedAgain = fragment.getViewModel().permissions.getValue();
                    Intrinsics.checkNotNull(grantedAgain);
                    final int permsAgain = ((Number) grantedAgain).intValue();
                    if ((permsAgain & 1 << UserPermission.RECORDING_ACCESS.getValue() - 1) != 0) {
                        fragment.getViewModel().downloadEvent(position);
                        final ViewerViewModel viewModel = fragment.getViewModel();
                        // The name is the event time formatted as yyyyMMdd-HHmmss, then "-UTC-",
                        // the duration and ".mp4". A duration of 30 ends the name in
                        // "-UTC-30.mp4".
                        final String fileName = new StringBuilder()
                            .append(eventTime
                                .withZone(DateTimeZone.UTC)
                                .toString("yyyyMMdd-HHmmss"))
                                .append("-UTC-")
                                .append(duration)
                                .append(".mp4").toString();
                        viewModel.downloadFileName = fileName;
                        // The early return leaves the no-permission toast only for the case where
                        // either bit is missing.
                        return unit;
                    }
                }
                Toast.makeText(fragment.requireContext(), fragment.getString(R.string.no_permission), Toast.LENGTH_SHORT).show();
                break;
            }
        }
        return unit;
    }

    /**
     * Passes the chosen recording to the fragment and remembers its position.
     * @param fileName recording file name
     * @param position position of the recording in the list
     * @param isStored whether the recording is already on the phone: it is played, else downloaded
     */
    public final void applyFileName(@NonNull final String fileName, final int position, final boolean isStored) {
        final RecordingsFragment fragment = (RecordingsFragment) owner;
        if (!isStored) {
            RecordingsFragment.downloadRecording(fragment, fileName);
        } else {
            RecordingsFragment.playRecording(fragment, fileName);
        }
        // The position is stored after either action.
        fragment.selectedPosition = position;
    }
}
