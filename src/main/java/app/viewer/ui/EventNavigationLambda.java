/*
 * One-argument callback that the event list calls with a row position through onSelect, with
 * classId choosing the action. Selector 0 needs both the ALARM_USE and PLAYBACK_CONTROL bits in
 * the view model's permission mask. If both are set, it stores the position as the selected event
 * and pops the back stack; otherwise it shows a no-permission toast. Any other selector takes the
 * event at that position from the current event list, posts it to presetsError and navigates to
 * the details destination.
 */
package app.viewer.ui;

import android.widget.Toast;

import androidx.navigation.fragment.FragmentKt;

import app.callback.SelectListener;
import kotlin.Unit;
import kotlin.jvm.internal.Lambda;

import com.lanvira.android.viewer.R;

import java.util.List;

import playback.UserPermission;
import kotlin.jvm.internal.Intrinsics;

public final class EventNavigationLambda extends Lambda implements SelectListener {
    public final int classId;
    public final ViewerEventsFragment fragment;

    public EventNavigationLambda(ViewerEventsFragment viewerEventsFragment, int i) {
        // Arity 1 matches the single position argument that onSelect receives.
        super(1);
        this.classId = i;
        this.fragment = viewerEventsFragment;
    }

    public final void handleResult(int i) {
        int classId = this.classId;
        boolean allowed = false;
        ViewerEventsFragment viewerEventsFragment = this.fragment;
        int defaultValue = ViewerEventsFragment.DEFAULT_VALUE;
        switch (classId) {
            case 0:
                // Each permission is the bit at position (value - 1) of the permission mask
                Object value = viewerEventsFragment.getViewModel().permissions.getValue();
                // Throws if no permission mask has been posted yet.
                Intrinsics.checkNotNull(value);
                // A mask missing either bit leaves allowed false; for example, a permission whose
                // value is 1 tests bit 1 << 0, which equals 1.
                if ((((Number) value).intValue() & (1 << (UserPermission.ALARM_USE.getValue() - 1))) != 0) {
                    Object value2 = viewerEventsFragment.getViewModel().permissions.getValue();
                    Intrinsics.checkNotNull(value2);
                    if ((((Number) value2).intValue() & (1 << (UserPermission.PLAYBACK_CONTROL.getValue() - 1))) != 0) {
                        allowed = true;
                    }
                }
                if (!allowed) {
                    // Duration 0 is Toast.LENGTH_SHORT.
                    Toast.makeText(viewerEventsFragment.requireContext(), viewerEventsFragment.getString(R.string.no_permission), 0).show();
                    return;
                }
                // The index is stored before popping, so it is already set when the previous
                // destination returns.
                viewerEventsFragment.getViewModel().selectedEventIndex = i;
                FragmentKt.findNavController(viewerEventsFragment).popBackStack();
                return;
            default:
                List list = (List) viewerEventsFragment.getViewModel().eventList.getValue();
                // A null list skips both posting and navigation; a position past the end makes
                // list.get throw IndexOutOfBoundsException.
                if (list != null) {
                    viewerEventsFragment.getViewModel().presetsError.postValue(list.get(i));
                    FragmentKt.findNavController(viewerEventsFragment).navigate(R.id.eventList_to_details);
                }
                return;
        }
    }

    @Override
    public final Object onSelect(Object obj) {
        // The boxed position is unwrapped here, and Unit.INSTANCE is returned because the caller
        // expects a Kotlin function result.
        handleResult(((Number) obj).intValue());
        return Unit.INSTANCE;
    }
}
