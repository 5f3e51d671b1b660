package app.viewer.ui;

import android.widget.TextView;

import app.map.MapListener;
import app.ui.binding.NeighborTableHelper;

import com.google.android.gms.maps.GoogleMap;
import com.serenegiant.utils.a_2;

/**
 * Only valid on a MapFragment. For any other BaseViewerFragment, the cast in onCameraMoveStarted
 * throws ClassCastException.
 */
public final class CameraMoveStartListener implements MapListener, GoogleMap.OnCameraMoveStartedListener {
    public final BaseViewerFragment fragment;

    public CameraMoveStartListener(BaseViewerFragment baseViewerFragment) {
        this.fragment = baseViewerFragment;
    }

    @Override
    public final void onCameraMoveStarted(int i) {
        MapFragment mapFragment = (MapFragment) this.fragment;
        int defaultSelection = MapFragment.DEFAULT_SELECTION;
        a_2.t(mapFragment, "this$0");
        // 1: the camera was moved by a user gesture
        if (i == 1) {
            // A user pan stops the camera from following, and the status shows "-".
            mapFragment.followCamera = false;
            NeighborTableHelper binding = mapFragment.binding;
            a_2.p(binding);
            ((TextView) binding.statusText).setText("-");
        }
    }
}
