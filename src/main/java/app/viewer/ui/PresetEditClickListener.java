/*
 * Handles a click on a preset's edit or delete control. Kind 0 opens a dialog with a text field
 * for renaming the preset, and any other kind opens a delete confirmation. Each positive button
 * passes the fragment and preset to a dialog listener, and cancel goes to DialogDismissListener.
 */
package app.viewer.ui;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.lanvira.android.viewer.R;
import com.lanvira.android.viewer.model.FEPUPreset;
import com.lanvira.android.viewer.view.VideoViewerFragment;

import app.encoder.ui.DialogDismissListener;

public final class PresetEditClickListener implements View.OnClickListener {
    public final int kind;

    public final VideoViewerFragment fragment;

    public final FEPUPreset preset;

    public PresetEditClickListener(VideoViewerFragment fragment, FEPUPreset preset, int kind) {
        this.kind = kind;
        this.fragment = fragment;
        this.preset = preset;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                VideoViewerFragment pThis = (VideoViewerFragment) fragment;
                FEPUPreset preset = (FEPUPreset) this.preset;
                // The field starts empty. Confirming without typing therefore passes an empty
                // name, which differs from any non-empty current name and triggers a rename.
                EditText text = new EditText(pThis.requireContext());
                new AlertDialog.Builder(pThis.requireContext())
                        .setMessage(pThis.getString(R.string.change_the_name_of_this_preset)).setView(text)
                        .setPositiveButton(pThis.getString(R.string.edit_continue), new PresetDialogClickListener2(text, preset, pThis))
                        .setNegativeButton(R.string.cancel, new DialogDismissListener(6)).create().show();
            } break;
            default: {
                VideoViewerFragment pThis = (VideoViewerFragment) fragment;
                FEPUPreset preset = (FEPUPreset) this.preset;
                // Deletion is handled by PresetDialogClickListener with kind 1.
                new AlertDialog.Builder(pThis.requireContext()).setMessage(pThis.getString(R.string.delete_preset))
                        .setPositiveButton(pThis.getString(R.string.edit_continue), new PresetDialogClickListener(pThis, preset, 1))
                        .setNegativeButton(R.string.cancel, new DialogDismissListener(5)).create().show();
            } break;
        }
    }
}
