/*
 * Handles the two buttons of the recordings setup dialog, and the constructor used fixes which
 * one. Action 0 is the OK button. It checks that a camera is selected and that the time span is
 * valid. It then either downloads one recording or, when allDevices is true, requests recordings
 * over whole days. After that it dismisses the dialog and resets the fragment's time state. Action
 * 1 is the camera selector: it builds a popup menu with "All" followed by one item per device and
 * hands the chosen item to DiagnosticMenuListener. Both actions read and write state on
 * RecordingsFragment, such as selectedIndex, lastRefreshMillis, pendingMillis and alertDialog.
 */
package app.viewer.ui;

import android.app.Dialog;
import android.text.Editable;
import android.text.SpannableString;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvira.android.combined.model.Devices;
import com.lanvira.android.viewer.R;

import kotlin.collections.CollectionsKt;
import app.ui.binding.RecordingsSetupBinding;
import text.regex.StringUtils;

import org.joda.time.DateTime;
import kotlin.jvm.internal.Intrinsics;

public final class DialogButtonClickListener implements View.OnClickListener {

    /**
     * 0 for the OK button and 1 for the camera selector. It is set by which constructor is called,
     * never passed in directly.
     */
    public final int action;
    /**
     * RecordingDialogClickListener passes its isMobileDevice flag here. In action 0 it switches
     * between a single download and a whole-day range request.
     */
    public final boolean allDevices;
    public final RecordingsSetupBinding diagView;
    public final RecordingsFragment fragment;

