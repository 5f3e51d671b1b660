package app.randomsource;

import com.serenegiant.utils.a_2;

import java.util.Random;

/**
 * getRandom returns whatever Random this instance's RandomStorage holds.
 */
public final class ThreadLocalRandomHolder extends RandomSourceBase {
   public final RandomStorage storage = new RandomStorage();

   @Override
   public final Random getRandom() {
      Random random = (Random)this.storage.get();
      a_2.s(random, "implStorage.get()");
      return random;
   }
}
