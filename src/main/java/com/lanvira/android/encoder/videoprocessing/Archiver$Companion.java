/*
 * Keeps one Archiver in the static Archiver.instance. The first create call builds it and
 * configures it with the settings and the app's absolute files-directory path, and every later
 * call returns that same object. The class also declares native frame-conversion routines. Each
 * takes three planes, source and destination sizes, a rotation and a destination buffer, and
 * returns an int.
 */
package com.lanvira.android.encoder.videoprocessing;

import android.content.Context;

import androidx.annotation.Keep;

import com.lanvira.android.encoder.model.EncoderSettings;

import app.archive.Archiver;

public final class Archiver$Companion {

   // Lazily creates the shared archiver and configures it with the app's files directory.
   public final synchronized Archiver create(EncoderSettings settings, Context context) {
      // After the first successful call this block is skipped, so settings and a context passed to
      // later calls have no effect.
      if (Archiver.instance == null) {
         Archiver archiver = Archiver.instance = new Archiver(context);
         String filesPath = context.getFilesDir().getAbsolutePath();
         archiver.configure(settings, filesPath);
      }

      Archiver archiver = Archiver.instance;
      return archiver;
   }

   @Keep
   public final native int I420ScaleAndRotate(byte[] srcY, byte[] srcU, byte[] srcV, int width, int height, int dstWidth, int dstHeight, int rotation, byte[] dst);

   @Keep
   public final native int I420ToNV12ScaleAndRotate(byte[] srcY, byte[] srcU, byte[] srcV, int width, int height, int dstWidth, int dstHeight, int rotation, byte[] dst);

   @Keep
   public final native int NV12Rotate(byte[] srcY, byte[] srcU, byte[] srcV, int width, int height, int dstWidth, int dstHeight, int rotation, byte[] dst);

   @Keep
   public final native int NV12ToI420Rotate(byte[] srcY, byte[] srcU, byte[] srcV, int width, int height, int dstWidth, int dstHeight, int rotation, byte[] dst);

   @Keep
   public final native int NV21ToI420Rotate(byte[] srcY, byte[] srcU, byte[] srcV, int width, int height, int dstWidth, int dstHeight, int rotation, byte[] dst);

   @Keep
   public final native int NV21ToNV12Rotate(byte[] srcY, byte[] srcU, byte[] srcV, int width, int height, int dstWidth, int dstHeight, int rotation, byte[] dst);
}
