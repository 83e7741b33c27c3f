/*
 * Gives each kind of relationship an enum constant with a fixed integer code, and maps a code back
 * to its constant. The codes fall in bands: 1 to 42 and 500 to 512 for active link, filter and
 * escalation links, 1000 to 1004 for menus, 1500 to 1509 for associations, and 2000 to 2022 for
 * guides, applications, packing lists and web services. A static map is filled once when the class
 * loads and serves getEnum, so getValue and getEnum round-trip for every constant.
 */
package com.zaldetra.arsys.domain.relationship;

import java.util.HashMap;
import java.util.Map;

/**
 * Enumeration of types of relationships possible.
 */
public enum RelationshipType
{

	//------------------------------------------------------------------------------------------------------------------------------------
    // Active Link
	//------------------------------------------------------------------------------------------------------------------------------------    
	ALF_QUAL_FIELD(1),
	ALF_SET_TO_FIELD(2),
	ALF_MESSAGE_FIELD(3),
	ALF_SQLCOMMAND_FIELD(4),
	ALF_GOTO_ACTION_FIELD(5),
	ALF_PROCESS_FIELD(6),
	ALF_SET_FROM_FIELD(7),
	ALF_SET_QUAL_FIELD(8),
	ALF_PUSH_TO_FIELD(9),
	ALF_PUSH_FROM_FIELD(10),
	ALF_PUSH_QUAL_FIELD(11),
	ALF_SET_SQL_FIELD(12),    
	ALF_SET_PROCESS_FIELD(13),  
	ALF_CALL_GUIDE(14),  
	ALF_MESSAGE_MSGNUM(15),
	AL_FOCUS_FIELD(16),
	AL_CONTROL_FIELD(17),
	AL_CHANGE_FIELD(18),
	AL_SET_DDE_FIELD(19),
	AL_AUTOMATION_FIELD(20),
	AL_DDE_FIELD(21),
	AL_OPENWIN_TARGET_LOC_FIELD(22),
	AL_OPENWIN_MAP_OPEN_TO_FIELD(23),
	AL_OPENWIN_MAP_OPEN_FROM_FIELD(24),
	AL_OPENWIN_MAP_CLOSE_TO_FIELD(25),
	AL_OPENWIN_MAP_CLOSE_FROM_FIELD(26),	
	AL_OPENWIN_QUAL_FIELD(27),
	AL_OPENWIN_SORT_FIELD(28),
	AL_OPENWIN_MESSAGE_FIELD(29),
	AL_OPENWIN_REPORT_FIELD(30),
	AL_OPENWIN_DIALOG_FORM(31),
	FILTER_NOTIFY_FIELD(32),
	ALF_SERVICE_FORM(33),
	ALF_SERVICE_INPUT_TO_FIELD(34),
	ALF_SERVICE_INPUT_FROM_FIELD(35),
	ALF_SERVICE_OUTPUT_TO_FIELD(36),
	ALF_SERVICE_OUTPUT_FROM_FIELD(37),
	FILTER_SET_FILTERAPI_FIELD(38),
	ALF_SERVICE_REQUESTID_FIELD(39),
	FILTER_SET_WEB_SERVICE_FIELD(40),
	ALF_CALL_GUIDE_TABLE_FIELD(41),
	AL_CHANGE_MENU(42),
	
	/**
	 * Codes jump from 42 to 500, so getEnum returns null for any code in the gap, such as 43 or
	 * 499.
	 */
	ACTIVE_LINK_FORM(500),
	ACTIVE_LINK_PRIMARY_FORM(501),
	ACTIVE_LINK_SECONDARY_FORM(502),
	FILTER_FORM(503),
	FILTER_PRIMARY_FORM(504),
	FILTER_SECONDARY_FORM(505),
	ESCALATION_FORM(506),
	ESCALATION_PRIMARY_FORM(507),
	ESCALATION_SECONDARY_FORM(508),	
	FORM_REFERENCED_BY_FIELD(509),
	IMAGE_REFERENCED_BY_FIELD(510),
	IMAGE_REFERENCED_BY_FORM(511),
	FILTER_ERROR_HANDLER_FILTER(512),
	
