/*
 * Callback contract through which camera sources hand raw frames, preview frames, encoded frames,
 * Image objects and state changes to a consumer.
 */
package app.camera;

import android.media.Image;

import app.archive.ColorFormat;

public interface CameraListener {
    void onFrameData(int width, int height, int rotation, long timestamp, ColorFormat colorFormat, boolean keyFrame, byte[] dec);

    void onCameraStateChanged();
    void onPreviewFrame(int width, int height, ColorFormat colorFormat, byte[] byteArray);
    void onImageAvailable(Image image, int rotation, ScaleMode scaleMode);
    void onEncodedFrame(int width, int height, int rotation, long timestamp, ColorFormat colorFormat, byte[] rgb);
}
