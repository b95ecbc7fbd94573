/*
 * Wraps a task with mode-specific behavior. Mode 0 runs it unchanged and delegates toString to it.
 * Mode 1 first sets the calling thread's priority to 0, the default level, then runs it. Any other
 * mode passes an Exception thrown by the task, with a message, to a_2.p and does not rethrow it.
 */
package app.executor;

public final class ModalRunnable implements Runnable {
  public final int mode;

  public final Runnable task;
  public ModalRunnable(Runnable r, int n) {
    task = r;
    mode = n;
  }

  private void main() {
    android.os.Process.setThreadPriority(0);
    task.run();
  }

  private void background() {
    task.run();
  }

  private void schedule() {
    try {
      task.run();
    } catch (Exception e) {
      android.support.v4.media.session.a_2.p("Executor", "Background execution failure.", e);
    }
  }

  @Override
  public final void run() {
    switch(mode) {
    case 0:
      background();
      break;
    case 1:
      main();
      break;
    default:
      schedule();
      break;
    }
  }

  @Override
  public String toString() {
    switch(mode) {
    case 0:
      return task.toString();
    }

    return super.toString();
  }
}
