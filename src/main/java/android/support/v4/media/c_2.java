package android.support.v4.media;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * A binding of a layout with seven looked-up children, shared by several layouts; tag tells
 * which. Tag 1 is the encoder settings main screen (fragment_encoder_settings_main): c about
 * panel, d audio panel, e general panel, f recordings panel (FieldSectionBinding each),
 * g settings_main (ConstraintLayout), h toolbar (ToolbarBinding), i video panel
 * (FieldSectionBinding). Tag 2 is the viewer's recordings tab (see RecordingsBinding). Tag 3 is
 * the viewer's stream details (fragment_viewer_stream_details): c detailsFrame, d detailsTabs,
 * e toolbar (SettingsBinding), f download_cancel, g progressBar, h progressLayout, i loading
 * overlay (LoadingViewBinding). Callers cast the fields.
 */
public class c_2 {
    public final ConstraintLayout b;
    public final int tag;
    public final Object c;
    public final Object d;
    public final Object e;
    public final Object f;
    public final Object g;
    public final Object h;
    public final Object i;

    public c_2(ConstraintLayout root, Object c, Object d, Object e, Object f, Object g, Object h, Object i, int tag) {
        this.b = root;
        this.tag = tag;
        this.c = c;
        this.d = d;
        this.e = e;
        this.f = f;
        this.g = g;
        this.h = h;
        this.i = i;
    }

    /**
     * The inflated root.
     */
    public final ConstraintLayout a() {
        return this.b;
    }
}
