/*
 * Exposes a full-text index to the AR filter API. filterAPICall reads an integer op code from the
 * first input Value and dispatches to operations that initialise, index, delete, query, close,
 * commit, reconfigure or boost. Each operation validates its positional Values and forwards them
 * to one static FTSService, so every plugin instance shares the same index. The static init must
 * assign and configure that service before any indexing or query runs. closeOperation sets it to
 * null, and filterAPICall then rejects every op code until init runs again. Query ops 4 and 8
 * first ask the AR server whether a reindex is running. Results return as flat Value lists.
 */
package com.zaldetra.arsys.plugins.ftsplugin;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.AttachmentValue;
import com.zaldetra.arsys.api.DataType;
import com.zaldetra.arsys.api.ServerInfoMap;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.fts.FTSService;
import com.zaldetra.arsys.fts.FTSServiceException;
import com.zaldetra.arsys.fts.impl.DocHandler.DocumentHandlerException;
import com.zaldetra.arsys.fts.impl.DocHandler.TikaDocHandler;
import com.zaldetra.arsys.fts.impl.FTSConfiguration;
import com.zaldetra.arsys.fts.impl.lucene.LuceneFTSService;
import com.zaldetra.arsys.pluginsvr.plugins.ARFilterAPIPlugin;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginContext;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginInfo;
import com.zaldetra.thirdparty.org.apache.commons.lang.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Lifecycle runs through the static init and terminate; all request work arrives through
 * filterAPICall.
 */
public class FTSPlugin extends ARFilterAPIPlugin 
{
	/**
	 * Class and method are looked up by name at run time in readPassword, so this plugin has no
	 * compile-time dependency on that class.
	 */
	private static final String GCE_UTIL_APP_METHOD_NAME = "GCEUtilApp";
	private static final String AR_UTIL_EGCP_CLASS_NAME = "com.zaldetra.arsys.common.utils.ARUtilEgcp";

	/**
	 * AR config entry read by readPassword; its value, possibly transformed, becomes the password
	 * of the connection built in createConnection.
	 */
	private static final String REMEDY_APP_SERVICE_PASSWORD_KEY = "Remedy-App-Service-Password";

	/**
	 * Shared by all instances and assigned in init. It is null before init and after a successful
	 * closeOperation, and filterAPICall and setDocBoost reject calls while it is null.
	 */
	private static FTSService m_service = null;
	/**
	 * One text extractor shared by all instances; readFieldValue uses it to turn attachment
	 * streams into indexable text.
	 */
	private static TikaDocHandler m_docHandler = new TikaDocHandler();

	private static final Logger LOGGER = Logger.getLogger(FTSPlugin.class);

	private final ARPluginInfo pluginInfo = new ARPluginInfo("ARSYS.ARF.FTS", this);

	/**
	 * Default and floor for the optimize threshold. init and initOperation enforce the floor of 10
	 * with literals rather than this constant.
	 */
	private static final int AR_DEFAULT_FT_OPTIMIZE_THRESHOLD = 1000;
	private static final int AR_MIN_FT_OPTIMIZE_THRESHOLD = 10;

	/**
	 * Appended to user-facing ARException messages so the caller knows the full detail, including
	 * the root cause, went only to the log.
	 */
	private static final String strSeeLogMsg = new String("-See logfile for details.");

	/**
	 * init overwrites this from ftDeletePolicyTime, and later initOperation calls reuse whatever
	 * value init left here.
	 */
	private static int deletePolicyTime = 120;			//seconds or maximum time to keep deleteable commit points viable
	/**
	 * Passed to FTSConfiguration as an unparsed string; init replaces it only when
	 * ftGetIndexSearcherRetry is present.
	 */
	private static String getIndexSearcherRetry = "1:0";//"<retries:retry_wait> e.g.  "1:0"
	
	/**
	 * Holds no per-instance state beyond pluginInfo; everything the operations use lives in static
	 * fields.
	 */
	public FTSPlugin()
	{	}

	/**
	 * Static startup hook. It always fetches the service instance, but it only reads config items,
	 * applies defaults and initialises the service when a context is supplied, so a null context
	 * leaves the service fetched and unconfigured.
	 */
	public static void init(ARPluginContext context) throws ARException
	{
		LOGGER.info("FTSPlugin initialize()");

		// Assigned before the context check so m_service is non-null even when no configuration
		// follows; initializeSearchService relies on it being set.
		m_service = LuceneFTSService.getLuceneFTSService();//set the instance to be used for indexing and queries

		if(context != null)
		{
			// Query for configuration values
			String collectionDir = context.getConfigItem("ftCollectionDir");
			String configDir = context.getConfigItem("ftConfigDir");
			String caseSensitivity = context.getConfigItem("ftCaseSensitivity");

			// Only the exact string "false" yields 1. Any other value, including null or "FALSE",
			// keeps 0, which initializeSearchService turns into case-insensitive search.
			int caseSensitivityVal = 0; // "case insensitive" is the default
			if("false".equals(caseSensitivity))
			{
				caseSensitivityVal = 1;
			}

			@SuppressWarnings("unused")
			String collectionStopWords = context.getConfigItem("ftStopFile"); // read but not used

			// Unlike ftSearchThreshold below, this parse is not wrapped in a try, so a non-numeric
			// value raises NumberFormatException out of init.
			String optThreshold= context.getConfigItem("ftOptimizeThreshold");
			int optimizeThreshold = AR_DEFAULT_FT_OPTIMIZE_THRESHOLD;
			if (optThreshold != null)
			{
				optimizeThreshold = new Integer(optThreshold);
			}
			// Values below the floor are raised, e.g. "5" becomes 10, while "250" is kept.
			if (optimizeThreshold < AR_MIN_FT_OPTIMIZE_THRESHOLD)
			{
				optimizeThreshold = 10;
			}

			String ftLangCode = context.getConfigItem("ftLangCode");

			// Stays at 1,000,000 when the item is missing or not a number, since the parse failure
			// below is swallowed.
			int searchThreshold = 1000000;
			String strSearchThreshold = context.getConfigItem("ftSearchThreshold");

			try 
			{
				if ((strSearchThreshold != null))
					searchThreshold = new Integer(strSearchThreshold);
			} catch (Exception e1) {
				//do nothing, the default will be used.
			}


			// Writes the static field, not a local, so the value survives into later op-0
			// initialisations. A non-numeric value raises NumberFormatException here.
			String delPolicyTime = context.getConfigItem("ftDeletePolicyTime");
			if ((delPolicyTime != null))
				deletePolicyTime = new Integer(delPolicyTime);
			
			String indexSearcherRetry = context.getConfigItem("ftGetIndexSearcherRetry");
			if ((indexSearcherRetry != null))
				getIndexSearcherRetry = indexSearcherRetry;
			
			// Startup always initialises with isIndexer false; only op 0 can bring the service up
			// as an indexer.
			initializeSearchService(collectionDir, configDir, caseSensitivityVal,
					optimizeThreshold, ftLangCode, searchThreshold, deletePolicyTime, getIndexSearcherRetry, false);
		}

	}

	/**
	 * Delegates to closeOperation, so a failing close surfaces to the host as an ARException.
	 */
	@Override
	public void terminate(ARPluginContext context) throws ARException 
	{
		LOGGER.info("FTSPlugin terminate()");
		closeOperation();
	}

	/**
	 * Entry point for every filter call. Index 0 must be an INTEGER op code: 0 init, 1 create, 2
	 * update, 3 delete, 4 single-field query, 5 close, 6 commit, 7 reload configuration, 8
	 * multi-schema query, 9 document boost. Only ops 4 and 8 return data; all others return null.
	 * The service check comes first, so every op, even 0, fails once the service has been closed.
	 */
	public List<Value> filterAPICall(ARPluginContext context, List<Value> pInValues) throws ARException
	{
		if (m_service == null)
		{
			LOGGER.error("FTSPlugin filterAPICall: " + "SearchService is invalid");
			throw new ARException(2, 657, "filterAPICall: " + "SearchService is invalid");
		}

		if ((pInValues == null) || (pInValues.size() == 0))
		{
			LOGGER.error("FTSPlugin filterAPICall: " + "No input values supplied");
			throw new ARException(2, 862, "filterAPICall: " + "No input values supplied");
		}

		Value val = pInValues.get(0);
		if (val.getDataType() != DataType.INTEGER)
		{
			LOGGER.error("FTSPlugin filterAPICall: " + "OP Code needs to be an integer value between 0-5");
			throw new ARException(2, 663);
		}

		// Assumes an INTEGER Value wraps an Integer; the cast is what turns the Value into the
		// switch key.
		int opCode = ((Integer) val.getValue()).intValue();
		LOGGER.info("FTSPlugin filterAPICall: " + "OP Code = " + opCode);

		switch (opCode)
		{
		case 0:
			initOperation(context, pInValues);
			break;

		case 1:
		case 2:
			createUpdateOperation(opCode, pInValues);
			break;

		case 3:
			deleteOperation(pInValues);
			break;

		// The reindex check runs before the query, so a running reindex aborts with an ARException
		// and the index is never read.
		case 4:
			checkIfReindex(context);
			return getOperation(pInValues);

		case 5:
			closeOperation();
			break;

		case 6:
			commitOperation();
			break;

		case 7:
			updateConfigOperation();
			break;

		case 8:
			checkIfReindex(context);
			return multiGetOperation(pInValues); // Multiple schema id/field id/search query
		case 9:
			setDocBoost(pInValues);
			break;
		default:
			LOGGER.error("FTSPlugin filterAPICall: " + "Invalid OP Code: " + opCode);
			throw new ARException(2, 864,
					new String("filterAPICall: " + "Invalid OP Code: " + opCode));
		}

		return null;
	}

