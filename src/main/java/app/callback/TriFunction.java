package app.callback;

import app.core.Callback;

public interface TriFunction extends Callback {
    /**
     * Three-argument callback. The result type is left to the implementer.
     */
    Object apply(Object device, Object cmd, Object count);
}
