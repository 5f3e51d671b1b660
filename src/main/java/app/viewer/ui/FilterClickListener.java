/*
 * Reacts to clicks on the map screen using the markers in mapMarkersLive, a list of pairs holding
 * a stream id and a LatLng. Kind 0 switches to showing every marker: it sets the fragment's
 * visibility flags, fits the camera to all marker positions and relabels the command text. Any
 * other kind builds a popup menu that names each marker's stream and highlights the selected one.
 * Clicks in that menu go to ViewerMenuItemListener with kind 1.
 */
package app.viewer.ui;

import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.lanvira.android.viewer.R;
import com.lanvira.android.viewer.model.FepuGroup;
import com.lanvira.android.viewer.model.FepuItem;

import java.util.Iterator;
import java.util.List;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import app.ui.binding.NeighborTableHelper;
import kotlin.jvm.internal.Intrinsics;

public final class FilterClickListener implements View.OnClickListener {
    public final int kind;

    public final MapFragment fragment;

    public FilterClickListener(MapFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                MapFragment pThis = (MapFragment) fragment;
                // These flags change even when there are no markers, although the camera and the
                // label then stay as they are.
                pThis.infoVisible = true;
                pThis.markersVisible = false;
                List value = (List) pThis.getViewModel().mapMarkersLive.getValue();
                if (value == null) {
                    // A null LiveData value counts as an empty list, so it skips the camera move.
                    value = CollectionsKt.emptyList();
                }
                // LatLngBounds.Builder.build throws IllegalStateException when no point was
                // included, so this check guards it.
                if (!value.isEmpty()) {
                    LatLngBounds.Builder builder = LatLngBounds.builder();
                    Intrinsics.checkNotNullExpressionValue(builder, "builder()");
                    Iterator iterator = value.iterator();
                    while (iterator.hasNext()) {
                        // Each pair's second element is a marker position. The first element, the
                        // stream id, is used by the menu branch.
                        builder.include((LatLng) ((Pair) iterator.next()).getSecond());
                    }
                    GoogleMap googleMap = pThis.googleMap;
                    // googleMap is a late-initialised field, so a click before it is set throws
                    // UninitializedPropertyAccessException.
                    if (googleMap == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("googleMap");
                        throw null;
                    }
                    // 150 is the padding in pixels kept between the bounds and the map edges.
                    googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 150));
                    NeighborTableHelper binding = pThis.binding;
                    Intrinsics.checkNotNull(binding);
                    ((TextView) binding.neighborCommand).setText(pThis.getString(R.string.all));
                }
            } break;
            default: {
                MapFragment pThis = (MapFragment) fragment;
                PopupMenu menu = new PopupMenu(pThis.requireContext(), view);
                Iterable value = (List) pThis.getViewModel().mapMarkersLive.getValue();
                if (value != null) {
                    for (Pair pair : (Iterable<Pair>) value) {
                        Iterator iterator = pThis.getViewModel().fepuGroups.iterator();
                        // The name stays empty when no FepuItem has this id. When several items
                        // match, the last one found wins, because the loops never break.
                        String name = "";
                        while (iterator.hasNext()) {
                            for (FepuItem item : ((FepuGroup) iterator.next()).getFepus()) {
                                if (item.getId() == ((Number) pair.getFirst()).intValue()) {
                                    name = item.getName();
                                }
                            }
                        }
                        SpannableString string = new SpannableString(name);
                        // highlight the currently selected stream
                        if (Intrinsics.areEqual(name, pThis.selectedName)) {
                            // -65536 is the colour 0xFFFF0000, opaque red.
                            string.setSpan(new ForegroundColorSpan(-65536), 0, string.length(), 0);
                        }
                        // The menu item id is the stream id, so the menu listener can tell which
                        // stream was picked. Group and order are 0, so the items keep the list
                        // order.
                        menu.getMenu().add(0, ((Number) pair.getFirst()).intValue(), 0, string);
                    }
                }
                menu.setOnMenuItemClickListener(new ViewerMenuItemListener(pThis, 1));
                menu.show();
            } break;
        }
    }
}
