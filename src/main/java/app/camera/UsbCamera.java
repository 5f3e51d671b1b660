/*
 * Shows a USB UVC camera as a CameraPreview, using streams held by the shared CameraHolder. attach
 * turns the UsbDevice in EncoderSettings into a device name via holder.deviceIds, then finds the
 * UsbCameraStream with that name. It picks a preview size, sets a texture and frame callback,
 * starts the preview and records the device id in holder.selectedDeviceId. detach finds the stream
 * by that id, stops it, releases the texture and resets the id to -1. previewStarted backs
 * isVisible, which CameraController checks before switching, so attach and detach must alternate.
 */
package app.camera;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.usb.UsbDevice;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.serenegiant.usb.Size;
import com.serenegiant.usb.UVCCamera;
import com.lanvira.android.encoder.model.EncoderSettings;
import com.lanvira.android.encoder.view.MainActivityEncoder;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import kotlin.jvm.internal.Intrinsics;

public final class  UsbCamera extends CameraPreview {
    /**
     * View returned by getPreviewView; attach sizes it from the holder's preview dimensions.
     */
    public final AspectTextureView previewView;
    /**
     * Set to true in the constructor and never changed, so isReady always reports true and the
     * aspect step in attach always runs.
     */
    public final boolean usbEnabled;
    public final CameraHolder usbManager;
    /**
     * True after any attach and false after detach; it does not show whether a stream actually
     * started.
     */
    public boolean previewStarted;
    /**
     * Created in attach for the started stream and released in detach; null when nothing is
     * previewing.
     */
    private SurfaceTexture previewTexture;

    public UsbCamera(MainActivityEncoder mainActivity, Context context, WindowManager windowManager, FrameLayout surface, EncoderSettings encoderSettings, CameraListener cameralistener, CameraHolder usbCameraManager) {
        super(cameralistener, context, mainActivity, encoderSettings, surface, windowManager);
        Intrinsics.checkNotNullParameter(cameralistener, "iCameraListener");
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(encoderSettings, "settings");
        Intrinsics.checkNotNullParameter(usbCameraManager, "usbCameraManager");
        this.usbManager = usbCameraManager;
        this.usbEnabled = true;
        this.previewView = new AspectTextureView(context, true);
    }

    @Override
    public final View getPreviewView() {
        return this.previewView;
    }

    @Override
    public final boolean isReady() {
        return this.usbEnabled;
    }

    @Override
    public final boolean isTextureView() {
        // CameraController switches to this source only when this returns true, so a USB device
        // must be set in settings first.
        return this.settings.getUsbdevice() != null;
    }

    @Override
    public final boolean isVisible() {
        return this.previewStarted;
    }

    @Override
    public final void detach() {
        CameraHolder cameraHolder = this.usbManager;
        // -1 means no stream is selected, so a detach without a successful attach skips straight
        // to the base detach.
        if (cameraHolder != null && cameraHolder.selectedDeviceId != -1) {
            try {
                Iterator it = cameraHolder.cameras.iterator();
                UsbCameraStream usbcamerastream = null;
                // Scans every stream without stopping early, so if two share the id the last one
                // wins.
                while (true) {
                    boolean hasNext = it.hasNext();
                    if (!hasNext) {
                        break;
                    }
                    Object next = it.next();
                    UsbCameraStream candidate = (UsbCameraStream) next;
                    if (candidate.device.getDeviceId() == cameraHolder.selectedDeviceId) {
                        usbcamerastream = candidate;
                    }
                }
                UsbCameraStream selectedStream = usbcamerastream;
                if (selectedStream != null) {
                    if (selectedStream.previewing) {
                        UVCCamera uvccamera = selectedStream.camera;
                        if (uvccamera != null) {
                            // Flags are cleared before stopPreview so UsbCameraStream.onFrame
                            // drops any frame that arrives during shutdown.
                            selectedStream.running = false;
                            selectedStream.previewing = false;
                            uvccamera.stopPreview();
                        }
                    }
                    if (this.previewTexture != null) {
                        this.previewTexture.release();
                        this.previewTexture = null;
                    }
                    // Reset only when a matching stream was found; otherwise the old id stays.
                    cameraHolder.selectedDeviceId = -1;
                }

            } catch (Exception e) {
                // Failures are swallowed so the base detach and the flag reset below still run.
                e.toString();
            }
        }
        super.detach();
        this.previewStarted = false;
    }

