/*
 * Maps each kind of definition item to an integer constant and a display name, and turns a
 * constant back into a type through fromConstant. Several types share a constant: 12 is shared by
 * six types and 30 by two.
 */
package com.zaldetra.arsys.apiext.definition;

/*
 * Each of the definition item types used in this api, with its constant
 * and display name.
 */
public enum DefinitionItemType
{
	ACTIVE_LINK(6, "Active Link"), 
	ACTIVE_LINK_GUIDE(12, "Active Link Guide"), 
	ADMIN_EXT(7, "Admin Extension"), 
	APPLICATION( 12, "Application" ),
	CONTAINER( 12, "Container" ),		
	DISTRIBUTED_MAPPING(10, "Distributed Mapping"), 
	DISTRIBUTED_POOL(13, "Distributed Pool"), 
	ESCALATION(9, "Escalation"), 
	FILTER(5, "Filter"), 
	FILTER_GUIDE( 12, "Filter Guide" ), 
	FLASHBOARD(50001, "Flashboard"), 
	FLASHBOARD_ALARM(50002, "Flashboard Alarm"), 
	FLASHBOARD_VARIABLE(50003, "Flashboard Variable"), 
	FORM(1, "Form"), 
	FORM_DATA(30, "Form (Data)"),
	FORM_DEFN(2, "Form (User Cache)"), 
	FORM_MAIL(4, "Mail Template"), 
	FORM_VIEW(3, "Form View"), 
	FORM_VIEW_MIN(11, "View (User Cache)"),
	GROUPS(30, "Group Data"), 
	MENU(8, "Menu"), 
	PACKING_LIST(12, "Packing List"), 	
	VIEW(14, "View"),
	WEB_SERVICE(12, "Web Service"),
    IMAGE(17, "Image");
    
	/**
	 * These defaults are always overwritten, because the only constructor sets both fields.
	 */
	private int constant = 0;
	private String typeName = "";
	
	public static DefinitionItemType fromConstant( int constant )
	{
		// Checks run in this order and the first match wins. So fromConstant(12) returns CONTAINER
		// and fromConstant(30) returns FORM_DATA. A constant with no check, such as 50001, falls
		// through to null.
		if( constant == ACTIVE_LINK.getConstant() )
			return ACTIVE_LINK;
		else if( constant == ADMIN_EXT.getConstant() )
			return ADMIN_EXT;
		else if( constant == MENU.getConstant() )
			return MENU;
		else if( constant == CONTAINER.getConstant() )
			return CONTAINER;
		else if( constant == DISTRIBUTED_MAPPING.getConstant() )
			return DISTRIBUTED_MAPPING;
		else if( constant == DISTRIBUTED_POOL.getConstant() )
			return DISTRIBUTED_POOL;
		else if( constant == ESCALATION.getConstant() )
			return ESCALATION;
		else if( constant == FILTER.getConstant() )
			return FILTER;
		else if( constant == FORM.getConstant() )
			return FORM;
		else if( constant == FORM_DATA.getConstant() )
			return FORM_DATA;
		else if( constant == FORM_DEFN.getConstant() )
			return FORM_DEFN;
		else if( constant == FORM_MAIL.getConstant() )
			return FORM_MAIL;
		else if( constant == FORM_VIEW.getConstant() )
			return FORM_VIEW;
		else if( constant == FORM_VIEW_MIN.getConstant() )
			return FORM_VIEW_MIN;
		else if( constant == VIEW.getConstant() )
			return VIEW;
        else if ( constant == IMAGE.getConstant() )
            return IMAGE;
		else
			return null;
	}
	
	DefinitionItemType(int ct, String s)
	{
		constant = ct;
		typeName = s;
	}
	
	public int getConstant()
	{
		return constant;
	}
	
	public String getTypeName()
	{
		return typeName;
	}
}
