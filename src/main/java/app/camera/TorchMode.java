/*
 * Two-state torch setting for a camera source.
 */
package app.camera;

public enum TorchMode {
    ON,
    OFF
}
