/*
 * Updates the event details screen from two LiveData streams, with one observer instance per
 * stream chosen by kind. Kind 0 receives a Boolean loading flag and either launches
 * EventDetailsLoadingHider in the view lifecycle scope or shows the loading overlay. Any other
 * kind receives a FepuEvent and writes its time, type icon, summary text and fields into the
 * fragment's binding. Both paths read owner.binding, so they may only run while the fragment's
 * view exists.
 */
package app.viewer.ui;

import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.lifecycle.Observer;

import com.lanvira.android.viewer.R;
import com.lanvira.android.viewer.model.FepuEvent;
import com.lanvira.android.viewer.view.ViewerEventDetailsFragment;

import app.reflect.CoroutineLauncher;
import app.ui.binding.EventDetailsBinding;
import kotlin.jvm.internal.Intrinsics;

/**
 * Observers of the event details screen: kind 0 reacts to the loading state,
 * any other kind shows the details of an event.
 */
public final class EventDetailsObserver implements Observer {

    /**
     * 0 selects the loading-flag observer and every other value selects the event observer, so
     * onChanged must get a Boolean for 0 and a FepuEvent otherwise, or the cast throws
     * ClassCastException.
     */
    public final int kind;
    @NonNull public final ViewerEventDetailsFragment owner;

    /**
     * @param owner event details fragment whose views are updated
     * @param kind selects the observed value
     */
    public EventDetailsObserver(@NonNull final ViewerEventDetailsFragment owner, final int kind) {
        super();
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onChanged(final Object p0) {
        switch (kind) {
            case 0: {
                final Boolean isLoading = (Boolean) p0;
                final ViewerEventDetailsFragment self = owner;
                final var DEFAULT_VALUE = ViewerEventDetailsFragment.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(self, "this$0");
                // Kotlin's check throws if the flag is null, so the observed LiveData must not
                // emit null.
                Intrinsics.checkNotNullExpressionValue(isLoading, "it");
                if (isLoading) {
                    final LifecycleOwner owner = self.getViewLifecycleOwner();
                    Intrinsics.checkNotNullExpressionValue(owner, "viewLifecycleOwner");
                    // The coroutine runs in the view's lifecycle scope, so it is cancelled
                    // together with the fragment's view.
                    CoroutineLauncher.launch(LifecycleOwnerKt.getLifecycleScope(owner), null, new EventDetailsLoadingHider(self), 3);
                } else {
                    EventDetailsBinding binding = self.binding;
                    // Throws NullPointerException when the binding is null, as happens if a value
                    // arrives after the view was destroyed.
                    Intrinsics.checkNotNull(binding);
                    var overlay = binding.loadingLayout;
                    final FrameLayout frame = (FrameLayout) overlay.overlay;
                    // A clickable overlay consumes touches, so the views beneath cannot be pressed
                    // while it is shown, and the #AARRGGBB colour dims them.
                    frame.setClickable(true);
                    final String overlayColor = "#80000000";
                    frame.setBackgroundColor(Color.parseColor(overlayColor));
                    final ProgressBar progressBar = (ProgressBar) overlay.progressBar;
                    progressBar.setVisibility(View.VISIBLE);
                    final Button retry = (Button) overlay.button;
                    retry.setVisibility(View.VISIBLE);
                }
            } break;
            default: {
                final FepuEvent event = (FepuEvent) p0;
                final ViewerEventDetailsFragment self = owner;
                final var DEFAULT_VALUE = ViewerEventDetailsFragment.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(self, "this$0");
                EventDetailsBinding binding = self.binding;
                Intrinsics.checkNotNull(binding);
                // Day/month/year with 24-hour time, using a Joda-Time pattern.
                String updated = event.getTime().toString("dd/MM/yyyy HH:mm");
                binding.timestampText.setText(updated);
                final String iconDescription = event.getType().name();
                // The icon is chosen by enum ordinal rather than by constant, so reordering the
                // enum changes the icons. Ordinals 1 to 4 each get their own icon, and every other
                // ordinal, 0 included, gets the alarm bell. For example, ordinal 3 gives ic_video.
                final int type = event.getType().ordinal();
                final int icon;
                switch (type) {
                    case 1:
                        icon = R.drawable.ic_networkglobe;
                        break;
                    case 2:
                        icon = R.drawable.ic_system;
                        break;
                    case 3:
                        icon = R.drawable.ic_video;
                        break;
                    case 4:
                        icon = R.drawable.ic_unknown;
                        break;
                    default:
                        icon = R.drawable.ic_alarmbell;
                        break;
                }
                binding.typeIcon.setImageResource(icon);
                // This is a plain string comparison, so only exactly "0" hides the play and
                // download icons.
                if (Intrinsics.areEqual(event.getCamera(), "0")) {
                    binding.ivPlay.setVisibility(View.INVISIBLE);
                    binding.ivDownload.setVisibility(View.INVISIBLE);
                }
                // For camera "2" and dst "d" this reads "This is <type name> event - Camera-2, d",
                // where the type name is the enum constant's name.
                updated = new StringBuilder()
                    .append("This is ")
                    .append(iconDescription)
                    .append(" event - Camera-")
                    .append(event.getCamera())
                    .append(", ")
                    .append(event.getDst())
                    .toString();
                binding.summaryText.setText(updated);
                binding.idText.setText(event.getId());
                updated = event.getStatus().name();
                binding.statusText.setText(updated);
                binding.dstText.setText(event.getDst());
                binding.durationText.setText(event.getDuration());
                binding.preAlarmText.setText(event.getPreAlarm());
                binding.inputText.setText(event.getInput());
                binding.cameraText.setText(event.getCamera());
                binding.alarmDataText.setText(event.getAlarmData());
                binding.sourceText.setText(event.getSource());
                binding.onvifText.setText(event.getOnvif());
                binding.thumbnailText.setText(event.getThumbnail());
            } break;
        }
    }
}
