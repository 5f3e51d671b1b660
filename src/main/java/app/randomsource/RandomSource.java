/*
 * Abstract integer source with two shared instances: a platform-chosen default and a serializable
 * one that delegates to it.
 */
package app.randomsource;

import app.platform.PlatformImplementations;

public abstract class RandomSource {
   public static final RandomSource defaultSource = PlatformImplementations.IMPLEMENTATIONS.defaultRandom();
   public static final SerializableRandomSource serializedSource = new SerializableRandomSource();

   public abstract int nextInt();
}
