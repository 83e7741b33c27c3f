package com.zaldetra.arsys.plugin;

/**
 * Enum for the basic AR System field types we care about.
 */
public enum ARFieldType {
  /**
   * Only these three field types are modelled. Other AR System types have no constant.
   */
  CHARACTER, INTEGER, SELECTION;
}
