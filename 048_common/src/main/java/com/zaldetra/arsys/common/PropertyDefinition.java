package com.zaldetra.arsys.common;

/**
 * This class provides a type definition for properties.
 * For initialization, a property name, the respective
 * property value type, and a default value have to be
 * provided. 
 * @see Class
 *
 */
public class PropertyDefinition {
	/**
	 * Only "T" or "t" converts to true. Any other text, including null, gives false.
	 */
	private static final String TRUE_STRING = "T";
	private String propName;
	private Class propType;
	private Object defaultValue;
	
/**
 * Constructor.
 * 
 * @param	pName	  		the name of the property.
 * @param	pType 			the type of the property.
 * @param 	defValue	 	the default value of the property.
 */
	public PropertyDefinition(String pName, Class pType, Object defValue) {
		propName = pName;
		propType = pType;
		defaultValue = defValue;
	}
/**
 * Returns the name of the property.
 * 
 * @return	the name of the property.
 */
	public String getPropertyName() {
		return propName;
	}
	
/**
 * Returns the type of the property.
 * 
 * @return	the type of the property.
 */
	public Class getPropertyType() {
		return propType;
	}
	
/**
 * Returns the default value of the property.
 * 
 * @return	the default value of the property. 
 */
	public Object getDefaultValue() {
		return defaultValue;
	}
	
/**
 * Returns the name of the property.
 * 
 * @return	the name of the property.
 */
	@Override
	public String toString() {
		return propName;
	}

/**
 * Utility method for property value type conversion.
 * 
 * @param   value	The property value
 * @return	The converted property value.
 * @throws 	AppException
 */
	public Object getConvertedValue(String value)
		throws AppException
	{
		Object propValue = value;
		// With no type, the raw string is returned unchanged.
		if (propType == null) {
			return propValue;
		} else {
			// Primitive and wrapper classes are treated alike, and the result is always the boxed
			// wrapper.
			if ((propType == long.class) || (propType == Long.class)) {
				try { 
					// Malformed or null text is rethrown as AppException, with the property name
					// and the expected type name as message arguments.
					propValue = Long.parseLong(value);
				} catch (NumberFormatException ne) {
					throw new AppException(
								  CommonErrors.MSG_SET.toDefMsg(), 
								  CommonErrors.WRONG_DATA_TYPE.toIntValue(), 
								  CommonErrors.WRONG_DATA_TYPE.toDefMsg(),
								  new Object[]{ 
								  		this.toString(), 
								  		"long" });
				}
			} else if ((propType == boolean.class) || (propType == Boolean.class)) {
				if (TRUE_STRING.equalsIgnoreCase(value)) {
					propValue = Boolean.TRUE;
				} else {
					propValue = Boolean.FALSE;
				}
			} else if ((propType == int.class) || (propType == Integer.class)) {
				try { 
					propValue = Integer.parseInt(value);
				} catch (NumberFormatException ne) {
					throw new AppException(
								CommonErrors.MSG_SET.toDefMsg(), 
								CommonErrors.WRONG_DATA_TYPE.toIntValue(), 
								CommonErrors.WRONG_DATA_TYPE.toDefMsg(),
								new Object[]{ 
										this.toString(), 
										"integer" });
				}
			} else if ((propType == float.class) || (propType == Float.class)) {
				try { 
					// parseFloat and parseDouble throw NullPointerException for null, and that
					// exception is not turned into AppException.
					propValue = Float.parseFloat(value);
				} catch (NumberFormatException ne) {
					throw new AppException(
								  CommonErrors.MSG_SET.toDefMsg(), 
								  CommonErrors.WRONG_DATA_TYPE.toIntValue(), 
								  CommonErrors.WRONG_DATA_TYPE.toDefMsg(),
								  new Object[]{ 
								  		this.toString(), 
								  		"float" });
				}
			} else if ((propType == double.class) || (propType == Double.class)) {
				try { 
					propValue = Double.parseDouble(value);
				} catch (NumberFormatException ne) {
					throw new AppException(
								  CommonErrors.MSG_SET.toDefMsg(), 
								  CommonErrors.WRONG_DATA_TYPE.toIntValue(), 
								  CommonErrors.WRONG_DATA_TYPE.toDefMsg(),
								  new Object[]{ 
								  		this.toString(), 
								  		"double" });
				}
			}
		}
		// For any type not listed above, such as String, the raw string is returned.
		return propValue;
	}
}
