/*
 * Holds the suspended state of LiveDataCollector.collect: the SafeCollector in L$0, the last
 * resumed result, and the label that collect reads.
 */
package app.flow.collect;

import app.coroutines.Continuation;
import app.coroutines.ContinuationBase;
import app.flow.SafeCollector;

/**
 * Continuation frame for {@link LiveDataCollector#collect}.
 */
public final class FlowCollectContinuation extends ContinuationBase {
    public SafeCollector L$0;
    public Object result;
    public int label;
    public final LiveDataCollector flow;

    public FlowCollectContinuation(LiveDataCollector flow, Continuation $completion) {
        super($completion);
        this.flow = flow;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        // Sets the top bit of label and keeps its lower bits, then re-enters collect with a null
        // collector and this frame as the continuation.
        this.label |= 0x80000000;
        return this.flow.collect(null, this);
    }
}
