/*
 * Drives one viewer session over a framed socket protocol. connect() stores the credentials,
 * creates a fresh output queue and ConnectionWorker, and starts a SocketTask on a new thread; the
 * connection then reports back through the CommunicationInterface callbacks, where connected()
 * marks the client connected and sends the login and a first ping. Each send method serializes a
 * request, as JSON through Gson or as raw bytes, and wraps it in a CCSMessage built from a
 * message-type constant and the payload length. It then hands the result to enqueueMessage, which
 * drops it unless connected is true. Incoming frames arrive in receivedMessage_6nYkbgI, which
 * matches the message type and either decodes the payload itself or passes it to the
 * FepuMessageHandler, forwarding results to ViewerEvents.
 */
package playback;

import com.google.gson.Gson;
import com.lanvira.android.combined.model.CCSMessage;
import com.lanvira.android.combined.model.CommunicationInterface;
import com.lanvira.android.combined.model.ConnectionType;
import com.lanvira.android.combined.model.FepuCapabilitiesMessage;
import com.lanvira.android.combined.model.FepuStreamInfoMessage;
import com.lanvira.android.combined.model.MessagesConstants;
import com.lanvira.android.combined.model.VideoStreamModify;
import com.lanvira.android.encoder.model.OutputMessage;
import com.lanvira.android.viewer.model.PermissionsMessage;
import com.lanvira.android.viewer.model.SocketEvents;
import com.lanvira.android.viewer.model.ViewerEvents;
import com.lanvira.android.viewer.model.fepuRequests.FEPUFastCommand;
import com.lanvira.android.viewer.model.fepuRequests.FEPUStreamModifyMessage;
import com.lanvira.android.viewer.model.fepuRequests.FEPUSubscribeToStreamMessage;
import com.lanvira.android.viewer.model.fepuRequests.LoginAuthMessage;
import com.lanvira.android.viewer.model.fepuRequests.PTZCommandMessage;
import com.lanvira.android.viewer.model.fepuResponse.FEPUDownloadAckResponse;
import com.lanvira.android.viewer.model.fepuResponse.FEPUPresetResponse;
import com.lanvira.android.viewer.model.fepuResponse.StreamSubscribeResponse;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import app.encoder.ui.FepuMessageHandler;
import app.stream.SocketConnection;
import app.stream.SocketTask;
import kotlin.jvm.internal.Intrinsics;
import kotlin.concurrent.ThreadsKt;

/**
 * Viewer connection client.
 *
 * Sends login, ping and stream requests through the output queue of a
 * ConnectionWorker and dispatches received messages to ViewerEvents.
 */
public final class ViewerClient implements CommunicationInterface {

    /**
     * Receives connection state and socket events directly; decoded messages reach it through
     * messageRouter, which is built around the same object.
     */
    public final ViewerEvents events;
    public final FepuMessageHandler messageRouter;
    /**
     * Worker of the most recent connect(); disconnect() sets its stop flag and closes its socket.
     */
    public ConnectionWorker workers;
    /**
     * The same queue is handed to the worker; it stays null until the first connect(), and
     * enqueueMessage only reaches it once connected is true.
     */
    public BlockingQueue outputQueue;
    public String username;
    public String password;
    public String fepuId;
    /**
     * Set only by connected() and cleared by disconnect(); it gates both connect() and every
     * outgoing message.
     */
    public boolean connected;

    public ViewerClient(ViewerEvents events) {
        Intrinsics.checkNotNullParameter(events, "viewerEvents");
        this.events = events;
        // Empty until connect() supplies credentials; fepuId is sent as-is in the login, so it
        // stays empty unless the public field is set from outside.
        this.username = "";
        this.password = "";
        this.fepuId = "";
        this.messageRouter = new FepuMessageHandler(events);
    }

    public final void connect(String hostname, String port, ConnectionType connectionType,
                              String username, String password, Boolean reconnect) {
        Intrinsics.checkNotNullParameter(hostname, "hostname");
        Intrinsics.checkNotNullParameter(port, "port");
        Intrinsics.checkNotNullParameter(connectionType, "connectionType");
        Intrinsics.checkNotNullParameter(username, "username");
        Intrinsics.checkNotNullParameter(password, "password");

        // Credentials are stored even when already connected, so they only take effect at the next
        // login sent by connected(), not on the live session.
        this.username = username;
        this.password = password;

        // A second call while connected starts no new worker or thread.
        if (connected) return;

        // Each connection gets a new queue, so later messages go to the new worker's queue, not to
        // an earlier one.
        LinkedBlockingQueue queue = new LinkedBlockingQueue();
        outputQueue = queue;
        ConnectionWorker worker =
                new ConnectionWorker(hostname, port, connectionType, queue, this, reconnect);
        workers = worker;
        // Kotlin's thread helper with start enabled, not a daemon, and default class loader, name
        // and priority; the SocketTask receives the worker, which carries this client and the
        // queue.
        ThreadsKt.thread(true, false, null, null, -1, new SocketTask(4, worker));
    }

