package com.lanvira.android;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.hardware.display.DisplayManagerGlobal;
import android.hardware.display.IVirtualDisplayCallback;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.MediaCodec;
import android.os.Handler;
import android.os.Looper;
import android.view.PixelCopy;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraCaptureSessionImpl;
import org.robolectric.shadows.ShadowImageReader;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowPixelCopy;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowTextureView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.lang.reflect.Constructor;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * The parts of a phone Robolectric leaves out, as shadows (registered in robolectric.properties):
 * the camera sensor that fills a capture session's outputs, the pixels of the images it delivers,
 * the video encoder's latency, the display that gives a TextureView or SurfaceView its
 * surface once it is on screen, and copies of a SurfaceView's pixels.
 */
public final class PhoneDevices {

    /** Frames per second of the camera sensor. */
    public static final int SENSOR_FPS = 15;

    private PhoneDevices() {
    }

    /**
     * A capture session's repeating request runs the sensor: every frame it posts one buffer to
     * each of the request's targets (an ImageReader then has an image available), until the
     * request is stopped, the session is closed or its camera device is closed.
     */
    @Implements(className = "android.hardware.camera2.impl.CameraCaptureSessionImpl")
    public static class Sensor extends ShadowCameraCaptureSessionImpl {
        @RealObject
        private CameraCaptureSession session;
        private AtomicBoolean running;

        @Implementation
        @Override
        protected int setRepeatingRequest(CaptureRequest request, CameraCaptureSession.CaptureCallback callback,
                Handler handler) throws CameraAccessException {
            stop();
            AtomicBoolean on = new AtomicBoolean(true);
            running = on;
            Collection<Surface> targets = new ArrayList<>(ReflectionHelpers.<Collection<Surface>>callInstanceMethod(request, "getTargets"));
            Object device = ReflectionHelpers.getField(session, "mDeviceImpl");
            AtomicBoolean deviceClosing = ReflectionHelpers.getField(device, "mClosing");
            Thread sensor = new Thread(() -> {
                while (on.get() && !deviceClosing.get()) {
                    for (Surface target : targets) {
                        try {
                            Canvas canvas = target.lockCanvas(null);
                            target.unlockCanvasAndPost(canvas);
                        } catch (RuntimeException notAnImageTarget) {
                            // a preview surface the legacy graphics can't lock
                        }
                    }
                    try {
                        Thread.sleep(1000 / SENSOR_FPS);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }, "camera sensor");
            sensor.setDaemon(true);
            sensor.start();
            return 1;
        }

        @Implementation
        protected void stopRepeating() {
            stop();
        }

        @Implementation
        protected void abortCaptures() {
        }

        @Implementation
        @Override
        protected void close() {
            stop();
            super.close();
        }

        private void stop() {
            if (running != null) {
                running.set(false);
            }
        }
    }

    /**
     * The pixels of a camera image: planar YUV 4:2:0 (three planes, pixel stride 1) of the reader's
     * size, a pattern that moves with the frame number (the image's timestamp). An RGBA reader (a
     * screen mirrored by Screen) gets one RGBA plane (pixel stride 4) of the screen's picture.
     */
    @Implements(className = "android.media.ImageReader$SurfaceImage")
    public static class SensorImage extends ShadowImageReader.ShadowSurfaceImage {
        @RealObject
        private Image image;

        @Implementation
        protected Object nativeCreatePlanes(int numPlanes, int hardwareBufferFormat, long usage) throws Exception {
            ImageReader reader = ReflectionHelpers.getField(image, "this$0");
            int width = reader.getWidth();
            int height = reader.getHeight();
            int frame = (int) image.getTimestamp();
            Class<?> planeClass = Class.forName("android.media.ImageReader$SurfaceImage$SurfacePlane");
            Constructor<?> newPlane = planeClass.getDeclaredConstructor(image.getClass(), int.class, int.class, ByteBuffer.class);
            newPlane.setAccessible(true);
            if (reader.getImageFormat() == PixelFormat.RGBA_8888) {
                Object planes = java.lang.reflect.Array.newInstance(planeClass, 1);
                java.lang.reflect.Array.set(planes, 0, newPlane.newInstance(image, width * 4, 4, ByteBuffer.wrap(Screen.picture(width, height, frame))));
                return planes;
            }
            Object planes = java.lang.reflect.Array.newInstance(planeClass, 3);
            byte[] luma = new byte[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    luma[y * width + x] = (byte) (x + y + 4 * frame);
                }
            }
            java.lang.reflect.Array.set(planes, 0, newPlane.newInstance(image, width, 1, ByteBuffer.wrap(luma)));
            int chromaWidth = (width + 1) / 2;
            int chromaSize = chromaWidth * ((height + 1) / 2);
            for (int plane = 1; plane < 3; plane++) {
                byte[] chroma = new byte[chromaSize];
                java.util.Arrays.fill(chroma, (byte) (96 + 64 * (plane - 1)));
                java.lang.reflect.Array.set(planes, plane, newPlane.newInstance(image, chromaWidth, 1, ByteBuffer.wrap(chroma)));
            }
            return planes;
        }
    }

