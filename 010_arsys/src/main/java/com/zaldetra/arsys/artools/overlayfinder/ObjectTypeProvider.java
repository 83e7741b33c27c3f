/*
 * Holds the labels that ObjectInfoProvider writes into the Object Type column, one per object kind
 * it scans, including the four container kinds.
 */
package com.zaldetra.arsys.artools.overlayfinder;

public class ObjectTypeProvider {
	public final static String FORM = "Form";
	public final static String FIELD = "Field";
	public final static String VIEW = "View";
	public final static String ACTIVE_LINK = "Active Link";
	public final static String FILTER = "Filter";
	public final static String ESCALATION = "Escalation";
	public final static String ACTIVE_LINK_GUIDE = "Active Link Guide";
	public final static String FILTER_GUIDE = "Filter Guide";
	public final static String WEB_SERVICE = "Web Service";
	public final static String PACKING_LIST = "Packing List";
	public final static String MENU = "Menu";
	public final static String IMAGE = "Image";
	
}
