/*
 * Observes LiveData for a ViewerEventsFragment, with classId choosing which of two streams it
 * handles. classId 0 receives the event list. A non-empty list gets a fresh EventListAdapter,
 * wired to two EventNavigationLambda callbacks and a RecordingNameCallback, attached to the
 * RecyclerView with a vertical layout, filled with the events and shown while the text view is
 * hidden. An empty list swaps the two views the other way. Any other classId receives a Boolean:
 * true re-requests events for the fragment's stored timestamp range, then posts false to
 * deleteEvent to reset the flag.
 */
package app.viewer.ui;

import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.collections.CollectionsKt;
import app.listui.EventListAdapter;
import app.ui.binding.SettingsBinding;

import com.lanvira.android.viewer.model.FepuEvent;

import java.util.List;
import java.util.NoSuchElementException;

import org.joda.time.DateTime;
import org.joda.time.Duration;
import org.joda.time.base.BaseDateTime;
import kotlin.jvm.internal.Intrinsics;

public final class EventListObserver implements Observer {
    public final int classId;
    public final ViewerEventsFragment fragment;

    public EventListObserver(ViewerEventsFragment viewerEventsFragment, int i) {
        this.classId = i;
        this.fragment = viewerEventsFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        int classId = this.classId;
        ViewerEventsFragment viewerEventsFragment = this.fragment;
        // Any classId other than 0 takes the Boolean branch, so the cast there fails if a list
        // arrives.
        switch (classId) {
            case 0: {
                List list = (List) obj;
                int defaultValue = ViewerEventsFragment.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(viewerEventsFragment, "this$0");
                Intrinsics.checkNotNullExpressionValue(list, "it");
                if (!list.isEmpty()) {
                    // Selector 0 makes the row handler that checks permissions and pops back with
                    // the chosen index; selector 1 makes the handler that posts the event and
                    // opens the details screen.
                    EventNavigationLambda playbackListener = new EventNavigationLambda(viewerEventsFragment, 0);
                    RecordingNameCallback recordingNameCallback = new RecordingNameCallback(viewerEventsFragment, 3);
                    EventNavigationLambda detailsListener = new EventNavigationLambda(viewerEventsFragment, 1);
                    // A new adapter is built on each non-empty emission, so the RecyclerView is
                    // always given an adapter holding the callbacks of the current fragment.
                    viewerEventsFragment.eventAdapter = new EventListAdapter(playbackListener, recordingNameCallback, detailsListener);
                    SettingsBinding adapterBinding = viewerEventsFragment.binding;
                    Intrinsics.checkNotNull(adapterBinding);
                    RecyclerView recyclerView = (RecyclerView) adapterBinding.iconEncoderFilter;
                    EventListAdapter adapter = viewerEventsFragment.eventAdapter;
                    // The field was assigned just above, so this uninitialized-property branch
                    // does not fire here.
                    if (adapter == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("eventListAdapter");
                        throw null;
                    }
                    recyclerView.setAdapter(adapter);
                    SettingsBinding layoutBinding = viewerEventsFragment.binding;
                    Intrinsics.checkNotNull(layoutBinding);
                    RecyclerView layoutRecyclerView = (RecyclerView) layoutBinding.iconEncoderFilter;
                    // Orientation 1 is LinearLayoutManager.VERTICAL, and false means items are not
                    // laid out in reverse.
                    layoutRecyclerView.setLayoutManager(new LinearLayoutManager(viewerEventsFragment.requireContext(), 1, false));
                    EventListAdapter eventListAdapter = viewerEventsFragment.eventAdapter;
                    if (eventListAdapter == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("eventListAdapter");
                        throw null;
                    }
                    // The list was already checked non-empty, so this only guards the get(0) and
                    // last() calls that follow.
                    if (list.isEmpty()) {
                        throw new NoSuchElementException("List is empty.");
                    }
                    DateTime firstTime = ((FepuEvent) list.get(0)).getTime().toDateTime();
                    BaseDateTime lastTime = ((FepuEvent) CollectionsKt.last(list)).getTime().toDateTime();
                    long firstMillis = firstTime.getMillis();
                    long lastMillis = lastTime.getMillis();
                    // Whole days between first and last event, truncated by integer division: a
                    // gap of 129,600,000 ms divided by 86,400,000 gives 1.
                    long days = new Duration(firstMillis, lastMillis).getMillis() / 86400000L;
                    // lastDate is seeded with the time of the first event in the list, before the
                    // rows are loaded.
                    eventListAdapter.lastDate = firstTime;
                    // Clearing and then adding replaces the whole content, and
                    // notifyDataSetChanged redraws every row.
                    eventListAdapter.events.clear();
                    eventListAdapter.events.addAll(list);
                    eventListAdapter.notifyDataSetChanged();
                    // Visibility 0 is View.VISIBLE and 4 is View.INVISIBLE; INVISIBLE keeps the
                    // hidden view's layout space.
                    SettingsBinding listBinding = viewerEventsFragment.binding;
                    Intrinsics.checkNotNull(listBinding);
                    ((RecyclerView) listBinding.iconEncoderFilter).setVisibility(0);
                    SettingsBinding textBinding = viewerEventsFragment.binding;
                    Intrinsics.checkNotNull(textBinding);
                    ((TextView) textBinding.settingsText).setVisibility(4);
                } else {
                    // With no events the list is hidden and the text view is shown in its place.
                    SettingsBinding listBinding = viewerEventsFragment.binding;
                    Intrinsics.checkNotNull(listBinding);
                    ((RecyclerView) listBinding.iconEncoderFilter).setVisibility(4);
                    SettingsBinding textBinding = viewerEventsFragment.binding;
                    Intrinsics.checkNotNull(textBinding);
                    ((TextView) textBinding.settingsText).setVisibility(0);
                }
                return;
            }
            default: {
                Boolean bool = (Boolean) obj;
                int defaultValue = ViewerEventsFragment.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(viewerEventsFragment, "this$0");
                Intrinsics.checkNotNullExpressionValue(bool, "it");
                // False, or any later value after the reset, makes no request.
                if (bool.booleanValue()) {
                    ViewerViewModel viewModel = viewerEventsFragment.getViewModel();
                    viewModel.requestEventList(new DateTime(viewerEventsFragment.timestamp), new DateTime(viewerEventsFragment.lastTimestamp));
                    // Posting false makes the flag fire one reload per true value; the observer
                    // then receives false and does nothing.
                    viewerEventsFragment.getViewModel().deleteEvent.postValue(Boolean.FALSE);
                }
                return;
            }
        }
    }
}
