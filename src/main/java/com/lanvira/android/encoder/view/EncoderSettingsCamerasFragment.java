/*
 * Edits one RTSP camera source. onCreateView checks each required child view and builds the
 * binding, and onViewCreated sets up the toolbar and the address, transport and switch controls.
 * onPause writes the edits back into the shared settings and then posts the whole source list to
 * rtspSourcesLive. rtspSourcesLive is observed only between onStart and onStop. The source is
 * always reached as getRtspSources().get(rtspNumber - 1), so rtspNumber must lie between 1 and the
 * list size.
 */
package com.lanvira.android.encoder.view;

import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.SettingsCamerasBinding;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.textfield.TextInputLayout;
import com.lanvira.android.encoder.model.RTSPServer;
import com.lanvira.android.viewer.R;

import app.main.BackNavigationClickListener;

import java.util.LinkedHashMap;

import text.regex.StringUtils;

import app.encoder.ui.EncoderBaseFragment;
import app.encoder.ui.ConnectionTypes;
import app.encoder.ui.ViewerObserver;
import app.ui.binding.NeighborTableHelper;
import app.ui.binding.SettingsBinding;

public final class EncoderSettingsCamerasFragment extends EncoderBaseFragment {

    public static final int DEFAULT_INDEX = 0;
    public final LinkedHashMap cache;
    /**
     * Assigned in onCreateView and read without a null check by every later callback, so those
     * callbacks assume onCreateView returned normally.
     */
    public SettingsCamerasBinding binding;
    public ArrayAdapter dropdownAdapter;

    /**
     * 1-based, so the default value of 1 selects list index 0; it stays 1 when there are no
     * arguments or the rtspNumber key is absent.
     */
    public int rtspNumber = 1;

