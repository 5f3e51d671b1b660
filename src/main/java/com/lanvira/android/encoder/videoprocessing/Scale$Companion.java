/*
 * Hands out one lazily built Scale per handle, kept in Scale's static fields; the method is
 * synchronized, so two calls through the same Companion cannot both see a null field and each
 * build a converter.
 */
package com.lanvira.android.encoder.videoprocessing;

/**
 * The shared Scale converters, one for each of the four handles 0 to 3, made on first use.
 */
public final class Scale$Companion {

   public final synchronized Scale getInstance(int handle) {
      switch (handle) {
         case 1:
            if (Scale.instance1 == null) {
               Scale.instance1 = new Scale(1);
            }
            return Scale.instance1;
         case 2:
            if (Scale.instance2 == null) {
               Scale.instance2 = new Scale(2);
            }
            return Scale.instance2;
         case 3:
            if (Scale.instance3 == null) {
               Scale.instance3 = new Scale(3);
            }
            return Scale.instance3;
         // Any handle other than 1, 2 or 3, such as -1 or 7, gets the shared handle-0 converter.
         default:
            if (Scale.instance == null) {
               Scale.instance = new Scale(0);
            }
            return Scale.instance;
      }
   }
}
