/*
 * Matches a kotlin Pair whose second element equals the stored marker, using Intrinsics.areEqual,
 * so a null marker matches a null second element. A null argument throws, and a non-Pair argument
 * fails the cast.
 */
package app.viewer.ui;

import com.google.android.gms.maps.model.Marker;

import java.util.function.Predicate;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

public final class MarkerPairFilter implements Predicate {
    public final Marker marker;

    @Override
    public final boolean test(Object o) {
        Pair pair = (Pair) o;
        int initialState = MapFragment.DEFAULT_SELECTION;
        Intrinsics.checkNotNullParameter(pair, "pair");
        return Intrinsics.areEqual(pair.getSecond(), this.marker);
    }

    public MarkerPairFilter(Marker marker) {
        this.marker = marker;
    }
}
