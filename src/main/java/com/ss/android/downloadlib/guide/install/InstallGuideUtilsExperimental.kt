/*
 * Converts between stable and experimental coroutine continuations and merges experimental
 * contexts; the suppression gives access to the migration wrappers and CombinedContext, which are
 * not public. The plus operator folds the right context's elements into the left one, replacing
 * elements with the same key and keeping any continuation interceptor last.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.ss.android.downloadlib.guide.install

import kotlin.coroutines.Continuation
import kotlin.coroutines.experimental.migration.ContinuationMigration
import kotlin.coroutines.experimental.migration.ExperimentalContinuationMigration

/**
 * An existing wrapper is unwrapped rather than wrapped again, so a round trip returns the original
 * object.
 */
fun <T> toExperimentalContinuation(continuation: Continuation<T>): kotlin.coroutines.experimental.Continuation<T> {
    return (continuation as? ContinuationMigration<T>)?.continuation
        ?: ExperimentalContinuationMigration<T>(
            continuation
        )
}

fun <T> toContinuation(continuation: kotlin.coroutines.experimental.Continuation<T>): Continuation<T> {
    // Mirror of toExperimentalContinuation: a continuation that came from it gets its stable
    // original back, so conversions never stack wrappers.
    return (continuation as? ExperimentalContinuationMigration<T>)?.continuation
        ?: ContinuationMigration<T>(
            continuation
        )
}

/**
 * Same rules, for the experimental context types.
 */
operator fun kotlin.coroutines.experimental.CoroutineContext.plus(context: kotlin.coroutines.experimental.CoroutineContext): kotlin.coroutines.experimental.CoroutineContext =
        if (context === kotlin.coroutines.experimental.EmptyCoroutineContext) this else // fast path -- avoid lambda creation
            context.fold(this) { acc, element ->
                val removed = acc.minusKey(element.key)
                // Nothing is left after dropping the old element with this key, so the result is
                // the element alone.
                if (removed === kotlin.coroutines.experimental.EmptyCoroutineContext) element else {
                    // make sure interceptor is always last in the context (and thus is fast to get when present)
                    val interceptor = removed[kotlin.coroutines.experimental.ContinuationInterceptor]
                    // There is no interceptor in the context, so the element is appended on the
                    // right.
                    if (interceptor == null) kotlin.coroutines.experimental.CombinedContext(removed, element) else {
                        val left = removed.minusKey(kotlin.coroutines.experimental.ContinuationInterceptor)
                        // Example: acc holds A and interceptor I, and B is added. Removed is (A,
                        // I), left is A, and the result is ((A, B), I); if A were absent, the
                        // result would be (B, I).
                        if (left === kotlin.coroutines.experimental.EmptyCoroutineContext) kotlin.coroutines.experimental.CombinedContext(
                                element,
                                interceptor
                        ) else
                            kotlin.coroutines.experimental.CombinedContext(
                                    kotlin.coroutines.experimental.CombinedContext(
                                            left,
                                            element
                                    ), interceptor
                            )
                    }
                }
            }
