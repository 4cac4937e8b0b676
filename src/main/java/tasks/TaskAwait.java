/*
 * Suspends a coroutine until a Play services Task finishes, then hands back its result or throws
 * its failure. A task that has already completed is answered at once. Otherwise the caller's
 * continuation is wrapped in a cancellable continuation, and a completion listener resumes it. The
 * method returns either the value or the suspended marker, and the marker means the continuation
 * will be resumed later. If a token source is given, it is cancelled when the coroutine is
 * cancelled.
 */
package tasks;

import com.google.android.gms.tasks.CancellationTokenSource;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.concurrent.CancellationException;

import continuations.Continuation;
import core.Result;
import core.ResultFailures;
import core.Unit;
import coroutines.CancellableContinuation;
import coroutines.CancellableContinuationImpl;
import debug.DebugProbes;
import functions.Function1;
import intrinsics.CoroutineIntrinsics;
import lambdas.Lambda;

public abstract class TaskAwait {
    /**
     * Passes no token source, so cancelling the coroutine leaves the task itself running.
     */
    public static final <T> Object await(Task<T> task, Continuation continuation) {
        return awaitInternal(task, (CancellationTokenSource) null, continuation);
    }

    private static final <T> Object awaitInternal(final Task<T> task, final CancellationTokenSource cancellationTokenSource, Continuation continuation) {
        try {
            // The exception is checked before the cancelled flag, so a failed task rethrows its
            // own exception rather than a CancellationException.
            if (task.isComplete()) {
                Exception exception = task.getException();
                if (exception != null) {
                    throw exception;
                }
                if (task.isCanceled()) {
                    throw new CancellationException("Task " + task + " was cancelled normally.");
                } else {
                    return task.getResult();
                }
            }
            // Wraps the intercepted continuation, so the later resume goes through the coroutine's
            // dispatcher.
            CancellableContinuationImpl cancellableContinuation = new CancellableContinuationImpl(CoroutineIntrinsics.intercepted(continuation), 1);
            final CancellableContinuation resumable = cancellableContinuation;

            // Prepares the continuation for cancellation before the listener and the cancellation
            // handler are attached to it.
            cancellableContinuation.initCancellability();
            // With DirectExecutor, the listener runs on whichever thread completes the task; the
            // continuation's dispatcher decides where the coroutine then continues.
            task.addOnCompleteListener(DirectExecutor.instance, new OnCompleteListener<T>() {
                @Override
                public final void onComplete(Task<T> completed) {
                    Continuation next;
                    Result.Companion companion;
                    Exception failure = completed.getException();
                    if (failure == null) {
                        if (completed.isCanceled()) {
                            // A cancelled task with no exception cancels the coroutine instead of
                            // resuming it with a value.
                            CancellableContinuation.Defaults.cancel(resumable, null, 1, null);
                        } else {
                            next = resumable;
                            companion = Result.companion;
                            next.resumeWith(Result.of(completed.getResult()));
                        }
                    } else {
                        next = resumable;
                        companion = Result.companion;
                        // A failure Result makes the exception be thrown at the suspension point.
                        next.resumeWith(Result.of(ResultFailures.createFailure(failure)));
                    }
                }
            });

            // Handler that forwards coroutine cancellation to the token source; it ignores the
            // cause argument.
            final class CancelOnInterrupt extends Lambda implements Function1 {
                CancelOnInterrupt() {
                    super(1);
                }

                public final void cancelSource(Throwable cause) {
                    cancellationTokenSource.cancel();
                }

                @Override
                public Object invoke(Object value) {
                    cancelSource((Throwable) value);
                    return Unit.INSTANCE;
                }
            }

            // Attached only when a source exists, because the handler dereferences it without a
            // null check.
            if (cancellationTokenSource != null) {
                cancellableContinuation.invokeOnCancellation(new CancelOnInterrupt());
            }
            // Either a value already delivered by a listener that ran first, or the suspended
            // marker.
            Object result = cancellableContinuation.getResult();
            if (result == CoroutineIntrinsics.getSuspendedMarker()) {
                DebugProbes.probeSuspended(continuation);
            }
            return result;
        } catch (Throwable thrown) {
            // Rethrows the task's exception as it is, even a checked one, although this method
            // declares no throws clause.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable, checked ones included, without declaring it
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
        throw (E) thrown;
    }
}
