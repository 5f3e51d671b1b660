package app.archive;

/**
 * The camera side the stream encoder shows its preview frames through (the CameraController of the
 * record screen).
 */
public interface CameraControl {
}
