/*
 * Loads, validates and stores the full-text search settings of the server. initConfiguration reads
 * every setting from the stored configuration at startup, fills the ARFTSConfiguration passed in,
 * mirrors each value into the configuration map through updateConfigurationMapItem and returns the
 * same values in a ServerInfoMap. A later change takes two steps. First convert or
 * handleSpecialSSI builds a fresh ARFTSConfiguration holding only the changed fields, plus a map
 * of what changed. Then prepareStoreConfiguration copies those fields onto the cached
 * configuration and pushes them to configDelegator. Stop words and synonyms also live in word
 * files in the configuration directory, read and rewritten here as semicolon-separated lists.
 */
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
import com.zaldetra.arsys.common.utils.file.FileUtil;
import com.zaldetra.arsys.domain.configuration.ConfigurationFileFinder;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.server.domain.configuration.impl.ConfigurationInfo;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import com.zaldetra.arsys.domain.etc.ServerInfoTag;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.server.platform.spring.ContextFactory;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;

/**
 * Full-text search configuration setup: reads each search setting from the server
 * configuration, applies it to the configuration object, records it in the server
 * info map, and handles the stop-word and synonym word files.
 */
public class FTSConfigurationHelper extends ConfigurationHelper {

    /**
     * Common logger, used for word-file read failures and for errors while closing streams.
     */
    private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(FTSConfigurationHelper.class);

    /**
     * Search-specific logger, used only to warn when a newly set collection directory is not valid
     * or not writable.
     */
    private static final FtsLogger FTSLOGGER = new FtsLogger(FTSServiceImpl.class);

    /**
     * Starts null and is filled by getFormRepository on first use, so building the helper needs no
     * form repository.
     */
    private FormRepository formRepository;

    private static final String FORM_REPOSITORY_BEAN = "formRepository";
  
  /**
   * Cache for the position table built by the static method at the end of the class. It stays null
   * until the first switch over ServerInfo runs.
   */
  private static int[] $SWITCH_TABLE$com$bmc$arsys$domain$constants$ServerInfo;


    /**
     * configDelegator, which prepareStoreConfiguration uses to persist values, is held by the base
     * class and supplied here.
     */
    public FTSConfigurationHelper(ConfigurationRepository configurationRepository,
              Configuration configurationService, ARConfigDelegator configurationDelegator) {
        super(configurationRepository, configurationService, configurationDelegator);
    }


    private boolean isContainerMode() {
	    // The system property is read on every call, so a change to it applies from the next call
	    // on. A missing property gives false, because equalsIgnoreCase returns false for null,
	    // while "YES" or "Yes" give true. In this mode the word files take precedence over
	    // configured stop words and synonyms and are never rewritten from configuration.
	    return "yes".equalsIgnoreCase(System.getProperty("containermode"));
    }

