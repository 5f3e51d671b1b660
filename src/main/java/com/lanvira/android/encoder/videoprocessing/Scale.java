/*
 * Converts one frame to a YUV 4:2:0 layout at a requested size. The static useNativeConvert
 * chooses the path on each call. With it false, Java code scales by nearest neighbour, turns RGB
 * or RGBA into YUV, copies other sources as luma only, and then draws an overlay into the luma
 * plane. With it true, the formats are mapped to integer codes and the work goes to NativeOverlay
 * using this instance's nativeHandle. convert is synchronized per instance, and clone is refused.
 */
package com.lanvira.android.encoder.videoprocessing;

import androidx.annotation.Keep;
import androidx.customview.widget.a_2;

import app.archive.ColorFormat;

public final class Scale {
   public static Scale instance;
   public static Scale instance1;
   public static Scale instance2;
   public static Scale instance3;
   /**
    * Read on every convert call; false selects the Java path.
    */
   public static boolean useNativeConvert = false;
   public static final Scale$Companion Companion = new Scale$Companion();
   /**
    * Passed to every NativeOverlay call; the Java path never uses it.
    */
   public final int nativeHandle;

   public Scale(int nativeHandle) {
      this.nativeHandle = nativeHandle;
   }

   @Keep
   private final native byte[] NativeOverlay(int handle, byte[] src, int srcWidth, int srcHeight, int srcFormat, int flags, int width, int height, int outputFormat, int[] overlay);