    @Override
    public final void onClick(View v) {
        switch (this.action) {
            case 0:
                Intrinsics.checkNotNullParameter(fragment, "fragment");
                Intrinsics.checkNotNullParameter(diagView, "$diagView");
                // A selectedIndex of -1 means no camera is chosen. That case falls through to the
                // error toast at the end of this case.
                if (fragment.selectedIndex != -1) {
                    EditText timeSpanEt = diagView.timeSpanEditText;
                    Editable text = timeSpanEt.getText();
                    Intrinsics.checkNotNullExpressionValue(text, "diagView.timeSpanEt.text");
                    // The span must be non-blank and at most 15. For example, "20" fails the check
                    // and shows the error toast, leaving the dialog open.
                    if (!StringUtils.isBlank(text) && Integer.parseInt(diagView.timeSpanEditText.getText().toString()) <= 15) {
                        if (!allDevices) {
                            ViewerViewModel viewModel = fragment.getViewModel();
                            // Single download: it starts at lastRefreshMillis and uses the HH:mm
                            // text from the time field. selectedIndex is used directly as the
                            // device position, the span is taken from the field, and the last
                            // argument is an empty string.
                            viewModel.downloadRecording(fragment.lastRefreshMillis, ((TextView) diagView.timeText).getText().toString(), fragment.selectedIndex, Integer.parseInt(diagView.timeSpanEditText.getText().toString()), "");
                            Dialog popup = fragment.alertDialog;
                            if (popup != null) {
                                popup.dismiss();
                            } else {
                                // alertDialog is stored when RecordingDialogClickListener builds
                                // the dialog. If it is unset, this throws an
                                // uninitialized-property error naming dialog.
                                Intrinsics.throwUninitializedPropertyAccessException("dialog");
                                throw null;
                            }
                        } else {
                            long endMillis = fragment.pendingMillis;
                            long startMillis = fragment.lastRefreshMillis;
                            // The end must not come before the start. For example, an end 1000 ms
                            // earlier than the start shows the error toast and returns, so no
                            // request is made and nothing is reset.
                            if (endMillis < startMillis) {
                                Toast.makeText(fragment.requireContext(), R.string.dialog_error, Toast.LENGTH_SHORT).show();
                                return;
                            } else {
                                // Both ends are widened to whole days in the default time zone.
                                // The start snaps to midnight of its day and the end moves to
                                // 23:59:59 of its own day.
                                DateTime dateTime = new DateTime(startMillis).withTimeAtStartOfDay();
                                fragment.startDate = dateTime;
                                DateTime dateTime2 = new DateTime(endMillis);
                                // Same day, at 23:59:59.
                                long endOfDayMillis = dateTime2.withTime(23, 59, 59, 0).getMillis();
                                DateTime endDate = dateTime2.withMillis(endOfDayMillis);
                                fragment.endDate = endDate;
                                ViewerViewModel viewModel2 = fragment.getViewModel();
                                int selectedIndex = fragment.selectedIndex;
                                // Index 0 is the "All" entry and sends device number 0. Any other
                                // index n maps to list position n - 1, matching the menu ids
                                // below. For example, selectedIndex 2 sends the number of the
                                // second device.
                                viewModel2.requestRecordings(selectedIndex == 0 ? 0 : ((Devices) fragment.getViewModel().getCurrentCapabilities().getDevices().get(fragment.selectedIndex - 1)).getNumber(), fragment.startDate, fragment.endDate);
                                Dialog popup2 = fragment.alertDialog;
                                if (popup2 != null) {
                                    popup2.dismiss();
                                } else {
                                    Intrinsics.throwUninitializedPropertyAccessException("dialog");
                                    throw null;
                                }
                            }
                        }
                        // This reset runs after a download or recordings request. The list is cleared,
                        // both millis become equal, and streaming is posted TRUE, which is the
                        // flag RecordingDialogClickListener checks before opening. postValue
                        // applies these values later on the main thread.
                        fragment.getViewModel().recordingsList.postValue(CollectionsKt.emptyList());
                        // Both values become today's midnight, so the next dialog starts from an
                        // empty one-day range.
                        fragment.pendingMillis = new DateTime().withTimeAtStartOfDay().getMillis();
                        fragment.lastRefreshMillis = fragment.pendingMillis;
                        fragment.getViewModel().streaming.postValue(Boolean.TRUE);
                        return;
                    }
                }
                // Reached when no camera is selected, or when the span is blank or larger than 15.
                Toast.makeText(fragment.requireContext(), R.string.dialog_error, Toast.LENGTH_SHORT).show();
                return;
            default:
                Intrinsics.checkNotNullParameter(fragment, "fragment");
                Intrinsics.checkNotNullParameter(diagView, "$diagView");
                // The menu is skipped only when the fragment reports a screen-share-only device
                // and allDevices is true. In every other case the selector opens.
                if (!fragment.hasOnlyScreenShareDevice() || !allDevices) {
                    PopupMenu popup3 = new PopupMenu(fragment.requireContext(), v);
                    // Item id 0 is "All" and device i gets id i + 1. This is the same one-step
                    // offset the OK handler undoes with selectedIndex - 1.
                    popup3.getMenu().add(0, 0, 0, "All");
                    int i4 = 0;
                    // The device count is read once into s before the loop. The s = s update does
                    // nothing.
                    for (int s = fragment.getViewModel().getCurrentCapabilities().getDevices().size(); i4 < s; s = s) {
                        SpannableString menuOption = new SpannableString(((Devices) fragment.getViewModel().getCurrentCapabilities().getDevices().get(i4)).getTitle());
                        popup3.getMenu().add(0, i4 + 1, 0, menuOption);
                        i4++;
                    }
                    popup3.setOnMenuItemClickListener(new DiagnosticMenuListener(fragment, diagView, allDevices));
                    popup3.show();
                }
        }
    }

    /**
     * Camera-selector constructor, action 1. It differs from the OK constructor only in parameter
     * order: the boolean comes before the binding.
     */
    public DialogButtonClickListener(RecordingsFragment recordingsFragment, boolean allDevices, RecordingsSetupBinding diagnosisBinding) {
        this.action = 1;
        this.fragment = recordingsFragment;
        this.allDevices = allDevices;
        this.diagView = diagnosisBinding;
    }

    /**
     * OK-button constructor, action 0.
     */
    public DialogButtonClickListener(RecordingsFragment recordingsFragment, RecordingsSetupBinding diagnosisBinding, boolean allDevices) {
        this.action = 0;
        this.fragment = recordingsFragment;
        this.diagView = diagnosisBinding;
        this.allDevices = allDevices;
    }
}
