/*
 * Immutable record of a stored event's id, its transport context and the event, compared by value
 * over all three fields. equals and hashCode dereference both objects, so they need non-null
 * fields.
 */
package app.events;

import app.transport.Event;
import app.transport.TransportContextFactory;

public final class PersistedEvent {

  public final long eventId;
  public final TransportContextFactory transportContext;
  public final Event event;

  public PersistedEvent(
      long eventId,
      TransportContextFactory transportContext,
      Event event) {
    this.eventId = eventId;
    this.transportContext = transportContext;
    this.event = event;
  }

  @Override
  public final boolean equals(Object obj) {
    if (obj == this) return true;
    if (obj instanceof PersistedEvent) {
      PersistedEvent that = (PersistedEvent) obj;
      return ((this.eventId == that.eventId) && (this.transportContext.equals(that.transportContext)) && (this.event.equals(that.event)));
    }
    return false;
  }

  @Override
  public final int hashCode() {
    // The long id is folded by XOR-ing its high and low halves. Each field is then mixed in with
    // multiplier 1000003, over the same fields equals compares, so equal objects hash alike.
    return ((((int) ((eventId >>> 32) ^ eventId)) ^ 1000003) * 1000003 ^ transportContext.hashCode()) * 1000003 ^ event.hashCode();
  }

  @Override
  public final String toString() {
    return "PersistedEvent{id=" + eventId + ", transportContext=" + transportContext + ", event=" + event + "}";
  }

}
