/*
 * Executor that appends tasks to one shared queue drained by a single QueueWorker, handing the
 * delegate only that worker and never the tasks themselves. A call either only enqueues, when a
 * runner is already pending, or enqueues and submits the runner again. state and runIterations are
 * read and written under the queue's lock and shared with the worker.
 */
package app.executor;

import app.connection.NullChecks;
import app.worker.QueueWorker;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;
import java.util.logging.Logger;

public final class SequentialExecutor implements Executor {
  public static final Logger logger = Logger.getLogger(SequentialExecutor.class.getName());
  public final Executor delegate;
  public final ArrayDeque queue = new ArrayDeque();

  // Worker state: 1 initially, 2 while the runner is handed to the delegate;
  // with 3 or 4 a runner is already scheduled, so new tasks are only queued.
  public int state;
  /**
   * Snapshot taken before submission and compared afterwards to tell whether the worker started a
   * pass in between.
   */
  public long runIterations;
  public final QueueWorker runner;

  public SequentialExecutor(Executor executor) {
    state = 1;
    runIterations = 0L;
    runner = new QueueWorker(this);
    NullChecks.checkNotNull(executor);
    delegate = executor;
  }

  @Override
  public final void execute(Runnable task) {
    NullChecks.checkNotNull(task);
    long oldRunIterations;
    ModalRunnable runnable;
    synchronized (queue) {
      int stateCopy = state;
      if (stateCopy == 4 || stateCopy == 3) {
        queue.add(task);
        return;
      }

      oldRunIterations = runIterations;
      // The first task of a burst is wrapped in a ModalRunnable mode 0, so the catch below can
      // remove this exact entry; its toString still shows the task.
      runnable = new ModalRunnable(task, 0);
      queue.add(runnable);
      state = 2;
    }

    try {
      delegate.execute(runner);
    } catch (RuntimeException | Error throwable) {
      synchronized (queue) {
        // The task is removed only while no pass has started (state 1 or 2). A
        // RejectedExecutionException is swallowed only when the task was already taken; any other
        // throwable, or a rejection whose task was removed, propagates.
        boolean removed = (state == 1 || state == 2) && queue.removeLastOccurrence(runnable);
        if (!(throwable instanceof RejectedExecutionException) || removed) {
          throw throwable;
        }
        return;
      }
    }

    // The unlocked check is a fast path; under the lock, an unchanged runIterations means the
    // worker has not begun a pass, so state 3 makes later calls only enqueue.
    if (state == 2) {
      synchronized (queue) {
        if (runIterations == oldRunIterations && state == 2) {
          state = 3;
        }
      }
    }
  }

  @Override
  public final String toString() {
    return "SequentialExecutor@" + System.identityHashCode(this) + "{" + delegate + "}";
  }
}
