package com.midanix.stringconverter.model;

/**
 * One old/new pair of the String Converter: every old value found is replaced by the new one.
 */
public class APLStringConverterID {
	private String oldValue;
	private String newValue;

	public APLStringConverterID(String oldValue, String newValue) {
		this.oldValue = oldValue;
		this.newValue = newValue;
	}

	/**
	 * Pairs are equal when both their old and their new values are.
	 */
	@Override
	public boolean equals(Object o) {
		if (o == this)
			return true;
		if (!(o instanceof APLStringConverterID))
			return false;

		APLStringConverterID id = (APLStringConverterID) o;

		return id.getOldValue().equals(oldValue) && id.getNewValue().equals(newValue);
	}

	@Override
	public int hashCode() {
		return (oldValue + "\n" + newValue).hashCode();
	}

	public String getNewValue() {
		return newValue;
	}

	public String getOldValue() {
		return oldValue;
	}
}
