/*
 * A serializable base for function objects whose arity is fixed at construction. getArity returns
 * that arity unchanged, and toString renders through LambdaRenderer.
 */
package app.reflect;

import org.jetbrains.annotations.NotNull;

import java.io.Serializable;

public abstract class LambdaBase implements FunctionWithArity, Serializable {

	@Override
	public int getArity() {
		return arity;
	}

	private final int arity;

	@NotNull
	@Override
	public String toString() {
		@NotNull final String result = LambdaRenderer.render(this);
		return result;
	}

	public LambdaBase(final int arity) {
		super();
		this.arity = arity;
	}
} // LambdaBase
