/*
 * Holds the views of the recording settings screen in final fields set once by the constructor.
 * getRoot returns the layout root. The audio switch, the archive size and resolution drop-downs,
 * the folder field, the storage labels and the nested toolbar binding are read from the public
 * fields.
 */
package app.ui.binding;

import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Views of the encoder recording settings (fragment_encoder_settings_recording).
 * EncoderSettingsRecordingFragment looks the views up itself; archiveSize is the text field
 * et_archive_size, pathInput the folder prefix field etFolder and recordingDirField the
 * storage_path label.
 */
public final class RecordingBinding {
    public final ConstraintLayout root;
    public final SwitchCompat audioSwitch;
    public final AutoCompleteTextView archiveSize;
    public final EditText pathInput;
    public final AutoCompleteTextView resolutionEdit;
    public final SettingsBinding toolbar;
    public final TextView setFolder;
    public final TextView setStorageInner;
    public final TextView setStorageSdcard;
    public final TextView recordingDirField;

    /**
     * Ten parameters in field order; archiveSize and resolutionEdit share a type, as do the four
     * TextViews from setFolder to recordingDirField, so a swap among them still compiles and binds
     * the wrong view.
     */
    public RecordingBinding(ConstraintLayout root, SwitchCompat audioSwitch, AutoCompleteTextView archiveSize, EditText pathInput, AutoCompleteTextView resolutionEdit, SettingsBinding toolbar, TextView setFolder, TextView setStorageInner, TextView setStorageSdcard, TextView recordingDirField) {
        this.root = root;
        this.audioSwitch = audioSwitch;
        this.archiveSize = archiveSize;
        this.pathInput = pathInput;
        this.resolutionEdit = resolutionEdit;
        this.toolbar = toolbar;
        this.setFolder = setFolder;
        this.setStorageInner = setStorageInner;
        this.setStorageSdcard = setStorageSdcard;
        this.recordingDirField = recordingDirField;
    }

    public final ConstraintLayout getRoot() {
        return this.root;
    }
}