    /**
     * Returns the root of a new SettingsCamerasBinding, or throws NullPointerException naming the
     * first required view found null. The checks run in order: the rtsp container, then address,
     * et_address, et_transport, mohocswitch and transport inside it, then toolbar_sett in the root
     * view.
     */
    @NonNull
    @Override
    public final View onCreateView(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.fragment_encoder_settings_cameras, container, false);
        // This ID is reported after the labeled block: R.id.rtsp if the container is missing, or
        // R.id.toolbar_sett after the break for a missing toolbar.
        int id = R.id.rtsp;
        View rtspView = com.serenegiant.utils.a_2.M(R.id.rtsp, view);
        missingView: {
            if (rtspView != null) {
                // Set before each lookup inside the container, so when one returns null, the throw
                // at the end of this branch names that child.
                int innerId = com.serenegiant.uvccamera.R.id.address;
                TextInputLayout address = (TextInputLayout) com.serenegiant.utils.a_2.M(
                        com.serenegiant.uvccamera.R.id.address, rtspView);
                if (address != null) {
                    innerId = R.id.et_address;
                    AutoCompleteTextView etAddress = (AutoCompleteTextView) com.serenegiant.utils.a_2
                            .M(R.id.et_address, rtspView);
                    if (etAddress != null) {
                        innerId = R.id.et_transport;
                        AutoCompleteTextView etTransport = (AutoCompleteTextView) com.serenegiant.utils.a_2
                                .M(R.id.et_transport, rtspView);
                        if (etTransport != null) {
                            innerId = R.id.mohocswitch;
                            SwitchCompat mohocSwitch = (SwitchCompat) com.serenegiant.utils.a_2
                                    .M(R.id.mohocswitch, rtspView);
                            if (mohocSwitch != null) {
                                innerId = R.id.transport;
                                TextInputLayout transport = (TextInputLayout) com.serenegiant.utils.a_2
                                        .M(R.id.transport, rtspView);
                                if (transport != null) {
                                    NeighborTableHelper rtsp = new NeighborTableHelper((LinearLayout) rtspView, address,
                                            etAddress, etTransport, mohocSwitch, transport, 5);
                                    View toolbarView = com.serenegiant.utils.a_2.M(
                                            R.id.toolbar_sett, view);
                                    if (toolbarView != null) {
                                        SettingsBinding setts = SettingsBinding.bind(toolbarView);
                                        binding = new SettingsCamerasBinding((ConstraintLayout) view, rtsp, setts, 6);
                                        ConstraintLayout root = binding.getRoot();
                                        return root;
                                    }
                                    id = R.id.toolbar_sett;
                                    // Skips the inner-child throw below, so the error names
                                    // toolbar_sett and resolves it through the root view's
                                    // resources.
                                    break missingView;
                                }
                            }
                        }
                    }
                }
                // For example, a missing et_transport leaves innerId at R.id.et_transport, and its
                // resource name goes into the message.
                String id2 = rtspView.getResources().getResourceName(innerId);
                throw new NullPointerException("Missing required view with ID: ".concat(id2));
            }
        }
        String id2 = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(id2));
    }


    /**
     * Copies this screen's values into the settings model while the fragment leaves the
     * foreground, then publishes the list.
     */
    @Override
    public final void onPause() {
        super.onPause();
        NeighborTableHelper neighborTableHelper = (NeighborTableHelper) binding.rtspBinding;
        AutoCompleteTextView et_address = (AutoCompleteTextView) neighborTableHelper.bufReader;
        Editable text = et_address.getText();
        String valueOf = text.toString();
        ((RTSPServer) getViewModel().settings.getRtspSources().get(rtspNumber - 1)).setAddress(
                !StringUtils.isBlank(valueOf) && valueOf.startsWith("rtsp://") ? valueOf :
                        getString(R.string.rtsp_base)
        );

        NeighborTableHelper neighborTableHelper1 = (NeighborTableHelper) binding.rtspBinding;
        // The switch state is stored first because the branch below reads it back from the model
        // to choose the transport.
        SwitchCompat Ismohoc = (SwitchCompat) neighborTableHelper1.neighborCommand;

        ((RTSPServer) getViewModel().settings.getRtspSources().get(rtspNumber - 1)).setIsmohoc(Ismohoc.isChecked());

        if(!((RTSPServer) getViewModel().settings.getRtspSources().get(rtspNumber - 1)).getIsmohoc()){
            NeighborTableHelper neighborTableHelper2 = (NeighborTableHelper) binding.rtspBinding;
            AutoCompleteTextView et_transport = (AutoCompleteTextView) neighborTableHelper2.etTransport;
            CharSequence type = et_transport.getText();
            int num = ConnectionTypes.connectionTypes.size();
            // Stays 0 when the text matches no entry, for example an empty field. If the text
            // equals the entry at position 2, the loop stops there and stores 2. A Mohoc source
            // always gets 0.
            int transport = 0;
            for (int i = 0; i < num; i++) {
                if(kotlin.jvm.internal.Intrinsics.areEqual(type.toString(), ConnectionTypes.connectionTypes.get(i)) ){
                    transport = i;
                    break;
                }
            }
            ((RTSPServer) getViewModel().settings.getRtspSources().get(rtspNumber - 1)).setTransport(transport);
        }else{
            ((RTSPServer) getViewModel().settings.getRtspSources().get(rtspNumber - 1)).setTransport(0);
        }

        // Posted only after all three setters, so observers receive the address, flag and
        // transport already updated.
        getViewModel().rtspSourcesLive.postValue(getViewModel().settings.getRtspSources());
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Paired with removeObservers in onStop, so ViewerObserver gets list updates only while
        // the fragment is started.
        getViewModel().rtspSourcesLive.observe(this, new ViewerObserver(this, 0));
    }

    @Override
    public final void onStop() {
        super.onStop();
        getViewModel().rtspSourcesLive.removeObservers(this);
    }

    @Override
    public final void clearPending() {
        cache.clear();
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        clearPending();
    }

    @Override
    public final void onViewCreated(
            @NonNull View view, @Nullable Bundle savedInstanceState
    ) {
        super.onViewCreated(view, savedInstanceState);

        Bundle arguments = getArguments();

        if (arguments != null) {
            this.rtspNumber = arguments.getInt("rtspNumber", 1);
        }

        ((ImageView) ((SettingsBinding) binding.toolbarBinding).logo).setVisibility(View.GONE);

        ((ImageView) ((SettingsBinding) binding.toolbarBinding).iconSettings).setVisibility(View.GONE);

        ((ImageView) ((SettingsBinding) binding.toolbarBinding).iconEncoderFilter).setVisibility(View.GONE);

        ((ImageView) ((SettingsBinding) binding.toolbarBinding).iconReset).setVisibility(View.GONE);

        ((TextView) ((SettingsBinding) binding.toolbarBinding).settingsText).setText("RTSP Camera " + rtspNumber);

        ((ImageView) ((SettingsBinding) binding.toolbarBinding).iconBack)
                .setOnClickListener(new BackNavigationClickListener(this, 8));

        // onPause searches this same connectionTypes list, so the entry picked here is stored as
        // its position in it.
        dropdownAdapter = new ArrayAdapter(
                requireContext(), androidx.navigation.ui.R.layout.support_simple_spinner_dropdown_item,
                ConnectionTypes.connectionTypes
        );

        Filter filter = dropdownAdapter.getFilter();

        if (filter != null) {
            // A null constraint leaves every connection type in the adapter, so the dropdown
            // offers the full list instead of only entries matching the current text.
            filter.filter((CharSequence) null);
        }

        ((AutoCompleteTextView) ((NeighborTableHelper) binding.rtspBinding).etTransport).setAdapter(dropdownAdapter);

        ((SwitchCompat) ((NeighborTableHelper) binding.rtspBinding).neighborCommand).setEnabled(true);

        ((SwitchCompat) ((NeighborTableHelper) binding.rtspBinding).neighborCommand).setVisibility(View.INVISIBLE);

        // When w() returns true, the screen is fixed to Mohoc mode: it changes the title, disables
        // the transport and address inputs, and checks the hidden switch. The model is also set to
        // transport 0 with Ismohoc true at once. Because the switch stays checked, onPause writes
        // the same values again.
        if (androidx.customview.widget.a_2.w()) {

            ((TextView) ((SettingsBinding) binding.toolbarBinding).settingsText).setText("Mohoc Camera " + rtspNumber);

            ((AutoCompleteTextView) ((NeighborTableHelper) binding.rtspBinding).etTransport).setEnabled(false);

            ((TextInputLayout) ((NeighborTableHelper) binding.rtspBinding).flushCommand).setEnabled(false);

            ((SwitchCompat) ((NeighborTableHelper) binding.rtspBinding).neighborCommand).setChecked(true);

            ((RTSPServer) getViewModel()
                    .settings
                    .getRtspSources()
                    .get(rtspNumber - 1))
                    .setTransport(0);

            ((RTSPServer) getViewModel()
                    .settings
                    .getRtspSources()
                    .get(rtspNumber - 1))
                    .setIsmohoc(true);

            ((AutoCompleteTextView) ((NeighborTableHelper) binding.rtspBinding).bufReader).setEnabled(false);
        }
    }

    public EncoderSettingsCamerasFragment() {
        super();
        this.cache = new LinkedHashMap();
    }
}
