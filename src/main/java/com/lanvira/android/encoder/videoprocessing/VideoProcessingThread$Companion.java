package com.lanvira.android.encoder.videoprocessing;

import androidx.annotation.Keep;

/**
 * Native frame conversion of app.archive.VideoProcessingThread, in the jniyuv library (loaded by
 * MainActivityEncoder). The class keeps this name so the native symbols bind.
 */
public final class VideoProcessingThread$Companion {

   /**
    * Converts a camera image (its Y, U and V planes one after another in src, as copied from a
    * YUV_420_888 Image) of width x height into I420 in dst: its centred dstWidth x dstHeight part
    * (the rect of androidx.customview.widget.a_2.d/e), turned by rotation degrees. work and temp
    * are scratch buffers of the input's I420 size. Returns 0, or -1 when the conversion failed.
    */
   @Keep
   public final native int YUV420888toI420ForBodyCamBigRearLen(byte[] src, byte[] work, byte[] temp, int width, int height, int dstWidth, int dstHeight, int rotation, byte[] dst);
}
