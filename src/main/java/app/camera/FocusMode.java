/*
 * Focus modes a camera source can be set to.
 */
package app.camera;

public enum FocusMode {
    ModeAutoFocus,
    ModeMacroFocus,
    ModeContinuousAutoFocus,
    ModeLocked,
}
