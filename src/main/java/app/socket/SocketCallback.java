package app.socket;

public interface SocketCallback {
    void onDisconnected();
    void onConnectionError();
    void onStop();
    void onOpen();
    void onStop2();
}
