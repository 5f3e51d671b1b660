/*
 * Identifies each camera source; the integer given to each constant is not stored, so ordinal
 * position is the only number lookups can use.
 */
package app.camera;

public enum CameraId {
    BackCamera(0), BackCamera2(1), FrontCamera(2), RTSPCamera1(3),RTSPCamera2(4),RTSPCamera3(5),USBCamera(6),ScreenShare(7), EmptyCamera(10);

    public static final CameraIdCompanion Companion = new CameraIdCompanion();

    private static final String[] camerasFileName = {"back", "front", "rtsp1","rtsp2","rtsp3","usb","share"};

    /**
     * Cached values() array so CameraIdCompanion scans one shared array instead of cloning it per
     * lookup.
     */
    static final CameraId[] values = values();

    CameraId(int value) {}
}
