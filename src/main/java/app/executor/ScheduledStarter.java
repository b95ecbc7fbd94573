/*
 * Scheduler strategy that starts a periodic job on the SchedulingContext's scheduled executor and
 * returns its ScheduledFuture, given the dispatcher a ScheduledTask creates. Mode 0 uses a fixed
 * rate and forwards each run through ForwardingRunnable type 0; any other mode uses a fixed delay
 * with type 2. Each scheduled run only hands the command to the context's plain executor, so even
 * the fixed delay is measured from that hand-off, not from when the command finishes.
 */
package app.executor;

import app.barcode.ActionDispatcher;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class ScheduledStarter implements Scheduler {
  public final int mode;

  public final SchedulingContext owner;
  public final Runnable command;
  public final long initialDelay;
  public final long period;
  public final TimeUnit unit;

  public ScheduledStarter(SchedulingContext outerScheduler, Runnable runnable, long initial, long repeat, TimeUnit tu, int n) {
    mode = n;
    owner = outerScheduler;
    command = runnable;
    initialDelay = initial;
    period = repeat;
    unit = tu;
  }

  private ScheduledFuture scheduleFixedRate(ActionDispatcher handler) {
    SchedulingContext sched = owner;
    return sched.scheduledExecutor
      .scheduleAtFixedRate(new ForwardingRunnable(sched, command, handler, 0),
                           initialDelay, period, unit);
  }

  private ScheduledFuture schedule2(ActionDispatcher handler) {
    SchedulingContext sched = owner;
    return sched.scheduledExecutor
      .scheduleWithFixedDelay(new ForwardingRunnable(sched, command, handler, 2),
                              initialDelay, period, unit);
  }

  @Override
  public final ScheduledFuture schedule(ActionDispatcher exceptionHandler) {
    switch (mode) {
    case 0:
      return scheduleFixedRate(exceptionHandler);
    default:
      return schedule2(exceptionHandler);
    }
  }
}
