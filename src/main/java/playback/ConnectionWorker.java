/*
 * Bundles what one socket task needs for a single viewer connection: the host and port as strings,
 * the connection type, the reconnect choice, the owning ViewerClient and the queue that client
 * fills with outgoing messages. The settings are fixed at construction. stopped and socket stay
 * mutable so that ViewerClient.disconnect can set the flag and close the socket.
 */
package playback;

import com.lanvira.android.combined.model.ConnectionType;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import app.media2.StreamSocket;
import kotlin.jvm.internal.Intrinsics;

/**
 * Holds the connection settings, the output queue and the socket of one
 * viewer connection.
 */
public final class ConnectionWorker {

    public final String hostname;
    public final String port;
    public final ConnectionType connectionType;
    public final Boolean reconnect;
    public final ViewerClient client;
    public boolean stopped;
    public StreamSocket socket;
    public final BlockingQueue outputQueue;

    public ConnectionWorker(String hostname, String port, ConnectionType connectionType,
                            LinkedBlockingQueue outputQueue, ViewerClient client, Boolean reconnect) {
        // Only these four are null-checked; outputQueue and reconnect are stored even if null.
        Intrinsics.checkNotNullParameter(hostname, "hostname");
        Intrinsics.checkNotNullParameter(port, "port");
        Intrinsics.checkNotNullParameter(connectionType, "connectionType");
        Intrinsics.checkNotNullParameter(client, "vmClient");
        this.hostname = hostname;
        this.port = port;
        this.connectionType = connectionType;
        this.outputQueue = outputQueue;
        this.client = client;
        this.reconnect = reconnect;
    }
}
