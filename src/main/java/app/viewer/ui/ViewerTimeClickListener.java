/*
 * Handles the controls of the video viewer's time dialog on VideoViewerFragment. Action 0 reads
 * the HH:mm text, adds it to the fragment's startTime in UTC, and sends a stream go-to message
 * through the view model's ViewerClient. The message carries the fepu id, stream id, camera number
 * and an ISO timestamp, and the dialog is then dismissed. Action 1 opens a date picker capped at
 * today, whose result reaches a MultiActionCallback. Any other action opens a 12-hour time picker
 * preset to now, whose result goes to a TimeLabelUpdater.
 */
package app.viewer.ui;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lanvira.android.combined.model.CCSMessage;
import com.lanvira.android.combined.model.MessagesConstants;
import com.lanvira.android.viewer.model.fepuRequests.FEPURecordingTimeRequest;
import com.lanvira.android.viewer.view.VideoViewerFragment;

import app.main.MultiActionCallback;
import playback.ViewerClient;
import app.ui.binding.VideoViewBinding;
import text.regex.StringUtils;

import java.util.Calendar;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import kotlin.jvm.internal.Intrinsics;

public final class ViewerTimeClickListener implements View.OnClickListener {

    public final int action;
    public final VideoViewBinding dialogView;
    public final VideoViewerFragment fragment;

    @Override
    public final void onClick(View v) {
        switch (this.action) {
            case 0:
                VideoViewerFragment this$0 = this.fragment;
                VideoViewBinding dialogView = this.dialogView;
                int i = VideoViewerFragment.INITIAL_STATE;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                Intrinsics.checkNotNullParameter(dialogView, "$dialogView");
                ViewerViewModel viewModel = this$0.getViewModel();
                // The typed hours and minutes are added to startTime, not used as a time of day.
                // For example, "14:30" on a startTime at 06:00 UTC gives 20:30 UTC.
                long j = this$0.startTime;
                String dString = ((TextView) dialogView.timeText).getText().toString();
                Intrinsics.checkNotNullParameter(dString, "time");
                // Expects hours at index 0 and minutes at index 1, split on the colon.
                List time = StringUtils.split(dString, new String[]{":"});
                DateTime dateTime = new DateTime(j).withZone(DateTimeZone.UTC);
                int countedHour = Integer.parseInt((String) time.get(0));
                // Hour 0 keeps dateTime as it is, the same result plusHours(0) would give.
                DateTime chosenTime = countedHour == 0 ? dateTime : dateTime.plusHours(countedHour);
                DateTime hour = chosenTime.plusMinutes(Integer.parseInt((String) time.get(1)));
                // The time is formatted as UTC with a literal Z. For example, 14:30 becomes
                // ...T14:30:00.000Z.
                String str = hour.toString("yyyy-MM-dd'T'HH:mm:ss.SSS") + "Z";
                Integer num = viewModel.fepuId;
                // fepuId, streamId and cameraNumber must all be set; any null throws before
                // anything is sent.
                Intrinsics.checkNotNull(num);
                int intValue = num.intValue();
                Integer num2 = viewModel.streamId;
                Intrinsics.checkNotNull(num2);
                int intValue2 = num2.intValue();
                Integer num3 = viewModel.cameraNumber;
                Intrinsics.checkNotNull(num3);
                int intValue3 = num3.intValue();
                ViewerClient viewerClient = viewModel.session;
                viewerClient.getClass();
                Intrinsics.checkNotNullParameter(str, "timestamp");
                FEPURecordingTimeRequest requestModel = new FEPURecordingTimeRequest(intValue, intValue2, intValue3, str);
                Gson gson = new Gson();
                String stringValue = gson.toJson(requestModel);
                // Builds a CCSMessage from the STREAM_GOTO message type, the JSON's length and its
                // bytes in the default charset. Its byte form is then queued on the session.
                CCSMessage ccsMessage = new CCSMessage(androidx.customview.widget.a_2.s(MessagesConstants.Companion.getSTREAM_GOTO_Mh2AYeg()),
                        androidx.customview.widget.a_2.p(stringValue.length()),
                        androidx.activity.b_2.n("defaultCharset()", stringValue,
                        "this as java.lang.String).getBytes(charset)"), stringValue.length());
                viewerClient.enqueueMessage(ccsMessage.toByteArray());
                // The dialog is dismissed only after the message is queued. An unset alertDialog
                // throws after the send has already happened.
                Dialog popup = this$0.alertDialog;
                if (popup != null) {
                    popup.dismiss();
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("dialog");
                    throw null;
                }
            case 1:
                VideoViewerFragment this$02 = this.fragment;
                VideoViewBinding dialogView2 = this.dialogView;
                int i2 = VideoViewerFragment.INITIAL_STATE;
                Intrinsics.checkNotNullParameter(this$02, "this$0");
                Intrinsics.checkNotNullParameter(dialogView2, "$dialogView");
                MultiActionCallback multiActionCallback = new MultiActionCallback(1, this$02, dialogView2);
                DatePickerDialog.OnDateSetListener listener = new DateSetListener(0, multiActionCallback);
                Calendar calendar = Calendar.getInstance();
                // Calendar fields 1, 2 and 5 are YEAR, MONTH (0-based) and DAY_OF_MONTH, so the
                // picker opens on today.
                int year = calendar.get(1);
                int month = calendar.get(2);
                int day = calendar.get(5);
                DatePickerDialog datePickerDialog = new DatePickerDialog(this$02.requireContext(), listener, year, month, day);
                DatePicker datePicker = datePickerDialog.getDatePicker();
                // The maximum date is the current instant, so future days cannot be picked.
                datePicker.setMaxDate(calendar.getTime().getTime());
                datePickerDialog.show();
                return;
            default:
                VideoViewerFragment this$03 = this.fragment;
                VideoViewBinding dialogView3 = this.dialogView;
                int i3 = VideoViewerFragment.INITIAL_STATE;
                Intrinsics.checkNotNullParameter(this$03, "this$0");
                Intrinsics.checkNotNullParameter(dialogView3, "$dialogView");
                // The picker's result passes through TimePickerListener with tag 0 to a
                // TimeLabelUpdater bound to this dialog's binding.
                TimePickerDialog.OnTimeSetListener listener2 = new TimePickerListener(new TimeLabelUpdater(this$03, dialogView3, 0), 0);
                DateTime time2 = new DateTime();
                int hour2 = time2.getHourOfDay();
                DateTime time3 = new DateTime();
                int minute = time3.getMinuteOfHour();
                // false selects 12-hour display.
                TimePickerDialog timePickerDialog = new TimePickerDialog(this$03.getContext(), listener2, hour2, minute, false);
                timePickerDialog.show();
        }
    }

    public ViewerTimeClickListener(VideoViewerFragment videoViewerFragment, VideoViewBinding videoViewBinding, int i) {
        this.action = i;
        this.fragment = videoViewerFragment;
        this.dialogView = videoViewBinding;
    }
}
