package com.zaldetra.arsys.server.domain.configuration.helpers;

import com.zaldetra.arsys.domain.constants.ServerConfigKey;
import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.domain.etc.ServerInfoTag;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.configuration.ARConfiguration;
import com.zaldetra.arsys.server.domain.configuration.ConfigurationHelper;
import com.zaldetra.arsys.server.domain.configuration.data.ARFTSConfiguration;
import com.zaldetra.arsys.server.domain.configuration.impl.ConfigurationInfo;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.platform.spring.ContextFactory;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;

/**
 * Configuration helper for the full-text search settings. It handles the set-server-info entries
 * that need special treatment, and copies accepted changes into the cached ARFTSConfiguration and
 * its property store.
 */
public class FTSConfigurationHelper extends ConfigurationHelper{ 

	private FormRepository formRepository;
	private static int[] $SWITCH_TABLE$com$bmc$arsys$domain$constants$ServerInfo;

	@Override
	public ConfigurationInfo handleSpecialSSI(CallContext context, ServerInfoMap serverInfoMap) {
		
		ARFTSConfiguration ftsConfiguration = new ARFTSConfiguration();
    	ServerInfoMap changedConfiguration = new ServerInfoMap();

        boolean needServerRestart = false;
        // Each entry is handled on its own. An ARException for one tag is turned into context
        // messages and the loop moves on, so one bad entry does not block the rest.
        Iterator<Map.Entry<ServerInfoTag, Value>> iter = serverInfoMap.entrySet().iterator();
        while (iter.hasNext()) {
        	Map.Entry<ServerInfoTag, Value> mapEntry = iter.next();
        	// Keys must be ServerInfo constants. Any other ServerInfoTag would throw
        	// ClassCastException here, and this catch block does not handle it.
        	ServerInfo serverInfo = (ServerInfo) mapEntry.getKey();
            Value value = mapEntry.getValue();
            try {
	            // case labels are the switch-table indices of the ServerInfo constants
	            switch ($SWITCH_TABLE$com$bmc$arsys$domain$constants$ServerInfo()[serverInfo.ordinal()]) {
	            	
	            	// A reindex request is rejected with error 678 while DISABLE_FTS_INDEXER is
	            	// set. A false value is still accepted, so clearing the flag always works.
	            	case 276:
						boolean fullTextReIndexRequired = getServerInfoBoolean(serverInfo, value, false);
						ServerConfigKey configKey = ServerInfo.DISABLE_FTS_INDEXER.getKey();
						boolean fullTextIndexDisabled = getConfigurationBooleanValue(configKey);
						
						if (fullTextReIndexRequired && fullTextIndexDisabled){
							throw new ARException(2, 678, Integer.toString(serverInfo.intValue()));
						}
						
						ftsConfiguration.setFullTextReIndexRequired(fullTextReIndexRequired);
						// The flag is recorded as the text "true" or "false", not as a boolean
						// Value.
						changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(fullTextReIndexRequired)));
						break;
						
	            	case 277:
	            		// The named form must exist. Otherwise error 303 carries the form name,
	            		// and nothing is recorded for this entry.
	            		String formReindex = getServerInfoChar(serverInfo, value, null);
	            		if (getFormRepository().isExist(formReindex)) {
	            			ftsConfiguration.setReindexFormList(formReindex);
	            			changedConfiguration.put(serverInfo, new ValueImpl(formReindex));
	            		} else {
	            			throw new ARException(2, 303, formReindex);
	            		}
						break;
					// Unlike the previous case, no existence check is made here. Both cases write
					// the same reindex form list, so if both tags arrive, whichever is processed
					// last wins.
					case 278:

						String serverFormReindex = getServerInfoChar(serverInfo, value, null);
						ftsConfiguration.setReindexFormList(serverFormReindex);
						changedConfiguration.put(serverInfo, new ValueImpl(serverFormReindex));
						break;
							    
	            	// Stop words and thesaurus entries are written to these named files in the FTS
	            	// configuration directory.
	            	case 286:
	            		updateFTSConfiguration(context, ftsConfiguration, changedConfiguration, serverInfo, value, "arsfts.stp");
						break;
	            	case 287:
	            		updateFTSConfiguration(context, ftsConfiguration, changedConfiguration, serverInfo, value, "thesaurus_en.txt");
	            	    break;
					// Tags not listed here pass through without being recorded in the changed
					// configuration.
					default:
						break;
	            }
            } catch (ARException e) {
    			SortedSet<StatusInfo> lastStatus = e.getLastStatus();
    			context.addMessages(lastStatus);
            }
        }

        // No tag handled here asks for a server restart, so this always passes false.
        return createConfigurationInfo(ftsConfiguration, changedConfiguration, needServerRestart);
	}
	
	/**
	 * Writes the word list to the given file, then mirrors it into the configuration. Non-CHAR
	 * values, null values and container mode are skipped silently, and no change is recorded for
	 * them. Because the file is written first, a throw from the write leaves the configuration and
	 * the changed map untouched.
	 */
	private void updateFTSConfiguration(CallContext context, ARFTSConfiguration ftsConfiguration, ServerInfoMap changedConfiguration, ServerInfo serverInfo, Value value, String fileName) throws ARException {
		String ftsConfigDir = getConfigurationStringValue(ServerConfigKey.FTSConfigurationDir);
		if (value != null && value.getDataType() == DataType.CHAR && !isContainerMode()){
			String valueWords = getServerInfoChar(serverInfo, value, null);
			writeWordsToFile(ftsConfigDir, valueWords, fileName);
			// The file name also selects the field. A name other than these two still writes the
			// file and records the change, but sets neither field.
			if ("arsfts.stp".equals(fileName))
			{
				ftsConfiguration.setStopWords(valueWords);
			} else if ("thesaurus_en.txt".equals(fileName)){
				ftsConfiguration.setSynonymsWords(valueWords);
			}
			// Unlike the other tags, the live map item is updated here at handling time, not in
			// prepareStoreConfiguration.
			updateConfigurationMapItem(serverInfo, new ValueImpl(valueWords));
			changedConfiguration.put(serverInfo, new ValueImpl(valueWords));
		}
	}

	/**
	 * The repository bean is looked up on first use and then kept in the field.
	 */
	private FormRepository getFormRepository() {
		if (formRepository == null) {
			formRepository = (FormRepository) ContextFactory.createSpringBean("formRepository");
		}
		return formRepository;
	}

	
	
	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.server.domain.configuration.ConfigurationHelper#prepareStoreConfiguration(com.zaldetra.arsys.server.domain.configuration.impl.ConfigurationInfo, com.zaldetra.arsys.server.domain.configuration.ARConfiguration)
	 */
	@Override
	public boolean prepareStoreConfiguration(ConfigurationInfo configurationInfo, ARConfiguration cachedConfig) {
		// Returns false when nothing changed or when FT_REINDEX is the only change. That tag is
		// applied to the cache but never persisted, so a reindex-only request causes no store.
		boolean needToPersistChanges = false;
		
		ARFTSConfiguration destConfig = (ARFTSConfiguration)cachedConfig;
        ARFTSConfiguration srcConfig = (ARFTSConfiguration)configurationInfo.getConfiguration();
        ServerInfoMap configurationChangeMap = configurationInfo.getChangedConfiguration();
        
        // The keys are copied into a list so that the single-entry check can use get(0).
        List<ServerInfoTag> changedConfiguration = new ArrayList<>(configurationChangeMap.keySet());
        
        if (!changedConfiguration.isEmpty()){
	        if((changedConfiguration.size() == 1) && changedConfiguration.get(0).equals(ServerInfo.FT_REINDEX)){
	        	needToPersistChanges = false;
	        }else{
	        	needToPersistChanges = true;
	        }
        }
        // For every changed tag, the value from the incoming configuration goes into the cached
        // configuration and the configuration map. Most tags also go to configDelegator; the
        // exceptions are noted on their cases.
        for (ServerInfoTag serverInfoTag : changedConfiguration) {
            ServerInfo serverInfo = (ServerInfo)serverInfoTag;
            // case labels are the switch-table indices of the ServerInfo constants
            switch ($SWITCH_TABLE$com$bmc$arsys$domain$constants$ServerInfo()[serverInfo.ordinal()]) {
                case 225:
                    boolean fullTextIndexDisabled = srcConfig.isFullTextIndexDisabled();
                    destConfig.setFullTextIndexDisabled(fullTextIndexDisabled);
                    updateConfigurationMapItem(serverInfo, new ValueImpl(fullTextIndexDisabled));
                    configDelegator.setProperty(serverInfo.getKey(), Boolean.valueOf(fullTextIndexDisabled));
                    break;
                case 265:
                    int fullTextThresholdLow = srcConfig.getFullTextThresholdLow();
                    destConfig.setFullTextThresholdLow(fullTextThresholdLow);
                    updateConfigurationMapItem(serverInfo, new ValueImpl(fullTextThresholdLow));
                    configDelegator.setProperty(serverInfo.getKey(), Integer.valueOf(fullTextThresholdLow));
                    break;  
                case 266:
                    int fullTextThresholdHigh = srcConfig.getFullTextThresholdHigh();
                    destConfig.setFullTextThresholdHigh(fullTextThresholdHigh);
                    updateConfigurationMapItem(serverInfo, new ValueImpl(fullTextThresholdHigh));
                    configDelegator.setProperty(serverInfo.getKey(), Integer.valueOf(fullTextThresholdHigh));
                    break;
                case 273:
                    String fullTextCollectionDir = srcConfig.getFullTextCollectionDir();
                    destConfig.setFullTextCollectionDir(fullTextCollectionDir);
                    // The directory may be null, so the map value is built through
                    // createValueCheckNull.
                    updateConfigurationMapItem(serverInfo, createValueCheckNull(fullTextCollectionDir));
                    configDelegator.setProperty(serverInfo.getKey(), fullTextCollectionDir);
                    break;
                case 274:
                    String fullTextConfigurationDir = srcConfig.getFullTextConfigurationDir();
                    destConfig.setFullTextConfigurationDir(fullTextConfigurationDir);
                    updateConfigurationMapItem(serverInfo, createValueCheckNull(fullTextConfigurationDir));
                    configDelegator.setProperty(serverInfo.getKey(), fullTextConfigurationDir);
                    break;
                case 276:
                    boolean fullTextReIndexRequired = srcConfig.isFullTextReIndexRequired();
                    destConfig.setFullTextReIndexRequired(fullTextReIndexRequired);
                    updateConfigurationMapItem(serverInfo, new ValueImpl(fullTextReIndexRequired));
                    //FT_REINDEX is not persisted
                    break;
                case 279:
                    boolean fullTextSearchDisabled = srcConfig.isFullTextSearchDisabled();
                    destConfig.setFullTextSearchDisabled(fullTextSearchDisabled);
                    updateConfigurationMapItem(serverInfo, new ValueImpl(fullTextSearchDisabled));
                    configDelegator.setProperty(serverInfo.getKey(), Boolean.valueOf(fullTextSearchDisabled));
                    break;
                case 280:
                    boolean searchCase = srcConfig.isFullTextCase();
                    destConfig.setFullTextCase(searchCase);
                    // The encoding is inverted: a case-sensitive setting (true) is stored as 0 and
                    // false as 1. Both the map item and the property use it.
                    updateConfigurationMapItem(serverInfo, new ValueImpl(searchCase ? 0 : 1));
                    configDelegator.setProperty(serverInfo.getKey(), Integer.valueOf(searchCase ? 0 : 1));
                    break;
                case 281:
                    int indexCommitInterval = srcConfig.getIndexCommitInterval();
                    destConfig.setIndexCommitInterval(indexCommitInterval);
                    updateConfigurationMapItem(serverInfo, new ValueImpl(indexCommitInterval));
                    configDelegator.setProperty(serverInfo.getKey(), Integer.valueOf(indexCommitInterval));
                    break;
                case 282:
                    int indexSchedulerInterval = srcConfig.getIndexSchedulerInterval();
                    destConfig.setIndexSchedulerInterval(indexSchedulerInterval);
                    updateConfigurationMapItem(serverInfo, new ValueImpl(indexSchedulerInterval));
                    configDelegator.setProperty(serverInfo.getKey(), Integer.valueOf(indexSchedulerInterval));
                    break;
                case 283:
                    int deletePolicyTime = srcConfig.getDeletePolicyTime();
                    destConfig.setDeletePolicyTime(deletePolicyTime);
                    updateConfigurationMapItem(serverInfo, new ValueImpl(deletePolicyTime));
                    configDelegator.setProperty(serverInfo.getKey(), Integer.valueOf(deletePolicyTime));
                    break;
                case 284:
                    int numIndexerThreads = srcConfig.getNumIndexerThreads();
                    destConfig.setNumIndexerThreads(numIndexerThreads);
                    updateConfigurationMapItem(serverInfo, new ValueImpl(numIndexerThreads));
                    configDelegator.setProperty(serverInfo.getKey(), Integer.valueOf(numIndexerThreads));
                    break;
                case 285:
                    int fullTextMatchOption = srcConfig.getFullTextMatchOption();
                    destConfig.setFullTextMatchOption(fullTextMatchOption);
                    updateConfigurationMapItem(serverInfo, new ValueImpl(fullTextMatchOption));
                    configDelegator.setProperty(serverInfo.getKey(), Integer.valueOf(fullTextMatchOption));
                    break;
                case 286:
                	// Stop words come from the change map rather than the incoming configuration.
                	// The field is null unless the Value is non-null CHAR, yet the map item
                	// receives the raw Value, even if it is null. No configDelegator property is
                	// set, because the words live in the file written earlier.
                	Value stopWordsVal = configurationChangeMap.get(serverInfo);
                	String stopWords = null;
                	if (stopWordsVal != null && stopWordsVal.getValue() != null && stopWordsVal.getDataType() == DataType.CHAR) {
                		stopWords = stopWordsVal.getStringValue();
                	}
                	destConfig.setStopWords(stopWords);
                	updateConfigurationMapItem(serverInfo, stopWordsVal);
                	break;
                case 287:
                	// Same rules as the stop words above: the field is null unless the Value is
                	// CHAR, the map item gets the raw Value, and no property is set.
                	Value synonymsWordsVal = configurationChangeMap.get(serverInfo);
                	String synonymsWords = null;
                	if (synonymsWordsVal != null && synonymsWordsVal.getValue() != null && synonymsWordsVal.getDataType() == DataType.CHAR) {
                		synonymsWords = synonymsWordsVal.getStringValue();
                	}
                	destConfig.setSynonymsWords(synonymsWords);
                	updateConfigurationMapItem(serverInfo, synonymsWordsVal);
                	break;
                case 288:
                	int fullTextRecoveryInterval = srcConfig.getFullTextRecoveryInterval();
                	destConfig.setFullTextRecoveryInterval(fullTextRecoveryInterval);
                	updateConfigurationMapItem(serverInfo, new ValueImpl(fullTextRecoveryInterval));
                	configDelegator.setProperty(serverInfo.getKey(), Integer.valueOf(fullTextRecoveryInterval));
                	break;
                case 289:
                    int fullTextOptimizeThreshold = srcConfig.getFullTextOptimizeThreshold();
                    destConfig.setFullTextOptimizeThreshold(fullTextOptimizeThreshold);
                    updateConfigurationMapItem(serverInfo, new ValueImpl(fullTextOptimizeThreshold));
                    configDelegator.setProperty(serverInfo.getKey(), Integer.valueOf(fullTextOptimizeThreshold));
                    break;
                case 389:
                    int fullTextSearchThreshold = srcConfig.getFullTextSearchThreshold();
                    destConfig.setFullTextSearchThreshold(fullTextSearchThreshold);
                    updateConfigurationMapItem(serverInfo, new ValueImpl(fullTextSearchThreshold));
                    configDelegator.setProperty(serverInfo.getKey(), Integer.valueOf(fullTextSearchThreshold));
                    break;
                case 381:
                    Double mfsTitleFieldWeight = srcConfig.getMfsTitleFieldWeight();
                    destConfig.setMfsTitleFieldWeight(mfsTitleFieldWeight);
                    // The weight is unboxed here, so a null weight throws NullPointerException.
                    updateConfigurationMapItem(serverInfo, new ValueImpl(mfsTitleFieldWeight.doubleValue()));
                    configDelegator.setProperty(serverInfo.getKey(), mfsTitleFieldWeight);
                    break;
                case 382:
                    Double mfsEnvironmentFieldWeight = srcConfig.getMfsEnvironmentFieldWeight();
                    destConfig.setMfsEnvironmentFieldWeight(mfsEnvironmentFieldWeight);
                    updateConfigurationMapItem(serverInfo, new ValueImpl(mfsEnvironmentFieldWeight.doubleValue()));
                    configDelegator.setProperty(serverInfo.getKey(), mfsEnvironmentFieldWeight);
                    break;
                case 383:
                    Double mfsKeywordsFieldWeight = srcConfig.getMfsKeywordsFieldWeight();
                    destConfig.setMfsKeywordsFieldWeight(mfsKeywordsFieldWeight);
                    updateConfigurationMapItem(serverInfo, new ValueImpl(mfsKeywordsFieldWeight.doubleValue()));
                    configDelegator.setProperty(serverInfo.getKey(), mfsKeywordsFieldWeight);
                    break;
                case 554:
                    boolean fullTextSupportExactMatchSearch = srcConfig.doesFullTextSupportExactMatchSearch();
                    destConfig.setFullTextSupportExactMatchSearch(fullTextSupportExactMatchSearch);
                    updateConfigurationMapItem(serverInfo, new ValueImpl(fullTextSupportExactMatchSearch));
                    configDelegator.setProperty(serverInfo.getKey(), Boolean.valueOf(fullTextSupportExactMatchSearch));
                    break;
                case 392:
                	long fullTextSignalDelay = srcConfig.getFullTextSignalDelay();
                	destConfig.setFullTextSignalDelay(fullTextSignalDelay);
                	// The map item holds the delay narrowed to int, while the property keeps the
                	// full long. For example, 3,000,000,000 wraps to -1,294,967,296 in the map.
                	updateConfigurationMapItem(serverInfo, new ValueImpl((int) fullTextSignalDelay));
                	configDelegator.setProperty(serverInfo.getKey(), Long.valueOf(fullTextSignalDelay));
                    break;
                case 386:
                    boolean useFTSInWorkflow = srcConfig.isFullTextUseFTSInWorkflow();
                    destConfig.setFullTextUseFTSInWorkflow(useFTSInWorkflow);
                    updateConfigurationMapItem(serverInfo, new ValueImpl(useFTSInWorkflow));
                    configDelegator.setProperty(serverInfo.getKey(), Boolean.valueOf(useFTSInWorkflow));
                    break;
                case 433:
                	boolean isFTSFailover = srcConfig.isFtsFailover();
                    destConfig.setFtsFailover(isFTSFailover);
                    updateConfigurationMapItem(serverInfo, new ValueImpl(isFTSFailover));
                    configDelegator.setProperty(serverInfo.getKey(), Boolean.valueOf(isFTSFailover));
                    break;
                case 651:
                    String ftsType = srcConfig.getFtsType();
                    destConfig.setFtsType(ftsType);
                    updateConfigurationMapItem(serverInfo, new ValueImpl(ftsType));
                    // ELASTIC_SEARCH_ENABLED is refreshed with the type so the two map items stay
                    // in step. It gets no configDelegator property of its own.
                    updateConfigurationMapItem(ServerInfo.ELASTIC_SEARCH_ENABLED, new ValueImpl(srcConfig.isEsEnabled()));
                    configDelegator.setProperty(serverInfo.getKey(), ftsType);
                    break;               
                case 653:
                    String esHostName = srcConfig.getEsHostName();
                    destConfig.setEsHostName(esHostName);
                    updateConfigurationMapItem(serverInfo, new ValueImpl(esHostName));
                    configDelegator.setProperty(serverInfo.getKey(), esHostName);
                    break; 
                case 654:
                    int esPort = srcConfig.getEsPort();
                    destConfig.setEsPort(esPort);
                    updateConfigurationMapItem(serverInfo, new ValueImpl(esPort));
                    configDelegator.setProperty(serverInfo.getKey(), Integer.valueOf(esPort));
                    break;                
                case 655:
                    boolean secureFlag = srcConfig.isEsSecureFlag();
                    destConfig.setEsSecureFlag(secureFlag);
                    updateConfigurationMapItem(serverInfo, new ValueImpl(secureFlag));
                    configDelegator.setProperty(serverInfo.getKey(), Boolean.valueOf(secureFlag));
                    break; 
                case 656:
                    String esUserName = srcConfig.getEsUserName();
                    destConfig.setEsUserName(esUserName);
                    updateConfigurationMapItem(serverInfo, new ValueImpl(esUserName));
                    configDelegator.setProperty(serverInfo.getKey(), esUserName);
                    break; 
                case 657:
                    // The plain password only reaches the cached configuration. The map item and
                    // the property both get the encrypted form.
                    String esUserPassword = srcConfig.getEsUserPassword();
                    destConfig.setEsUserPassword(esUserPassword);
                    String encryptedPassword = srcConfig.getEncEsUserPassword();
                    destConfig.setEncEsUserPassword(encryptedPassword);
                    updateConfigurationMapItem(serverInfo, new ValueImpl(encryptedPassword));
                    configDelegator.setProperty(serverInfo.getKey(), encryptedPassword);
                    break; 
                case 658:
                    int esBulkIndexSize = srcConfig.getEsBulkIndexSize();
                    destConfig.setEsBulkIndexSize(esBulkIndexSize);
                    updateConfigurationMapItem(serverInfo, new ValueImpl(esBulkIndexSize));
                    configDelegator.setProperty(serverInfo.getKey(), Integer.valueOf(esBulkIndexSize));
                    break;
                case 681:
                    boolean fullTextAccentToAscii = srcConfig.isFullTextAccentToAscii();
                    destConfig.setFullTextAccentToAscii(fullTextAccentToAscii);
                    updateConfigurationMapItem(serverInfo, new ValueImpl(fullTextAccentToAscii));
                    configDelegator.setProperty(serverInfo.getKey(), Boolean.valueOf(fullTextAccentToAscii));
                    break;   
                case 682:
                    int esMaxCharHighlight = srcConfig.getEsCharLimitHighlight();
                    destConfig.setEsCharLimitHighlight(esMaxCharHighlight);
                    updateConfigurationMapItem(serverInfo, new ValueImpl(esMaxCharHighlight));
                    configDelegator.setProperty(serverInfo.getKey(), Integer.valueOf(esMaxCharHighlight));
                    break;
                // Tags not listed here change neither the cache nor the properties, although they
                // still count toward the persist decision above.
                default:
                    break;
            }
        }
        
        return needToPersistChanges;
	}
	
	/**
	 * Returns true for null or zero-length text. Text made only of whitespace counts as non-empty.
	 */
	private boolean isEmpty(String str) {
		return (null == str || str.length() == 0) ? true : false;
	}
}
