/*
 * Click handler whose kind chooses the action. Kind 1 refreshes a CameraDialog's devices, but only
 * when the clicked view's id is android.R.id.button3. Any other kind toggles a
 * SlidingUpPanelLayout. target must have the type that matches the kind, or the cast throws
 * ClassCastException.
 */
package app.ui.click;

import android.view.View;

import com.serenegiant.usb.CameraDialog;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import app.panel.PanelState;

public final class ClickDispatcher implements View.OnClickListener {

    public final int kind;
    public final Object target;

    public ClickDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View it) {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 1:
                if (it.getId() == android.R.id.button3) {
                    ((CameraDialog) target).updateDevices();
                }
                return;
            default:
                SlidingUpPanelLayout layout = (SlidingUpPanelLayout) target;
                // Nothing happens unless the layout is enabled and f() returns true. An expanded
                // or anchored panel collapses. Otherwise the panel moves to ANCHORED when w is
                // below 1.0 and to EXPANDED in any other case.
                if (layout.isEnabled() && layout.f()) {
                    PanelState panelState = layout.s;
                    if (panelState == PanelState.EXPANDED || panelState == PanelState.ANCHORED) {
                        layout.setPanelState(PanelState.COLLAPSED);
                    } else if (layout.w < 1.0f) {
                        layout.setPanelState(PanelState.ANCHORED);
                    } else {
                        layout.setPanelState(PanelState.EXPANDED);
                    }
                }
        }
    }
}
