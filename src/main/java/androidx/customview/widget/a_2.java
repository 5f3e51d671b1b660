package androidx.customview.widget;

import android.os.Build;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.provider.MediaStore;
import android.util.Size;

import app.archive.ColorFormat;
import app.camera.ScaleMode;

import com.lanvira.android.encoder.model.VideoProcessingFrame;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The app's own static helpers: the fields of the packet header (big-endian), the GPS coordinate
 * encoding, the device checks, and, as an instance, an int value handed to the Opus codec
 * (sample rate, bitrate or complexity).
 */
public final class a_2 {

    /**
     * The value an instance carries, e.g. 48000 for a sample rate.
     */
    public final int a;

    public a_2(int value) {
        this.a = value;
    }

    /**
     * Message type as the header's first two bytes.
     */
    public static byte[] s(short type) {
        return new byte[]{(byte) (type >> 8), (byte) type};
    }

    /**
     * Body length as the header's four bytes that follow the type.
     */
    public static byte[] p(int length) {
        return new byte[]{(byte) (length >> 24), (byte) (length >> 16), (byte) (length >> 8), (byte) length};
    }

    /**
     * A 16-bit field (FEPU id, stream id, timestamp, request id) as two bytes.
     */
    public static byte[] r(int value) {
        return new byte[]{(byte) (value >> 8), (byte) value};
    }

    /**
     * An unsigned 32-bit value (sequence, payload length) as four bytes.
     */
    public static byte[] q(long value) {
        return new byte[]{(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
    }

    /**
     * Two bytes back to the 16-bit field r wrote.
     */
    public static short z(byte high, byte low) {
        return (short) (((high & 0xff) << 8) | (low & 0xff));
    }

    /**
     * A coordinate in degrees as four bytes: degrees times 100000, truncated, as the encoder's GPS
     * deltas count it.
     */
    public static byte[] n(double degrees) {
        return p((int) (degrees * 100000));
    }

    /**
     * Four bytes back to the coordinate n wrote.
     */
    public static double a(byte b0, byte b1, byte b2, byte b3) {
        int e5 = ((b0 & 0xff) << 24) | ((b1 & 0xff) << 16) | ((b2 & 0xff) << 8) | (b3 & 0xff);
        return e5 / 100000.0;
    }

    /**
     * Mohoc mode: the phone feeds a Mohoc camera's RTSP streams, found on the LAN.
     */
    public static boolean w() {
        return Build.MODEL != null && Build.MODEL.toLowerCase().contains("mohoc");
    }

    /**
     * Body-cam mode: the A-gold body camera (second back camera, its own configuration).
     */
    public static boolean t() {
        return "A-gold".equals(Build.MANUFACTURER);
    }

    /**
     * Whether the record screen offers its close button: not on a body camera.
     */
    public static boolean u() {
        return !t();
    }

    // ---- Images and YUV frames ----

    /**
     * A YUV (NV21, NV12, I420, YV12, YUYV) or RGB(A) frame of width x height as an ARGB bitmap
     * (BT.601 limited range); null when the data is too short for the size.
     */
    public static Bitmap M(byte[] data, int width, int height, ColorFormat format) {
        if (data == null || width <= 0 || height <= 0) {
            return null;
        }
        int frameSize = width * height;
        int chromaWidth = (width + 1) / 2;
        int chromaSize = chromaWidth * ((height + 1) / 2);
        int[] argb = new int[frameSize];
        if (format == ColorFormat.RGBA || format == ColorFormat.RGB) {
            int step = format == ColorFormat.RGBA ? 4 : 3;
            if (data.length < frameSize * step) {
                return null;
            }
            for (int i = 0; i < frameSize; i++) {
                int pos = i * step;
                argb[i] = 0xff000000 | (data[pos] & 0xff) << 16 | (data[pos + 1] & 0xff) << 8 | (data[pos + 2] & 0xff);
            }
            return Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
        }
        if (format == ColorFormat.YUYV ? data.length < frameSize * 2 : data.length < frameSize + chromaSize * 2) {
            return null;
        }
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int luma;
                int u;
                int v;
                int chroma = (y / 2) * chromaWidth + x / 2;
                if (format == ColorFormat.YUYV) {
                    int pair = (y * width + (x & ~1)) * 2;
                    luma = data[(y * width + x) * 2] & 0xff;
                    u = data[pair + 1] & 0xff;
                    v = data[pair + 3 < data.length ? pair + 3 : pair + 1] & 0xff;
                } else if (format == ColorFormat.I420) {
                    luma = data[y * width + x] & 0xff;
                    u = data[frameSize + chroma] & 0xff;
                    v = data[frameSize + chromaSize + chroma] & 0xff;
                } else if (format == ColorFormat.YV12) {
                    luma = data[y * width + x] & 0xff;
                    v = data[frameSize + chroma] & 0xff;
                    u = data[frameSize + chromaSize + chroma] & 0xff;
                } else if (format == ColorFormat.NV12 || format == ColorFormat.QCOM_S4 || format == ColorFormat.QCOM_S5) {
                    luma = data[y * width + x] & 0xff;
                    u = data[frameSize + chroma * 2] & 0xff;
                    v = data[frameSize + chroma * 2 + 1] & 0xff;
                } else {
                    luma = data[y * width + x] & 0xff;
                    v = data[frameSize + chroma * 2] & 0xff;
                    u = data[frameSize + chroma * 2 + 1] & 0xff;
                }
                int c = 298 * (luma - 16);
                int r = clamp((c + 409 * (v - 128) + 128) >> 8);
                int g = clamp((c - 100 * (u - 128) - 208 * (v - 128) + 128) >> 8);
                int b = clamp((c + 516 * (u - 128) + 128) >> 8);
                argb[y * width + x] = 0xff000000 | r << 16 | g << 8 | b;
            }
        }
        return Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
    }

