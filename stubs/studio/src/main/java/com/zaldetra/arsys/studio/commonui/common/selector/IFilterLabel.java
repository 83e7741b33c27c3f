/*
 * Stand-in for the desktop studio class of the same name, which the host program supplies at run
 * time. Only the members the data import plug-in (050_dataimport) calls are here.
 */
package com.zaldetra.arsys.studio.commonui.common.selector;

/** A choice of a selector's filter, shown by its label. */
public interface IFilterLabel {
	String getLabel();
}
