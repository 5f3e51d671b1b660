/*
 * Receives connection events and incoming MessageDto objects for the owner of a socket connection.
 */
package app.socket;

import app.model.MessageDto;

public interface SocketCallback {
    void onDisconnected();
    void onConnectionError();
    void onStop();
    void onOpen();
    void onStop2();
    void onMessage(MessageDto message);
}
