/*
 * A serializable base for references to a named callable on an owner class, identified by name and
 * signature. getReflected gets the reflected form once from the subclass's computeReflected and
 * caches it. The cache field is transient, so a deserialized copy computes it again on first use.
 */
package app.reflect;

import org.jetbrains.annotations.NotNull;

import java.io.Serializable;

import callable.ReflectedCallable;

public abstract class CallableReference implements ReflectedCallable, Serializable {

	public transient ReflectedCallable reflected;

	public final ReflectedCallable getReflected() {
		ReflectedCallable result = reflected;
		if (result == null) {
			result = computeReflected();
			reflected = result;
		}
		return result;
	}

	public abstract ReflectedCallable computeReflected();

	public final DeclarationContainer getOwnerContainer() {
		// A null owner gives null. A top-level owner is wrapped in a new ClassReference, and any
		// other owner goes to LogUtils.kotlinClassOf.
		if (owner == null) return null;
		if (topLevel) {
			return new ClassReference(owner);
		}
		return LogUtils.kotlinClassOf(owner);
	}

	public final Object receiver;
	public final Class owner;
	@NotNull
	public final String name;
	@NotNull
	public final String signature;
	public final boolean topLevel;

	public CallableReference(final Class owner,
		@NotNull final String name, @NotNull final String signature,
		final boolean topLevel) {

		// This constructor always sets the receiver to NoReceiver.INSTANCE.
		this.receiver = NoReceiver.INSTANCE;
		this.owner = owner;
		this.name = name;
		this.signature = signature;
		this.topLevel = topLevel;
	}
} // CallableReference
