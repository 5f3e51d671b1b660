package com.lanvira.android;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaCodecInfo;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.media.projection.IMediaProjection;
import android.media.projection.IMediaProjectionCallback;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Size;
import android.view.Surface;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.lanvira.android.encoder.service.BackgroundService;
import app.camera.CameraHolder;

import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.StreamConfigurationMapBuilder;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a run: what a phone provides that Robolectric leaves to the test. The app's
 * own services are bound through their real onBind, and the permissions the app asks for are
 * granted, as a user would.
 */
public final class Phone {

    private Phone() {
    }

    public static Application setUp() {
        Application app = RuntimeEnvironment.getApplication();
        bindable(app, BackgroundService.class);
        // Any other service is created when bound, and its onBind gets the bind intent
        System.setProperty("robolectric.bindRealServices", "true");
        shadowOf(app).grantPermissions(
                "android.permission.CAMERA", "android.permission.RECORD_AUDIO",
                "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO",
                "android.permission.READ_MEDIA_AUDIO", "android.permission.POST_NOTIFICATIONS");
        ShadowSettings.setCanDrawOverlays(true);
        // A spinner tells its listener of a selection when it changes, as a phone's does
        // (Robolectric's own tells it on every setSelection).
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        sdCard = false;
        // Each test is a fresh start of the app: no USB camera holder (and its registered
        // USBMonitor) is left from an earlier test's app
        CameraHolder.instance = null;
        return app;
    }

    /**
     * The next activity the app started from activity, past the system's permission dialogs.
     */
    public static Intent nextStarted(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        while (intent != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
            intent = shadowOf(activity).getNextStartedActivity();
        }
        return intent;
    }

    /**
     * Lets the phone run, its clock and the app's threads alike, until condition holds or seconds
     * have passed; answers whether it holds.
     */
    public static boolean runUntil(BooleanSupplier condition, int seconds) {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return condition.getAsBoolean();
    }

    /** Clicks a button that leaves its screen, and lets the phone run until that screen is gone. */
    public static boolean leave(View button) {
        button.performClick();
        return runUntil(() -> !button.isAttachedToWindow(), 5);
    }

    /**
     * The phone's built-in cameras (camera2): a back camera "0" and a front camera "1", each with
     * the video sizes a phone camera offers. Their sensor is PhoneDevices.Sensor.
     */
    public static void addCameras() {
        CameraManager manager = RuntimeEnvironment.getApplication().getSystemService(CameraManager.class);
        shadowOf(manager).addCamera("0", camera(CameraCharacteristics.LENS_FACING_BACK, 90));
        shadowOf(manager).addCamera("1", camera(CameraCharacteristics.LENS_FACING_FRONT, 270));
    }

