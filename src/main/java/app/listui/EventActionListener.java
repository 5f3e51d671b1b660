/*
 * Click handler for one row of EventListAdapter, fixed at construction to a row position and an
 * action code that picks which adapter callback fires. Code 0 passes the position to
 * groupSelectHandler. Code 1 passes the row's event id, parsed as an integer, to selectHandler.
 * Any other code passes id, time and camera number to actionHandler.
 */
package app.listui;

import android.view.View;

import com.lanvira.android.viewer.model.FepuEvent;

import java.util.ArrayList;

import org.joda.time.DateTime;
import kotlin.jvm.internal.Intrinsics;

public final class EventActionListener implements View.OnClickListener {
    public final int action;
    public final EventListAdapter adapter;
    public final int position;

    public EventActionListener(EventListAdapter adapter, int position, int action) {
        this.action = action;
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        // The position was captured at bind time, so each get throws IndexOutOfBoundsException if
        // the events list has since shrunk below it.
        final int action = this.action;
        final int position = this.position;
        EventListAdapter eventListAdapter = this.adapter;
        switch (action) {
            case 0:
                Intrinsics.checkNotNullParameter(eventListAdapter, "this$0");
                eventListAdapter.groupSelectHandler.onSelect(position);
                return;
            case 1:
                Intrinsics.checkNotNullParameter(eventListAdapter, "this$0");
                // Integer.parseInt throws NumberFormatException unless the id string is a decimal
                // integer.
                Integer eventId = Integer.parseInt(((FepuEvent) eventListAdapter.events.get(position)).getId());
                eventListAdapter.selectHandler.onSelect(eventId);
                return;
            // Every code other than 0 and 1 lands here, including the 2 that EventListAdapter
            // binds to its second button.
            default:
                Intrinsics.checkNotNullParameter(eventListAdapter, "this$0");
                ArrayList<FepuEvent> arrayList = eventListAdapter.events;
                Integer actionEventId = Integer.parseInt((arrayList.get(position)).getId());
                DateTime eventTime = (arrayList.get(position)).getTime();
                // The camera string is parsed too, so a non-numeric camera value throws here
                // before actionHandler is called.
                Integer camera = Integer.parseInt((arrayList.get(position)).getCamera());
                eventListAdapter.actionHandler.apply(actionEventId, eventTime, camera);
                return;
        }
    }
}
