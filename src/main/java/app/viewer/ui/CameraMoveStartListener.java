package app.viewer.ui;

import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ui.binding.NeighborTableHelper;
import app.ui.binding.SettingsBinding;

import com.google.android.gms.maps.GoogleMap;
import org.joda.time.DateTime;
import kotlin.jvm.internal.Intrinsics;

/**
 * onCameraMoveStarted is only valid on a MapFragment and onRefresh only on a ViewerEventsFragment.
 * For any other BaseViewerFragment, the cast throws ClassCastException.
 */
public final class CameraMoveStartListener implements GoogleMap.OnCameraMoveStartedListener, SwipeRefreshLayout.OnRefreshListener {
    public final BaseViewerFragment fragment;

    public CameraMoveStartListener(BaseViewerFragment baseViewerFragment) {
        this.fragment = baseViewerFragment;
    }

    @Override
    public final void onCameraMoveStarted(int i) {
        MapFragment mapFragment = (MapFragment) this.fragment;
        int defaultSelection = MapFragment.DEFAULT_SELECTION;
        Intrinsics.checkNotNullParameter(mapFragment, "this$0");
        // 1: the camera was moved by a user gesture
        if (i == 1) {
            // A user pan stops the camera from following, and the status shows "-".
            mapFragment.infoVisible = false;
            NeighborTableHelper binding = mapFragment.binding;
            Intrinsics.checkNotNull(binding);
            ((TextView) binding.neighborCommand).setText("-");
        }
    }

    /**
     * Pull to refresh on the events page: the current date range is asked for again.
     */
    @Override
    public final void onRefresh() {
        ViewerEventsFragment eventsFragment = (ViewerEventsFragment) this.fragment;
        eventsFragment.getViewModel().requestEventList(new DateTime(eventsFragment.timestamp), new DateTime(eventsFragment.lastTimestamp));
        SettingsBinding binding = eventsFragment.binding;
        Intrinsics.checkNotNull(binding);
        ((SwipeRefreshLayout) binding.iconReset).setRefreshing(false);
    }
}
