/*
 * Stand-in for the desktop studio class of the same name, which the host program supplies at run
 * time. Only the members the data import plug-in (050_dataimport) calls are here.
 */
package com.zaldetra.arsys.studio.model.store;

import java.util.List;

/** A form loaded from a store, with its fields. */
public interface IFormObject {
	String getName();

	IStore getStore();

	List<IFieldObject> getFields();

	/** The field with this id, or null. */
	IFieldObject getField(Integer fieldId);
}
