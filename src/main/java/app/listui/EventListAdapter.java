/*
 * RecyclerView adapter that shows FepuEvent items. Each row has a time, the event text, a type
 * icon and, for events with a camera, two image buttons. Rows are grouped by day: a row shows a
 * date header when it is the first row or when its day differs from the previous row's. The
 * adapter never sorts the list, so unsorted events can produce several headers for the same day.
 * Clicks go through EventActionListener: code 0 for the whole row, 1 and 2 for the buttons, each
 * calling back into one of the three handler fields.
 */
package app.listui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvira.android.viewer.R;
import com.lanvira.android.viewer.model.FepuEvent;

import java.util.ArrayList;

import org.joda.time.DateTime;

import app.callback.SelectListener;
import app.callback.TriFunction;
import app.ui.binding.ViewHolderBinding;
import app.viewer.ui.EventNavigationLambda;
import app.viewer.ui.RecordingNameCallback;
import kotlin.jvm.internal.Intrinsics;

public final class EventListAdapter extends RecyclerView.Adapter {
    /**
     * Receives event id, time and camera number when the button bound with code 2 is tapped.
     */
    public final TriFunction actionHandler;
    /**
     * Raw list read by position both here and in EventActionListener; elements are cast to
     * FepuEvent on each read.
     */
    public final ArrayList events;
    /**
     * Time of the last row that was given a header; onBindViewHolder writes it but never reads it.
     */
    public DateTime lastDate;
    /**
     * Receives the row position when a whole row is tapped.
     */
    public final SelectListener groupSelectHandler;
    /**
     * Receives the parsed event id when footerView, bound with code 1, is tapped.
     */
    public final SelectListener selectHandler;


