/*
 * Supplies the calling thread's ThreadLocalRandom as the generator behind RandomSourceBase, so
 * each thread draws from its own instance.
 */
package app.evtavia;

import app.randomsource.RandomSourceBase;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;
import kotlin.jvm.internal.Intrinsics;

public final class ThreadLocalRandomSource extends RandomSourceBase {
   @Override
   public final Random getRandom() {
      ThreadLocalRandom random = ThreadLocalRandom.current();
      Intrinsics.checkNotNullExpressionValue(random, "current()");
      return random;
   }
}
