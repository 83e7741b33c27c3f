/*
 * Pairs a property name with a target Class and a default value, and converts string text to that
 * class. Long, int, float and double, whether primitive or boxed, are parsed, and boolean accepts
 * only "T". A null or any other type returns the text unchanged. Parse failures become an
 * AppException that carries the property name and a type word.
 */
package com.zaldetra.arsys.common;

/**
 * This class defines property with property name, type of property i.e data type and default value.
 * 
 *
 */
public class PropertyDefinition {

	private static final String TRUE_STRING = "T";
	
	private String propName;
	
	private Class propType;
	
	private Object defaultValue;
	
	public PropertyDefinition(String name, Class type, Object value) {
		this.propName = name;
		this.propType = type;
		this.defaultValue = value;
	}
	
	public String getPropertyName() {
		return this.propName;
	}

	public Class getPropertyType() {
		return this.propType;
	}
	
	public Object getDefaultValue() {
		return this.defaultValue;
	}
	
	/**
	 * The name is also what conversion errors report as their first argument.
	 */
	@Override
	public String toString() {
		return this.propName;
	}
	
	/**
	 * This method takes string value as parameter and returns converted value according to property type it is defined in.
	 * @param text
	 * @return converted value
	 */
	public Object getConvertedValue(String text) throws AppException {
		// Starts as the raw text, so types not matched below fall through unchanged.
		Object val = text;
		// no property type given, no conversion needed
		if(this.propType == null) {
			return val;
		}
		if(this.propType == long.class || this.propType == Long.class) {
			try {
				// Null or whitespace-only text gives 0L, not an error. Only the emptiness check
				// trims, so "42" gives 42L while " 42" fails the parse and raises AppException.
				if(text != null && text.trim().length() > 0) {
					val = Long.parseLong(text);
				}else {
					val = 0L;
				}
			} catch (NumberFormatException e) {
				throw new AppException(CommonErrors.MSG_SET.toDefMsg(), CommonErrors.WRONG_DATA_TYPE.toIntValue(), 
						CommonErrors.WRONG_DATA_TYPE.toDefMsg(), new Object[] {this.toString(), "long"});
			}
		}else if(this.propType == boolean.class || this.propType == Boolean.class) {
			// Only "T" or "t" gives true. Null, "true" or "yes" give false, and no error is
			// raised.
			if(TRUE_STRING.equalsIgnoreCase(text)) {
				val = true;
			}else {
				val = false;
			}
		}else if(this.propType == int.class || this.propType == Integer.class) {
			try {
				// The same blank-to-zero rule as for long applies, and the text is parsed
				// untrimmed, so "7" gives 7.
				if(text != null && text.trim().length() > 0) {
					val = Integer.parseInt(text);
				}else {
					val = 0;
				}
			} catch (NumberFormatException e) {
				throw new AppException(CommonErrors.MSG_SET.toDefMsg(), CommonErrors.WRONG_DATA_TYPE.toIntValue(), 
						CommonErrors.WRONG_DATA_TYPE.toDefMsg(), new Object[] {this.toString(), "integer"});
			}
		}else if(this.propType == float.class || this.propType == Float.class) {
			try {
				if(text != null && text.trim().length() > 0) {
					val = Float.parseFloat(text);
				}else {
					val = 0.0f;
				}
			} catch (NumberFormatException e) {
				throw new AppException(CommonErrors.MSG_SET.toDefMsg(), CommonErrors.WRONG_DATA_TYPE.toIntValue(), 
						CommonErrors.WRONG_DATA_TYPE.toDefMsg(), new Object[] {this.toString(), "float"});
			}
		}else if(this.propType == double.class || this.propType == Double.class) {
			try {
				if(text != null && text.trim().length() > 0) {
					val = Double.parseDouble(text);
				}else {
					val = 0.0;
				}
			} catch (NumberFormatException e) {
				throw new AppException(CommonErrors.MSG_SET.toDefMsg(), CommonErrors.WRONG_DATA_TYPE.toIntValue(), 
						CommonErrors.WRONG_DATA_TYPE.toDefMsg(), new Object[] {this.toString(), "double"});				
			}
		}
		return val;
	}
}
