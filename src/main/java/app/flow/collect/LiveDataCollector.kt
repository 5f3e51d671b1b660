/*
 * Builds a cold Flow from a suspend block: each collect call wraps the collector in a
 * SafeCollector bound to the collecting coroutine's context and runs block against it.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.flow.collect

import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.internal.SafeCollector
import kotlin.coroutines.coroutineContext

/** Flow that runs [block] against a context-checked wrapper of the collector */
@OptIn(InternalCoroutinesApi::class)
class LiveDataCollector<T>(
    private val block: suspend FlowCollector<T>.() -> Unit
) : Flow<T> {

    override suspend fun collect(collector: FlowCollector<T>) {
        val safeCollector = SafeCollector(collector, coroutineContext)
        try {
            safeCollector.block()
        } finally {
            // This runs in finally, so the wrapper is released even when block throws or is
            // cancelled.
            safeCollector.releaseIntercepted()
        }
    }

}
