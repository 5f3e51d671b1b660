package app.media2;

import app.stream.SocketConnection;

/**
 * Adds nothing to SocketConnection. StreamTimerTask reads its lastActivityTime to space out pings.
 */
public final class StreamSocket extends SocketConnection {
} // StreamSocket
