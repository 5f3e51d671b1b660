/*
 * Routes a popup menu selection to the viewer's view model, using the menu item id as the value
 * and the action code fixed at construction to pick the branch. Codes 0 and 1 select a device,
 * while code 2 and every unlisted code select a profile. Code 3 moves the camera to a PTZ preset:
 * it records the id as lastCameraIndex and queues a presets-goto request on the session. Every
 * branch that completes returns true, so the selection is consumed.
 */
package app.viewer.ui;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.google.gson.Gson;
import com.lanvira.android.combined.model.CCSMessage;
import com.lanvira.android.combined.model.MessagesConstants;
import com.lanvira.android.viewer.model.fepuRequests.PTZPresetGotoRequest;
import com.lanvira.android.viewer.view.VideoViewerFragment;

import java.util.Objects;

import playback.ViewerClient;
import kotlin.jvm.internal.Intrinsics;

public final class PresetMenuClickListener implements PopupMenu.OnMenuItemClickListener {
    /**
     * Picks the branch in onMenuItemClick and never changes after construction.
     */
    public final int action;
    public final VideoViewerFragment fragment;

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        int initialState;
        int initialState2;
        int initialState3;
        int initialState4;
        switch (this.action) {
            case 0:
                initialState = VideoViewerFragment.INITIAL_STATE;
                Intrinsics.checkNotNullParameter(this.fragment, "this$0");
                this.fragment.getViewModel().selectDevice(item.getItemId());
                return true;
            case 1:
                initialState2 = VideoViewerFragment.INITIAL_STATE;
                Intrinsics.checkNotNullParameter(this.fragment, "this$0");
                this.fragment.getViewModel().selectDevice(item.getItemId());
                return true;
            case 2:
                initialState3 = VideoViewerFragment.INITIAL_STATE;
                Intrinsics.checkNotNullParameter(this.fragment, "this$0");
                this.fragment.getViewModel().selectProfile(item.getItemId());
                return true;
            case 3:
                initialState4 = VideoViewerFragment.INITIAL_STATE;
                Intrinsics.checkNotNullParameter(this.fragment, "this$0");
                ViewerViewModel viewModel = this.fragment.getViewModel();
                int itemId = item.getItemId();
                // Stored before the request is built, so the preset dialog highlights this preset
                // even if a check below throws.
                viewModel.lastCameraIndex = itemId;
                Integer fepuId = viewModel.fepuId;
                // fepuId and streamId must already be set. Intrinsics.checkNotNull throws
                // otherwise, before anything is queued.
                Intrinsics.checkNotNull(fepuId);
                int intValue = fepuId.intValue();
                Integer streamId = viewModel.streamId;
                Intrinsics.checkNotNull(streamId);
                int intValue2 = streamId.intValue();
                ViewerClient viewerClient = viewModel.session;
                // A null session throws a NullPointerException here, after lastCameraIndex has
                // already changed.
                Objects.requireNonNull(viewerClient);
                Gson gson = new Gson();
                // Gson serializes the fepu id, the stream id and the menu item id into the
                // request's JSON.
                String json = gson.toJson(new PTZPresetGotoRequest(intValue, intValue2, itemId));
                // The message is built from the PTZ presets-goto constant, the JSON length, the
                // JSON bytes and the length again. Its byte array form is what gets queued.
                viewerClient.enqueueMessage(new CCSMessage(
                        androidx.customview.widget.a_2.s(MessagesConstants.Companion.getPTZ_PRESETS_GOTO_Mh2AYeg()),
                        androidx.customview.widget.a_2.p(json.length()),
                        androidx.activity.b_2.n("defaultCharset()", json, "this as java.lang.String).getBytes(charset)"),
                        json.length()).toByteArray());
                return true;
            default:
                initialState4 = VideoViewerFragment.INITIAL_STATE;
                Intrinsics.checkNotNullParameter(this.fragment, "this$0");
                this.fragment.getViewModel().selectProfile(item.getItemId());
                return true;
        }
    }

    public PresetMenuClickListener(VideoViewerFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }
}