	/**
	 * Server name falls back from Server-Connect-Name to Server-Name to "localhost". A port is set
	 * only when TCD-Specific-Port parses to a non-zero integer, so an empty, unreadable or "0"
	 * entry leaves the default port.
	 */
	private ARServerUser createConnection(ARPluginContext context) throws ARException {
		String serverName = context.getARConfigEntry("Server-Connect-Name");
		if (StringUtils.isEmpty(serverName)) {
			serverName = context.getARConfigEntry("Server-Name");
			if (StringUtils.isEmpty(serverName)) {
				serverName = "localhost";
			}
		}
		String portString = context.getARConfigEntry("TCD-Specific-Port");
		int tcpPort = 0;
		if (!StringUtils.isEmpty(portString)) {
			try {
				tcpPort = Integer.parseInt(portString);
			} catch (NumberFormatException e) {
				// Unreadable port. Ignore it.
			}
		}

		ARServerUser connection = new ARServerUser("Remedy Application Service",
				readPassword(context),
				"",
				serverName);

		if (tcpPort != 0) {
			connection.setPort(tcpPort);
		}

		return connection;
	}

	/**
	 * Opens a connection and reads server info 234. A failure to reach the server is logged and
	 * treated as "no reindex", so queries continue. Only a value of 1 blocks the query. A failure
	 * inside createConnection itself is not caught and propagates.
	 */
	private void checkIfReindex(ARPluginContext context) throws ARException {
		ARServerUser arUser = null;
		ServerInfoMap serverInfo = null;
		try {
			arUser = createConnection(context);
			try {
				serverInfo = arUser.getServerInfo(new int[]{234});
			} catch (ARException e) {
				// The stack trace is logged only when debug is enabled, though at warn level; the
				// short warning below is always logged.
				if (LOGGER.isDebugEnabled()) {
					LOGGER.warn("Error occurred while connecting to AR server", e);
				}
				LOGGER.warn("Cannot connect to AR server to see if reindex is in process. Will assume its not and continue");
			}
			// server info 234 is the full-text reindex status; 1 means a reindex is running
			Value value = serverInfo != null ? serverInfo.get(234) : null;
			if (value != null && value.getIntValue() == 1) {
				throw new ARException(2, 682,
						context.getPluginInfo().getName() + " cannot search as reindex is in progress.");
			}
		} finally {
			// The finally block logs out whether the check passed, threw 682, or the server info
			// read failed.
			if (arUser != null) {
				arUser.logout();
			}

		}
	}


	/**
	 * Starts from the configured entry and passes it through a method that is loaded reflectively
	 * by name through this class's loader. A String result replaces the entry. A null or
	 * non-String result, or any reflection failure, falls back to the raw entry, so a missing
	 * helper class never stops the connection attempt. The entry may be null and is passed to the
	 * method as is.
	 */
	private String readPassword(ARPluginContext context) {
		String password = context.getARConfigEntry(REMEDY_APP_SERVICE_PASSWORD_KEY);
		try {
			final Class<?> clazz = getClass().getClassLoader().loadClass(AR_UTIL_EGCP_CLASS_NAME);
			final Object egcpInstance = clazz.newInstance();
			final Method methodCalledAsGCEUtilApp = clazz.getMethod(GCE_UTIL_APP_METHOD_NAME, java.lang.String.class);
			Object result = methodCalledAsGCEUtilApp.invoke(egcpInstance, password);
			if (result == null) {
				return password;
			}
			if (!(result instanceof String)) {
				return password;
			}
			return (String)result;
		} catch (ClassNotFoundException | InstantiationException | IllegalAccessException | NoSuchMethodException
				| SecurityException | IllegalArgumentException | InvocationTargetException e) {
			if (LOGGER.isDebugEnabled())
				LOGGER.debug("Exception while reading RAS password " + e.getMessage());
			LOGGER.warn("Unable to read RAS password");
			return password;
		}
	}

	/**
	 * Handles op 0. It needs at least 7 values: 1 collection dir, 2 config dir and 4 stop-word
	 * file are required CHARs; 3 case sensitivity is an INTEGER defaulting to 1; 5 optimize
	 * threshold defaults to 1000 with a floor of 10; 6 language code is optional. 7 (search
	 * threshold) and 8 (indexer flag) are optional. The stop-word file is validated and stored in
	 * config but not passed to the service. Afterwards the values are written back to the plugin
	 * config so the static init can reuse them.
	 */
	private synchronized void initOperation(ARPluginContext context, List<Value> pInValues) throws ARException
	{
		if (pInValues.size() < 7)
		{
			LOGGER.error("FTSPlugin initOperation: " + "Not enough input values provided");
			throw new ARException(2, 862, "initOperation: "
					+ "Not enough input values provided");
		}

		String FTCollDir = null;
		Value val = pInValues.get(1);

		if ((val.getDataType() == DataType.CHAR) && (val.getValue() != null))
		{
			FTCollDir = val.toString();
		}

		if (FTCollDir == null)
		{
			LOGGER.error("FTSPlugin initOperation: " + "Collection Directory not provided");
			throw new ARException(2, 656, "initOperation: "
					+ "Collection Directory not provided");
		}

		String FTConfigDir = null;
		val = pInValues.get(2);

		if ((val.getDataType() == DataType.CHAR) && (val.getValue() != null))
		{
			FTConfigDir = val.toString();
		}

		if (FTConfigDir == null)
		{
			LOGGER.error("FTSPlugin initOperation: " + "Configuration Directory not provided");
			throw new ARException(2, 656, "initOperation: "
					+ "Configuration Directory not provided");
		}

		// A non-INTEGER or null Value keeps 1, which initializeSearchService treats as
		// case-sensitive.
		int FTCaseSensitivity = 1;
		val = pInValues.get(3);

		if ((val.getDataType() == DataType.INTEGER) && (val.getValue() != null))
		{
			FTCaseSensitivity = ((Integer) val.getValue()).intValue();
		}

		String FTStopWordFileName = null;
		val = pInValues.get(4);

		if ((val.getDataType() == DataType.CHAR) && (val.getValue() != null))
		{
			FTStopWordFileName = val.toString();
		}

		if (FTStopWordFileName == null)
		{
			LOGGER.error("FTSPlugin initOperation: " + "Configuration Directory not provided");
			throw new ARException(2, 656, "initOperation: "
					+ "FTS Stop word filename is not provided");
		}

		int FTOptimizeThreshold = 1000;
		val = pInValues.get(5);

		if ((val.getDataType() == DataType.INTEGER) && (val.getValue() != null))
		{
			FTOptimizeThreshold = ((Integer) val.getValue()).intValue();
		}

		if (FTOptimizeThreshold < 10)
		{
			FTOptimizeThreshold = 10;
		}

		String FTLangCode = null;
		val = pInValues.get(6);

		if ((val.getDataType() == DataType.CHAR) && (val.getValue() != null))
		{
			FTLangCode = val.toString();
		}
		
		// Two candidates feed one argument at the initializeSearchService call. An explicit value
		// from index 7 wins when it is 0 or more; otherwise the config value read below is used.
		// For example, 8 values with index 7 = 500 pass 500, and 7 values with config "2000" pass
		// 2000.
		int FTSearchThreshold = -1;
		int FTSearchThresholdCfg = -1;

		if (pInValues.size() >= 8) {

			val = pInValues.get(7);
			if ((val.getDataType() == DataType.INTEGER) && (val.getValue() != null))
				FTSearchThreshold = val.getIntValue();

			// A negative or non-INTEGER index 7 is only logged; the value stays negative, so it is
			// not written to config below.
			if (FTSearchThreshold < 0){
				String msgDetail = "FTSPlugin initOperation: searchThreshold value is invalid and was ignored/not set.  "
						+ "Value recieved: " + FTSearchThreshold + "   Value must be and integer equal to or greather than (>=) '" + 0 +"'";
				LOGGER.warn(msgDetail);
			}

		} else {
			// Reached only when index 7 is absent. A missing or non-numeric ftSearchThreshold
			// falls back to 1,000,000 and is written back, so the next read succeeds. With a null
			// context the default is used without being stored.
			FTSearchThresholdCfg = 1000000;

			if (context != null) {
				try {
					FTSearchThresholdCfg = new Integer(context.getConfigItem("ftSearchThreshold"));
				} catch (Exception e) {	//missing or unreadable value: store and use the default
					FTSearchThresholdCfg = 1000000;
					context.setConfigItem("ftSearchThreshold", new Integer(FTSearchThresholdCfg).toString());
				}
			}
		}

		// Only an INTEGER 0 at index 8 clears the flag; any other number, a non-INTEGER or a
		// missing value keeps the service as an indexer.
		boolean isIndexer = true; 	//set to true by default

		if (pInValues.size() >= 9) {
			val = pInValues.get(8);
			
			if ((val.getDataType() == DataType.INTEGER) && (val.getValue() != null)){
				if (val.getIntValue() == 0){
					isIndexer = false;
				}
			}
		}
		
		LOGGER.info("FTSPlugin initOperation: " + "FTCollDir=" + FTCollDir + " FTConfiguration =" + FTConfigDir
				+ " FTCaseSensitivity=" + FTCaseSensitivity + " FTStopWordFileName=" + FTStopWordFileName
				+ " FTOptimizeThreshold=" + FTOptimizeThreshold + " FTLangCode=" + FTLangCode
				+ "FTSearchThreshold=" + FTSearchThreshold + " isIndexer=" + isIndexer);

		// deletePolicyTime and getIndexSearcherRetry come from the static fields, so their values
		// are whatever init last read from config.
		initializeSearchService(FTCollDir, FTConfigDir, FTCaseSensitivity, FTOptimizeThreshold, FTLangCode,
				FTSearchThreshold > -1 ? FTSearchThreshold : FTSearchThresholdCfg, deletePolicyTime, getIndexSearcherRetry, isIndexer);
		// Each item is rewritten only when it is missing or differs, so the static init reads back
		// what op 0 last applied.
		if (context != null)
		{
			if ((context.getConfigItem("ftCollectionDir") == null)
					|| (!context.getConfigItem("ftCollectionDir").equals(FTCollDir)))
			{
				context.setConfigItem("ftCollectionDir", FTCollDir);
			}

			if ((context.getConfigItem("ftConfigDir") == null)
					|| (!context.getConfigItem("ftConfigDir").equals(FTConfigDir)))
			{
				context.setConfigItem("ftConfigDir", FTConfigDir);
			}

			// The round trip stays consistent with init: 0 stores "true", which init reads as 0; 1
			// stores "false", which init reads as 1.
			boolean caseSensitivity = FTCaseSensitivity == 0 ? true : false; // case-sensitive == 1; insentitive == 0
			String strConfigCaseSensitivity = context.getConfigItem("ftCaseSensitivity");

			if ( (strConfigCaseSensitivity == null)	|| (caseSensitivity != Boolean.parseBoolean(strConfigCaseSensitivity)))
			{
				if (caseSensitivity)
					context.setConfigItem("ftCaseSensitivity", "true");
				else
					context.setConfigItem("ftCaseSensitivity", "false");
			}

			if ((context.getConfigItem("ftStopFile") == null)
					|| (!context.getConfigItem("ftStopFile").equals(FTStopWordFileName)))
			{
				context.setConfigItem("ftStopFile", FTStopWordFileName);
			}

			if ((context.getConfigItem("ftOptimizeThreshold") == null)
					|| (!context.getConfigItem("ftOptimizeThreshold").equals(FTOptimizeThreshold)))
			{
				context.setConfigItem("ftOptimizeThreshold", new Integer(FTOptimizeThreshold).toString());
			}

			if ((context.getConfigItem("ftLangCode") == null)
					|| (!context.getConfigItem("ftLangCode").equals(FTLangCode)))
			{
				context.setConfigItem("ftLangCode", FTLangCode);
			}
			// Rewritten when absent, or when an explicit non-negative threshold differs from the
			// stored number, e.g. stored "1000000" and explicit 5000 writes "5000".
			String strSearchThreshold = context.getConfigItem("ftSearchThreshold");
			if ( (strSearchThreshold == null)
					||( FTSearchThreshold > -1 && FTSearchThreshold != Integer.parseInt(strSearchThreshold)))
			{
					context.setConfigItem("ftSearchThreshold", new Integer(FTSearchThreshold).toString());
			}
		}
	}

