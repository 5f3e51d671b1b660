package com.lanvira.android.combined.model;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;

/**
 * Callbacks of a FEPU socket connection, called from its read thread (SocketTask).
 */
public interface CommunicationInterface {
    /**
     * The socket is open and its streams are set.
     */
    void connected() throws NoSuchAlgorithmException;

    /**
     * An attempt to connect failed.
     */
    void connectionFailed();

    /**
     * A read or write failed on an open connection.
     */
    void socketError();

    /**
     * Any message arrived; called before receivedMessage.
     */
    void keepAlive();

    /**
     * One message: its type, its body (empty for PING and PONG) and the header's length field.
     */
    void receivedMessage_6nYkbgI(short messageType, byte[] messageData, int messageSize) throws IOException;
}
