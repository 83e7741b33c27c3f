package com.zaldetra.arsys.domain.form;

/**
 * Enum for the vui type.
 */

public enum VuiType {
  /**
   * getEnum maps each code back to its constant, so the codes 0 to 9 must stay unique.
   */
  NONE(0), // No VUI
  WINDOWS(1), // Windows vui.
  WEB(2), // Web vui.
  WEB_ABS_POS(3), // Web absolute positioning vui.
  WIRELESS(4), // Wireless vui.
  WEB_AUTOGEN(5), // Web auto-generated vui.
  WEB_ABS_POS_AUTOGEN(6), // Web absolute positioning auto-generated vui.
  DEFAULT(7), // Default vui.
  SELECT(8), // Select vui.
  PROGRESSIVE(9); // Progressive vui.

  VuiType(int val) {
    this.val = val;
  }

  private final int val;

  /**
   * This method is used to get the value associated with enum value.
   * 
   * @return integer value associated with enum value.
   */
  public int value() {
    return this.val;
  }

  /**
   * This method is used to get the enum value depending upon integer value.
   * 
   * @param value
   *          to which enum is to be returned.
   * @return enum value corresponding to integer value else returns default value.
   */
  public static VuiType getEnum(int value) {
    for (VuiType typeEnum : VuiType.values()) {
      if ((typeEnum.val == value)) {
        return typeEnum;
      }
    }
    // Unknown codes also map to NONE. A NONE result therefore cannot tell code 0 from an
    // unrecognised one.
    return VuiType.NONE; // default
  }

};
