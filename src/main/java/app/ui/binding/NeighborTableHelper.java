/*
 * One class serves two roles. Five constructors store views of various layouts in Object fields.
 * The no-argument constructor instead prepares an empty list, a pattern and two ip command
 * strings. variant records which constructor ran: 1, 2, 4 or 6 are fixed, and the seven-argument
 * form takes its value from the caller. getRoot casts entries back to ConstraintLayout.
 */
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

public final class NeighborTableHelper {
    // tells which constructor built this instance
    public final int variant;
    /**
     * Holds the root view in the view forms and the ArrayList in the no-argument form, which is
     * why it is typed Object.
     */
    public final Object entries;
    public final Object etTransport;
    public final Object neighborCommand;
    /**
     * Not final because the no-argument constructor never assigns binding or bufReader. They stay
     * null there.
     */
    public Object binding;
    public Object bufReader;
    public final Object flushCommand;

    /**
     * This is the only constructor that takes variant from its caller. All other constructors fix
     * the value themselves.
     */
    public NeighborTableHelper(ViewGroup viewGroup, Object obj, View view, TextView textView, TextView textView2, View view2, int i){
        this.variant = i;
        this.entries = viewGroup;
        this.binding = obj;
        this.bufReader = view;
        this.etTransport = textView;
        this.neighborCommand = textView2;
        this.flushCommand = view2;
    }

    public NeighborTableHelper() {
        // Here entries starts empty. The pattern and both command strings are fixed at
        // construction and never reassigned.
        this.variant = 6;
        this.entries = new ArrayList<>();
        // six colon-separated pairs, the shape of a MAC address
        this.etTransport = Pattern.compile("..:..:..:..:..:..");
        // neighborCommand and flushCommand hold command text in this form but views in the others,
        // which is why both are typed Object.
        this.neighborCommand = "ip neighbor";
        this.flushCommand = "ip neigh flush all";
    }

    public final ConstraintLayout getRoot() {
        // Every case performs the same cast of entries, so the result does not depend on variant.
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

    /**
     * Variant 1: the nested SettingsBinding goes into binding, and the switch goes into bufReader.
     */
    public NeighborTableHelper(ConstraintLayout constraintLayout, SwitchCompat switchCompat, CardView cardView, TextView textView, TextView textView2, SettingsBinding settingsBinding) {
        this.variant = 1;
        this.entries = constraintLayout;
        this.bufReader = switchCompat;
        this.flushCommand = cardView;
        this.etTransport = textView;
        this.neighborCommand = textView2;
        this.binding = settingsBinding;
    }

    /**
     * Variant 2: the CardView goes into bufReader and the AutoCompleteTextView into
     * neighborCommand.
     */
    public NeighborTableHelper(ConstraintLayout constraintLayout, CardView cardView, AutoCompleteTextView autoCompleteTextView, TextInputLayout textInputLayout, SettingsBinding settingsBinding, TextView textView) {
        this.variant = 2;
        this.entries = constraintLayout;
        this.bufReader = cardView;
        this.neighborCommand = autoCompleteTextView;
        this.flushCommand = textInputLayout;
        this.binding = settingsBinding;
        this.etTransport = textView;
    }

    /**
     * Variant 4: binding holds a second ConstraintLayout and bufReader holds the MapView.
     */
    public NeighborTableHelper(ConstraintLayout constraintLayout, ConstraintLayout constraintLayout2, TextView textView, TextView textView2, MapView mapView, TextView textView3) {
        this.variant = 4;
        this.entries = constraintLayout;
        this.binding = constraintLayout2;
        this.etTransport = textView;
        this.neighborCommand = textView2;
        this.bufReader = mapView;
        this.flushCommand = textView3;
    }
}
