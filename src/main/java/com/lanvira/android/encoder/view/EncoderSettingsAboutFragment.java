/*
 * Shows an info screen within the encoder settings. The shared toolbar is reduced to a back button
 * and a title, and one text view is filled with a string from the encoder activity. onCreateView
 * builds the binding from the layout, and onViewCreated configures the toolbar and that text once
 * the view exists.
 */
package com.lanvira.android.encoder.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.serenegiant.utils.a_2;
import com.lanvira.android.viewer.R;

import app.encoder.ui.EncoderBaseFragment;
import app.main.BackNavigationClickListener;
import app.ui.binding.NeighborTableHelper;
import app.ui.binding.SettingsBinding;

import java.util.LinkedHashMap;
import kotlin.jvm.internal.Intrinsics;

public final class EncoderSettingsAboutFragment extends EncoderBaseFragment {
    public static final int DEFAULT_INDEX = 0;
    /**
     * Emptied by clearPending when the view is destroyed.
     */
    public final LinkedHashMap viewCache = new LinkedHashMap();
    /**
     * Holds the inflated views; the toolbar binding is stored in its own binding field.
     */
    public NeighborTableHelper binding;

    @Override // androidx.fragment.app.Fragment
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        View view = inflater.inflate(R.layout.fragment_encoder_settings_about, container, false);
        // i tracks the id being looked up, so a failed lookup reports the matching resource name.
        int i = R.id.about_toolbar;
        View toolbarView = a_2.M(R.id.about_toolbar, view);
        if (toolbarView != null) {
            SettingsBinding bind = SettingsBinding.bind(toolbarView);
            i = R.id.divider;
            View divider = a_2.M(R.id.divider, view);
            if (divider != null) {
                i = R.id.textView2;
                TextView textView = (TextView) a_2.M(R.id.textView2, view);
                if (textView != null) {
                    i = R.id.version_label;
                    TextView textView2 = (TextView) a_2.M(R.id.version_label, view);
                    if (textView2 != null) {
                        i = R.id.version_tv;
                        TextView textView3 = (TextView) a_2.M(R.id.version_tv, view);
                        if (textView3 != null) {
                            this.binding = new NeighborTableHelper((ConstraintLayout) view, bind, divider, textView, textView2, textView3, 0);
                            ConstraintLayout constraintLayout = binding.getRoot();
                            Intrinsics.checkNotNullExpressionValue(constraintLayout, "binding.root");
                            return constraintLayout;
                        }
                    }
                }
            }
        }
        // Reached only when a required view is absent from the inflated layout.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @Override // androidx.fragment.app.Fragment
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // Hides the logo (8 is View.GONE) and the reset, settings and filter icons; the back icon
        // gets the back-navigation listener built with code 4.
        NeighborTableHelper neighborTableHelper = this.binding;
        Intrinsics.checkNotNull(neighborTableHelper);
        ((ImageView) ((SettingsBinding) neighborTableHelper.binding).logo).setVisibility(8);
        NeighborTableHelper neighborTableHelper2 = this.binding;
        Intrinsics.checkNotNull(neighborTableHelper2);
        ((ImageView) ((SettingsBinding) neighborTableHelper2.binding).iconBack).setOnClickListener(new BackNavigationClickListener(this, 4));
        NeighborTableHelper neighborTableHelper3 = this.binding;
        Intrinsics.checkNotNull(neighborTableHelper3);
        ((ImageView) ((SettingsBinding) neighborTableHelper3.binding).iconReset).setVisibility(8);
        NeighborTableHelper neighborTableHelper4 = this.binding;
        Intrinsics.checkNotNull(neighborTableHelper4);
        ((ImageView) ((SettingsBinding) neighborTableHelper4.binding).iconSettings).setVisibility(8);
        NeighborTableHelper neighborTableHelper5 = this.binding;
        Intrinsics.checkNotNull(neighborTableHelper5);
        ((ImageView) ((SettingsBinding) neighborTableHelper5.binding).iconEncoderFilter).setVisibility(8);
        NeighborTableHelper neighborTableHelper6 = this.binding;
        Intrinsics.checkNotNull(neighborTableHelper6);
        ((TextView) ((SettingsBinding) neighborTableHelper6.binding).settingsText).setText(getString(R.string.info));
        // The toolbar title is the info string, and the view held in flushCommand gets the string
        // returned for the encoder activity.
        NeighborTableHelper neighborTableHelper7 = this.binding;
        Intrinsics.checkNotNull(neighborTableHelper7);
        ((TextView) neighborTableHelper7.flushCommand).setText(androidx.customview.widget.a_2.b(getEncoderActivity()));
    }

    @Override // app.encoder.ui.EncoderBaseFragment
    public final void clearPending() {
        this.viewCache.clear();
    }

    @Override // app.encoder.ui.EncoderBaseFragment, androidx.fragment.app.Fragment
    public final void onDestroyView() {
        super.onDestroyView();
        clearPending();
    }
}
