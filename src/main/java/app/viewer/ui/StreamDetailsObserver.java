/*
 * Reacts to several LiveData streams of the stream details fragment, with kind choosing which
 * value type is expected and how it is applied. Kind 0 stores the total used for progress, and
 * kind 1 turns the downloaded count into a percentage of that total. Kinds 2 and 3 show or hide
 * the constraint layout from the binding and report the final status. Kind 4 schedules the
 * download teardown runnable, and the default kind toggles the loading overlay. Kinds 0 and 1
 * share fragment.timestamp, so progress stays idle until kind 0 has stored a positive value.
 */
package app.viewer.ui;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.media.c_2;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.lifecycle.Observer;

import app.reflect.CoroutineLauncher;

import com.lanvira.android.viewer.R;
import com.lanvira.android.viewer.view.ViewerStreamDetailsFragment;

import compat.LoadingViewBinding;
import kotlin.jvm.internal.Intrinsics;

/*
 * The StreamDetailsObserver observes specific live data of interest and performs the
 * needed actions
 */
public final class StreamDetailsObserver implements Observer {
    /**
     * Selects the branch in onChanged and so the expected type of the observed value: Long for 0
     * and 1, Integer for 3, and Boolean for 2, 4 and the default.
     */
    public final int kind;
    public final ViewerStreamDetailsFragment fragment;

