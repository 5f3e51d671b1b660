/*
 * Kinds of camera source, each with a fixed integer code read back through getIntValue.
 */
package app.camera;

public enum CameraType {
    FORGROUND_CAMERA(0), SCREEN_SHARE(2), BACKGROUND_CAMERA(3), USB_CAMERA(4), RSTP_CAMERA(5);


    private final int intValue;
    CameraType(int i) {

        intValue = i;
    }

    public final int getIntValue() {
        return intValue;
    }
}
