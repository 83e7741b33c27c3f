/*
 * Holds the settings a full-text service is initialized with: directories, locale, case handling,
 * thresholds, charset, exact-match flag and a boost per weighted field kind. Each value is a plain
 * field with a getter and setter and no validation. Unset fields start at searchThreshold 1000000,
 * deletePolicyTime 120, the platform charset, and otherwise the Java defaults (false, null, 0).
 */
package com.zaldetra.arsys.fts.impl;

import java.nio.charset.Charset;

public class FTSConfiguration {
	/**
	 * Read and written only through isFullTextCaseInSensitive and setFullTextCaseInSensitive, so
	 * it holds exactly what that setter was given.
	 */
	boolean fullTextCaseSensitive;
	String fullTextCollectionDir;
	String fullTextConfigurationDir;
	String fullTextLocale;
	int fullTextOptimizeThreshold;
	int searchThreshold = 1000000;
	int deletePolicyTime = 120;
	/**
	 * Stored as the raw string passed to setGetIndexSearcherRetry; nothing here parses it.
	 */
	String getIndexSearcherRetry;
	Charset serverCharSet;
	/**
	 * Whether searches may ask for exact matches, in which case stop words are kept in the index.
	 */
	boolean fullTextSupportExactMatchSearch;

	public FTSConfiguration() {
		super();
		// Set here so getServerCharSet is never null unless setServerCharSet(null) is called.
		this.serverCharSet = Charset.defaultCharset();
	}
	public boolean isFullTextCaseInSensitive() {
		return this.fullTextCaseSensitive;
	}
	public String getFullTextCollectionDir() {
		return this.fullTextCollectionDir;
	}
	public String getFullTextConfigurationDir() {
		return this.fullTextConfigurationDir;
	}
	public String getFullTextLocale() {
		return this.fullTextLocale;
	}
	public int getFullTextOptimizeThreshold() {
		return this.fullTextOptimizeThreshold;
	}
	public int getSearchThreshold() {
		return this.searchThreshold;
	}
	public int getDeletePolicyTime() {
		return this.deletePolicyTime;
	}
	public String getIndexSearcherRetry() {
		return this.getIndexSearcherRetry;
	}

	public void setFullTextCaseInSensitive(boolean isCaseSensitive) {
		this.fullTextCaseSensitive = isCaseSensitive;
	}
	public void setFullTextCollectionDir(String collectionDir) {
		this.fullTextCollectionDir = collectionDir;
	}
	public void setFullTextConfigurationDir(String configurationDir) {
		this.fullTextConfigurationDir = configurationDir;
	}
	public void setFullTextLocale(String locale) {
		this.fullTextLocale = locale;
	}
	public void setFullTextOptimizeThreshold(int threshold) {
		this.fullTextOptimizeThreshold = threshold;
	}
	public void setSearchThreshold(int threshold) {
		this.searchThreshold = threshold;
	}
	public void setDeletePolicyTime(int time) {
		this.deletePolicyTime = time;
	}
	public void setGetIndexSearcherRetry(String value) {
		this.getIndexSearcherRetry = value;
	}

	public Charset getServerCharSet() {
		return serverCharSet;
	}

	public void setServerCharSet(Charset serverCharSet) {
		this.serverCharSet = serverCharSet;
	}

	public boolean doesFullTextSupportExactMatchSearch() {
		return this.fullTextSupportExactMatchSearch;
	}

	public void setFullTextSupportExactMatchSearch(boolean fullTextSupportExactMatchSearch) {
		this.fullTextSupportExactMatchSearch = fullTextSupportExactMatchSearch;
	}
	
	/**
	 * The kinds of weighted field, with the same codes as the server's weighted field types
	 * (title 1, environment 2, keyword 3); get returns null for a code no kind has.
	 */
	public enum BoostedFieldType {
		TITLE(1), ENVIRONMENT(2), KEYWORD(3);

		private final int value;

		BoostedFieldType(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}

		/**
		 * Scans the three constants in order, so get(2) returns ENVIRONMENT, while get(0) or
		 * get(4) returns null.
		 */
		public static BoostedFieldType get(int value) {
			for (BoostedFieldType type : values()) {
				if (type.value == value) {
					return type;
				}
			}
			return null;
		}
	}

	/** Boost of each weighted field kind; a kind never set has none (null). */
	private final java.util.Map<BoostedFieldType, Float> boosts =
			new java.util.EnumMap<BoostedFieldType, Float>(BoostedFieldType.class);

	public Float getBoost(BoostedFieldType type) {
		// A null type and a kind never given a boost both return null, so callers must treat null
		// as no boost.
		return type == null ? null : boosts.get(type);
	}

	public void setBoost(BoostedFieldType type, Float boost) {
		// A null type is ignored because EnumMap.put rejects null keys with a
		// NullPointerException.
		if (type == null) {
			return;
		}
		// Passing null clears the kind, so setBoost(TITLE, 2.0f) followed by setBoost(TITLE, null)
		// makes getBoost(TITLE) return null again.
		if (boost == null) {
			boosts.remove(type);
		} else {
			boosts.put(type, boost);
		}
	}

}
