/*
 * Strategy for starting a job, given the dispatcher that receives its outcome.
 */
package app.executor;

import app.barcode.ActionDispatcher;

import java.util.concurrent.ScheduledFuture;

public interface Scheduler {
  ScheduledFuture schedule(ActionDispatcher handler);
}
