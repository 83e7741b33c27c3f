/*
 * Stand-in for the desktop studio class of the same name, which the host program supplies at run
 * time. Only the members the data import plug-in (050_dataimport) calls are here.
 */
package com.zaldetra.arsys.studio.model.ar;

import com.zaldetra.arsys.studio.model.store.ARServerStore;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/** The entry that holds a user's own import preferences on a preference server, as name-value pairs. */
public class ARUserPreference {
	private final ARServerStore store;
	private final Map<String, String> values = new LinkedHashMap<String, String>();

	public ARUserPreference(ARServerStore store) {
		this.store = store;
	}

	public ARServerStore getStore() {
		return store;
	}

	/** The value stored under the name, or null. */
	public String getValue(String name) {
		return values.get(name);
	}

	public void setValue(String name, String value) {
		if (value == null)
			values.remove(name);
		else
			values.put(name, value);
	}

	public Set<String> getNames() {
		return values.keySet();
	}
}
