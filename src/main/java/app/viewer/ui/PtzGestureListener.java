/*
 * Turns a touch on the video surface into a pan and tilt command. On each down event it checks the
 * PTZ_CONTROL bit of the view model's permissions. It then converts the touch position into signed
 * percentage offsets from the surface centre and drops offsets inside a dead zone. Whatever
 * remains is sent to the view model with a third argument of 0.
 */
package app.viewer.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceView;

import playback.UserPermission;
import kotlin.jvm.internal.Intrinsics;

public final class PtzGestureListener extends GestureDetector.SimpleOnGestureListener {

    public final ViewerViewModel viewModel;
    public final SurfaceView surfaceView;

    @Override
    public final boolean onDown(MotionEvent e) {
        Intrinsics.checkNotNullParameter(e, "e");
        sendPtzCommand(e);
        // Returning true claims the gesture, so the detector keeps delivering the rest of it.
        return true;
    }

    public final void sendPtzCommand(MotionEvent e) {
        Intrinsics.checkNotNullParameter(e, "e");
        ViewerViewModel viewModel = this.viewModel;
        Integer value = viewModel.permissions.getValue();
        // permissions must already hold a value; a null throws here.
        Intrinsics.checkNotNull(value);
        UserPermission permission = UserPermission.PTZ_CONTROL;
        Intrinsics.checkNotNullParameter(permission, "permission");
        // Permissions are a bit mask indexed by the 1-based permission value.
        if ((value.intValue() & 1 << permission.getValue() - 1) == 0) {
            return;
        }

        SurfaceView surfaceView = this.surfaceView;

        // Offsets of the touch from the view centre, in percent.
        int panRaw = (int) ((e.getX() > surfaceView.getRight() / 2 ? (e.getX() - (surfaceView.getRight() / 2)) / (surfaceView.getRight() / 2) : -((surfaceView.getRight() / 2 - e.getX()) / (surfaceView.getRight() / 2))) * 100);
        // Tilt is inverted, so a touch below centre is negative and one above is positive. For
        // example, getBottom 800 and y 200 give (400 - 200) / 400 * 100 = 50.
        int tiltRaw = e.getY() > surfaceView.getBottom() / 2 ? (int) (-((e.getY() - (surfaceView.getBottom() / 2)) / (surfaceView.getBottom() / 2)) * 100) : (int) ((surfaceView.getBottom() / 2 - e.getY()) / (surfaceView.getBottom() / 2) * 100);
        // Values from -10 to 10 count as zero, so taps near the centre send nothing; 11 and -11
        // pass through.
        int outsidePan = -10 <= panRaw && panRaw < 11 ? 0 : panRaw;
        int outsideTilt = -10 <= tiltRaw && tiltRaw < 11 ? 0 : tiltRaw;
        if (outsidePan == 0 && outsideTilt == 0) return;
        viewModel.sendPtzCommand(outsidePan, outsideTilt, 0);
    }

    public PtzGestureListener(ViewerViewModel viewModel, SurfaceView surfaceView) {
        this.viewModel = viewModel;
        this.surfaceView = surfaceView;
    }
}
