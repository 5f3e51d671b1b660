package androidx.customview.widget;

import android.os.Build;

/**
 * The app's own static helpers: the fields of the packet header (big-endian), the GPS coordinate
 * encoding, the device checks, and, as an instance, an int value handed to the Opus codec
 * (sample rate, bitrate or complexity).
 */
public final class a_2 {

    /**
     * The value an instance carries, e.g. 48000 for a sample rate.
     */
    public final int a;

    public a_2(int value) {
        this.a = value;
    }

    /**
     * Message type as the header's first two bytes.
     */
    public static byte[] s(short type) {
        return new byte[]{(byte) (type >> 8), (byte) type};
    }

    /**
     * Body length as the header's four bytes that follow the type.
     */
    public static byte[] p(int length) {
        return new byte[]{(byte) (length >> 24), (byte) (length >> 16), (byte) (length >> 8), (byte) length};
    }

    /**
     * A 16-bit field (FEPU id, stream id, timestamp, request id) as two bytes.
     */
    public static byte[] r(int value) {
        return new byte[]{(byte) (value >> 8), (byte) value};
    }

    /**
     * An unsigned 32-bit value (sequence, payload length) as four bytes.
     */
    public static byte[] q(long value) {
        return new byte[]{(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
    }

    /**
     * Two bytes back to the 16-bit field r wrote.
     */
    public static short z(byte high, byte low) {
        return (short) (((high & 0xff) << 8) | (low & 0xff));
    }

    /**
     * A coordinate in degrees as four bytes: degrees times 100000, truncated, as the encoder's GPS
     * deltas count it.
     */
    public static byte[] n(double degrees) {
        return p((int) (degrees * 100000));
    }

    /**
     * Four bytes back to the coordinate n wrote.
     */
    public static double a(byte b0, byte b1, byte b2, byte b3) {
        int e5 = ((b0 & 0xff) << 24) | ((b1 & 0xff) << 16) | ((b2 & 0xff) << 8) | (b3 & 0xff);
        return e5 / 100000.0;
    }

    /**
     * Mohoc mode: the phone feeds a Mohoc camera's RTSP streams, found on the LAN.
     */
    public static boolean w() {
        return Build.MODEL != null && Build.MODEL.toLowerCase().contains("mohoc");
    }

    /**
     * Body-cam mode: the A-gold body camera (second back camera, its own configuration).
     */
    public static boolean t() {
        return "A-gold".equals(Build.MANUFACTURER);
    }

    /**
     * Whether the record screen offers its close button: not on a body camera.
     */
    public static boolean u() {
        return !t();
    }
}
