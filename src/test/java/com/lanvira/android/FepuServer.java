/*
 * Starts the Python server script as a child process on a loopback port with a given data file,
 * blocks until its first output line says it is listening, then copies the rest of its output into
 * log on a background thread. close() destroys the process and waits for it to exit, and the int
 * constructor reuses a known port so a server can be restarted on it.
 */
package com.lanvira.android;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs the stand-in FEPU server (stubs/server/fepu_server.py) on a free loopback port for a test,
 * with its data file, and stops it afterwards.
 */
public final class FepuServer implements AutoCloseable {
    public static final String HOST = "127.0.0.1";
    public final int port;
    private final Process process;
    /**
     * A StringBuffer, so that the reader thread's appends and other threads' reads of the log are
     * synchronized.
     */
    public final StringBuffer log = new StringBuffer();

    public FepuServer() throws IOException {
        this("stubs/server/fepu_data.json");
    }

    /** dataFile, and the server's further arguments (its recordings folder) if any. */
    public FepuServer(String dataFile, String... more) throws IOException {
        this(freePort(), dataFile, more);
    }

    /** Started again on the port of one that was stopped. */
    public FepuServer(int port) throws IOException {
        this(port, "stubs/server/fepu_data.json");
    }

    private static int freePort() throws IOException {
        // Binding port 0 makes the system pick an unused port; the probe closes on return so the
        // server can bind that port.
        try (ServerSocket probe = new ServerSocket(0)) {
            return probe.getLocalPort();
        }
    }

    private FepuServer(int port, String dataFile, String... more) throws IOException {
        this.port = port;
        List<String> command = new ArrayList<>(Arrays.asList(
                "python3", "-u", "stubs/server/fepu_server.py", String.valueOf(port), dataFile));
        command.addAll(Arrays.asList(more));
        // Paths are relative to user.dir, and stderr is merged so errors reach both the startup
        // check and log.
        process = new ProcessBuilder(command)
                .directory(new File(System.getProperty("user.dir"))).redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
        // Blocks until the first line; if the process exits before printing, this is null and the
        // constructor throws.
        String line = out.readLine();
        if (line == null || !line.contains("listening")) {
            throw new IOException("stand-in server did not start: " + line);
        }
        log.append(line).append('\n');
        Thread reader = new Thread(() -> {
            try {
                for (String next; (next = out.readLine()) != null; ) {
                    log.append(next).append('\n');
                }
            } catch (IOException ignored) {
            }
        });
        // Daemon, so a reader blocked on readLine never keeps the JVM alive; it ends once the
        // destroyed process closes its output.
        reader.setDaemon(true);
        reader.start();
    }

    @Override
    public void close() {
        process.destroy();
        try {
            process.waitFor();
        } catch (InterruptedException e) {
            // Restores the interrupt flag rather than swallowing it.
            Thread.currentThread().interrupt();
        }
    }
}
