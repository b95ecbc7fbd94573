package app.messaging;

/** Recognizable message type. */
public enum MessageType implements O1.c_2 {
  /** Unknown/unsupported message type */
  UNKNOWN(0),

  /** Data Message type. */
  DATA_MESSAGE(1),

  /** Topic message */
  TOPIC(2),

  /** Display Notification */
  DISPLAY_NOTIFICATION(3),
  ;

  /**
   * Reports the declared code rather than the ordinal, so added constants leave existing codes
   * unchanged.
   */
  @Override
  public final int a() {
    return value;
  }

  private MessageType(int value) {
    this.value = value;
  }

  public final int value;
}
