/*
 * Resizes and repositions the viewer fragment's alert dialog each time it is shown. It makes the
 * dialog 70% of the screen width, wraps its height and anchors it to the bottom end corner.
 */
package app.viewer.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.view.GravityCompat;

import com.lanvira.android.viewer.view.VideoViewerFragment;
import kotlin.jvm.internal.Intrinsics;

/*
 * The DialogShowListener is used to register a show callback that adjusts the size
 * and the position of the dialog window
 */
public final class DialogShowListener implements DialogInterface.OnShowListener {
    public final VideoViewerFragment fragment;

    public DialogShowListener(VideoViewerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        int i = VideoViewerFragment.INITIAL_STATE;
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        Dialog dialog = fragment.alertDialog;
        // An unset dialog raises the Kotlin uninitialized-property error rather than a plain null
        // pointer.
        if(dialog == null) {
            Intrinsics.throwUninitializedPropertyAccessException("dialog");
            throw null;
        }
        Window window = dialog.getWindow();
        if (window != null) {
            // The width is truncated to whole pixels: a 1080 px wide display gives 756 px.
            window.setLayout((int) (fragment.getResources().getDisplayMetrics().widthPixels * 0.7), ViewGroup.LayoutParams.WRAP_CONTENT);
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.gravity = GravityCompat.END | Gravity.BOTTOM;
            // Converts 5 dp to pixels as the offset from the bottom edge: at density 3.0 this is
            // 15 px.
            wlp.y = (int) (5 * fragment.getResources().getDisplayMetrics().density);
            window.setAttributes(wlp);
        }
    }
}