    /**
     * Does nothing unless connect() has started a worker. The stop flag is set before the socket is
     * closed, and a failing close is swallowed so the state is still cleared and the event still
     * fires when connected() had run.
     */
    public final void disconnect() {
        ConnectionWorker worker = workers;
        // Returns only when neither connected nor started; a worker that exists but never
        // connected is still stopped and its socket closed, with no event.
        if (!connected && worker == null) return;
        if (worker == null) {
            Intrinsics.throwUninitializedPropertyAccessException("workerThreads");
            throw null;
        }
        worker.stopped = true;
        try {
            SocketConnection socket = worker.socket;
            if (socket == null) {
                Intrinsics.throwUninitializedPropertyAccessException("socket");
                throw null;
            }
            socket.close();
        } catch (Exception e) {
            e.toString();
        }
        if (!connected) return;
        connected = false;
        events.isConnectedEvent(false);
    }

    /**
     * Builds a 6-byte frame: the first 2 bytes of the encoded PING constant, then the first 4
     * bytes of the encoded sequence.
     */
    public final void sendPing(short sequence) {
        byte[] data = new byte[6];
        System.arraycopy(androidx.customview.widget.a_2.s(MessagesConstants.Companion.getPING_MSG_Mh2AYeg()),
                0, data, 0, 2);
        // The mask keeps the sequence in 0..65535, so a short of -1 goes out as 65535 rather than
        // sign-extended.
        System.arraycopy(androidx.customview.widget.a_2.q(sequence & 0xFFFFL), 0, data, 2, 4);
        enqueueMessage(data);
    }

    /**
     * A query with no payload: the length is built from 0 and the body is null.
     */
    public final void sendFepuQuery() {
        CCSMessage message = new CCSMessage(
                androidx.customview.widget.a_2.s(MessagesConstants.Companion.getCLIENT_CCS_FEPU_QUERY_Mh2AYeg()),
                androidx.customview.widget.a_2.p(0),
                null,
                0);
        enqueueMessage(message.toByteArray());
    }

    public final void subscribe(String fepuId, String fepuStreamId) {
        Intrinsics.checkNotNullParameter(fepuId, "fepuid");
        Intrinsics.checkNotNullParameter(fepuStreamId, "fepuStreamID");
        FEPUSubscribeToStreamMessage sub = new FEPUSubscribeToStreamMessage(fepuId, fepuStreamId);
        // The length passed on is the JSON string's character count.
        String json = new Gson().toJson(sub);
        int len = json.length();
        CCSMessage message = new CCSMessage(
                androidx.customview.widget.a_2.s(MessagesConstants.Companion.getSTREAM_SUBSCRIBE_Mh2AYeg()),
                androidx.customview.widget.a_2.p(len),
                json.getBytes(Charset.defaultCharset()),
                len);
        enqueueMessage(message.toByteArray());
    }

    /**
     * Both ids must be decimal integers; Integer.parseInt throws NumberFormatException otherwise,
     * before anything is queued. value may be null, and the change is sent as a one-element list.
     */
    public final void modifyStream(String fepuid, String streamid, String param, Integer value) {
        Intrinsics.checkNotNullParameter(fepuid, "fepuid");
        Intrinsics.checkNotNullParameter(streamid, "streamid");
        VideoStreamModify streamModify =
                new VideoStreamModify(Integer.parseInt(streamid), value, param);
        ArrayList<VideoStreamModify> list = new ArrayList<>();
        list.add(streamModify);
        FEPUStreamModifyMessage modify =
                new FEPUStreamModifyMessage(Integer.parseInt(fepuid), list);
        String json = new Gson().toJson(modify);
        int len = json.length();
        CCSMessage message = new CCSMessage(
                androidx.customview.widget.a_2.s(MessagesConstants.Companion.getSTREAM_MODIFY_Mh2AYeg()),
                androidx.customview.widget.a_2.p(len),
                json.getBytes(Charset.defaultCharset()),
                len);
        enqueueMessage(message.toByteArray());
    }

