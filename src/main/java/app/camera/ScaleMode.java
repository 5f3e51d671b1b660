package app.camera;

/**
 * How a camera's frames are fitted to the encoder's size. Travels with every frame to the crop
 * helpers (androidx.customview.widget.a_2.d and e), which fit by a centred crop to the output's
 * aspect ratio, the one mode there is.
 */
public final class ScaleMode {
}
