/*
 * Wraps a native byte-array conversion from a shared library that is loaded at construction.
 */
package uk.org.lanvira.rtsplib;

import androidx.annotation.Keep;

public class QCOMConversionWrapper {
    public QCOMConversionWrapper() {
        try {
            System.loadLibrary("rtsplib_vlc_wrapper");
        } catch(Throwable e) {
            e.toString();
        }
    }

    @Keep
    private native byte[] NativeQCOM_S4_Convert(final byte[] input, final int width, final int height);

    public final byte[] convert(int width, int height, byte[] input) {
        byte[] output = null;

        try {
            // Any failure, including a library that did not load, is swallowed and leaves the
            // result null, so callers must check for null.
            output = NativeQCOM_S4_Convert(input, width, height);
        } catch(Throwable t) {
        }

        return output;
    }
}
