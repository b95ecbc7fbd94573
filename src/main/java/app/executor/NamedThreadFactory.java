/*
 * Creates threads from the platform default factory, wrapping each runnable in a TaskRunnable that
 * receives this factory. Threads are named from the factory name and a per-factory counter
 * starting at 0. Priority and the StrictMode policy are not applied here; only that wrapper,
 * through its reference to this factory, can reach them.
 */
package app.executor;

import app.barcode.TaskRunnable;

import android.os.StrictMode;

import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

public final class NamedThreadFactory implements ThreadFactory {
  public static final ThreadFactory defaultFactory = Executors.defaultThreadFactory();

  public final AtomicLong threadCount = new AtomicLong();
  public final StrictMode.ThreadPolicy threadPolicy;

  public final String name;
  public final int priority;

  public NamedThreadFactory(String s, int n, StrictMode.ThreadPolicy readDiskPolicy) {
    name = s;
    priority = n;
    threadPolicy = readDiskPolicy;
  }

  @Override
  public final Thread newThread(Runnable runnable) {
    Thread thread = defaultFactory.newThread(new TaskRunnable(this, 9, runnable));
    // getAndIncrement keeps numbers unique under concurrent calls; for example, a factory named io
    // yields io Thread #0, then io Thread #1.
    thread.setName(String.format(Locale.ROOT, "%s Thread #%d", name, threadCount.getAndIncrement()));
    return thread;
  }
}
