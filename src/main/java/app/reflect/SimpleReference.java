/*
 * A concrete FunctionReference owned by the implementation's Java class, passing flags 0 so that
 * topLevel is false.
 */
package app.reflect;

import org.jetbrains.annotations.NotNull;

/**
 * リフレクション用定義
 */
public final class SimpleReference extends FunctionReference {

	public SimpleReference(@NotNull final ClassOwner implementation) {
		super(implementation.getJClass(), 0);
	}
} // SimpleReference
