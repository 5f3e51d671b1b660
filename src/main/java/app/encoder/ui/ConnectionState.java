/*
 * Lists the connection and session states, each paired with a fixed integer code equal to its
 * declaration position, from 0 for CONNECTING to 14 for MOHOCREADY.
 */
package app.encoder.ui;

public enum ConnectionState {
    CONNECTING(0),
    CONNECTING_FAILED(1),
    CONNECTING_FAILED_BUSY(2),
    CONNECTING_FAILED_UNKNOWN(3),
    CONNECTING_OK(4),
    DISCONNECTED(5),
    SESSIONSTARTED(6),
    SESSIONSTOPPED(7),
    SETTINGSRECEIVED(8),
    SETVIEWFINDERMODE(9),
    FAILEDSETVIEWFINDERMODE(10),
    VIEWFINDERMODEOK(11),
    STARTSESSION(12),
    STOPSESSION(13),
    MOHOCREADY(14);

    private final int value;

    private ConnectionState(int n2) {
        this.value = n2;
    }

    public final int getValue() {
        return this.value;
    }
}
