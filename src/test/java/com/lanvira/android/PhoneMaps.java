package com.lanvira.android;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.maps.zze;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Google Play services' maps, which the phone Robolectric gives lacks (play-services-maps draws
 * through them): a MapView's getMapAsync hands over a GoogleMap whose map, as Play services would,
 * keeps the markers put on it, each with its properties (Position, Icon, Tag, ...). The bitmap and
 * camera-update factories Play services sets up are set up with it. Registered in
 * robolectric.properties.
 */
@Implements(MapView.class)
public class PhoneMaps extends ShadowViewGroup {

    /** The markers on the map now, each as its properties by name. */
    public static final List<Map<String, Object>> markers = Collections.synchronizedList(new ArrayList<>());

    @Implementation
    protected void getMapAsync(OnMapReadyCallback callback) {
        BitmapDescriptorFactory.zza(remote(zze.class, new HashMap<>()));
        CameraUpdateFactory.zza(remote(ICameraUpdateFactoryDelegate.class, new HashMap<>()));
        GoogleMap map = new GoogleMap(remote(IGoogleMapDelegate.class, new HashMap<>()));
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }

    /**
     * A Play services object: addMarker puts a marker on the map and remove takes it off, setX keeps
     * X and getX or isX give it back (the tag is zze/zzk); what makes a bitmap or a camera update
     * gives its argument wrapped; the rest answer nothing.
     */
    private static <T> T remote(Class<T> type, Map<String, Object> properties) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (self, method, args) -> {
            String name = method.getName();
            int count = args == null ? 0 : args.length;
            Class<?> answer = method.getReturnType();
            if (name.equals("addMarker")) {
                Map<String, Object> marker = new HashMap<>();
                marker.put("Position", ((MarkerOptions) args[0]).getPosition());
                marker.put("Icon", ((MarkerOptions) args[0]).getIcon());
                markers.add(marker);
                return remote(answer, marker);
            }
            if (name.equals("remove")) {
                markers.removeIf(marker -> marker == properties);
                return null;
            }
            if (name.equals("zze") && count == 1) {
                properties.put("Tag", ObjectWrapper.unwrap((IObjectWrapper) args[0]));
                return null;
            }
            if (name.equals("zzk")) {
                return ObjectWrapper.wrap(properties.get("Tag"));
            }
            if (name.startsWith("set") && count == 1) {
                properties.put(name.substring(3), args[0]);
                return null;
            }
            if ((name.startsWith("get") || name.startsWith("is")) && count == 0 && properties.containsKey(name.replaceFirst("^(get|is)", ""))) {
                return properties.get(name.replaceFirst("^(get|is)", ""));
            }
            if (name.equals("equals") || (name.equals("zzj") && count == 1)) {
                return self == args[0];
            }
            if (name.equals("hashCode") || name.equals("zzj")) {
                return System.identityHashCode(self);
            }
            if (name.equals("toString")) {
                return properties.toString();
            }
            if (answer == IObjectWrapper.class) {
                return ObjectWrapper.wrap(count == 0 ? null : args[0]);
            }
            if (answer == boolean.class) {
                return false;
            }
            if (answer.isPrimitive() && answer != void.class) {
                return answer == float.class ? (Object) 0f : answer == long.class ? (Object) 0L : (Object) 0;
            }
            return null;
        }));
    }
}