    /**
     * Every setting follows the same steps: read it from the configuration, set it on ftsConfig,
     * then record it both in the configuration map and in the returned map. The exclude list, the
     * field max data length and the two dispatch multipliers are the exceptions: they are set on
     * ftsConfig only and go into neither map.
     */
    @Override
    public ServerInfoMap initConfiguration(ARConfiguration config) throws ARException {
        final ARFTSConfiguration ftsConfig = (ARFTSConfiguration)config;
        ServerInfoMap serverInfoList = new ServerInfoMap();
        // The reindex flag is not read from configuration at all. Each initialisation clears it to
        // false in the object and in both maps.
        ServerInfo serverInfo = ServerInfo.FT_REINDEX;
        ftsConfig.setFullTextReIndexRequired(false);
        updateConfigurationMapItem(serverInfo, new ValueImpl(false));
        serverInfoList.put(serverInfo, new ValueImpl(false));

        serverInfo = ServerInfo.FT_CASE_SENSITIVITY;
        ServerConfigKey configKey = serverInfo.getKey();
        int textCase = getConfigurationIntValue(configKey);
        // A stored 1 means case-insensitive, and any other number gives case-sensitive: 1 gives
        // false, 0 gives true, and 2 also gives true. prepareStoreConfiguration writes back 0 for
        // true and 1 for false, so a saved flag reads back unchanged here.
        boolean fullTextCase = (textCase != 1);
        ftsConfig.setFullTextCase(fullTextCase);
        updateConfigurationMapItem(serverInfo, new ValueImpl(fullTextCase));
        // The returned map receives the text "true" or "false" while the configuration map
        // receives a boolean value. Several settings below mix typed and text values between the
        // two maps in the same way.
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
        // A relative directory is resolved against the home directory, so the object and both maps
        // always hold an absolute path for the collection directory.
        fullTextCollectionDir = getAbsolutePath(fullTextCollectionDir);
        ftsConfig.setFullTextCollectionDir(fullTextCollectionDir);
        updateConfigurationMapItem(serverInfo, new ValueImpl(fullTextCollectionDir));
        serverInfoList.put(serverInfo, new ValueImpl(fullTextCollectionDir.toString()));

        serverInfo = ServerInfo.FT_CONFIGURATION_DIR;
        configKey = serverInfo.getKey();
        String fullTextConfigurationDir = getConfigurationStringValue(configKey);
        // This resolved directory must be in place before the stop words and synonyms below are
        // read, because both word-file reads use this variable.
        fullTextConfigurationDir = getAbsolutePath(fullTextConfigurationDir);
        ftsConfig.setFullTextConfigurationDir(fullTextConfigurationDir);
        updateConfigurationMapItem(serverInfo, new ValueImpl(fullTextConfigurationDir));
        serverInfoList.put(serverInfo, new ValueImpl(fullTextConfigurationDir));

        serverInfo = ServerInfo.FT_STOP_WORDS;
        SharedServerConfigKey stopWordsKey = serverInfo.getSharedKey();
        // Stop words come from a shared key rather than a server key, unlike most settings here.
        String stopWords = getConfigurationStringValue(stopWordsKey);
		// The file is read whatever the configured value is, so it can be compared with it. The
		// result is null when the directory is null, the file is missing or reading fails.
		String stopWordsFromFile = readFTSConfigWordsFile(fullTextConfigurationDir, "arsfts.stp");
		// When nothing is configured, or in container mode, the file content is used even if it is
		// null. Otherwise a non-empty configured list wins. Example: configured "a;b" and a file
		// with lines a and c, read as "a;c", differ, so the file is rewritten with lines a and b
		// and "a;b" is kept.
		if (isEmpty(stopWords) || isContainerMode()) {
			stopWords = stopWordsFromFile;
		} else {
			// A null file content never equals the configured list, so a missing file always leads
			// to a write call. writeWordsToFile then does nothing, because it only rewrites an
			// existing file.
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
        // The exclude list is set on ftsConfig only and appears in neither map.
        ftsConfig.setFullTextExcludeList(fullTextExcludeList);

        serverInfo = ServerInfo.FT_SYNONYMS_LIST;
        SharedServerConfigKey configKey1 = serverInfo.getSharedKey();
        String synonymsWords = getConfigurationStringValue(configKey1);
        // Synonyms follow the same precedence rules as the stop words above, with the thesaurus
        // file in the same resolved configuration directory.
        String synonymsWordsFromFile = readFTSConfigWordsFile(fullTextConfigurationDir, "thesaurus_en.txt");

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
        // The maximum field data length is set on ftsConfig only and appears in neither map.
        ftsConfig.setFullTextFieldMaxDataLength(fullTextFieldDataMaxLength);

        serverInfo = ServerInfo.MFS_TITLE_FIELD_WEIGHT;
        configKey = serverInfo.getKey();
        // Weights are doubles. The returned map gets them as text through Double.toString, so 1.5
        // becomes "1.5", while the configuration map gets the double itself.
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
        // Both dispatch multipliers are set on ftsConfig only and appear in neither map.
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
        // This flag has no configuration key of its own and is taken from ftsConfig. It is read
        // only after all the settings above, including the search type, have been placed on the
        // object.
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
        // The object keeps two forms of the password: the value from
        // getServerInfoPasswordDecrypted in its plain field, and the stored value as read in its
        // encrypted field. Both maps receive the stored value, not the decrypted one.
        ftsConfig.setEsUserPassword(getServerInfoPasswordDecrypted(serverInfo, esUserPassword));
        ftsConfig.setEncEsUserPassword(esUserPassword);
        updateConfigurationMapItem(serverInfo, new ValueImpl(esUserPassword));
        serverInfoList.put(serverInfo, new ValueImpl(esUserPassword));

        serverInfo = ServerInfo.ELASTIC_BULK_INDEX_SIZE;
        SharedServerConfigKey sharedConfigKey = serverInfo.getSharedKey();
        // Bulk index size and the highlight character limit come from shared keys. At this point a
        // zero or negative highlight limit is taken as stored, unlike convert, which replaces it
        // with the key's default.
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

        // The same ServerInfo keys are now set in the configuration map and in the returned map.
        // The exclude list, max data length and dispatch multipliers live only on the
        // configuration object.
        return serverInfoList;
    }

  /*
   * Reads and writes full-text search word files and converts a server setting change
   * into a full-text search configuration update.
   */
  
  private String getAbsolutePath(String path)
  {
    // An absolute path is returned as given. A relative one is appended to the home directory and
    // made absolute: "conf/fts" with home directory H gives H/conf/fts, while "/var/fts" comes
    // back unchanged. A null path makes the File constructor throw NullPointerException, which is
    // why convert checks for null before calling.
    String returnPath = path;
    File file = new File(path);
    if (file.isAbsolute()) {
      returnPath = path;
    } else {
      File homeDirectory = ConfigurationFileFinder.getHomeDirectory();
      returnPath = new File(homeDirectory, path).getAbsolutePath();
    }
    return returnPath;
  }
  
  /**
   * Builds the file path from the directory and file name, resolving a relative directory against
   * the home directory. It then joins all lines with ';', so lines "the", "a" and "an" give
   * "the;a;an". An empty file gives "". A null directory, a missing file or a read error gives
   * null, and no exception is thrown from a read failure.
   */
  private String readFTSConfigWordsFile(String fullTextConfigurationDir, String fileName)
    throws ARException
  {
    Path configWordsFilePath = null;
    // The home directory is looked up before the null check, so it is needed even when the
    // directory turns out to be null.
    String tenantBasePathStr = ConfigurationFileFinder.getHomeDirectory().getAbsolutePath();
    String stopWords = null;
    if (fullTextConfigurationDir != null)
    {
      // Paths.get with no extra parts parses only the directory, so isAbsolute can be tested
      // without touching the file system.
      Path path = Paths.get(fullTextConfigurationDir, new String[0]);
      boolean isAbsolute = path.toFile().isAbsolute();
      if (!isAbsolute) {
        configWordsFilePath = Paths.get(tenantBasePathStr, new String[] { fullTextConfigurationDir, fileName });
      } else {
        configWordsFilePath = Paths.get(fullTextConfigurationDir, new String[] { fileName });
      }
      File configWordsFile = configWordsFilePath.toFile();
      StringBuilder builder = new StringBuilder();
      FileReader fileReader = null;
      BufferedReader inReader = null;
      try
      {
        fileReader = new FileReader(configWordsFile);
        inReader = new BufferedReader(fileReader);
        String strLine = null;
        while ((strLine = inReader.readLine()) != null) {
          // Each line, including an empty one, is followed by a separator. A blank line in the
          // middle therefore shows up as two adjacent separators, as in "a;;b".
          builder.append(strLine).append(';');
        }
        // The trailing separator is dropped only when something was appended, so an empty file
        // yields "" rather than failing on deleteCharAt.
        if (builder.length() > 0) {
          builder.deleteCharAt(builder.length() - 1);
        }
        // The result is assigned only after the whole file has been read, so a failure partway
        // through leaves the method returning null rather than a partial list.
        stopWords = builder.toString();
      }
      catch (FileNotFoundException e)
      {
        // A missing file is only a warning and the result stays null. initConfiguration treats
        // that as no stop words or synonyms from file.
        StatusInfo msg = new StatusInfo(2, 659, e.getMessage());
        LOGGER.warn(msg.toString());
      }
      catch (IOException e)
      {
        StatusInfo msg = new StatusInfo(2, 659, "Error reading from " + configWordsFilePath);
        // With debug enabled the message and stack trace are logged at debug level. Otherwise only
        // the message is logged, at error level. Either way the caller just receives null.
        if (LOGGER.isDebugEnabled()) {
          LOGGER.debug(msg.toString(), e);
        } else {
          LOGGER.error(msg.toString());
        }
      }
      finally
      {
        // The buffered reader is closed first, which also closes the file reader. The second close
        // is then harmless, because closing an already closed reader has no effect, and close()
        // swallows any failure.
        close(inReader);
        close(fileReader);
      }
    }
    return stopWords;
  }
  
  /**
   * Does the reverse of readFTSConfigWordsFile: it splits the list on ';' and writes one word per
   * line. "a;b" therefore becomes lines a and b and reads back as "a;b". The directory is resolved
   * the same way as when reading, and a null directory writes nothing.
   */
  private void writeWordsToFile(String fullTextConfigurationDir, String word, String fileName)
    throws ARException
  {
    Path wordsFilePath = null;
    if (fullTextConfigurationDir != null)
    {
      Path path = Paths.get(fullTextConfigurationDir, new String[0]);
      boolean isAbsolute = path.toFile().isAbsolute();
      if (!isAbsolute)
      {
        // The home directory is needed only for a relative directory here. updateFTSConfiguration
        // passes the raw configured value, so this branch is what makes a relative setting point
        // under the home directory.
        String tenantBasePathStr = ConfigurationFileFinder.getHomeDirectory().getAbsolutePath();
        wordsFilePath = Paths.get(tenantBasePathStr, new String[] { fullTextConfigurationDir, fileName });
      }
      else
      {
        wordsFilePath = Paths.get(fullTextConfigurationDir, new String[] { fileName });
      }
      File wordsFile = wordsFilePath.toFile();
      // A null list becomes zero words, so an existing file is emptied. String.split drops
      // trailing empty strings, so "a;b;" writes two lines, while "" writes one empty line.
      String[] words = word == null ? new String[0] : word.split(";");
      FileWriter fileWriter = null;
      BufferedWriter outWriter = null;
      try
      {
        // Only an existing file is rewritten. If the file is missing, nothing is created and no
        // error is raised.
        if (wordsFile.exists())
        {
          // FileWriter opens without the append flag, so the old content is truncated before the
          // new words are written.
          fileWriter = new FileWriter(wordsFile);
          outWriter = new BufferedWriter(fileWriter);
          for (String stopWord : words)
          {
            outWriter.write(stopWord);
            outWriter.newLine();
          }
        }
      }
      catch (IOException e)
      {
        // Unlike reading, a write failure reaches the caller as an ARException wrapping the
        // IOException. handleSpecialSSI catches it and records its statuses in the call context.
        throw new ARException(2, 660, e);
      }
      finally
      {
        // The buffered writer is closed first, so its pending output is flushed into the file
        // writer before that writer is closed.
        close(outWriter);
        close(fileWriter);
      }
    }
  }
  
  /**
   * Null is skipped, so finally blocks can pass streams that were never opened. A close failure is
   * logged at debug level and swallowed, so it never replaces the method's result or an exception
   * already in flight.
   */
  private void close(Closeable closeable)
  {
    if (closeable != null) {
      try
      {
        closeable.close();
      }
      catch (IOException e)
      {
        LOGGER.debug("error while closing a " + closeable.getClass().getSimpleName(), e);
      }
    }
  }
  
  /**
   * Stages one setting change. It returns a fresh configuration in which only the field for this
   * setting is set, together with a change map that holds the value, mostly as text. A setting not
   * listed falls to default and yields an empty change. Only the search type, host, port, SSL
   * flag, user and password branches ask for a server restart.
   */
  @Override
  public ConfigurationInfo convert(CallContext context, ServerInfo serverInfo, Value value)
    throws ARException
  {
    ARFTSConfiguration ftsConfiguration = new ARFTSConfiguration();
    ServerInfoMap changedConfiguration = new ServerInfoMap();
    boolean needServerRestart = false;
    // Positions come from the declaration order of the ServerInfo constants. Inserting or
    // reordering constants in that enum shifts the positions, so every case label in the three
    // switches of this class depends on that order staying fixed.
    switch ($SWITCH_TABLE$com$bmc$arsys$domain$constants$ServerInfo()[serverInfo.ordinal()])
    {
    case 276: 
      // The reindex flag is only staged here. It is not checked against the indexer-disabled
      // setting, unlike the same branch in handleSpecialSSI.
      boolean fullTextReIndexRequired = getServerInfoBoolean(serverInfo, value, false);
      ftsConfiguration.setFullTextReIndexRequired(fullTextReIndexRequired);
      changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(fullTextReIndexRequired)));
      break;
    case 273: 
      String fullTextCollectionDir = getServerInfoChar(serverInfo, value);
      // A null directory skips both resolving and the write check, and is staged as null.
      if (fullTextCollectionDir != null)
      {
        fullTextCollectionDir = getAbsolutePath(fullTextCollectionDir);
        // An invalid or unwritable directory only logs a warning. The directory is still staged
        // and returned as changed.
        if (!isValidPathWithWritePermission(fullTextCollectionDir)) {
          FTSLOGGER.warn(null, "FTS: The specified FTS Collection directory could not be found It may be inaccessible or non-existent:" + fullTextCollectionDir);
        }
      }
      ftsConfiguration.setFullTextCollectionDir(fullTextCollectionDir);
      changedConfiguration.put(serverInfo, new ValueImpl(fullTextCollectionDir));
      break;
    case 274: 
      String fullTextConfigurationDir = getServerInfoChar(serverInfo, value);
      if (fullTextConfigurationDir != null) {
        fullTextConfigurationDir = getAbsolutePath(fullTextConfigurationDir);
      }
      ftsConfiguration.setFullTextConfigurationDir(fullTextConfigurationDir);
      changedConfiguration.put(serverInfo, new ValueImpl(fullTextConfigurationDir));
      
      // After a configuration directory change, the stop words are read again from the new
      // directory and reported under the stop-words setting, so callers see the file content
      // there. Synonyms are not read again in this branch.
      String stopWords = readFTSConfigWordsFile(fullTextConfigurationDir, "arsfts.stp");
      changedConfiguration.put(ServerInfo.FT_STOP_WORDS, new ValueImpl(stopWords));
      break;
    case 280: 
      int fullTextCase = getServerInfoInt(serverInfo, value);
      // The accepted range is 0 to 1, and 0 stages case-sensitive. This matches initConfiguration,
      // where any value other than 1 means case-sensitive. The change map records the number as
      // text, for example "0".
      fullTextCase = validateServerInfoInt(serverInfo, fullTextCase, 0, 1, 652);
      ftsConfiguration.setFullTextCase(fullTextCase == 0);
      changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(fullTextCase)));
      break;
    case 381: 
      double mfsTitleFieldWeight = getServerInfoDouble(serverInfo, value);
      // All three weight branches pass the same bounds, 0.0 and 2000.0, to the validator before
      // staging.
      mfsTitleFieldWeight = validateServerInfoDouble(serverInfo, mfsTitleFieldWeight, 0.0D, 2000.0D, 0);
      ftsConfiguration.setMfsTitleFieldWeight(mfsTitleFieldWeight);
      changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(mfsTitleFieldWeight)));
      break;
    case 383: 
      double mfsKeywordsFieldWeight = getServerInfoDouble(serverInfo, value);
      mfsKeywordsFieldWeight = validateServerInfoDouble(serverInfo, mfsKeywordsFieldWeight, 0.0D, 2000.0D, 0);
      ftsConfiguration.setMfsKeywordsFieldWeight(mfsKeywordsFieldWeight);
      changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(mfsKeywordsFieldWeight)));
      break;
    case 382: 
      double mfsEnvironmentFieldWeight = getServerInfoDouble(serverInfo, value);
      mfsEnvironmentFieldWeight = validateServerInfoDouble(serverInfo, mfsEnvironmentFieldWeight, 0.0D, 2000.0D, 0);
      ftsConfiguration.setMfsEnvironmentFieldWeight(mfsEnvironmentFieldWeight);
      changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(mfsEnvironmentFieldWeight)));
      break;
    case 285: 
      int fullTextMatchOption = getServerInfoInt(serverInfo, value);
      // The bounds are the values of two FTSMatchOptionEnum members, so the accepted range follows
      // that enum.
      fullTextMatchOption = validateServerInfoInt(serverInfo, fullTextMatchOption, ARFTSConfiguration.FTSMatchOptionEnum.FORCE_LEADING_AND_TRAILING_WILDCARDS.getValue(), ARFTSConfiguration.FTSMatchOptionEnum.QUERY_UNCHANGED.getValue(), 652);
      ftsConfiguration.setFullTextMatchOption(fullTextMatchOption);
      changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(fullTextMatchOption)));
      break;
    case 289: 
      int fullTextOptimizeThreshold = getServerInfoInt(serverInfo, value);
      ftsConfiguration.setFullTextOptimizeThreshold(fullTextOptimizeThreshold);
      changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(fullTextOptimizeThreshold)));
      break;
    case 281: 
      int indexCommitInterval = getServerInfoInt(serverInfo, value);
      ftsConfiguration.setIndexCommitInterval(indexCommitInterval);
      changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(indexCommitInterval)));
      break;
    case 282: 
      int indexSchedulerInterval = getServerInfoInt(serverInfo, value);
      ftsConfiguration.setIndexSchedulerInterval(indexSchedulerInterval);
      changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(indexSchedulerInterval)));
      break;
    case 288: 
      int fullTextRecoveryInterval = getServerInfoInt(serverInfo, value);
      // Recovery interval bounds are 1 and 999999. Commit interval, scheduler interval, delete
      // policy time, thread count and the two thresholds without validation are staged as given.
      fullTextRecoveryInterval = validateServerInfoInt(serverInfo, fullTextRecoveryInterval, 1, 999999, 0);
      ftsConfiguration.setFullTextRecoveryInterval(fullTextRecoveryInterval);
      changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(fullTextRecoveryInterval)));
      break;
    case 277: 
      String fullTextReindexFormList = getServerInfoChar(serverInfo, value, null);
      // The form name must name an existing form. Otherwise ARException 303 is thrown with the
      // name and nothing is staged for this setting.
      if (getFormRepository().isExist(fullTextReindexFormList))
      {
        ftsConfiguration.setReindexFormList(fullTextReindexFormList);
        changedConfiguration.put(serverInfo, new ValueImpl(fullTextReindexFormList));
      }
      else
      {
        throw new ARException(2, 303, fullTextReindexFormList);
      }
      break;
    case 278: 
      // This reindex branch uses the same setter as the one above but does no existence check on
      // the value.
      String serverFormReindex = getServerInfoChar(serverInfo, value, null);
      ftsConfiguration.setReindexFormList(serverFormReindex);
      changedConfiguration.put(serverInfo, new ValueImpl(serverFormReindex));
      break;
    case 225: 
      boolean btrDisabled = getServerInfoBoolean(serverInfo, value);
      ftsConfiguration.setFullTextIndexDisabled(btrDisabled);
      changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(btrDisabled)));
      break;
    case 279: 
      boolean ftsDisabled = getServerInfoBoolean(serverInfo, value);
      ftsConfiguration.setFullTextSearchDisabled(ftsDisabled);
      changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(ftsDisabled)));
      break;
    case 386: 
      boolean useFtsAsBtrReplacement = getServerInfoBoolean(serverInfo, value);
      ftsConfiguration.setFullTextUseFTSInWorkflow(useFtsAsBtrReplacement);
      changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(useFtsAsBtrReplacement)));
      break;
    case 554: 
      boolean isFtsExactSearchEnabled = getServerInfoBoolean(serverInfo, value);
      ftsConfiguration.setFullTextSupportExactMatchSearch(isFtsExactSearchEnabled);
      changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(isFtsExactSearchEnabled)));
      break;
    case 265: 
      int fullTextThresholdLow = getServerInfoInt(serverInfo, value);
      // The low threshold is bounded by 1 and 250. The high threshold below passes 0 as its lower
      // bound and null as its upper bound.
      fullTextThresholdLow = validateServerInfoInt(serverInfo, fullTextThresholdLow, 1, 250, 0);
      ftsConfiguration.setFullTextThresholdLow(fullTextThresholdLow);
      changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(fullTextThresholdLow)));
      break;
    case 266: 
      int fullTextThresholdHigh = getServerInfoInt(serverInfo, value);
      fullTextThresholdHigh = validateServerInfoInt(serverInfo, fullTextThresholdHigh, 0, null, 0);
      ftsConfiguration.setFullTextThresholdHigh(fullTextThresholdHigh);
      changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(fullTextThresholdHigh)));
      break;
    case 283: 
      int deletePolicyTime = getServerInfoInt(serverInfo, value);
      ftsConfiguration.setDeletePolicyTime(deletePolicyTime);
      changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(deletePolicyTime)));
      break;
    case 284: 
      int numIndexerThreads = getServerInfoInt(serverInfo, value);
      ftsConfiguration.setNumIndexerThreads(numIndexerThreads);
      changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(numIndexerThreads)));
      break;
    case 389: 
      int fullTextSearchThreshold = getServerInfoInt(serverInfo, value);
      ftsConfiguration.setFullTextSearchThreshold(fullTextSearchThreshold);
      changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(fullTextSearchThreshold)));
      break;
    case 392: 
      int signalDelay = getServerInfoInt(serverInfo, value);
      // Signal delay is passed 1 as its lower bound and null as its upper bound.
      signalDelay = validateServerInfoInt(serverInfo, signalDelay, 1, null, 0);
      ftsConfiguration.setFullTextSignalDelay(signalDelay);
      changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(signalDelay)));
      break;
    case 681: 
      boolean fullTextAccentToAscii = getServerInfoBoolean(serverInfo, value);
      ftsConfiguration.setFullTextAccentToAscii(fullTextAccentToAscii);
      changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(fullTextAccentToAscii)));
      break;
    case 433: 
      boolean isFtsFailover = getServerInfoBoolean(serverInfo, value);
      ftsConfiguration.setFtsFailover(isFtsFailover);
      changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(isFtsFailover)));
      break;
    case 651: 
      String ftsType = getServerInfoChar(serverInfo, value);
      ftsConfiguration.setFtsType(ftsType);
      changedConfiguration.put(serverInfo, new ValueImpl(ftsType));
      // The enabled flag comes from the fresh configuration after its type has been set; every
      // other field of that configuration still has its initial value. It is reported as a second
      // change so the map stays in step with the type.
      changedConfiguration.put(ServerInfo.ELASTIC_SEARCH_ENABLED, new ValueImpl(ftsConfiguration.isEsEnabled()));
      needServerRestart = true;
      break;
    case 653: 
      String esHostName = getServerInfoChar(serverInfo, value);
      ftsConfiguration.setEsHostName(esHostName);
      changedConfiguration.put(serverInfo, new ValueImpl(esHostName));
      needServerRestart = true;
      break;
    case 654: 
      int esPort = getServerInfoInt(serverInfo, value);
      ftsConfiguration.setEsPort(esPort);
      changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(esPort)));
      needServerRestart = true;
      break;
    case 655: 
      boolean secureFlag = getServerInfoBoolean(serverInfo, value);
      ftsConfiguration.setEsSecureFlag(secureFlag);
      changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(secureFlag)));
      needServerRestart = true;
      break;
    case 656: 
      String esUserName = getServerInfoChar(serverInfo, value);
      ftsConfiguration.setEsUserName(esUserName);
      
      changedConfiguration.put(serverInfo, new ValueImpl(esUserName));
      
      needServerRestart = true;
      break;
    case 657: 
      String esUserPassword = getServerInfoChar(serverInfo, value);
      // The decrypted form goes only into the configuration object's plain field. The value
      // returned by getServerInfoPasswordEncrypted goes into both the encrypted field and the
      // change map, which prepareStoreConfiguration later persists.
      ftsConfiguration.setEsUserPassword(getServerInfoPasswordDecrypted(serverInfo, esUserPassword));
      String encEsUserPassword = getServerInfoPasswordEncrypted(serverInfo, esUserPassword);
      ftsConfiguration.setEncEsUserPassword(encEsUserPassword);
      changedConfiguration.put(serverInfo, new ValueImpl(encEsUserPassword));
      
      needServerRestart = true;
      break;
    case 658: 
      int esBulkIndexSize = getServerInfoInt(serverInfo, value);
      // Bulk size is bounded by 1 and 1000. Unlike the other Es* branches, it does not ask for a
      // restart.
      esBulkIndexSize = validateServerInfoInt(serverInfo, esBulkIndexSize, 1, 1000, 0);
      ftsConfiguration.setEsBulkIndexSize(esBulkIndexSize);
      changedConfiguration.put(serverInfo, new ValueImpl(esBulkIndexSize));
      
      break;
    case 682: 
      int esMaxCharHighlight = getServerInfoInt(serverInfo, value);
      // A zero or negative limit is replaced by the shared key's default, parsed from its text.
      // For example, 0 or -5 give that default, while 300 stays 300. No bounds check is applied
      // above zero.
      esMaxCharHighlight = esMaxCharHighlight <= 0 ? Integer.valueOf(SharedServerConfigKey.ESCharLimitHighlight.getDefaultValue()).intValue() : esMaxCharHighlight;
      ftsConfiguration.setEsCharLimitHighlight(esMaxCharHighlight);
      changedConfiguration.put(serverInfo, new ValueImpl(esMaxCharHighlight));
      break;
    default: 
      break;
    }
    // When no case matched, the change map is empty and the restart flag is false.
    return createConfigurationInfo(ftsConfiguration, changedConfiguration, needServerRestart);
  }
  
  boolean isValidPathWithWritePermission(String fullTextCollectionDir)
  {
    // Package-private wrapper around FileUtil. convert calls this method instead of FileUtil
    // directly.
    boolean isValid = FileUtil.isValidPathWithWritePermission(fullTextCollectionDir);
    return isValid;
  }


	/**
	 * Handles the settings that need checks against existing state or file writes: the reindex
	 * flag, the reindex form lists, stop words and synonyms. Every entry of the map is processed
	 * in turn. An ARException for one entry adds its statuses to the call context and the loop
	 * moves on, so the result can hold some changes while others were rejected.
	 */
	@Override
	public ConfigurationInfo handleSpecialSSI(CallContext context, ServerInfoMap serverInfoMap) {
		
		ARFTSConfiguration ftsConfiguration = new ARFTSConfiguration();
    	ServerInfoMap changedConfiguration = new ServerInfoMap();

        boolean needServerRestart = false;
        Iterator<Map.Entry<ServerInfoTag, Value>> iter = serverInfoMap.entrySet().iterator();
        while (iter.hasNext()) {
        	Map.Entry<ServerInfoTag, Value> mapEntry = iter.next();
        	// The cast assumes every key in the map is a ServerInfo constant, because the switch
        	// needs its ordinal.
        	ServerInfo serverInfo = (ServerInfo) mapEntry.getKey();
            Value value = mapEntry.getValue();
            try {
	            // case labels are the switch-table indices of the ServerInfo constants
	            switch ($SWITCH_TABLE$com$bmc$arsys$domain$constants$ServerInfo()[serverInfo.ordinal()]) {
	            	
	            	case 276:
						boolean fullTextReIndexRequired = getServerInfoBoolean(serverInfo, value, false);
						// The indexer-disabled flag is read from the stored configuration, not
						// from this batch. If one call both disables the indexer and asks for a
						// reindex, the request is judged against the value stored before the call.
						ServerConfigKey configKey = ServerInfo.DISABLE_FTS_INDEXER.getKey();
						boolean fullTextIndexDisabled = getConfigurationBooleanValue(configKey);
						
						// A reindex request while the indexer is disabled fails with ARException
						// 678, carrying the setting's integer value as text. A false request
						// always passes.
						if (fullTextReIndexRequired && fullTextIndexDisabled){
							throw new ARException(2, 678, Integer.toString(serverInfo.intValue()));
						}
						
						ftsConfiguration.setFullTextReIndexRequired(fullTextReIndexRequired);
						changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(fullTextReIndexRequired)));
						break;
						
	            	case 277:
	            		String formReindex = getServerInfoChar(serverInfo, value, null);
	            		// Same existence rule as in convert: an unknown form name raises
	            		// ARException 303. This is caught below, so it becomes a context message
	            		// rather than failing the whole call.
	            		if (getFormRepository().isExist(formReindex)) {
	            			ftsConfiguration.setReindexFormList(formReindex);
	            			changedConfiguration.put(serverInfo, new ValueImpl(formReindex));
	            		} else {
	            			throw new ARException(2, 303, formReindex);
	            		}
						break;
					case 278:

						String serverFormReindex = getServerInfoChar(serverInfo, value, null);
						ftsConfiguration.setReindexFormList(serverFormReindex);
						changedConfiguration.put(serverInfo, new ValueImpl(serverFormReindex));
						break;
							    
	            	case 286:
	            		// The stop words go to arsfts.stp and the synonyms go to thesaurus_en.txt.
	            		// The file name also tells updateFTSConfiguration which field to set.
	            		updateFTSConfiguration(context, ftsConfiguration, changedConfiguration, serverInfo, value, "arsfts.stp");
						break;
	            	case 287:
	            		updateFTSConfiguration(context, ftsConfiguration, changedConfiguration, serverInfo, value, "thesaurus_en.txt");
	            	    break;
					default:
						break;
	            }
            } catch (ARException e) {
    			// The error of this entry is kept in the context and the loop continues with the
    			// next entry, so no single rejection stops the rest.
    			SortedSet<StatusInfo> lastStatus = e.getLastStatus();
    			context.addMessages(lastStatus);
            }
        }

        return createConfigurationInfo(ftsConfiguration, changedConfiguration, needServerRestart);
	}
	
	private void updateFTSConfiguration(CallContext context, ARFTSConfiguration ftsConfiguration, ServerInfoMap changedConfiguration, ServerInfo serverInfo, Value value, String fileName) throws ARException {
		// Uses the raw configured directory, not an absolute path. writeWordsToFile resolves a
		// relative value against the home directory itself.
		String ftsConfigDir = getConfigurationStringValue(ServerConfigKey.FTSConfigurationDir);
		// Only a non-null CHAR value outside container mode is applied. Anything else is ignored,
		// leaving nothing staged and nothing in the change map for this setting.
		if (value != null && value.getDataType() == DataType.CHAR && !isContainerMode()){
			String valueWords = getServerInfoChar(serverInfo, value, null);
			// The file is written before anything is staged. If the write throws, neither the
			// configuration nor either map receives this value.
			writeWordsToFile(ftsConfigDir, valueWords, fileName);
			// Any file name other than the two known ones still writes the file but sets neither
			// word field.
			if ("arsfts.stp".equals(fileName))
			{
				ftsConfiguration.setStopWords(valueWords);
			} else if ("thesaurus_en.txt".equals(fileName)){
				ftsConfiguration.setSynonymsWords(valueWords);
			}
			// The configuration map is updated here already, before prepareStoreConfiguration
			// runs, so it shows the new words as soon as the file has been written.
			updateConfigurationMapItem(serverInfo, new ValueImpl(valueWords));
			changedConfiguration.put(serverInfo, new ValueImpl(valueWords));
		}
	}

	private FormRepository getFormRepository() {
		// The bean is fetched from the Spring context on first need and reused on every later
		// call.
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
		// Copies each changed setting from the staged configuration onto the cached one, updates
		// the configuration map and persists it through configDelegator. It returns whether
		// anything needs persisting. No changes gives false, only the reindex flag gives false,
		// and the reindex flag together with any other setting gives true.
		boolean needToPersistChanges = false;
		
		ARFTSConfiguration destConfig = (ARFTSConfiguration)cachedConfig;
        ARFTSConfiguration srcConfig = (ARFTSConfiguration)configurationInfo.getConfiguration();
        ServerInfoMap configurationChangeMap = configurationInfo.getChangedConfiguration();
        
        // The keys are copied into a list so they can be counted and indexed for the reindex-only
        // test, and then iterated.
        List<ServerInfoTag> changedConfiguration = new ArrayList<>(configurationChangeMap.keySet());
        
        if (!changedConfiguration.isEmpty()){
	        if((changedConfiguration.size() == 1) && changedConfiguration.get(0).equals(ServerInfo.FT_REINDEX)){
	        	needToPersistChanges = false;
	        }else{
	        	needToPersistChanges = true;
	        }
        }
        for (ServerInfoTag serverInfoTag : changedConfiguration) {
            ServerInfo serverInfo = (ServerInfo)serverInfoTag;
            // case labels are the switch-table indices of the ServerInfo constants
            switch ($SWITCH_TABLE$com$bmc$arsys$domain$constants$ServerInfo()[serverInfo.ordinal()]) {
                case 225:
                    boolean fullTextIndexDisabled = srcConfig.isFullTextIndexDisabled();
                    destConfig.setFullTextIndexDisabled(fullTextIndexDisabled);
                    updateConfigurationMapItem(serverInfo, new ValueImpl(fullTextIndexDisabled));
                    // Each persisted setting is passed to the delegator boxed in the type that
                    // matches its getter: Boolean, Integer, Long, Double or String.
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
                    // createValueCheckNull is used for the two directories because convert can
                    // stage them as null.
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
                    // The flag is stored as a number, 0 for case-sensitive and 1 otherwise, which
                    // initConfiguration reads back as true for 0 and false for 1.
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
                	// Stop words are taken from the change map, not from the staged configuration.
                	// A null, valueless or non-CHAR entry sets null on the cached configuration,
                	// while the configuration map gets the entry as it is. Nothing is passed to
                	// the delegator, because the words were already written to their file.
                	Value stopWordsVal = configurationChangeMap.get(serverInfo);
                	String stopWords = null;
                	if (stopWordsVal != null && stopWordsVal.getValue() != null && stopWordsVal.getDataType() == DataType.CHAR) {
                		stopWords = stopWordsVal.getStringValue();
                	}
                	destConfig.setStopWords(stopWords);
                	updateConfigurationMapItem(serverInfo, stopWordsVal);
                	break;
                case 287:
                	// Synonyms follow the same rules as the stop words: they come from the change
                	// map and are not sent to the delegator.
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
                    // The three weights come back from their getters as Double objects and are
                    // unboxed for the configuration map. The delegator receives the Double itself.
                    Double mfsTitleFieldWeight = srcConfig.getMfsTitleFieldWeight();
                    destConfig.setMfsTitleFieldWeight(mfsTitleFieldWeight);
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
                	// The delay is a long. The configuration map gets it narrowed to int, while
                	// the delegator gets the full Long.
                	long fullTextSignalDelay = srcConfig.getFullTextSignalDelay();
                	destConfig.setFullTextSignalDelay(fullTextSignalDelay);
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
                    // The enabled flag is refreshed in the configuration map together with the
                    // type, but it is not persisted as a property of its own.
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
                    // Both password forms are copied to the cached configuration. Only the
                    // encrypted form is shown in the configuration map and passed to the
                    // delegator.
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
                default:
                    break;
            }
        }
        
        // The reindex flag alone returns false here, even though its new value was copied to the
        // cached configuration above.
        return needToPersistChanges;
	}
	
	private boolean isEmpty(String str) {
		// A whitespace-only string counts as not empty. In initConfiguration, " " is therefore
		// kept as the configured list and may be written to the word file.
		return (null == str || str.length() == 0) ? true : false;
	}

    /**
     * Case positions of the switches over ServerInfo: each constant's place in declaration order,
     * from 1. Built once and kept in the field.
     */
    static int[] $SWITCH_TABLE$com$bmc$arsys$domain$constants$ServerInfo() {
        // The table is built on the first call and kept in the static field. Later calls return
        // the same array.
        int[] table = $SWITCH_TABLE$com$bmc$arsys$domain$constants$ServerInfo;
        if (table == null) {
            com.zaldetra.arsys.domain.constants.ServerInfo[] values = com.zaldetra.arsys.domain.constants.ServerInfo.values();
            table = new int[values.length];
            for (int i = 0; i < values.length; i++) {
                // values() returns the constants in ordinal order, so entry i gets i + 1. The
                // first constant gets 1 and the tenth gets 10.
                table[values[i].ordinal()] = i + 1;
            }
            // Stored only after the loop has filled every entry, so the field never holds a partly
            // built table from this thread.
            $SWITCH_TABLE$com$bmc$arsys$domain$constants$ServerInfo = table;
        }
        return table;
    }
}
