package app.viewer.ui;

import com.google.android.gms.maps.model.Marker;

import java.util.function.Predicate;

import map.MarkerPair;

public final class MarkerPairFilter implements Predicate {
    public final Marker marker;

    @Override
    public final boolean test(Object o) {
        // Any argument that is not a MarkerPair throws ClassCastException here, before the markers
        // are compared.
        MarkerPair pair = (MarkerPair) o;
        int initialState = ViewerViewModel2.INITIAL_STATE;
        com.serenegiant.utils.a_2.t(pair, "pair");
        return com.serenegiant.utils.a_2.e(pair.marker, this.marker);
    }

    public MarkerPairFilter(Marker marker) {
        this.marker = marker;
    }
}
