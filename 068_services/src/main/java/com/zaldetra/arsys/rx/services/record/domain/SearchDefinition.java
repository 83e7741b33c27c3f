package com.zaldetra.arsys.rx.services.record.domain;

/**
 * Search definition.
 *
 */
public class SearchDefinition
{
	private boolean stripTagsForSearch = true;  // Default is true

	private boolean enableLiteralSearch;

	private String searchCategoryName;

	private boolean enableFTSSearch = true; // Default is true

	private boolean enableCognitiveSearch;


	/**
	 * @return the stripTagsForSearch
	 */
	public boolean isStripTagsForSearch() {
		return stripTagsForSearch;
	}

	/**
	 * @param stripTagsForSearch the stripTagsForSearch to set
	 */
	public void setStripTagsForSearch(boolean stripTagsForSearch) {
		this.stripTagsForSearch = stripTagsForSearch;
	}

	/**
	 * @return the enableLiteralSearch
	 */
	public boolean isEnableLiteralSearch() {
		return enableLiteralSearch;
	}

	/**
	 * @param enableLiteralSearch the enableLiteralSearch to set
	 */
	public void setEnableLiteralSearch(boolean enableLiteralSearch) {
		this.enableLiteralSearch = enableLiteralSearch;
	}

	/**
	 * @return the searchCategoryName
	 */
	public String getSearchCategoryName() {
		return searchCategoryName;
	}

	/**
	 * @param searchCategoryName the searchCategoryName to set
	 */
	public void setSearchCategoryName(String searchCategoryName) {
		this.searchCategoryName = searchCategoryName;
	}

	/**
	 * @return the enableFTSSearch
	 */
	public boolean isEnableFTSSearch() {
		return enableFTSSearch;
	}

	/**
	 * @param enableFTSSearch the enableFTSSearch to set
	 */
	public void setEnableFTSSearch(boolean enableFTSSearch) {
		this.enableFTSSearch = enableFTSSearch;
	}

	/**
	 * @return the enableCognitiveSearch
	 */
	public boolean isEnableCognitiveSearch() {
		return enableCognitiveSearch;
	}

	/**
	 * @param enableCognitiveSearch the enableCognitiveSearch to set
	 */
	public void setEnableCognitiveSearch(boolean enableCognitiveSearch) {
		this.enableCognitiveSearch = enableCognitiveSearch;
	}

}
