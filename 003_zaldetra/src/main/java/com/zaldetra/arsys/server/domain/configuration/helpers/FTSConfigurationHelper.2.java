package com.zaldetra.arsys.server.domain.configuration.helpers;

import com.zaldetra.arsys.common.utils.file.FileUtil;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.configuration.ConfigurationFileFinder;
import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.constants.SharedServerConfigKey;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.configuration.ConfigurationHelper;
import com.zaldetra.arsys.server.domain.configuration.data.ARFTSConfiguration;
import com.zaldetra.arsys.server.domain.configuration.impl.ConfigurationInfo;
import com.zaldetra.arsys.server.domain.service.impl.FTSServiceImpl;
import com.zaldetra.arsys.server.logger.FtsLogger;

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

import org.slf4j.Logger;

/**
 * Reads and writes full-text search word files and converts a server setting change
 * into a full-text search configuration update.
 */
public class FTSConfigurationHelper
  extends ConfigurationHelper
{
  private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(FTSConfigurationHelper.class);
  
  private static final FtsLogger FTSLOGGER = new FtsLogger(FTSServiceImpl.class);
  
  private static int[] $SWITCH_TABLE$com$bmc$arsys$domain$constants$ServerInfo;
  
  /**
   * Relative paths are resolved against the configuration home directory; absolute paths are
   * returned unchanged. For example, "ftconf" becomes "<home>/ftconf", while "/opt/ftconf" stays
   * as it is.
   */
  private String getAbsolutePath(String path)
  {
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
   * Returns the file's lines joined with ';', so lines "a" and "b" give "a;b". An empty file gives
   * "" rather than null. A null directory, a missing file or a read error gives null, and none of
   * these throws.
   */
  private String readFTSConfigWordsFile(String fullTextConfigurationDir, String fileName)
    throws ARException
  {
    Path configWordsFilePath = null;
    String tenantBasePathStr = ConfigurationFileFinder.getHomeDirectory().getAbsolutePath();
    String stopWords = null;
    if (fullTextConfigurationDir != null)
    {
      Path path = Paths.get(fullTextConfigurationDir, new String[0]);
      boolean isAbsolute = path.toFile().isAbsolute();
      if (!isAbsolute) {
        // A relative directory is resolved against the home directory, the same way
        // getAbsolutePath resolves it.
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
          builder.append(strLine).append(';');
        }
        // Drops the separator added after the last line, so the result never ends with ';'.
        if (builder.length() > 0) {
          builder.deleteCharAt(builder.length() - 1);
        }
        // This is assigned only after the whole file has been read, so an IOException part way
        // through leaves the result null rather than partial.
        stopWords = builder.toString();
      }
      catch (FileNotFoundException e)
      {
        // A missing words file is only a warning, and the caller receives null.
        StatusInfo msg = new StatusInfo(2, 659, e.getMessage());
        LOGGER.warn(msg.toString());
      }
      catch (IOException e)
      {
        StatusInfo msg = new StatusInfo(2, 659, "Error reading from " + configWordsFilePath);
        if (LOGGER.isDebugEnabled()) {
          LOGGER.debug(msg.toString(), e);
        } else {
          LOGGER.error(msg.toString());
        }
      }
      finally
      {
        close(inReader);
        close(fileReader);
      }
    }
    return stopWords;
  }
  
  /**
   * Writes one word per line, the reverse of readFTSConfigWordsFile: "a;b" becomes lines "a" and
   * "b". A null word truncates the file to empty, and "" writes a single blank line.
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
        String tenantBasePathStr = ConfigurationFileFinder.getHomeDirectory().getAbsolutePath();
        wordsFilePath = Paths.get(tenantBasePathStr, new String[] { fullTextConfigurationDir, fileName });
      }
      else
      {
        wordsFilePath = Paths.get(fullTextConfigurationDir, new String[] { fileName });
      }
      File wordsFile = wordsFilePath.toFile();
      String[] words = word == null ? new String[0] : word.split(";");
      FileWriter fileWriter = null;
      BufferedWriter outWriter = null;
      try
      {
        // The file is rewritten only if it already exists; a missing file is neither created nor
        // reported. FileWriter truncates the existing contents before writing.
        if (wordsFile.exists())
        {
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
        // Unlike reading, a write failure is raised to the caller.
        throw new ARException(2, 660, e);
      }
      finally
      {
        // The buffered writer must be closed before the underlying writer, because closing it
        // flushes pending lines. The later close of the already-closed writer has no effect.
        close(outWriter);
        close(fileWriter);
      }
    }
  }
  
  /**
   * Close failures are only logged at debug level, so cleanup never masks the result or the
   * exception of the try block.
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
  
  @Override
  public ConfigurationInfo convert(CallContext context, ServerInfo serverInfo, Value value)
    throws ARException
  {
    ARFTSConfiguration ftsConfiguration = new ARFTSConfiguration();
    ServerInfoMap changedConfiguration = new ServerInfoMap();
    boolean needServerRestart = false;
    switch ($SWITCH_TABLE$com$bmc$arsys$domain$constants$ServerInfo()[serverInfo.ordinal()])
    {
    case 276: 
      // An unreadable value defaults to false.
      boolean fullTextReIndexRequired = getServerInfoBoolean(serverInfo, value, false);
      ftsConfiguration.setFullTextReIndexRequired(fullTextReIndexRequired);
      changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(fullTextReIndexRequired)));
      break;
    case 273: 
      String fullTextCollectionDir = getServerInfoChar(serverInfo, value);
      if (fullTextCollectionDir != null)
      {
        fullTextCollectionDir = getAbsolutePath(fullTextCollectionDir);
        // An inaccessible collection directory is only warned about. The value is still applied,
        // so the setting is never rejected for this reason.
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
      // The configuration keeps the absolute form of the path, not the value as entered.
      ftsConfiguration.setFullTextConfigurationDir(fullTextConfigurationDir);
      changedConfiguration.put(serverInfo, new ValueImpl(fullTextConfigurationDir));
      
      // Changing the configuration directory also reloads the stop words from that directory and
      // publishes them as FT_STOP_WORDS. A null directory or a missing file publishes a null
      // value.
      String stopWords = readFTSConfigWordsFile(fullTextConfigurationDir, "arsfts.stp");
      changedConfiguration.put(ServerInfo.FT_STOP_WORDS, new ValueImpl(stopWords));
      break;
    case 280: 
      int fullTextCase = getServerInfoInt(serverInfo, value);
      // Only 0 or 1 is accepted, and the configuration flag is true only for 0.
      fullTextCase = validateServerInfoInt(serverInfo, fullTextCase, 0, 1, 652);
      ftsConfiguration.setFullTextCase(fullTextCase == 0);
      changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(fullTextCase)));
      break;
    case 381: 
      double mfsTitleFieldWeight = getServerInfoDouble(serverInfo, value);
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
      // The accepted range is bounded by these two enum values, so their order in the enum defines
      // valid input.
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
      // Accepted range is 1 to 999999.
      fullTextRecoveryInterval = validateServerInfoInt(serverInfo, fullTextRecoveryInterval, 1, 999999, 0);
      ftsConfiguration.setFullTextRecoveryInterval(fullTextRecoveryInterval);
      changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(fullTextRecoveryInterval)));
      break;
    case 277: 
      String fullTextReindexFormList = getServerInfoChar(serverInfo, value, null);
      // Every step below stores the validated value, not the raw input.
      if (getFormRepository().isExist(fullTextReindexFormList))
      {
        ftsConfiguration.setReindexFormList(fullTextReindexFormList);
        changedConfiguration.put(serverInfo, new ValueImpl(fullTextReindexFormList));
      }
      else
      {
        // An unknown form rejects the whole change, and nothing is recorded.
        throw new ARException(2, 303, fullTextReindexFormList);
      }
      break;
    case 278: 
      // Shares the reindex form list setter with the case above but skips the form existence
      // check.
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
      // The low threshold is limited to 1 to 250. The high threshold below has only a lower bound
      // of 0, so the two are not checked against each other.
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
      // Minimum 1, with no upper limit.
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
      // This flag is derived from the configuration after setFtsType, so it must stay after that
      // call to reflect the new type.
      changedConfiguration.put(ServerInfo.ELASTIC_SEARCH_ENABLED, new ValueImpl(ftsConfiguration.isEsEnabled()));
      // Changes to the search engine type and its connection settings take effect only after a
      // server restart.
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
      // The configuration object keeps the decrypted password for use, while the change map
      // records only the encrypted form.
      ftsConfiguration.setEsUserPassword(getServerInfoPasswordDecrypted(serverInfo, esUserPassword));
      String encEsUserPassword = getServerInfoPasswordEncrypted(serverInfo, esUserPassword);
      ftsConfiguration.setEncEsUserPassword(encEsUserPassword);
      changedConfiguration.put(serverInfo, new ValueImpl(encEsUserPassword));
      
      needServerRestart = true;
      break;
    case 658: 
      int esBulkIndexSize = getServerInfoInt(serverInfo, value);
      // Accepted range is 1 to 1000.
      esBulkIndexSize = validateServerInfoInt(serverInfo, esBulkIndexSize, 1, 1000, 0);
      ftsConfiguration.setEsBulkIndexSize(esBulkIndexSize);
      changedConfiguration.put(serverInfo, new ValueImpl(esBulkIndexSize));
      
      break;
    case 682: 
      int esMaxCharHighlight = getServerInfoInt(serverInfo, value);
      // Zero or a negative value falls back to the shared default for ESCharLimitHighlight rather
      // than being rejected.
      esMaxCharHighlight = esMaxCharHighlight <= 0 ? Integer.valueOf(SharedServerConfigKey.ESCharLimitHighlight.getDefaultValue()).intValue() : esMaxCharHighlight;
      ftsConfiguration.setEsCharLimitHighlight(esMaxCharHighlight);
      changedConfiguration.put(serverInfo, new ValueImpl(esMaxCharHighlight));
      break;
    default: 
      break;
    }
    // needServerRestart is true only for the search engine type and connection cases above.
    return createConfigurationInfo(ftsConfiguration, changedConfiguration, needServerRestart);
  }
  
  boolean isValidPathWithWritePermission(String fullTextCollectionDir)
  {
    boolean isValid = FileUtil.isValidPathWithWritePermission(fullTextCollectionDir);
    return isValid;
  }
}
