/*
 * Runs the recording settings screen. onCreateView checks that every required view is present and
 * wraps the ones it keeps in a RecordingBinding. onViewCreated fills the audio switch, archive
 * size, folder prefix, storage buttons and resolution dropdown from the view model's
 * pendingSettings and from the companion's stored resolution index. onStart registers
 * storageReceiver for media mount and eject broadcasts and observes recdirLive. onStop undoes both
 * after writing the chosen resolution index and archive size back. The binding is shared by all of
 * these methods and is non-null only between onCreateView and onDestroyView.
 */
package com.lanvira.android.encoder.view;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.c0_2;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.textfield.TextInputLayout;
import com.serenegiant.utils.a_2;
import com.lanvira.android.encoder.model.EncoderSettings;
import com.lanvira.android.viewer.R;

import app.encoder.ui.EncoderBaseFragment;
import app.encoder.ui.RecordingClickListener;
import app.encoder.ui.SettingsCheckListener;
import app.encoder.ui.ViewerObserver;
import app.ui.binding.RecordingBinding;
import app.ui.binding.SettingsBinding;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import kotlin.jvm.internal.Intrinsics;

public final class EncoderSettingsRecordingFragment extends EncoderBaseFragment {
    /**
     * Set in onViewCreated and used there only to pick the sdcard button's background.
     */
    public boolean hasExternalStorage;
    /**
     * Emptied by clearPending when the view is destroyed.
     */
    public final LinkedHashMap viewCache;
    /**
     * Set in onCreateView and nulled in onDestroyView, so it can only be read between those two
     * callbacks; each read goes through checkNotNull.
     */
    public RecordingBinding binding;
    public static final int DEFAULT_INDEX = 0;
    /**
     * The same instance is passed to registerReceiver in onStart and to unregisterReceiver in
     * onStop, which requires that both calls get the identical object.
     */
    public final c0_2 storageReceiver;
    /**
     * Rebuilt on every onViewCreated from the resolution list chosen by a_2.t(); reads throw
     * UninitializedPropertyAccessException if it was never set.
     */
    public ArrayAdapter arrayAdapter;

