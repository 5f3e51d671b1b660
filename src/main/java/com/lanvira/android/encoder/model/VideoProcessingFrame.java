/*
 * Holds one video frame's data as it passes between processing steps, in a stream variant and an
 * archive variant. Each variant has a VideoFrame, a raw byte array and a list of ImagePlane
 * entries. Input width, height, format, ColorFormat, ScaleMode and time are fixed at construction.
 * The two variants, the rotation and an NV21 byte array can be replaced through setters.
 */
package com.lanvira.android.encoder.model;

import com.serenegiant.utils.a_2;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import app.archive.ColorFormat;

import app.camera.ScaleMode;
import kotlin.jvm.internal.Intrinsics;

public final class VideoProcessingFrame {
    /**
     * imageType, inputFormat, the input size, scale and time have no setters and stay as
     * constructed.
     */
    private final ColorFormat imageType;
    private final int inputFormat;
    private final int inputHeight;
    private final int inputWidth;
    /**
     * The stream and archive members may be null: neither the constructor nor the setters check
     * them, so readers must handle null for each.
     */
    private byte[] archBytes;
    private VideoFrame archFrame;
    private ArrayList<ImagePlane> archplane;
    private byte[] nv21ByteArray;
    private int rotationDegree;
    private final ScaleMode scale;
    private byte[] streamBytes;
    private VideoFrame streamFrame;
    private ArrayList<ImagePlane> streamplane;
    private final long time;
    
    /**
     * One plane of image data: a ByteBuffer with its row stride and pixel stride. The buffer
     * reference is kept as given, so its position and contents are shared with any other holder.
     * No stride is checked against the buffer's capacity.
     */
    public static final class ImagePlane {
        private final ByteBuffer byteBuffer;
        private final int pixelStride;
        private final int rowStride;
        
        public ImagePlane(ByteBuffer byteBuffer, int rowStride, int pixelStride) {
            Intrinsics.checkNotNullParameter(byteBuffer,  "byteBuffer");
            this.byteBuffer = byteBuffer;
            this.rowStride = rowStride;
            this.pixelStride = pixelStride;
        }

        public final ByteBuffer getByteBuffer() {
            return this.byteBuffer;
        }

        public final int getPixelStride() {
            return this.pixelStride;
        }

        public final int getRowStride() {
            return this.rowStride;
        }
    }

    /**
     * Byte array paired with the width and height it describes. bytes may be null, and nothing
     * checks that its length matches width and height.
     */
    public static final class VideoFrame {
        private final byte[] bytes;
        private final int height;
        private final int width;
        
        public VideoFrame( byte[] bytes, int width, int height) {
            this.bytes = bytes;
            this.width = width;
            this.height = height;
        }

        public final byte[] getBytes() {
            return this.bytes;
        }

        public final int getHeight() {
            return this.height;
        }

        public final int getWidth() {
            return this.width;
        }
    }

    /**
     * Only imageType and scale are null-checked; every other reference argument may be null.
     * inputWidth and inputHeight are stored apart from each VideoFrame's own size, so a stream or
     * archive frame can report dimensions different from the input's.
     */
    public VideoProcessingFrame( VideoFrame streamFrame, VideoFrame archFrame, byte[] streamBytes, byte[] archBytes, int rotationDegree, ArrayList<ImagePlane> streamplane, ArrayList<ImagePlane> archplane, int inputFormat, ColorFormat imageType, int inputWidth, int inputHeight, ScaleMode scale, long time, byte[] nv21ByteArray) {
        Intrinsics.checkNotNullParameter(imageType,  "imageType");
        Intrinsics.checkNotNullParameter(scale,  "scale");
        this.streamFrame = streamFrame;
        this.archFrame = archFrame;
        this.streamBytes = streamBytes;
        this.archBytes = archBytes;
        this.rotationDegree = rotationDegree;
        this.streamplane = streamplane;
        this.archplane = archplane;
        this.inputFormat = inputFormat;
        this.imageType = imageType;
        this.inputWidth = inputWidth;
        this.inputHeight = inputHeight;
        this.scale = scale;
        this.time = time;
        this.nv21ByteArray = nv21ByteArray;
    }

    /**
     * The getters return the stored arrays and lists themselves, not copies, so changes made
     * through them alter this frame.
     */
    public final byte[] getArchBytes() {
        return this.archBytes;
    }

    public final VideoFrame getArchFrame() {
        return this.archFrame;
    }

    public final ArrayList<ImagePlane> getArchplane() {
        return this.archplane;
    }

    public final ColorFormat getImageType() {
        return this.imageType;
    }

    public final int getInputFormat() {
        return this.inputFormat;
    }

    public final int getInputHeight() {
        return this.inputHeight;
    }

    public final int getInputWidth() {
        return this.inputWidth;
    }

    public final byte[] getNv21ByteArray() {
        return this.nv21ByteArray;
    }

    public final int getRotationDegree() {
        return this.rotationDegree;
    }

    public final ScaleMode getScale() {
        return this.scale;
    }

    public final byte[] getStreamBytes() {
        return this.streamBytes;
    }

    public final VideoFrame getStreamFrame() {
        return this.streamFrame;
    }

    public final ArrayList<ImagePlane> getStreamplane() {
        return this.streamplane;
    }

    public final long getTime() {
        return this.time;
    }

    /**
     * Each setter replaces the whole reference, and passing null clears that member.
     */
    public final void setArchBytes(byte[] archBytes) {
        this.archBytes = archBytes;
    }

    public final void setArchFrame(VideoFrame archFrame) {
        this.archFrame = archFrame;
    }

    public final void setArchplane(ArrayList<ImagePlane> archplane) {
        this.archplane = archplane;
    }

    public final void setNv21ByteArray(byte[] nv21ByteArray) {
        this.nv21ByteArray = nv21ByteArray;
    }

    /**
     * Any int is accepted as the rotation; nothing here limits or normalises its range.
     */
    public final void setRotationDegree(int rotationDegree) {
        this.rotationDegree = rotationDegree;
    }

    public final void setStreamBytes(byte[] streamBytes) {
        this.streamBytes = streamBytes;
    }

    public final void setStreamFrame(VideoFrame streamFrame) {
        this.streamFrame = streamFrame;
    }

    public final void setStreamplane(ArrayList<ImagePlane> streamplane) {
        this.streamplane = streamplane;
    }
}
