/*
 * Decodes encoded video in native code and shows each finished picture in an ImageView, and can
 * also hand an NV21 copy to a listener. The constructor initialises the native decoder and a
 * bitmap of the given size. Each decode call then feeds in data, polls for a finished frame and,
 * when one is ready, copies its pixels out.
 */
package uk.org.lanvira.rtsplib;

import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.ImageView;

import androidx.annotation.Keep;

import java.io.FileOutputStream;
import java.nio.ByteBuffer;

import app.rtsp.ColorFormat;
import app.rtsp.FrameListener;

/*
 * Software Decoder
 */
public class SoftwareDecoder {
    // width and height captured from stream
    public int width = 0;
    public int height = 0;

    /**
     * One bitmap is reused for every frame, so the view always shows this same object.
     */
    public Bitmap frame = null;
    public ImageView view = null;

    @Keep
    private native int DecoderLibInit(int width, int height);

    @Keep
    private native int DecoderLibDecode(byte[] input, int size);

    @Keep
    private native int DecoderLibGotFrame();

    @Keep
    private native byte[] DecoderLibGetNV21Pixels(int width, int height);

    @Keep
    private native byte[] DecoderLibGetRGBPixels(int width, int height);

    // Set to True to log data captured for debugging
    public final Boolean dumpEnabled = false;

    // Output stream for the debug dump
    public FileOutputStream dumpStream = null;

    // Listener receiving decoded NV21 frames
    public FrameListener listener = null;

    public SoftwareDecoder(int width, int height, ImageView view) {
        try {
            System.loadLibrary("rtsplib_ffmpeg_h264_decoder");
        } catch(Throwable e) {
            e.toString();
        }

        // If the library failed to load, this native call throws, because the load error above was
        // swallowed.
        DecoderLibInit(width, height);
        listener = null;
        this.width = width;
        this.height = height;
        // ARGB_8888 uses four bytes per pixel, so the RGB data read later must hold width times
        // height times four bytes; for 352 by 288 that is 405,504 bytes.
        this.frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        this.view = view;
    }

    /**
     * Decode data into a bitmap frame
     * @param data encoded H.264 data
     */
    public final void decode(byte[] data) {
        // Failures of the debug dump are swallowed so that decoding still goes ahead.
        try {
            if (dumpEnabled) {
                if (dumpStream == null) {
                    dumpStream = new FileOutputStream(
                        Environment.getExternalStorageDirectory().getPath()
                            + "/onvif.264");
                }
            }
            dumpStream.write(data);
            dumpStream.flush();
        } catch(Throwable e) {
            e.toString();
        }

        DecoderLibDecode(data, data.length);
        if (DecoderLibGotFrame() == 1) {
            // The fields are copied to locals so the listener gets one consistent set of values
            // even if the fields are reassigned meanwhile.
            FrameListener currentListener = listener;
            int currentWidth = width;
            int currentHeight = height;

            if (currentListener != null) {
                final byte[] nv21Img = DecoderLibGetNV21Pixels(currentWidth, currentHeight);
                // A listener that throws is ignored so the bitmap still updates.
                try {
                    currentListener.onFrame(nv21Img, currentWidth, currentHeight, ColorFormat.NV21);
                } catch (Throwable t) {
                }
            }

            final byte[] rgbBytes = DecoderLibGetRGBPixels(width, height);
            frame.copyPixelsFromBuffer(ByteBuffer.wrap(rgbBytes));

            // An ImageView may only be changed on its UI thread, so the update is posted there
            // rather than applied here.
            view.post(new Runnable() {
                public void run() {
                    view.setImageBitmap(frame);
                }
            });
        }
    }
}
