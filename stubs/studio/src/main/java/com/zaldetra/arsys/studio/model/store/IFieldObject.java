/*
 * Stand-in for the desktop studio class of the same name, which the host program supplies at run
 * time. Only the members the data import plug-in (050_dataimport) calls are here.
 */
package com.zaldetra.arsys.studio.model.store;

/** A field of a form. */
public interface IFieldObject {
	int getFieldID();

	String getName();

	void setName(String name);

	/** The data type code, as in com.zaldetra.arsys.api.Constants' AR_DATA_TYPE_*. */
	int getDataType();
}
