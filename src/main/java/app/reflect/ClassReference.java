/*
 * Represents a Java class as a DeclarationContainer without Kotlin reflection. Two instances are
 * equal exactly when they wrap equal classes, and hashCode uses the class's own hash, so equal
 * instances always hash alike.
 */
package app.reflect;

import org.jetbrains.annotations.NotNull;
import kotlin.jvm.internal.Intrinsics;

/**
 * Kotlinリフレクションなしで使うクラス参照
 */
public final class ClassReference implements DeclarationContainer {

	@NotNull
	@Override
	public Class getJClass() {
		return jClass;
	}

	@NotNull
	public final Class jClass;

	@Override
	public boolean equals(final Object other) {
		return ((other instanceof ClassReference)
			&& Intrinsics.areEqual(jClass,
				((ClassReference)other).jClass));
	}

	@Override
	public int hashCode() {
		return jClass.hashCode();
	}

	@NotNull
	@Override
	public String toString() {
		return jClass + " (Kotlin reflection is not available)";
	}

	public ClassReference(@NotNull final Class jClass) {
		super();
		this.jClass = jClass;
	}
} // ClassReference
