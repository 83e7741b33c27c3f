/*
 * Two bare constants, ORIGINAL and INHERITED, with no fields or behavior.
 */
package com.zaldetra.arsys.domain.constants;

public enum ListType
{
  ORIGINAL, INHERITED;
}
