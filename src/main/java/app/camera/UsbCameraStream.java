/*
 * Receives frames from one opened UVC camera and forwards them to the CameraHolder's USB listener.
 * The constructor opens the camera at once, so each instance wraps a live device or is never
 * built. UsbCamera.attach sets width, height and frameFormat and raises running and previewing
 * before frames are forwarded. onFrame copies each buffer and passes it on unchanged for format 4,
 * or converts it from RGBA to NV21 for format 3. Each frame carries a millisecond timestamp and
 * the holder's preview size.
 */
package app.camera;

import android.hardware.usb.UsbDevice;

import app.usb.listener.UsbDeviceListener;

import com.serenegiant.usb.IFrameCallback;
import com.serenegiant.usb.USBMonitor;
import com.serenegiant.usb.UVCCamera;
import com.lanvira.android.encoder.model.EncoderSettings;
import com.lanvira.android.encoder.videoprocessing.Scale;

import app.archive.ColorFormat;

import java.nio.ByteBuffer;
import java.util.Date;
import kotlin.jvm.internal.Intrinsics;

public final class UsbCameraStream implements IFrameCallback {
    public final UVCCamera camera;
    public final UsbDevice device;
    /**
     * Stays 0 until attach sets 3 or 4; onFrame ignores any other value.
     */
    public int frameFormat;
    public final CameraHolder manager;
    public boolean running;
    public boolean previewing;
    public final String productName;
    /**
     * Start from the encoder settings; attach replaces them with the requested preview size.
     */
    public int width;
    public int height;

    public UsbCameraStream(CameraHolder cameraHolder, UsbDevice usbDevice, USBMonitor.UsbControlBlock usbControlBlock) {
        Intrinsics.checkNotNullParameter(usbDevice, "device");
        Intrinsics.checkNotNullParameter(usbControlBlock, "ctrlBlock");
        this.manager = cameraHolder;
        this.device = usbDevice;
        this.productName = "Generic USB Camera";



            this.width = EncoderSettings.Companion.getSingletonObject().getWidth();
            this.height = EncoderSettings.Companion.getSingletonObject().getHeight();

        this.camera = new UVCCamera();
        try {
            this.camera.open(usbControlBlock);
        } catch (Exception e) {
            String defaultName = cameraHolder.defaultName;
            usbDevice.getProductName();
            e.toString();
            e.printStackTrace();
            // An open failure is logged and rethrown, so no stream object exists for a device that
            // could not be opened.
            throw e;
        }
    }

    @Override
    public final void onFrame(ByteBuffer byteBuffer) {
        // Drops frames unless both flags are set; detach clears them before stopping the preview.
        if (!this.running || !this.previewing || byteBuffer == null) {
            return;
        }
        // Timestamp is taken before the copy, in wall-clock milliseconds.
        long currentTime = new Date().getTime();
        // A fresh array per frame, so the listener may keep it; get also moves the buffer's
        // position to its end.
        byte[] byteArray = new byte[byteBuffer.remaining()];
        byteBuffer.get(byteArray);
        int format = this.frameFormat;
        if (format == 4) {
            UsbDeviceListener usbListener =this.manager.usbListener;
            if (usbListener != null) {
                // Dimensions come from the holder, not from this stream's width and height, since
                // attach stores the matched size there.
                int width = this.manager.previewWidth;
                int height = this.manager.previewHeight;
                usbListener.onDataReceived(currentTime,  width,  height, byteArray);
            }

        } else if (format == 3) {
            int[] params = new int[0];
            Scale mScale = Scale.Companion.getInstance(3);
            Intrinsics.checkNotNull(mScale);
            int w = this.manager.previewWidth;
            int h = this.manager.previewHeight;
            // Source and target use the same size, so only the colour layout changes; a null
            // result fails the check before the listener call.
            byte[] converted = mScale.convert(byteArray, w, h, ColorFormat.RGBA, w, h, ColorFormat.NV21, params);
            UsbDeviceListener listener =this.manager.usbListener;
            if (listener != null) {
                int listenerWidth = this.manager.previewWidth;
                int listenerHeight = this.manager.previewHeight;
                Intrinsics.checkNotNull(converted);
                listener.onDataReceived(currentTime, listenerWidth, listenerHeight, converted);
            }

        }
    }
    /**
     * Prefers the product name reported by the opened camera's device and falls back to "Generic
     * USB Camera"; UsbCamera.attach matches streams by this value.
     */
    public final String getDeviceName() {
        UVCCamera uvcCamera = this.camera;
        String productName = null;
        if (uvcCamera != null) {
            UsbDevice device = uvcCamera.getDevice();
            if (device != null) {
                productName = device.getProductName();
            }
        }
        if (productName == null) {
            return this.productName;
        } else {
            Intrinsics.checkNotNull(uvcCamera);
            String deviceProductName = uvcCamera.getDevice().getProductName();
            Intrinsics.checkNotNull(deviceProductName);
            return deviceProductName;
        }
    }

}