	/**
	 * Handles ops 1 (create) and 2 (update). It needs at least 9 values: 1 schemaId INTEGER, 2
	 * fieldId CHAR, 3 entryId CHAR, 4 modifiedTime and 5 createTime INTEGERs, 6 field value CHAR
	 * or ATTACHMENT, 7 ftOption, 8 commit flag. Optional 9 and 10 hold REAL document and field
	 * boosts. It builds three parallel arrays in which slot 0 is modifiedTime, slot 1 is
	 * createTime and slot 2 is the field itself.
	 */
	private void createUpdateOperation(int opCode, List<Value> pInValues) throws ARException
	{
		String[] fieldNames = new String[3];
		String[] fieldValues = new String[3];
		BitSet[] fullTextOptions = new BitSet[3];
		float docBoost = 1.0F;
		float[] fieldBoost = new float[3];

		// Bit 0 set means plain indexing, the same encoding ftOption 1 produces; this one BitSet
		// is shared by both timestamp slots.
		BitSet ftIndexedBitset = new BitSet(2);
		ftIndexedBitset.set(0);

		if (pInValues.size() < 9)
		{
			LOGGER.error("FTSPlugin createUpdateOperation: " + "Not enough input values provided");
			throw new ARException(2, 862,
					"createUpdateOperation");
		}

		String schemaId = null;
		Value val = pInValues.get(1);

		if ((val.getDataType() == DataType.INTEGER) && (val.getValue() != null))
		{
			schemaId = ((Integer) val.getValue()).toString();
		}

		if (schemaId == null)
		{
			LOGGER.error("FTSPlugin createUpdateOperation: " + "schemaId not provided");
			throw new ARException(2, 872, "schemaId not provided");
		}

		String fieldId = null;
		val = pInValues.get(2);

		if ((val.getDataType() == DataType.CHAR) && (val.getValue() != null))
		{
			fieldId = val.toString();
		}

		if (fieldId == null)
		{
			LOGGER.error("FTSPlugin createUpdateOperation: " + "fieldId not provided");
			throw new ARException(2, 867, "fieldId not provided");
		}

		String entryId = null;
		val = pInValues.get(3);

		if ((val.getDataType() == DataType.CHAR) && (val.getValue() != null))
		{
			entryId = val.toString();
		}

		if (entryId == null)
		{
			LOGGER.error("FTSPlugin createUpdateOperation: " + "entryId not provided");
			throw new ARException(2, 656, "entryId not provided");
		}

		String modifiedTime = null;
		val = pInValues.get(4);

		if ((val.getDataType() == DataType.INTEGER) && (val.getValue() != null))
		{
			modifiedTime = ((Integer) val.getValue()).toString();
		}

		if (modifiedTime == null)
		{
			LOGGER.error("FTSPlugin createUpdateOperation: " + "modifiedTime not provided");
			throw new ARException(2, 867, "modifiedTime not provided");
		}

		// Timestamps are indexed as stored names next to the field so each document carries its
		// create and modify times in string form.
		fieldNames[0] = "modifiedTime";
		fieldValues[0] = modifiedTime;
		fullTextOptions[0] = ftIndexedBitset;

		String createTime = null;
		val = pInValues.get(5);

		if ((val.getDataType() == DataType.INTEGER) && (val.getValue() != null))
		{
			createTime = ((Integer) val.getValue()).toString();
		}

		if (createTime == null)
		{
			LOGGER.error("FTSPlugin createUpdateOperation: " + "createTime not provided");
			throw new ARException(2, 867, "createTime not provided");
		}

		fieldNames[1] = "createTime";
		fieldValues[1] = createTime;
		fullTextOptions[1] = ftIndexedBitset;

		// Read the fieldValue depending on its datatype (CHAR or ATTACHMENT)
		// Processing of attachments is done here
		val = pInValues.get(6);

		// Attachments are turned into text here, so indexEntryFields only ever receives strings.
		String fieldValue = readFieldValue(val);

		if (fieldValue == null)
		{
			LOGGER.error("FTSPlugin createUpdateOperation: " + "fieldValue not provided");
			throw new ARException(2, 867, "fieldValue not provided");
		}

		fieldNames[2] = fieldId;
		fieldValues[2] = fieldValue;

		int ftOption = 1;
		val = pInValues.get(7);

		if ((val.getDataType() == DataType.INTEGER) && (val.getValue() != null))
		{
			ftOption = ((Integer) val.getValue()).intValue();
		}

		// ftOption 1 sets bit 0 and 2 sets bit 1. Any other value, e.g. 0 or 3, leaves both clear.
		// getOperation and populateQuerySchemasList use the same mapping.
		BitSet ftIndexedBitsetfield = new BitSet(2);
		ftIndexedBitsetfield.set(0, ftOption == 1);
		ftIndexedBitsetfield.set(1, ftOption == 2);
		fullTextOptions[2] = ftIndexedBitsetfield;

		// A missing or non-REAL boost keeps 1.0. Out-of-range values are clamped, e.g. 2500
		// becomes 2000 and -3000 becomes -2000.
		if (pInValues.size() >= 10){
			val = pInValues.get(9);

			if ((val.getDataType() == DataType.REAL) && (val.getValue() != null))
			{
				docBoost = (float) val.getDoubleValue();
			}

			if ( docBoost < -2000.0F ){
				String msgDetail = "FTSPlugin createUpdateOperation: docBoost value supplied is less than the minimum allowed value.  "
						+ "The minimum value will be used.  Supplied Value='" + docBoost + "'  Minimum value='" + (-2000.0F) + "'";
				LOGGER.warn(msgDetail);

				docBoost = -2000.0F;
			} else if ( docBoost > 2000.0F){

				String msgDetail = "FTSPlugin createUpdateOperation: docBoost value supplied exceeds the maximum value.  "
						+ "The maximum value will be used.  Supplied Value='" + docBoost + "'  Maximum value='" + 2000.0F + "'";
				LOGGER.warn(msgDetail);

				docBoost = 2000.0F;
			}
		}

		// Slots 0 and 1, the timestamps, always keep 1.0; only the indexed field can be boosted.
		for (int i = 0; i < 3; i++){
			fieldBoost[i] = 1.0F;
		}

		if (pInValues.size() >= 11){
			val = pInValues.get(10);
			if ((val.getDataType() == DataType.REAL) && (val.getValue() != null))
			{
				fieldBoost[2] = (float) val.getDoubleValue();
			}

			// Unlike docBoost, an out-of-range field boost is reset rather than clamped, e.g. 2500
			// becomes 1.0, not 2000.
			if ( fieldBoost[2] < -2000.0F ||  fieldBoost[2] > 2000.0F){
				String msgDetail = "FTSPlugin createUpdateOperation: fieldBoost value is invalid as was ignored/not set.  "
						+ "-2000.0 <= fieldBoost <= 2000.0, 1.0=default/noBoost, value supplied=" + fieldBoost[2];
				LOGGER.warn(msgDetail);

				fieldBoost[2] = 1.0F;
			}
		}

		// Defaults to 0 when index 8 is not an INTEGER; it is passed unchanged to
		// indexEntryFields.
		int commitFlag = 0;
		val = pInValues.get(8);

		if ((val.getDataType() == DataType.INTEGER) && (val.getValue() != null))
		{
			commitFlag = ((Integer) val.getValue()).intValue();
		}

		LOGGER.info("FTSPlugin createUpdateOperation: " + "opCode=" + opCode + " schemaId=" + schemaId
				+ " entryId=" + entryId + " fieldId=" + fieldId + " ftoption=" + ftOption + " commitFlag="
				+ commitFlag + " fieldBoost=" + fieldBoost[2] + " docBoost=" + docBoost);

		// For an update, remove the field from the indexed document before indexing it again
		if (opCode == 2){ 
			// Runs before indexing, so if removing the old field fails the method throws and the
			// new value is never indexed. It uses the overload without a commit flag.
			deleteFieldFromDocument(fieldId, schemaId, entryId);
		}
		// The log line carries the cause's message via getFTSSEPassedExceptionInfo; the user
		// message carries only the service message and the see-log suffix.
		try {
			m_service.indexEntryFields(schemaId, entryId, docBoost, fieldNames, fieldValues, fullTextOptions, fieldBoost, commitFlag);
		} catch (FTSServiceException ftsse) {
			String errLogDetail = "FTSPlugin::createUpdateOperation - Error " + (opCode == 2 ? "updating" : "creating") + " the document index.  "
					+ "Message from FTSService: " + ftsse.getLocalizedMessage() + FTSPlugin.getFTSSEPassedExceptionInfo(ftsse)
					+ " Plugin details: opCode=" + opCode + " schemaId=" + schemaId + " entryId=" + entryId + " fieldId=" + fieldId + " ftoption=" + ftOption + " commitFlag=" + commitFlag;
			LOGGER.error(errLogDetail);
			String errMessage = "FTSPlugin::createUpdateOperation - Document index failure while " + (opCode == 2 ? "updating" : "creating") + " the index entry.  " +
					ftsse.getLocalizedMessage() + strSeeLogMsg;
			throw new ARException(2, 875, errMessage);
		}
	}

