/*
 * Declares no constants, only the lone semicolon. Every ConfigKeyWithDefaults method returns a
 * fixed value: a null key and null default, false flags, the STRING type and zero numeric
 * defaults.
 */
package com.zaldetra.arsys.domain.constants;

public enum OtherConfigKey implements ConfigKeyWithDefaults
{
  ;

  @Override
  public String getKey()
  {
    return null;
  }

  @Override
  public boolean isMultiple()
  {
    return false;
  }

  @Override
  public ConfigKey.ConfigType getConfigType()
  {
    return ConfigKey.ConfigType.STRING;
  }

  @Override
  public String getDefaultValue()
  {
    return null;
  }

  @Override
  public int getIntDefaultValue()
  {
    return 0;
  }

  @Override
  public double getDoubleDefaultValue()
  {
    return 0.0;
  }

  @Override
  public boolean getBoolDefaultValue()
  {
    return false;
  }

  @Override
  public long getLongDefaultValue()
  {
    return 0;
  }
}