    public EncoderSettingsRecordingFragment() {
        super();
        this.viewCache = new LinkedHashMap();
        this.storageReceiver = new c0_2(3, this);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // attachToRoot is false because the fragment manager attaches the returned root; the
        // container only supplies layout parameters.
        View rootView = inflater.inflate(R.layout.fragment_encoder_settings_recording, container, false);
        // id always holds the view currently being checked, so the exception after the labelled
        // block can name the first one that came back null.
        int id;
        // Any break out of this block, or any null in the nested ifs, falls through to the throw
        // at the end; only a chain where every check is non-null reaches the return.
        missingView: {
            id = R.id.archive_size;
            // Views such as archive_size, boot_tv, card_content and divider_top are checked only
            // for presence and are not stored in the binding.
            if ((TextInputLayout) a_2.M(R.id.archive_size, rootView) == null) {
                break missingView;
            }

            id = R.id.audio_sw;
            SwitchCompat audioSwitch = (SwitchCompat) a_2.M(R.id.audio_sw, rootView);
            if (audioSwitch != null) {
                id = R.id.boot_tv;
                if ((TextView) a_2.M(R.id.boot_tv, rootView) == null) {
                    break missingView;
                }

                id = R.id.card_content;
                if ((CardView) a_2.M(R.id.card_content, rootView) == null) {
                    break missingView;
                }

                id = R.id.divider_top;
                if (a_2.M(R.id.divider_top, rootView) == null) {
                    break missingView;
                }

                id = R.id.et_archive_size;
                AutoCompleteTextView etArchiveSize = (AutoCompleteTextView) a_2.M(R.id.et_archive_size, rootView);
                if (etArchiveSize != null) {
                    id = R.id.etFolder;
                    EditText eTFolder = (EditText) a_2.M(R.id.etFolder, rootView);
                    if (eTFolder != null) {
                        id = R.id.et_recording_profile_resolution;
                        AutoCompleteTextView etRecordingProfileResolution = (AutoCompleteTextView) a_2.M(R.id.et_recording_profile_resolution, rootView);
                        if (etRecordingProfileResolution != null) {
                            id = R.id.rec_toolbar;
                            View toolbarView = a_2.M(R.id.rec_toolbar, rootView);
                            if (toolbarView != null) {
                                // The included toolbar gets its own SettingsBinding, later read as
                                // binding.toolbar.
                                SettingsBinding settingsBinding = SettingsBinding.bind(toolbarView);
                                id = R.id.recording_profile_resolution;
                                if ((TextInputLayout) a_2.M(R.id.recording_profile_resolution, rootView) == null) {
                                    break missingView;
                                }

                                id = R.id.setFolder;
                                TextView setFolder = (TextView) a_2.M(R.id.setFolder, rootView);
                                if (setFolder != null) {
                                    id = R.id.setStorageInner;
                                    TextView setStorageInner = (TextView) a_2.M(R.id.setStorageInner, rootView);
                                    if (setStorageInner != null) {
                                        id = R.id.setStorageOtg;
                                        if ((TextView) a_2.M(R.id.setStorageOtg, rootView) == null) {
                                            break missingView;
                                        }

                                        id = R.id.setStorageSdcard;
                                        TextView setStorageSdcard = (TextView) a_2.M(R.id.setStorageSdcard, rootView);
                                        if (setStorageSdcard != null) {
                                            id = R.id.storage_location;
                                            if ((TextView) a_2.M(R.id.storage_location, rootView) == null) {
                                                break missingView;
                                            }

                                            id = R.id.storage_path;
                                            TextView storagePath = (TextView) a_2.M(R.id.storage_path, rootView);
                                            if (storagePath != null) {
                                                id = R.id.top_tv;
                                                if ((TextView) a_2.M(R.id.top_tv, rootView) == null) {
                                                    break missingView;
                                                }

                                                id = R.id.tvPrefer;
                                                if ((TextView) a_2.M(R.id.tvPrefer, rootView) == null) {
                                                    break missingView;
                                                }

                                                // The cast holds only while the layout's root
                                                // element is a ConstraintLayout.
                                                ConstraintLayout root = (ConstraintLayout) rootView;
                                                this.binding = new RecordingBinding(root, audioSwitch, etArchiveSize, eTFolder, etRecordingProfileResolution, settingsBinding, setFolder, setStorageInner, setStorageSdcard, storagePath);
                                                Intrinsics.checkNotNullExpressionValue(root, "binding.root");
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
        }

        // getResourceName gives the full package:type/entry name, so the message identifies
        // exactly which view was missing.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onStart() {
        super.onStart();
        // A new ViewerObserver is added on every start; onStop removes this fragment's observers
        // so they don't accumulate across start and stop cycles.
        this.getViewModel().recdirLive.observe(this, new ViewerObserver(this, 1));
        Context context = this.requireActivity();
        IntentFilter filter = new IntentFilter();
        // Only these two actions are delivered; because their intents carry a file: URI, the
        // filter also needs the file data scheme to match them.
        filter.addAction("android.intent.action.MEDIA_MOUNTED");
        filter.addAction("android.intent.action.MEDIA_EJECT");
        filter.addDataScheme("file");
        context.registerReceiver(this.storageReceiver, filter);
    }

    @Override
    public final void onStop() {
        // Unregistering mirrors the registration in onStart on the same activity; unregistering a
        // receiver that isn't registered throws IllegalArgumentException.
        this.requireActivity().unregisterReceiver(this.storageReceiver);
        // Index of the selected resolution; stays at the first entry when nothing matches
        int currentQuality = DEFAULT_INDEX;
        // onViewCreated makes the same a_2.t() check, so the index stored here refers to the same
        // list the dropdown showed.
        boolean isBodyCam = androidx.customview.widget.a_2.t();
        int size;
        if (isBodyCam) {
            size = EncoderSettings.Companion.getRecordingResolutionListUI_BodyCam().size();

            // This is a linear search by exact string equality. If the field text equals the third
            // entry, index 2 is stored; any other text, such as the same text with a trailing
            // space, leaves it at 0.
            for (int index = 0; index < size; ++index) {
                String resolution = EncoderSettings.Companion.getRecordingResolutionListUI_BodyCam().get(index);
                RecordingBinding viewBinding = this.binding;
                Intrinsics.checkNotNull(viewBinding);
                if (Intrinsics.areEqual(resolution, viewBinding.resolutionEdit.getText().toString())) {
                    currentQuality = index;
                    break;
                }
            }
        } else {
            size = EncoderSettings.Companion.getRecordingResolutionListUI().size();

            for (int index = 0; index < size; ++index) {
                String resolution = EncoderSettings.Companion.getRecordingResolutionListUI().get(index);
                RecordingBinding viewBinding = this.binding;
                Intrinsics.checkNotNull(viewBinding);
                if (Intrinsics.areEqual(resolution, viewBinding.resolutionEdit.getText().toString())) {
                    currentQuality = index;
                    break;
                }
            }
        }

        // The index is stored on the companion rather than in pendingSettings, and onViewCreated
        // reads it back to preselect the dropdown.
        EncoderSettings.Companion.setCURRENT_RECORDING_RESOULTION(currentQuality);
        EncoderSettings settings = this.getViewModel().pendingSettings;
        RecordingBinding currentBinding = this.binding;
        Intrinsics.checkNotNull(currentBinding);
        // The binding is still set here because onStop runs before onDestroyView. The archive size
        // is taken from the field text on every stop when that text is a number.
        try {
            settings.setArchiveMaxsize(Float.parseFloat(currentBinding.archiveSize.getText().toString()));
        } catch (NumberFormatException e) {
            // Keep the previously stored archive size.
        }
        // Observers are removed before super.onStop, mirroring how they were added after
        // super.onStart.
        this.getViewModel().recdirLive.removeObservers(this);
        super.onStop();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // Visibility 8 is View.GONE; the reset, settings, filter and logo icons are hidden,
        // leaving the back button and the title in the toolbar.
        RecordingBinding viewBinding = this.binding;
        Intrinsics.checkNotNull(viewBinding);
        ((ImageView) viewBinding.toolbar.iconReset).setVisibility(8);
        viewBinding = this.binding;
        Intrinsics.checkNotNull(viewBinding);
        View backButton = (ImageView) viewBinding.toolbar.iconBack;
        // RecordingClickListener tags here are 0 for back, 1 for the folder button, 2 for inner
        // storage and 3 for the sdcard button.
        backButton.setOnClickListener(new RecordingClickListener(this, 0));
        viewBinding = this.binding;
        Intrinsics.checkNotNull(viewBinding);
        ((ImageView) viewBinding.toolbar.iconSettings).setVisibility(8);
        viewBinding = this.binding;
        Intrinsics.checkNotNull(viewBinding);
        ((ImageView) viewBinding.toolbar.iconEncoderFilter).setVisibility(8);
        viewBinding = this.binding;
        Intrinsics.checkNotNull(viewBinding);
        ((TextView) viewBinding.toolbar.settingsText).setText(this.getString(R.string.recordings));
        viewBinding = this.binding;
        Intrinsics.checkNotNull(viewBinding);
        ((ImageView) viewBinding.toolbar.logo).setVisibility(8);
        // With liveAudio false, recordAudio is forced false and the switch below is disabled, so
        // it shows unchecked and can't be turned on. With liveAudio true, the switch is enabled
        // and shows the stored value.
        if (!this.getViewModel().pendingSettings.getLiveAudio()) {
            this.getViewModel().pendingSettings.setRecordAudio(false);
        }

        viewBinding = this.binding;
        Intrinsics.checkNotNull(viewBinding);
        boolean liveAudio = this.getViewModel().pendingSettings.getLiveAudio();
        viewBinding.audioSwitch.setEnabled(liveAudio);
        viewBinding = this.binding;
        Intrinsics.checkNotNull(viewBinding);
        boolean recordAudio = this.getViewModel().pendingSettings.getRecordAudio();
        viewBinding.audioSwitch.setChecked(recordAudio);
        viewBinding = this.binding;
        Intrinsics.checkNotNull(viewBinding);
        // The listener is attached after setChecked, so restoring the stored value doesn't fire
        // it.
        SettingsCheckListener checkListener = new SettingsCheckListener(this, 1);
        viewBinding.audioSwitch.setOnCheckedChangeListener(checkListener);
        viewBinding = this.binding;
        Intrinsics.checkNotNull(viewBinding);
        // String.valueOf on a float always includes a decimal part, for example 2.0f shows as
        // "2.0"; onStop parses this text back with Float.parseFloat.
        String archiveMaxsize = String.valueOf(this.getViewModel().pendingSettings.getArchiveMaxsize());
        viewBinding.archiveSize.setText(archiveMaxsize);
        viewBinding = this.binding;
        Intrinsics.checkNotNull(viewBinding);
        String folderPrefix = this.getViewModel().pendingSettings.getFolderPrefix();
        viewBinding.pathInput.setText(folderPrefix);
        viewBinding = this.binding;
        Intrinsics.checkNotNull(viewBinding);
        RecordingClickListener folderListener = new RecordingClickListener(this, 1);
        viewBinding.setFolder.setOnClickListener(folderListener);
        viewBinding = this.binding;
        Intrinsics.checkNotNull(viewBinding);
        // 0 is View.VISIBLE; the sdcard button is always shown, and only its background below
        // signals whether storage is present.
        viewBinding.setStorageSdcard.setVisibility(0);
        // The first entry is the primary directory; a second entry stands for secondary storage
        // and is null while that storage is unavailable.
        File[] externalFilesDirs = this.requireContext().getExternalFilesDirs(null);
        // For example, a length-2 array whose second entry is null gives false, and a length-1
        // array also gives false.
        this.hasExternalStorage = externalFilesDirs.length > 1 && externalFilesDirs[1] != null;
        // The re-check runs only on API 30 and above, and only when a second slot exists but was
        // null. A null result or a path that doesn't exist keeps the flag false.
        if (Build.VERSION.SDK_INT >= 30 && !this.hasExternalStorage && externalFilesDirs.length > 1) {
            Context context = this.requireContext();
            Intrinsics.checkNotNullExpressionValue(context, "requireContext()");
            // Re-check using the storage path resolved from the context
            String storagePath = androidx.customview.widget.a_2.j(context);
            this.hasExternalStorage = storagePath != null && new File(storagePath).exists();
        }

        if (this.hasExternalStorage) {
            viewBinding = this.binding;
            Intrinsics.checkNotNull(viewBinding);
            View sdcardButton = viewBinding.setStorageSdcard;
            sdcardButton.setBackgroundResource(R.drawable.rounded_button);
        } else {
            viewBinding = this.binding;
            Intrinsics.checkNotNull(viewBinding);
            View sdcardButton = viewBinding.setStorageSdcard;
            sdcardButton.setBackgroundResource(R.drawable.rounded_button_gray);
        }

        viewBinding = this.binding;
        Intrinsics.checkNotNull(viewBinding);
        RecordingClickListener innerStorageListener = new RecordingClickListener(this, 2);
        viewBinding.setStorageInner.setOnClickListener(innerStorageListener);
        viewBinding = this.binding;
        Intrinsics.checkNotNull(viewBinding);
        RecordingClickListener sdcardListener = new RecordingClickListener(this, 3);
        viewBinding.setStorageSdcard.setOnClickListener(sdcardListener);
        // This is the same a_2.t() branch as in onStop, so the adapter, the stored index and the
        // text all refer to one list.
        if (androidx.customview.widget.a_2.t()) {
            this.arrayAdapter = new ArrayAdapter<>(this.requireContext(), androidx.navigation.ui.R.layout.support_simple_spinner_dropdown_item, EncoderSettings.Companion.getRecordingResolutionListUI_BodyCam());
        } else {
            this.arrayAdapter = new ArrayAdapter<>(this.requireContext(), androidx.navigation.ui.R.layout.support_simple_spinner_dropdown_item, EncoderSettings.Companion.getRecordingResolutionListUI());
        }

        viewBinding = this.binding;
        Intrinsics.checkNotNull(viewBinding);
        ArrayAdapter adapter = this.arrayAdapter;
        // throwUninitializedPropertyAccessException always throws, so the throw null after it is
        // never reached.
        if (adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("arrAd");
            throw null;
        }

        viewBinding.resolutionEdit.setAdapter(adapter);
        adapter = this.arrayAdapter;
        if (adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("arrAd");
            throw null;
        }

        // A null constraint resets the adapter's filter so the dropdown lists every resolution.
        adapter.getFilter().filter(null);
        EncoderSettings.Companion companion = EncoderSettings.Companion;
        // The index must be valid for the chosen list; otherwise resolutionList.get throws
        // IndexOutOfBoundsException.
        int currentResolution = companion.getCURRENT_RECORDING_RESOULTION();
        adapter = this.arrayAdapter;
        if (adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("arrAd");
            throw null;
        }

        adapter.getFilter().filter(null);
        ArrayList<String> resolutionList;
        if (androidx.customview.widget.a_2.t()) {
            viewBinding = this.binding;
            Intrinsics.checkNotNull(viewBinding);
            resolutionList = companion.getRecordingResolutionListUI_BodyCam();
        } else {
            viewBinding = this.binding;
            Intrinsics.checkNotNull(viewBinding);
            resolutionList = companion.getRecordingResolutionListUI();
        }

        CharSequence resolution = resolutionList.get(currentResolution);
        // setText on an AutoCompleteTextView also filters the adapter by the new text, narrowing
        // the dropdown to matching entries; the filter(null) below restores the full list.
        viewBinding.resolutionEdit.setText(resolution);
        adapter = this.arrayAdapter;
        if (adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("arrAd");
            throw null;
        }

        adapter.getFilter().filter(null);
    }

    @Override
    public final void clearPending() {
        // Only the map is cleared; pendingSettings and the companion's resolution index keep their
        // values.
        this.viewCache.clear();
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // The binding is dropped after super.onDestroyView; any later read through checkNotNull
        // throws NullPointerException.
        this.binding = null;
        this.clearPending();
    }
}