	//------------------------------------------------------------------------------------------------------------------------------------
    // Menu
	//------------------------------------------------------------------------------------------------------------------------------------
	MENU_QUAL_FIELD(1000),
	MENU_LABEL_FIELD(1001),
	MENU_VALUE_FIELD(1002),
	MENU_FORM(1003),
	MENU_REFERENCED_BY_FIELD(1004),
	
	//------------------------------------------------------------------------------------------------------------------------------------
    // Relation Ship {ARREL}
	//------------------------------------------------------------------------------------------------------------------------------------
	ASSN_PRIMARY_FORM(1500),
	ASSN_SECONDARY_FORM(1501),
	ASSN_ASSOCIATION_FORM(1502),
	ASSN_PRIMARY_KEY_FIELD(1503),
	ASSN_FOREIGN_KEY_FIELD(1504),
	ASSN_ASSOCIATION_FORM_PRIMARY_KEY_FIELD(1505),
	ASSN_ASSOCIATION_FORM_FOREIGN_KEY_FIELD(1506),
	ASSN_PRIMARY_QUAL_FLD(1507),
	ASSN_SECONDARY_QUAL_FLD(1508),
	ASSN_ASSOCIATION_FORM_QUAL_FLD(1509),
	
	//------------------------------------------------------------------------------------------------------------------------------------
    // Guide
	//------------------------------------------------------------------------------------------------------------------------------------
	ALGUIDE_ACTIVE_LINK(2000),
	FILTERGUIDE_FILTER(2001),
	ALGUIDE_FORM(2002),
	FILTERGUIDE_FORM(2003),

	//------------------------------------------------------------------------------------------------------------------------------------
    // Application
	//------------------------------------------------------------------------------------------------------------------------------------
	APPL_FORM(2004),
	APPL_PRIMARY_FORM(2005),
	APPL_PACKING_LIST(2006),
	
	//------------------------------------------------------------------------------------------------------------------------------------
    // Packing List
	//------------------------------------------------------------------------------------------------------------------------------------
	PL_FORM(2007),
	PL_ACTIVE_LINK(2008),
	PL_FILTER(2009),
	PL_ESCALATION(2010),
	PL_MENU(2011),
	PL_ACTIVE_LINK_GUIDE(2012),
	PL_FILTER_GUIDE(2013),
	PL_APPLICATION(2014),
	PL_PACKING_LIST(2015),
	PL_IMAGE(2016),
	PL_WEB_SERVICE(2017),
    
	//------------------------------------------------------------------------------------------------------------------------------------
    // Web Service
	//------------------------------------------------------------------------------------------------------------------------------------
	WEB_SERVICE_FORM(2018),
	WEB_SERVICE_FIELD(2019),

	/**
	 * These three codes continue the 2000 band at 2020 to 2022 instead of opening a new band,
	 * which keeps every code in the enum distinct.
	 */
	ALGUIDE_ENTRY_POINT(2020),
	APPL_DATA_FORM(2021),
	PL_ASSOCIATION(2022);
	
	/**
	 * Integer code of the constant, set once by the constructor and used as its key in lookup.
	 */
	private int value;
    
    /**
     * Maps each code to its constant. All codes are distinct, so no put overwrites another; a new
     * constant that reused an existing code would replace the earlier one in getEnum.
     */
    private static final Map<Integer, RelationshipType> lookup
        = new HashMap<Integer, RelationshipType>();

    static {
        // This loop can see every constant because enum constants are created before the other
        // static initializers run; values() returns them in declaration order.
        for (RelationshipType s : values()) {
            lookup.put(s.getValue(), s);
        }
    }

	private RelationshipType(int value)
	{
		this.value = value;
	}

	public int getValue()
	{
		return this.value;
	}
	
	/**
	 * Reverse of getValue: the int is boxed to an Integer key, so getEnum(2008) returns
	 * PL_ACTIVE_LINK, and an unknown code returns null instead of throwing.
	 */
	public static RelationshipType getEnum(final int relType)
	{
		return RelationshipType.lookup.get(relType);
	}
}
