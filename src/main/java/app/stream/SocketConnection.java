package app.stream;

import com.lanvira.android.combined.model.CommunicationInterface;
import com.lanvira.android.combined.model.ConnectionType;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import kotlin.jvm.internal.Intrinsics;
import kotlin.concurrent.ThreadsKt;

/**
 * lock and connectionCount are static and shared by every instance; the socket, its streams and
 * flags belong to each instance, so the encoder's and the viewer's links don't close each other.
 */
public abstract class SocketConnection {
    public Socket socket;
    public static final Object lock = new Object();
    public boolean connecting;

    public String hostname = "";
    public String port = "";
    public ConnectionType connectionType;
    public CommunicationInterface communicationInterface;
    public InputStream inputStream;
    public OutputStream outputStream;
    public boolean connected;
    public boolean closed;

    public static int connectionCount;
    public boolean secure;
    public long lastActivityTime;

    public SocketConnection() {
        connectionType = ConnectionType.NoEncryption;
        lastActivityTime = System.currentTimeMillis();
        // Counts constructed instances. This class never decrements it.
        connectionCount++;
    }

    public final void connect(
            final String hostname,
            final String port,
            final ConnectionType connectionType,
            final CommunicationInterface communicationInterface,
            final Boolean isSecure) {
        Intrinsics.checkNotNullParameter(hostname, "hostname");
        Intrinsics.checkNotNullParameter(port, "port");
        Intrinsics.checkNotNullParameter(connectionType, "connectionType");
        Intrinsics.checkNotNullParameter(communicationInterface, "communicationInterface");
        this.hostname = hostname;
        this.port = port;
        this.connectionType = connectionType;
        this.communicationInterface = communicationInterface;
        // A null isSecure keeps the previous secure value.
        if (isSecure != null) secure = isSecure;

        // prevent to have multiple reconnects
        synchronized (lock) {
            // While connecting is set, a non-secure request returns without scheduling anything. A
            // secure request always schedules a SocketTask.
            if (connecting && !secure) return;
            ThreadsKt.thread(true, false, null, null, -1, new SocketTask(0, this));
        }
    }

    public final void close() {
        // Set first so a running readBytes loop stops at its next check, even if the closes below
        // throw.
        closed = true;
        try {
            // If this close throws, outputStream stays open and connected is not cleared here. The
            // socket is still closed below.
            inputStream.close();
            outputStream.close();
            connected = false;
        } catch (Exception ex) {
            ex.toString();
        }
        try {
            if (socket != null)
                socket.close();
            connected = false;
        } catch (Exception ex) {
            ex.toString();
        }
    }

    public final void reportSocketError() {
        communicationInterface.socketError();
        connected = false;
    }

    /**
     * Returns false whenever connected is false, even if the socket is open.
     */
    public final boolean isConnected() {
        boolean isConnected = false;
        try {
            if (connected) {
                isConnected = socket != null && socket.isConnected();
            }
        } catch (Exception ex) {
            ex.toString();
        }
        return isConnected;
    }

    /**
     * Loops until exactly numberOfBytes are read. For example, with 10 requested, reads of 4 then
     * 6 return the filled buffer. Returns null on allocation failure, on close or on error. A
     * request for 0 bytes reports a socket error and returns null.
     */
    public final byte[] readBytes(final int numberOfBytes) {
        byte[] pnBuffer;
        try {
            pnBuffer = new byte[numberOfBytes];
        } catch (final OutOfMemoryError e) {
            e.toString();
            return null;
        }
        int totalNumberOfBytesRead = 0;
        int bytesRead;
        boolean lastReadCompleted = false;
        while (!closed && socket.isConnected() && !lastReadCompleted) {
            try {
                bytesRead = inputStream.read(pnBuffer, totalNumberOfBytesRead, numberOfBytes - totalNumberOfBytesRead);
                // A zero-byte read or end of stream is treated as a dead connection.
                if (bytesRead <= 0) {
                    if (!closed) reportSocketError();
                    closed = true;
                }
            } catch (Exception e) {
                e.toString();
                // A link the app closed itself reports no error: a new link may stand in its place.
                if (!closed) reportSocketError();
                closed = true;
                bytesRead = 0;
            }
            // Only positive counts advance the offset, so the 0 set in the catch adds nothing.
            if (bytesRead > 0) {
                totalNumberOfBytesRead += bytesRead;
            }
            if (totalNumberOfBytesRead == numberOfBytes) {
                lastReadCompleted = true;
            }
        }
        if (lastReadCompleted && totalNumberOfBytesRead > 0) {
            return pnBuffer;
        } else {
            return null;
        }
    }

    /**
     * Synchronized on this instance, so concurrent writes do not interleave on its stream.
     */
    public final synchronized void write(final byte[] message_data) {
        Intrinsics.checkNotNullParameter(message_data, "message_data");
        if (!connected) return;
        try {
            outputStream.write(message_data, 0, message_data.length);
        } catch (Exception ex) {
            // Closes both streams and the socket. If closing throws, the IOException
            // propagates and the flags below stay unset.
            try {
                inputStream.close();
                outputStream.close();
                if (socket != null)
                    socket.close();
            } catch (IOException e) {
                throw rethrow(e);
            }
            connected = false;
            reportSocketError();
            closed = true;
            ex.toString();
        }
        // Also updated after a failed write. It is not updated when the write is skipped because
        // the connection is down.
        lastActivityTime = System.currentTimeMillis();
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
