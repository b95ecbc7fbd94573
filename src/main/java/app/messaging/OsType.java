package app.messaging;

/** Describes the type of the OS. */
public enum OsType implements O1.c_2 {
  /** Unknown OS */
  UNKNOWN_OS(0),

  /** Android OS */
  ANDROID(1),

  /** iOS OS */
  IOS(2),

  /** Web OS */
  WEB(3),
  ;

  /**
   * Returns the declared code, independent of declaration order.
   */
  @Override
  public final int a() {
    return value;
  }

  private OsType(int value) {
    this.value = value;
  }

  public final int value;
}
