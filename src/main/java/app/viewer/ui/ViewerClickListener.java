/*
 * Turns clicks on the video viewer screen into actions, with the behaviour chosen by the integer
 * action code fixed at construction, so one class serves many buttons. Each branch reads or writes
 * state held on the VideoViewerFragment and its view model, such as the audio pause flag, the
 * selected profile and device indices, the stream identifiers and the navigation flags. Some
 * branches only touch the UI through icons, popup menus, dialogs and panels. Others build a JSON
 * request with Gson, wrap it in a CCSMessage and hand its bytes to the view model's ViewerClient
 * session. Actions 8 and 27 work as a pair: the first stores the dialog it shows on the fragment,
 * and the second dismisses that stored dialog.
 */
package app.viewer.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.LiveData;
import androidx.navigation.fragment.FragmentKt;

import com.google.android.material.button.MaterialButton;
import com.google.gson.Gson;
import com.serenegiant.utils.a_2;
import com.lanvira.android.combined.model.CCSMessage;
import com.lanvira.android.combined.model.MessagesConstants;
import com.lanvira.android.viewer.R;
import com.lanvira.android.viewer.model.fepuRequests.FEPURecordingRequest;
import com.lanvira.android.viewer.view.VideoViewerFragment;
import app.encoder.ui.DialogDismissListener;
import app.ui.binding.VideoViewBinding;
import app.ui.binding.ViewerBinding;
import playback.AudioPlaybackState;
import playback.ViewerClient;

import java.util.ArrayList;

import org.joda.time.DateTime;
import kotlin.jvm.internal.Intrinsics;

/**
 * Shared click handler whose behaviour is picked by action. The same fragment instance is passed
 * to every listener created here, so menus and dialogs opened from one click act on the same
 * screen.
 */
public final class ViewerClickListener implements View.OnClickListener {

    /**
     * Screen whose view model, binding and dialog slot the branches read or change. onClick
     * rejects it when it is null.
     */
    public final VideoViewerFragment fragment;
    /**
     * Selects the onClick branch. Values 0 to 27 have explicit cases; any other value, negatives
     * included, falls through to the preset-naming dialog.
     */
    public final int action;

