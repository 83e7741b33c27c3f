/*
 * Kinds of server objects that get reported, each with a display label; toString returns that
 * label, so appending ACTIVE_LINK to text writes "Active Link".
 */
package com.zaldetra.arsys.artools.ccu;

public enum ObjectInfoType {

	FORM("Form"),
	FIELD("Field"),
	VIEW("View"),
	VIEWFIELD("View Field"),
	ACTIVE_LINK("Active Link"),
	FILTER("Filter"),
	ESCALATION("Escalation"),
	ACTIVE_LINK_GUIDE("Active Link Guide"),
	FILTER_GUIDE("Filter Guide"),
	WEB_SERVICE("Web Service"),
	PACKING_LIST("Packing List"),
	APPLICATION("Application"),
	MENU("Menu"),
	IMAGE("Image");
	
	private String objectInfoType;
	
	ObjectInfoType(String objectType)
	{
		objectInfoType = objectType;
	}
	
	public String toString()
	{
		return objectInfoType;
	}
}
