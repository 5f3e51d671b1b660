package playback;

/**
 * Companion object of UserPermission. Nothing is declared on it; UserPermission.Companion is its
 * only instance.
 */
public final class UserPermissionCompanion {
}