    /**
     * A video encoder has a frame of latency, as a phone's hardware encoder has: a frame comes out
     * (with its own presentation time) once the next frame went in, or at the end of stream. Every
     * other codec is Robolectric's as it is.
     */
    @Implements(MediaCodec.class)
    public static class Codec extends ShadowMediaCodec {
        private boolean videoEncoder;
        private Object[] held;

        @Implementation
        @Override
        protected void __constructor__(String name, boolean nameIsType, boolean encoder) {
            super.__constructor__(name, nameIsType, encoder);
            videoEncoder = encoder && name.startsWith("video/");
        }

        @Implementation
        @Override
        protected void native_queueInputBuffer(int index, int offset, int size, long presentationTimeUs, int flags) {
            if (!videoEncoder) {
                super.native_queueInputBuffer(index, offset, size, presentationTimeUs, flags);
                return;
            }
            Object[] previous = held;
            held = new Object[] {index, offset, size, presentationTimeUs, flags};
            if (previous != null) {
                super.native_queueInputBuffer((int) previous[0], (int) previous[1], (int) previous[2], (long) previous[3], (int) previous[4]);
            }
            if ((flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                held = null;
                super.native_queueInputBuffer(index, offset, size, presentationTimeUs, flags);
            }
        }

        @Implementation
        @Override
        protected void native_flush() {
            held = null;
            super.native_flush();
        }
    }

    /**
     * The phone's screen as a virtual display mirrors it: while the display has a surface, every
     * frame (SENSOR_FPS a second) the screen's picture is posted to it, until it is released.
     */
    @Implements(VirtualDisplay.class)
    public static class Screen {
        @RealObject
        private VirtualDisplay display;
        private final AtomicBoolean on = new AtomicBoolean(true);

        @Implementation
        protected void __constructor__(DisplayManagerGlobal global, android.view.Display shown, IVirtualDisplayCallback token, Surface surface) {
            Shadow.invokeConstructor(VirtualDisplay.class, display, ClassParameter.from(DisplayManagerGlobal.class, global),
                    ClassParameter.from(android.view.Display.class, shown), ClassParameter.from(IVirtualDisplayCallback.class, token),
                    ClassParameter.from(Surface.class, surface));
            Thread mirror = new Thread(() -> {
                while (on.get()) {
                    Surface target = display.getSurface();
                    if (target != null) {
                        try {
                            target.unlockCanvasAndPost(target.lockCanvas(null));
                        } catch (RuntimeException released) {
                            // the surface went away meanwhile
                        }
                    }
                    try {
                        Thread.sleep(1000 / SENSOR_FPS);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }, "screen mirror");
            mirror.setDaemon(true);
            mirror.start();
        }

        @Implementation
        protected void release() {
            on.set(false);
            reflector(VirtualDisplayReflector.class, display).release();
        }

        /** RGBA pixels of the screen: bands of colour that move with the frame number. */
        static byte[] picture(int width, int height, int frame) {
            byte[] rgba = new byte[width * height * 4];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    int i = (y * width + x) * 4;
                    rgba[i] = (byte) (y + 2 * frame);
                    rgba[i + 1] = (byte) (x / 2);
                    rgba[i + 2] = (byte) 160;
                    rgba[i + 3] = (byte) 255;
                }
            }
            return rgba;
        }
    }

