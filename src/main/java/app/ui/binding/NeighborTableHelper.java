package app.ui.binding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.gms.maps.MapView;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * Acts as a view holder in variants 0 to 4 and, through the no-argument constructor, as a holder
 * of shell command strings, a MAC pattern and an empty list in variant 6. The fields are Object so
 * both uses fit.
 */
public final class NeighborTableHelper {
    // tells which constructor built this instance
    public final int variant;
    public final Object entries;
    public final Object macPattern;
    public final Object neighborCommand;
    /**
     * Not final because the no-argument constructor never assigns header or body. They stay null
     * there.
     */
    public Object header;
    public Object body;
    public final Object flushCommand;

    /**
     * variant is supplied by the caller. The other constructors fix it at 1, 2, 4 and 6.
     */
    public NeighborTableHelper(ViewGroup viewGroup, Object obj, View view, TextView textView, TextView textView2, View view2, int i){
        this.variant = i;
        this.entries = viewGroup;
        this.header = obj;
        this.body = view;
        this.macPattern = textView;
        this.neighborCommand = textView2;
        this.flushCommand = view2;
    }

    public NeighborTableHelper() {
        this.variant = 6;
        this.entries = new ArrayList<>();
        // six colon-separated pairs, the shape of a MAC address
        this.macPattern = Pattern.compile("..:..:..:..:..:..");
        this.neighborCommand = "ip neighbor";
        this.flushCommand = "ip neigh flush all";
    }

    /**
     * Valid only for view-holder instances. On the variant 6 instance entries is an ArrayList, and
     * the cast throws ClassCastException.
     */
    public final ConstraintLayout getRoot() {
        switch (this.variant){
            case 0:
                return (ConstraintLayout) this.entries;
            case 1:
                return (ConstraintLayout) this.entries;
            case 2:
                return (ConstraintLayout) this.entries;
            case 3:
                return (ConstraintLayout) this.entries;
            default:
                return (ConstraintLayout) this.entries;
        }
    }

    public NeighborTableHelper(ConstraintLayout constraintLayout, SwitchCompat switchCompat, CardView cardView, TextView textView, TextView textView2, SettingsBinding settingsBinding) {
        this.variant = 1;
        this.entries = constraintLayout;
        this.body = switchCompat;
        this.flushCommand = cardView;
        this.macPattern = textView;
        this.neighborCommand = textView2;
        this.header = settingsBinding;
    }

    public NeighborTableHelper(ConstraintLayout constraintLayout, CardView cardView, AutoCompleteTextView autoCompleteTextView, TextInputLayout textInputLayout, SettingsBinding settingsBinding, TextView textView) {
        this.variant = 2;
        this.entries = constraintLayout;
        this.body = cardView;
        this.neighborCommand = autoCompleteTextView;
        this.flushCommand = textInputLayout;
        this.header = settingsBinding;
        this.macPattern = textView;
    }

    public NeighborTableHelper(ConstraintLayout constraintLayout, ConstraintLayout constraintLayout2, TextView textView, TextView textView2, MapView mapView, TextView textView3) {
        this.variant = 4;
        this.entries = constraintLayout;
        this.header = constraintLayout2;
        this.macPattern = textView;
        this.neighborCommand = textView2;
        this.body = mapView;
        this.flushCommand = textView3;
    }
}
