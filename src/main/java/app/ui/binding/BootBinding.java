package app.ui.binding;

import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * The button bar of the encoder record screen (buttons_layer in fragment_encoder_video_record),
 * kept in FieldSectionBinding.bottomSection: camera is iv_cam (screenshot), flash iv_flash (torch),
 * rec iv_rec and selectCamera iv_select_camera. ll is optional in the layout and may be null.
 */
public final class BootBinding {
    public final ConstraintLayout root;
    public final ImageView camera;
    public final ImageView flash;
    public final ImageView hide;
    public final ImageView profile;
    public final ImageView rec;
    public final ImageView selectCamera;
    public final ImageView settings;
    public final LinearLayout ll;

    public BootBinding(ConstraintLayout root, ImageView camera, ImageView flash, ImageView hide, ImageView profile, ImageView rec, ImageView selectCamera, ImageView settings, LinearLayout ll) {
        this.root = root;
        this.camera = camera;
        this.flash = flash;
        this.hide = hide;
        this.profile = profile;
        this.rec = rec;
        this.selectCamera = selectCamera;
        this.settings = settings;
        this.ll = ll;
    }

    public final ConstraintLayout getRoot() {
        return this.root;
    }
}
