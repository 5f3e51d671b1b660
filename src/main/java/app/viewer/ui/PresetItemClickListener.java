/*
 * Reacts to a pick in the preset list by setting which of the dialog's three image buttons (save,
 * edit, delete) are clickable, their icons and their click handlers. Position 0 allows only
 * saving, through a ClickActionListener. Any later position looks up the preset one slot earlier
 * in the view model's presetList. If that preset is found, all three buttons are enabled, with an
 * ActionClickListener for save and a PresetEditClickListener with selector 0 for edit and 1 for
 * delete.
 */
package app.viewer.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;

import app.encoder.ui.ClickActionListener;
import app.ui.binding.SettingsBinding;

import com.lanvira.android.viewer.R;
import com.lanvira.android.viewer.model.FEPUPreset;
import com.lanvira.android.viewer.view.VideoViewerFragment;

import java.util.List;
import kotlin.jvm.internal.Intrinsics;

public final class PresetItemClickListener implements AdapterView.OnItemClickListener {
    public final SettingsBinding dialogView;
    public final VideoViewerFragment fragment;

    public PresetItemClickListener(SettingsBinding settingsBinding, VideoViewerFragment videoViewerFragment) {
        this.dialogView = settingsBinding;
        this.fragment = videoViewerFragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        int initialState = VideoViewerFragment.INITIAL_STATE;
        SettingsBinding settingsBinding = this.dialogView;
        Intrinsics.checkNotNullParameter(settingsBinding, "$dialogPresetModifyView");
        VideoViewerFragment videoViewerFragment = this.fragment;
        Intrinsics.checkNotNullParameter(videoViewerFragment, "this$0");
        // The binding fields are reused as the three buttons, so these casts depend on the dialog
        // layout putting ImageButtons there.
        ImageButton editButton = (ImageButton) settingsBinding.iconEncoderFilter;
        ImageButton saveButton = (ImageButton) settingsBinding.iconSettings;
        ImageButton deleteButton = (ImageButton) settingsBinding.iconBack;
        // Position 0 is the entry for a new preset; the rest map to existing presets
        if (i == 0) {
            saveButton.setClickable(true);
            editButton.setClickable(false);
            deleteButton.setClickable(false);
            // Each icon is the enable or disable drawable that matches the clickable flag set just
            // above.
            saveButton.setImageResource(R.drawable.ic_save_preset_enable);
            editButton.setImageResource(R.drawable.ic_edit_preset_disable);
            deleteButton.setImageResource(R.drawable.ic_delete_preset_disable);
            // Only save gets a new listener; edit and delete keep any listener from an earlier
            // pick but are marked not clickable.
            saveButton.setOnClickListener(new ClickActionListener(1, videoViewerFragment, settingsBinding));
            return;
        }
        List list = (List) videoViewerFragment.getViewModel().presetList.getValue();
        FEPUPreset preset = null;
        if (list != null) {
            // Offset by one for the new-preset entry: position 3 reads presetList index 2, and a
            // position past the list end throws IndexOutOfBoundsException.
            preset = (FEPUPreset) list.get(i - 1);
        }
        // A null preset list leaves the buttons exactly as the previous pick set them.
        if (preset != null) {
            saveButton.setClickable(true);
            editButton.setClickable(true);
            deleteButton.setClickable(true);
            saveButton.setImageResource(R.drawable.ic_save_preset_enable);
            editButton.setImageResource(R.drawable.ic_edit_preset_enable);
            deleteButton.setImageResource(R.drawable.ic_delete_preset_enable);
            saveButton.setOnClickListener(new ActionClickListener(videoViewerFragment, preset, settingsBinding, 0));
            editButton.setOnClickListener(new PresetEditClickListener(videoViewerFragment, preset, 0));
            deleteButton.setOnClickListener(new PresetEditClickListener(videoViewerFragment, preset, 1));
        }
    }
}
