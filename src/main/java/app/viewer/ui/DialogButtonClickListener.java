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

/**
 * Action 1 comes from the (fragment, flag, binding) constructor and shows the device menu. Action
 * 0 comes from the other constructor; it validates the form and then starts a download or a
 * recordings request.
 */
public final class DialogButtonClickListener implements View.OnClickListener {

    public final int action;
    public final boolean allDevices;
    public final RecordingsSetupBinding diagView;
    public final RecordingsFragment fragment;

    @Override
    public final void onClick(View v) {
        switch (this.action) {
            case 0:
                RecordingsFragment this$0 = this.fragment;
                boolean z = this.allDevices;
                RecordingsSetupBinding diagView = this.diagView;
                int i = RecordingsFragment.NO_SELECTION;
                com.serenegiant.utils.a_2.t(this$0, "this$0");
                com.serenegiant.utils.a_2.t(diagView, "$diagView");
                // selectedIndex -1 means nothing is chosen. That case, a blank span, or a span
                // over 15 ends in the error toast. Any number up to 15 passes, including 0 and
                // negatives, and a non-numeric span throws. The span check runs in both modes.
                if (this$0.selectedIndex != -1) {
                    EditText timeSpanEt = diagView.timeSpanEditText;
                    Editable text = timeSpanEt.getText();
                    com.serenegiant.utils.a_2.s(text, "diagView.timeSpanEt.text");
                    if (!StringUtils.isBlank(text) && Integer.parseInt(diagView.timeSpanEditText.getText().toString()) <= 15) {
                        if (!z) {
                            ViewerViewModel viewModel = this$0.getViewModel();
                            viewModel.downloadRecording(this$0.lastRefreshMillis, ((TextView) diagView.timeText).getText().toString(), this$0.selectedIndex, Integer.parseInt(diagView.timeSpanEditText.getText().toString()), "");
                            Dialog popup = this$0.alertDialog;
                            if (popup != null) {
                                popup.dismiss();
                            } else {
                                com.serenegiant.utils.a_2.Q0("dialog");
                                throw null;
                            }
                        } else {
                            // pendingMillis is the end of the range and lastRefreshMillis the
                            // start. An end before the start shows the toast and keeps the dialog
                            // open.
                            long j = this$0.pendingMillis;
                            long j2 = this$0.lastRefreshMillis;
                            if (j < j2) {
                                Toast.makeText(this$0.requireContext(), R.string.dialog_error, Toast.LENGTH_SHORT).show();
                                return;
                            } else {
                                DateTime dateTime = new DateTime(j2).withTimeAtStartOfDay();
                                this$0.startDate = dateTime;
                                DateTime dateTime2 = new DateTime(j);
                                // Same day, at 23:59:59.
                                long endOfDayMillis = dateTime2.withTime(23, 59, 59, 0).getMillis();
                                DateTime endDate = dateTime2.withMillis(endOfDayMillis);
                                this$0.endDate = endDate;
                                ViewerViewModel viewModel2 = this$0.getViewModel();
                                int i2 = this$0.selectedIndex;
                                // selectedIndex 0 ("All") sends device number 0. Any other value
                                // reads device selectedIndex - 1, undoing the +1 offset.
                                viewModel2.requestRecordings(i2 == 0 ? 0 : ((Devices) this$0.getViewModel().getCurrentCapabilities().getDevices().get(this$0.selectedIndex - 1)).getNumber(), this$0.startDate, this$0.endDate);
                                Dialog popup2 = this$0.alertDialog;
                                if (popup2 != null) {
                                    popup2.dismiss();
                                } else {
                                    com.serenegiant.utils.a_2.Q0("dialog");
                                    throw null;
                                }
                            }
                        }
                        // This reset runs after a download or recordings request. The list is cleared,
                        // both millis become equal, and streaming is posted TRUE, which is the
                        // flag RecordingDialogClickListener checks before opening. postValue
                        // applies these values later on the main thread.
                        this$0.getViewModel().recordingsList.postValue(CollectionsKt.emptyList());
                        this$0.pendingMillis = new DateTime().withTimeAtStartOfDay().getMillis();
                        this$0.lastRefreshMillis = this$0.pendingMillis;
                        this$0.getViewModel().streaming.postValue(Boolean.TRUE);
                        return;
                    }
                }
                Toast.makeText(this$0.requireContext(), R.string.dialog_error, Toast.LENGTH_SHORT).show();
                return;
            default:
                RecordingsFragment this$02 = this.fragment;
                boolean z2 = this.allDevices;
                RecordingsSetupBinding diagView2 = this.diagView;
                int i3 = RecordingsFragment.NO_SELECTION;
                com.serenegiant.utils.a_2.t(this$02, "this$0");
                com.serenegiant.utils.a_2.t(diagView2, "$diagView");
                if (!this$02.hasOnlyScreenShareDevice() || !z2) {
                    // Menu item id 0 is "All" and device i gets id i + 1, matching the
                    // selectedIndex offset.
                    PopupMenu popup3 = new PopupMenu(this$02.requireContext(), v);
                    popup3.getMenu().add(0, 0, 0, "All");
                    int i4 = 0;
                    // The device count is read once before the loop. The update clause changes
                    // nothing.
                    for (int s = this$02.getViewModel().getCurrentCapabilities().getDevices().size(); i4 < s; s = s) {
                        SpannableString menuOption = new SpannableString(((Devices) this$02.getViewModel().getCurrentCapabilities().getDevices().get(i4)).getTitle());
                        popup3.getMenu().add(0, i4 + 1, 0, menuOption);
                        i4++;
                    }
                    popup3.setOnMenuItemClickListener(new DiagnosticMenuListener(this$02, diagView2, z2));
                    popup3.show();
                }
        }
    }

    public DialogButtonClickListener(RecordingsFragment recordingsFragment, boolean z, RecordingsSetupBinding diagnosisBinding) {
        this.action = 1;
        this.fragment = recordingsFragment;
        this.allDevices = z;
        this.diagView = diagnosisBinding;
    }

    public DialogButtonClickListener(RecordingsFragment recordingsFragment, RecordingsSetupBinding diagnosisBinding, boolean z) {
        this.action = 0;
        this.fragment = recordingsFragment;
        this.diagView = diagnosisBinding;
        this.allDevices = z;
    }
}
