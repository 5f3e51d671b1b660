/*
 * Click handler bound to one row of a RecordAdapter. It passes the record's filename, the row
 * position and a boolean flag to the adapter's listener. Kind 0 sends false; any other kind sends
 * true.
 */
package app.listui;

import android.view.View;

import com.lanvira.android.combined.model.MobileRecord;

import app.callback.TriFunction;
import app.ui.RecordAdapter;
import kotlin.jvm.internal.Intrinsics;

public final class RecordClickListener implements View.OnClickListener {
    public final int kind;
    public final RecordAdapter owner;
    public final int position;

    public RecordClickListener(RecordAdapter adapter, int position, int kind) {
        this.kind = kind;
        this.owner = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        int i = this.kind;
        int p = this.position;
        RecordAdapter recordAdapter = this.owner;
        switch (i) {
            case 0:
                Intrinsics.checkNotNullParameter(recordAdapter, "this$0");
                // The listener is cast on every click, so a listener that is not a TriFunction
                // fails only when a row is tapped. The position reaches the listener boxed as an
                // Integer.
                TriFunction apply = (TriFunction) recordAdapter.listener;
                String filename = ((MobileRecord) recordAdapter.items.get(p)).getFilename();
                apply.apply(filename, p, Boolean.FALSE);
                return;

            default:
                Intrinsics.checkNotNullParameter(recordAdapter, "this$0");
                TriFunction apply2 = (TriFunction) recordAdapter.listener;
                String filename2 = ((MobileRecord) recordAdapter.items.get(p)).getFilename();
                apply2.apply(filename2, p, Boolean.TRUE);
                return;
        }
    }
}
