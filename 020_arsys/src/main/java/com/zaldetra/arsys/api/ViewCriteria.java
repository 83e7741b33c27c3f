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
	 * Indexes 8 and 9 are the bit positions of LOCALE and VUI_TYPE.
	 */
	static final int LOCALE_INDEX = 8;
	static final int VUI_TYPE_INDEX = 9;
	static final int TOTAL_PARAMS = 10;
	/**
	 * Sets all ten bits, which gives 1023.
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
