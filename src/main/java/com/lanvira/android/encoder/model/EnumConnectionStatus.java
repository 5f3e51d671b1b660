package com.lanvira.android.encoder.model;

/**
 * Connection state shown on the record screen. Connecting and ConnectingIN show the same
 * "trying to connect" state.
 */
public enum EnumConnectionStatus {
    Disconnected,
    Connected,
    Connecting,
    ConnectingIN
}
