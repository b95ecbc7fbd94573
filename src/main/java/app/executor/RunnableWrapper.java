/*
 * Runs a task for a scheduled future and routes the outcome to an ActionDispatcher. Mode 0 reports
 * an exception and lets it escape. Mode 1 reports it and returns normally. Any other mode
 * additionally completes the ScheduledTask held in the dispatcher's payload after a normal run.
 */
package app.executor;

import app.barcode.ActionDispatcher;
import app.futures.FutureBase;

public final class RunnableWrapper implements Runnable {
  public final int mode;

  public final Runnable task;
  public final ActionDispatcher failureHandler;

  public RunnableWrapper(Runnable r, ActionDispatcher exceptionHandler, int n) {
    mode = n;
    task = r;
    failureHandler = exceptionHandler;
  }

  // Reports the failure and rethrows it.
  private void execute() {
    Runnable currentRunnable = task;

    ActionDispatcher exceptionHandler = failureHandler;
    try {
      currentRunnable.run();
    } catch (Exception e) {
      exceptionHandler.failWith(e);
      throw e;
    }
  }

  private void schedule() {
    Runnable currentRunnable = task;

    try {
      currentRunnable.run();
    } catch (Exception e) {
      // The failure is reported but not rethrown, so the executor thread sees a normal return.
      failureHandler.failWith(e);
    }
  }

  // Runs the task, then completes the scheduled future with a null result.
  private void handler() {
    Runnable currentRunnable = task;
    ActionDispatcher f = failureHandler;
    try {
      currentRunnable.run();
      ScheduledTask delegate = (ScheduledTask) f.payload;
      // The compare-and-set succeeds only while the future's value is still null, so a future
      // already cancelled or failed is not overwritten and is not completed twice.
      if ( FutureBase.atomics.casValue(delegate, (Object) null, FutureBase.nullValue) ) {
        FutureBase.complete(delegate);
      }
    } catch (Exception e) {
      f.failWith(e);
    }
  }

  @Override
  public final void run() {
    switch (mode) {
    case 0:
      execute();
      break;
    case 1:
      schedule();
      break;
    default:
      handler();
      break;
    }
  }
}