    @Override
    public final void attach() {
        super.attach();
        // Uses rotation 0 when there is no activity; the value drives both setSize and the aspect
        // swap below.
        int displayRotation = this.activity != null ? ((Activity) this.activity).getWindowManager().getDefaultDisplay().getRotation() : 0;

        EncoderSettings settings = this.settings;
        UsbDevice usbdevice = settings.getUsbdevice();
        CameraHolder cameraHolder = this.usbManager;
        if (usbdevice != null) {
            int deviceId = settings.getUsbdevice().getDeviceId();
            HashMap deviceIds = cameraHolder.deviceIds;
            Iterator it = deviceIds.keySet().iterator();
            String deviceName;
            // Reverse lookup in the name-to-id map: the first name whose id equals the settings
            // device id, or null if none.
            while (true) {
                if (!it.hasNext()) {
                    deviceName = null;
                    break;
                }
                deviceName = (String) it.next();
                Integer mappedId = (Integer) deviceIds.get(deviceName);
                if (mappedId != null && mappedId.intValue() == deviceId) {
                    break;
                }
            }
            if (deviceName != null) {
                Iterator streamIterator = cameraHolder.cameras.iterator();
                UsbCameraStream usbcamerastream = null;
                // As in detach, the last stream with a matching name is kept.
                while (true) {
                    boolean hasNext = streamIterator.hasNext();
                    if (!hasNext) {
                        break;
                    }
                    Object next = streamIterator.next();
                    UsbCameraStream candidateStream = (UsbCameraStream) next;
                    boolean nameMatches = Intrinsics.areEqual(candidateStream.getDeviceName(), deviceName);
                    if (nameMatches) {
                        usbcamerastream = candidateStream;
                    }
                }
                if (usbcamerastream != null) {
                    UVCCamera cam = usbcamerastream.camera;
                    boolean success = true;
                    List yuvs = cam != null ? cam.getSupportedSizeList(0) : null;
                    List frames = cam != null ? cam.getSupportedSizeList(1) : null;
                    CameraHolder holder = usbcamerastream.manager;
                    String defaultName = holder.defaultName;
                    Objects.toString(yuvs);
                    Objects.toString(frames);

                    try {
                        // Archiver size is used only when both encoder dimensions are smaller,
                        // e.g. encoder 640x480 with archiver 1280x720 gives 1280x720, while
                        // encoder 640x800 keeps 640x800.
                        if (EncoderSettings.Companion.getSingletonObject().getWidth() < EncoderSettings.Companion.getSingletonObject().getArchiver_width() && EncoderSettings.Companion.getSingletonObject().getHeight() < EncoderSettings.Companion.getSingletonObject().getArchiver_height()) {
                           usbcamerastream.width = EncoderSettings.Companion.getSingletonObject().getArchiver_width();
                            usbcamerastream.height = EncoderSettings.Companion.getSingletonObject().getArchiver_height();

                        }  else {
                            usbcamerastream.width = EncoderSettings.Companion.getSingletonObject().getWidth();
                            usbcamerastream.height = EncoderSettings.Companion.getSingletonObject().getHeight();
                        }
                        // The type-1 size list is preferred and sets frameFormat 3; the type-0
                        // list is the fallback with frameFormat 4; onFrame branches on these two
                        // values.
                        if (frames != null && frames.size() > 0) {
                            // getBestSizeMatch may return a size other than the request, and the
                            // holder's previewWidth and previewHeight take the chosen size for
                            // onFrame and the layout below.
                            Size security = cam != null ? cam.getBestSizeMatch(frames,  usbcamerastream.width,  usbcamerastream.height) : null;
                            int holderWidth = (security != null ? security.width : null).intValue();
                            holderWidth = holder.previewWidth = holderWidth;
                            int height =  security.height;
                            holder.previewHeight = height;
                            if (cam != null) {
                                cam.setPreviewSize(security.width, height, 1);
                            }
                            usbcamerastream.frameFormat = 3;
                        } else if (yuvs != null && yuvs.size() > 0) {
                            Size security = cam != null ? cam.getBestSizeMatch(yuvs,  usbcamerastream.width,  usbcamerastream.height) : null;
                            int holderWidth = (security != null ? security.width : null).intValue();
                            holderWidth = holder.previewWidth = holderWidth;
                            int height =  security.height;
                            holder.previewHeight = height;
                            if (cam != null) {
                                cam.setPreviewSize(security.width, height, 0);
                            }
                            usbcamerastream.frameFormat = 4;
                        } else {
                            // With neither list available the camera is destroyed and no preview
                            // starts, so selectedDeviceId keeps its previous value.
                            if (cam != null) {
                                cam.destroy();
                            }
                            success = false;
                        }
                    } catch (Exception e) {
                        e.toString();
                        e.printStackTrace();
                        if (cam != null) {
                            cam.destroy();
                        }
                        success = false;
                    }

                    if (success) {
                        if (cam != null) {
                            // The texture is kept in previewTexture so detach can release it.
                            this.previewTexture = new SurfaceTexture(0);
                            cam.setPreviewTexture(this.previewTexture);
                        }
                        if (cam != null) {
                            // The stream itself receives frames, in the format chosen above.
                            cam.setFrameCallback(usbcamerastream, usbcamerastream.frameFormat);
                        }
                        if (cam != null) {
                            cam.startPreview();
                        }
                       // Both flags must be true for UsbCameraStream.onFrame to forward frames.
                       usbcamerastream.previewing = true;
                       usbcamerastream.running = true;
                    }
                    if (success) {
                        cameraHolder.selectedDeviceId = usbcamerastream.device.getDeviceId();
                    }
                }
            }
        }
        // These are the holder's last chosen sizes, which may come from an earlier attach if no
        // stream was started this time.
        int width = cameraHolder.previewWidth;
        int height = cameraHolder.previewHeight;
        boolean useBackCamera = androidx.customview.widget.a_2.t() && settings.getCurrentCamera() == CameraId.BackCamera;
        this.previewView.setSize(width, height, displayRotation, useBackCamera);
        if (this.usbEnabled) {
            int previewWidth = cameraHolder.previewWidth;
            int previewHeight = cameraHolder.previewHeight;
            AspectImageView imageView = this.imageView;
            // Negative sizes are rejected; a zero denominator instead yields infinity or NaN
            // because the division is in double.
            if (!(previewWidth >= 0 && previewHeight >= 0)) {
                throw new IllegalArgumentException("Size cannot be negative.");
            }
            double numerator;
            double denominator;
            // Portrait rotations swap width and height for the aspect ratio
            if (displayRotation != 0 && displayRotation != 2) {
                numerator = previewHeight * 1.0;
                denominator = previewWidth;
            } else {
                numerator = previewWidth * 1.0;
                denominator = previewHeight;
            }
            // Example: 1280x720 at rotation 0 gives 1280/720 ≈ 1.78, while at rotation 1 it gives
            // 720/1280 = 0.5625.
            imageView.aspect = numerator / denominator;
            imageView.requestLayout();
        }
        // Set whether or not a stream started, so isVisible reports true after every attach.
        this.previewStarted = true;
    }


}
