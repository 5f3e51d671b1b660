package androidx.customview.widget;

/**
 * Marker interface of app.view.ViewGroupBase; it declares nothing.
 */
public interface g_2 {
}
