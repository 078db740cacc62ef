/*
 * Packs four one-argument completion actions into a single ValueHandler. The opcode picks the
 * branch, and payload and argument hold the objects that branch casts and acts on. Every branch
 * returns UnitValue.INSTANCE. If the stored objects do not match the opcode's expected types,
 * invoke throws ClassCastException.
 */
package app.callback

import common.UnitValue

import jobs.Cancellable
import jobs.DeferredResult

import handlers.HandlerHolder

import future.TaskCompleter

import scheduling.DelayedRunnable

import java.util.concurrent.CancellationException

import kotlin.jvm.internal.Lambda

import function.ValueHandler

import work.TimeoutState

import failures.CancelException

import signals.CancelSignal

import pending.PendingFuture

import channels.ResultHolder

/**
 * One-argument callback whose action is chosen by [opcode].
 */
class SwitchCallback(
    val opcode: Int,
    val payload: Any?,
    val argument: Any?,
) : Lambda<Any>(1), ValueHandler {
    override fun invoke(p1: Any?): Any {
        when (opcode) {
            0 -> {
                // Opcode 0 moves a finished DeferredResult into a TaskCompleter. A
                // CancellationException cancels it, any other throwable fails it, and null means
                // success, so completedValue is read only on that path.
                val error = p1 as Throwable?
                if (error != null) {
                    if (error is CancellationException) (payload as TaskCompleter).setCancelled()
                    else (payload as TaskCompleter).setException(error)
                } else (payload as TaskCompleter).set((argument as DeferredResult<*>).completedValue())
                return UnitValue.INSTANCE
            }

            1 -> {
                (payload as HandlerHolder).handler.removeCallbacks(argument as DelayedRunnable)
                return UnitValue.INSTANCE
            }

            2 -> {
                val cause = p1 as Throwable?
                if (cause is CancelException) {
                    val code: Int = cause.reason
                    val stopReason = (payload as TimeoutState).stopReason
                    // compareAndSet swaps -256 for the cancel reason only if stopReason still
                    // holds -256, so onStopped runs only for the call that wins that swap. The
                    // future is cancelled either way, with false so it is not interrupted.
                    if (stopReason.compareAndSet(-256, code)) (payload as TimeoutState).onStopped()
                }
                (argument as PendingFuture<*>).cancel(false)
                return UnitValue.INSTANCE
            }

            else -> {
                // Any opcode other than 0, 1 or 2 lands here, so p1 must be a CancelSignal. The
                // Cancellable is cancelled before the signal is sent to the ResultHolder.
                val signal = p1 as CancelSignal
                (payload as Cancellable).cancel(null)
                (argument as ResultHolder<*>).send(signal)
                return UnitValue.INSTANCE
            }
        }
    }
}
