/*
 * Mutable settings bean for full-text search that extends ARConfiguration. It holds indexing and
 * search switches, directories, intervals, thresholds, field weights, match options and
 * Elasticsearch connection details. Values go in and out through paired accessors. Most setters
 * store their argument unchanged, but those for the index commit interval, scheduler interval,
 * delete policy time and indexer thread count clamp their input. The nested FTSMatchOptionEnum
 * turns the stored integer match option into a named option, and isEsEnabled derives whether
 * Elasticsearch is used from the FTS type string. Numeric fields hold 0 and strings null until
 * set, except the index searcher retry delay.
 */
package com.zaldetra.arsys.server.domain.configuration.data;

import com.zaldetra.arsys.server.domain.configuration.ARConfiguration;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public class ARFTSConfiguration extends ARConfiguration {

	/**
	 * Fixed serialization id; changing it makes previously serialized instances fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 4354343681839503815L;
	public static final String STOPWORD_FILE_NAME = "arsfts.stp";
	public static final String SYNONYMS_FILE_NAME = "thesaurus_en.txt";

	/**
	 * Compared case-insensitively against ftsType in isEsEnabled; only this value and the mixed
	 * one make it return true.
	 */
	private static final String	FTS_TYPE_ELASTIC = "elastic";
	private static final String 	FTS_TYPE_MIXED = "mixed";

	// fts
	private boolean fullTextIndexDisabled;
	private boolean fullTextSearchDisabled;
	private String fullTextIndexerLogFile;
	/**
	 * Raw match option number. setFullTextMatchOption does not check it, and
	 * FTSMatchOptionEnum.get returns null for values outside 0 to 4.
	 */
	private int fullTextMatchOption;
	private int fullTextRecoveryInterval;
	private int fullTextSearchThreshold;
	private String stopWords;
	private String synonymsWords;
	private boolean fullTextReindexRequired;
	private String reindexServerFormList;
    private String fullTextCollectionDir;
    private String fullTextExcludeList;
    private boolean fullTextCase;
    private boolean useFTSInWorkflow;
    private String fullTextConfigurationDir;
    private int fullTextOptimizeThreshold;
    /**
     * Holds the clamped result of setIndexCommitInterval, so after any call it is at least 2000;
     * it is 0 only before the first call.
     */
    private int indexCommitInterval;
    /**
     * After any call to setIndexSchedulerInterval it is at least 60000; it is 0 before the first
     * call.
     */
    private int indexSchedulerInterval;
    /**
     * Never negative once set, because the setter raises negatives to 0.
     */
    private int deletePolicyTime;
    /**
     * At least 2 once set; 0 until the setter runs.
     */
    private int numIndexerThreads;
    private String fullTextTempDir;
    private int fullTextThresholdLow;
    private int fullTextThresholdHigh;
    private double mfsTitleFieldWeight;
    private double mfsEnvironmentFieldWeight;
    private double mfsKeywordsFieldWeight;
    private long fullTextSignalDelay;
    private int fullTextFieldMaxDataLength;
    /**
     * "count" or "count:delayMs" for getting a released index searcher; "1:0" (one try, no
     * delay) until set.
     */
    private String fullTextIndexSearcherRetryDelay = "1:0";
    private int fullTextDispatchMinLimitMultiplier;
    private int fullTextDispatchMaxLimitMultiplier;
    private boolean fullTextSupportExactMatchSearch;
    private boolean fullTextAccentToAscii;
    private boolean isFtsFailover; // Flag to indicate the FTS is down.

    private String ftsType; //Type of FTS engine, e.g. elastic or mixed
    private String esHostName;
    private int esPort;
    private boolean esSecureFlag;
    private String esUserName;
    private String esUserPassword;
    /**
     * Kept apart from esUserPassword, and neither setter fills in the other.
     */
    private String encEsUserPassword;
    private int esBulkIndexSize;
    private int esCharLimitHighlight;

	// FTS match options
	public enum FTSMatchOptionEnum
	{
		/**
		 * The number given to each constant is the value fullTextMatchOption stores and the key
		 * that get looks up.
		 */
		FORCE_LEADING_AND_TRAILING_WILDCARDS (0, "force leading and trailing wildcards"),
		IGNORE_LEADING_AND_FORCE_TRAILING_WILDCARDS (1, "ignore leading and force trailing wildcards"),
		IGNORE_LEADING_WILDCARD (2, "ignore leading wildcard"),
		REMOVE_LEADING_AND_TRAILING_WILDCARDS (3, "remove leading and trailing wildcards"),
		QUERY_UNCHANGED (4, "query unchanged");

		/**
		 * Boxed so it can be put into LOOKUP directly as a key.
		 */
		private final Integer matchOptionValue;
		private final String description;
		/**
		 * Filled by the static block rather than the constructor. Enum constants are built before
		 * the other static fields are initialized, so LOOKUP would still be null inside the
		 * constructor.
		 */
		private static final Map<Integer, FTSMatchOptionEnum> LOOKUP = new HashMap<Integer, FTSMatchOptionEnum>();

		static
		{
			// Registers each constant under its number; if two constants shared a number, the
			// later one would replace the earlier.
			for (FTSMatchOptionEnum matchOption : EnumSet.allOf(FTSMatchOptionEnum.class))
				LOOKUP.put(matchOption.getValue(), matchOption);
		}

		private FTSMatchOptionEnum(Integer matchOptionValue, String description)
		{
			this.matchOptionValue = matchOptionValue;
			this.description = description;
		}

		public Integer getValue() {
			return matchOptionValue;
		}

		public String getDescription()
		{
			return description;
		}

		/**
		 * The int is boxed for the map lookup. get(2) returns IGNORE_LEADING_WILDCARD, while
		 * get(7) or a negative value returns null, so callers must handle null.
		 */
		public static FTSMatchOptionEnum get(int matchOptionValue)
		{
			return LOOKUP.get(matchOptionValue);
		}
	}

	public boolean isFullTextReIndexRequired() {
		return fullTextReindexRequired;
	}

	public String getReindexServerFormList() {
		return reindexServerFormList;
	}

	public boolean isFullTextCase() {
		return fullTextCase;
	}

	public int getIndexCommitInterval() {
		return indexCommitInterval;
	}

	public int getIndexSchedulerInterval() {
		return indexSchedulerInterval;
	}

	public int getDeletePolicyTime() {
		return deletePolicyTime;
	}

	public int getNumIndexerThreads() {
		return numIndexerThreads;
	}

	public boolean isFullTextIndexDisabled() {
		return fullTextIndexDisabled;
	}

	public boolean isFullTextSearchDisabled() {
		return fullTextSearchDisabled;
	}

	public String getFullTextCollectionDir() {
		return fullTextCollectionDir;
	}

	public String getFullTextConfigurationDir() {
		return fullTextConfigurationDir;
	}

	public String getFullTextTempDir() {
		return fullTextTempDir;
	}

	public String getFullTextIndexerLogFile() {
		return fullTextIndexerLogFile;
	}

	public int getFullTextMatchOption() {
		return fullTextMatchOption;
	}

	public int getFullTextOptimizeThreshold() {
		return fullTextOptimizeThreshold;
	}

	public int getFullTextThresholdLow() {
		return fullTextThresholdLow;
	}

	public int getFullTextThresholdHigh() {
		return fullTextThresholdHigh;
	}

	public int getFullTextRecoveryInterval() {
		return fullTextRecoveryInterval;
	}

	public double getMfsTitleFieldWeight() {
		return mfsTitleFieldWeight;
	}

	public double getMfsEnvironmentFieldWeight() {
		return mfsEnvironmentFieldWeight;
	}

	public double getMfsKeywordsFieldWeight() {
		return mfsKeywordsFieldWeight;
	}

	public int getFullTextSearchThreshold() {
		return fullTextSearchThreshold;
	}

	public boolean isFullTextUseFTSInWorkflow() {
		return useFTSInWorkflow;
	}

	public String getFullTextExcludeList() {
		return fullTextExcludeList;
	}

	public long getFullTextSignalDelay() {
		return fullTextSignalDelay;
	}
	/**
	 * @param fullTextReindexRequired the fullTextReindexRequired to set
	 */
	public void setFullTextReIndexRequired(boolean fullTextReindexRequired)
	{
		this.fullTextReindexRequired = fullTextReindexRequired;
	}

	/**
	 * Stores into reindexServerFormList, which getReindexServerFormList reads back.
	 */
	public void setReindexFormList(String reindexFormList){
			reindexServerFormList = reindexFormList;
	}

	public void setFullTextCase(boolean fullTextCase)
	{
		this.fullTextCase = fullTextCase;
	}

	public void setIndexCommitInterval(int indexCommitInterval)
	{
		// 0 is replaced by 60000, and any other value below 2000, negatives included, is raised to
		// 2000. For example, 0 gives 60000, 500 gives 2000 and 5000 is kept.
		if (indexCommitInterval == 0)
			indexCommitInterval = 60000;
		else if (indexCommitInterval < 2000)
			indexCommitInterval = 2000;

		this.indexCommitInterval = indexCommitInterval;
	}

	public void setIndexSchedulerInterval(int indexSchedulerInterval)
	{
		// 0 becomes 120000, and any other value below 60000 is raised to 60000. So 30000 and -1
		// both give 60000, while 90000 is kept.
		if (indexSchedulerInterval == 0)
			indexSchedulerInterval = 120000;
		else if (indexSchedulerInterval < 60000)
			indexSchedulerInterval = 60000;

		this.indexSchedulerInterval = indexSchedulerInterval;
	}

	public void setDeletePolicyTime(int deletePolicyTime) 
	{
		// Negatives become 0; zero and positive values are kept.
		if(deletePolicyTime <= 0)
		{
			deletePolicyTime = 0;
		}
		this.deletePolicyTime = deletePolicyTime;
    }

	public void setNumIndexerThreads(int numIndexerThreads) 
	{
		// Sets a floor of 2 on the thread count: 1, 0 or a negative becomes 2, while 8 is kept.
		if(numIndexerThreads <= 2)
		{
			numIndexerThreads = 2;
		}
		this.numIndexerThreads = numIndexerThreads;
    }

	public void setFullTextIndexDisabled(boolean fullTextIndexDisabled)
	{
		this.fullTextIndexDisabled = fullTextIndexDisabled;
	}

	public void setFullTextSearchDisabled(boolean fullTextSearchDisabled)
	{
		this.fullTextSearchDisabled = fullTextSearchDisabled;
	}

	public void setFullTextCollectionDir(String fullTextCollectionDir)
	{
		this.fullTextCollectionDir = fullTextCollectionDir;
	}

	public void setFullTextConfigurationDir(String fullTextConfigurationDir)
	{
		this.fullTextConfigurationDir = fullTextConfigurationDir;
	}

	public void setFullTextTempDir(String fullTextTempDir)
	{
		this.fullTextTempDir = fullTextTempDir;
	}

	public void setFullTextIndexerLogFile(String fullTextIndexerLogFile)
	{
		this.fullTextIndexerLogFile = fullTextIndexerLogFile;
	}

	public void setFullTextMatchOption(int fullTextMatchOption)
	{
		// Stored without a range check; see FTSMatchOptionEnum.get for how the number is read.
		this.fullTextMatchOption = fullTextMatchOption;
	}

	public void setFullTextOptimizeThreshold(int fullTextOptimizeThreshold)
	{
		this.fullTextOptimizeThreshold = fullTextOptimizeThreshold;
	}

	public void setFullTextThresholdLow(int fullTextThresholdLow)
	{
		this.fullTextThresholdLow = fullTextThresholdLow;
	}

	public void setFullTextThresholdHigh(int fullTextThresholdHigh)
	{
		this.fullTextThresholdHigh = fullTextThresholdHigh;
	}

	public void setFullTextRecoveryInterval(int fullTextRecoveryInterval)
	{
		// Stored as given, with none of the clamping that the index interval setters apply.
		this.fullTextRecoveryInterval = fullTextRecoveryInterval;
	}

	public void setMfsTitleFieldWeight(double mfsTitleFieldWeight)
	{
		this.mfsTitleFieldWeight = mfsTitleFieldWeight;
	}

	public void setMfsEnvironmentFieldWeight(double mfsEnvironmentFieldWeight)
	{
		this.mfsEnvironmentFieldWeight = mfsEnvironmentFieldWeight;
	}

	public void setMfsKeywordsFieldWeight(double mfsKeywordsFieldWeight)
	{
		this.mfsKeywordsFieldWeight = mfsKeywordsFieldWeight;
	}

	public void setFullTextSearchThreshold(int fullTextSearchThreshold)
	{
		// Stored as given; nothing here relates it to the low and high thresholds.
		this.fullTextSearchThreshold = fullTextSearchThreshold;
	}

	public void setFullTextUseFTSInWorkflow(boolean useFTSInWorkflow)
	{
		this.useFTSInWorkflow = useFTSInWorkflow;
	}

	public void setFullTextExcludeList(String fullTextExcludeList)
	{
		this.fullTextExcludeList = fullTextExcludeList;
	}

	/**
	 * Stored as given; zero and negative delays are kept.
	 */
	public void setFullTextSignalDelay(long fullTextSignalDelay)
	{
		this.fullTextSignalDelay = fullTextSignalDelay;
	}

	public int getFullTextFieldMaxDataLength() {
		return fullTextFieldMaxDataLength;
	}

	public void setFullTextFieldMaxDataLength(int fullTextFieldMaxDataLength) {
		this.fullTextFieldMaxDataLength = fullTextFieldMaxDataLength;
	}

	/**
	 * Returns "1:0" until a setter call replaces it; the string is neither parsed nor validated
	 * here.
	 */
	public String getFullTextIndexSearcherRetryDelay() {
		return fullTextIndexSearcherRetryDelay;
	}

	public void setFullTextIndexSearcherRetryDelay(String fullTextIndexSearcherRetryDelay) {
		// Accepts any string, null included, and replaces the default unchanged.
		this.fullTextIndexSearcherRetryDelay = fullTextIndexSearcherRetryDelay;
	}

    public int getFullTextDispatchMinLimitMultiplier() {
        return fullTextDispatchMinLimitMultiplier;
    }

    public void setFullTextDispatchMinLimitMultiplier(int fullTextDispatchMinLimitMultiplier) {
        this.fullTextDispatchMinLimitMultiplier = fullTextDispatchMinLimitMultiplier;
    }

    public int getFullTextDispatchMaxLimitMultiplier() {
        return fullTextDispatchMaxLimitMultiplier;
    }

    public void setFullTextDispatchMaxLimitMultiplier(int fullTextDispatchMaxLimitMultiplier) {
        this.fullTextDispatchMaxLimitMultiplier = fullTextDispatchMaxLimitMultiplier;
    }

	public void setFtsFailover(boolean isFtsFailOver) {
		// The parameter differs from the field only in the case of one letter, so this assignment
		// writes the field without needing this.
		isFtsFailover = isFtsFailOver;
	}

	public boolean isFtsFailover() {
		return isFtsFailover;
	}


	public String getStopWords() {
		return stopWords;
	}

	public void setStopWords(String stopWords) {
		this.stopWords = stopWords;
	}

	public String getSynonymsWords() {
		return synonymsWords;
	}

	public void setSynonymsWords(String synonymsWords) {
		this.synonymsWords = synonymsWords;
	}

	public void setFullTextSupportExactMatchSearch(boolean fullTextSupportExactMatchSearch) {
		this.fullTextSupportExactMatchSearch = fullTextSupportExactMatchSearch;
	}

	public boolean doesFullTextSupportExactMatchSearch() {
		return fullTextSupportExactMatchSearch;
	}

	public void setFullTextAccentToAscii(boolean fullTextAccentToAscii) {
		this.fullTextAccentToAscii = fullTextAccentToAscii;
	}

	public boolean isFullTextAccentToAscii() {
		return fullTextAccentToAscii;
	}

	public void setFtsType(String ftsType) {
		this.ftsType = ftsType;
	}

	public String getFtsType() {
		return ftsType;
	}

	public String getEsHostName() {
		return esHostName;
	}

	public void setEsHostName(String esHostName) {
		this.esHostName = esHostName;
	}

	public int getEsPort() {
		return esPort;
	}

	/**
	 * Stored without a port range check.
	 */
	public void setEsPort(int esPort) {
		this.esPort = esPort;
	}

	public boolean isEsSecureFlag() {
		return esSecureFlag;
	}

	public void setEsSecureFlag(boolean esSecureFlag) {
		this.esSecureFlag = esSecureFlag;
	}

	public String getEsUserName() {
		return esUserName;
	}

	public void setEsUserName(String esUserName) {
		this.esUserName = esUserName;
	}

	public String getEsUserPassword() {
		return esUserPassword;
	}

	public void setEsUserPassword(String esUserPassword) {
		this.esUserPassword = esUserPassword;
	}

	public String getEncEsUserPassword() {
		return encEsUserPassword;
	}

	public void setEncEsUserPassword(String encEsUserPassword) {
		this.encEsUserPassword = encEsUserPassword;
	}

	public boolean isEsEnabled(){
		// Returns false for null or for any value other than elastic or mixed in any letter case,
		// because equalsIgnoreCase returns false for a null argument. "Mixed" returns true.
		if ( FTS_TYPE_ELASTIC.equalsIgnoreCase(ftsType) || FTS_TYPE_MIXED.equalsIgnoreCase(ftsType)){
			return true;
		}else {
			return false;
		}
	}

	public int getEsBulkIndexSize() {
		return esBulkIndexSize;
	}

	public void setEsBulkIndexSize(int esBulkIndexSize) {
		// Stored unchecked, unlike the index interval setters, so 0 and negative sizes are kept.
		this.esBulkIndexSize = esBulkIndexSize;
	}

	public int getEsCharLimitHighlight() {
		return esCharLimitHighlight;
	}

	public void setEsCharLimitHighlight(int esCharLimitHighlight) {
		// Stored as given; zero and negative limits are not rejected here.
		this.esCharLimitHighlight = esCharLimitHighlight;
	}
}
