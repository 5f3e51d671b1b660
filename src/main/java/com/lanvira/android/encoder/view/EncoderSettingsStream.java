/*
 * Runs the stream ID settings screen. onCreateView checks the required views and wraps them in a
 * NeighborTableHelper. onViewCreated configures the shared toolbar and loads the unique ID from
 * the view model's pendingSettings into the text field, and onStop writes the field's text back.
 * The ID is stored as plain text with no parsing, so any string, including an empty one, is saved.
 */
package com.lanvira.android.encoder.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.textfield.TextInputLayout;
import com.serenegiant.utils.a_2;
import com.lanvira.android.encoder.model.EncoderSettings;
import com.lanvira.android.viewer.R;

import app.encoder.ui.EncoderBaseFragment;
import app.main.BackNavigationClickListener;
import app.ui.binding.NeighborTableHelper;
import app.ui.binding.SettingsBinding;

import java.util.LinkedHashMap;
import kotlin.jvm.internal.Intrinsics;

public final class EncoderSettingsStream extends EncoderBaseFragment {
    /**
     * Emptied by clearPending when the view is destroyed.
     */
    public final LinkedHashMap viewCache;
    public NeighborTableHelper binding;
    public static final int DEFAULT_INDEX = 0;

    public EncoderSettingsStream() {
        super();
        this.viewCache = new LinkedHashMap();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // attachToRoot is false because the fragment manager attaches the returned root.
        View rootView = inflater.inflate(R.layout.fragment_encoder_settings_stream, container, false);
        // id is updated before each check so the final throw names the first view that came back
        // null; all five must be non-null to reach the return.
        int id = R.id.cardMain;
        CardView cardMain = (CardView) a_2.M(R.id.cardMain, rootView);
        if (cardMain != null) {
            id = R.id.et_streamID;
            AutoCompleteTextView etStreamID = (AutoCompleteTextView) a_2.M(R.id.et_streamID, rootView);
            if (etStreamID != null) {
                id = R.id.stream_card;
                TextInputLayout streamCard = (TextInputLayout) a_2.M(R.id.stream_card, rootView);
                if (streamCard != null) {
                    id = R.id.stream_tb;
                    View toolbarView = a_2.M(R.id.stream_tb, rootView);
                    if (toolbarView != null) {
                        // The toolbar is bound separately and is later read back through the
                        // helper's binding field, cast to SettingsBinding.
                        SettingsBinding streamTb = SettingsBinding.bind(toolbarView);
                        id = R.id.title_tv;
                        TextView titleTv = (TextView) a_2.M(R.id.title_tv, rootView);
                        if (titleTv != null) {
                            this.binding = new NeighborTableHelper((ConstraintLayout) rootView, cardMain, etStreamID, streamCard, streamTb, titleTv);
                            return this.binding.getRoot();
                        }
                    }
                }
            }
        }

        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onStop() {
        // super.onStop runs first, but the binding is still set because onDestroyView comes after
        // onStop.
        super.onStop();
        EncoderSettings settings = this.getViewModel().pendingSettings;
        NeighborTableHelper viewBinding = this.binding;
        Intrinsics.checkNotNull(viewBinding);
        // Every stop overwrites the unique ID with the field text, whether or not the user edited
        // it.
        settings.setUniqueID(((AutoCompleteTextView) viewBinding.neighborCommand).getText().toString());
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        NeighborTableHelper viewBinding = this.binding;
        // Visibility 8 is View.GONE; the reset, logo, settings and filter icons are hidden, while
        // the title text is set and the back icon stays in use.
        Intrinsics.checkNotNull(viewBinding);
        ((ImageView) ((SettingsBinding) viewBinding.binding).iconReset).setVisibility(8);
        viewBinding = this.binding;
        Intrinsics.checkNotNull(viewBinding);
        ((TextView) ((SettingsBinding) viewBinding.binding).settingsText).setText(this.getString(R.string.stream_id));
        viewBinding = this.binding;
        Intrinsics.checkNotNull(viewBinding);
        ((ImageView) ((SettingsBinding) viewBinding.binding).logo).setVisibility(8);
        viewBinding = this.binding;
        Intrinsics.checkNotNull(viewBinding);
        ((ImageView) ((SettingsBinding) viewBinding.binding).iconSettings).setVisibility(8);
        viewBinding = this.binding;
        Intrinsics.checkNotNull(viewBinding);
        ((ImageView) ((SettingsBinding) viewBinding.binding).iconEncoderFilter).setVisibility(8);
        // The back icon gets a BackNavigationClickListener with tag 9.
        viewBinding = this.binding;
        Intrinsics.checkNotNull(viewBinding);
        ((ImageView) ((SettingsBinding) viewBinding.binding).iconBack).setOnClickListener(new BackNavigationClickListener(this, 9));
        viewBinding = this.binding;
        Intrinsics.checkNotNull(viewBinding);
        // This is loaded on every onViewCreated, so returning to the screen shows the value last
        // saved by onStop.
        String streamId = this.getViewModel().pendingSettings.getUniqueID();
        ((AutoCompleteTextView) viewBinding.neighborCommand).setText(streamId);
    }

    @Override
    public final void clearPending() {
        this.viewCache.clear();
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Called after super.onDestroyView, and it clears only viewCache.
        this.clearPending();
    }
}
