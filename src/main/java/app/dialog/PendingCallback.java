/*
 * Immutable record pairing a CompletionCallback with its owning ShortcutActions and a timestamp,
 * all fixed at construction.
 */
package app.dialog;

import app.registry.ShortcutActions;

public final class PendingCallback {
  public final ShortcutActions owner;
  public final long timestamp;
  public final CompletionCallback callback;

  public PendingCallback(ShortcutActions server, long timeStamp, CompletionCallback query) {
    owner = server;
    timestamp = timeStamp;
    callback = query;
  }
}
