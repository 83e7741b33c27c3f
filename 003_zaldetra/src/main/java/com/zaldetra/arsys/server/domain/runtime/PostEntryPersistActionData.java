package com.zaldetra.arsys.server.domain.runtime;

import java.util.HashMap;
import java.util.Map;

/**
 * Data for a {@link PostEntryPersistActionExecutor}.
 * Data can be set, and is later obtained by the corresponding action executor.
 * 
 */
public final class PostEntryPersistActionData
{

	private final Map<String, Object> dataItems = new HashMap<String, Object>();

	/**
	 * Add a data item
	 * 
	 * @param name
	 *            the placeholder name for the data item
	 * @param item
	 *            the data item
	 */
	public void addDataItem(String name, Object item)
	{
		// A later item under the same name replaces the earlier one.
		dataItems.put(name, item);
	}

	/**
	 * Obtain a data item
	 * 
	 * @param name
	 *            the placeholder name for the data item
	 * @param defaultValue
	 *            the default value to be returned if the data item is missing
	 * @return the data item, or the default value if it is missing
	 */
	public Object getDataItem(String name, Object defaultValue)
	{
		// Uses containsKey rather than a null check, so an item stored as null comes back as null
		// instead of the default value.
		if (dataItems.containsKey(name))
		{
			return dataItems.get(name);
		}
		else
		{
			return defaultValue;
		}
	}

}
