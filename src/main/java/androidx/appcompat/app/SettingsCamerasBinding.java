package androidx.appcompat.app;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.ui.binding.NeighborTableHelper;
import app.ui.binding.SettingsBinding;

/**
 * The e_2 form with tag 6: the RTSP camera settings (fragment_encoder_settings_cameras), with the
 * RTSP block and the toolbar under their own names. Code that holds it as an e_2 reads them as c
 * and d.
 */
public final class SettingsCamerasBinding extends e_2 {
    public final NeighborTableHelper rtspBinding;
    public final SettingsBinding toolbarBinding;

    public SettingsCamerasBinding(ConstraintLayout root, NeighborTableHelper rtspBinding, SettingsBinding toolbarBinding, int tag) {
        super(root, rtspBinding, toolbarBinding, tag);
        this.rtspBinding = rtspBinding;
        this.toolbarBinding = toolbarBinding;
    }

    public final ConstraintLayout getRoot() {
        return this.a;
    }
}
