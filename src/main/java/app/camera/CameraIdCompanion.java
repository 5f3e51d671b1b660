/*
 * Looks up a CameraId by declaration position, returning null when no constant matches.
 */
package app.camera;

public final class CameraIdCompanion {
    /**
     * Compares ordinal(), not the constructor value: 8 returns EmptyCamera, while 10 returns null
     * because only nine constants exist.
     */
    public static CameraId findByOrdinal(int ordinal) {
        CameraId[] cameraIdArr = CameraId.values;
        int length = cameraIdArr.length;
        for (int index = 0; index < length; index++) {
            CameraId cameraId = cameraIdArr[index];
            boolean matches = true;
            if (cameraId.ordinal() != ordinal) {
                matches = false;
            }
            if (matches) {
                return cameraId;
            }
        }
        return null;
    }
}
