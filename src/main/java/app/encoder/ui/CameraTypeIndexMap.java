/*
 * Builds a lookup from each CameraId ordinal to a 1-based label from 1 to 8, so code that switches
 * on a CameraId can use fixed integers. Any constant not listed keeps 0.
 */
package app.encoder.ui;

import app.camera.CameraId;

public abstract class CameraTypeIndexMap {
    public static final int[] $SwitchMap$app$camera$CameraId;

    static {
        // The array is sized by values().length, so every ordinal is a valid index. For example,
        // FrontCamera's slot holds 3 wherever that constant is declared.
        int[] indices = new int[CameraId.values().length];
        indices[CameraId.BackCamera2.ordinal()] = 1;
        indices[CameraId.BackCamera.ordinal()] = 2;
        indices[CameraId.FrontCamera.ordinal()] = 3;
        indices[CameraId.RTSPCamera1.ordinal()] = 4;
        indices[CameraId.RTSPCamera2.ordinal()] = 5;
        indices[CameraId.RTSPCamera3.ordinal()] = 6;
        indices[CameraId.USBCamera.ordinal()] = 7;
        indices[CameraId.ScreenShare.ordinal()] = 8;
        $SwitchMap$app$camera$CameraId = indices;
    }
}