	/**
	 * Handles op 3 with 1 to 5 values, all after the op code optional. A schemaId of 0 (absent or
	 * not INTEGER) deletes the whole index directory. With a schemaId, a non-empty fieldId removes
	 * that field from the schema's documents, or from one entry's document; otherwise a non-empty
	 * entryId deletes that entry's document; otherwise every document of the schema is deleted.
	 */
	private void deleteOperation(List<Value> pInValues) throws ARException
	{
		if ((pInValues.size() < 1) || (pInValues.size() > 5) ) 
		{
			LOGGER.error("FTSPlugin deleteOperation: " + "Not enough input values provided");
			throw new ARException(2, 862,
					"deleteOperation");
		}

		int schemaId = 0;
		Value val;
		if (pInValues.size() > 1){
			val = pInValues.get(1);

			if ((val.getDataType() == DataType.INTEGER) && (val.getValue() != null))
			{
				schemaId =((Integer) val.getValue()).intValue();
			}
		}


		String fieldId = null;
		if (pInValues.size() > 2){
			val = pInValues.get(2);

			if ((val.getDataType() == DataType.CHAR) && (val.getValue() != null))
			{
				fieldId = val.toString();
			}
		}

		String entryId = null;
		if (pInValues.size() > 3){
			val = pInValues.get(3);

			if ((val.getDataType() == DataType.CHAR) && (val.getValue() != null))
			{
				entryId = val.toString();
			}
		}

		// Defaults to 1 here, unlike 0 in createUpdateOperation, and only the field-removal branch
		// uses it.
		int commitFlag = 1;
		if (pInValues.size() > 4){
			val = pInValues.get(4);

			if ((val.getDataType() == DataType.INTEGER) && (val.getValue() != null))
			{
				commitFlag = ((Integer) val.getValue()).intValue();
			}
		}

		LOGGER.info("FTSPlugin deleteOperation:  schemaId=" + schemaId + " entryId=" + entryId
				+ " fieldId=" + fieldId + " commitFlag=" + commitFlag);
		try {
			// Because the default is 0, a request carrying only the op code removes the entire
			// index directory.
			if (schemaId == 0) {
				m_service.deleteIndexDir();
			} else {
				String schemaIdStr = (Integer.valueOf(schemaId)).toString();

				if ( (fieldId != null) && (fieldId.length() != 0) ) {
					deleteFieldFromDocument(fieldId, schemaIdStr, entryId, commitFlag);
				} else if ((entryId != null) && (entryId.length() != 0))
					m_service.deleteEntryDocument(schemaIdStr, entryId);
				else
					m_service.deleteDocuments(schemaIdStr, true);
			}
		} catch (FTSServiceException ftsse) {
			String errLogDetail = "FTSPlugin::deleteOperation - Error while modifying and/or deleting the index item(s) for the document. schemaId="+schemaId+" entryId="+entryId+" fieldId="+fieldId
					+ "  Message from FTSService: " + ftsse.getLocalizedMessage() + FTSPlugin.getFTSSEPassedExceptionInfo(ftsse);
			LOGGER.error(errLogDetail);
			String errMessage = "FTSPlugin::deleteOperation - Index data modification/deletion error.  " +
					ftsse.getLocalizedMessage() + strSeeLogMsg;
			throw new ARException(2, 875, errMessage);
		}
	}

	/**
	 * Handles op 4 and needs exactly 5 values: 1 non-zero INTEGER schemaId, 2 non-empty fieldId, 3
	 * non-empty query, 4 ftOption. It queries one field of one schema and returns entryId and
	 * score pairs, or null when nothing matches.
	 */
	private List<Value> getOperation(List<Value> pInValues) throws ARException
	{
		if (pInValues.size() != 5)
		{
			LOGGER.error("FTSPlugin getOperation: " + "Not enough input values provided");
			throw new ARException(2, 862,
					"getOperation");
		}

		int schemaId = 0;
		Value val = pInValues.get(1);

		if ((val.getDataType() == DataType.INTEGER) && (val.getValue() != null))
		{
			schemaId = ((Integer) val.getValue()).intValue();
		}

		if (schemaId == 0)
		{
			LOGGER.error("FTSPlugin getOperation: " + "schemaId not provided");
			throw new ARException(2, 872,
					"getOperation: " + "schemaId not provided");
		}

		String fieldId = null;
		val = pInValues.get(2);

		if ((val.getDataType() == DataType.CHAR) && (val.getValue() != null))
		{
			fieldId = val.toString();
		}

		if ( (fieldId == null) || (fieldId.length() == 0) )
		{
			LOGGER.error("FTSPlugin getOperation: " + "fieldId not provided");
			throw new ARException(2, 867,
					"getOperation: " + "fieldId not provided");
		}

		String query = null;
		val = pInValues.get(3);

		if ((val.getDataType() == DataType.CHAR) && (val.getValue() != null))
		{
			query = val.toString();
		}

		if ( (query == null) || (query.length() == 0) )
		{
			LOGGER.error("FTSPlugin getOperation: " + "Search query not provided");
			throw new ARException(2, 872,
					"getOperation: " + "Search query not provided");
		}

		int ftOption = 1;
		val = pInValues.get(4);

		if ((val.getDataType() == DataType.INTEGER) && (val.getValue() != null))
		{
			ftOption = ((Integer) val.getValue()).intValue();
		}

		BitSet[] fullTextOptions = new BitSet[1];
		fullTextOptions[0] = new BitSet(2);
		fullTextOptions[0].set(0, ftOption == 1);
		fullTextOptions[0].set(1, ftOption == 2);

		LOGGER.info("FTSPlugin getOperation:  schemaId=" + schemaId + " fieldId=" + fieldId
				+ " ftoption=" + ftOption);

		// One-element parallel arrays; the service takes field names and query values by matching
		// index.
		String[] queryFieldNames = {fieldId};
		String[] queryFieldValues = {query};
		
		List<FTSService.EntryData> returnValues = null;
		try {
			returnValues = m_service.getEntryIdsByQuery(Integer.valueOf(schemaId).toString(),
					queryFieldNames, queryFieldValues, fullTextOptions);
		} catch (FTSServiceException ftsse) {
			String errLogDetail = "FTSPlugin::getOperation - Error during index query.  SchemaId='"+schemaId+" fieldId="+fieldId+" ftoption="+ftOption+"'. "
					+ ftsse.getLocalizedMessage() + FTSPlugin.getFTSSEPassedExceptionInfo(ftsse);
			LOGGER.error(errLogDetail);
			String errMessage = "FTSPlugin::getOperation - Error while querying the index.  " +
					ftsse.getLocalizedMessage() + strSeeLogMsg;
			throw new ARException(2, 875, errMessage);
		}

		return buildGetFTSResponse(returnValues);

	}

