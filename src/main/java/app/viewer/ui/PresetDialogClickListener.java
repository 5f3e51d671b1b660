/*
 * Handles the positive buttons of the viewer's preset dialogs, with kind choosing the action and
 * the type of the stored object. Save and delete both build a PTZPresetModifyMessage from the view
 * model's unit and stream ids. They serialise it to JSON with Gson and enqueue it, framed with its
 * byte length, on the view model's client session. The third action resets the Home preset through
 * the view model and disables the preset edit buttons locally. Every branch dismisses the dialog
 * last.
 */
package app.viewer.ui;

import android.content.DialogInterface;

import java.nio.charset.Charset;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.google.gson.Gson;
import com.lanvira.android.combined.model.CCSMessage;
import com.lanvira.android.combined.model.MessagesConstants;
import com.lanvira.android.viewer.R;
import com.lanvira.android.viewer.model.FEPUPreset;
import com.lanvira.android.viewer.model.fepuRequests.PTZPresetModifyMessage;
import com.lanvira.android.viewer.view.VideoViewerFragment;

import app.ui.binding.SettingsBinding;
import playback.ViewerClient;
import kotlin.jvm.internal.Intrinsics;

/*
 * The PresetDialogClickListener object is the listener for the clicks on the
 * viewer preset dialogs: saving a new preset, deleting a preset and restoring
 * the home preset
 */
public final class PresetDialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final VideoViewerFragment fragment;
    /**
     * Holds an EditText for kind 0, a FEPUPreset for kind 1 and a SettingsBinding otherwise; a
     * mismatched pairing fails with ClassCastException in onClick.
     */
    public final Object object;

    public PresetDialogClickListener(VideoViewerFragment videoViewerFragment, Object obj, int i) {
        kind = i;
        this.fragment = videoViewerFragment;
        this.object = obj;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, final int index) {
        switch (kind) {
            case 0: {
                EditText editText = (EditText) object;
                int i = VideoViewerFragment.INITIAL_STATE;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                Intrinsics.checkNotNullParameter(editText, "$editText");
                ViewerViewModel viewModel = fragment.getViewModel();
                // The name is read when the button is clicked, not when the dialog was built, so
                // edits made up to the click are sent.
                String newPresetName = editText.getText().toString();
                Intrinsics.checkNotNullParameter(newPresetName, "newPresetName");
                Integer unitId = viewModel.fepuId;
                // fepuId and streamId must be set before this dialog opens.
                Intrinsics.checkNotNull(unitId);
                int unitIdValue = unitId;
                Integer channelId = viewModel.streamId;
                Intrinsics.checkNotNull(channelId);
                int channelIdValue = channelId;
                ViewerClient client = viewModel.session;
                // A new preset carries no index and an empty old name, with the typed text as the
                // new name.
                PTZPresetModifyMessage message = new PTZPresetModifyMessage(unitIdValue, channelIdValue, null, "", newPresetName);
                String json = new Gson().toJson(message);
                // The length counts encoded bytes, not characters, and matches the bytes produced
                // from the same JSON below: under UTF-8 an accented letter counts as two bytes.
                int jsonByteLength = json.getBytes(Charset.defaultCharset()).length;
                // The same byte length is passed twice, once through a_2.p and once as the last
                // argument; both come from the one JSON string, so they agree with the encoded
                // payload.
                client.enqueueMessage(new CCSMessage(androidx.customview.widget.a_2.s(MessagesConstants.Companion.getPTZ_PRESETS_Modify_Mh2AYeg()),
                        androidx.customview.widget.a_2.p(jsonByteLength),
                        androidx.activity.b_2.n("defaultCharset()", json,
                        "this as java.lang.String).getBytes(charset)"), jsonByteLength).toByteArray());
                // Dismissal comes only after the message is queued; a failed null check above
                // throws before this line and leaves the dialog open.
                dialogInterface.dismiss();
                break;
            }
            case 1: {
                FEPUPreset fEPUPreset = (FEPUPreset) object;
                int i2 = VideoViewerFragment.INITIAL_STATE;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                ViewerViewModel viewModel = fragment.getViewModel();
                int presetIndex = fEPUPreset.getIndex();
                String deletePresetName = fEPUPreset.getName();
                Intrinsics.checkNotNullParameter(deletePresetName, "deletePresetName");
                Integer unitId = viewModel.fepuId;
                Intrinsics.checkNotNull(unitId);
                int unitIdValue = unitId;
                Integer channelId = viewModel.streamId;
                Intrinsics.checkNotNull(channelId);
                int channelIdValue = channelId;
                ViewerClient client = viewModel.session;
                // Deletion reverses the save layout: it sends the preset's index and current name
                // and leaves the new name null.
                PTZPresetModifyMessage message = new PTZPresetModifyMessage(unitIdValue, channelIdValue,
                        Integer.valueOf(presetIndex), deletePresetName, null);
                String json = new Gson().toJson(message);
                int jsonByteLength = json.getBytes(Charset.defaultCharset()).length;
                client.enqueueMessage(new CCSMessage(androidx.customview.widget.a_2.s(MessagesConstants.Companion.getPTZ_PRESETS_Delete_Mh2AYeg()),
                        androidx.customview.widget.a_2.p(jsonByteLength),
                        androidx.activity.b_2.n("defaultCharset()", json,
                        "this as java.lang.String).getBytes(charset)"), jsonByteLength).toByteArray());
                dialogInterface.dismiss();
                break;
            }
            default:
                SettingsBinding dialogPresetModifyView = (SettingsBinding) object;
                int i3 = VideoViewerFragment.INITIAL_STATE;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                Intrinsics.checkNotNullParameter(dialogPresetModifyView, "$dialogPresetModifyView");
                fragment.getViewModel().renamePreset(0, "Home", "Home");
                AbsListView absListView = fragment.listView;
                Intrinsics.checkNotNull(absListView);
                // Clearing the choices and then setting the same adapter again drops any checked
                // row and redraws the list from the adapter.
                absListView.clearChoices();
                ListView listView = fragment.listView;
                Intrinsics.checkNotNull(listView);
                listView.setAdapter(fragment.adapter);
                ImageButton imageButton = (ImageButton) dialogPresetModifyView.iconSettings;
                // The three buttons are made unclickable before their icons change to the disabled
                // drawables. iconSettings gets the save icon, iconEncoderFilter the edit icon and
                // iconBack the delete icon.
                imageButton.setClickable(false);
                ImageButton imageButton2 = (ImageButton) dialogPresetModifyView.iconEncoderFilter;
                imageButton2.setClickable(false);
                ImageButton imageButton3 = (ImageButton) dialogPresetModifyView.iconBack;
                imageButton3.setClickable(false);
                imageButton.setImageResource(R.drawable.ic_save_preset_disable);
                imageButton2.setImageResource(R.drawable.ic_edit_preset_disable);
                imageButton3.setImageResource(R.drawable.ic_delete_preset_disable);
                dialogInterface.dismiss();
                break;
        }
    }
}
