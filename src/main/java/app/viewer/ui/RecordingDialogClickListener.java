/*
 * Opens and closes the recordings setup dialog on RecordingsFragment. Action 0 shows a toast
 * instead while streaming is TRUE. Otherwise it sets the fragment's selectedIndex from the view
 * model's deviceIndex, inflates the setup binding, labels the camera selector and fills in today's
 * date and the current time. It then wires the controls to DialogButtonClickListener,
 * DialogActionClickListener, or a second instance of this class with action 1. The mobile layout
 * hides the time and span rows and shows the end-date row. The dialog is stored in alertDialog so
 * the other listeners can dismiss it; any action other than 0 only dismisses it.
 */
package app.viewer.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.button.MaterialButton;
import com.lanvira.android.combined.model.Devices;

import app.ui.binding.RecordingsSetupBinding;

import org.joda.time.DateTime;
import kotlin.jvm.internal.Intrinsics;

public final class RecordingDialogClickListener implements View.OnClickListener {

    /**
     * 0 opens the dialog; any other value dismisses it. The cancel button passes 1.
     */
    public final int action;
    public final RecordingsFragment fragment;

    @Override
    public final void onClick(View v) {
        switch (this.action) {
            case 0:
                RecordingsFragment this$0 = this.fragment;
                int i = RecordingsFragment.NO_SELECTION;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                // The OK handler posts streaming as TRUE after each download or request. While it
                // reads TRUE, the toast at the end of this case shows instead of the dialog.
                if (!Intrinsics.areEqual(this$0.getViewModel().streaming.getValue(), Boolean.TRUE)) {
                    Boolean isMobile = this$0.getViewModel().isMobileDevice.getValue();
                    // An unset isMobileDevice value counts as false.
                    if (isMobile == null) {
                        isMobile = Boolean.FALSE;
                    }
                    boolean isMobileDevice = isMobile.booleanValue();
                    // On mobile, a pendingMillis of 0 is replaced by lastRefreshMillis. The two
                    // are then equal, so the OK handler's end-before-start check passes by
                    // default.
                    if (isMobileDevice && this$0.pendingMillis == 0) {
                        this$0.pendingMillis = this$0.lastRefreshMillis;
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(this$0.requireContext());
                    RecordingsSetupBinding diagnosisBinding = RecordingsSetupBinding.inflate(LayoutInflater.from(this$0.requireContext()));
                    MaterialButton okButton = (MaterialButton) diagnosisBinding.okButton;
                    okButton.setOnClickListener(new DialogButtonClickListener(this$0, diagnosisBinding, isMobileDevice));
                    ViewerViewModel viewModel = this$0.getViewModel();
                    if (isMobileDevice) {
                        if (viewModel.deviceIndex != null && !this$0.hasOnlyScreenShareDevice()) {
                            Integer deviceIndex = this$0.getViewModel().deviceIndex;
                            Intrinsics.checkNotNull(deviceIndex);
                            // Mobile indexes are shifted by one because index 0 is "All". For
                            // example, deviceIndex 2 becomes selectedIndex 3, which the label code
                            // reads back as list position 2.
                            this$0.selectedIndex = deviceIndex.intValue() + 1;
                        } else {
                            // With no device index, or a screen-share-only device, "All" is
                            // selected.
                            this$0.selectedIndex = 0;
                        }
                    } else {
                        Integer deviceIndex2 = viewModel.deviceIndex;
                        // Non-mobile indexes are used unshifted and default to the first device.
                        this$0.selectedIndex = deviceIndex2 != null ? deviceIndex2.intValue() : 0;
                    }
                    TextView cameraSelector = (TextView) diagnosisBinding.cameraSelector;
                    MaterialButton materialButton = (MaterialButton) cameraSelector;
                    if (isMobileDevice) {
                        if (this$0.hasOnlyScreenShareDevice() || this$0.selectedIndex == 0) {
                            materialButton.setText("All");
                        } else {
                            String title = ((Devices) this$0.getViewModel().getCurrentCapabilities().getDevices().get(this$0.selectedIndex - 1)).getTitle();
                            materialButton.setText(title);
                        }
                    } else {
                        // The non-mobile label is the title plus a 1-based position. For example,
                        // selectedIndex 0 gives the first device's title followed by " 1".
                        String title2 = ((Devices) this$0.getViewModel().getCurrentCapabilities().getDevices().get(this$0.selectedIndex)).getTitle() + " " + (this$0.selectedIndex + 1);
                        materialButton.setText(title2);
                    }
                    MaterialButton cancelButton = (MaterialButton) diagnosisBinding.cancelButton;
                    // The cancel button gets a new instance of this class with action 1, which
                    // only dismisses alertDialog.
                    cancelButton.setOnClickListener(new RecordingDialogClickListener(this$0, 1));
                    ((TextView) diagnosisBinding.dateText).setText(new DateTime().toString("dd.MM.yyyy"));
                    ((TextView) diagnosisBinding.endDateText).setText(new DateTime().toString("dd.MM.yyyy"));
                    ((TextView) diagnosisBinding.timeText).setText(new DateTime().toString("HH:mm"));
                    ((ImageView) diagnosisBinding.dateIcon).setOnClickListener(new DialogActionClickListener(this$0, diagnosisBinding, 0));
                    ((ImageView) diagnosisBinding.timeIcon).setOnClickListener(new DialogActionClickListener(this$0, diagnosisBinding, 1));
                    ((MaterialButton) diagnosisBinding.cameraSelector).setOnClickListener(new DialogButtonClickListener(this$0, isMobileDevice, diagnosisBinding));
                    ((ImageView) diagnosisBinding.endIcon).setOnClickListener(new DialogActionClickListener(this$0, diagnosisBinding, 2));
                    // On mobile, visibility 8 (View.GONE) removes the time and span rows and 0
                    // (View.VISIBLE) shows the end-date row. This matches the whole-day range path
                    // of the OK handler.
                    if (isMobileDevice) {
                        ((ImageView) diagnosisBinding.timeIcon).setVisibility(8);
                        diagnosisBinding.timeSpanEditText.setVisibility(8);
                        ((TextView) diagnosisBinding.timeText).setVisibility(8);
                        ((TextView) diagnosisBinding.timeSpanText).setVisibility(8);
                        ((TextView) diagnosisBinding.endDateText).setVisibility(0);
                        ((ImageView) diagnosisBinding.endIcon).setVisibility(0);
                    }
                    builder.setView(diagnosisBinding.root);
                    AlertDialog create = builder.create();
                    Intrinsics.checkNotNullExpressionValue(create, "builder.create()");
                    // Stored so the OK and cancel listeners can dismiss it; they throw if
                    // alertDialog is unset.
                    this$0.alertDialog = create;
                    create.show();
                    return;
                }
                Toast.makeText(this$0.requireContext(), "Please wait for download to finish", Toast.LENGTH_SHORT).show();
                return;
            default:
                RecordingsFragment this$02 = this.fragment;
                int i2 = RecordingsFragment.NO_SELECTION;
                Intrinsics.checkNotNullParameter(this$02, "this$0");
                Dialog popup = this$02.alertDialog;
                if (popup != null) {
                    popup.dismiss();
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("dialog");
                    throw null;
                }
        }
    }

    public RecordingDialogClickListener(RecordingsFragment recordingsFragment, int i) {
        this.action = i;
        this.fragment = recordingsFragment;
    }
}
