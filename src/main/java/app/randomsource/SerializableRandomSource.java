/*
 * Serializable source that forwards every nextInt call to the shared default source.
 */
package app.randomsource;

import java.io.Serializable;

public final class SerializableRandomSource extends RandomSource implements Serializable {
   @Override
   public final int nextInt() {
      return RandomSource.defaultSource.nextInt();
   }
}
