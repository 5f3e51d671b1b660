/*
 * A FunctionType that also reports how many arguments it takes.
 */
package app.reflect;

import base.FunctionType;

public interface FunctionWithArity extends FunctionType {

	public int getArity();

} // FunctionWithArity