    /**
     * Same JSON framing as subscribe, under the rewind message type; the four ints are passed
     * through unchecked.
     */
    public final void sendFastCommand(int rewindSkip, int rewindPos, int startfrom, int stopAtStamp) {
        FEPUFastCommand fastRewind =
                new FEPUFastCommand(rewindSkip, rewindPos, startfrom, stopAtStamp);
        String json = new Gson().toJson(fastRewind);
        int len = json.length();
        CCSMessage message = new CCSMessage(
                androidx.customview.widget.a_2.s(MessagesConstants.Companion.getSTREAM_REWIND_Mh2AYeg()),
                androidx.customview.widget.a_2.p(len),
                json.getBytes(Charset.defaultCharset()),
                len);
        enqueueMessage(message.toByteArray());
    }

    /**
     * Same JSON framing, under the PTZ start message type.
     */
    public final void sendPtzCommand(int cmd, int chnMask, int paramA, int paramB, int paramC) {
        PTZCommandMessage ptz = new PTZCommandMessage(cmd, chnMask, paramA, paramB, paramC);
        String json = new Gson().toJson(ptz);
        int len = json.length();
        CCSMessage message = new CCSMessage(
                androidx.customview.widget.a_2.s(MessagesConstants.Companion.getPTZ_START_Mh2AYeg()),
                androidx.customview.widget.a_2.p(len),
                json.getBytes(Charset.defaultCharset()),
                len);
        enqueueMessage(message.toByteArray());
    }

    // -----------------------------------------------------------------------
    // CommunicationInterface
    // -----------------------------------------------------------------------

    @Override
    public void connected() throws NoSuchAlgorithmException {
        // Must come first: enqueueMessage drops everything while connected is false, so the login
        // and ping below would otherwise be discarded.
        connected = true;
        events.socketEventHandler(SocketEvents.connected);
        events.isConnectedEvent(connected);

        // These are the values stored by the last connect().
        String username = this.username;
        String password = this.password;
        String fepuId = this.fepuId;

        // The password is sent as an upper-case hex SHA-256 digest.
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        byte[] passwordHash = digest.digest(password.getBytes(kotlin.text.Charsets.UTF_8));
        StringBuilder passHex = new StringBuilder(passwordHash.length * 2);
        for (byte b : passwordHash) {
            // Each byte yields two digits, high nibble first; masking with 0x0F after the shift
            // removes sign extension, so byte 0xA7 (-89) gives 'A' then '7'. A 32-byte digest
            // gives 64 characters.
            passHex.append("0123456789ABCDEF".charAt((b >> 4) & 0x0F));
            passHex.append("0123456789ABCDEF".charAt(b & 0x0F));
        }

        // The login carries the fepuId, the username, the hex digest and the fixed values 4 and
        // "1.7.0".
        LoginAuthMessage auth = new LoginAuthMessage(fepuId, username, passHex.toString(), 4, "1.7.0");
        String json = new Gson().toJson(auth);
        byte[] payload = json.getBytes(Charset.defaultCharset());
        // Unlike the other requests, the length here is the encoded byte count of the payload.
        long payloadLen = payload.length;
        CCSMessage message = new CCSMessage(
                androidx.customview.widget.a_2.s(MessagesConstants.Companion.getCLIENT_CCS_LOGIN_Mh2AYeg()),
                androidx.customview.widget.a_2.q(payloadLen),
                payload,
                (int) payloadLen);
        enqueueMessage(message.toByteArray());
        // The ping with sequence 0 is queued right after the login.
        sendPing((short) 0);
    }

    /**
     * Ignored: no state change and no event.
     */
    @Override
    public void socketError() {}

    @Override
    public void connectionFailed() {
        // connected is not changed here.
        events.socketEventHandler(SocketEvents.connection_failed);
    }

