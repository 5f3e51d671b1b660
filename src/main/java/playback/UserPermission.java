/*
 * Lists viewer permission kinds, each tied to a fixed integer code: 1 to 11 in declaration order,
 * with UNKNOWN at 255; getValue returns that code.
 */
package playback;

public enum UserPermission {
    SWITCH_CAM(1),
    SWITCH_PROFILE(2),
    PTZ_CONTROL(3),
    RECORDING_ACCESS(4),
    RECORDING_CONTROL(5),
    IO_USE(6),
    IO_MANAGEMENT(7),
    ALARM_USE(8),
    ALARM_MANAGEMENT(9),
    REMOTE_CONFIG(10),
    PLAYBACK_CONTROL(11),
    UNKNOWN(255);

    public static final UserPermissionCompanion Companion = new UserPermissionCompanion();
    private final int value;

    UserPermission(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }
}
