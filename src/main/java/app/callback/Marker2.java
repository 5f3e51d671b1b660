package app.callback;

import app.core.Callback;

/**
 * Callback subtype that declares no methods of its own.
 */
public interface Marker2 extends Callback {
}
