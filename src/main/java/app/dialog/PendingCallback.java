package app.dialog;

import app.registry.ComponentRegistry;

/**
 * Ties a callback to its registry and timestamp. All three are fixed at construction.
 */
public final class PendingCallback {
  public final ComponentRegistry owner;
  public final long timestamp;
  public final CompletionCallback callback;

  public PendingCallback(ComponentRegistry server, long timeStamp, CompletionCallback query) {
    owner = server;
    timestamp = timeStamp;
    callback = query;
  }
}
