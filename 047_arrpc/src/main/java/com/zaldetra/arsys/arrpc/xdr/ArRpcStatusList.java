package com.zaldetra.arsys.arrpc.xdr;

/**
 * hasWarning tests the type against 1 and hasError against 2, so any type of 2 or more counts as
 * both a warning and an error.
 */
public class ArRpcStatusList {

  /** Default constructor. */
  public ArRpcStatusList() {
  }

  /**
   * Gets the value held in this instance.
   *
   * @return Returns the value held by this instance.
   */
  public Object getValue() { return null; }

  /**
   * Get the message type of the first status message held in this data type.
   *
   * @return Returns the numeric encoding, or 0 if there are no status messages.
   */
  public int getMessageType() {

    int messageType = 0;

    // Each check guards the cast after it, so a null value, a value that is not an array, or an
    // empty array leaves the type at 0 instead of throwing.
    if (getValue() == null) {
      /* Do nothing - No status messages */
    } else if (!(getValue() instanceof Object[])) {
      /* Do nothing - No status messages */
    } else if (((Object[]) getValue()).length <= 0) {
      /* Do nothing - No status messages */
    } else if ( ((Object[]) getValue())[0] instanceof ArRpcStatusStruct) {
      // Only the first element decides the type; a first element that is not an ArRpcStatusStruct
      // also yields 0.
      messageType = ((ArRpcStatusStruct)((Object[]) getValue())[0]).getMessageType();
    }

    return messageType;
  }

  /**
   * Determine if this object contains error status messages.
   *
   * @return TRUE if this object contains error status
   *         messages, FALSE if no error status is
   *         present.
   */
  public boolean hasError() { return (this.getMessageType() >= 2); }

  /**
   * Determine if this object contains warning status messages.
   *
   * @return TRUE if this object contains warning
   *         status messages, FALSE if no warning status is
   *         present.
   */
  public boolean hasWarning() { return (this.getMessageType() >= 1); }

}
