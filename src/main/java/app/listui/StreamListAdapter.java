/*
 * RecyclerView adapter that lists VideoStream names from the streams list. Every row shows the
 * same icon, chosen by the shared status field: 0 shows the offline icon and any other value the
 * online icon. Rows are inflated from stream_list_stream_cell and wrapped in StreamHolder. Each
 * row gets an ItemClickListener with kind 3 as its tap handler. handler keeps the
 * ProfileSelectionAction passed to the constructor.
 */
package app.listui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvira.android.encoder.model.VideoStream;
import com.lanvira.android.viewer.R;

import java.util.ArrayList;

import kotlin.jvm.functions.Function2;
import app.ui.ItemClickListener;
import app.ui.binding.IconLabelBinding;
import kotlin.jvm.internal.Intrinsics;

public final class StreamListAdapter extends RecyclerView.Adapter {

    public final Function2 handler;
    /**
     * One status applies to the whole list; bound rows show a change only after the adapter is
     * notified.
     */
    public int status;
    public final ArrayList streams;

    public StreamListAdapter(ProfileSelectionAction profileSelectionAction) {
        this.handler = profileSelectionAction;
        this.streams = new ArrayList();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        Intrinsics.checkNotNullParameter(viewGroup, "parent");

        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
        View novaInflater = layoutInflater.inflate(R.layout.stream_list_stream_cell, viewGroup, false);

        // i2 tracks the id being looked up, so the exception names icon_online if the first lookup
        // fails, or stream_tv if only the second fails.
        int i2 = R.id.icon_online;

        ImageView imageView = (ImageView) com.serenegiant.utils.a_2.M(R.id.icon_online, novaInflater);
        if (imageView != null) {
            int i3 = R.id.stream_tv;
            TextView textView = (TextView) com.serenegiant.utils.a_2.M(R.id.stream_tv, novaInflater);
            if (textView != null) {
                return new StreamHolder(new IconLabelBinding((ConstraintLayout) novaInflater, imageView, textView, 1));
            }
            i2 = i3;
        }
        throw new NullPointerException("Missing required view with ID: ".concat(novaInflater.getResources().getResourceName(i2)));
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        StreamHolder streamHolder = (StreamHolder) holder;
        Intrinsics.checkNotNullParameter(streamHolder, "holder");
        // Elements are cast to VideoStream, so the list must hold only that type.
        String streamname = ((VideoStream) this.streams.get(i)).getStreamname();
        TextView textView = streamHolder.binding.label;
        textView.setText(streamname);
        int i2 = R.drawable.ic_stream_offline;
        if (this.status != 0) {
            i2 = R.drawable.ic_stream_online;
        }
        streamHolder.binding.icon.setImageResource(i2);
        // Kind 3 and this adapter go to ItemClickListener, whose code decides what a tap does.
        streamHolder.binding.root.setOnClickListener(new ItemClickListener(this, i, 3));
    }

    @Override
    public final int getItemCount() {
        // The count follows the streams list size, so callers must notify the adapter after they
        // change it.
        return this.streams.size();
    }
}
