package com.lanvira.android.combined.model;

/**
 * Kind of a capability device, as reported in Devices.camera.
 */
public enum EncoderCameraTypeEnum {
    analog_camera("analog_camera");

    private final String camera;

    EncoderCameraTypeEnum(String camera) {
        this.camera = camera;
    }

    public final String getCamera() {
        return camera;
    }
}
