/*
 * Dispatches clicks on an event-details screen, with the action code fixed at construction
 * choosing the action. Action 0 marks the user logged out and opens the login page, and action 1
 * goes back. The other actions work on the event held in the view model's presetsError LiveData: 2
 * returns to the video viewer at that event, 3 starts its download and names the file, and any
 * other value sends a delete request for it over the session. Each event action does nothing when
 * no event is held. It shows a short no-permission toast unless the view model's permissions
 * bitmask has the ALARM_USE bit plus the bit that action needs.
 */
package app.viewer.ui;

import android.view.View;
import android.widget.Toast;

import androidx.activity.b_2;
import androidx.customview.widget.a_2;
import androidx.navigation.fragment.FragmentKt;

import com.google.gson.Gson;
import kotlin.jvm.internal.Intrinsics;
import com.lanvira.android.combined.model.CCSMessage;
import com.lanvira.android.combined.model.MessagesConstants;
import com.lanvira.android.viewer.R;
import com.lanvira.android.viewer.model.FepuEvent;
import com.lanvira.android.viewer.model.fepuRequests.FEPUDeleteEventRequest;
import com.lanvira.android.viewer.view.ViewerEventDetailsFragment;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.base.BaseDateTime;

import playback.UserPermission;
import playback.ViewerClient;

public final class EventDetailsClickHandler implements View.OnClickListener {
    public final ViewerEventDetailsFragment fragment;
    public final int action;

