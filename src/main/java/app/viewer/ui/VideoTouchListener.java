/*
 * Handles touches on the video screen in three ways, and every event is consumed by returning
 * true. Kind 0 feeds the gesture detector and turns drags into PTZ commands, throttled through the
 * fragment's lastUpdateTime, touchStartX and touchStartY. Kinds 1 and 2 work as hold buttons: on
 * press they send a PTZ command through the view model, and on release or cancel they send all
 * zeros through the session. Kinds 1 and 2 reschedule the PTZ timeout on every event.
 */
package app.viewer.ui;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.lanvira.android.viewer.view.VideoViewerFragment;

import org.joda.time.DateTime;

import playback.ViewerClient;
import kotlin.jvm.internal.Intrinsics;

public final class VideoTouchListener implements View.OnTouchListener {
    public final int kind;

    public final VideoViewerFragment fragment;

    public VideoTouchListener(VideoViewerFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        switch (kind) {
            case 0: {
                VideoViewerFragment pThis = (VideoViewerFragment) fragment;
                // performClick runs on every event, before the flag check.
                view.performClick();
                // When flag is false, the event is still consumed but nothing else happens.
                if (pThis.flag) {
                    android.view.GestureDetector tapListener = pThis.gestureDetector;
                    if (tapListener == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("tapListener");
                        throw null;
                    }
                    tapListener.onTouchEvent(motionEvent);
                    // Action 1 is ACTION_UP and 3 ACTION_CANCEL. The follow-up runnable is posted
                    // to the main looper 50 ms later.
                    if (motionEvent.getAction() == 1 || motionEvent.getAction() == 3) {
                        new Handler(Looper.getMainLooper()).postDelayed(new ViewerTask(pThis, 0), 50L);
                    }
                    if (motionEvent.getAction() == 0) {
                        // Action 0 is ACTION_DOWN. A press schedules the PTZ timeout with TRUE as
                        // its second argument.
                        pThis.getViewModel().schedulePtzTimeout(pThis.mutedState, Boolean.TRUE);
                    }
                    // throttle move events by time and distance
                    if (motionEvent.getAction() == 2 && new DateTime().getMillis() - pThis.lastUpdateTime >= 250L) {
                        // For example, a stored point of (100, 100) and a move to (120, 170) is 70
                        // px in y, more than 50, so a command is sent. A move to (120, 130) stays
                        // within 50 on both axes and sends nothing.
                        if (Math.abs(pThis.touchStartX - motionEvent.getX()) > 50.0F || Math.abs(pThis.touchStartY - motionEvent.getY()) > 50.0F) {
                            PtzGestureListener ptzListener = pThis.ptzListener;
                            if (ptzListener == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("ptzListener");
                                throw null;
                            }
                            ptzListener.sendPtzCommand(motionEvent);
                        }
                        // The time and point are stored after each sampled move, even when no
                        // command was sent, so distance is measured from the last sample and not
                        // from the first touch.
                        pThis.lastUpdateTime = new DateTime().getMillis();
                        pThis.touchStartX = motionEvent.getX();
                        pThis.touchStartY = motionEvent.getY();
                    }
                }
            } break;
            case 1: {
                VideoViewerFragment pThis = (VideoViewerFragment) fragment;
                if (motionEvent.getAction() == 0) {
                    // Kind 1 sends (0, 0, 1) on press and kind 2 sends (0, 0, 2). On release the
                    // stop command needs both fepuId and streamId to be non-null, or checkNotNull
                    // throws.
                    pThis.getViewModel().sendPtzCommand(0, 0, 1);
                } else if (motionEvent.getAction() == 1 || motionEvent.getAction() == 3) {
                    ViewerClient controller = pThis.getViewModel().session;
                    Integer channel = pThis.getViewModel().fepuId;
                    Intrinsics.checkNotNull(channel);
                    int intValue = channel;
                    Integer device = pThis.getViewModel().streamId;
                    Intrinsics.checkNotNull(device);
                    controller.sendPtzCommand(intValue, device, 0, 0, 0);
                }
                // The timeout is rescheduled here with null, whatever the action.
                pThis.getViewModel().schedulePtzTimeout(pThis.mutedState, null);
            } break;
            default: {
                VideoViewerFragment pThis = (VideoViewerFragment) fragment;
                if (motionEvent.getAction() == 0) {
                    pThis.getViewModel().sendPtzCommand(0, 0, 2);
                } else if (motionEvent.getAction() == 1 || motionEvent.getAction() == 3) {
                    ViewerClient controller = pThis.getViewModel().session;
                    Integer channel = pThis.getViewModel().fepuId;
                    Intrinsics.checkNotNull(channel);
                    int intValue = channel;
                    Integer device = pThis.getViewModel().streamId;
                    Intrinsics.checkNotNull(device);
                    controller.sendPtzCommand(intValue, device, 0, 0, 0);
                }
                pThis.getViewModel().schedulePtzTimeout(pThis.mutedState, null);
            } break;
        }
        return true;
    }
}