	/**
	 * Called by op 5 and by terminate. With the service already null it does nothing. The field is
	 * cleared only after a successful close, so a failed close leaves the service in place.
	 */
	private void closeOperation() throws ARException
	{
		LOGGER.info("FTSPlugin closeOperation");
		if (m_service != null)
		{
			try 
			{
				m_service.close();
				m_service = null;
			} catch (FTSServiceException ftsse) {
				String errLogDetail = "FTSPlugin::closeOperation - Error closing the index.  "
						+ "Message from FTSService: " + ftsse.getLocalizedMessage() + FTSPlugin.getFTSSEPassedExceptionInfo(ftsse);
				LOGGER.error(errLogDetail);
				String errMessage = "FTSPlugin::closeOperation - Error while closing the index.  " +
						ftsse.getLocalizedMessage() + strSeeLogMsg;
				throw new ARException(2, 875, errMessage);
			}
		}
	}

	/**
	 * Op 6 does nothing when the service is null. Its error message omits the see-log suffix that
	 * other operations append.
	 */
	private void commitOperation() throws ARException
	{
		LOGGER.info("FTSPlugin commitOperation");
		if (m_service != null)
		{
			try 
			{
				m_service.commit();
			} catch (FTSServiceException ftsse) {
				String errLogDetail = "FTSPlugin::commitOperation - Error while committing data inserted into the index.  "
						+ "Message from FTSService: " + ftsse.getLocalizedMessage() + FTSPlugin.getFTSSEPassedExceptionInfo(ftsse);
				LOGGER.error(errLogDetail);
				String errMessage = "FTSPlugin::commitOperation - Error performing index commit.  " +
						ftsse.getLocalizedMessage();
				throw new ARException(2, 875, errMessage);
			}
		}
	}

	/**
	 * Op 7 asks the already-initialised service to reload its configuration; it does nothing when
	 * the service is null.
	 */
	private synchronized void updateConfigOperation() throws ARException
	{
		LOGGER.info("FTSPlugin updateConfigOperation");
		if (m_service != null){
			try {
				m_service.updateConfiguration();
			} catch (FTSServiceException ftsse) {

				String errLogDetail = "FTSPlugin::updateConfigOperation - Error updating the configuration for FTS.  "
						+ "Message from FTSService: " + ftsse.getLocalizedMessage() + FTSPlugin.getFTSSEPassedExceptionInfo(ftsse);
				LOGGER.error(errLogDetail);
				String errMessage = "FTSPlugin::updateConfigOperation - Error updating FTS config.  " +
						ftsse.getLocalizedMessage() + strSeeLogMsg;
				throw new ARException(2, 875, errMessage);
			}
		}
	}

	/**
	 * Flattens hits into alternating Values, e.g. two hits give [entryId1, score1, entryId2,
	 * score2]. A null or empty result returns null, not an empty list.
	 */
	private List<Value> buildGetFTSResponse(List<FTSService.EntryData> entryDataList)
	{
		if ((entryDataList == null) || (entryDataList.size() == 0)) {
			return null;
		}

		List<Value> valueList = new ArrayList<Value>(entryDataList.size() * 2);

		for (FTSService.EntryData entryData : entryDataList) {
			Value entryId = new Value(entryData.entryId);
			valueList.add(entryId);
			Value score = new Value(entryData.score);
			valueList.add(score);
		}

		return valueList;
	}

	/**
	 * Index 0 holds numMatches, the total match count. Each entry then becomes one string:
	 * schemaId;entryId;score;createDate;modifiedDate;\1title\1;\1excerpt\1;N; followed by
	 * \1name\1;\1value\1; for each of the N return fields. Entries that are not GlobalEntryData
	 * get empty dates, title and excerpt and a count of 0. A null result set returns null.
	 */
	private List<Value> buildMultiGetFTSResponse(FTSService.FTSResultSet ftsResultSet)
	{
		if (ftsResultSet == null) {
			return null;
		}
		List<FTSService.EntryData> entryDataList = ftsResultSet.resultList;

		// Wrapping free text in the \001 control character lets a reader tell semicolons inside
		// titles, excerpts or values apart from the field separators.
		String delimStr = new String( new Character((char)1).toString() );	//\001 char is used as the delimiter around text values
		
		List<Value> valueList = new ArrayList<Value>(entryDataList.size());
		StringBuffer outputStr = new StringBuffer();
		valueList.add(new Value(ftsResultSet.numMatches)); //add number of matches to the beginning of the 0 index valueList
		if (entryDataList != null && entryDataList.size() > 0) {
			for (FTSService.EntryData entryData : entryDataList) {
				boolean isGlobalEntryData = (entryData instanceof FTSService.GlobalEntryData);
				String createDate = isGlobalEntryData ? ((FTSService.GlobalEntryData)entryData).createDate : "";
				String modifiedDate = isGlobalEntryData ? ((FTSService.GlobalEntryData)entryData).modifiedDate : "";
				String title = isGlobalEntryData ? ((FTSService.GlobalEntryData)entryData).title : "";
				String excerpt = isGlobalEntryData ? ((FTSService.GlobalEntryData)entryData).excerpt : "";

				// One buffer is reused for every entry, so it must be emptied before each entry is
				// built.
				outputStr.delete(0, outputStr.length());
				outputStr.append(entryData.schemaId).append(";");
				outputStr.append(entryData.entryId).append(";");
				outputStr.append(entryData.score).append(";");
				outputStr.append(createDate).append(";");
				outputStr.append(modifiedDate).append(";");
				outputStr.append(delimStr + title + delimStr).append(";");
				outputStr.append(delimStr + excerpt + delimStr).append(";");

				StringBuffer returnFieldsBuf = new StringBuffer();
				if ( isGlobalEntryData && ((FTSService.GlobalEntryData)entryData).returnFilterFields != null ){
					returnFieldsBuf.append(((FTSService.GlobalEntryData)entryData).returnFilterFields.size()).append(";");

					for (FTSService.ReturnFilterFields rff : ((FTSService.GlobalEntryData)entryData).returnFilterFields ){
						returnFieldsBuf.append(delimStr).append(rff.filterField).append(delimStr).append(";");
						// A null return-field value is written as an empty delimited string,
						// keeping the name/value pair count equal to N.
						returnFieldsBuf.append(delimStr).append(rff.value != null ? rff.value : "").append(delimStr).append(";");
					}
				} else {
					returnFieldsBuf.append("0").append(";");
				}
				outputStr.append(returnFieldsBuf);

				Value value = new Value(outputStr.toString());
				valueList.add(value);
			}
		}

		return valueList;
	}

