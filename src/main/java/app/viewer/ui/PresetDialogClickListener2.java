/*
 * Handles the positive button of two preset dialogs. The constructor chosen fixes the kind: the
 * SettingsBinding one gives kind 0 for confirming a save, and the EditText one gives kind 1 for
 * confirming a rename. Both kinds go through the view model's renamePreset, reset the fragment's
 * list view by clearing its choices and reassigning its adapter, and dismiss the dialog.
 */
package app.viewer.ui;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.lanvira.android.viewer.R;
import com.lanvira.android.viewer.model.FEPUPreset;
import com.lanvira.android.viewer.view.VideoViewerFragment;

import app.ui.binding.SettingsBinding;
import kotlin.jvm.internal.Intrinsics;

public final class PresetDialogClickListener2 implements DialogInterface.OnClickListener {
    public final int kind;

    public final Object view;

    public final FEPUPreset preset;

    public final VideoViewerFragment fragment;

    public PresetDialogClickListener2(FEPUPreset preset, VideoViewerFragment fragment, SettingsBinding view) {
        // This is the save path, built by ActionClickListener.
        this.kind = 0;
        this.preset = preset;
        this.fragment = fragment;
        this.view = view;
    }

    public PresetDialogClickListener2(EditText view, FEPUPreset preset, VideoViewerFragment fragment) {
        // This is the rename path, built by PresetEditClickListener. It is handled by the default
        // branch.
        this.kind = 1;
        this.view = view;
        this.preset = preset;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (kind) {
            case 0: {
                FEPUPreset preset = (FEPUPreset) this.preset;
                VideoViewerFragment pThis = (VideoViewerFragment) fragment;
                SettingsBinding dialogPresetModifyView = (SettingsBinding) view;
                preset.getIndex();
                preset.getName();
                // The old and new names are both the current name, so saving re-applies the preset
                // under its own name at the same index.
                pThis.getViewModel().renamePreset(preset.getIndex(), preset.getName(), preset.getName());
                ListView list = pThis.listView;
                Intrinsics.checkNotNull(list);
                // Clearing choices and resetting the adapter drops the selection. listView must be
                // non-null here, or checkNotNull throws.
                list.clearChoices();
                ListView list1 = pThis.listView;
                Intrinsics.checkNotNull(list1);
                list1.setAdapter(pThis.adapter);
                // All three binding buttons become unclickable and show disabled icons, matching
                // the cleared selection above.
                ImageButton saveButton = (ImageButton) dialogPresetModifyView.iconSettings;
                saveButton.setClickable(false);
                ImageButton editButton = (ImageButton) dialogPresetModifyView.iconEncoderFilter;
                editButton.setClickable(false);
                ImageButton deleteButton = (ImageButton) dialogPresetModifyView.iconBack;
                deleteButton.setClickable(false);
                saveButton.setImageResource(R.drawable.ic_save_preset_disable);
                editButton.setImageResource(R.drawable.ic_edit_preset_disable);
                deleteButton.setImageResource(R.drawable.ic_delete_preset_disable);
                dialogInterface.dismiss();
            } break;
            default: {
                FEPUPreset preset = (FEPUPreset) this.preset;
                VideoViewerFragment pThis = (VideoViewerFragment) fragment;
                EditText editText = (EditText) view;
                // The rename happens only when the text changed. For example, preset "Gate" typed
                // as "Gate" just resets the list, while "Gate 2" calls renamePreset(index, "Gate",
                // "Gate 2") and leaves the list as it is.
                if (!Intrinsics.areEqual(editText.getText().toString(), preset.getName())) {
                    pThis.getViewModel().renamePreset(preset.getIndex(), preset.getName(), editText.getText().toString());
                } else {
                    ListView list = pThis.listView;
                    Intrinsics.checkNotNull(list);
                    list.clearChoices();
                    ListView list1 = pThis.listView;
                    Intrinsics.checkNotNull(list1);
                    list1.setAdapter(pThis.adapter);
                }
                dialogInterface.dismiss();
            } break;
        }
    }
}
