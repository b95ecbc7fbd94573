/*
 * Runs on a scheduled-executor thread and only hands the command, wrapped in a RunnableWrapper
 * with the same ActionDispatcher, to the SchedulingContext's plain executor. The type picks the
 * wrapper mode. Type 0 gives wrapper mode 0, which reports and rethrows. Type 1 gives mode 2,
 * which completes the future after a normal run. Any other type gives mode 1, which reports and
 * swallows.
 */
package app.executor;

import app.barcode.ActionDispatcher;

public final class ForwardingRunnable implements Runnable {
  public final int type;
  public final SchedulingContext owner;

  public final Runnable command;
  public final ActionDispatcher listener;

  public ForwardingRunnable(SchedulingContext sc, Runnable r, ActionDispatcher h, int n) {
    type = n;
    owner = sc;
    command = r;
    listener = h;
  }

  private void executeScheduled() {
    SchedulingContext sched = owner;
    Runnable r = command;

    ActionDispatcher h = listener;
    sched.executor
      .execute(new RunnableWrapper(r, h, 0));
  }

  private void executeBackground() {
    SchedulingContext sched = owner;
    Runnable r = command;

    ActionDispatcher h = listener;
    sched.executor
      .execute(new RunnableWrapper(r, h, 2));
  }

  @Override
  public final void run() {
    switch (type) {
    case 0:
      executeScheduled();
      break;
    case 1:
      executeBackground();
      break;
    default:
      SchedulingContext sched = owner;
      Runnable r = command;

      ActionDispatcher h = listener;
      sched.executor
        .execute(new RunnableWrapper(r, h, 1));
      break;
    }
  }
}
