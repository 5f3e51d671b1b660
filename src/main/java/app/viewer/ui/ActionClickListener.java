/*
 * Handles a click in one of two ways: kind 0 asks the user to confirm saving a preset and passes
 * the confirmation to PresetDialogClickListener2, and any other kind opens a recording with an
 * external video player, falling back to the in-app player when that fails. The owner and both
 * arguments are stored once at construction and read again on each click.
 */
package app.viewer.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.navigation.fragment.FragmentKt;

import com.lanvira.android.viewer.R;
import com.lanvira.android.viewer.model.FEPUPreset;
import com.lanvira.android.viewer.view.VideoViewerFragment;
import com.lanvira.android.viewer.view.ViewerStreamDetailsFragment;

import app.encoder.ui.DialogDismissListener;
import kotlin.jvm.internal.Ref;
import app.ui.binding.SettingsBinding;

/**
 * A single click listener shared by two screens; kind selects the case. In kind 0, owner must be a
 * VideoViewerFragment, with a FEPUPreset and a SettingsBinding as the two arguments. In any other
 * kind, owner must be a ViewerStreamDetailsFragment, with a String and a Ref.ObjectRef. Any other
 * types cause a ClassCastException.
 */
public final class ActionClickListener implements View.OnClickListener {
    public final int kind;

    public final BaseViewerFragment owner;

    public final Object firstArg;

    public final Object secondArg;

    public ActionClickListener(BaseViewerFragment owner, Object firstArg, Object secondArg, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                VideoViewerFragment pThis = (VideoViewerFragment) owner;
                FEPUPreset preset = (FEPUPreset) firstArg;
                SettingsBinding dialogPresetModifyView = (SettingsBinding) secondArg;
                // The positive button passes the same preset, fragment and binding on, and the
                // negative button is handled by DialogDismissListener.
                new AlertDialog.Builder(pThis.requireContext())
                        .setMessage(pThis.getString(R.string.save_preset))
                        .setPositiveButton(pThis.getString(R.string.edit_continue), new PresetDialogClickListener2(preset, pThis, dialogPresetModifyView))
                        .setNegativeButton(R.string.cancel, new DialogDismissListener(4)).create().show();
            } break;
            default: {
                ViewerStreamDetailsFragment pThis = (ViewerStreamDetailsFragment) owner;
                String fepu = (String) firstArg;
                Ref.ObjectRef destinationFileName = (Ref.ObjectRef) secondArg;
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                // The path is the recording directory, the fepu string and the file name joined by
                // slashes; for example "/rec", "cam1" and "a.mp4" give "/rec/cam1/a.mp4". The name
                // is read from destinationFileName.element at click time, so later changes to the
                // ref are picked up.
                intent.setDataAndType(Uri.parse(pThis.getViewModel().profile.getRecDir() + "/" + fepu + "/" + (String) destinationFileName.element),
                        "video/mp4");
                // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK.
                intent.setFlags(268435456);
                try {
                    // The catch takes any Exception, including ActivityNotFoundException when no
                    // app handles a VIEW intent for video/mp4.
                    pThis.requireActivity().startActivity(intent);
                } catch (Exception e) {
                    // The duration 0 is Toast.LENGTH_SHORT.
                    Toast.makeText(pThis.getContext(), pThis.getString(R.string.no_suitable_player_found), 0).show();
                    // Without one the recording plays in the app's own player.
                    Bundle player = new Bundle();
                    // This is the same path string as the intent, passed under the key "videoLink"
                    // to the ViewerMediaPlayer destination.
                    player.putString("videoLink", pThis.getViewModel().profile.getRecDir() + "/" + fepu + "/" + (String) destinationFileName.element);
                    FragmentKt.findNavController(pThis).navigate(R.id.ViewerMediaPlayer, player);
                }
            } break;
        }
    }
}