    /**
     * Stores both values without checks, so a null fragment only fails later, when onClick runs.
     */
    public ViewerClickListener(VideoViewerFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    /**
     * Runs the branch for action once per click. The view is used only as the anchor in the
     * popup-menu branches, and branches that need capabilities return silently when there are
     * none.
     */
    @Override
    public final void onClick(View view) {
    switch (action) {
    case 0: {
        int initialState = VideoViewerFragment.INITIAL_STATE;

        // Throws before any work if the listener was built with a null fragment. Every branch
        // repeats this same check.
        Intrinsics.checkNotNullParameter(fragment, "this$0");

        AudioPlaybackState audioPlaybackState = fragment.getViewModel().audioPlayer;

        // Flips the pause flag in place on the shared audio state. With no audio player the flag
        // is left alone and the icon below falls back to unmute.
        if (audioPlaybackState != null) {
            audioPlaybackState.paused = !audioPlaybackState.paused;
        }


        ViewerBinding binding = fragment.binding;
        // binding is null once the fragment's view is gone, and this check then throws instead of
        // updating a view that no longer exists.
        Intrinsics.checkNotNull(binding);
        // Re-reads the state after the flip, so the icon shows the new value. If paused was false
        // it becomes true and ic_mute is shown; if it was true it becomes false and ic_unmute is
        // shown.
        AudioPlaybackState updatedAudioState = fragment.getViewModel().audioPlayer;
        boolean muted = updatedAudioState != null ? updatedAudioState.paused : false;

        binding.muteButton.setImageResource(muted ? R.drawable.ic_mute : R.drawable.ic_unmute);
        return;
    }
    case 1: {
        int initialState = VideoViewerFragment.INITIAL_STATE;

        Intrinsics.checkNotNullParameter(fragment, "this$0");
        // Without capabilities the click is ignored and no menu opens.
        if (fragment.getViewModel().hasCapabilities()) {
            PopupMenu popupMenu = new PopupMenu(fragment.requireContext(), view);
            ArrayList<String> profileTitles = fragment.getViewModel().getProfileTitles();
            int size = profileTitles.size();
            // Item ids are the list positions 0 to size-1, so the menu listener can map a chosen
            // item straight back to a profile index. An empty title list shows an empty menu.
            for (int index = 0; index < size; index++) {
                SpannableString spannableString = new SpannableString(profileTitles.get(index));
                Integer selectedIndex = fragment.getViewModel().profileIndex;
                // Only the currently selected profile gets the colour span, covering its whole
                // text. A null profileIndex leaves every entry plain. For example, with
                // profileIndex 1 and three titles, only the second item is coloured.
                if (selectedIndex != null && index == selectedIndex.intValue()) {
                    spannableString.setSpan(new ForegroundColorSpan(-65536), 0, spannableString.length(), 0);
                }
                popupMenu.getMenu().add(0, index, 0, spannableString);
            }
            // Mode 2 of PresetMenuClickListener handles the pick. Action 25 builds the same menu
            // but passes mode 4.
            popupMenu.setOnMenuItemClickListener(new PresetMenuClickListener(fragment, 2));
            popupMenu.show();
            return;
        }
        return;
    }
    case 2: {
        int initialState = VideoViewerFragment.INITIAL_STATE;

        Intrinsics.checkNotNullParameter(fragment, "this$0");
        // Actions 2 and 3 differ only in the flag passed to setPlaybackState: true here, false in
        // the next case.
        fragment.setPlaybackState(true);
        return;
    }
    case 3: {
        int initialState = VideoViewerFragment.INITIAL_STATE;

        Intrinsics.checkNotNullParameter(fragment, "this$0");
        fragment.setPlaybackState(false);
        return;
    }
    case 4: {
        int initialState = VideoViewerFragment.INITIAL_STATE;

        Intrinsics.checkNotNullParameter(fragment, "this$0");
        // Actions 4 and 5 both call showPresetMenu, and actions 6 and 7 both call toggleVcrPanel,
        // so several buttons give the same result.
        fragment.showPresetMenu();
        return;
    }
    case 5: {
        int initialState = VideoViewerFragment.INITIAL_STATE;

        Intrinsics.checkNotNullParameter(fragment, "this$0");
        fragment.showPresetMenu();
        return;
    }
    case 6: {
        int initialState = VideoViewerFragment.INITIAL_STATE;

        Intrinsics.checkNotNullParameter(fragment, "this$0");
        fragment.toggleVcrPanel();
        return;
    }
    case 7: {
        int initialState = VideoViewerFragment.INITIAL_STATE;

        Intrinsics.checkNotNullParameter(fragment, "this$0");
        fragment.toggleVcrPanel();
        return;
    }
    case 8: {
        int initialState = VideoViewerFragment.INITIAL_STATE;

        Intrinsics.checkNotNullParameter(fragment, "this$0");
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.requireContext());
        LayoutInflater inflater = LayoutInflater.from(fragment.requireContext());
        // Inflated with no parent, so the layout only gets its layout params once the dialog
        // places it.
        View dialogView = inflater.inflate(R.layout.dialog_datetime_setup, null, false);
        // missingId always holds the id of the view being checked. If any check in the chain below
        // fails, the exception after the chain names that exact view.
        int missingId = R.id.btn_cancel;
        // Each required view is null-checked in turn, and the first null stops the chain with
        // missingId pointing at it. The binding is built only when all eight views are present.
        MaterialButton cancelButton = (MaterialButton) a_2.M(missingId, dialogView);
        if (cancelButton != null) {
            missingId = R.id.btn_ok;
            MaterialButton okButton = (MaterialButton) a_2.M(missingId, dialogView);
            if (okButton != null) {
                missingId = R.id.date_icon;
                ImageView dateIcon = (ImageView) a_2.M(missingId, dialogView);
                if (dateIcon != null) {
                    missingId = R.id.date_tv;
                    TextView dateText = (TextView) a_2.M(missingId, dialogView);
                    if (dateText != null) {
                        missingId = R.id.start_title;
                        TextView startTitle = (TextView) a_2.M(missingId, dialogView);
                        if (startTitle != null) {
                            missingId = R.id.time_icon;
                            ImageView timeIcon = (ImageView) a_2.M(missingId, dialogView);
                            if (timeIcon != null) {
                                missingId = R.id.time_tv;
                                TextView timeText = (TextView) a_2.M(missingId, dialogView);
                                if (timeText != null) {
                                    missingId = R.id.title_tv;
                                    TextView titleText = (TextView) a_2.M(missingId, dialogView);
                                    if (titleText != null) {
                                        // The root must be a ConstraintLayout, or this cast
                                        // throws.
                                        final VideoViewBinding dialogBinding = new VideoViewBinding((ConstraintLayout) dialogView, cancelButton, okButton, dateIcon, dateText, startTitle, timeIcon, timeText, titleText);
                                        // The ok button, date icon and time icon share one
                                        // ViewerTimeClickListener class with modes 0, 1 and 2. All
                                        // of them hold the same dialogBinding, so they read and
                                        // write the same date and time fields.
                                        okButton.setOnClickListener(new ViewerTimeClickListener(fragment, dialogBinding, 0));
                                        // Cancel reuses this class with action 27, which dismisses
                                        // the dialog stored on the fragment at the end of this
                                        // branch.
                                        cancelButton.setOnClickListener(new ViewerClickListener(fragment, 27));
                                        // Pre-fills the fields with the current local time,
                                        // formatted as day.month.year and 24-hour hours:minutes.
                                        dateText.setText(new DateTime().toString("dd.MM.yyyy"));
                                        timeText.setText(new DateTime().toString("HH:mm"));
                                        dateIcon.setOnClickListener(new ViewerTimeClickListener(fragment, dialogBinding, 1));
                                        timeIcon.setOnClickListener(new ViewerTimeClickListener(fragment, dialogBinding, 2));
                                        builder.setView(dialogBinding.getRoot());
                                        AlertDialog dialog = builder.create();
                                        Intrinsics.checkNotNullExpressionValue(dialog, "builder.create()");
                                        // Stored before show, so action 27, fired by cancel, finds
                                        // a non-null dialog to dismiss.
                                        fragment.alertDialog = dialog;
                                        dialog.show();
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a required view is null. getResourceName turns the id into its
        // resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(dialogView.getResources().getResourceName(missingId)));
    }
    case 9: {
        int initialState = VideoViewerFragment.INITIAL_STATE;

        Intrinsics.checkNotNullParameter(fragment, "this$0");
        // Actions 9 and 10 differ only in the ViewerLambdaAction mode, 1 or 2, that vibrateAndFade
        // runs on the flash panel. Both are ignored without capabilities.
        if (fragment.getViewModel().hasCapabilities()) {
            ViewerBinding binding = fragment.binding;
            Intrinsics.checkNotNull(binding);
            FrameLayout flashPanel = binding.flashPanel;
            // Throws if flashPanel is null, before any effect starts.
            Intrinsics.checkNotNullExpressionValue(flashPanel, "binding.pnlFlash");
            fragment.vibrateAndFade(flashPanel, new ViewerLambdaAction(fragment, 1));
            return;
        }
        return;
    }
    case 10: {
        int initialState = VideoViewerFragment.INITIAL_STATE;

        Intrinsics.checkNotNullParameter(fragment, "this$0");
        if (fragment.getViewModel().hasCapabilities()) {
            ViewerBinding binding = fragment.binding;
            Intrinsics.checkNotNull(binding);
            FrameLayout flashPanel = binding.flashPanel;
            Intrinsics.checkNotNullExpressionValue(flashPanel, "binding.pnlFlash");
            fragment.vibrateAndFade(flashPanel, new ViewerLambdaAction(fragment, 2));
            return;
        }
        return;
    }
    case 11: {
        int initialState = VideoViewerFragment.INITIAL_STATE;

        Intrinsics.checkNotNullParameter(fragment, "this$0");

        AudioPlaybackState audioPlaybackState = fragment.getViewModel().audioPlayer;

        if (audioPlaybackState != null) {
            audioPlaybackState.paused = !audioPlaybackState.paused;
        }


        ViewerBinding binding = fragment.binding;
        Intrinsics.checkNotNull(binding);
        AudioPlaybackState updatedAudioState = fragment.getViewModel().audioPlayer;
        boolean muted = updatedAudioState != null ? updatedAudioState.paused : false;

        // Same toggle as action 0, but it updates the ivMuteHor icon instead of muteButton. Each
        // action refreshes only the icon it targets, even though both share the one pause flag.
        binding.ivMuteHor.setImageResource(muted ? R.drawable.ic_mute : R.drawable.ic_unmute);
        return;
    }
    case 12: {
        int initialState = VideoViewerFragment.INITIAL_STATE;

        Intrinsics.checkNotNullParameter(fragment, "this$0");
        ViewerViewModel viewModel = fragment.getViewModel();
        LiveData<String> playbackSpeed = viewModel.streamMode;
        String currentSpeed = playbackSpeed.getValue();
        // Does nothing while the mode is null or equals the literal "unspported" value, so no
        // command is sent for those states.
        if (currentSpeed != null && !Intrinsics.areEqual(playbackSpeed.getValue(), "unspported")) {
            String speed = playbackSpeed.getValue();
            // Speed code sent for the rewind button, chosen from the current playback mode
            int speedCode = -8;
            // Maps the current mode to the next rewind step. rwdx1 gives -2, rwdx2 gives -4, rwdx4
            // keeps the default -8, rwdx8 gives -16, rwdx16 gives -32, and rwdx32 wraps back to
            // -1. Any fast-forward, live, play or pause mode starts rewinding at -1. A mode not
            // listed here keeps -8.
            if (speed != null) {
                // The switch on hashCode is paired with an equals check in every case, so two
                // strings with the same hash never pick the wrong code. A failed equals leaves the
                // default in place.
                switch (speed.hashCode()) {
                    case -1276949753:
                        if (speed.equals("ffwdx2")) {
                            speedCode = -1;
                            break;
                        }
                        break;
                    case -1276949751:
                        if (speed.equals("ffwdx4")) {
                            speedCode = -1;
                            break;
                        }
                        break;
                    case -1276949747:
                        if (speed.equals("ffwdx8")) {
                            speedCode = -1;
                            break;
                        }
                        break;
                    case -930736656:
                        if (speed.equals("ffwdx16")) {
                            speedCode = -1;
                            break;
                        }
                        break;
                    case -930736598:
                        if (speed.equals("ffwdx32")) {
                            speedCode = -1;
                            break;
                        }
                        break;
                    case -918249090:
                        if (speed.equals("rwdx16")) {
                            speedCode = -32;
                            break;
                        }
                        break;
                    case -918249032:
                        if (speed.equals("rwdx32")) {
                            speedCode = -1;
                            break;
                        }
                        break;
                    case 3322092:
                        if (speed.equals("live")) {
                            speedCode = -1;
                            break;
                        }
                        break;
                    case 3443508:
                        if (speed.equals("play")) {
                            speedCode = -1;
                            break;
                        }
                        break;
                    case 106440182:
                        if (speed.equals("pause")) {
                            speedCode = -1;
                            break;
                        }
                        break;
                    case 108926392:
                        if (speed.equals("rwdx1")) {
                            speedCode = -2;
                            break;
                        }
                        break;
                    case 108926393:
                        if (speed.equals("rwdx2")) {
                            speedCode = -4;
                            break;
                        }
                        break;
                    case 108926395:
                        // For "rwdx4" nothing is assigned, so the -8 default is what gets sent.
                        speed.equals("rwdx4");
                        break;
                    case 108926399:
                        if (speed.equals("rwdx8")) {
                            speedCode = -16;
                            break;
                        }
                        break;
                }
            }
            if (speedCode != 0) {
                // All three identifiers must be set on the view model. A null one throws here,
                // before any command is sent.
                Integer fepuId = viewModel.fepuId;
                Intrinsics.checkNotNull(fepuId);
                int fepuIdValue = fepuId.intValue();
                Integer streamId = viewModel.streamId;
                Intrinsics.checkNotNull(streamId);
                int streamIdValue = streamId.intValue();
                Integer cameraNumber = viewModel.cameraNumber;
                Intrinsics.checkNotNull(cameraNumber);
                // Sends the device, stream and camera numbers with the chosen code. For example, a
                // stream in rwdx2 sends -4.
                viewModel.session.sendFastCommand(fepuIdValue, streamIdValue, cameraNumber.intValue(), speedCode);
                return;
            }
            return;
        }
        return;
    }
    case 13: {
        int initialState = VideoViewerFragment.INITIAL_STATE;

        Intrinsics.checkNotNullParameter(fragment, "this$0");
        ViewerViewModel viewModel = fragment.getViewModel();
        LiveData<String> playbackSpeed = viewModel.streamMode;
        String currentSpeed = playbackSpeed.getValue();
        if (currentSpeed != null && !Intrinsics.areEqual(playbackSpeed.getValue(), "unspported")) {
            String speed = playbackSpeed.getValue();
            // Speed code sent for the fast-forward button, chosen from the current playback mode
            int speedCode = 8;
            // Maps the current mode to the next forward step. ffwdx2 gives 4, ffwdx4 keeps the
            // default 8, ffwdx8 gives 16, ffwdx16 gives 32, and ffwdx32 wraps to 2. Any rewind,
            // live, play or pause mode starts fast-forward at 2. A mode not listed here keeps 8.
            if (speed != null) {
                switch (speed.hashCode()) {
                    case -1276949753:
                        if (speed.equals("ffwdx2")) {
                            speedCode = 4;
                            break;
                        }
                        break;
                    case -1276949751:
                        // For "ffwdx4" nothing is assigned, so the default 8 is sent.
                        speed.equals("ffwdx4");
                        break;
                    case -1276949747:
                        if (speed.equals("ffwdx8")) {
                            speedCode = 16;
                            break;
                        }
                        break;
                    case -930736656:
                        if (speed.equals("ffwdx16")) {
                            speedCode = 32;
                            break;
                        }
                        break;
                    case -930736598:
                        if (speed.equals("ffwdx32")) {
                            speedCode = 2;
                            break;
                        }
                        break;
                    case -918249090:
                        if (speed.equals("rwdx16")) {
                            speedCode = 2;
                            break;
                        }
                        break;
                    case -918249032:
                        if (speed.equals("rwdx32")) {
                            speedCode = 2;
                            break;
                        }
                        break;
                    case 3322092:
                        if (speed.equals("live")) {
                            speedCode = 2;
                            break;
                        }
                        break;
                    case 3443508:
                        if (speed.equals("play")) {
                            speedCode = 2;
                            break;
                        }
                        break;
                    case 106440182:
                        if (speed.equals("pause")) {
                            speedCode = 2;
                            break;
                        }
                        break;
                    case 108926392:
                        if (speed.equals("rwdx1")) {
                            speedCode = 2;
                            break;
                        }
                        break;
                    case 108926393:
                        if (speed.equals("rwdx2")) {
                            speedCode = 2;
                            break;
                        }
                        break;
                    case 108926395:
                        if (speed.equals("rwdx4")) {
                            speedCode = 2;
                            break;
                        }
                        break;
                    case 108926399:
                        if (speed.equals("rwdx8")) {
                            speedCode = 2;
                            break;
                        }
                        break;
                }
            }
            if (speedCode != 0) {
                Integer fepuId = viewModel.fepuId;
                Intrinsics.checkNotNull(fepuId);
                int fepuIdValue = fepuId.intValue();
                Integer streamId = viewModel.streamId;
                Intrinsics.checkNotNull(streamId);
                int streamIdValue = streamId.intValue();
                Integer cameraNumber = viewModel.cameraNumber;
                Intrinsics.checkNotNull(cameraNumber);
                // For example, from "play" the code sent is 2, and from ffwdx16 it is 32.
                viewModel.session.sendFastCommand(fepuIdValue, streamIdValue, cameraNumber.intValue(), speedCode);
                return;
            }
            return;
        }
        return;
    }
    case 14: {
        int initialState = VideoViewerFragment.INITIAL_STATE;

        Intrinsics.checkNotNullParameter(fragment, "this$0");
        ViewerViewModel viewModel = fragment.getViewModel();
        // Needs fepuId, streamId and cameraNumber all set. Any null throws before a request is
        // built.
        Integer fepuId = viewModel.fepuId;
        Intrinsics.checkNotNull(fepuId);
        int fepuIdValue = fepuId.intValue();
        Integer streamId = viewModel.streamId;
        Intrinsics.checkNotNull(streamId);
        int streamIdValue = streamId.intValue();
        Integer cameraNumber = viewModel.cameraNumber;
        Intrinsics.checkNotNull(cameraNumber);
        int cameraNumberValue = cameraNumber.intValue();
        ViewerClient viewerClient = viewModel.session;
        // getClass on the session throws NullPointerException when the session is null, before the
        // request is built.
        viewerClient.getClass();
        // The request carries the three identifiers and is serialised with Gson's default field
        // naming.
        FEPURecordingRequest request = new FEPURecordingRequest(fepuIdValue, streamIdValue, cameraNumberValue);
        String json = new Gson().toJson(request);
        // Builds the message from the STREAM_LIVE constant and the JSON, with the JSON's character
        // count passed as well. The message's byte form is then handed to enqueueMessage.
        CCSMessage message = new CCSMessage(androidx.customview.widget.a_2.s(MessagesConstants.Companion.getSTREAM_LIVE_Mh2AYeg()), androidx.customview.widget.a_2.p(json.length()), androidx.activity.b_2.n("defaultCharset()", json, "this as java.lang.String).getBytes(charset)"), json.length());

        viewerClient.enqueueMessage(message.toByteArray());
        return;
    }
    case 15: {
        int initialState = VideoViewerFragment.INITIAL_STATE;

        Intrinsics.checkNotNullParameter(fragment, "this$0");
        // Chooses the command from the fragment's playing flag, read once: true sends STREAM_PAUSE
        // and false sends STREAM_PLAY. The flag itself is not changed here, so repeated clicks
        // keep sending the same command until other code updates it.
        boolean playing = fragment.playing;
        ViewerViewModel viewModel = fragment.getViewModel();
        ViewerClient viewerClient = viewModel.session;
        if (playing) {
            Integer fepuId = viewModel.fepuId;
            Intrinsics.checkNotNull(fepuId);
            int fepuIdValue = fepuId.intValue();
            Integer streamId = viewModel.streamId;
            Intrinsics.checkNotNull(streamId);
            int streamIdValue = streamId.intValue();
            Integer cameraNumber = viewModel.cameraNumber;
            Intrinsics.checkNotNull(cameraNumber);
            int cameraNumberValue = cameraNumber.intValue();
            viewerClient.getClass();
            // Same request shape as action 14. Only the message constant differs between live,
            // pause and play.
            FEPURecordingRequest request = new FEPURecordingRequest(fepuIdValue, streamIdValue, cameraNumberValue);
            String json = new Gson().toJson(request);
            CCSMessage message = new CCSMessage(androidx.customview.widget.a_2.s(MessagesConstants.Companion.getSTREAM_PAUSE_Mh2AYeg()), androidx.customview.widget.a_2.p(json.length()), androidx.activity.b_2.n("defaultCharset()", json, "this as java.lang.String).getBytes(charset)"), json.length());

            viewerClient.enqueueMessage(message.toByteArray());
            return;
        }
        Integer fepuId = viewModel.fepuId;
        Intrinsics.checkNotNull(fepuId);
        int fepuIdValue = fepuId.intValue();
        Integer streamId = viewModel.streamId;
        Intrinsics.checkNotNull(streamId);
        int streamIdValue = streamId.intValue();
        Integer cameraNumber = viewModel.cameraNumber;
        Intrinsics.checkNotNull(cameraNumber);
        int cameraNumberValue = cameraNumber.intValue();
        viewerClient.getClass();
        FEPURecordingRequest request = new FEPURecordingRequest(fepuIdValue, streamIdValue, cameraNumberValue);
        String json = new Gson().toJson(request);
        CCSMessage message = new CCSMessage(androidx.customview.widget.a_2.s(MessagesConstants.Companion.getSTREAM_PLAY_Mh2AYeg()), androidx.customview.widget.a_2.p(json.length()), androidx.activity.b_2.n("defaultCharset()", json, "this as java.lang.String).getBytes(charset)"), json.length());
        viewerClient.enqueueMessage(message.toByteArray());

        return;
    }
    case 16: {
        int initialState = VideoViewerFragment.INITIAL_STATE;

        Intrinsics.checkNotNullParameter(fragment, "this$0");
        // Actions 16 and 17 open the details screen only when capabilities exist. Action 16 also
        // clears subscribeOnLoad, while 17 leaves it as it was. Both flags are set before
        // navigate, so they are already in place when the next screen starts.
        if (fragment.getViewModel().hasCapabilities()) {
            fragment.getViewModel().subscribeOnLoad = false;
            fragment.getViewModel().videoSuspended = true;
            FragmentKt.findNavController(fragment).navigate(R.id.viewer_stream_to_details);
            return;
        }
        return;
    }
    case 17: {
        int initialState = VideoViewerFragment.INITIAL_STATE;

        Intrinsics.checkNotNullParameter(fragment, "this$0");
        if (fragment.getViewModel().hasCapabilities()) {
            fragment.getViewModel().videoSuspended = true;
            FragmentKt.findNavController(fragment).navigate(R.id.viewer_stream_to_details);
            return;
        }
        return;
    }
    case 18: {
        int initialState = VideoViewerFragment.INITIAL_STATE;

        Intrinsics.checkNotNullParameter(fragment, "this$0");
        // Actions 18 and 19 open settings without the capability check. Action 18 also clears
        // subscribeOnLoad, while 19 only marks the video as suspended.
        fragment.getViewModel().subscribeOnLoad = false;
        fragment.getViewModel().videoSuspended = true;
        FragmentKt.findNavController(fragment).navigate(R.id.viewer_video_to_settings);
        return;
    }
    case 19: {
        int initialState = VideoViewerFragment.INITIAL_STATE;

        Intrinsics.checkNotNullParameter(fragment, "this$0");
        fragment.getViewModel().videoSuspended = true;
        FragmentKt.findNavController(fragment).navigate(R.id.viewer_video_to_settings);
        return;
    }
    case 20: {
        int initialState = VideoViewerFragment.INITIAL_STATE;

        Intrinsics.checkNotNullParameter(fragment, "this$0");
        if (fragment.getViewModel().hasCapabilities()) {
            // updateSurfaceState runs here and in action 21 only with capabilities, in action 22
            // only in fullscreen, and in action 26 unconditionally.
            fragment.updateSurfaceState();
            return;
        }
        return;
    }
    case 21: {
        int initialState = VideoViewerFragment.INITIAL_STATE;

        Intrinsics.checkNotNullParameter(fragment, "this$0");
        if (fragment.getViewModel().hasCapabilities()) {
            fragment.updateSurfaceState();
            return;
        }
        return;
    }
    case 22: {
        int initialState = VideoViewerFragment.INITIAL_STATE;

        Intrinsics.checkNotNullParameter(fragment, "this$0");
        // Runs only while fullscreen; otherwise the click is ignored.
        if (fragment.fullscreen) {
            fragment.updateSurfaceState();
            return;
        }
        return;
    }
    case 23: {
        int initialState = VideoViewerFragment.INITIAL_STATE;

        Intrinsics.checkNotNullParameter(fragment, "this$0");
        if (fragment.getViewModel().hasCapabilities()) {
            PopupMenu popupMenu = new PopupMenu(fragment.requireContext(), view);
            // Menu size comes from the current capabilities' device list, and item ids equal
            // device positions, so the pick maps back to a device index.
            int size = fragment.getViewModel().getCurrentCapabilities().getDevices().size();
            for (int index = 0; index < size; index++) {
                // String.valueOf turns a null title into the text "null" rather than failing.
                SpannableString spannableString = new SpannableString(String.valueOf(fragment.getViewModel().getCurrentCapabilities().getDevices().get(index).getTitle()));
                Integer selectedIndex = fragment.getViewModel().deviceIndex;
                if (selectedIndex != null && index == selectedIndex.intValue()) {
                    spannableString.setSpan(new ForegroundColorSpan(-65536), 0, spannableString.length(), 0);
                }
                popupMenu.getMenu().add(0, index, 0, spannableString);
            }
            // Mode 0 of PresetMenuClickListener handles the device pick; action 24 uses mode 1.
            popupMenu.setOnMenuItemClickListener(new PresetMenuClickListener(fragment, 0));
            popupMenu.show();
            return;
        }
        return;
    }
    case 24: {
        int initialState = VideoViewerFragment.INITIAL_STATE;

        Intrinsics.checkNotNullParameter(fragment, "this$0");
        if (fragment.getViewModel().hasCapabilities()) {
            PopupMenu popupMenu = new PopupMenu(fragment.requireContext(), view);
            int size = fragment.getViewModel().getCurrentCapabilities().getDevices().size();
            for (int index = 0; index < size; index++) {
                // For the one encoder model matched here, the bare title is shown. For every other
                // model the 1-based position is appended, so a device titled Cam at index 2 shows
                // "Cam 3".
                SpannableString spannableString = Intrinsics.areEqual(fragment.getViewModel().encoderModel, "DSJ-UNIR5A1") ? new SpannableString(String.valueOf(fragment.getViewModel().getCurrentCapabilities().getDevices().get(index).getTitle())) : new SpannableString(fragment.getViewModel().getCurrentCapabilities().getDevices().get(index).getTitle() + ' ' + (index + 1));
                Integer selectedIndex = fragment.getViewModel().deviceIndex;
                if (selectedIndex != null && index == selectedIndex.intValue()) {
                    spannableString.setSpan(new ForegroundColorSpan(-65536), 0, spannableString.length(), 0);
                }
                popupMenu.getMenu().add(0, index, 0, spannableString);
            }
            popupMenu.setOnMenuItemClickListener(new PresetMenuClickListener(fragment, 1));
            popupMenu.show();
            return;
        }
        return;
    }
    case 25: {
        int initialState = VideoViewerFragment.INITIAL_STATE;

        Intrinsics.checkNotNullParameter(fragment, "this$0");
        if (fragment.getViewModel().hasCapabilities()) {
            PopupMenu popupMenu = new PopupMenu(fragment.requireContext(), view);
            ArrayList<String> profileTitles = fragment.getViewModel().getProfileTitles();
            int size = profileTitles.size();
            for (int index = 0; index < size; index++) {
                SpannableString spannableString = new SpannableString(profileTitles.get(index));
                Integer selectedIndex = fragment.getViewModel().profileIndex;
                if (selectedIndex != null && index == selectedIndex.intValue()) {
                    spannableString.setSpan(new ForegroundColorSpan(-65536), 0, spannableString.length(), 0);
                }
                popupMenu.getMenu().add(0, index, 0, spannableString);
            }
            // Same profile menu as action 1, but its picks go to PresetMenuClickListener mode 4.
            popupMenu.setOnMenuItemClickListener(new PresetMenuClickListener(fragment, 4));
            popupMenu.show();
            return;
        }
        return;
    }
    case 26: {
        int initialState = VideoViewerFragment.INITIAL_STATE;

        Intrinsics.checkNotNullParameter(fragment, "this$0");
        fragment.updateSurfaceState();
        return;
    }
    case 27: {
        int initialState = VideoViewerFragment.INITIAL_STATE;

        Intrinsics.checkNotNullParameter(fragment, "this$0");
        // Dismisses the dialog saved by action 8. If none was ever stored, it throws an
        // uninitialized-property exception named "dialog" instead of doing nothing.
        Dialog dialog = fragment.alertDialog;
        if (dialog != null) {
            dialog.dismiss();
            return;
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("dialog");
            throw null;
        }
    }
    default: {
        int initialState = VideoViewerFragment.INITIAL_STATE;

        Intrinsics.checkNotNullParameter(fragment, "this$0");
        // Prompts for a new preset name in a plain EditText. The same EditText is passed to
        // PresetDialogClickListener mode 0, so the positive button can read the typed text, while
        // cancel uses DialogDismissListener mode 3.
        final EditText editText = new EditText(fragment.requireContext());
        new AlertDialog.Builder(fragment.requireContext()).setMessage(fragment.getString(R.string.add_new_preset)).setView(editText).setPositiveButton(fragment.getString(R.string.edit_continue), new PresetDialogClickListener(fragment, editText, 0)).setNegativeButton(R.string.cancel, new DialogDismissListener(3)).create().show();
        return;
    }
}
}
}
