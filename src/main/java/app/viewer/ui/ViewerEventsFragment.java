/*
 * Shows the stream's event list. onCreateView binds the layout's views by hand and keeps the
 * binding until onDestroyView. onViewCreated empties the list, launches DateRangeCoroutine on the
 * main dispatcher, and wires the date panel click and swipe refresh. Observers on eventList and
 * deleteEvent are added in onStart and removed in onStop, so they are active only while the
 * fragment is started. lastTimestamp and timestamp are reset on every start.
 */
package app.viewer.ui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lanvira.android.viewer.R;

import java.util.Calendar;
import java.util.LinkedHashMap;

import org.joda.time.DateTime;

import kotlin.collections.CollectionsKt;
import kotlinx.coroutines.Dispatchers;

import app.callback.SelectListener;
import app.listui.EventListAdapter;
import app.reflect.CoroutineLauncher;
import app.ui.binding.SettingsBinding;
import kotlin.jvm.internal.Intrinsics;

public final class ViewerEventsFragment extends BaseViewerFragment {
    public static final int DEFAULT_VALUE = 0;

    /**
     * clearPending empties this map, which onDestroyView also triggers.
     */
    public final LinkedHashMap cachedViews = new LinkedHashMap();
    public AlertDialog dialog;
    public long lastTimestamp;
    public long timestamp;

    public EventListAdapter eventAdapter;
    public SettingsBinding binding;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        View view = inflater.inflate(R.layout.fragment_viewer_events, container, false);
        int id = R.id.eventRecycler;
        // Each required view is looked up in turn, and id always holds the last id tried. If a
        // lookup fails, the exception below names the view that was missing.
        RecyclerView eventRecycler = (RecyclerView) com.serenegiant.utils.a_2.M(id, view);
        if (eventRecycler != null) {
            id = R.id.eventStub;
            TextView eventStub = (TextView) com.serenegiant.utils.a_2.M(id, view);
            if (eventStub != null) {
                id = R.id.ivDownload;
                ImageView ivDownload = (ImageView) com.serenegiant.utils.a_2.M(id, view);
                if (ivDownload != null) {
                    id = R.id.swipeRefreshLayout;
                    SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) com.serenegiant.utils.a_2.M(id, view);
                    if (swipeRefreshLayout != null) {
                        id = R.id.timePanel;
                        ConstraintLayout timePanel = (ConstraintLayout) com.serenegiant.utils.a_2.M(id, view);
                        if (timePanel != null) {
                            id = R.id.tvPeriod;
                            TextView tvPeriod = (TextView) com.serenegiant.utils.a_2.M(id, view);
                            if (tvPeriod != null) {
                                SettingsBinding root = new SettingsBinding((ConstraintLayout) view, eventRecycler, eventStub, ivDownload, swipeRefreshLayout, timePanel, tvPeriod);
                                this.binding = root;
                                ConstraintLayout rootLayout = root.getRoot();
                                Intrinsics.checkNotNullExpressionValue(rootLayout, "binding.root");
                                return rootLayout;
                            }
                        }
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(id);
        // The message ends with the full resource name of the missing id, in the form
        // package:id/name.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Both timestamps are set to the current time in milliseconds.
        this.timestamp = this.lastTimestamp = (new DateTime()).getMillis();
        // eventList is observed with the view's lifecycle and deleteEvent with the fragment's own.
        // onStop removes each with the matching owner, so restarting does not stack duplicate
        // observers.
        this.getViewModel().eventList.observe(this.getViewLifecycleOwner(), new EventListObserver(this, 0));
        this.getViewModel().deleteEvent.observe(this, new EventListObserver(this, 1));
    }

    @Override
    public final void onStop() {
        super.onStop();
        this.getViewModel().eventList.removeObservers(this.getViewLifecycleOwner());
        this.getViewModel().deleteEvent.removeObservers(this);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // postValue hands the empty list to the main thread later rather than setting it
        // immediately.
        this.getViewModel().eventList.postValue(CollectionsKt.emptyList());
        // DateRangeCoroutine is launched in a scope created on Dispatchers.Main.
        CoroutineLauncher.launch(CoroutineLauncher.createScope(Dispatchers.getMain()), null, new DateRangeCoroutine(this, null), 3);

        SettingsBinding viewBinding = this.binding;
        Intrinsics.checkNotNull(viewBinding);
        ((ImageView) viewBinding.iconBack).setOnClickListener(new DateRangeDialogHandler(this, 0));
        SettingsBinding refreshBinding = this.binding;
        Intrinsics.checkNotNull(refreshBinding);
        ((SwipeRefreshLayout) refreshBinding.iconReset).setOnRefreshListener(new CameraMoveStartListener(this));
    }

    @Override
    public final void clearPending() {
        this.cachedViews.clear();
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // After this, the checkNotNull calls on binding would throw if they ran.
        this.binding = null;
        this.clearPending();
    }

    public final void showDatePicker(SelectListener cb) {
        // DateSetListener with kind 1 receives the picked date and works with cb.
        DateSetListener dateSetListener = new DateSetListener(1, cb);
        Calendar calendar = Calendar.getInstance();
        // Fields 1, 2 and 5 are Calendar.YEAR, MONTH and DAY_OF_MONTH, so the picker opens on
        // today.
        DatePickerDialog datePickerDialog = new DatePickerDialog(this.requireContext(), dateSetListener, calendar.get(1), calendar.get(2), calendar.get(5));
        // Limiting the picker to the current moment blocks future dates.
        datePickerDialog.getDatePicker().setMaxDate(calendar.getTime().getTime());
        datePickerDialog.show();
    }
}
