package app.camera;

import android.app.Activity;
import android.content.Context;
import android.hardware.usb.UsbDevice;

import androidx.lifecycle.ViewModel;

import app.usb.listener.UsbDeviceListener;

import com.serenegiant.usb.USBMonitor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * The USB (UVC) cameras of the encoder, one holder for the app (instance, made or re-pointed by
 * Companion.create). Its USBMonitor reports the devices; each one connected becomes a
 * UsbCameraStream in cameras and a name -> device id entry in deviceIds, and usbListener is told.
 * UsbCamera previews the selected one.
 */
public final class CameraHolder implements USBMonitor.OnDeviceConnectListener {
    public static CameraHolder instance;
    public static final CameraRegistry Companion = new CameraRegistry(0);

    public Context context;
    public UsbDeviceListener usbListener;
    public final USBMonitor usbMonitor;
    public Activity activity;
    public ViewModel viewModel;
    public int previewWidth;
    public int previewHeight;
    /**
     * Device id of the camera being previewed, -1 when none.
     */
    public int selectedDeviceId;
    public final String defaultName;
    public final ArrayList<UsbCameraStream> cameras;
    public final HashMap<String, Integer> deviceIds;

    public CameraHolder(Context context, UsbDeviceListener usbListener) {
        this.context = context;
        this.usbListener = usbListener;
        this.selectedDeviceId = -1;
        this.previewWidth = 640;
        this.previewHeight = 480;
        this.defaultName = "USB Camera";
        this.cameras = new ArrayList<>();
        this.deviceIds = new HashMap<>();
        this.usbMonitor = new USBMonitor(context, this);
    }

    @Override
    public final void onAttach(UsbDevice device) {
        this.usbMonitor.requestPermission(device);
    }

    @Override
    public final void onDettach(UsbDevice device) {
        UsbDeviceListener listener = this.usbListener;
        if (listener != null) {
            listener.onDeviceDetached(device);
        }
    }

    @Override
    public final void onConnect(UsbDevice device, USBMonitor.UsbControlBlock ctrlBlock, boolean createNew) {
        UsbCameraStream stream = new UsbCameraStream(this, device, ctrlBlock);
        synchronized (this) {
            this.cameras.add(stream);
            this.deviceIds.put(stream.getDeviceName(), device.getDeviceId());
        }
        UsbDeviceListener listener = this.usbListener;
        if (listener != null) {
            listener.onDeviceFound(this.deviceIds, device);
        }
    }

    @Override
    public final void onDisconnect(UsbDevice device, USBMonitor.UsbControlBlock ctrlBlock) {
        String name = null;
        synchronized (this) {
            Iterator<UsbCameraStream> it = this.cameras.iterator();
            while (it.hasNext()) {
                UsbCameraStream stream = it.next();
                if (stream.device.getDeviceId() == device.getDeviceId()) {
                    name = stream.getDeviceName();
                    stream.running = false;
                    stream.previewing = false;
                    stream.camera.destroy();
                    it.remove();
                }
            }
            if (name != null) {
                this.deviceIds.remove(name);
            }
            if (this.selectedDeviceId == device.getDeviceId()) {
                this.selectedDeviceId = -1;
            }
        }
        UsbDeviceListener listener = this.usbListener;
        if (listener != null) {
            listener.onDeviceInfo(this.deviceIds, name != null ? name : this.defaultName);
        }
    }

    @Override
    public final void onCancel(UsbDevice device) {
        UsbDeviceListener listener = this.usbListener;
        if (listener != null) {
            listener.onCancel();
        }
    }
}
