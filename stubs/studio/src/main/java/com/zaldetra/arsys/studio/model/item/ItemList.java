/*
 * Stand-in for the desktop studio class of the same name, which the host program supplies at run
 * time. Only the members the data import plug-in (050_dataimport) calls are here.
 */
package com.zaldetra.arsys.studio.model.item;

import java.util.ArrayList;
import java.util.List;

/** A list of model items, as a store returns them. */
public class ItemList<T extends IModelItem> {
	private final List<T> objects = new ArrayList<T>();

	public void addItem(T item) {
		objects.add(item);
	}

	public List<T> getObjects() {
		return objects;
	}
}
