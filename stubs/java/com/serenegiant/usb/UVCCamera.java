/*
 * Stand-in for UVCCamera's com.serenegiant.usb.UVCCamera (libuvccamera with its native libuvc, not
 * served by the registry): a camera on an opened USB device that offers a few preview sizes and,
 * while previewing, delivers a moving test pattern to its frame callback at 30 frames a second, as
 * RGBX or NV21 as the callback asked.
 */
package com.serenegiant.usb;

import android.graphics.SurfaceTexture;
import android.hardware.usb.UsbDevice;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class UVCCamera {
    private USBMonitor.UsbControlBlock ctrlBlock;
    private int previewWidth = 640;
    private int previewHeight = 480;
    private SurfaceTexture previewTexture;
    private IFrameCallback frameCallback;
    // 3: RGBX; any other: NV21
    private int pixelFormat;
    private Thread previewThread;
    private volatile boolean previewing;

    public synchronized void open(USBMonitor.UsbControlBlock ctrlBlock) {
        this.ctrlBlock = ctrlBlock;
    }

    public UsbDevice getDevice() {
        USBMonitor.UsbControlBlock block = ctrlBlock;
        return block != null ? block.getDevice() : null;
    }

    /**
     * The sizes offered for a frame type (0: YUYV, 1: MJPEG); none while the camera is not open.
     */
    public List<Size> getSupportedSizeList(int type) {
        List<Size> sizes = new ArrayList<>();
        if (ctrlBlock != null) {
            sizes.add(new Size(type, 640, 480));
            sizes.add(new Size(type, 1280, 720));
            sizes.add(new Size(type, 1920, 1080));
        }
        return sizes;
    }

    /**
     * The size of the list closest to width x height (least difference of the sides added up).
     */
    public Size getBestSizeMatch(List<Size> sizes, int width, int height) {
        Size best = null;
        int bestDistance = Integer.MAX_VALUE;
        for (Size size : sizes) {
            int distance = Math.abs(size.width - width) + Math.abs(size.height - height);
            if (distance < bestDistance) {
                best = size;
                bestDistance = distance;
            }
        }
        return best;
    }

    /**
     * The stub accepts any positive size and ignores frameFormat. In the library, the size and
     * format are passed to the camera, and an IllegalArgumentException is thrown when it refuses
     * them.
     */
    public synchronized void setPreviewSize(int width, int height, int frameFormat) {
        if (width <= 0 || height <= 0) {
            throw new IllegalArgumentException("invalid preview size " + width + "x" + height);
        }
        this.previewWidth = width;
        this.previewHeight = height;
    }

    /**
     * The texture is only stored and is never drawn to; the library renders the preview onto it.
     */
    public synchronized void setPreviewTexture(SurfaceTexture texture) {
        this.previewTexture = texture;
    }

    public synchronized void setFrameCallback(IFrameCallback callback, int pixelFormat) {
        this.frameCallback = callback;
        this.pixelFormat = pixelFormat;
    }

    public synchronized void startPreview() {
        if (ctrlBlock == null || previewing) {
            return;
        }
        previewing = true;
        final int width = previewWidth;
        final int height = previewHeight;
        previewThread = new Thread(new Runnable() {
            @Override
            public void run() {
                deliverFrames(width, height);
            }
        }, "UVCCamera preview");
        previewThread.start();
    }

    public void stopPreview() {
        Thread thread;
        synchronized (this) {
            previewing = false;
            thread = previewThread;
            previewThread = null;
        }
        if (thread != null && thread != Thread.currentThread()) {
            try {
                thread.join(1000L);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    public void destroy() {
        stopPreview();
        synchronized (this) {
            if (ctrlBlock != null) {
                ctrlBlock.close();
                ctrlBlock = null;
            }
            frameCallback = null;
        }
    }

    private void deliverFrames(int width, int height) {
        boolean rgbx = pixelFormat == 3;
        int size = rgbx ? width * height * 4 : width * height + (width + 1) / 2 * ((height + 1) / 2) * 2;
        byte[] frame = new byte[size];
        ByteBuffer buffer = ByteBuffer.allocateDirect(size);
        int count = 0;
        while (previewing) {
            long start = System.currentTimeMillis();
            fillPattern(frame, width, height, rgbx, count++);
            IFrameCallback callback = frameCallback;
            if (callback != null) {
                buffer.clear();
                buffer.put(frame);
                buffer.flip();
                callback.onFrame(buffer);
            }
            long wait = 33L - (System.currentTimeMillis() - start);
            if (wait > 0) {
                try {
                    Thread.sleep(wait);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    /**
     * Diagonal grey bands that move by four pixels a frame.
     */
    private static void fillPattern(byte[] frame, int width, int height, boolean rgbx, int count) {
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                byte value = (byte) ((x + y + count * 4) & 0xff);
                if (rgbx) {
                    int pos = (y * width + x) * 4;
                    frame[pos] = value;
                    frame[pos + 1] = value;
                    frame[pos + 2] = value;
                    frame[pos + 3] = (byte) 0xff;
                } else {
                    frame[y * width + x] = value;
                }
            }
        }
        if (!rgbx) {
            for (int i = width * height; i < frame.length; i++) {
                frame[i] = (byte) 128;
            }
        }
    }
}
