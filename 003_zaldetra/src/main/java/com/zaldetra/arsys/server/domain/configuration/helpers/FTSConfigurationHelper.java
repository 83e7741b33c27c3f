package com.zaldetra.arsys.server.domain.configuration.helpers;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.constants.ServerConfigKey;
import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.constants.SharedServerConfigKey;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.configuration.ARConfiguration;
import com.zaldetra.arsys.server.domain.configuration.ConfigurationHelper;
import com.zaldetra.arsys.server.domain.configuration.data.ARFTSConfiguration;
import com.zaldetra.arsys.server.domain.configuration.delegator.ARConfigDelegator;
import com.zaldetra.arsys.server.domain.repository.ConfigurationRepository;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.service.impl.FTSServiceImpl;
import com.zaldetra.arsys.server.logger.FtsLogger;
import com.zaldetra.arsys.services.v2.platform.Configuration;

import org.slf4j.Logger;

/**
 * Full-text search configuration setup: reads each search setting from the server
 * configuration, applies it to the configuration object, records it in the server
 * info map, and handles the stop-word and synonym word files.
 */
public class FTSConfigurationHelper extends ConfigurationHelper {

    private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(FTSConfigurationHelper.class);

    private static final FtsLogger FTSLOGGER = new FtsLogger(FTSServiceImpl.class);

    private FormRepository formRepository;

    private static final String FORM_REPOSITORY_BEAN = "formRepository";


    public FTSConfigurationHelper(ConfigurationRepository configurationRepository,
              Configuration configurationService, ARConfigDelegator configurationDelegator) {
        super(configurationRepository, configurationService, configurationDelegator);
    }


    /**
     * The system property is read on every call, and the match against "yes" ignores case. When
     * the property is unset, equalsIgnoreCase receives null and returns false, so normal mode is
     * the default.
     */
    private boolean isContainerMode() {
	    return "yes".equalsIgnoreCase(System.getProperty("containermode"));
    }

