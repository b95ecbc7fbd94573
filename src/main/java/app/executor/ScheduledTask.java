/*
 * Future that adapts a Scheduler: the constructor asks it to start the job with an
 * ActionDispatcher of mode 10 wrapping this task, and keeps the returned ScheduledFuture.
 * Ordering, delay and cancellation are forwarded to that future; results and failures reach this
 * object through the dispatcher and FutureBase.
 */
package app.executor;

import app.barcode.ActionDispatcher;
import app.futures.CancelledMarker;
import app.futures.FutureBase;

import java.util.concurrent.Delayed;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class ScheduledTask extends FutureBase implements ScheduledFuture {
  public final ScheduledFuture future;

  public ScheduledTask(Scheduler scheduler) {
    future = scheduler.schedule(new ActionDispatcher(10, this));
  }

  // Cancels the underlying scheduled future, interrupting it if the cancellation asked for that.
  @Override
  public final void cancel() {
    future.cancel(value instanceof CancelledMarker && ((CancelledMarker) value).interrupted);
  }

  @Override
  public final int compareTo(Object o) {
    Delayed delayed = (Delayed) o;
    return future.compareTo(delayed);
  }

  @Override
  public final long getDelay(TimeUnit unit) {
    return future.getDelay(unit);
  }
}
