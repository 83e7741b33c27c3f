/*
 * Holds a string value together with a map of strings retrieved by getValueByLocale, and each can
 * be replaced through its setter.
 */
package com.zaldetra.arsys.domain.value;

import java.util.Map;

public interface LocalizedFieldValue
{
	public String getValue();

	public void setValue(String value);

	public Map<String, String> getValueByLocale();

	public void setValueByLocale(Map<String, String> valueByLocale);
}
