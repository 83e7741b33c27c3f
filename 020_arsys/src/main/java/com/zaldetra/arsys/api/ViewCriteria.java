package com.zaldetra.arsys.api;

import java.io.Serializable;

/**
 * Define a search criteria for views.
 */
public class ViewCriteria extends ObjectBaseCriteria implements
		Serializable {

	private static final long serialVersionUID = -22389258602074282L;

	/**
	 * View name to indicate that user would like to retrieve objects
	 * only for a specific view.
	 * @deprecated Use NAME from ObjectBaseCriteria
	 */
	@Deprecated
	public static final int VIEW_NAME = ObjectBaseCriteria.NAME;
	/**
	 *To restrict results by locale.
	 */
	public static final int LOCALE = 1 << 8;
	/**
	 *To restrict results by base type of VUI(browser/mobile).
	 */
	public static final int VUI_TYPE = 1 << 9;
	/**
	 *To retrieve the object properties of the view.
	 */
	public static final int OBJ_PROPERTY_LIST = 1 << 10;

	/**
	 * Indexes 8, 9 and 10 are the bit positions of LOCALE, VUI_TYPE and OBJ_PROPERTY_LIST.
	 */
	static final int LOCALE_INDEX = 8;
	static final int VUI_TYPE_INDEX = 9;
	static final int OBJ_PROPERTY_LIST_INDEX = 10;
	static final int TOTAL_PARAMS = 11;
	/**
	 * Sets all eleven bits, which gives 2047.
	 */
	public static final int DEFAULT_CRITERIA = (1 << TOTAL_PARAMS) - 1;


	/**
	 * Default constructor to instantiate View criteria information.
	 */
	public ViewCriteria()
	{
		super(TOTAL_PARAMS);
	}
}
