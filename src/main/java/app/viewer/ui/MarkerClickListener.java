/*
 * Handles marker taps by returning false, which leaves the map's default behaviour in place: it
 * centres on the marker and opens its info window.
 */
package app.viewer.ui;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import kotlin.jvm.internal.Intrinsics;

public final class MarkerClickListener implements GoogleMap.OnMarkerClickListener {

    @Override
    public final boolean onMarkerClick(Marker marker) {
        Intrinsics.checkNotNullParameter(marker, "marker");
        return false;
    }
}
