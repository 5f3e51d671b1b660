/*
 * Handles the three clicks of a date-range dialog for an events fragment, with the action code
 * fixed at construction choosing which one. Action 0 builds and shows the dialog, and wires its OK
 * and Cancel buttons to new handlers of this same class with actions 1 and 2. Action 1 asks the
 * fragment's view model for events between the fragment's timestamp and lastTimestamp, then closes
 * the dialog. Any other action only closes it. The fragment's dialog field is the shared state, so
 * action 0 must run first: it stores the dialog that the other actions dismiss.
 */
package app.viewer.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import kotlin.jvm.internal.Intrinsics;
import com.lanvira.android.viewer.R;

import org.joda.time.DateTime;

import app.ui.binding.RecordingsSetupBinding;

public final class DateRangeDialogHandler implements View.OnClickListener {
    public final ViewerEventsFragment fragment;
    public final int action;

    public DateRangeDialogHandler(ViewerEventsFragment fragment, int action) {
        this.fragment = fragment;
        this.action = action;
    }

    @Override
    public final void onClick(View v) {
        ViewerEventsFragment this$0 = this.fragment;
        switch (action) {
            case 0: {
                int i = ViewerEventsFragment.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                AlertDialog.Builder builder = new AlertDialog.Builder(this$0.requireContext());
                RecordingsSetupBinding inflate = RecordingsSetupBinding.inflate(LayoutInflater.from(this$0.requireContext()));
                ((MaterialButton)inflate.okButton).setOnClickListener(new DateRangeDialogHandler(this$0, 1));
                ((MaterialButton)inflate.cancelButton).setOnClickListener(new DateRangeDialogHandler(this$0, 2));
                ((TextView)inflate.dateText).setText(new DateTime(this$0.timestamp).toString("dd.MM.yyyy"));
                ((TextView)inflate.endDateText).setText(new DateTime(this$0.lastTimestamp).toString("dd.MM.yyyy"));
                ((TextView)inflate.timeText).setText(new DateTime().toString("HH:mm"));
                ((ImageView)inflate.dateIcon).setOnClickListener(new DiagButtonClickListener(this$0, inflate, 0));
                ((ImageView)inflate.endIcon).setOnClickListener(new DiagButtonClickListener(this$0, inflate, 1));
                ((TextView)inflate.titleText).setText(this$0.getString(R.string.dialog_event_title));
                ((TextView)inflate.startTitle).setText(this$0.getString(R.string.dialog_event_date));
                ((ImageView)inflate.timeIcon).setVisibility(View.GONE);
                // This view is used without a cast. With the next lines it hides the time controls
                // and the camera selector, leaving only the start and end date rows, so the time
                // text set above is never shown.
                inflate.timeSpanEditText.setVisibility(View.GONE);
                ((TextView)inflate.timeText).setVisibility(View.GONE);
                ((TextView)inflate.timeSpanText).setVisibility(View.GONE);
                ((MaterialButton)inflate.cameraSelector).setVisibility(View.GONE);
                ((TextView)inflate.endDateText).setVisibility(View.VISIBLE);
                ((ImageView)inflate.endIcon).setVisibility(View.VISIBLE);
                // The view must be set before create(), because create() builds the dialog from
                // the builder's settings at that moment.
                builder.setView(inflate.root);
                AlertDialog create = builder.create();
                Intrinsics.checkNotNullExpressionValue(create, "builder.create()");
                // Stored before show() so that OK and Cancel, which read this field, can dismiss
                // it. If they ran with the field unset, the Kotlin lateinit check would throw
                // UninitializedPropertyAccessException.
                this$0.dialog = create;
                create.show();
                return;
            }
            case 1: {
                int i2 = ViewerEventsFragment.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                // Both bounds are read from the fragment at click time, so the request uses
                // whatever timestamp and lastTimestamp hold then. The request is sent before the
                // dialog closes.
                this$0.getViewModel().requestEventList(new DateTime(this$0.timestamp), new DateTime(this$0.lastTimestamp));
                Dialog alertDialog = this$0.dialog;
                if (alertDialog != null) {
                    alertDialog.dismiss();
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("dialog");
                    throw null;
                }
            }
            // Reached for action 2 (Cancel) and any other value; it closes the dialog without
            // requesting events.
            default: {
                int i3 = ViewerEventsFragment.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                Dialog alertDialog2 = this$0.dialog;
                if (alertDialog2 != null) {
                    alertDialog2.dismiss();
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("dialog");
                    throw null;
                }
            }
        }
    }
}
