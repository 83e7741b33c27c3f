/*
 * Assigns each log category a bit index; index 7 is skipped, so from SGRP onward the index is one
 * above ordinal().
 */
package com.zaldetra.arsys.domain.constants;

public enum LogType
{
  SQL(0),
  FLTR(1),
  USER(2),
  ESCL(3),
  API(4),
  THRD(5),
  ALRT(6),
  SGRP(8),
  FTI(9),
  CHDB(10),
  CMPTDGRP(11),
  STARTUP(12),
  INTERNALPLUGIN(13),
  ARCHIVE(14);

  private int bitIndex;

  LogType(int idx)
  {
    bitIndex = idx;
  }

  public int getBitIndex()
  {
    return this.bitIndex;
  }
}