    @ForType(VirtualDisplay.class)
    interface VirtualDisplayReflector {
        @Direct
        void release();
    }

    /** A TextureView on screen gets its SurfaceTexture once drawn, and tells its listener. */
    @Implements(TextureView.class)
    public static class Display extends ShadowTextureView {
        @RealObject
        private TextureView view;

        @Implementation
        protected void onAttachedToWindow() {
            reflector(TextureViewReflector.class, view).onAttachedToWindow();
            new Handler(Looper.getMainLooper()).post(() -> {
                if (view.isAttachedToWindow() && view.getSurfaceTexture() == null) {
                    SurfaceTexture texture = new SurfaceTexture(false);
                    ReflectionHelpers.setField(view, "mSurface", texture);
                    TextureView.SurfaceTextureListener listener = view.getSurfaceTextureListener();
                    if (listener != null) {
                        listener.onSurfaceTextureAvailable(texture, view.getWidth(), view.getHeight());
                    }
                }
            });
        }
    }

    @ForType(TextureView.class)
    interface TextureViewReflector {
        @Direct
        void onAttachedToWindow();
    }

    /**
     * A SurfaceView on screen gets its surface once drawn, and tells the holder's callbacks; taken
     * off the screen, its surface is destroyed and they are told so.
     */
    @Implements(SurfaceView.class)
    public static class SurfaceDisplay extends ShadowSurfaceView {
        /** The surfaces of the SurfaceViews, and their views. */
        static final Map<Surface, SurfaceView> SURFACES = Collections.synchronizedMap(new WeakHashMap<>());
        @RealObject
        private SurfaceView view;
        // the holder of the view's surface, which a decoder or a player can draw on
        private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
            private Surface surface;

            @Override
            public synchronized Surface getSurface() {
                if (surface == null) {
                    surface = new Surface(new SurfaceTexture(false));
                    SURFACES.put(surface, view);
                }
                return surface;
            }
        };

        @Implementation
        @Override
        protected SurfaceHolder getHolder() {
            return holder;
        }

        @Override
        public FakeSurfaceHolder getFakeSurfaceHolder() {
            return holder;
        }

        @Implementation
        @Override
        protected void onAttachedToWindow() {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (view.isAttachedToWindow()) {
                    FakeSurfaceHolder holder = getFakeSurfaceHolder();
                    for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
                        callback.surfaceCreated(holder);
                        callback.surfaceChanged(holder, holder.getRequestedFormat(), view.getWidth(), view.getHeight());
                    }
                }
            });
        }

        @Implementation
        protected void onDetachedFromWindow() {
            FakeSurfaceHolder holder = getFakeSurfaceHolder();
            for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
                callback.surfaceDestroyed(holder);
            }
        }
    }

    /**
     * A copy of a SurfaceView's surface (PixelCopy) is a copy of that view on the screen, which
     * Robolectric's shadow makes; it knows only the windows' own surfaces by themselves.
     */
    @Implements(PixelCopy.class)
    public static class VideoCopy extends ShadowPixelCopy {
        @Implementation
        protected static void request(Surface source, Rect rect, Bitmap dest, PixelCopy.OnPixelCopyFinishedListener listener, Handler handler) {
            SurfaceView view = SurfaceDisplay.SURFACES.get(source);
            if (view != null && rect == null) {
                PixelCopy.request(view, dest, listener, handler);
            } else {
                ShadowPixelCopy.request(source, rect, dest, listener, handler);
            }
        }
    }
}