	/**
	 * A CHAR Value is returned as its string. For an ATTACHMENT, the location type chooses a file
	 * or an in-memory stream, m_docHandler extracts the text, and the attachment name and file
	 * name are appended. Other data types throw 663. A null Value or null content returns null,
	 * which createUpdateOperation reports as a missing field value.
	 */
	private String readFieldValue(Value val) throws ARException {
		String fieldValue = null;
		try {
			if ((val != null) && (val.getValue() != null))
			{
				InputStream is = null;
				DataType datatype = val.getDataType();
				if (datatype == DataType.CHAR)
				{
					fieldValue = val.toString();
				}
				else if (datatype == DataType.ATTACHMENT)
				{
					AttachmentValue attachVal = (AttachmentValue) val.getValue();
					if (attachVal.getLocationType() == 1) //a file
					{
						File file = new File(attachVal.getValueFileName());
						if (file == null)
						{
							LOGGER.error("FTSPlugin readFieldValue: " + "attachment fieldValue has bad location type");
							throw new ARException(2, 658,
									"attachment filename is null");
						}
						try {
							is = new FileInputStream(file);
						} catch (FileNotFoundException e) {
							throw new ARException(2, 658,
									"attachment file not found: " + file.getAbsolutePath());
						}
					}
					else if (attachVal.getLocationType() == 2) //a byte array contained in the API call
					{
						is = new ByteArrayInputStream(attachVal.getContent());
					}
					else
					{
						LOGGER.error("FTSPlugin readFieldValue: " + "attachment fieldValue has bad location type");
						throw new ARException(2, 658, "attachment fieldValue");
					}					

					// A null result leaves fieldValue null, so the metadata below is skipped and
					// the caller throws 867.
					fieldValue = m_docHandler.getText(is);

					if ( fieldValue != null){
						// Only the last path element is kept, e.g. name "report.pdf" and file
						// "/tmp/att/report.pdf" give " report.pdf report.pdf". This alone is
						// indexed when extraction yields only whitespace.
						String attachmentMeta = " " + cleanAttachMetadata(attachVal.getName()) + " " + cleanAttachMetadata(attachVal.getValueFileName());
						if (fieldValue.trim().length() == 0) {
							LOGGER.warn("FTSPlugin readFieldValue: No indexable data was extracted from the document."
									+ "  This may be normal if the document is binary in nature, or it may indicate that the document is either an unsupported type or corrupt.");
							fieldValue = attachmentMeta;

						} else {	//append the attachment name and file name to the extracted text
							fieldValue = fieldValue + attachmentMeta;
						}
					}

				} else {
					LOGGER.error("FTSPlugin readFieldValue: " + "Unsupported field value data type. Received datatype = " + datatype);
					throw new ARException(2, 663, "Unsupported field value data type. Received datatype = " + datatype);
				}
				// Reached only after a successful read; an error while closing is ignored because
				// the text has already been extracted.
				try {
					if (is != null) {
						is.close();
					}
				} catch (IOException ioe) 
				{
					// ignored
				} finally {
					is = null;
				}
				

			}
		} catch (DocumentHandlerException e) {
			LOGGER.error(e.getStackTrace());
			throw new ARException(2, 658, "attachment fieldValue" + e.getMessage());
		}
		return fieldValue;
	}

	/**
	 * A null input gives "". File.getName uses the platform separator, so on Unix-like hosts a
	 * backslash-separated path comes back whole.
	 */
	public String cleanAttachMetadata(String metaIn) {
		String cleanedMeta = "";
		if (metaIn != null) {
			//keep only the last name element of the path
			File path = new File(metaIn);
			cleanedMeta = path.getName();
		}

		return cleanedMeta;
	}

	/**
	 * Opens an attachment the same way readFieldValue does, but returns the stream unread, so the
	 * caller owns it and must close it. A null Value or null content returns null; non-ATTACHMENT
	 * types throw 663.
	 */
	private InputStream readAttachFieldContent(Value val) throws ARException {
		InputStream is = null;
		if ((val != null) && (val.getValue() != null))
		{
			DataType datatype = val.getDataType();
			if (datatype == DataType.ATTACHMENT)
			{
				AttachmentValue attachVal = (AttachmentValue) val.getValue();
				if (attachVal.getLocationType() == 1) //a file
				{
					File file = new File(attachVal.getValueFileName());
					if (file == null)
					{
						LOGGER.error("FTSPlugin readAttachFieldContent: " + "attachment fieldValue has bad location type");
						throw new ARException(2, 658,
								"attachment filename is null");
					}
					try {
						is = new FileInputStream(file);
					} catch (FileNotFoundException e) {
						throw new ARException(2, 658,
								"attachment file not found: " + file.getAbsolutePath());
					}
				}
				else if (attachVal.getLocationType() == 2) //a byte array contained in the API call
				{
					is = new ByteArrayInputStream(attachVal.getContent());
				}
				else
				{
					LOGGER.error("FTSPlugin readAttachFieldContent: " + "attachment fieldValue has bad location type");
					throw new ARException(2, 658, "attachment fieldValue");
				}
			} else {
				LOGGER.error("FTSPlugin readAttachFieldContent: " + "Unsupported field value data type. Received datatype = " + datatype);
				throw new ARException(2, 663, "Unsupported field value data type. Received datatype = " + datatype);
			}
		}
		return is;
	}



	/**
	 * Builds a two-clause query that always matches schemaId and, only when entryId is non-empty,
	 * also matches entryId. With no entry the second slot stays null, so the field is removed from
	 * every document of the schema. The commit flag is passed through.
	 */
	private void deleteFieldFromDocument(String fieldId, String schemaId, String entryId, int commitFlag) throws ARException {

		String[] queryFieldNames = 
		{
				"schemaId", null
		};
		String[] queryFieldValues = 
		{
				schemaId, 
				null
		};

		if ( (entryId != null) && (entryId.length() != 0) )
		{
			queryFieldNames[1] = "entryId";
			queryFieldValues[1] = entryId;
		}

		try {
			m_service.removeFieldFromDocumentsByQuery(schemaId, fieldId, queryFieldNames, queryFieldValues, commitFlag);
		} catch (FTSServiceException ftsse) {
			String errLogDetail = "FTSPlugin::deleteFieldFromDocument - Error while deleting a field from the documents index entry.  Message from FTSService: " + ftsse.getLocalizedMessage() + FTSPlugin.getFTSSEPassedExceptionInfo(ftsse);
			LOGGER.error(errLogDetail);
			String errMessage = "FTSPlugin::deleteFieldFromDocument - Error modifying index entry.  " +
					ftsse.getLocalizedMessage() + strSeeLogMsg;
			throw new ARException(2, 875, errMessage);
		}
	}

	/**
	 * Same query building as the overload above, but the call leaves committing to the service's
	 * flagless method; the update path in createUpdateOperation uses this one.
	 */
	private void deleteFieldFromDocument(String fieldId, String schemaId, String entryId) throws ARException {

		String[] queryFieldNames = 
		{
				"schemaId", null
		};
		String[] queryFieldValues = 
		{
				schemaId, 
				null
		};

		if ( (entryId != null) && (entryId.length() != 0) )
		{
			queryFieldNames[1] = "entryId";
			queryFieldValues[1] = entryId;
		}

		try {
			m_service.removeFieldFromDocumentsByQuery(schemaId, fieldId, queryFieldNames, queryFieldValues);
		} catch (FTSServiceException ftsse) {
			String errLogDetail = "FTSPlugin::deleteFieldFromDocument - Error while deleting a field from the documents index entry.  Message from FTSService: " + ftsse.getLocalizedMessage() + FTSPlugin.getFTSSEPassedExceptionInfo(ftsse);
			LOGGER.error(errLogDetail);
			String errMessage = "FTSPlugin::deleteFieldFromDocument - Error deleting index data.  " +
					ftsse.getLocalizedMessage() + strSeeLogMsg;
			throw new ARException(2, 875, errMessage);
		}
	}

	/**
	 * Builds the FTSConfiguration and initialises the shared service, so m_service must already be
	 * assigned. A missing collection or config directory is only logged, not treated as fatal. A
	 * service failure is rethrown with the full log detail as the user message.
	 */
	private static void initializeSearchService(String collectionDir, String configDir, int caseSensitivity,
			int optimizeThreshold, String langCode, int searchThreshold, int deletePolicyTime, String getIndexSearcherRetry, boolean isIndexer) throws ARException
	{
		FTSConfiguration ftConfig = new FTSConfiguration();
		ftConfig.setFullTextCollectionDir(collectionDir);
		if(!getDirectoryExists(collectionDir)){
			LOGGER.error("FTS: The specified FTS Collection directory could not be found during Initialization.  It may be inaccessible or non-existent. path='"
					+ collectionDir + "'");
		}
		ftConfig.setFullTextConfigurationDir(configDir);
		if(!getDirectoryExists(configDir)){
			LOGGER.error("FTS: The specified FTS Configuration directory could not be found during Initialization.  It may be inaccessible or non-existent. path='"
					+ configDir + "'");
		}
		// 0 means case-insensitive; every other value, including the default 1 from initOperation,
		// makes the index case-sensitive.
		ftConfig.setFullTextCaseInSensitive(caseSensitivity == 0 ? true : false);	// 0 == case-insensitive;
		ftConfig.setFullTextOptimizeThreshold(optimizeThreshold);
		ftConfig.setFullTextLocale(langCode);
		ftConfig.setSearchThreshold(searchThreshold);
		ftConfig.setDeletePolicyTime(deletePolicyTime);
		ftConfig.setGetIndexSearcherRetry(getIndexSearcherRetry);

		try {
			m_service.init(ftConfig, isIndexer);
		} catch (FTSServiceException ftsse) {

			String errLogDetail = "FTSPlugin::initializeSearchService - Error initializing the FTSService:" + ftsse.getLocalizedMessage() + FTSPlugin.getFTSSEPassedExceptionInfo(ftsse);
			LOGGER.error(errLogDetail);
			String errMessage = errLogDetail;
			throw new ARException(2, 875, errMessage);
		}

	}

