package androidx.appcompat.app;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * A binding of a layout with two looked-up children, shared by several layouts; tag tells which:
 * 6 the RTSP camera settings (c = RTSP block binding, d = toolbar binding, see
 * SettingsCamerasBinding), 7 the viewer's all-streams list (c = RecyclerView, d = ProgressBar),
 * 8 a device row of the Mohoc picker (c = IP TextView, d = MAC TextView). Callers cast c and d.
 */
public class e_2 {
    public final ConstraintLayout a;
    public final int b;
    public final Object c;
    public final Object d;

    public e_2(ConstraintLayout root, Object c, Object d, int tag) {
        this.a = root;
        this.b = tag;
        this.c = c;
        this.d = d;
    }

    /**
     * The inflated root.
     */
    public final ConstraintLayout g() {
        return this.a;
    }
}
