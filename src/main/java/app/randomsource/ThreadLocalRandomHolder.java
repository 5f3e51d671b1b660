/*
 * Returns the Random held in its RandomStorage as the generator for RandomSourceBase, failing with
 * a null-check error if the storage yields null.
 */
package app.randomsource;

import java.util.Random;
import kotlin.jvm.internal.Intrinsics;

public final class ThreadLocalRandomHolder extends RandomSourceBase {
   public final RandomStorage storage = new RandomStorage();

   @Override
   public final Random getRandom() {
      Random random = (Random)this.storage.get();
      Intrinsics.checkNotNullExpressionValue(random, "implStorage.get()");
      return random;
   }
}
