/*
 * Stand-in for the desktop studio class of the same name, which the host program supplies at run
 * time. Only the members the data import plug-in (050_dataimport) calls are here.
 */
package com.zaldetra.arsys.studio.model.type;

/** Type codes of the objects a store lists and loads. */
public interface IARSystemTypes {
	int FORM = 1;
}
