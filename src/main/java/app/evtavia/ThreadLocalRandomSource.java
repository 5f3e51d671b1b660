package app.evtavia;

import com.serenegiant.utils.a_2;

import app.randomsource.RandomSourceBase;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

public final class ThreadLocalRandomSource extends RandomSourceBase {
   @Override
   public final Random getRandom() {
      // Looked up on every call, so each calling thread gets its own generator.
      ThreadLocalRandom random = ThreadLocalRandom.current();
      a_2.s(random, "current()");
      return random;
   }
}
