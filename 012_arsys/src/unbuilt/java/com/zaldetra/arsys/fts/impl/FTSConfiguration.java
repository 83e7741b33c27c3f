package com.zaldetra.arsys.fts.impl;

/**
 * Holds the full text search settings. Fields are package-private, so classes in this package can
 * set them without the setters.
 */
public class FTSConfiguration 
{
    String fullTextCollectionDir; 
        
    String fullTextConfigurationDir;
    
    /**
     * set the lucene locale
     */
    String fullTextLocale;
    
        
    boolean fullTextCaseSensitive;
    
    /**
     * Stays 0 until setFullTextOptimizeThreshold is called.
     */
    int fullTextOptimizeThreshold;
    
    /**
     * Defaults to 1000000. The other int fields default to 0 and the String fields to null until
     * set.
     */
    int searchThreshold = 1000000;
    
    
    /**
     * This value is used by the deletion policy to determine if an index snapshot can be removed 
     * or not. Its value represents the number of  minutes of grace between the deletion of 
     * a document and its removal from the snapshot
     */
    int deletePolicyTime = 120;
    
    
    /**
     * Represents the number of retries to get a released IndexSearcher
     * 
     */
    String getIndexSearcherRetry;
    
    
    /**
     * @return the ftCaseInSensitive
     */
    public boolean isFullTextCaseInSensitive() {
        return fullTextCaseSensitive;
    }

    /**
     * @return the collectionDirectory
     */
    public String getFullTextCollectionDir() {
        return fullTextCollectionDir;
    }

    /**
     * @return the configurationDirectory
     */
    public String getFullTextConfigurationDir() {
        return fullTextConfigurationDir;
    }

    /**
     * @return the fullTextLocale
     */
    public String getFullTextLocale() {
        return fullTextLocale;
    }

    /**
     * @return the optimizeThreshold
     */
    public int getFullTextOptimizeThreshold() 
    {
        return fullTextOptimizeThreshold;
    }
    
    
    /**
     * 
     * @return
     * the search threshold
     */
    public int getSearchThreshold() 
    {
        return searchThreshold;
    }

    /**
     * @param ftCaseInSensitive the ftCaseInSensitive to set
     */
    public void setFullTextCaseInSensitive(boolean ftCaseInSensitive) {
        this.fullTextCaseSensitive = ftCaseInSensitive;
    }

    /**
     * @param collectionDirectory the collectionDirectory to set
     */
    public void setFullTextCollectionDir(String collectionDirectory) {
        this.fullTextCollectionDir = collectionDirectory;
    }

    /**
     * @param configurationDirectory the configurationDirectory to set
     */
    public void setFullTextConfigurationDir(String configurationDirectory) {
        this.fullTextConfigurationDir = configurationDirectory;
    }

    /**
     * @param fullTextLocale the fullTextLocale to set
     */
    public void setFullTextLocale(String fullTextLocale) {
        this.fullTextLocale = fullTextLocale;
    }

    /**
     * @param fullTextOptimizeThreshold the optimize threshold to set
     */
    public void setFullTextOptimizeThreshold(int fullTextOptimizeThreshold) {
        // No range check, so zero or negative values are stored as given.
        this.fullTextOptimizeThreshold = fullTextOptimizeThreshold;
    }
    
    /**
     * 
     * @param searchThreshold the search threshold to set
     */
    public void setSearchThreshold(int searchThreshold) {
        this.searchThreshold = searchThreshold;
    }
    
    /**
     * @return the deletePolicyTime
     */
    public int getDeletePolicyTime() {
        return deletePolicyTime;
    }

    /**
     * @param deletePolicyTime the deletePolicyTime to set
     */
    public void setDeletePolicyTime(int deletePolicyTime) {
        // Minutes, as described on the field. No range check, so zero or negative values are
        // stored as given.
        this.deletePolicyTime = deletePolicyTime;
    }
    
    /**
     * @return #retries
     */
    public String getIndexSearcherRetry()
    {
    	// The retry count is held as text, so callers must parse it. It is null if never set.
    	return getIndexSearcherRetry;
    }
    
    /**
     * @param getIndexSearcherRetry the number of retries to set
     */
    public void setGetIndexSearcherRetry(String getIndexSearcherRetry)
    {
    	this.getIndexSearcherRetry = getIndexSearcherRetry;
    }
}
