package com.lanvira.android.combined.model;

/**
 * How a capability device is mounted, as reported in Devices.cameramode.
 */
public enum EncoderCameraModeEnum {
    mobile("mobile");

    private final String cameramode;

    EncoderCameraModeEnum(String cameramode) {
        this.cameramode = cameramode;
    }

    public final String getCameramode() {
        return cameramode;
    }
}
