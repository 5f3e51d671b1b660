package com.lanvira.android.combined.model;

/**
 * What the encoder's stream controller reports to its screen, and what the screen offers back
 * (camera, profile and recording changes asked for by the server or a timer).
 */
public interface UICommunicationInterface {
    void connected();

    void connectionFailed(String error);

    void connectionAcknowledged(String fepuID, boolean value);

    void capabilitiesRequested(String fepuID);

    void socketError();

    void updateDisconnectionUI();

    void isViewerConnected(boolean is_connected);

    void showTextMessage(String message);

    void onPong_xj2QHRw(short pongCount);

    void receivedMessage_6nYkbgI(short messageID, byte[] message_data, int message_size);

    void processSettings(String config_string);

    void receivedAudioFrame(byte[] frame, long presentationTime);

    void ReceivedAudio(short[] array_of_shorts);

    void setCurrentCameraId(int camera_id);

    void setCurrentProfileIndex(int profile_index);

    void setRecordingState(boolean recording_state);

    void restartConnection();

    void restartConnectionFromTimer();
}