    private static CameraCharacteristics camera(int facing, int sensorOrientation) {
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics shadow = Shadow.extract(characteristics);
        shadow.set(CameraCharacteristics.LENS_FACING, facing);
        shadow.set(CameraCharacteristics.SENSOR_ORIENTATION, sensorOrientation);
        StreamConfigurationMapBuilder sizes = StreamConfigurationMapBuilder.newBuilder();
        for (Size size : new Size[] {new Size(1920, 1080), new Size(1280, 720), new Size(640, 480), new Size(320, 240)}) {
            sizes.addOutputSize(size);
            sizes.addOutputSize(ImageFormat.YUV_420_888, size);
        }
        shadow.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, sizes.build());
        return characteristics;
    }

    /** Annex-B units the phone's H.264 encoder gave out, and those its H.264 decoder was given. */
    public static final List<byte[]> encodedVideo = Collections.synchronizedList(new ArrayList<>());
    public static final List<byte[]> decodedVideo = Collections.synchronizedList(new ArrayList<>());

    /**
     * The phone's H.264 codecs on Robolectric's shadow codec. The encoder gives for each raw frame
     * one Annex-B access unit: SPS (telling the frame's size), PPS and an IDR slice every SENSOR_FPS
     * frames, else a non-IDR slice; a slice carries the frame's number and a checksum of its pixels. The decoder takes
     * the units and gives each back as its picture; one configured without a surface gives instead
     * a YUV 4:2:0 picture of its size in buffers (COLOR_FormatYUV420Planar), as apps read it.
     */
    public static void addVideoCodecs() {
        encodedVideo.clear();
        decodedVideo.clear();
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC, new ShadowMediaCodec.CodecConfig(4 << 20, 1 << 16, new ShadowMediaCodec.CodecConfig.Codec() {
            int frame;

            @Override
            public void onConfigured(MediaFormat format, Surface surface, MediaCrypto crypto, int flags) {
                frame = 0;
            }

            @Override
            public void process(ByteBuffer in, ByteBuffer out) {
                if (!in.hasRemaining()) {
                    return;
                }
                int frameSize = in.remaining();
                int checksum = 0;
                while (in.hasRemaining()) {
                    checksum = checksum * 31 + (in.get() & 0xff);
                }
                ByteBuffer unit = ByteBuffer.allocate(64);
                if (frame % PhoneDevices.SENSOR_FPS == 0) {
                    unit.put(new byte[] {0, 0, 0, 1, 0x67, 0x42, (byte) 0xc0, 0x1e});
                    nibbles(unit, frameSize);
                    unit.put(new byte[] {0, 0, 0, 1, 0x68, (byte) 0xce, 0x3c, (byte) 0x80});
                }
                unit.put(new byte[] {0, 0, 0, 1, (byte) (frame % PhoneDevices.SENSOR_FPS == 0 ? 0x65 : 0x41)});
                nibbles(unit, frame++);
                nibbles(unit, checksum);
                unit.flip();
                byte[] bytes = new byte[unit.remaining()];
                unit.get(bytes);
                encodedVideo.add(bytes);
                out.put(bytes);
            }
        }));
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_VIDEO_AVC, new ShadowMediaCodec.CodecConfig(1 << 20, 1 << 20, new ShadowMediaCodec.CodecConfig.Codec() {
            // bytes of a YUV 4:2:0 picture when the app reads the pictures from buffers (no surface)
            int pictureSize;

            @Override
            public void onConfigured(MediaFormat format, Surface surface, MediaCrypto crypto, int flags) {
                int width = format.getInteger(MediaFormat.KEY_WIDTH);
                int height = format.getInteger(MediaFormat.KEY_HEIGHT);
                pictureSize = surface == null ? width * height * 3 / 2 : 0;
                format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar);
                format.setInteger("crop-left", 0);
                format.setInteger("crop-top", 0);
                format.setInteger("crop-right", width - 1);
                format.setInteger("crop-bottom", height - 1);
            }

            @Override
            public void process(ByteBuffer in, ByteBuffer out) {
                byte[] bytes = new byte[in.remaining()];
                in.get(bytes);
                if (bytes.length > 0) {
                    decodedVideo.add(bytes);
                }
                if (pictureSize == 0 || bytes.length == 0) {
                    out.put(bytes);
                    return;
                }
                // I420 picture: its luma drawn from the unit's bytes, grey chroma
                byte[] picture = new byte[pictureSize];
                int luma = pictureSize * 2 / 3;
                for (int i = 0; i < pictureSize; i++) {
                    picture[i] = i < luma ? bytes[i % bytes.length] : (byte) 128;
                }
                out.put(picture);
            }
        }));
    }

    /** A value's nibbles, one a byte with the top bit set, so no start code shows inside a unit. */
    private static void nibbles(ByteBuffer unit, int value) {
        for (int shift = 28; shift >= 0; shift -= 4) {
            unit.put((byte) (0x80 | ((value >>> shift) & 0xf)));
        }
    }

    /**
     * A UVC camera plugged into the phone's USB port, the app allowed to use it: the system lists
     * it and broadcasts it attached. Its frames come from the UVCCamera stand-in (stubs/java).
     */
    public static UsbDevice plugUsbCamera(String productName) {
        Application app = RuntimeEnvironment.getApplication();
        UsbDevice device = new UsbDevice.Builder("/dev/bus/usb/001/002", 0x046d, 0x0825, UsbConstants.USB_CLASS_MISC, 2, 1,
                "Logitech", productName, "1.0", new UsbConfiguration[0], "0001", false, false, false, false, true).build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "0001";
                    }
                });
        shadowOf(app.getSystemService(UsbManager.class)).addOrUpdateUsbDevice(device, true);
        app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, device));
        return device;
    }

    /** The USB camera unplugged: the system no longer lists it and broadcasts it detached. */
    public static void unplugUsbCamera(UsbDevice device) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(UsbManager.class)).removeUsbDevice(device);
        app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, device));
    }

    /**
     * What the system's screen-capture permission dialog gives back when the user allows it: the
     * data of the result, holding the media projection (the system's side of it: valid, video only)
     * that MediaProjectionManager.getMediaProjection makes from it. The screen is PhoneDevices.Screen.
     */
    public static Intent screenCaptureAllowed() {
        IMediaProjection projection = new IMediaProjection.Stub() {
            @Override
            public void start(IMediaProjectionCallback callback) {
            }

            @Override
            public void stop() {
            }

            @Override
            public boolean canProjectAudio() {
                return false;
            }

            @Override
            public boolean canProjectVideo() {
                return true;
            }

            @Override
            public boolean canProjectSecureVideo() {
                return false;
            }

            @Override
            public int applyVirtualDisplayFlags(int flags) {
                return flags;
            }

            @Override
            public void registerCallback(IMediaProjectionCallback callback) {
            }

            @Override
            public void unregisterCallback(IMediaProjectionCallback callback) {
            }

            @Override
            public ActivityOptions.LaunchCookie getLaunchCookie() {
                return null;
            }

            @Override
            public int getTaskId() {
                return -1;
            }

            @Override
            public void setLaunchCookie(ActivityOptions.LaunchCookie cookie) {
            }

            @Override
            public void setTaskId(int taskId) {
            }

            @Override
            public boolean isValid() {
                return true;
            }

            @Override
            public void notifyVirtualDisplayCreated(int displayId) {
            }
        };
        Bundle extras = new Bundle();
        extras.putBinder(MediaProjectionManager.EXTRA_MEDIA_PROJECTION, projection.asBinder());
        return new Intent().putExtras(extras);
    }

    /** The phone's microphone: a 440 Hz tone, delivered as fast as real time. */
    public static void addMicrophone() {
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            final long start = System.nanoTime();
            long samples;

            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                int rate = record.getSampleRate();
                for (int i = 0; i + 1 < sizeInBytes; i += 2, samples++) {
                    short sample = (short) (8000 * Math.sin(2 * Math.PI * 440 * samples / rate));
                    audioData[offsetInBytes + i] = (byte) sample;
                    audioData[offsetInBytes + i + 1] = (byte) (sample >> 8);
                }
                long due = start + samples * 1_000_000_000L / rate - System.nanoTime();
                if (due > 0) {
                    try {
                        Thread.sleep(due / 1_000_000L, (int) (due % 1_000_000L));
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
                return sizeInBytes;
            }
        });
    }

    /**
     * The phone's GPS receiver (Robolectric's shadow location manager), with a fix at latitude,
     * longitude; moveTo gives the next fix, of the GPS or of the network's location provider.
     */
    public static void addGps(double latitude, double longitude) {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION_GPS, true);
        moveTo(LocationManager.GPS_PROVIDER, latitude, longitude);
    }

    public static void moveTo(String provider, double latitude, double longitude) {
        Location fix = new Location(provider);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(fix);
    }

    private static boolean sdCard;

    /** Puts an SD card in the phone: the app's files directory on it is its second external one. */
    public static void insertSdCard() {
        sdCard = true;
    }

    /** The phone's storage volumes as the app sees them, with the SD card once inserted. */
    @Implements(className = ShadowContextImpl.CLASS_NAME)
    public static class SdCard extends ShadowContextImpl {
        @Implementation
        protected File[] getExternalFilesDirs(String type) {
            File[] dirs = super.getExternalFilesDirs(type);
            return sdCard ? new File[] {dirs[0], ShadowEnvironment.addExternalDir("sdcard/Android/data/files")} : dirs;
        }
    }

    private static void bindable(Application app, Class<? extends Service> serviceClass) {
        Intent intent = new Intent(app, serviceClass);
        Service service = Robolectric.buildService(serviceClass, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, serviceClass), service.onBind(intent));
    }
}