    private static int clamp(int value) {
        return value < 0 ? 0 : Math.min(value, 255);
    }

    /**
     * The rect of a YUV_420_888 image (format, its planes Y, U, V with their strides) as NV21. The
     * rect's left and top are taken to even pixels, as the chroma is subsampled by two.
     */
    public static byte[] L(Rect rect, List<VideoProcessingFrame.ImagePlane> planes, int format) {
        int width = rect.width();
        int height = rect.height();
        int left = rect.left & ~1;
        int top = rect.top & ~1;
        int chromaWidth = (width + 1) / 2;
        int chromaHeight = (height + 1) / 2;
        byte[] nv21 = new byte[width * height + chromaWidth * chromaHeight * 2];
        VideoProcessingFrame.ImagePlane yPlane = planes.get(0);
        ByteBuffer yBuffer = yPlane.getByteBuffer();
        int pos = 0;
        for (int row = 0; row < height; row++) {
            int base = (top + row) * yPlane.getRowStride() + left * yPlane.getPixelStride();
            for (int col = 0; col < width; col++) {
                nv21[pos++] = yBuffer.get(base + col * yPlane.getPixelStride());
            }
        }
        if (planes.size() < 3) {
            return nv21;
        }
        VideoProcessingFrame.ImagePlane uPlane = planes.get(1);
        VideoProcessingFrame.ImagePlane vPlane = planes.get(2);
        ByteBuffer uBuffer = uPlane.getByteBuffer();
        ByteBuffer vBuffer = vPlane.getByteBuffer();
        for (int row = 0; row < chromaHeight; row++) {
            int uBase = (top / 2 + row) * uPlane.getRowStride() + (left / 2) * uPlane.getPixelStride();
            int vBase = (top / 2 + row) * vPlane.getRowStride() + (left / 2) * vPlane.getPixelStride();
            for (int col = 0; col < chromaWidth; col++) {
                nv21[pos++] = vBuffer.get(vBase + col * vPlane.getPixelStride());
                nv21[pos++] = uBuffer.get(uBase + col * uPlane.getPixelStride());
            }
        }
        return nv21;
    }

