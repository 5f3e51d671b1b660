package app.torch;

/**
 * Marker interface of app.ui.layout.ConstraintBaseLayout; it declares nothing.
 */
public interface TorchMode {
}