    /**
     * Starts with an empty event list; lastDate starts at the current time.
     */
    public EventListAdapter(EventNavigationLambda selectHandler, RecordingNameCallback actionHandler, EventNavigationLambda groupSelectHandler) {
        this.selectHandler = selectHandler;
        this.actionHandler = actionHandler;
        this.groupSelectHandler = groupSelectHandler;
        this.events = new ArrayList<>();
        lastDate = new DateTime();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        // attachToRoot is false because RecyclerView attaches item views itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_event_list, viewGroup, false);
        // missingId is advanced before each lookup, so the exception below names the first child
        // that was not found.
        int missingId = R.id.dateText;
        TextView dateText = (TextView) com.serenegiant.utils.a_2.M(R.id.dateText, view);
        if (dateText != null) {
            missingId = R.id.dividerDate;
            ConstraintLayout dividerDate = (ConstraintLayout) com.serenegiant.utils.a_2.M(R.id.dividerDate, view);
            if (dividerDate != null) {
                missingId = R.id.ivDownload;
                ImageView ivDownload = (ImageView) com.serenegiant.utils.a_2.M(R.id.ivDownload, view);
                if (ivDownload != null) {
                    missingId = R.id.ivPlay;
                    ImageView ivPlay = (ImageView) com.serenegiant.utils.a_2.M(R.id.ivPlay, view);
                    if (ivPlay != null) {
                        missingId = R.id.ivType;
                        ImageView ivType = (ImageView) com.serenegiant.utils.a_2.M(R.id.ivType, view);
                        if (ivType != null) {
                            missingId = R.id.mainContent;
                            ConstraintLayout mainContent = (ConstraintLayout) com.serenegiant.utils.a_2.M(R.id.mainContent, view);
                            if (mainContent != null) {
                                missingId = R.id.tvEvent;
                                TextView tvEvent = (TextView) com.serenegiant.utils.a_2.M(R.id.tvEvent, view);
                                if (tvEvent != null) {
                                    missingId = R.id.tvTime;
                                    TextView tvTime = (TextView) com.serenegiant.utils.a_2.M(R.id.tvTime, view);
                                    if (tvTime != null) {
                                        ViewHolderBinding binding = new ViewHolderBinding((ConstraintLayout) view, dateText, dividerDate,
                                                ivDownload, ivPlay, ivType, mainContent, tvEvent, tvTime);
                                        return new EventViewHolder(binding);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some lookup returned null; getResourceName turns the numeric id into a
        // readable resource name for the message.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        EventViewHolder holder = (EventViewHolder) viewHolder;
        Intrinsics.checkNotNullParameter(holder, "holder");
        ArrayList<FepuEvent> arrayList = this.events;
        ViewHolderBinding binding = holder.binding;
        // The first row always shows the header because there is no previous row to compare
        // against.
        if (i == 0) {
            ((ConstraintLayout) binding.headerView).setVisibility(View.VISIBLE);
            // Joda pattern dd/MM/yyyy gives a two-digit day, a two-digit month and a four-digit
            // year.
            String e = (arrayList.get(i)).getTime().toString("dd/MM/yyyy");
            binding.titleText.setText(e);
            this.lastDate = (arrayList.get(i)).getTime();
        } else if ((arrayList.get(i - 1)).getTime().withTimeAtStartOfDay().getMillis() != (arrayList.get(i)).getTime().withTimeAtStartOfDay().getMillis()) {
            ((ConstraintLayout) binding.headerView).setVisibility(View.VISIBLE);
            // This branch runs when the two events' start-of-day millis differ, for example 23:59
            // on one day and 00:01 on the next. When they match, the header is set to GONE so it
            // takes no space.
            String dateStr = arrayList.get(i).getTime().toString("dd/MM/yyyy");
            binding.titleText.setText(dateStr);
            this.lastDate = (arrayList.get(i)).getTime();
        }
        else {
            ((ConstraintLayout) binding.headerView).setVisibility(View.GONE);
        }
        // HH is the 24-hour clock, so a mid-afternoon event shows as, for example, 15:05:07.
        String timeStr = arrayList.get(i).getTime().toString("HH:mm:ss");
        ((TextView) binding.serverRecycler).setText(timeStr);
        String event = arrayList.get(i).getEvent();
        binding.subtitleText.setText(event);

        int iconResId;
        // The icon depends on the type enum's ordinal, so reordering that enum's constants changes
        // which icon is shown. Ordinals above 4 fall back to the alarm bell, the same icon as 0.
        int ordinal = arrayList.get(i).getType().ordinal();
        if (ordinal == 0) {
            iconResId = R.drawable.ic_alarmbell;
        }
        else if (ordinal == 1) {
            iconResId = R.drawable.ic_networkglobe;
        }
        else if (ordinal == 2) {
            iconResId = R.drawable.ic_system;
        }
        else if (ordinal == 3) {
            iconResId = R.drawable.ic_video;
        }
        else if (ordinal == 4) {
            iconResId = R.drawable.ic_unknown;
        }
        else {
            iconResId = R.drawable.ic_alarmbell;
        }
        ((ImageView) binding.autoConnectSwitch).setImageResource(iconResId);
        // A whole-row tap uses code 0, which hands the position to groupSelectHandler.
        binding.getRoot().setOnClickListener(new EventActionListener(this, i, 0));
        // A camera value of exactly "0" means no camera. Both buttons then become INVISIBLE, which
        // keeps their layout space, and footerView gets no new listener.
        boolean equal = Intrinsics.areEqual(arrayList.get(i).getCamera(), "0");
        ImageView footerView = (ImageView) binding.footerView;
        ImageView contentView = (ImageView) binding.btnRefresh;
        if (!equal) {
            footerView.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.VISIBLE);
            footerView.setOnClickListener(new EventActionListener(this, i, 1));
        }
        else {
            footerView.setVisibility(View.INVISIBLE);
            contentView.setVisibility(View.INVISIBLE);
        }
        // contentView gets a listener even while it is invisible; an invisible view receives no
        // taps.
        contentView.setOnClickListener(new EventActionListener(this, i, 2));
    }

    @Override
    public int getItemCount() {
        // The count follows the list size, so callers must notify the adapter after they change
        // events.
        return this.events.size();
    }
}