    public StreamDetailsObserver(final ViewerStreamDetailsFragment fragment, int i) {
        kind = i;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (kind) {
            case 0:
                Long l = (Long) obj;
                int i = ViewerStreamDetailsFragment.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                Intrinsics.checkNotNullExpressionValue(l, "it");
                // A positive value is also copied to the view model's downloadMarkBytes. Zero or a
                // negative value hides the layout, clears the progress and turns streaming off.
                if (l > 0) {
                    fragment.timestamp = l;
                    fragment.getViewModel().downloadMarkBytes = fragment.timestamp;
                } else {
                    c_2 streamDetailsBinding = fragment.binding;
                    Intrinsics.checkNotNull(streamDetailsBinding);
                    ((ConstraintLayout) streamDetailsBinding.h).setVisibility(View.GONE);
                    fragment.timestamp = 0;
                    c_2 streamDetailsBinding2 = fragment.binding;
                    Intrinsics.checkNotNull(streamDetailsBinding2);
                    ((ProgressBar) streamDetailsBinding2.g).setProgress(0);
                    fragment.getViewModel().streaming.postValue(false);
                }
                break;
            case 1:
                Long l2 = (Long) obj;
                int i2 = ViewerStreamDetailsFragment.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                Intrinsics.checkNotNullExpressionValue(l2, "it");
                long downloadedBytes = l2;
                long numberOfBytes = fragment.timestamp;
                if (numberOfBytes > 0) {
                    // The value is computed in float and truncated: 512 of 2048 gives 25, and 2047
                    // of 2048 gives 99, so 100 is reached only when the counts are equal.
                    int percentDone = (int) ((float) downloadedBytes * 100 / numberOfBytes);
                    c_2 streamDetailsBinding3 = fragment.binding;
                    Intrinsics.checkNotNull(streamDetailsBinding3);
                    ((ProgressBar) streamDetailsBinding3.g).setProgress(percentDone);
                    if (percentDone == 100) {
                        c_2 streamDetailsBinding4 = fragment.binding;
                        Intrinsics.checkNotNull(streamDetailsBinding4);
                        ((ConstraintLayout) streamDetailsBinding4.h).setVisibility(View.GONE);
                    }
                }
                break;
            case 2:
                Boolean bool = (Boolean) obj;
                int i3 = ViewerStreamDetailsFragment.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                Intrinsics.checkNotNullExpressionValue(bool, "it");
                // False leaves the layout as it is; the other branches do the hiding.
                if (bool) {
                    c_2 streamDetailsBinding5 = fragment.binding;
                    Intrinsics.checkNotNull(streamDetailsBinding5);
                    ((ConstraintLayout) streamDetailsBinding5.h).setVisibility(View.VISIBLE);
                }
                break;
            case 3:
                Integer num = (Integer) obj;
                int i4 = ViewerStreamDetailsFragment.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                // Status 0 reports no recording and status 1 a cancelled download, and both hide
                // the layout. Status 2 returns at once, and any other value, including null, falls
                // through with no toast.
                if (num != null && num.intValue() == 0) {
                    Toast.makeText(fragment.requireContext(), R.string.no_record, Toast.LENGTH_SHORT).show();
                    c_2 streamDetailsBinding6 = fragment.binding;
                    Intrinsics.checkNotNull(streamDetailsBinding6);
                    ((ConstraintLayout) streamDetailsBinding6.h).setVisibility(View.GONE);
                } else if (num != null && num.intValue() == 1) {
                    c_2 streamDetailsBinding7 = fragment.binding;
                    Intrinsics.checkNotNull(streamDetailsBinding7);
                    ((ConstraintLayout) streamDetailsBinding7.h).setVisibility(View.GONE);
                    Toast.makeText(fragment.requireContext(), R.string.download_cancel, Toast.LENGTH_SHORT).show();
                } else if (num != null && num.intValue() == 2) {
                    return;
                }
                // Every status other than 2 ends by posting 2 and clearing streaming, so the
                // status is left at 2 once handled.
                fragment.getViewModel().downloadStatus.postValue(2);
                fragment.getViewModel().streaming.postValue(false);
                break;
            case 4:
                Boolean bool2 = (Boolean) obj;
                int i5 = ViewerStreamDetailsFragment.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                Intrinsics.checkNotNullExpressionValue(bool2, "it");
                if (bool2) {
                    // The teardown runnable runs on the main looper 100 ms later rather than
                    // inline.
                    new Handler(Looper.getMainLooper()).postDelayed(new StreamDetailsRunnable(fragment, 1), 100);
                    break;
                }
                break;
            default:
                Boolean bool3 = (Boolean) obj;
                int i6 = ViewerStreamDetailsFragment.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                Intrinsics.checkNotNullExpressionValue(bool3, "it");
                if (bool3) {
                    LifecycleOwner viewLifecycleOwner = fragment.getViewLifecycleOwner();
                    Intrinsics.checkNotNullExpressionValue(viewLifecycleOwner, "viewLifecycleOwner");
                    // True hides the overlay through StreamDetailsLoadingHider, launched in the
                    // view lifecycle scope, so the work is cancelled if the view is destroyed.
                    CoroutineLauncher.launch(LifecycleOwnerKt.getLifecycleScope(viewLifecycleOwner), null, new StreamDetailsLoadingHider(fragment), 3);
                } else {
                    c_2 streamDetailsBinding8 = fragment.binding;
                    Intrinsics.checkNotNull(streamDetailsBinding8);
                    ((FrameLayout) ((LoadingViewBinding) streamDetailsBinding8.i).overlay).setClickable(true);
                    c_2 streamDetailsBinding9 = fragment.binding;
                    Intrinsics.checkNotNull(streamDetailsBinding9);
                    ((FrameLayout) ((LoadingViewBinding) streamDetailsBinding9.i).overlay).setBackgroundColor(Color.parseColor("#80000000"));
                    c_2 streamDetailsBinding10 = fragment.binding;
                    Intrinsics.checkNotNull(streamDetailsBinding10);
                    ProgressBar progressBar = (ProgressBar) ((LoadingViewBinding) streamDetailsBinding10.i).progressBar;
                    // Visibility 0 is View.VISIBLE, so the progress bar and the button appear
                    // together with the overlay.
                    progressBar.setVisibility(0);
                    c_2 streamDetailsBinding11 = fragment.binding;
                    Intrinsics.checkNotNull(streamDetailsBinding11);
                    Button button = (Button) ((LoadingViewBinding) streamDetailsBinding11.i).button;
                    button.setVisibility(0);
                    break;
                }
                break;
        }
    }
}
