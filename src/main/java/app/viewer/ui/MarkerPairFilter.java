package app.viewer.ui;

import com.google.android.gms.maps.model.Marker;

import java.util.function.Predicate;

import kotlin.Pair;

public final class MarkerPairFilter implements Predicate {
    public final Marker marker;

    @Override
    public final boolean test(Object o) {
        // Any argument that is not a MarkerPair throws ClassCastException here, before the markers
        // are compared.
        Pair pair = (Pair) o;
        int initialState = MapFragment.DEFAULT_SELECTION;
        com.serenegiant.utils.a_2.t(pair, "pair");
        return com.serenegiant.utils.a_2.e(pair.getSecond(), this.marker);
    }

    public MarkerPairFilter(Marker marker) {
        this.marker = marker;
    }
}