    /**
     * An NV21 frame of width x height turned 90 degrees clockwise; the result is height x width.
     */
    public static byte[] D(int width, int height, byte[] nv21) {
        return rotateNv21(width, height, nv21, true);
    }

    /**
     * An NV21 frame of width x height turned 270 degrees clockwise; the result is height x width.
     */
    public static byte[] C(int width, int height, byte[] nv21) {
        return rotateNv21(width, height, nv21, false);
    }

    private static byte[] rotateNv21(int width, int height, byte[] nv21, boolean clockwise) {
        byte[] out = new byte[nv21.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int target = clockwise ? x * height + (height - 1 - y) : (width - 1 - x) * height + y;
                out[target] = nv21[y * width + x];
            }
        }
        int frameSize = width * height;
        int chromaWidth = (width + 1) / 2;
        int chromaHeight = (height + 1) / 2;
        for (int y = 0; y < chromaHeight; y++) {
            for (int x = 0; x < chromaWidth; x++) {
                int target = clockwise ? x * chromaHeight + (chromaHeight - 1 - y) : (chromaWidth - 1 - x) * chromaHeight + y;
                int source = frameSize + (y * chromaWidth + x) * 2;
                if (source + 1 < nv21.length && frameSize + target * 2 + 1 < out.length) {
                    out[frameSize + target * 2] = nv21[source];
                    out[frameSize + target * 2 + 1] = nv21[source + 1];
                }
            }
        }
        return out;
    }

    /**
     * The part of an inWidth x inHeight frame kept for an outWidth x outHeight output: the largest
     * centred rect of the output's aspect ratio, with even sides and corner.
     */
    public static Rect d(int inWidth, int inHeight, int outWidth, int outHeight, ScaleMode scaleMode) {
        if (inWidth <= 0 || inHeight <= 0 || outWidth <= 0 || outHeight <= 0) {
            return new Rect(0, 0, Math.max(inWidth, 0), Math.max(inHeight, 0));
        }
        int width = inWidth;
        int height = (int) ((long) inWidth * outHeight / outWidth);
        if (height > inHeight) {
            height = inHeight;
            width = (int) ((long) inHeight * outWidth / outHeight);
        }
        width &= ~1;
        height &= ~1;
        int left = ((inWidth - width) / 2) & ~1;
        int top = ((inHeight - height) / 2) & ~1;
        return new Rect(left, top, left + width, top + height);
    }

    /**
     * As d, for a frame turned by 90 or 270 degrees afterwards: the rect has the output's sides
     * swapped.
     */
    public static Rect e(int inWidth, int inHeight, int outWidth, int outHeight, ScaleMode scaleMode) {
        return d(inWidth, inHeight, outHeight, outWidth, scaleMode);
    }

    /**
     * The camera output size to use: the smallest (by area) at least minWidth x minHeight, of the
     * aspect ratio aspectWidth:aspectHeight when matchAspect; if none is that big, the largest
     * (of that ratio when there is one).
     */
    public static Size m(Size[] sizes, int minWidth, int minHeight, boolean matchAspect, int aspectWidth, int aspectHeight) {
        Size best = null;
        Size largest = null;
        Size largestMatching = null;
        for (Size size : sizes) {
            boolean aspect = !matchAspect || (long) size.getWidth() * aspectHeight == (long) size.getHeight() * aspectWidth;
            long area = (long) size.getWidth() * size.getHeight();
            if (largest == null || area > (long) largest.getWidth() * largest.getHeight()) {
                largest = size;
            }
            if (!aspect) {
                continue;
            }
            if (largestMatching == null || area > (long) largestMatching.getWidth() * largestMatching.getHeight()) {
                largestMatching = size;
            }
            if (size.getWidth() >= minWidth && size.getHeight() >= minHeight
                    && (best == null || area < (long) best.getWidth() * best.getHeight())) {
                best = size;
            }
        }
        if (best != null) {
            return best;
        }
        return largestMatching != null ? largestMatching : largest;
    }

    // ---- Storage and recording files ----

    /**
     * The root of the internal (primary shared) storage; callers add the recordings folder
     * (Movies/Lanvira by default) to it.
     */
    public static String g() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * The SD card root for recordings: the app's folder on the removable volume, or g() when
     * there is none.
     */
    public static String h(Context context) {
        File[] dirs = context.getExternalFilesDirs(null);
        if (dirs != null && dirs.length > 1 && dirs[1] != null) {
            return dirs[1].getAbsolutePath();
        }
        return g();
    }

    /**
     * The root of a mounted removable volume, or null.
     */
    public static String j(Context context) {
        if (Build.VERSION.SDK_INT < 30) {
            return null;
        }
        StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        if (storageManager == null) {
            return null;
        }
        for (StorageVolume volume : storageManager.getStorageVolumes()) {
            if (volume.isRemovable() && volume.getDirectory() != null) {
                return volume.getDirectory().getAbsolutePath();
            }
        }
        return null;
    }

    /**
     * Copies the file at source to folder/name (name may hold subfolders, which are made). The
     * copy's uri, or null when it failed.
     */
    public static Uri y(String source, String name, String folder) {
        File target = new File(folder, name);
        File parent = target.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        if (new File(source).getAbsoluteFile().equals(target.getAbsoluteFile())) {
            return Uri.fromFile(target);
        }
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[64 * 1024];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            return Uri.fromFile(target);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Saves a snapshot as JPEG "<name>_<yyyyMMdd_HHmmss>.jpg" in Pictures/Lanvira (through the
     * media store from API 29). False when it could not be written.
     */
    public static boolean F(Context context, Bitmap bitmap, String name) {
        String fileName = name + "_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".jpg";
        try {
            if (Build.VERSION.SDK_INT >= 29) {
                ContentResolver resolver = context.getContentResolver();
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
                values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/Lanvira");
                Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                if (uri == null) {
                    return false;
                }
                try (OutputStream out = resolver.openOutputStream(uri)) {
                    return out != null && bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
            }
            File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Lanvira");
            folder.mkdirs();
            try (OutputStream out = new FileOutputStream(new File(folder, fileName))) {
                return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The app's version name, "" when unknown.
     */
    public static String b(Activity activity) {
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            return info.versionName != null ? info.versionName : "";
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The camera number of a recording file name ("20240105-093000-UTC-2.mp4" gives 2), 0 when
     * the name has none.
     */
    public static int c(String name) {
        int at = name.indexOf("-UTC-");
        if (at < 0) {
            return 0;
        }
        int end = name.indexOf('.', at);
        try {
            return Integer.parseInt(name.substring(at + 5, end < 0 ? name.length() : end));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Whether a file name is that of a finished recording, <yyyyMMdd>-<HHmmss>-UTC-<camera>.mp4.
     */
    public static boolean x(String name) {
        return name != null && name.matches("\\d{8}-\\d{6}-UTC-\\d+\\.mp4");
    }

    /**
     * A recording's time as the record list gives it, yyyy-MM-dd'T'HH:mm:ss.SSS'Z'.
     */
    public static String J(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    /**
     * A record query bound, as J writes it (the milliseconds and the Z may be left out); the epoch
     * when the text is empty or not a time.
     */
    public static Date A(String text) {
        if (text != null) {
            String[] patterns = {"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd'T'HH:mm:ss.SSS", "yyyy-MM-dd'T'HH:mm:ss'Z'", "yyyy-MM-dd'T'HH:mm:ss"};
            for (String pattern : patterns) {
                try {
                    SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
                    format.setLenient(false);
                    if (pattern.endsWith("'Z'")) {
                        format.setTimeZone(TimeZone.getTimeZone("UTC"));
                    }
                    return format.parse(text);
                } catch (ParseException e) {
                    // next form
                }
            }
        }
        return new Date(0L);
    }
}