    public EventDetailsClickHandler(ViewerEventDetailsFragment fragment, int action) {
        this.fragment = fragment;
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        ViewerEventDetailsFragment this$0 = this.fragment;
        switch (action) {
            case 0: {
                int i = ViewerEventDetailsFragment.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                // postValue delivers false on the main thread later, so observers may see it after
                // navigation has started.
                this$0.getViewModel().loggedIn.postValue(Boolean.FALSE);
                FragmentKt.findNavController(this$0).navigate(R.id.eventDetail_to_loginPage);
                return;
            }
            case 1: {
                int i2 = ViewerEventDetailsFragment.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                FragmentKt.findNavController(this$0).popBackStack();
                return;
            }
            case 2: {
                int i3 = ViewerEventDetailsFragment.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                // A null value means no event is loaded, and the click is ignored without a toast.
                FepuEvent event = (FepuEvent)this$0.getViewModel().presetsError.getValue();
                if (event != null) {
                    ViewerViewModel viewModel = this$0.getViewModel();
                    Object value = viewModel.permissions.getValue();
                    // The permissions LiveData must already hold a value; a null makes the Kotlin
                    // check throw a NullPointerException.
                    Intrinsics.checkNotNull(value);
                    int intValue = ((Number) value).intValue();
                    Intrinsics.checkNotNullParameter(UserPermission.ALARM_USE, "permission");
                    // The subtraction binds before the shift, so the mask is 1 << (value - 1). For
                    // example, a permission with value 3 tests mask 4, which is bit 2.
                    if ((intValue & (1 << UserPermission.ALARM_USE.getValue() - 1)) != 0) {
                        ViewerViewModel viewModel2 = this$0.getViewModel();
                        Object value2 = viewModel2.permissions.getValue();
                        Intrinsics.checkNotNull(value2);
                        int intValue2 = ((Number) value2).intValue();
                        Intrinsics.checkNotNullParameter(UserPermission.PLAYBACK_CONTROL, "permission");
                        if ((intValue2 & (1 << UserPermission.PLAYBACK_CONTROL.getValue() - 1)) != 0) {
                            // The event id must be a decimal integer string, or parseInt throws
                            // NumberFormatException. The parsed id is stored as selectedEventIndex
                            // before navigating.
                            this$0.getViewModel().selectedEventIndex = Integer.parseInt(event.getId());
                            // Pops back to the VideoViewerFragment destination and keeps it,
                            // because inclusive is false, rather than going back a single step.
                            FragmentKt.findNavController(this$0).popBackStack(R.id.VideoViewerFragment, false);
                            return;
                        }
                    }
                    // Reached when either permission bit is missing; 0 is Toast.LENGTH_SHORT.
                    Toast.makeText(this$0.requireContext(), this$0.getString(R.string.no_permission), 0).show();
                }
                return;
            }
            case 3: {
                int i4 = ViewerEventDetailsFragment.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                FepuEvent event2 = (FepuEvent)this$0.getViewModel().presetsError.getValue();
                if (event2 != null) {
                    ViewerViewModel viewModel3 = this$0.getViewModel();
                    Object value3 = viewModel3.permissions.getValue();
                    Intrinsics.checkNotNull(value3);
                    int intValue3 = ((Number) value3).intValue();
                    Intrinsics.checkNotNullParameter(UserPermission.ALARM_USE, "permission");
                    if ((intValue3 & (1 << UserPermission.ALARM_USE.getValue() - 1)) != 0) {
                        ViewerViewModel viewModel4 = this$0.getViewModel();
                        Object value4 = viewModel4.permissions.getValue();
                        Intrinsics.checkNotNull(value4);
                        int intValue4 = ((Number) value4).intValue();
                        Intrinsics.checkNotNullParameter(UserPermission.RECORDING_ACCESS, "permission");
                        if ((intValue4 & (1 << UserPermission.RECORDING_ACCESS.getValue() - 1)) != 0) {
                            // The download is requested before the file name is stored in the view
                            // model.
                            this$0.getViewModel().downloadEvent(Integer.parseInt(event2.getId()));
                            ViewerViewModel viewModel5 = this$0.getViewModel();
                            StringBuilder sb = new StringBuilder();
                            // The name uses the event time in UTC, not the device zone. For
                            // example, an event at 14:05:09 UTC on camera 2 gives eight date
                            // digits followed by -140509-UTC-2.mp4.
                            DateTime withZone = event2.getTime().withZone(DateTimeZone.UTC);
                            sb.append(withZone.toString("yyyyMMdd-HHmmss")).append("-UTC-").append(event2.getCamera()).append(".mp4");
                            String downloadFileName = sb.toString();
                            Intrinsics.checkNotNullParameter(downloadFileName, "<set-?>");
                            viewModel5.downloadFileName = downloadFileName;
                            // Leaves the details screen once the download has been requested.
                            FragmentKt.findNavController(this$0).popBackStack();
                            return;
                        }
                    }
                    Toast.makeText(this$0.requireContext(), this$0.getString(R.string.no_permission), 0).show();
                }
                return;
            }
            default: {
                int i5 = ViewerEventDetailsFragment.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                FepuEvent event3 = (FepuEvent)this$0.getViewModel().presetsError.getValue();
                if (event3 != null) {
                    ViewerViewModel viewModel6 = this$0.getViewModel();
                    Object value5 = viewModel6.permissions.getValue();
                    Intrinsics.checkNotNull(value5);
                    int intValue5 = ((Number) value5).intValue();
                    Intrinsics.checkNotNullParameter(UserPermission.ALARM_USE, "permission");
                    if ((intValue5 & (1 << UserPermission.ALARM_USE.getValue() - 1)) != 0) {
                        ViewerViewModel viewModel7 = this$0.getViewModel();
                        Object value6 = viewModel7.permissions.getValue();
                        Intrinsics.checkNotNull(value6);
                        int intValue6 = ((Number) value6).intValue();
                        Intrinsics.checkNotNullParameter(UserPermission.ALARM_MANAGEMENT, "permission");
                        if ((intValue6 & (1 << UserPermission.ALARM_MANAGEMENT.getValue() - 1)) != 0) {
                            ViewerViewModel viewModel8 = this$0.getViewModel();
                            BaseDateTime time = event3.getTime();
                            Intrinsics.checkNotNullParameter(time, "time");
                            // fepuId must be set on the view model, or the Kotlin check throws a
                            // NullPointerException before any request is built.
                            Integer num = viewModel8.fepuId;
                            Intrinsics.checkNotNull(num);
                            int intValue7 = num.intValue();
                            // Integer division turns milliseconds into whole seconds and drops the
                            // remainder, so 5999 ms becomes 5.
                            long millis = time.getMillis() / 1000;
                            ViewerClient viewerClient = viewModel8.session;
                            FEPUDeleteEventRequest fEPUDeleteEventRequest = new FEPUDeleteEventRequest(intValue7, 1, millis);
                            // Gson turns the request object's fields into JSON text, which becomes
                            // the message body.
                            String json = new Gson().toJson(fEPUDeleteEventRequest);
                            // The event-delete message constant, the JSON length and the JSON text
                            // go into a CCSMessage. Its byte form is queued on the session, and
                            // the click returns without waiting for a reply.
                            viewerClient.enqueueMessage(new CCSMessage(
                                    a_2.s(MessagesConstants.Companion.getEVENT_DELETE_Mh2AYeg()),
                                    a_2.p(json.length()),
                                    b_2.n("defaultCharset()", json,
                                            "this as java.lang.String).getBytes(charset)"),
                                    json.length()).toByteArray());
                            return;
                        }
                    }
                    // Reached when either ALARM_USE or ALARM_MANAGEMENT is missing.
                    Toast.makeText(this$0.requireContext(), this$0.getString(R.string.no_permission), 0).show();
                }
                return;
            }
        }
    }
}
