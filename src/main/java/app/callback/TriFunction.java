/*
 * Three-argument callback whose parameters are named device, cmd and count.
 */
package app.callback;

import kotlin.Function;

public interface TriFunction extends Function {
    Object apply(Object device, Object cmd, Object count);
}
