/*
 * Describes one configuration property by its name, expected Java type and default value, and
 * turns raw text into that type. SysConfig looks up a definition by key and calls
 * getConvertedValue on each value it reads. When a key was not loaded, SysConfig falls back to
 * getDefaultValue.
 */
package com.zaldetra.arsys.artools.gdpr;

public class PropertyDefinition
{
  private static final String TRUE_STRING = "T";
  private String propName;
  private Class propType;
  private Object defaultValue;
  
  public PropertyDefinition(String propName, Class propType, Object defaultValue)
  {
    this.propName = propName;
    this.propType = propType;
    this.defaultValue = defaultValue;
  }
  
  public String getPropertyName()
  {
    return this.propName;
  }
  
  public Class getPropertyType()
  {
    return this.propType;
  }
  
  public Object getDefaultValue()
  {
    return this.defaultValue;
  }
  
  public String toString()
  {
    return this.propName;
  }
  
  /**
   * Returns a boxed value of the declared type. Primitive and wrapper classes are treated the
   * same, and any type not handled here falls through and returns the original string.
   */
  public Object getConvertedValue(String strValue)
    throws AppException
  {
    Object propValue = strValue;
    // With no declared type, the text is kept as a String.
    if (this.propType == null) {
      return propValue;
    }
    if ((this.propType == Long.TYPE) || (this.propType == Long.class)) {
      try
      {
        // Null or blank text becomes 0. Emptiness is tested on the trimmed text, but the parse
        // uses the raw text, so callers pass trimmed values, as SysConfig does. For example, "42"
        // gives Long 42.
        propValue = (strValue != null) && (strValue.trim().length() > 0) ? Long.valueOf(Long.parseLong(strValue)) : Long.valueOf(0L);
      }
      catch (NumberFormatException e)
      {
        // The message arguments are the property name from toString and the expected type word, so
        // the error identifies which key held bad text.
        throw new AppException(CommonErrors.MSG_SET.toDefMsg(), CommonErrors.WRONG_DATA_TYPE.toIntValue(), CommonErrors.WRONG_DATA_TYPE.toDefMsg(), new Object[] { toString(), "long" });
      }
    } else if ((this.propType == Boolean.TYPE) || (this.propType == Boolean.class)) {
      // Only "T" or "t" gives true. Any other text, including null or "true", gives false.
      if ("T".equalsIgnoreCase(strValue)) {
        propValue = Boolean.TRUE;
      } else {
        propValue = Boolean.FALSE;
      }
    } else if ((this.propType == Integer.TYPE) || (this.propType == Integer.class)) {
      try
      {
        propValue = (strValue != null) && (strValue.trim().length() > 0) ? Integer.valueOf(Integer.parseInt(strValue)) : Integer.valueOf(0);
      }
      catch (NumberFormatException e)
      {
        throw new AppException(CommonErrors.MSG_SET.toDefMsg(), CommonErrors.WRONG_DATA_TYPE.toIntValue(), CommonErrors.WRONG_DATA_TYPE.toDefMsg(), new Object[] { toString(), "integer" });
      }
    } else if ((this.propType == Float.TYPE) || (this.propType == Float.class)) {
      try
      {
        propValue = (strValue != null) && (strValue.trim().length() > 0) ? Float.valueOf(Float.parseFloat(strValue)) : Float.valueOf(0.0F);
      }
      catch (NumberFormatException e)
      {
        throw new AppException(CommonErrors.MSG_SET.toDefMsg(), CommonErrors.WRONG_DATA_TYPE.toIntValue(), CommonErrors.WRONG_DATA_TYPE.toDefMsg(), new Object[] { toString(), "float" });
      }
    } else if ((this.propType == Double.TYPE) || (this.propType == Double.class)) {
      try
      {
        propValue = (strValue != null) && (strValue.trim().length() > 0) ? Double.valueOf(Double.parseDouble(strValue)) : Double.valueOf(0.0D);
      }
      catch (NumberFormatException e)
      {
        throw new AppException(CommonErrors.MSG_SET.toDefMsg(), CommonErrors.WRONG_DATA_TYPE.toIntValue(), CommonErrors.WRONG_DATA_TYPE.toDefMsg(), new Object[] { toString(), "double" });
      }
    }
    return propValue;
  }
}
