/*
 * Stand-in for UVCCamera's com.serenegiant.usb.CameraDialog (libuvccamera, not served by the
 * registry): the dialog listing the attached USB cameras, with the refresh the app calls.
 */
package com.serenegiant.usb;

import android.app.DialogFragment;
import android.hardware.usb.UsbDevice;

import java.util.ArrayList;
import java.util.List;

public class CameraDialog extends DialogFragment {
    public USBMonitor monitor;
    public final List<UsbDevice> devices = new ArrayList<>();

    /**
     * Lists the devices the monitor sees now.
     */
    public void updateDevices() {
        devices.clear();
        if (monitor != null) {
            devices.addAll(monitor.getDeviceList());
        }
    }
}
