/*
 * Pairs three multi-match modes with numeric codes; fromARMValue scans them in order, so 5 gives
 * UPDATEALL and 4 gives SKIP.
 */
package com.zaldetra.arsys.domain.constants;

public enum MultiMatchType
{
  SKIP(6), USEFIRST(3), UPDATEALL(5);

  private final int armValue;

  MultiMatchType(int armValue)
  {
    this.armValue = armValue;
  }

  public int getARMValue()
  {
    return armValue;
  }

  public static MultiMatchType fromARMValue(int armValue)
  {
    for (MultiMatchType item : MultiMatchType.values())
    {
      if (armValue == item.getARMValue())
        return item;
    }

	// Unknown values fall back to SKIP.
    return SKIP;
  }
}
