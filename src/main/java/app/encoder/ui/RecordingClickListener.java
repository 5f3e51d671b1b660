/*
 * Handles the buttons of the recording settings screen: index 0 pops the back stack, 1 applies the
 * typed folder path, 2 picks internal storage and any other value picks the external SD card,
 * showing a toast instead when the fragment reports none. Choices 1 to 3 pass the path field's
 * text to applyFolderPrefix.
 */
package app.encoder.ui;

import android.view.View;
import android.widget.Toast;

import androidx.navigation.fragment.FragmentKt;

import com.lanvira.android.encoder.view.EncoderSettingsRecordingFragment;
import com.lanvira.android.viewer.R;

import text.regex.StringUtils;

/**
 * Click handler for the recording settings screen; {@code index} selects the button.
 */
public final class RecordingClickListener implements View.OnClickListener {
    public final int index;

    public final EncoderSettingsRecordingFragment fragment;

    @Override
    public final void onClick(View it) {
        switch (index) {
            case 0: {
                FragmentKt.findNavController(fragment).popBackStack();
                return;
            }
            case 1: {
                // Blank or whitespace-only text is ignored here, while case 2 and the default pass
                // the path text even when it is blank.
                if (!StringUtils.isBlank(fragment.binding.pathInput.getText().toString())) {
                    fragment.getViewModel().applyFolderPrefix(fragment.binding.pathInput.getText().toString());
                }
                return;
            }
            case 2: {
                fragment.getViewModel().settings.setStorageLocation("Internal");
                fragment.getViewModel().applyFolderPrefix(fragment.binding.pathInput.getText().toString());
                return;
            }
            default: {
                // When hasExternalStorage is false, the storage location stays unchanged and only
                // a short toast is shown.
                if (fragment.hasExternalStorage) {
                    fragment.getViewModel().settings.setStorageLocation("ExternalSDCard");
                    fragment.getViewModel().applyFolderPrefix(fragment.binding.pathInput.getText().toString());
                } else {
                    Toast.makeText(fragment.getContext(), fragment.getString(R.string.storage_sdcard_not_found), Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }

    public RecordingClickListener(EncoderSettingsRecordingFragment encoderSettingsRecordingFragment, int n) {
        this.index = n;
        this.fragment = encoderSettingsRecordingFragment;
    }
}
