package com.lanvira.android.viewer.model;

/**
 * State changes of the viewer's socket; nothing is the value after one has been handled.
 */
public enum SocketEvents {
    connected,
    connection_failed,
    nothing
}
