package app.messaging;

/** Describes different events that can occur for a message. */
public enum EventType implements O1.c_2 {
  /** Unknown event */
  UNKNOWN_EVENT(0),

  /** Message Delivered event */
  MESSAGE_DELIVERED(1),

  /** Message Opened event */
  MESSAGE_OPEN(2),
  ;

  /**
   * Returns the declared code, not the ordinal, so reordering the constants does not change it.
   */
  @Override
  public final int a() {
    return value;
  }

  private EventType(int value) {
    this.value = value;
  }

  public final int value;
}
