/*
 * Contract for receiving flow values through an emit call that takes a continuation and returns an
 * Object.
 */
package app.flow.collect;

import app.coroutines.Continuation;

public interface FlowCollector {
    /**
     * Emits a value.
     */
    public Object emit(Object value, Continuation $completion);
}
