/*
 * Builds the camera list screen: onCreateView checks each required child view in turn and wraps
 * them in a FieldSectionBinding. onViewCreated hides most toolbar icons, titles the toolbar and
 * attaches IpCameraClickListener instances: code 0 to the back icon and codes 1 to 3 to three row
 * containers. When w() returns true, three labels switch to the Mohoc strings and the fieldImage
 * and fieldText rows are hidden, so only the bottomSection row can be reached.
 */
package com.lanvira.android.encoder.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lanvira.android.viewer.R;

import app.ui.binding.FieldSectionBinding;

import java.util.LinkedHashMap;

import app.encoder.ui.EncoderBaseFragment;
import app.encoder.ui.IpCameraClickListener;
import app.ui.binding.SettingsBinding;

public final class EncoderSettingsIPCameraFragment extends EncoderBaseFragment {

    public final LinkedHashMap cache;
    /**
     * Set only when every required view was found; onViewCreated reads it without a null check.
     */
    public FieldSectionBinding binding;

    /**
     * Returns the root of a new FieldSectionBinding, or throws NullPointerException naming the
     * first required view found null. The checks run in the order ip_toolbar, rtsp1, rtsp1_tv,
     * rtsp2, rtsp2_tv, rtsp3, rtsp3_tv, rtsp_content, rtsp_top.
     */
    @NonNull
    @Override
    public final View onCreateView(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.fragment_encoder_settings_ipcamera, container, false);
        // Updated before each lookup, so after a null result the message below names that view;
        // for example, a missing rtsp2 leaves id at R.id.rtsp2.
        int id = R.id.ip_toolbar;
        View toolbarView = com.serenegiant.utils.a_2.M(R.id.ip_toolbar, view);
        if (toolbarView != null) {
            SettingsBinding setts = SettingsBinding.bind(toolbarView);

            id = R.id.rtsp1;
            ConstraintLayout rtsp1 = (ConstraintLayout) com.serenegiant.utils.a_2.M(R.id.rtsp1, view);
            if (rtsp1 != null) {

                id = R.id.rtsp1_tv;
                TextView rtspTitle1 = (TextView) com.serenegiant.utils.a_2.M(R.id.rtsp1_tv, view);
                if (rtspTitle1 != null) {

                    id = R.id.rtsp2;
                    ConstraintLayout rtsp2 = (ConstraintLayout) com.serenegiant.utils.a_2.M(R.id.rtsp2, view);
                    if (rtsp2 != null) {

                        id = R.id.rtsp2_tv;
                        TextView rtspTitle2 = (TextView) com.serenegiant.utils.a_2.M(R.id.rtsp2_tv, view);
                        if (rtspTitle2 != null) {

                            id = R.id.rtsp3;
                            ConstraintLayout rtsp3 = (ConstraintLayout) com.serenegiant.utils.a_2.M(R.id.rtsp3, view);
                            if (rtsp3 != null) {

                                id = R.id.rtsp3_tv;
                                TextView rtspTitle3 = (TextView) com.serenegiant.utils.a_2.M(R.id.rtsp3_tv, view);
                                if (rtspTitle3 != null) {

                                    id = R.id.rtsp_content;
                                    CardView rtsp_content = (CardView) com.serenegiant.utils.a_2.M(R.id.rtsp_content, view);
                                    if (rtsp_content != null) {

                                        id = R.id.rtsp_top;
                                        TextView rtspTitle = (TextView) com.serenegiant.utils.a_2.M(R.id.rtsp_top, view);
                                        if (rtspTitle != null) {
                                            binding = new FieldSectionBinding((ConstraintLayout) view, setts, rtsp1, rtspTitle1, rtsp2, rtspTitle2, rtsp3, rtspTitle3, rtsp_content, rtspTitle);
                                            ConstraintLayout root = binding.getRoot();
                                            return root;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some lookup returned null. getResourceName turns the numeric ID into
        // its package:type/name form for the message.
        String id2 = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(id2));
    }

    @Override
    public final void clearPending() {
        cache.clear();
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Empties cache each time the view is destroyed, so a recreated view starts with an empty
        // map.
        clearPending();
    }

    @Override
    public final void onViewCreated(
            @NonNull View view, @Nullable Bundle savedInstanceState
    ) {
        super.onViewCreated(view, savedInstanceState);

        ((ImageView) ((SettingsBinding) binding.topText).iconBack)
                .setOnClickListener(new IpCameraClickListener(this, 0));

        ((ImageView) ((SettingsBinding) binding.topText).iconReset).setVisibility(View.GONE);

        ((ImageView) ((SettingsBinding) binding.topText).iconSettings).setVisibility(View.GONE);

        ((ImageView) ((SettingsBinding) binding.topText).iconEncoderFilter).setVisibility(View.GONE);

        ((TextView) ((SettingsBinding) binding.topText).settingsText).setText(getString(R.string.tab_cameras));

        ((ImageView) ((SettingsBinding) binding.topText).logo).setVisibility(View.GONE);

        // Only the three labels change here. The same condition is tested again after the row
        // listeners are attached to hide two rows.
        if (androidx.customview.widget.a_2.w()) {

            binding.bottomTitle.setText(R.string.mohoc1_camera);

            ((TextView) binding.fieldSwitch).setText(R.string.mohoc2_camera);

            ((TextView) binding.midSection).setText(R.string.mohoc3_camera);
        }

        ((ConstraintLayout) binding.bottomSection).setOnClickListener(new IpCameraClickListener(this, 1));

        ((ConstraintLayout) binding.fieldImage).setOnClickListener(new IpCameraClickListener(this, 2));

        ((ConstraintLayout) binding.fieldText).setOnClickListener(new IpCameraClickListener(this, 3));

        // The hidden rows keep the listeners attached above, but a GONE view is not shown and
        // receives no taps, so codes 2 and 3 cannot fire.
        if (androidx.customview.widget.a_2.w()) {

            ((ConstraintLayout) binding.fieldImage).setVisibility(View.GONE);

            ((ConstraintLayout) binding.fieldText).setVisibility(View.GONE);
        }
    }

    public EncoderSettingsIPCameraFragment() {
        super();
        this.cache = new LinkedHashMap();
    }
}
