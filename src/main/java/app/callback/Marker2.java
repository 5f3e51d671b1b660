/*
 * Declares no members of its own; it only extends Kotlin's Function marker type.
 */
package app.callback;

import kotlin.Function;

public interface Marker2 extends Function {
}
