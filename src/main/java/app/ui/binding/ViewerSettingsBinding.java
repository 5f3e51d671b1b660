package app.ui.binding;

import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Views of the viewer settings screen (fragment_viewer_settings), built by
 * ViewerSettingsFragment. Only the views the code reads are kept; the others are looked up there
 * just to check that the layout has them.
 */
public final class ViewerSettingsBinding {
    public final ConstraintLayout root;
    /**
     * bandwith_sw: shows or hides the bandwidth figures on the video screen.
     */
    public final SwitchCompat bandwidthSwitch;
    /**
     * etFolder: the prefix of the recordings folder.
     */
    public final EditText folderPrefixInput;
    public final TextView setFolder;
    public final TextView setStorageInner;
    public final TextView setStorageSdcard;
    public final SettingsBinding settingsToolbar;
    /**
     * tvPath: the recordings path.
     */
    public final TextView summaryView;
    /**
     * version_tv.
     */
    public final TextView versionText;

    public ViewerSettingsBinding(ConstraintLayout root, SwitchCompat bandwidthSwitch, EditText folderInput,
                                 TextView setFolder, TextView setStorageInner, TextView setStorageSdcard,
                                 SettingsBinding settingsToolbar, TextView pathText, TextView versionText) {
        this.root = root;
        this.bandwidthSwitch = bandwidthSwitch;
        this.folderPrefixInput = folderInput;
        this.setFolder = setFolder;
        this.setStorageInner = setStorageInner;
        this.setStorageSdcard = setStorageSdcard;
        this.settingsToolbar = settingsToolbar;
        this.summaryView = pathText;
        this.versionText = versionText;
    }

    public final ConstraintLayout getRoot() {
        return this.root;
    }
}
