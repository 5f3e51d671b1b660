/*
 * Carries one input's entry from a FEPU capabilities report: its number, title, kind, mounting
 * mode, PTZ state, preset limit and presets. Every field has a getter and a setter, and nothing
 * checks the values, so a number of 0 or a null list is kept as given.
 */
package com.lanvira.android.combined.model;

import com.lanvira.android.viewer.model.FEPUPreset;

import java.util.List;

/**
 * One video input of a FEPU in its capabilities report. number is 1-based. ptz is null or blank
 * for a camera without PTZ, "disabled" when it is switched off.
 */
public final class Devices {
    private int number;
    private String title;
    /**
     * camera and cameramode are plain strings. EncoderCameraTypeEnum.analog_camera and
     * EncoderCameraModeEnum.mobile hold known values to compare them with, through getCamera and
     * getCameramode.
     */
    private String camera;
    private String cameramode;
    private String ptz;
    /**
     * The preset limit the report gives; nothing here keeps the size of presets at or below it.
     */
    private int maxpresets;
    private List<FEPUPreset> presets;

    public Devices(int number, String title, String camera, String cameramode, String ptz, int maxpresets,
            List<FEPUPreset> presets) {
        this.number = number;
        this.title = title;
        this.camera = camera;
        this.cameramode = cameramode;
        this.ptz = ptz;
        this.maxpresets = maxpresets;
        this.presets = presets;
    }

    public final int getNumber() {
        return number;
    }

    public final String getTitle() {
        return title;
    }

    public final String getCamera() {
        return camera;
    }

    public final String getCameramode() {
        return cameramode;
    }

    public final String getPtz() {
        return ptz;
    }

    public final int getMaxpresets() {
        return maxpresets;
    }

    /**
     * Returns the list object held here, so a caller's changes to it show up in this object.
     */
    public final List<FEPUPreset> getPresets() {
        return presets;
    }

    public final void setNumber(int number) {
        this.number = number;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setCamera(String camera) {
        this.camera = camera;
    }

    public final void setCameramode(String cameramode) {
        this.cameramode = cameramode;
    }

    public final void setPtz(String ptz) {
        this.ptz = ptz;
    }

    public final void setMaxpresets(int maxpresets) {
        this.maxpresets = maxpresets;
    }

    public final void setPresets(List<FEPUPreset> presets) {
        this.presets = presets;
    }
}