    /**
     * Each published setting is applied to ftsConfig, stored through updateConfigurationMapItem
     * and added to the returned map, in that order. A few settings are applied to ftsConfig only
     * and never appear in either map.
     */
    @Override
    public ServerInfoMap initConfiguration(ARConfiguration config) throws ARException {
        // The caller must pass an ARFTSConfiguration. Any other ARConfiguration subtype fails here
        // with a ClassCastException before any setting is applied.
        final ARFTSConfiguration ftsConfig = (ARFTSConfiguration)config;
        // A new map is built on every call, so the caller owns the result, and repeated calls do
        // not share entries.
        ServerInfoMap serverInfoList = new ServerInfoMap();
        ServerInfo serverInfo = ServerInfo.FT_REINDEX;
        // The reindex flag is forced to false on every initialisation, whatever was stored before.
        // Both maps report it as a boolean false.
        ftsConfig.setFullTextReIndexRequired(false);
        updateConfigurationMapItem(serverInfo, new ValueImpl(false));
        serverInfoList.put(serverInfo, new ValueImpl(false));

        serverInfo = ServerInfo.FT_CASE_SENSITIVITY;
        ServerConfigKey configKey = serverInfo.getKey();
        int textCase = getConfigurationIntValue(configKey);
        // Only the value 1 turns case sensitivity off. Any other number, including 0 or a
        // negative, gives true. For example, 1 gives false and 2 gives true.
        boolean fullTextCase = (textCase != 1);
        ftsConfig.setFullTextCase(fullTextCase);
        updateConfigurationMapItem(serverInfo, new ValueImpl(fullTextCase));
        // The configuration map stores the boolean, but the returned server info map stores the
        // text "true" or "false". Several int and double settings below follow the same split.
        serverInfoList.put(serverInfo, new ValueImpl(Boolean.toString(fullTextCase)));

        serverInfo = ServerInfo.FT_INDEX_COMMIT_INTERVAL;
        configKey = serverInfo.getKey();
        int indexCommitInterval = getConfigurationIntValue(configKey);
        ftsConfig.setIndexCommitInterval(indexCommitInterval);
        updateConfigurationMapItem(serverInfo, new ValueImpl(indexCommitInterval));
        serverInfoList.put(serverInfo, new ValueImpl(indexCommitInterval));

        serverInfo  = ServerInfo.FT_INDEX_SCHEDULER_INTERVAL;
        configKey = serverInfo.getKey();
        int indexSchedulerInterval = getConfigurationIntValue(configKey);
        ftsConfig.setIndexSchedulerInterval(indexSchedulerInterval);
        updateConfigurationMapItem(serverInfo, new ValueImpl(indexSchedulerInterval));
        serverInfoList.put(serverInfo, new ValueImpl(indexSchedulerInterval));

        serverInfo  = ServerInfo.FT_INDEX_DELETE_POLICY_TIME;
        configKey = serverInfo.getKey();
        int deletePolicyTime = getConfigurationIntValue(configKey);
        ftsConfig.setDeletePolicyTime(deletePolicyTime);
        updateConfigurationMapItem(serverInfo, new ValueImpl(deletePolicyTime));
        serverInfoList.put(serverInfo, new ValueImpl(deletePolicyTime));

        serverInfo  = ServerInfo.FT_INDEX_NUM_INDEXER_THREADS;
        configKey = serverInfo.getKey();
        int numIndexerThreads = getConfigurationIntValue(configKey);
        ftsConfig.setNumIndexerThreads(numIndexerThreads);
        updateConfigurationMapItem(serverInfo, new ValueImpl(numIndexerThreads));
        serverInfoList.put(serverInfo, new ValueImpl(numIndexerThreads));

        serverInfo  = ServerInfo.USE_FTS_IN_WORKFLOW;
        configKey = serverInfo.getKey();
        boolean useFTSInWorkflow = getConfigurationBooleanValue(configKey);
        ftsConfig.setFullTextUseFTSInWorkflow(useFTSInWorkflow);
        updateConfigurationMapItem(serverInfo, new ValueImpl(useFTSInWorkflow));
        serverInfoList.put(serverInfo, new ValueImpl(Boolean.toString(useFTSInWorkflow)));

        serverInfo = ServerInfo.DISABLE_FTS_INDEXER;
        configKey = serverInfo.getKey();
        boolean fullTextIndexDisabled = getConfigurationBooleanValue(configKey);
        ftsConfig.setFullTextIndexDisabled(fullTextIndexDisabled);
        updateConfigurationMapItem(serverInfo, new ValueImpl(fullTextIndexDisabled));
        serverInfoList.put(serverInfo, new ValueImpl(Boolean.toString(fullTextIndexDisabled)));

        serverInfo = ServerInfo.FT_DISABLE_SEARCH;
        configKey = serverInfo.getKey();
        boolean fullTextSearchDisabled = getConfigurationBooleanValue(configKey);
        ftsConfig.setFullTextSearchDisabled(fullTextSearchDisabled);
        updateConfigurationMapItem(serverInfo, new ValueImpl(fullTextSearchDisabled));
        serverInfoList.put(serverInfo, new ValueImpl(Boolean.toString(fullTextSearchDisabled)));

        serverInfo = ServerInfo.FT_COLLECTION_DIR;
        configKey = serverInfo.getKey();
        String fullTextCollectionDir = getConfigurationStringValue(configKey);
        // The resolved absolute path, not the raw configured text, is what gets stored and
        // published.
        fullTextCollectionDir = getAbsolutePath(fullTextCollectionDir);
        ftsConfig.setFullTextCollectionDir(fullTextCollectionDir);
        updateConfigurationMapItem(serverInfo, new ValueImpl(fullTextCollectionDir));
        serverInfoList.put(serverInfo, new ValueImpl(fullTextCollectionDir.toString()));

        serverInfo = ServerInfo.FT_CONFIGURATION_DIR;
        configKey = serverInfo.getKey();
        String fullTextConfigurationDir = getConfigurationStringValue(configKey);
        // The stop-word and synonym files below are read from and written to this resolved
        // directory.
        fullTextConfigurationDir = getAbsolutePath(fullTextConfigurationDir);
        ftsConfig.setFullTextConfigurationDir(fullTextConfigurationDir);
        updateConfigurationMapItem(serverInfo, new ValueImpl(fullTextConfigurationDir));
        serverInfoList.put(serverInfo, new ValueImpl(fullTextConfigurationDir));

        serverInfo = ServerInfo.FT_STOP_WORDS;
        SharedServerConfigKey stopWordsKey = serverInfo.getSharedKey();
        String stopWords = getConfigurationStringValue(stopWordsKey);
		// The file is read before the branch on every run, because the else branch compares
		// against it. This read needs fullTextConfigurationDir already resolved to an absolute
		// path above, so this step must stay after FT_CONFIGURATION_DIR.
		String stopWordsFromFile = readFTSConfigWordsFile(fullTextConfigurationDir, "arsfts.stp");
		// An empty configured value, or container mode, makes the file content authoritative.
		// Otherwise the configured value wins and is written back to arsfts.stp only when it
		// differs from what was read. This keeps the file and the setting identical after startup.
		if (isEmpty(stopWords) || isContainerMode()) {
			stopWords = stopWordsFromFile;
		} else {
			if (!stopWords.equals(stopWordsFromFile)) {
		       	writeWordsToFile(fullTextConfigurationDir, stopWords, "arsfts.stp");
			}
		}
        ftsConfig.setStopWords(stopWords);
        updateConfigurationMapItem(serverInfo, new ValueImpl(stopWords));
        serverInfoList.put(serverInfo, new ValueImpl(stopWords));

        serverInfo = ServerInfo.FT_SEARCH_MATCH_OP;
        configKey = serverInfo.getKey();
        int fullTextMatchOption = getConfigurationIntValue(configKey);
        ftsConfig.setFullTextMatchOption(fullTextMatchOption);
        updateConfigurationMapItem(serverInfo, new ValueImpl(fullTextMatchOption));
        serverInfoList.put(serverInfo, new ValueImpl(Integer.toString(fullTextMatchOption)));

        serverInfo = ServerInfo.FT_SEARCH_THRESHOLD;
        configKey = serverInfo.getKey();
        int fullTextSearchThreshold = getConfigurationIntValue(configKey);
        ftsConfig.setFullTextSearchThreshold(fullTextSearchThreshold);
        updateConfigurationMapItem(serverInfo, new ValueImpl(fullTextSearchThreshold));
        serverInfoList.put(serverInfo, new ValueImpl(Integer.toString(fullTextSearchThreshold)));

        serverInfo = ServerInfo.FT_OPTIMIZE_THRESHOLD;
        configKey = serverInfo.getKey();
        int fullTextOptimizeThreshold = getConfigurationIntValue(configKey);
        ftsConfig.setFullTextOptimizeThreshold(fullTextOptimizeThreshold);
        updateConfigurationMapItem(serverInfo, new ValueImpl(fullTextOptimizeThreshold));
        serverInfoList.put(serverInfo, new ValueImpl(Integer.toString(fullTextOptimizeThreshold)));

        serverInfo = ServerInfo.FT_THRESHOLD_LOW;
        configKey = serverInfo.getKey();
        int fullTextThresholdLow = getConfigurationIntValue(configKey);
        ftsConfig.setFullTextThresholdLow(fullTextThresholdLow);
        updateConfigurationMapItem(serverInfo, new ValueImpl(fullTextThresholdLow));
        serverInfoList.put(serverInfo, new ValueImpl(Integer.toString(fullTextThresholdLow)));

        serverInfo = ServerInfo.FT_THRESHOLD_HIGH;
        configKey = serverInfo.getKey();
        int fullTextThresholdHigh = getConfigurationIntValue(configKey);
        ftsConfig.setFullTextThresholdHigh(fullTextThresholdHigh);
        updateConfigurationMapItem(serverInfo, new ValueImpl(fullTextThresholdHigh));
        serverInfoList.put(serverInfo, new ValueImpl(Integer.toString(fullTextThresholdHigh)));

        serverInfo = ServerInfo.FT_RECOVERY_INTERVAL;
        configKey = serverInfo.getKey();
        int fullTextRecoveryInterval = getConfigurationIntValue(configKey);
        ftsConfig.setFullTextRecoveryInterval(fullTextRecoveryInterval);
        updateConfigurationMapItem(serverInfo, new ValueImpl(fullTextRecoveryInterval));
        serverInfoList.put(serverInfo, new ValueImpl(Integer.toString(fullTextRecoveryInterval)));

        // set exclude file keywords
        configKey = ServerConfigKey.FTSExcludeList;
        String fullTextExcludeList = getConfigurationStringValue(configKey);
        ftsConfig.setFullTextExcludeList(fullTextExcludeList);

        serverInfo = ServerInfo.FT_SYNONYMS_LIST;
        // Stop words, synonyms and the two Elastic size limits are looked up through the shared
        // key rather than getKey.
        SharedServerConfigKey configKey1 = serverInfo.getSharedKey();
        String synonymsWords = getConfigurationStringValue(configKey1);
        String synonymsWordsFromFile = readFTSConfigWordsFile(fullTextConfigurationDir, "thesaurus_en.txt");

		// This follows the same rule as the stop words, applied to thesaurus_en.txt. In container
		// mode the file always replaces the configured value and is never rewritten.
		if(isEmpty(synonymsWords) || isContainerMode()) {
			synonymsWords = synonymsWordsFromFile;
		} else {
			if (!synonymsWords.equals(synonymsWordsFromFile)) {
				writeWordsToFile(fullTextConfigurationDir, synonymsWords, "thesaurus_en.txt");
			}
		}
        ftsConfig.setSynonymsWords(synonymsWords);
        updateConfigurationMapItem(serverInfo, new ValueImpl(synonymsWords));
        serverInfoList.put(serverInfo, new ValueImpl(synonymsWords));

        serverInfo = ServerInfo.FT_SIGNAL_DELAY;
        configKey = serverInfo.getKey();
        int fullTextSignalDelay = getConfigurationIntValue(configKey);
        ftsConfig.setFullTextSignalDelay(fullTextSignalDelay);
        updateConfigurationMapItem(serverInfo, new ValueImpl(fullTextSignalDelay));
        serverInfoList.put(serverInfo, new ValueImpl(Integer.toString(fullTextSignalDelay)));

        //  set fts field max data length
        configKey = ServerConfigKey.FTSFieldMaxDataLength;
        int fullTextFieldDataMaxLength = getConfigurationIntValue(configKey);
        ftsConfig.setFullTextFieldMaxDataLength(fullTextFieldDataMaxLength);

        serverInfo = ServerInfo.MFS_TITLE_FIELD_WEIGHT;
        configKey = serverInfo.getKey();
        // The three weights are doubles. The returned map holds them in Double.toString form, for
        // example 1.5 becomes "1.5".
        double mfsTitleFieldWeight = getConfigurationDoubleValue(configKey);
        ftsConfig.setMfsTitleFieldWeight(mfsTitleFieldWeight);
        updateConfigurationMapItem(serverInfo, new ValueImpl(mfsTitleFieldWeight));
        serverInfoList.put(serverInfo, new ValueImpl(Double.toString(mfsTitleFieldWeight)));

        serverInfo = ServerInfo.MFS_KEYWORDS_FIELD_WEIGHT;
        configKey = serverInfo.getKey();
        double mfsKeywordsFieldWeight = getConfigurationDoubleValue(configKey);
        ftsConfig.setMfsKeywordsFieldWeight(mfsKeywordsFieldWeight);
        updateConfigurationMapItem(serverInfo, new ValueImpl(mfsKeywordsFieldWeight));
        serverInfoList.put(serverInfo, new ValueImpl(Double.toString(mfsKeywordsFieldWeight)));

        serverInfo = ServerInfo.MFS_ENVIRONMENT_FIELD_WEIGHT;
        configKey = serverInfo.getKey();
        double mfsEnvironmentFieldWeight = getConfigurationDoubleValue(configKey);
        ftsConfig.setMfsEnvironmentFieldWeight(mfsEnvironmentFieldWeight);
        updateConfigurationMapItem(serverInfo, new ValueImpl(mfsEnvironmentFieldWeight));
        serverInfoList.put(serverInfo, new ValueImpl(Double.toString(mfsEnvironmentFieldWeight)));

        serverInfo = ServerInfo.FTS_FAILOVER;
        configKey = serverInfo.getKey();
        boolean isFtsFailover = getConfigurationBooleanValue(configKey);
        ftsConfig.setFtsFailover(isFtsFailover);
        updateConfigurationMapItem(serverInfo, new ValueImpl(isFtsFailover));
        serverInfoList.put(serverInfo, new ValueImpl(Boolean.toString(isFtsFailover)));

        // set FTS Dispatch limit
        configKey = ServerConfigKey.FTSDispatchMinLimitMultiplier;
        int fullTextDispatchMinLimitMultiplier = getConfigurationIntValue(configKey);
        ftsConfig.setFullTextDispatchMinLimitMultiplier(fullTextDispatchMinLimitMultiplier);

        // set FTS Dispatch max limit
        configKey = ServerConfigKey.FTSDispatchMaxLimitMultiplier;
        int fullTextDispatchMaxLimitMultiplier = getConfigurationIntValue(configKey);
        ftsConfig.setFullTextDispatchMaxLimitMultiplier(fullTextDispatchMaxLimitMultiplier);

        serverInfo = ServerInfo.FT_SUPPORT_EXACT_MATCH_SEARCH;
        configKey = serverInfo.getKey();
        boolean fullTextSupportExactMatchSearch = getConfigurationBooleanValue(configKey);
        ftsConfig.setFullTextSupportExactMatchSearch(fullTextSupportExactMatchSearch);
        updateConfigurationMapItem(serverInfo, new ValueImpl(fullTextSupportExactMatchSearch));
        serverInfoList.put(serverInfo, new ValueImpl(Boolean.toString(fullTextSupportExactMatchSearch)));

        serverInfo = ServerInfo.FT_ACCENT_CHARS_ASCII_CONVERT;
        configKey = serverInfo.getKey();
        boolean fullTextAccentToAscii = getConfigurationBooleanValue(configKey);
        ftsConfig.setFullTextAccentToAscii(fullTextAccentToAscii);
        updateConfigurationMapItem(serverInfo, new ValueImpl(fullTextAccentToAscii));
        serverInfoList.put(serverInfo, new ValueImpl(Boolean.toString(fullTextAccentToAscii)));

        serverInfo = ServerInfo.FTS_TYPE;
        configKey = serverInfo.getKey();
        String ftsType = getConfigurationStringValue(configKey);
        ftsConfig.setFtsType(ftsType);
        updateConfigurationMapItem(serverInfo, new ValueImpl(ftsType));
        serverInfoList.put(serverInfo, new ValueImpl(ftsType));

        serverInfo = ServerInfo.ELASTIC_SEARCH_ENABLED;
        // This setting is taken from the configuration object as it stands at this point, not from
        // a configuration key. Nothing here sets it, so it is published as-is.
        boolean elasticSearchEnabled = ftsConfig.isEsEnabled();
        updateConfigurationMapItem(serverInfo, new ValueImpl(elasticSearchEnabled));
        serverInfoList.put(serverInfo, new ValueImpl(elasticSearchEnabled));

        serverInfo = ServerInfo.ELASTIC_SEARCH_HOSTNAME;
        configKey = serverInfo.getKey();
        String esHostName = getConfigurationStringValue(configKey);
        ftsConfig.setEsHostName(esHostName);
        updateConfigurationMapItem(serverInfo, new ValueImpl(esHostName));
        serverInfoList.put(serverInfo, new ValueImpl(esHostName));

        serverInfo = ServerInfo.ELASTIC_SEARCH_PORT;
        configKey = serverInfo.getKey();
        // The port is kept as an int in the configuration map and as its decimal string in the
        // returned map. No range check is applied here.
        int esPort = getConfigurationIntValue(configKey);
        ftsConfig.setEsPort(esPort);
        updateConfigurationMapItem(serverInfo, new ValueImpl(esPort));
        serverInfoList.put(serverInfo, new ValueImpl(Integer.toString(esPort)));

        serverInfo = ServerInfo.ELASTIC_SEARCH_USE_SSL;
        configKey = serverInfo.getKey();
        boolean secureFlag = getConfigurationBooleanValue(configKey);
        ftsConfig.setEsSecureFlag(secureFlag);
        updateConfigurationMapItem(serverInfo, new ValueImpl(secureFlag));
        serverInfoList.put(serverInfo, new ValueImpl(Boolean.toString(secureFlag)));

        serverInfo = ServerInfo.ELASTIC_SEARCH_USER;
        configKey = serverInfo.getKey();
        String esUserName = getConfigurationStringValue(configKey);
        ftsConfig.setEsUserName(esUserName);
        updateConfigurationMapItem(serverInfo, new ValueImpl(esUserName));
        serverInfoList.put(serverInfo, new ValueImpl(esUserName));

        serverInfo = ServerInfo.ELASTIC_SEARCH_USER_PASSWORD;
        configKey = serverInfo.getKey();
        String esUserPassword = getConfigurationStringValue(configKey);
        // Only ftsConfig receives the result of getServerInfoPasswordDecrypted. The configured
        // string is kept as the encrypted copy, and that same string is what goes into both maps.
        // The output of getServerInfoPasswordDecrypted is never published.
        ftsConfig.setEsUserPassword(getServerInfoPasswordDecrypted(serverInfo, esUserPassword));
        ftsConfig.setEncEsUserPassword(esUserPassword);
        updateConfigurationMapItem(serverInfo, new ValueImpl(esUserPassword));
        serverInfoList.put(serverInfo, new ValueImpl(esUserPassword));

        serverInfo = ServerInfo.ELASTIC_BULK_INDEX_SIZE;
        SharedServerConfigKey sharedConfigKey = serverInfo.getSharedKey();
        // The bulk size and highlight limit are published as int values in both maps, unlike the
        // thresholds above, which go into the returned map as strings.
        int esBulkIndexSize = getConfigurationIntValue(sharedConfigKey);
        ftsConfig.setEsBulkIndexSize(esBulkIndexSize);
        updateConfigurationMapItem(serverInfo, new ValueImpl(esBulkIndexSize));
        serverInfoList.put(serverInfo, new ValueImpl(esBulkIndexSize));

        serverInfo = ServerInfo.ELASTIC_CHAR_LIMIT_HIGHLIGHT;
        sharedConfigKey = serverInfo.getSharedKey();
        int esMaxCharHighlight = getConfigurationIntValue(sharedConfigKey);
        ftsConfig.setEsCharLimitHighlight(esMaxCharHighlight);
        updateConfigurationMapItem(serverInfo, new ValueImpl(esMaxCharHighlight));
        serverInfoList.put(serverInfo, new ValueImpl(esMaxCharHighlight));

        return serverInfoList;
    }
}
