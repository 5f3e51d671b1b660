/*
 * Callback contract for USB device events. Discovery and info reports carry a device map,
 * alongside detach, cancel and received-data notifications.
 */
package app.usb.listener;

import android.hardware.usb.UsbDevice;

import java.util.HashMap;

public interface UsbDeviceListener {
    public void onDeviceFound(HashMap devices, UsbDevice usbDevice);

    public void onDeviceInfo(HashMap devices, String devInfo);

    public void onDeviceDetached(UsbDevice usbDevice);

    public void onCancel();

    public void onDataReceived(long value, int first, int second, byte[] data);
}