    /**
     * Compares msgType against each constant in turn; the first match handles the frame and
     * returns. length is the payload size given by the caller and can differ from data.length;
     * only some branches check them. Any exception is swallowed, so one bad frame does not stop
     * dispatch of the next.
     */
    @Override
    public void receivedMessage_6nYkbgI(short msgType, byte[] data, int length) {
        Intrinsics.checkNotNullParameter(data, "message_data");
        FepuMessageHandler router = messageRouter;
        try {
            MessagesConstants.Companion companion = MessagesConstants.Companion;
            // Decoded results go to the handler's target, cast to ViewerEvents.
            Object routerEvents = router.target;
            // Ping and pong payloads are not parsed; only their length is forwarded.
            if (msgType == companion.getPING_MSG_Mh2AYeg()) {
                ((ViewerEvents) routerEvents).sendPongMessage(length);
                return;
            }
            if (msgType == companion.getCLIENT_PERMISSIONS_Mh2AYeg()) {
                String json = new String(data, kotlin.text.Charsets.UTF_8);
                // The whole data array is decoded, whatever length says. A JSON that fails to
                // parse, or a null result whose getter then throws, is swallowed and no event
                // fires; each JSON branch below does the same.
                try {
                    PermissionsMessage message = new Gson().fromJson(json, PermissionsMessage.class);
                    ((ViewerEvents) routerEvents).receivedPermissions(message.getPermissions());
                } catch (Exception e) {
                    e.toString();
                }
                return;
            }
            if (msgType == companion.getCLIENT_CCS_LOGIN_ACK_Mh2AYeg()) {
                // The login ack, FEPU list, stream data, recordings, event list and unsubscribe
                // are decoded inside the handler, not here.
                router.handleLogin(data);
                return;
            }
            if (msgType == companion.getCLIENT_CCS_FEPU_REPORT_Mh2AYeg()) {
                router.handleFepuList(data);
                return;
            }
            if (msgType == companion.getFEPU_CAPS_REPORT_Mh2AYeg()) {
                String json = new String(data, kotlin.text.Charsets.UTF_8);
                try {
                    FepuCapabilitiesMessage message = new Gson().fromJson(json, FepuCapabilitiesMessage.class);
                    ((ViewerEvents) routerEvents).receivedFepuCapabilities(message);
                } catch (Exception e) {
                    e.toString();
                }
                return;
            }
            if (msgType == companion.getPONG_MSG_Mh2AYeg()) {
                ((ViewerEvents) routerEvents).receivedPong(length);
                return;
            }
            // Subscribe and unsubscribe acks share the StreamSubscribeResponse shape and differ
            // only in the event raised.
            if (msgType == companion.getSTREAM_SUBSCRIBE_ACK_Mh2AYeg()) {
                String json = new String(data, kotlin.text.Charsets.UTF_8);
                try {
                    StreamSubscribeResponse response = new Gson().fromJson(json, StreamSubscribeResponse.class);
                    ((ViewerEvents) routerEvents).receivedStreamSubscribedACK(response.getStreamid());
                } catch (Exception e) {
                    e.toString();
                }
                return;
            }
            if (msgType == companion.getSTREAM_UNSUBSCRIBE_ACK_Mh2AYeg()) {
                String json = new String(data, kotlin.text.Charsets.UTF_8);
                try {
                    StreamSubscribeResponse response = new Gson().fromJson(json, StreamSubscribeResponse.class);
                    ((ViewerEvents) routerEvents).receivedStreamUnSubscribedACK(response.getStreamid());
                } catch (Exception e) {
                    e.toString();
                }
                return;
            }
            if (msgType == companion.getSTREAM_INFO_Mh2AYeg()) {
                String json = new String(data, kotlin.text.Charsets.UTF_8);
                try {
                    FepuStreamInfoMessage message = new Gson().fromJson(json, FepuStreamInfoMessage.class);
                    ((ViewerEvents) routerEvents).receivedStreamInfo(message);
                } catch (Exception e) {
                    e.toString();
                }
                return;
            }
            if (msgType == companion.getSTREAM_PARAM_SET_Mh2AYeg()) {
                // Cleared before the size check: after any parameter set, P-frames wait for the
                // next I-frame, which the rebuilt decoder needs first.
                router.keyFrameSeen = false;
                // Needs the 4-byte header and a buffer at least length bytes long; for example,
                // length 20 gives a 16-byte parameter set copied from offset 4, while bytes 2 and
                // 3 hold the stream id.
                if (length < 4 || data.length < length) {
                    return;
                }
                byte headerFirst = data[0];
                byte headerSecond = data[1];
                // The id is reported as an unsigned decimal string: the 0xffff mask turns a short
                // of -1 into "65535".
                short streamId = androidx.customview.widget.a_2.z(data[2], data[3]);
                int paramSetLength = length - 4;
                byte[] paramSet = new byte[paramSetLength];
                System.arraycopy(data, 4, paramSet, 0, paramSetLength);
                ((ViewerEvents) routerEvents).receivedVideoParamSet(paramSet, String.valueOf(streamId & 0xffff));
                return;
            }
            if (msgType == companion.getSTREAM_DATA_Mh2AYeg()) {
                router.dispatchFrame(data, length);
                return;
            }
            if (msgType == companion.getSTREAM_MODIFY_ACK_Mh2AYeg()) {
                // Big-endian unsigned 32-bit value in the first four bytes.
                if (data.length < 4) {
                    return;
                }
                // Only the first four bytes are read; length is not consulted.
                int byte0 = data[0];
                int byte1 = data[1];
                int byte2 = data[2];
                int byte3 = data[3];
                // Each negative byte is lifted by 256 into 0..255 before shifting, so bytes 00 00
                // 01 02 give 258. The final long mask reports the value unsigned, so FF FF FF FF
                // gives "4294967295" instead of -1.
                int value = (byte0 < 0 ? byte0 + 256 : byte0) << 24 | (byte1 < 0 ? byte1 + 256 : byte1) << 16
                        | (byte2 < 0 ? byte2 + 256 : byte2) << 8
                        | (int) (long) (byte3 < 0 ? byte3 + 256 : byte3);
                ((ViewerEvents) routerEvents).receivedStreamModifiedACK(Long.toString(value & 0xffffffffL, 10));
                return;
            }
            if (msgType == companion.getPTZ_PRESETS_RESPONSE_Mh2AYeg()) {
                String json = new String(data, kotlin.text.Charsets.UTF_8);
                try {
                    FEPUPresetResponse response = new Gson().fromJson(json, FEPUPresetResponse.class);
                    ((ViewerEvents) routerEvents).receivedFepuPresetList(response);
                } catch (Exception e) {
                    e.toString();
                }
                return;
            }
            if (msgType == companion.getSTREAM_DOWNLOAD_ACK_Mh2AYeg()) {
                String json = new String(data, kotlin.text.Charsets.UTF_8);
                try {
                    FEPUDownloadAckResponse response = new Gson().fromJson(json, FEPUDownloadAckResponse.class);
                    ((ViewerEvents) routerEvents).receivedDownloadAckResponse(response);
                } catch (Exception e) {
                    e.toString();
                }
                return;
            }
            if (msgType == companion.getSTREAM_DOWNLOAD_PACKET_Mh2AYeg()) {
                // The packet payload follows a 42-byte header.
                if (length < 42 || data.length < 42) {
                    return;
                }
                // For length 100 the packet is 58 bytes from offset 42; if data holds fewer than
                // length bytes, only those are copied and the tail stays zero, e.g. data.length 80
                // copies 38 bytes into the 58-byte array.
                byte[] packet = new byte[length - 42];
                System.arraycopy(data, 42, packet, 0, Math.min(length, data.length) - 42);
                ((ViewerEvents) routerEvents).receivedDownloadPacket(packet);
                return;
            }
            if (msgType == companion.getSTREAM_DOWNLOAD_CANCEL_ACK_Mh2AYeg()) {
                ((ViewerEvents) routerEvents).receivedDownloadCancel();
                return;
            }
            if (msgType == companion.getRECORDS_LIST_Mh2AYeg()) {
                router.parseRecordings(data, length);
                return;
            }
            if (msgType == companion.getEVENT_LIST_RESPONSE_Mh2AYeg()) {
                router.parseEvents(data, length);
                return;
            }
            if (msgType == companion.getEVENT_DELETE_RESPONSE_Mh2AYeg()) {
                // The delete response is passed on as raw UTF-8 text without parsing, decoded from
                // the whole array.
                Charset charset = Charset.forName("UTF-8");
                String response = new String(data, charset);
                ((ViewerEvents) routerEvents).receivedDeleteEvent(response);
                return;
            }
            if (msgType == companion.getSTREAM_UNSUBSCRIBE_Mh2AYeg()) {
                router.handleStreamUnsub(data);
                return;
            }
            // Unknown types end here; the string is built and discarded, so nothing is dispatched.
            String.valueOf(msgType & 0xffff);
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * No-op.
     */
    @Override
    public void keepAlive() {}

    // -----------------------------------------------------------------------
    // Helpers
    // -----------------------------------------------------------------------

    public final void enqueueMessage(byte[] data) {
        // Called by every send path; frames are dropped silently while not connected, including
        // anything sent between connect() and connected().
        if (!connected) return;
        OutputMessage message = new OutputMessage();
        // Each message carries its enqueue time in milliseconds.
        message.setTimestamp(System.currentTimeMillis());
        message.setData(data);
        BlockingQueue queue = outputQueue;
        if (queue == null) {
            Intrinsics.throwUninitializedPropertyAccessException("outputQueue");
            throw null;
        }
        // The queue made by connect() is an unbounded LinkedBlockingQueue, so add does not block
        // or fail for capacity, and messages keep their enqueue order.
        queue.add(message);
    }
}
