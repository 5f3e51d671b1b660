/*
 * Labels coded video units: SPS, PPS, key frames and P frames.
 */
package app.archive;

public enum NalUnitType {
    SPS,
    PPS,
    KEY_FRAME,
    P_FRAME
}
