/*
 * Stand-in for the desktop studio class of the same name, which the host program supplies at run
 * time. Only the members the data import plug-in (050_dataimport) calls are here.
 */
package com.zaldetra.arsys.studio.model.item;

import com.zaldetra.arsys.studio.model.ModelException;
import com.zaldetra.arsys.studio.model.store.IFormObject;
import com.zaldetra.arsys.studio.model.store.IStore;
import com.zaldetra.arsys.studio.model.type.IARSystemTypes;

/** A form in a store's list, by name; the form itself is loaded on demand. */
public class FormItem implements IModelItem {
	private final IStore store;
	private final String name;

	public FormItem(IStore store, String name) {
		this.store = store;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** The item's columns by name; "NAME" is the form's name, other columns are unknown here. */
	public Object getValue(String column) {
		if ("NAME".equals(column))
			return name;
		return null;
	}

	/** Loads the form from its store. */
	public IFormObject getARObject() throws ModelException {
		return (IFormObject) store.getObject(IARSystemTypes.FORM, name);
	}
}
