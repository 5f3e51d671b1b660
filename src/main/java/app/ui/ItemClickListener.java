/*
 * Click listener shared by several adapters, where kind selects the adapter type and what gets
 * reported for the clicked row. Kinds 0 to 2 match RecordAdapter's view types and call its
 * SelectListener. Any other kind treats the owner as a StreamListAdapter and calls its handler
 * with the row's stream id and profile.
 */
package app.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.callback.SelectListener;
import kotlin.Pair;
import app.listui.StreamListAdapter;

import com.lanvira.android.encoder.model.VideoStream;

import java.util.ArrayList;
import kotlin.jvm.internal.Intrinsics;

public final class ItemClickListener implements View.OnClickListener {

    // kind tells which kind of adapter owns this listener
    public final int kind;
    public final RecyclerView.Adapter owner;
    /**
     * Row index fixed at bind time; onClick reads the owner's list at this index, so the list must
     * still hold an item there.
     */
    public final int position;

    public ItemClickListener(RecyclerView.Adapter adapter, int position, int numberKind) {
        this.kind = numberKind;
        this.owner = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        int kind = this.kind;
        int position = this.position;
        RecyclerView.Adapter owner = this.owner;
        switch (kind) {
            case 0:
                // Kind 0 reports the first value of the row's Pair, which is the same value the
                // device row shows first.
                RecordAdapter deviceAdapter = (RecordAdapter) owner;
                Intrinsics.checkNotNullParameter(deviceAdapter, "this$0");
                ((SelectListener) deviceAdapter.listener).onSelect(((Pair) deviceAdapter.items.get(position)).getFirst());
                return;
            case 1:
                // Kinds 1 and 2 report only the position, boxed as an Integer.
                RecordAdapter profileAdapter = (RecordAdapter) owner;
                Intrinsics.checkNotNullParameter(profileAdapter, "this$0");
                ((SelectListener) profileAdapter.listener).onSelect(Integer.valueOf(position));
                return;
            case 2:
                RecordAdapter serverAdapter = (RecordAdapter) owner;
                Intrinsics.checkNotNullParameter(serverAdapter, "this$0");
                ((SelectListener) serverAdapter.listener).onSelect(Integer.valueOf(position));
                return;
            default:
                StreamListAdapter streamAdapter = (StreamListAdapter) owner;
                Intrinsics.checkNotNullParameter(streamAdapter, "this$0");
                ArrayList arrayList = streamAdapter.streams;
                Integer streamid = ((VideoStream) arrayList.get(position)).getStreamid();
                String profile = ((VideoStream) arrayList.get(position)).getProfile();
                streamAdapter.handler.invoke(streamid, profile);
                return;
        }
    }
}
