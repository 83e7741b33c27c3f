package com.zaldetra.arsys.plugin;

/**
 * Immutable search settings. Every constructor delegates to the six-argument one.
 */
public class SearchCriteria {
    
	/**
	 * The search qualification.
	 */
	private final String qualification;
	
	/**
	 * The sort option.
	 */
	private final String sortOption;
	
	/**
	 * The view id.
	 */
	private final String viewId;
	
	/**
	 * start from the first record of the result set
	 */
	private final int firstToRetrieve;
	
	/**
	 * how many records at most to retrieve for the result set
	 */
    private final int maxToRetrieve;
	
	/**
	 * Defaults to true when only a qualification is given.
	 */
	private final boolean useLocale;

	public SearchCriteria(final String qualification) {
		// Defaults: first and max are 0, no sort option, no view id, and useLocale is true.
		this(qualification, 0, 0, null, null, true);
	}
	
	public SearchCriteria(final String qualification, boolean useLocale) {
		// Same zero and null defaults, with a caller-chosen useLocale.
		this(qualification, 0, 0, null, null, useLocale);
	}
	
	public SearchCriteria(final String qualification, int firstToRetrieve, int maxToRetrieve, boolean useLocale) {
		this(qualification, firstToRetrieve, maxToRetrieve, null, null, useLocale);
	}
	
	public SearchCriteria(final String qualification, int firstToRetrieve, int maxToRetrieve, String sortOption, boolean useLocale) {
		this(qualification, firstToRetrieve, maxToRetrieve, sortOption, null, useLocale);
	}
	
	public SearchCriteria(final String qualification, int firstToRetrieve, int maxToRetrieve, String sortOption, String viewId, boolean useLocale) {
		this.qualification = qualification;
		this.firstToRetrieve = firstToRetrieve;
		this.maxToRetrieve = maxToRetrieve;
		this.sortOption = sortOption;
		this.viewId = viewId;
		this.useLocale = useLocale;
	}

	
	/**
	 * @return the qualification
	 */
	public String getQualification() {
		return qualification;
	}

	/**
	 * @return the sortOption
	 */
	public String getSortOption() {
		return sortOption;
	}

	/**
	 * @return the viewId
	 */
	public String getViewId() {
		return viewId;
	}

	/**
	 * @return the firstToRetrieve
	 */
	public int getFirstToRetrieve() {
		return firstToRetrieve;
	}

	/**
	 * @return the maxToRetrieve
	 */
	public int getMaxToRetrieve() {
		return maxToRetrieve;
	}
	
	public boolean isUseLocale() {
		return useLocale;
	}
}
