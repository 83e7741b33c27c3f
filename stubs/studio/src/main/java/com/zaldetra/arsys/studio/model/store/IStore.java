/*
 * Stand-in for the desktop studio class of the same name, which the host program supplies at run
 * time. Only the members the data import plug-in (050_dataimport) calls are here.
 */
package com.zaldetra.arsys.studio.model.store;

import com.zaldetra.arsys.studio.model.ModelException;
import com.zaldetra.arsys.studio.model.item.IModelItem;
import com.zaldetra.arsys.studio.model.item.ItemList;

/** A server the studio is connected to, with the objects it lists and loads. */
public interface IStore {
	String getName();

	boolean isConnected();

	int getMajorVersion();

	int getMinorVersion();

	void close() throws ModelException;

	/** The names of the objects of a type, as items; null for a type it does not list. */
	ItemList<IModelItem> getList(int type, boolean refresh) throws ModelException;

	/** The item of a type by name, or null. */
	IModelItem getItem(int type, String name);

	/** Loads the object of a type by name. */
	Object getObject(int type, String name) throws ModelException;
}
