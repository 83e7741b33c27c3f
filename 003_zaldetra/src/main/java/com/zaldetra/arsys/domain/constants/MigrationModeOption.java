/*
 * Three modes; lookup wraps valueOf and turns an unknown name into null, but a null name still
 * throws NullPointerException.
 */
package com.zaldetra.arsys.domain.constants;

public enum MigrationModeOption
{
  ALL, DEFINITION, DATA;

  public static MigrationModeOption lookup(String name)
  {
    try
    {
      return MigrationModeOption.valueOf(name);
    }
    catch (IllegalArgumentException ex)
    {
      return null;
    }
  }
}
