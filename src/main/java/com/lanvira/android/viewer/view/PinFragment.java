/*
 * Inflates the PIN layout, looks up its image, two buttons and text field, and wraps them in a
 * NeighborTableHelper binding that the fragment keeps between onCreateView and onDestroyView. Once
 * the view exists, onViewCreated gives the text field focus and attaches a
 * BackNavigationClickListener to a button.
 */
package com.lanvira.android.viewer.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.serenegiant.utils.a_2;
import com.lanvira.android.viewer.R;

import app.main.BackNavigationClickListener;

import app.ui.binding.NeighborTableHelper;

import java.util.LinkedHashMap;
import kotlin.jvm.internal.Intrinsics;

public final class PinFragment extends Fragment {

    public static final int defaultValue = 0;
    /**
     * Set only while the view exists. onDestroyView clears it, so the checkNotNull calls in
     * onViewCreated fail if they run outside that window.
     */
    public NeighborTableHelper binding;
    public final LinkedHashMap viewCache = new LinkedHashMap();

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        View view = layoutInflater.inflate(R.layout.fragment_pin, viewGroup, false);
        // i always holds the id currently being looked up, so when a lookup returns null the error
        // below names that view.
        int i = R.id.imageView;
        ImageView imageView = (ImageView)a_2.M(R.id.imageView, view);
        if (imageView != null) {
            i = R.id.login;
            Button button = (Button)a_2.M(R.id.login, view);
            if (button != null) {
                i = R.id.pin;
                EditText editText = (EditText)a_2.M(R.id.pin, view);
                if (editText != null) {
                    i = R.id.skip;
                    Button button2 = (Button)a_2.M(R.id.skip, view);
                    if (button2 != null) {
                        this.binding = new NeighborTableHelper((ConstraintLayout)view, (ConstraintLayout)view, imageView, button, editText, button2, 3);
                        ConstraintLayout neighborTableHelper = this.binding.getRoot();
                        Intrinsics.checkNotNullExpressionValue(neighborTableHelper, "binding.root");
                        return neighborTableHelper;
                    }
                }
            }
        }
        // For example, if the pin field is absent, i is R.id.pin and the message ends with its
        // full resource name, in package:id/pin form.
        String resourceName = view.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        this.viewCache.clear();
        this.binding = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, bundle);
        Intrinsics.checkNotNull(this.binding);
        ((EditText) this.binding.neighborCommand).setFocusableInTouchMode(true);
        Intrinsics.checkNotNull(this.binding);
        ((EditText) this.binding.neighborCommand).requestFocus();
        Intrinsics.checkNotNull(this.binding);
        ((Button) this.binding.etTransport).setOnClickListener(new BackNavigationClickListener(this, 10));
    }
}