   public final synchronized byte[] convert(byte[] src, int srcWidth, int srcHeight, ColorFormat src_format, int width, int height, ColorFormat output_format, int[] overlay) {
      boolean useNative = Scale.useNativeConvert;
      // Stays 1 for YV12; every other output takes the step chosen for its format.
      int uStep = 1;
      if (!useNative) {
         // Software path: nearest-neighbour scaling into a YUV 4:2:0 buffer.
         int vIndex = width * height;
         int chromaSize = (width >> 1) * (height >> 1);
         int uIndex = vIndex + chromaSize;
         // The buffer holds w*h luma plus two chroma areas of (w/2)*(h/2). For 640x480 that gives
         // vIndex 307200, chromaSize 76800, uIndex 384000 and a length of 460800.
         byte[] output = new byte[chromaSize + uIndex];
         int vOffset;
         int uOffset;
         int vStep;
         int formatUStep;
         // NV12 interleaves U and then V right after luma, with a step of 2. NV21 swaps the two.
         // I420 puts the U plane at w*h and the V plane after it.
         if (output_format == ColorFormat.NV12) {
            vOffset = vIndex + 1;
            uOffset = vIndex;
            formatUStep = 2;
            vStep = 2;
         } else {
            formatUStep = 1;
            vStep = 1;
            vOffset = 0;
            uOffset = 0;
         }

         if (output_format == ColorFormat.NV21) {
            uOffset = vIndex + 1;
            vOffset = vIndex;
            formatUStep = 2;
            vStep = 2;
         }

         if (output_format == ColorFormat.I420) {
            uOffset = vIndex;
            formatUStep = 1;
            vStep = 1;
            vOffset = uIndex;
         }

         // YV12 keeps the planar layout from above: V plane first, then U plane.
         if (output_format == ColorFormat.YV12) {
            vStep = 1;
         } else {
            uStep = formatUStep;
            // From here on, vIndex and uIndex are the write cursors for the chroma bytes.
            vIndex = vOffset;
            uIndex = uOffset;
         }

         int yIndex = 0;

         for (int y = 0; y < height; y++) {
            // Nearest source row. When scaling 1280x720 to 640x360, y=10 maps to source row 20, so
            // rowStart is 25600.
            int rowStart = y * srcHeight / height * srcWidth;

            for (int x = 0; x < width; x++) {
               if (src_format == ColorFormat.RGB) {
                  int pixel = (rowStart + x * srcWidth / width) * 3;
                  int r = src[pixel + 0] & 0xff;
                  int g = src[pixel + 1] & 0xff;
                  int b = src[pixel + 2] & 0xff;
                  // Integer BT.601 conversion with the result clamped. White (255,255,255) gives
                  // (56100>>8)+16 = 235 for luma, and U = V = 128.
                  output[yIndex] = (byte)Math.max(0, Math.min(255, (b * 25 + (g * 129 + r * 66) >> 8) + 16));
                  // Chroma is written once per 2x2 block, from its top-left pixel.
                  if (x % 2 == 0 && y % 2 == 0) {
                     int u = Math.max(0, Math.min(255, (b * 112 + (g * -74 + r * -38) >> 8) + 128));
                     int v = Math.max(0, Math.min(255, (b * -18 + (g * -94 + r * 112) >> 8) + 128));
                     output[uIndex] = (byte)u;
                     output[vIndex] = (byte)v;
                     uIndex += uStep;
                     vIndex += vStep;
                  }
               } else if (src_format == ColorFormat.RGBA) {
                  int pixel = (rowStart + x * srcWidth / width) * 4;
                  int r = src[pixel + 0] & 0xff;
                  int g = src[pixel + 1] & 0xff;
                  int b = src[pixel + 2] & 0xff;
                  output[yIndex] = (byte)Math.max(0, Math.min(255, (b * 25 + (g * 129 + r * 66) >> 8) + 16));
                  if (x % 2 == 0 && y % 2 == 0) {
                     int u = Math.max(0, Math.min(255, (b * 112 + (g * -74 + r * -38) >> 8) + 128));
                     int v = Math.max(0, Math.min(255, (b * -18 + (g * -94 + r * 112) >> 8) + 128));
                     output[uIndex] = (byte)u;
                     output[vIndex] = (byte)v;
                     uIndex += uStep;
                     vIndex += vStep;
                  }
               } else {
                  // Other sources are copied as luma only, with neutral chroma.
                  output[yIndex] = src[x * srcWidth / width + rowStart];
                  if (x % 2 == 0 && y % 2 == 0) {
                     output[uIndex] = 127;
                     output[vIndex] = 127;
                     uIndex += uStep;
                     vIndex += vStep;
                  }
               }

               yIndex++;
            }
         }

         // Draws the overlay (a 320x32 pixel map) into the top-left of the luma plane with a dark shadow.
         int length = overlay.length;
         if (length > 0) {
            // The overlay is 2/3 of the frame width and 1/10 of that tall. At width 640 that is
            // 426x42: row 21 maps to overlay row 16, column 213 to overlay column 160, and the
            // index is 5280.
            int overlayWidth = width * 2 / 3;
            int overlayHeight = overlayWidth / 10;
            int shadowOffset = width + 1;

            for (int row = 0; row < overlayHeight; row++) {
               int pos = row * width;

               for (int col = 0; col < overlayWidth - 1; col++) {
                  int overlayX = col * 320 / overlayWidth;
                  int overlayIndex = row * 32 / overlayHeight * 320 + overlayX;
                  // pos moves forward only for indices that fall inside the overlay array.
                  if (overlayIndex < length) {
                     // A pixel is drawn when bits 16–23 of the overlay entry are nonzero.
                     if ((overlay[overlayIndex] >> 16 & 0xff) > 0) {
                        int next = pos + 1;
                        // -1 stores 255, full-brightness luma.
                        output[pos] = -1;
                        if (col + 1 < width && row + 1 < height) {
                           // The shadow pixel is pos + width + 2: one row down and two columns to
                           // the right.
                           output[next + shadowOffset] = 0;
                        }

                        pos = next;
                     } else {
                        pos++;
                     }
                  }
               }
            }
         }

         return output;
      }

      // Native path: maps the formats to the native library's codes.
      ColorFormat i420 = ColorFormat.I420;
      // Source codes: I420 2, NV12 3, YV12 4, RGB 5, RGBA 6, YUYV 7, and 1 for anything else.
      int formatCode = src_format == i420 ? 2 : 1;
      ColorFormat nv12 = ColorFormat.NV12;
      formatCode = src_format == nv12 ? 3 : formatCode;
      ColorFormat yv12 = ColorFormat.YV12;
      formatCode = src_format == yv12 ? 4 : formatCode;
      formatCode = src_format == ColorFormat.RGB ? 5 : formatCode;
      formatCode = src_format == ColorFormat.RGBA ? 6 : formatCode;
      int srcFormatCode = src_format == ColorFormat.YUYV ? 7 : formatCode;
      // Output codes: YV12 4, NV12 3, I420 2, and 1 for anything else, including NV21.
      int outputFormatCode = output_format == yv12 ? 4 : output_format == nv12 ? 3 : output_format == i420 ? 2 : 1;
      // Flags are always 0 and the overlay is passed unchanged; the native code's array is
      // returned directly.
      return this.NativeOverlay(this.nativeHandle, src, srcWidth, srcHeight, srcFormatCode, 0, width, height, outputFormatCode, overlay);
   }

   @Override
   public final Object clone() throws CloneNotSupportedException {
      throw new CloneNotSupportedException();
   }
}
