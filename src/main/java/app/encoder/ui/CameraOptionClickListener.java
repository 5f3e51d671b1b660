/*
 * Handles a click on one entry of a camera chooser, where the option fixed at construction decides
 * what the encoder's view model switches to. Every branch first calls D on the stored i_2 with the
 * restart flag, then acts on the view model, then dismisses the dialog. The view model is reached
 * by casting the i_2's c field to MainActivityEncoder, so that field must hold that activity.
 * Option 3 is the only branch with two paths, picked by the static check a_2.w(). Any option
 * outside 0 to 6 selects screen sharing.
 */
package app.encoder.ui;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.view.menu.i_2;
import androidx.appcompat.widget.e_2;

import com.lanvira.android.encoder.view.MainActivityEncoder;

import app.camera.CameraId;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class CameraOptionClickListener implements View.OnClickListener {

    /**
     * Values 0 to 6 each map to one CameraId in onClick; any other value, negative ones included,
     * takes the screen-share branch.
     */
    public final int option;

    /**
     * The closeDrawer argument is kept as restart and passed unchanged to menu.D on every click.
     */
    public CameraOptionClickListener(i_2 menu, boolean closeDrawer, Dialog dialog, int option) {
        this.option = option;
        this.menu = menu;
        this.restart = closeDrawer;
        this.dialog = dialog;
    }

    public final i_2 menu;
    public final boolean restart;

    public final Dialog dialog;

    @Override
    public final void onClick(View it) {
        // Fields are copied to locals once. Each case then checks menu and dialog for null before
        // acting, so a null one throws NullPointerException before any camera change.
        int option = this.option;
        boolean type = this.restart;
        Dialog dialog = this.dialog;
        i_2 menu = this.menu;
        switch (option) {
            case 0:
                Intrinsics.checkNotNullParameter(menu, "this$0");
                Intrinsics.checkNotNullParameter(dialog, "$dialog");
                // D runs before the camera change in every branch, and the same restart flag goes
                // to every branch.
                menu.D(type);
                ((MainActivityEncoder) menu.c).getViewModel().switchCamera(CameraId.BackCamera2);
                // Dismissing last means the dialog stays open if switchCamera throws.
                dialog.dismiss();
                return;
            case 1:
                Intrinsics.checkNotNullParameter(menu, "this$0");
                Intrinsics.checkNotNullParameter(dialog, "$dialog");
                menu.D(type);
                ((MainActivityEncoder) menu.c).getViewModel().switchCamera(CameraId.BackCamera);
                dialog.dismiss();
                return;
            case 2:
                Intrinsics.checkNotNullParameter(menu, "this$0");
                Intrinsics.checkNotNullParameter(dialog, "$dialog");
                menu.D(type);
                ((MainActivityEncoder) menu.c).getViewModel().switchCamera(CameraId.FrontCamera);
                dialog.dismiss();
                return;
            case 3:
                Intrinsics.checkNotNullParameter(menu, "this$0");
                Intrinsics.checkNotNullParameter(dialog, "$dialog");
                menu.D(type);
                // When a_2.w() returns true, no camera is switched here. Instead scanResultsPosted
                // is cleared and an empty list is posted to scanResultsLive. Otherwise RTSPCamera1
                // is selected directly.
                if (androidx.customview.widget.a_2.w()) {
                    ((MainActivityEncoder) menu.c).getViewModel().scanResultsPosted = false;
                    ((MainActivityEncoder) menu.c).getViewModel().scanResultsLive.postValue(CollectionsKt.emptyList());
                    // The Handler is bound to the main looper, so the e_2 task built with 5 and
                    // menu runs on the UI thread 300 ms later, after the dismiss below has already
                    // run.
                    new Handler(Looper.getMainLooper()).postDelayed(new e_2(5, menu), 300L);
                } else {
                    ((MainActivityEncoder) menu.c).getViewModel().switchCamera(CameraId.RTSPCamera1);
                }
                dialog.dismiss();
                return;
            case 4:
                Intrinsics.checkNotNullParameter(menu, "this$0");
                Intrinsics.checkNotNullParameter(dialog, "$dialog");
                menu.D(type);
                ((MainActivityEncoder) menu.c).getViewModel().switchCamera(CameraId.RTSPCamera2);
                dialog.dismiss();
                return;
            case 5:
                Intrinsics.checkNotNullParameter(menu, "this$0");
                Intrinsics.checkNotNullParameter(dialog, "$dialog");
                menu.D(type);
                ((MainActivityEncoder) menu.c).getViewModel().switchCamera(CameraId.RTSPCamera3);
                dialog.dismiss();
                return;
            case 6:
                Intrinsics.checkNotNullParameter(menu, "this$0");
                Intrinsics.checkNotNullParameter(dialog, "$dialog");
                menu.D(type);
                ((MainActivityEncoder) menu.c).getViewModel().switchCamera(CameraId.USBCamera);
                dialog.dismiss();
                return;
            // This branch does not call switchCamera. It stores ScreenShare as the current camera
            // in settings, posts true to liveVideoLive and sets restarting.
            default:
                Intrinsics.checkNotNullParameter(menu, "this$0");
                Intrinsics.checkNotNullParameter(dialog, "$dialog");
                menu.D(type);
                ((MainActivityEncoder) menu.c).getViewModel().settings.setCurrentCamera(CameraId.ScreenShare);
                ((MainActivityEncoder) menu.c).getViewModel().liveVideoLive.postValue(true);
                ((MainActivityEncoder) menu.c).getViewModel().restarting = true;
                dialog.dismiss();
        }
    }
}
