/*
 * Declares callbacks only: every method returns void, so an implementer hands nothing back through
 * these calls. Live-stream acks and packets name their stream by a String id, while receivedGPS,
 * resubscribeTo and receivedRecordingsList take int ids, so stream state keyed by one form cannot
 * be matched to the other without converting.
 */
package com.lanvira.android.viewer.model;

import com.lanvira.android.combined.model.FEPURecordingsList;
import com.lanvira.android.combined.model.FepuCapabilitiesMessage;
import com.lanvira.android.combined.model.FepuStreamInfoMessage;
import com.lanvira.android.viewer.model.fepuResponse.FEPUDownloadAckResponse;
import com.lanvira.android.viewer.model.fepuResponse.FEPUPresetResponse;

import java.util.List;

/**
 * What the viewer's connection (ViewerClient and its FepuMessageHandler) reports: socket state,
 * login, the FEPU list, stream data and the answers to the viewer's requests.
 */
public interface ViewerEvents {
    // connection
    void socketEventHandler(SocketEvents socket_event);

    void isConnectedEvent(boolean connected);

    void sendPongMessage(int sequence);

    void receivedPong(int sequence);

    void receivedErrorMessageHandler(int errorCode, String error_string);

    void receivedWaitingMessage();

    // login and FEPU list
    void authenticated(Integer permission);

    void authenticationFailed();

    void receivedPermissions(int permission);

    void receivedFepuList(List<FepuGroup> fepugroups);

    void receivedFepuCapabilities(FepuCapabilitiesMessage fepuCapabilities);

    // live streams
    void receivedStreamSubscribedACK(String streamid);

    void receivedStreamUnSubscribedACK(String streamid);

    void receivedStreamModifiedACK(String streamid);

    void resubscribeTo(int targetFepuId, int targetStreamId);

    void receivedStreamInfo(FepuStreamInfoMessage info);

    void receivedVideoParamSet(byte[] data, String streamID);

    void receivedVideoPacket(byte[] data, int nalCount, String streamID);

    /**
     * Unlike the video callbacks, this one carries no stream id.
     */
    void receivedAudioPacket(byte[] data);

    void receivedGPS(double latitude, double longitude, int streamId);

    void receivedFepuPresetList(FEPUPresetResponse presetList);

    // recordings, downloads and events
    void receivedRecordingsList(int recordingStreamId, FEPURecordingsList list);

    void receivedDownloadAckResponse(FEPUDownloadAckResponse response);

    /**
     * This carries no download id either, so these callbacks alone cannot tell two downloads
     * apart.
     */
    void receivedDownloadPacket(byte[] frameData);

    void receivedDownloadCancel();

    void receivedEventList(List<FepuEvent> list);

    void receivedDeleteEvent(String msg);
}