	/**
	 * A null or empty name returns false. File.exists is also true for a plain file, so this
	 * checks existence, not directory type.
	 */
	private static boolean getDirectoryExists(String directoryName) {
		File theDir = null;
		boolean dirExists = false;

		if (directoryName != null && directoryName.length() > 0){

			theDir = new File(directoryName);
			dirExists = theDir.exists();
		}
		return dirExists;
	}

	/**
	 * Extract schemaIds and the rest of each entry.
	 * Example value string:
	 * "1001#0#1400531403##1002#0#1400531403##1003#0#1400531403##1004#0#1400531403##"
	 *  "<schemaId>#<entryId>#<lastModifiedTime as UNIX time_t>##"
	 *  
	 *  The above sample string would be parsed to:
	 *  	<1001, 0#1400531403;>
	 *  	<1002, 0#1400531403;>
	 *  	<1003, 0#1400531403;>
	 *  	<1004, 0#1400531403;>
	 * 
	 * @param returnEntriesString A string containing a entryID with lastModifiedDate for The schemas to be searched in this operation
	 * @return A Map from SchemaId to the remaining entry text, or null for a null or empty input
	 */
	private Map<String,String> buildReturnEntries(String returnEntriesString)
	{
		//build the map
		if ( returnEntriesString !=null && !returnEntriesString.isEmpty()){
			// Worked trace for "1001#0#1400531403##": splitting on "##" gives "1001#0#1400531403";
			// the first '#' is at index 4, so the key is "1001" and substring(4 + 2 - 1 = 5) gives
			// "0#1400531403", stored as "0#1400531403;". split drops trailing empty pieces, so the
			// final "##" adds nothing.
			Map<String,String> result = new HashMap<String,String>();
			
			String checkStr = "##";

			String[] entries = returnEntriesString.split(String.valueOf(checkStr));
			for (String entry : entries){

				String schemaId = null;
				
				int delimiterIndex = entry.indexOf("#");
				
				// An index of 0 (a piece that starts with '#') or -1 (no '#') leaves schemaId
				// null, and the piece is dropped below.
				if (delimiterIndex > 0){
					schemaId = entry.substring(0,delimiterIndex);
				}
				// checkStr.length() - 1 is 1, which skips exactly the single '#' after the
				// schemaId.
				entry = entry.substring(delimiterIndex + String.valueOf(checkStr).length() - 1);
				
				entry = entry + ";";
				
				// A repeated schemaId overwrites the earlier entry, so only its last occurrence
				// reaches the service.
				if (schemaId != null){
					result.put(schemaId, entry);
				}
			}
			return result;
		}
		return null;
	}

	/**
	 * Handles op 8 and needs at least 13 values: 1-3 schema, field and ftOption lists (see
	 * populateQuerySchemas), 4 must, 5 should and 6 not queries, at least one of which must be
	 * non-empty, 7 filter query, 8 excerpt option, 9 sort order, 10 ';'-separated return field
	 * names, 11 result maximum (default 0), 12 return-entries string. Blank strings become null.
	 */
	private List<Value> multiGetOperation(List<Value> pInValues) throws ARException {

		if (pInValues.size() < 13) {
			LOGGER.error("FTSPlugin multiGetOperation: " + "Not enough input values provided");
			throw new ARException(2, 862, "multiGetOperation");
		}

		List<FTSService.QuerySchemas> querySchemas = new ArrayList<FTSService.QuerySchemas>();
		populateQuerySchemas(pInValues, querySchemas);

		String mustQuery = null;
		Value val = pInValues.get(4);

		if ((val.getDataType() == DataType.CHAR) && (val.getValue() != null) && (val.toString().length() != 0)) {
			mustQuery = val.toString();
		}


		String shouldQuery = null;
		val = pInValues.get(5);

		if ((val.getDataType() == DataType.CHAR) && (val.getValue() != null) && (val.toString().length() != 0))	{
			shouldQuery = val.toString();
		}

		String notQuery = null;
		val = pInValues.get(6);

		if ((val.getDataType() == DataType.CHAR) && (val.getValue() != null) && (val.toString().length() != 0))	{
			notQuery = val.toString();
		}



		if ( (mustQuery == null) && (shouldQuery == null) && (notQuery == null) ) {
			LOGGER.error("FTSPlugin multiGetOperation: " + "Search query not provided");
			throw new ARException(2, 872, "multiGetOperation: " + "Search query not provided");
		}

		String filterQuery = null;
		val = pInValues.get(7);

		if (val.getDataType() == DataType.CHAR) {
			if (val.getValue() != null && val.toString().length() != 0)	{
				filterQuery = val.toString();
			}
		}

		int excerptOption = 0;
		val = pInValues.get(8);

		if ((val.getDataType() == DataType.INTEGER) && (val.getValue() != null)) {
			excerptOption = ((Integer) val.getValue()).intValue();
		}

		String sortOrder = null;
		val = pInValues.get(9);

		// A sort order of only whitespace is treated as none; a non-CHAR Value also leaves it
		// null.
		if (val.getDataType() == DataType.CHAR) {
			sortOrder = val.toString();
			if ( sortOrder != null &&  sortOrder.trim().length() == 0){
				sortOrder = null;
			}
		}


		List<FTSService.ReturnFilterFields> returnFilterFields = null;
		String filterNames = null;
		String filterFieldslogMsg = "  No returnFields information/names provided.";
		val = pInValues.get(10);

		if (val.getDataType() == DataType.CHAR){
			if (val.getValue() != null && val.toString().length() != 0)	{
				filterNames = val.toString();
			}
		}

		// Always a non-null list, so the service receives an empty list when no return fields were
		// named.
		returnFilterFields = new ArrayList<FTSService.ReturnFilterFields>();
		populateFilterFields( filterNames,returnFilterFields);

		if (returnFilterFields.size() > 0){
			filterFieldslogMsg = "  Requested Filter Fields: ";
			for (FTSService.ReturnFilterFields rff : returnFilterFields){
				filterFieldslogMsg = filterFieldslogMsg + " '" + rff.filterField + "' ";
			}
		}


		int resultMax = 0;
		val = pInValues.get(11);

		if ((val.getDataType() == DataType.INTEGER) && (val.getValue() != null)){
			resultMax = ((Integer) val.getValue()).intValue();
		}



		String returnEntriesString = null;
		val = pInValues.get(12);

		if (val.getDataType() == DataType.CHAR) {
			if (val.getValue() != null && val.toString().length() != 0)	{
				returnEntriesString = val.toString();
			}
		}

		//build the map
		Map<String,String> returnEntries = buildReturnEntries(returnEntriesString);

		LOGGER.info("FTSPlugin multiGetOperation: " + "mustQuery=" + mustQuery + " shouldQuery=" + shouldQuery
				+ " notQuery=" + notQuery + " filterQuery=" + filterQuery + " excerptOption=" + excerptOption + " sortOrder='" + sortOrder
				+ "resultMax='" + resultMax + "returnEntries='" + returnEntries + "'  msg=" + filterFieldslogMsg);

		FTSService.FTSResultSet ftsResultSet;
		try {
			// The service takes the should query before the must query, the reverse of the input
			// order; keep this argument order when editing.
			ftsResultSet = m_service.getEntryIdsByGlobalQuery(shouldQuery, mustQuery, notQuery, querySchemas, filterQuery, returnFilterFields, sortOrder, excerptOption, returnEntries, resultMax);
		} catch (FTSServiceException ftsse) {
			String errLogDetail = "FTSPlugin::multiGetOperation - Error during multi-get operation for FTS.  mustQuery='" + mustQuery
					+ "' shouldQuery='" +	shouldQuery + "' notQuery='" +	notQuery + "' filterQuery='" + filterQuery + "' excerptOption='" + excerptOption
					+ "' sortOrder='" + sortOrder + "' resultMax='" + resultMax + "' returnEntries='" + returnEntries + "' filterFields=" + filterFieldslogMsg + "'  "
					+ "Message from FTSService: " + ftsse.getLocalizedMessage() + FTSPlugin.getFTSSEPassedExceptionInfo(ftsse);
			LOGGER.error(errLogDetail);
			String errMessage = "FTSPlugin::multiGetOperation - " +
					ftsse.getLocalizedMessage() + strSeeLogMsg;
			throw new ARException(2, 875, errMessage);
		}
		return buildMultiGetFTSResponse(ftsResultSet);
	}

	/**
	 * Splits the names on ';', e.g. "Status;Priority" gives two entries and "Status;" gives one,
	 * since trailing empty pieces are dropped. It clears the list only when names are present;
	 * otherwise the list is left as is and the call is logged.
	 */
	void populateFilterFields(String filterNames, List<FTSService.ReturnFilterFields> returnFilterFields) {

		if(returnFilterFields != null &&  filterNames != null && filterNames.length() > 0){

			returnFilterFields.clear(); //start from an empty list
			String[] filterNameArray = filterNames.split(";");

			for(String filterName : filterNameArray){
				returnFilterFields.add(new FTSService.ReturnFilterFields(filterName));
			}
		} else {
			LOGGER.info("FTSPlugin multiGetOperation->populateFilterFields: The returnFields value is invalid.");
		}
	}


