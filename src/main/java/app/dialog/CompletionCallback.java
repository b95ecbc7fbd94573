/*
 * No-argument completion hook, stored by PendingCallback with an owner and a timestamp.
 */
package app.dialog;

public interface CompletionCallback {
  void complete();
}
