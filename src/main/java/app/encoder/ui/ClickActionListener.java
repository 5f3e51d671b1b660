/*
 * Handles taps for three unrelated screens, choosing behaviour from the mode number and two
 * context objects whose types depend on that mode. Mode 0 reads an address from a view-holder's
 * footer field and points the encoder's first RTSP source at it. Mode 1 asks the viewer fragment
 * for confirmation before a preset is saved. Any other mode stores the external SD card as the
 * storage location when a shared flag says a card was found. Callers must pair each mode with the
 * matching target and host types, because each branch casts them without checking.
 */
package app.encoder.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import app.ui.binding.SettingsBinding;
import app.ui.binding.ViewHolderBinding;
import app.ui.binding.ViewerSettingsBinding;
import app.camera.CameraId;
import kotlin.jvm.internal.Ref;
import text.regex.StringUtils;
import app.viewer.ui.PresetDialogClickListener;
import app.viewer.ui.ViewerViewModel;

import com.lanvira.android.encoder.model.RTSPServer;
import com.lanvira.android.encoder.view.EncoderVideoRecordFragment;
import com.lanvira.android.viewer.R;
import com.lanvira.android.viewer.view.VideoViewerFragment;
import com.lanvira.android.viewer.view.ViewerSettingsFragment;
import kotlin.jvm.internal.Intrinsics;

public final class ClickActionListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick: 0 and 1 are handled explicitly, and every other value falls
     * to the storage branch.
     */
    public final int mode;
    public final Object target;
    public final Object host;

    public ClickActionListener(int mode, Object target, Object host) {
        this.mode = mode;
        this.target = target;
        this.host = host;
    }

    @Override
    public final void onClick(View view) {
        int mode = this.mode;
        Object host = this.host;
        Object target = this.target;
        switch (mode) {
            case 0: {
                ViewHolderBinding viewHolderBinding = (ViewHolderBinding) target;
                EncoderVideoRecordFragment fragment = (EncoderVideoRecordFragment) host;
                EditText editText = (EditText) viewHolderBinding.footerView;
                if (!StringUtils.isBlank(editText.getText().toString())) {
                    ((RTSPServer) fragment.getViewModel().settings.getRtspSources().get(0)).setIsmohoc(true);
                    ((RTSPServer) fragment.getViewModel().settings.getRtspSources().get(0)).setAddress("rtsp://" + ((Object) editText.getText()) + "/live");
                    // The camera is switched before saving, so the save runs after the address and
                    // flag changes above.
                    fragment.getViewModel().switchCamera(CameraId.RTSPCamera1);
                    fragment.getViewModel().saveSettings(false);
                    // The dialog is dismissed only when the fragment currently holds one;
                    // otherwise the click ends with no further UI change.
                    Dialog dialog = fragment.dialog;
                    if (dialog != null) {
                        dialog.dismiss();
                        return;
                    }
                    return;
                }
                Toast.makeText(fragment.requireContext(), fragment.getString(R.string.mohoc_choose), 0).show();
                return;
            }
            case 1: {
                VideoViewerFragment videoViewerFragment = (VideoViewerFragment) target;
                SettingsBinding settingsBinding = (SettingsBinding) host;
                // Nothing is saved here: the positive button hands the fragment and settings
                // binding to a PresetDialogClickListener in its mode 2, and cancel uses a
                // DialogDismissListener in mode 7.
                new AlertDialog.Builder(videoViewerFragment.requireContext()).setMessage(videoViewerFragment.getString(R.string.save_preset)).setPositiveButton(videoViewerFragment.getString(R.string.edit_continue), new PresetDialogClickListener(videoViewerFragment, settingsBinding, 2)).setNegativeButton(R.string.cancel, new DialogDismissListener(7)).create().show();
                return;
            }
            default: {
                Ref.BooleanRef sdcardState = (Ref.BooleanRef) target;
                ViewerSettingsFragment viewerSettingsFragment = (ViewerSettingsFragment) host;
                // The flag is read at click time, so a change its owner made to the shared
                // reference after this listener was built is seen here.
                if (sdcardState.element) {
                    viewerSettingsFragment.getViewModel().profile.setStorageLocation("ExternalSDCard");
                    ViewerViewModel viewerViewModel = viewerSettingsFragment.getViewModel();
                    ViewerSettingsBinding binding = viewerSettingsFragment.binding;
                    // checkNotNull throws if the fragment's binding is null, so a click with no
                    // binding fails here instead of saving a prefix.
                    Intrinsics.checkNotNull(binding);
                    viewerViewModel.setFolderPrefix(binding.folderPrefixInput.getText().toString());
                    return;
                }
                // With no card found, the location and prefix are left unchanged and only a short
                // toast is shown.
                Toast.makeText(viewerSettingsFragment.getContext(), viewerSettingsFragment.getString(R.string.storage_sdcard_not_found), 0).show();
                return;
            }
        }
    }
}