	/**
	 * Indices 1-3 must be non-null CHARs. Schemas are separated by ';', per-schema groups by '#',
	 * and the group counts must equal the schema count. For example, schemas "1001;1002", fields
	 * "1;8#7" and options "1;2#1" give 1001 with fields [1,8] and options [1,2], and 1002 with [7]
	 * and [1]. Field and option counts within a group are not compared.
	 */
	void populateQuerySchemas(List<Value> inputArgs, List<FTSService.QuerySchemas> querySchemas) throws ARException
	{

		// Check parameter 1 for valid schema list
		String schemaListStr = null;
		Value val = inputArgs.get(1);

		if ((val.getDataType() == DataType.CHAR) && (val.getValue() != null))
		{
			schemaListStr = (String) val.getValue();
		}

		if (schemaListStr == null)
		{
			LOGGER.error("FTSPlugin multiGetOperation: " + "Schema List not provided");
			throw new ARException(2, 872, "multiGetOperation: Schema List is not provided");
		}

		// Check parameter 2 for List of Field Ids of schemas
		String fieldIdListStr = null;
		val = inputArgs.get(2);

		if ((val.getDataType() ==  DataType.CHAR) && (val.getValue() != null))
		{
			fieldIdListStr = (String) val.getValue();
		}

		if (fieldIdListStr == null)
		{
			LOGGER.error("FTSPlugin multiGetOperation: " + "Field Lists for schemas not provided");
			throw new ARException(2, 867,
					"multiGetOperation: Field Lists for schemas not provided");
		}


		// Check parameter 3 for FT option of fields in schemas
		String ftOptionListStr = null;
		val = inputArgs.get(3);

		if ((val.getDataType() ==  DataType.CHAR) && (val.getValue() != null))
		{
			ftOptionListStr = (String) val.getValue();
		}

		if (ftOptionListStr == null)
		{
			LOGGER.error("FTSPlugin multiGetOperation: " + "FT option list for fields not provided");
			throw new ARException(2, 867,
					"multiGetOperation: FT option list for fields not provided");
		}

		// Separate out schemas
		String[] schemaIDs = schemaListStr.split(";");
		String[] listOfFieldIDs = fieldIdListStr.split("#");
		String[] listOfFTOptions = ftOptionListStr.split("#");

		if (listOfFieldIDs.length != schemaIDs.length) {
			LOGGER.error("FTSPlugin multiGetOperation: " + "Field Lists for schemas not provided in correct format");
			throw new ARException(2, 867,
					"multiGetOperation: Field Lists for schemas not provided in correct format");
		}

		if (listOfFTOptions.length != schemaIDs.length) {
			LOGGER.error("FTSPlugin multiGetOperation: " + "FT Option Lists for schemas not provided in correct format");
			throw new ARException(2, 867,
					"multiGetOperation: FT Option Lists for schemas not provided in correct format");
		}

		populateQuerySchemasList(querySchemas, schemaIDs, listOfFieldIDs, listOfFTOptions);
	}

	private void populateQuerySchemasList(List<FTSService.QuerySchemas> querySchemas, String[] schemaIDs,
			String[] listOfFieldIDs, String[] listOfFTOptions) 
	{
		// Iterate through schemas
		for (int i = 0; i < schemaIDs.length; i++) {

			// Each QuerySchemas starts with empty lists that the loops below fill in input order,
			// so field names and options line up by position.
			FTSService.QuerySchemas querySchema = new FTSService.QuerySchemas(schemaIDs[i], new ArrayList<String>(), new ArrayList<BitSet>());

			// Process field ids
			String fieldList = listOfFieldIDs[i];
			String[] fieldIDs = fieldList.split(";");
			for (int j = 0; j < fieldIDs.length; j++) {
				querySchema.queryFieldNames.add(fieldIDs[j]); 
			}

			// Process fulltext options
			String ftOptionList = listOfFTOptions[i];
			String[] ftOptions = ftOptionList.split(";");
			for (int k = 0; k < ftOptions.length; k++) {
				// Each option must be an integer string; anything else raises
				// NumberFormatException out of the multi-get call.
				int ftOptionVal = (new Integer(ftOptions[k])).intValue();

				BitSet[] fullTextOptions = new BitSet[1];
				fullTextOptions[0] = new BitSet(2);
				fullTextOptions[0].set(0, ftOptionVal == 1);
				fullTextOptions[0].set(1, ftOptionVal == 2);

				querySchema.fullTextOptions.add(fullTextOptions[0]);
			}

			querySchemas.add(querySchema);
		}
	}

	/*
	 * setDocBoost - Used to set a document boost value for an FT enabled form.
	 */
	public void setDocBoost(List<Value> pInValues) throws ARException
	{
		// Handles op 9 and needs exactly 4 values: 1 INTEGER schemaId (required), 2 CHAR entryId,
		// 3 REAL boost. A missing entryId is logged as a bulk operation and passed to the service
		// as null or empty. It checks the service itself, so it also fails cleanly when called
		// directly.
		String strMsg = null;
		float docBoost = 1.0F;

		if (m_service == null)
		{
			String errorMsgDetail = "FTSPlugin setDocBoost: " + "SearchService is invalid";
			LOGGER.error(errorMsgDetail);
			throw new ARException(2, 657, errorMsgDetail);
		}

		if (pInValues.size() != 4)
		{
			LOGGER.error("FTSPlugin setDocBoost: " + "Not enough input values provided.  The operation could not be completed");
			throw new ARException(2, 862,
					"setDocBoost");
		}

		String schemaId = null;
		Value val = pInValues.get(1);

		if ((val.getDataType() == DataType.INTEGER) && (val.getValue() != null))
		{
			schemaId = ((Integer) val.getValue()).toString();
		}

		if ( (schemaId == null) || (schemaId.length() == 0) )
		{
			strMsg = "setDocBoost: " + "SchemaID was not provided and is required for this operation.";
			LOGGER.error("FTSPlugin setDocBoost: " + "SchemaID was not provided");
			throw new ARException(2, 872, strMsg);
		}

		String entryId = null;
		val = pInValues.get(2);

		if ((val.getDataType() == DataType.CHAR) && (val.getValue() != null))
		{
			entryId = (String) val.getValue();
		}

		if ( (entryId == null) || (entryId.length() == 0) )
		{
			LOGGER.info("FTSPlugin setDocBoost: " + "EntryID was not provided, it is a bulk operation");
		}

		// A non-REAL or null boost keeps 1.0 with a warning instead of failing.
		val = pInValues.get(3);

		if ((val.getDataType() == DataType.REAL) && (val.getValue() != null))
		{
			docBoost = (float) val.getDoubleValue();
		} else if (val.getDataType() != DataType.REAL) {
			LOGGER.warn("FTSPlugin setDocBoost: " + "The value for docBoost provided was not of type REAL (class DataType)");
		} else {
			LOGGER.warn("FTSPlugin setDocBoost: " + "The document boost value (docBoost) is null.  The default of 1 will be used. SchemaID=" + schemaId + "  EntryID=" + entryId);
		}
		LOGGER.info("FTSPlugin setDocBoost: " + "schemaId=" + schemaId + " entryId="+ entryId + " docBoost=" + docBoost);

		// Clamped silently to [-2000, 2000] after the value is logged, so the log shows the boost
		// as supplied, e.g. 5000 is logged and 2000 is sent.
		if ( docBoost < -2000.0F ){
			docBoost = -2000.0F;

		} else if ( docBoost > 2000.0F){
			docBoost = 2000.0F;

		}

		try {
			m_service.setDocBoost(schemaId, entryId, docBoost);
		} catch (FTSServiceException ftsse) {
			String errLogDetail = "FTSPlugin::setDocBoost - Error setting the boost value for the document. "
					+ "SchemaId='" + schemaId + "'  EntryId='" + entryId + "'  Document boost value='" + docBoost +  ".  "
					+ "Message from FTSService: " 	+ ftsse.getLocalizedMessage() + FTSPlugin.getFTSSEPassedExceptionInfo(ftsse);
			LOGGER.error(errLogDetail);
			String errMessage = "FTSPlugin::setDocBoost - Error setting document index boost value.  " +
					ftsse.getLocalizedMessage() + strSeeLogMsg;
			throw new ARException(2, 875, errMessage);
		}
	}

	//Extract the cause message from the FTSServiceException, if present, to add it to
	//the output message.
	private static String getFTSSEPassedExceptionInfo(FTSServiceException ftsse){
		// Only the direct cause is read, not deeper causes, e.g. a cause with message "disk full"
		// yields " Root Exception: disk full"; no cause yields "".
		String rootCause = "";

		if (ftsse.getCause() != null){
			rootCause = " Root Exception: " + ftsse.getCause().getLocalizedMessage();
		}
		return rootCause;
	}

}
