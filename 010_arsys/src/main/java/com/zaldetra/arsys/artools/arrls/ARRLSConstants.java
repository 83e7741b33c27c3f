package com.zaldetra.arsys.artools.arrls;

public interface ARRLSConstants {
	
	/**
	 * Same value as the locale literal that ARRLS.getConnection sets before login; change both
	 * together.
	 */
	public static final String LOCALE                         = "en_US.UTF8";
	
	// System form names
	public static final String UNION_OVERVIEWCONSOLE = "SHR:Union_OverviewConsole";
	public static final String SOCIAL_WORKLOGVIEW = "SMT:Social_WorklogView";
	public static final String TICKETCONSOLE = "SMT:UnionSmartIT_TicketConsole";

	// AR Overlay Mask 
	public static final int CREATE_OVERLAY_MASK = 21;  // 1 + 4 + 16
	
	public static final int AR_OPPROP_RLS_PK_FIELDS        = 60081;  /* RLS PRIMARY KEY FIELDS */
	
	/** View field column name for RLS Enablement */
	public static final String VIEW_FIELD_COLUMN_NAME = "REQUEST_ID";
	
	/** View field name for RLS Enablement */
	public static final String VIEW_FIELD_NAME = "EntryId";

}
