/*
 * A reference to a property getter whose name and signature are fixed by the constructor, and
 * whose computed reflected form is itself. Equality and hashing go through getOwnerContainer, so
 * owner must be non-null for hashCode and for comparing with another FunctionReference.
 */
package app.reflect;

import org.jetbrains.annotations.NotNull;

import callable.ReflectedCallable;
import callable.ReflectedGetter;
import callable.ReflectedProperty;
import errors.ReflectionNotAvailableError;
import kotlin.jvm.internal.Intrinsics;

public abstract class FunctionReference extends CallableReference
	implements ReflectedGetter, ReflectedProperty {

	@Override
	public final Object get(final Object o1) {
		((SimpleReference)this).requireReflection();
		throw null;
	}

	// throws when no reflected callable other than this one is available
	public final void requireReflection() {
		final ReflectedCallable reflected = getReflected();
		// computeReflected returns this, so unless the public reflected field was set to another
		// callable, this branch always throws.
		if (reflected == this) {
			throw new ReflectionNotAvailableError();
		}
		((FunctionReference)reflected).requireReflection();
	}

	@Override
	public final ReflectedCallable computeReflected() {
		return this;
	}

	@Override
	public final boolean equals(final Object other) {
		return isEqualTo(other);
	}

	public final boolean isEqualTo(final Object other) {
		if (other == this) return true;
		boolean b;
		if (other instanceof FunctionReference) {
			final CallableReference that = (FunctionReference)other;

			// The receiver takes part in equality but not in computeHash, and equal references
			// still hash alike.
			b = (getOwnerContainer().equals(that.getOwnerContainer())
				&& name.equals(that.name)
				&& signature.equals(that.signature)
				&& Intrinsics.areEqual(
					receiver, that.receiver));
		} else {
			if (other instanceof ReflectedProperty) b = other.equals(getReflected());
			else return false;
		}
		return b;
	}

	public final int computeHash() {
		// (owner hash * 31 + name hash) * 31 + signature hash.
		return (((((getOwnerContainer().hashCode() * 31)
			+ name.hashCode()) * 31) + signature.hashCode()));
	}

	@Override
	public final int hashCode() {
		return computeHash();
	}

	public final String describe() {
		@NotNull final ReflectedCallable reflected = getReflected();
		String result;
		if (reflected != this) result = reflected.toString();
		else result = "property " + (name) + " (Kotlin reflection is not available)";
		return result;
	}

	@NotNull
	@Override
	public final String toString() {
		return describe();
	}

	public FunctionReference(final Class owner, final int flags) {
		super(owner, "preHandler",
			"getPreHandler()Ljava/lang/reflect/Method;",
			((flags & 1) == 1));
	}
} // FunctionReference
