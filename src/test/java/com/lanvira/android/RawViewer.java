package com.lanvira.android;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A viewer of the stand-in server on a plain socket, for checking what an encoder streams: it logs
 * in as admin, subscribes to a FEPU's stream 1 and keeps the video frames relayed to it (STREAM_DATA
 * of type IFRAME or PFRAME, their payload after the 13-byte header).
 */
public final class RawViewer implements AutoCloseable {
    private static final int CLIENT_CCS_LOGIN = 0x0101;
    private static final int STREAM_SUBSCRIBE = 0x0301;
    private static final int STREAM_INFO = 0x0307;
    private static final int STREAM_DATA = 0x0309;

    public final List<byte[]> videoFrames = Collections.synchronizedList(new ArrayList<>());
    /** The stream's description (STREAM_INFO's JSON) last relayed. */
    public volatile String streamInfo;
    private final Socket socket;
    private final DataOutputStream out;

    public RawViewer(FepuServer server) throws Exception {
        socket = new Socket(FepuServer.HOST, server.port);
        out = new DataOutputStream(socket.getOutputStream());
        byte[] hash = MessageDigest.getInstance("SHA-256").digest("admin".getBytes(StandardCharsets.UTF_8));
        StringBuilder password = new StringBuilder();
        for (byte b : hash) {
            password.append(String.format("%02X", b));
        }
        send(CLIENT_CCS_LOGIN, "{\"username\":\"admin\",\"password\":\"" + password + "\",\"machineid\":\"raw-viewer\"}");
        DataInputStream in = new DataInputStream(socket.getInputStream());
        Thread reader = new Thread(() -> {
            try {
                while (true) {
                    int tag = in.readUnsignedShort();
                    byte[] body = new byte[in.readInt()];
                    in.readFully(body);
                    if (tag == STREAM_INFO) {
                        streamInfo = new String(body, StandardCharsets.UTF_8);
                    }
                    if (tag == STREAM_DATA && body.length > 13 && body[6] <= 1) {
                        byte[] payload = new byte[body.length - 13];
                        System.arraycopy(body, 13, payload, 0, payload.length);
                        videoFrames.add(payload);
                    }
                }
            } catch (IOException closed) {
                // the viewer is closed
            }
        }, "raw viewer");
        reader.setDaemon(true);
        reader.start();
    }

    /** The FEPU id the server gave the encoder that logged in last. */
    public static int lastEncoder(FepuServer server) {
        Matcher m = Pattern.compile("logged in as FEPU (\\d+)").matcher(server.log);
        int fepuid = -1;
        while (m.find()) {
            fepuid = Integer.parseInt(m.group(1));
        }
        return fepuid;
    }

    public void subscribe(int fepuid) throws IOException {
        send(STREAM_SUBSCRIBE, "{\"fepuid\":" + fepuid + ",\"streamid\":1}");
    }

    private synchronized void send(int tag, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        out.writeShort(tag);
        out.writeInt(body.length);
        out.write(body);
        out.flush();
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }
}
