/*
 * Finds, reports and replaces one job's personal-data strings in the character and diary fields of
 * AR System forms, and can also rewrite config files, Windows services and registry keys, run
 * direct SQL updates or start external tools. main builds the command and calls execute, which
 * loads the server connection from SystemConfig and hands over to performOperation.
 * performOperation loads the job's old-to-new pairs from the Personal Data form, marks the job's
 * Operation record In Progress and dispatches on the -o code. The find path writes one Search
 * Result record per matching field; the replace path reads pending or failed Search Result records
 * back, rewrites the target records and sets each result's status. Shared state lives in instance
 * fields (tokens, tokensMap, the failure flag and count, the CSV writer) and in the
 * GDPRDBScanHelper singleton, which must receive the token map or token list before its find and
 * replace calls.
 */
package com.zaldetra.arsys.artools.gdpr;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.api.DataType;
import com.zaldetra.arsys.api.DiaryItem;
import com.zaldetra.arsys.api.DiaryListValue;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.OutputInteger;
import com.zaldetra.arsys.api.QualifierInfo;
import com.zaldetra.arsys.api.RelationalOperationInfo;
import com.zaldetra.arsys.api.SQLResult;
import com.zaldetra.arsys.api.ServerInfoMap;
import com.zaldetra.arsys.api.SortInfo;
import com.zaldetra.arsys.api.Timestamp;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.artools.ARAbstractCommand;
import com.zaldetra.arsys.artools.ARCommandContext;
import com.zaldetra.arsys.artools.ARCommandFactory;
import com.zaldetra.arsys.artools.ARCommandType;
import com.zaldetra.arsys.artools.AREntryHelper;
import com.zaldetra.arsys.artools.ARSystemInfo;
import com.zaldetra.arsys.artools.ARToolsException;
import com.zaldetra.arsys.artools.IARCommand;
import com.zaldetra.arsys.artools.InputReader;
import com.zaldetra.arsys.artools.OutputWriter;
import com.zaldetra.arsys.artools.ParameterMap;
import com.zaldetra.arsys.logger.ARLogger;
import com.zaldetra.arsys.util.UpgradeTracker;
import com.zaldetra.gdpr.services.impl.ReportingServiceImpl;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import org.apache.logging.log4j.core.Appender;
import org.apache.logging.log4j.core.appender.FileAppender;

/**
 * Command that searches, extracts and anonymises personal data
 * stored in the fields of AR System forms.
 */
public class  GDPRDBScanner extends ARAbstractCommand {
	
	/**
	 * Operation codes read from the -o parameter. performOperation compares against them to pick a
	 * branch, and getOperationName maps codes 0, 1 and 2 to the names written into log lines. Code
	 * 22 selects the direct-SQL replace and is out of sequence with the rest.
	 */
	private static final int FIND_SERVER_NAME_IN_DB              				 	= 0;
	private static final int EXTRACT_REPORT_IN_CSV           				    	= 1;
	private static final int REPLACE_SERVER_NAME_USING_API       					= 2;
	private static final int REPLACE_SERVER_NAME_IN_FLAT_FILES   					= 3;
	private static final int REPLACE_SERVER_NAME_IN_REGISTRY_AND_SERVICES			= 4;
	private static final int RUN_AIEFIXER_TO_RENAME_AIE                             = 5; 
	private static final int DELETE_SERVER_NAME_USING_API         					= 6;
	private static final int REPLACE_SERVE_NAME_USING_DIRECT_SQL                    = 22;
	private static final int GENERATE_MONGO_INPUT                                   = 7;
	/**
	 * Field IDs on the PDP forms that this command reads and writes: the Search Result form (job
	 * ID, form name, record ID, field ID, field name, field value, labels, status, ignore flag,
	 * descriptions), the Operation form (operation code and status) and the Personal Data form
	 * (find and replace strings). AR_FIELD_ID_REPLACE_STATUS and AR_FIELD_OPERATION_STATUS both
	 * hold 7 and are used on different forms.
	 */
	public static final int AR_FIELD_ID_JOB_ID					                = 304375911;
	public static final int AR_FIELD_ID_FORM_NAME						        = 300083700;
	public static final int AR_FIELD_ID_FIELD_ID 						        = 301515800;
	public static final int AR_FIELD_ID_FIELD_NAME 					            = 301133400;
	public static final int AR_FIELD_ID_SHORT_DESCRIPTION 				 	    = 8;
	public static final int AR_FIELD_ID_RECORD_ID						        = 300275400;
	public static final int AR_FIELD_ID_FIELD_VALUE			                    = 304414121;
	public static final int AR_FIELD_ID_PII_LABEL				                = 304414091;
	public static final int AR_FIELD_ID_PIIREPLACE_LABEL						= 304414101;
	public static final int AR_FIELD_ID_OPERATIONS_LABEL						= 304414071;
	/**
	 * Field 1 holds the Search Result request ID when that form is read, and holds the target
	 * entry ID when updateEntries merges a target record.
	 */
	public static final int AR_FIELD_ID_REQUEST_ID						        = 1;
	public static final int AR_FIELD_ID_REPLACE_STATUS						    = 7;
	public static final int AR_FIELD_ID_MASTER_FORM_NAME						= 304414131;
	public static final int AR_FIELD_ID_PRODUCT_NAME						    = 300104700;
	public static final int AR_FIELD_ID_IGNORE						            = 304414161;
	public static final int AR_FIELD_OPERATION_STATUS						    = 7;
	public static final int AR_FIELD_SEARCH_DESCRIPTION						    = 304414151;
	public static final int AR_FIELD_ID_MODIFIED_BY							    = 5;
	public static final int AR_FIELD_ID_MODIFIED_DATE							= 6;
	/**
	 * Names of the three PDP forms the command reads from and writes to. performOperation also
	 * puts each of them, with the other PDP forms, into schemaToBeExcluded, so the scan and
	 * replace paths never process them as data.
	 */
	public static final String  AR_SEARCH_FORM_NAME                             = "AR System:PDP SearchResult";
	public static final String  AR_OPERATIONS_FORM_NAME                         = "AR System:PDP Operation";
	public static final String  AR_PII_FORM_NAME                                = "AR System:PDP Personal Data";
	
	/**
	 * Set by updateEntries and handleMissingRecordsInSearchForm when a Search Result record could
	 * not be applied. At the end of a replace run, getEntriesFromPIISearchResultForm throws with
	 * the count when the flag is set.
	 */
	public boolean replaceRecordsFailed = false;
	public int replceRecordsFailedCount = 0;
	/**
	 * Job ID taken from the -tokens parameter and assigned in performOperation. It is read by the
	 * JSON writer, the CSV header, the new Search Result entries and the Operation status update
	 * in execute's finally block.
	 */
	public String jobIDtoken=null;
	private static ARLogger logger = ARLogger.getLogger("artools");
	

	/**
	 * Starts out holding the raw -tokens value. Once the job's Personal Data records are loaded,
	 * it holds their old (search) strings. The LIKE qualifications, the scan token list and
	 * changeARServerRegistryEntry all read it.
	 */
	private List<String> tokens 							= new ArrayList<String>();
	/**
	 * Value 1 scans every form except those on the exclusion list; value 2 scans only forms on the
	 * inclusion list. performOperation chooses between them by whether the server-side inclusion
	 * list is empty. Several branches also test for 0, which processes all forms.
	 */
	public int includeExcludeFlag;

	private StringTokenizer strTokenizer = null;
	/**
	 * Maps each lower-cased old value to its new value. parseTokens or parseTokensFromMap fill it,
	 * and it is then handed to GDPRDBScanHelper. Because it is a TreeMap, iteration follows sorted
	 * key order. That order decides which pair is used for the license folder rename and the order
	 * in which the SQL updates run.
	 */
	private Map<String, String>  tokensMap = new TreeMap<String, String>();
	/**
	 * Holds the keys already written by writeEntryDetails, so each combination of form, entry,
	 * field and contents produces at most one output line.
	 */
	private Map<String, String>  scanningResultMap = new HashMap<String, String>();

	/**
	 * Per-run lookups: schema ID to form name for the regular forms, field ID to field name for
	 * the form being scanned, and the job's old-to-new strings. For login-ID changes on the USER
	 * form, another map goes from Search Result request ID to the old-to-new login pair.
	 */
	Map<String, Map<Integer, ARFormField>> mapOfFormFieldsForReplaceOperation = null;
	Map<Integer, String> mapOfSchemaIdAndName                     = null;
	Map<Integer, String> mapOfFieldIdAndName                      = null;
	Map<String, String> mapofFindReplacePIIStrings                = null;
	Map<String, Map<String, String>>  mapofFindReplacePIIStringsRequestID               = null;
	Map<String, String> mapofFindReplacePIILoginID                = null;
	private List<String> tokenList = null;
	/**
	 * Tracker record for the run. updateUpgradeTracker writes it back only when
	 * upgradeTrackerEntryId is non-empty, and it starts out empty.
	 */
	UpgradeTracker upgradeTracker;
	String upgradeTrackerEntryId = "";

	/**
	 * Buffer of Search Result entries created during one scan chunk. scanEntriesInChunk flushes it
	 * through updateEntriesInSearchResultForm and clears it after every chunk.
	 */
	private List<Entry> searchResultFormRecordsList               = new LinkedList<Entry>();
	/**
	 * The first set holds forms skipped by every scan and replace path: the PDP forms and a
	 * searches preference form. The second set holds forms where the API replace path may delete
	 * entries when -del is 1. performOperation fills both at its start.
	 */
	private Map<String, String> schemaToBeExcluded                = new HashMap<String, String>();
	private Map<String, String> schemaSpecial                	  = new HashMap<String, String>();
	/**
	 * Target-record updates built for the current chunk of a replace run. The list is cleared at
	 * the start of each chunk and returned at the end.
	 */
	List<Entry> replaceEntryList = new LinkedList<Entry>();

	private BufferedWriter outputFileWriter = null;    // writer used to write scanning result into file
	private String           outputFile     = null;
	/**
	 * Loaded in execute from the server home directory; it supplies the server connection.
	 */
	private static SystemConfig SYSTEM_CONFIG ;
	/**
	 * Server time of the first failed Search Result update in this JVM, shared by all instances; a
	 * getValue() of 0 means no failure yet. Once it is set, the replace loop fetches only records
	 * modified before it, so records just marked failed drop out of later chunks.
	 */
	private static Timestamp firstExceptionTimestamp = new Timestamp();
	/**
	 * Created by callPreSmartReportingGDPRUtility when a USER login change is seen, and used later
	 * by callPostSmartReportingGDPRUtility.
	 */
	ReportingServiceImpl reportingServiceImpl = null;

	/**
	 * Sets the command name and the parameter schema handed to ARAbstractCommand. The two literals
	 * join to "x*,u*,p*,a*,t#,r#,timeout*,o#,tokens*,f*,fsf#,fsv#,ie#,ief*,del#". The tracker
	 * starts in STARTED status.
	 */
	public  GDPRDBScanner() {

        commandName = "arsgdprrename";
		
		String tempSchema1 = "x*,u*,p*,a*,t#,r#,timeout*";
		String tempSchema2 = "o#,tokens*,f*,fsf#,fsv#,ie#,ief*,del#";
		StringBuffer schemaBuffer = new StringBuffer(tempSchema1);
		schemaBuffer.append(",").append(tempSchema2);
        super.setSchema(schemaBuffer.toString());
	    upgradeTracker = new UpgradeTracker("Renaming Tool");
        upgradeTracker.setComponentVersion("9.1.10.002 202204111020");
		upgradeTracker.setComponentStatus(UpgradeTracker.StatusType.STARTED);
	}

	/**
	 * This execute method runs the requested operation and marks the
	 * operation record as failed when it does not succeed.
	 */
	@Override
	public boolean execute(ParameterMap parameterMap) throws ARToolsException {
		
		// A failure to read the configuration or to connect is only logged. serverUser can
		// therefore stay null, and performOperation still runs with it.
		boolean status = false;
		ARServerUser serverUser = null;
		try {
            String artoolHome = System.getenv("BMC_AR_SERVER_HOME");
            // Without the server home variable the process ends here with exit code 0, and nothing
            // is marked on the Operation form.
            if(artoolHome==null) {
                logger.warn("PDP :Unable to fine the ENV variable BMC_AR_SERVER_HOME, please update the same.");
                System.exit(0);
            }
            if(!artoolHome.equals(null) && !artoolHome.isEmpty()){
            	System.out.println(artoolHome);
            	 // SystemConfig must be initialised with the home directory before getInstance and
            	 // loadConfigFile are called. getRASUser then gives the connection that every
            	 // later call uses.
            	 SystemConfig.init(artoolHome);
                 SYSTEM_CONFIG = SystemConfig.getInstance();
                 SYSTEM_CONFIG.loadConfigFile();
                 serverUser = SYSTEM_CONFIG.getRASUser();
                 serverUser.setClientType(4016);
            }
            
        } catch (Exception e) {
            logger.warn("PDP :Unable to connect to AR Server "+e);
        }
		
		try{

			status = performOperation(parameterMap,serverUser);

		} catch (Exception e) {
			throw new ARToolsException("Error occurred while executing PDP Utility command - ", e);
		}
		finally{
			// This block runs on success, failure and exception alike. Any non-true status,
			// including one left false by an exception from performOperation, marks the Operation
			// record for this job and -o code as Failed (3). Errors from that update are printed
			// and do not replace the original exception.
			if(!status){
				int opCode = parameterMap.getParameterIntValue('o');
				try {
					updateEntriesInOperationsForm(serverUser, jobIDtoken, opCode, 3);
				} catch (ARException e) {
					e.printStackTrace();
				}
			}
		 	
		}
		
		return status ;

	}



	/**
	 * Records PASSED or FAILED on the tracker. For a failure it checks only the first appender
	 * returned by the root logger; when that is a file appender with a name, it attaches that log
	 * file to the long description. Update errors are logged, not thrown.
	 */
	private void updateUpgradeTracker(boolean status, ARServerUser serverUser){

		UpgradeTracker.StatusType statusType = (status) ? UpgradeTracker.StatusType.PASSED : UpgradeTracker.StatusType.FAILED;
		String description = (status) ? "The tool passed successfully" : "The tool failed";
		upgradeTracker.setComponentStatus(statusType);
		upgradeTracker.setDescription(description);

		if(upgradeTracker.getComponentStatus() == UpgradeTracker.StatusType.FAILED) {

			Enumeration fileAppenders =  ARLogger.getRootLogger().getAllAppenders();
			Appender appender  = (Appender) fileAppenders.nextElement();
			if (appender instanceof FileAppender) {
				FileAppender fileAppender = (FileAppender) appender;
				String fileName           = fileAppender.getFileName();

				if (fileName != null && !fileName.isEmpty()) {

					try {
						upgradeTracker.appendLogFileToLongDescription(fileName);
					}catch (IOException ioe) {
						logger.info("PDP: Failed to update record for AR System Upgrade Tracker");										
					}
				}
			}
		}

		try {

			if(!upgradeTrackerEntryId.equals(""))
				upgradeTracker.updateEntry(serverUser, upgradeTrackerEntryId, true);

		} catch (Exception e) {
			logger.warn("PDP :Unable to update Upgrade Tracker "+e);
		}
	}

	/**
	 * Prepares the shared state, loads the job's find/replace pairs, marks the operation In
	 * Progress (1) and dispatches on -o. Codes 0, 1, 2 and 6 also set the operation to Successful
	 * (2) or Failed (3) from the branch result; the other branches leave that to execute. Any
	 * exception is rethrown as ARToolsException.
	 */
	private  boolean performOperation(ParameterMap parameterMap,ARServerUser serverUser) throws ARToolsException  {

		boolean status = false;

		FormFilter formFilter = null;

		// The -tokens value is the job ID. It stays in tokens until the Personal Data pairs
		// replace it further down.
		tokens.add(parameterMap.getParameterStringValue("tokens"));

		int opCode = parameterMap.getParameterIntValue('o');
		
		schemaSpecial.put("AR System Server Group Operation Ranking", "AR System Server Group Operation Ranking");
		schemaSpecial.put("AR System Service Failover Ranking", "AR System Service Failover Ranking");
		schemaSpecial.put("AR System Service Failover Whiteboard", "AR System Service Failover Whiteboard");
		schemaSpecial.put("UDM:Config", "UDM:Config");
		schemaToBeExcluded.put("AR System:PDP Job Console", "AR System:PDP Job Console");
		schemaToBeExcluded.put("AR System:PDP Personal Data", "AR System:PDP Personal Data");
		schemaToBeExcluded.put("AR System:PDP Operation", "AR System:PDP Operation");
		schemaToBeExcluded.put("AR System:PDP Pending", "AR System:PDP Pending");
		schemaToBeExcluded.put("AR System:PDP SearchResult", "AR System:PDP SearchResult");
		schemaToBeExcluded.put("AR System:PDP ExclusionList", "AR System:PDP ExclusionList");
		schemaToBeExcluded.put("AR System:PDP InclusionList", "AR System:PDP InclusionList");
		schemaToBeExcluded.put("AR System Searches Preference", "AR System Searches Preference");

		// Only the aiexfer branch may run without a -tokens value.
		if ( (opCode != RUN_AIEFIXER_TO_RENAME_AIE) && ((tokens == null) || (tokens.size() == 0))){
			throw new ARToolsException("Required argumnet -tokens is not passed correctly");
		}
		

		/*
		 * Fetch the Included form list and the Excluded form list
		 */

		formFilter = fetchIclusionFormList(serverUser);
		
        // The inclusion list read from the server decides the mode for every later scan or replace
        // path in this run.
        if (!formFilter.getInclusionFormList().isEmpty()) { 
        	includeExcludeFlag = 2;
        	logger.info("PDP: In performOperation, includeExcludeFlag is 2 which means Do not scan all forms just operate on list of forms included in the inclusion list");
        } else {
        	includeExcludeFlag = 1;
        	logger.info("PDP: In performOperation, includeExcludeFlag is 1 which means Scan all forms but also refer exclusion list");
        }
		try{
			
			jobIDtoken = parameterMap.getParameterValue("tokens");		
			logger.info("PDP: JOB ID is "+ jobIDtoken);

			// Pairs come back in retrieval order as old string to new string. When the job has at
			// least one pair, tokens is cleared and refilled with the old strings, so later LIKE
			// searches look for those. When it has none, tokens keeps the job ID.
			mapofFindReplacePIIStrings = getEntriesFromPIIForm(serverUser,jobIDtoken);
			Iterator it = mapofFindReplacePIIStrings.entrySet().iterator();
			String[] tokenArr = new String [mapofFindReplacePIIStrings.size()];
			if(mapofFindReplacePIIStrings != null && mapofFindReplacePIIStrings.size() > 0 ) {
				tokens.clear();
			}
			for(int i=0;i <mapofFindReplacePIIStrings.size();i++){
				Map.Entry entry = (Map.Entry) it.next();	
				tokenArr[i] = (String) entry.getKey();
				tokens.add(tokenArr[i]);
			}
			logger.info("PDP: Personal Data Strings : "+tokens.toString());
			
			// The Operation record is set to In Progress before any branch runs. execute's finally
			// block relies on the same job ID and code to mark it Failed.
			updateEntriesInOperationsForm(serverUser, jobIDtoken, opCode, 1);			
	
			// Publishes the connection in the command reference under the key "serverUser".
			getReference().setCommandReference("serverUser", serverUser);

			// Code 7 only writes the JSON file; this branch records no status on the Operation
			// form.
			if (opCode == GENERATE_MONGO_INPUT) {
				logger.info("PDP: Performing operation " + getOperationName(opCode));
				status = createJSONInputFileForMongo();	
			}else if(opCode == EXTRACT_REPORT_IN_CSV){
				logger.info("PDP: Performing operation " + getOperationName(opCode));		

				// Extraction runs the runmacro tool as a separate process; see
				// performExtractOperationUsingmacro.
				status = performExtractOperationUsingmacro(serverUser,jobIDtoken);
				if(status){
					updateEntriesInOperationsForm(serverUser, jobIDtoken, opCode, 2);
				}else {
					updateEntriesInOperationsForm(serverUser, jobIDtoken, opCode, 3);
				}	
			}else if (opCode == REPLACE_SERVER_NAME_IN_REGISTRY_AND_SERVICES) {
				
				// Codes 4, 3, 22 and 5 rewrite host files, services and registry, run SQL, or
				// start an external repair tool. When they return false, the Operation form status
				// is left to execute's finally block.
				status = performRegistryReplacementOperation();				
				
			}else if (opCode == REPLACE_SERVER_NAME_IN_FLAT_FILES) {

				status = performFileReplacementOperation();		
						
			}else if (opCode == FIND_SERVER_NAME_IN_DB) {
				logger.info("PDP: Performing operation " + getOperationName(opCode));
				
				status = performFindOperation(serverUser,parameterMap,formFilter);
				if(status){
					logger.debug("PDP :performOperation - changed the operation status to Successful=2");
					updateEntriesInOperationsForm(serverUser, jobIDtoken, opCode, 2);
				}else {
					logger.debug("PDP :performOperation - changed the operation status to Failed=3");
					updateEntriesInOperationsForm(serverUser, jobIDtoken, opCode, 3);
				}			    

			}else if ((opCode == REPLACE_SERVER_NAME_USING_API) || (opCode == DELETE_SERVER_NAME_USING_API)) {
				
				logger.info("PDP: Performing operation " + getOperationName(opCode));
				// Codes 2 and 6 run the same replace path; only the Operation record they update
				// differs.
				status = performReplaceOperation(serverUser, parameterMap,formFilter);
				if(status){
					updateEntriesInOperationsForm(serverUser, jobIDtoken, opCode, 2);
					logger.debug("PDP :performOperation - changed the operation status to Successful=2");
				}else {
					updateEntriesInOperationsForm(serverUser, jobIDtoken, opCode, 3);
					logger.debug("PDP :performOperation - changed the operation status to Failed=3");				
				}
								
			}else if (opCode == REPLACE_SERVE_NAME_USING_DIRECT_SQL) {
				
				status = performReplaceOperationWithDirectSQL(serverUser, parameterMap, formFilter);				
				
			}else if (opCode == RUN_AIEFIXER_TO_RENAME_AIE) {

				status = performReplaceOperationForAIE(parameterMap);
						
			}

		} catch (Exception ex) {
			throw new ARToolsException(ex);
		}

		return status;
	}

	/**
	 * Replaces tokens with one SQL UPDATE per form and token pair, for each form listed in -f,
	 * subject to the exclusion set and the include/exclude mode. Forms whose SQL step throws are
	 * collected and retried through replaceServerNameInFormFields. The method returns false only
	 * when something outside the per-form loop fails.
	 */
	private boolean performReplaceOperationWithDirectSQL(ARServerUser serverUser, ParameterMap parameterMap,
			FormFilter formFilter) throws ARToolsException {
		
		boolean status = true;
		// Keys are lower-cased here, which the LOWER(...) LIKE filter in executeDirectSQL depends
		// on.
		parseTokensFromMap();
		GDPRDBScanHelper.getInstance().setTokenMap(tokensMap);
		
		try {

			
			Map<String, String> inclusionMap = new HashMap<String, String>();
			Map<String, String> exclusionMap = new HashMap<String, String>();

			if (formFilter != null) {	
				inclusionMap = formFilter.getIncludeFormList();
				exclusionMap = formFilter.getExcludeFromList();
			}

			// The -f value lists the forms and, for each form, the field IDs to rewrite.
			// ARFormFieldMap parses its format.
			ARFormFieldMap arFormFieldMap = new ARFormFieldMap(parameterMap.getParameterStringValue('f'));
			List<String> listOfSchemaForTokenReplacement = arFormFieldMap.getListOfForms();
			List<String> excluedSchemaForTokenReplacement = new ArrayList<String>();
		
			for (String schemaName : listOfSchemaForTokenReplacement) {
				
				if( schemaToBeExcluded.containsKey(schemaName)){
					continue; // skip processing on those forms
				}
				
				try{
					// Mode 0 and the two matching mode cases fall through to the update; any other
					// form is skipped.
					if (includeExcludeFlag == 0 ) { 

					} else if( ((includeExcludeFlag == 1) && !(exclusionMap.containsKey(schemaName)))
							|| ((includeExcludeFlag == 2) && inclusionMap.containsKey(schemaName)) ) { 

					}  else {
						continue;
					}					
					
					executeDirectSQL(serverUser, schemaName, arFormFieldMap.getListOfFieldsForTokenReplacement(schemaName));					
							
				} catch (Exception e) {
					logger.warn("PDP :Exception occurred in replacement operation, while processing entries from form - "+schemaName+" - "+e.getMessage());
					// A form goes onto the retry list when any of its statements fails, even if
					// earlier pairs for that form were already applied.
					excluedSchemaForTokenReplacement.add(schemaName);
				}
			}
		
			if(excluedSchemaForTokenReplacement.size() > 0){
				logger.info("PDP: Now exeucting fallback option for those forms where Direct SQL approach didn't work");
				replaceServerNameInFormFields(serverUser, parameterMap,excluedSchemaForTokenReplacement, arFormFieldMap, formFilter);
				logger.info("PDP: Execution completed for - Fallback option to update via API");
			}
		} catch (Exception ex) {
			logger.error("PDP :Exception occurred in replacement operation - "+ex.getMessage());
			status = false;
		}
		
		return status;
	}

	
	/**
	 * For each old/new pair, builds and runs one UPDATE on the form's T<schemaId> table that
	 * rewrites every listed field column. For schema ID 57, field 536870913 and pair host1 to
	 * host2, the statement is: UPDATE T57 SET C536870913 = REPLACE(C536870913 COLLATE
	 * SQL_Latin1_General_Cp1_CI_AI, 'host1', 'host2') WHERE LOWER(C536870913) LIKE '%host1%'. Any
	 * failure is wrapped in ARToolsException.
	 */
	private void executeDirectSQL(ARServerUser serverUser, String schemaName, int[] listOfFieldsForTokenReplacement) throws ARToolsException{
		
        try {
            // Single quotes in the form name are doubled so the name stays one SQL string literal.
            // When several rows match, the lowest schema ID is used.
            SQLResult sqlResult = serverUser.getListSQL("select schemaId from arschema where name = '"+schemaName.replace("'", "''")+"' order by schemaId", 0, true);
            
            int schemaId =0;
            
            if (sqlResult.getTotalNumberOfMatches() >= 1) { 
                schemaId = sqlResult.getContents().get(0).get(0).getIntValue();
            }
            
            // A schema ID of 0 means the form was not found, and nothing runs for it.
            if(schemaId != 0){
            	logger.info("PDP: About to execute direct sql update query on Form - "+schemaName+" - having schema id - "+schemaId);
            	 for(String oldValue: tokensMap.keySet()){
            		 
            		 String newValue = tokensMap.get(oldValue);
            		 
            		StringBuffer updateSql = new StringBuffer("UPDATE T");
            		updateSql.append(schemaId);
            		
            		StringBuffer setBuffer = new StringBuffer(" SET "); 
            		StringBuffer whereBuffer = new StringBuffer(" WHERE "); 
            		
            		for(int i=0; i < listOfFieldsForTokenReplacement.length; i++){
                        int fieldId = listOfFieldsForTokenReplacement[i];
                        
	                    // The data type, and for data type 4 the maximum length, are looked up for
	                    // each field and each pair. A field with no row keeps data type 0 and
	                    // length -1 and is written without a cast.
	                    SQLResult sqlFieldQueryResult = serverUser.getListSQL("select datatype from field where schemaId = "+schemaId+" and fieldId = "+fieldId, 0, true);
	                    
	                    int dataType = 0;
	                    int maxLength = -1;
	                    if (sqlFieldQueryResult.getTotalNumberOfMatches() >= 1) { 
	                    	 dataType = sqlFieldQueryResult.getContents().get(0).get(0).getIntValue();
	                    	 if(dataType == 4 ){
	                    		 SQLResult sqlfieldMaxLengthQuery = serverUser.getListSQL("select maxLength from field_char where schemaId = "+schemaId+" and fieldId = "+fieldId, 0, true);
	                    		 if(sqlfieldMaxLengthQuery.getTotalNumberOfMatches() >= 1){
	                    			 maxLength = sqlfieldMaxLengthQuery.getContents().get(0).get(0).getIntValue();
	                    		 } 
	                    	 }
	                    }
	                    
	                    String columnName = "C"+fieldId;
                    	setBuffer.append(columnName).append(" = ");
                    	
                    	setBuffer.append("REPLACE(");
                    	
	                    	// The column is cast to nvarchar(max) before REPLACE for data type 5,
	                    	// or for data type 4 with maximum length 0 or over 4000. The WHERE
	                    	// clause below casts only for type 5 or length 0.
	                    	if( (dataType == 5) || ((dataType == 4) && (maxLength == 0)) || ((dataType == 4) && (maxLength > 4000))){
		            			setBuffer.append("cast("+ columnName +" as nvarchar(max))");
		            			logger.debug("PDP :Found diary field or char field with maxlength = 0 || maxlength > 4000 - "+fieldId+" on form - "+schemaName);
		            		}else {
		            			setBuffer.append(columnName);
		            		}
	                    	
	                    	// The CI_AI collation lets REPLACE match the old value regardless of
	                    	// case and accents, in line with the lower-cased filter.
	                    	setBuffer.append(" COLLATE SQL_Latin1_General_Cp1_CI_AI");	                    	
	                    	setBuffer.append(", ");	
	                    	
	                    	setBuffer.append("'");
	                    	// Quotes inside the old and new values are doubled so each stays a
	                    	// single SQL literal.
	                    	setBuffer.append(oldValue.replace("'", "''"));
	                    	setBuffer.append("'");
	                    	
	                    	setBuffer.append(", ");	
	                    	setBuffer.append("'");	 
	                    	setBuffer.append(newValue.replace("'", "''"));

	                    	setBuffer.append("'");
                    	setBuffer.append(")");    
                    	
                    	// A comma between SET items and an OR between WHERE conditions are added
                    	// only when another field follows, so the last field has no trailing
                    	// separator. A row is updated when any listed field contains the old
                    	// value.
                    	if(i+1 < listOfFieldsForTokenReplacement.length){
                    		setBuffer.append(", ");	
	                    }
	                    
	                    
	                    	whereBuffer.append("LOWER(");
	                    	
	                    	if( (dataType == 5) || ( (dataType == 4) && (maxLength == 0) ) ){
		            			whereBuffer.append("cast("+ columnName +" as nvarchar(max))");
		            		}else {
		            			whereBuffer.append(columnName);
		            		}
	                    	
	                    	
	                    	whereBuffer.append(")");
		                    
	                    	whereBuffer.append(" LIKE ");	                    						                   	
	                    	whereBuffer.append("'%");
	                    	whereBuffer.append(oldValue.replace("'", "''"));
	                    	whereBuffer.append("%'");	 
	                    	
	                    	if(i+1 < listOfFieldsForTokenReplacement.length){
	                    		whereBuffer.append(" OR ");	                    		
		            		}	                    	
            		}
            		
            		updateSql.append(setBuffer.toString());
            		updateSql.append(whereBuffer.toString());
	                    
            		String updateQuery = updateSql.toString();
	                logger.info("PDP: Update query to be executed to replace token - "+oldValue+" with "+newValue+" is :- "+updateQuery);
	        		
	        		// Each pair runs as its own statement in sorted key order, so the second pair
	        		// sees text already rewritten by the first.
	        		serverUser.getListSQL(updateQuery, 0, false);
	        		logger.info("PDP: Update query executed sucessfully");	        		
            	}            
            }
            
        } catch (Exception ex) {
            throw new ARToolsException(ex); 
        }
        
		
	}

	/**
	 * Builds a FormFilter from the -ief value when it is non-blank, and otherwise from the
	 * classpath resource /inclusion-exclusion-list.txt. A missing resource throws.
	 */
	private FormFilter fetchFormFilterInformation(ParameterMap parameterMap) throws ARToolsException {

		FormFilter formFilter = null; 

		String formsFilter = parameterMap.getParameterStringValue("ief");
		if (formsFilter != null && (formsFilter.trim().length() > 0) ) {
			formFilter = new FormFilter(formsFilter);
		} else {
			InputStream input = null;
			input =  getClass().getResourceAsStream("/inclusion-exclusion-list.txt");
			if(input == null ) {
				throw new ARToolsException("Didn't find form filter file to include/exclude forms");
			}
			formFilter = new FormFilter(input);
		}

		return formFilter;
	}

	/**
	 * Builds the filter from the lists stored on the server, read through the given connection.
	 */
	private FormFilter fetchIclusionFormList(ARServerUser serverUser) throws ARToolsException {

		FormFilter formFilter = null; 
		formFilter = new FormFilter(serverUser);

		return formFilter;
		
	}
	
	/**
	 * Runs aiexfer.exe with -REPAIR against the server given by -x, -u, -p and -t, passing the
	 * service64 folder under the core home variable as -path. Returns false when the executable is
	 * missing or anything throws. Otherwise it returns true once the tool's standard output has
	 * been read to its end; the exit code is not read.
	 */
	private boolean performReplaceOperationForAIE(ParameterMap parameterMap) throws ARToolsException {

		boolean status = false;

		try {

			Map<String, String> env = System.getenv();
			String AtriumCoreHome = env.get("ATRIUMCORE_HOME");
			
			String rootDirAIE = AtriumCoreHome+File.separator+"aie"+File.separator+"service64";
			String fullPath = rootDirAIE+File.separator+"bin"+File.separator+"aiexfer.exe";

			File aiexferExe = new File(fullPath);	

			if(!aiexferExe.exists()){
				logger.warn("PDP :File doesn't exists - "+fullPath);
				return status;
			}

			String arServerName = parameterMap.getParameterStringValue('x');
			String arAdminUser  = parameterMap.getParameterStringValue('u');
			String arPassword   = parameterMap.getParameterStringValue('p');
			String tcpPort      = parameterMap.getParameterStringValue('t');

			StringBuffer aiexferRun = new StringBuffer();

			aiexferRun.append("\"" + fullPath + "\" ");
			aiexferRun.append("-REPAIR ");
			aiexferRun.append("-x " + arServerName +" ");
			aiexferRun.append("-l " + arAdminUser +" ");
			// -p is left out when the password is empty; otherwise the log line below masks it.
			aiexferRun.append((arPassword.length() == 0)? "" :"-p " + arPassword + " ");
			aiexferRun.append("-rpcport " + tcpPort +" ");
			aiexferRun.append("-path " + "\"" + rootDirAIE + "\"");

			logger.info("PDP: About to execute command - "+((arPassword.length() == 0)? aiexferRun.toString() : aiexferRun.toString().replace("-p " + arPassword + " ", "-p ****** ")));

			Process process = Runtime.getRuntime().exec(aiexferRun.toString());

			BufferedReader reader =
					new BufferedReader(new InputStreamReader(process.getInputStream()));

			String line = null;

			// Reading stdout until it closes keeps the child from blocking on a full pipe, and it
			// also serves as the wait for the child to finish.
			while ((line = reader.readLine()) != null) {
				logger.info(line);
			}
			logger.info("PDP: Execution of aiexfer.exe completed");
			status = true;

		}catch(Exception ex) {
			logger.error("PDP :Error occurred while running aiexfer.exe - "+ex.getMessage());
		}
		
		return status;
	}

	/**
	 * Rewrites old values to new values in installed configuration files, the license folder name
	 * and the hosts file. Paths depend on the OS: on Windows the cfg files under conf are used;
	 * elsewhere the arsystem script, ar.conf and armonitor.conf under /etc/arsystem/<server id>
	 * are. Absent files are logged by replaceServerNameInFile and skipped. The method returns true
	 * unless an exception escapes.
	 */
	private boolean performFileReplacementOperation() throws ARToolsException {

		boolean status = false;
		
		// Splits each token at its first '=' into tokensMap. GDPRDBScanHelper then uses that map
		// in every findReplaceTokens call below.
		parseTokens();
		GDPRDBScanHelper.getInstance().setTokenMap(tokensMap);
		
		String currentOS = System.getProperty("os.name");
		
		boolean isWindows = currentOS.toUpperCase().contains("WINDOWS");	
		
		String serverName = "";
		
		try{

			Map<String, String> env = System.getenv();
			String AtriumCoreHome             = env.get("ATRIUMCORE_HOME");
			String ARServerHome               = env.get("BMC_AR_SYSTEM_HOME");
			String ITSMHome                   = env.get("BMC_REMEDY_ITSM_SUITE_HOME");
			String SRMHome                    = env.get("BMC_SERVICE_REQUEST_MANAGEMENT_HOME");
			String SLMHome                    = env.get("BMC_SLM_HOME");
			String RKMHome                    = env.get("BMC_RKM_HOME");
			String PDHome                     = env.get("PROCESSDESIGNER_HOME");
			
			
			// The server ID on the AR_SERVER_ID line of bin/arsystem names the /etc/arsystem
			// subfolder that holds armonitor.conf. It is read before any file is rewritten,
			// because that script is itself rewritten further down.
			if(!isWindows) {
				String armonitorPath = ARServerHome+File.separator+"bin"+File.separator + "arsystem";
				
				serverName = getArServerName(armonitorPath);
				
			}
			
			// A missing or non-directory AR System home skips all of that home's files. Each
			// optional product home below is handled the same way.
			if( (ARServerHome == null) || !(new File(ARServerHome).isDirectory())){
				logger.warn("PDP :AR System Installation directory not found");
			}else{
				
				replaceServerNameInFile(ARServerHome+File.separator+"ARSystemInstalledConfiguration.xml");
				
				if(isWindows) {
					replaceServerNameInFile(ARServerHome+File.separator+"conf"+File.separator+"ar.cfg");
					replaceServerNameInFile(ARServerHome+File.separator+"conf"+File.separator+"armonitor.cfg");
				}else {
					replaceServerNameInFile(ARServerHome+File.separator+"bin"+File.separator+"arsystem");
					replaceServerNameInFile(ARServerHome+File.separator+"conf"+File.separator+"ar.conf");
					replaceServerNameInFile(File.separator+"etc"+File.separator+"arsystem"+File.separator+serverName+File.separator+"armonitor.conf");
				}
				String emailProperties = "EmailDaemon.properties";
				replaceServerNameInFile(ARServerHome+File.separator+"AREmail"+File.separator+emailProperties);
				
				String fbConfigFile = "server.conf";
				replaceServerNameInFile(ARServerHome+File.separator+"flashboards"+File.separator+fbConfigFile);
				
				replaceServerNameInFile(ARServerHome+File.separator+"pluginsvr"+File.separator+"pluginsvr_config.xml");
				replaceServerNameInFile(ARServerHome+File.separator+"pluginsvr"+File.separator+"fts"+File.separator+"primary"+File.separator+"pluginsvr_config.xml");
				replaceServerNameInFile(ARServerHome+File.separator+"pluginsvr"+File.separator+"fts"+File.separator+"secondary"+File.separator+"pluginsvr_config.xml");
				
				replaceServerNameInFile(ARServerHome+File.separator+"diserver"+File.separator+".kettle"+File.separator+"arservers.xml");
			}			
				
			
			if( (AtriumCoreHome != null) && (new File(AtriumCoreHome).isDirectory())){
				
				replaceServerNameInFile(AtriumCoreHome+File.separator+"AtriumCoreInstalledConfiguration.xml");
				replaceServerNameInFile(AtriumCoreHome+File.separator+"cmdb"+File.separator+"plugins"+File.separator+"ne"+File.separator+"pluginsvr_config.xml");
				replaceServerNameInFile(AtriumCoreHome+File.separator+"cmdb"+File.separator+"plugins"+File.separator+"shared"+File.separator+"pluginsvr_config.xml");				
				replaceServerNameInFile(AtriumCoreHome+File.separator+"cmdb"+File.separator+"reswift"+File.separator+"conf"+File.separator+"REConf.properties");
				replaceServerNameInFile(AtriumCoreHome+File.separator+"wsc"+File.separator+"atriumws90"+File.separator+"conf"+File.separator+"AtriumProperties.xml");				
				replaceServerNameInFile(AtriumCoreHome+File.separator+"wsc"+File.separator+"atriumws90"+File.separator+"conf"+File.separator+"main.xml");
				replaceServerNameInFile(AtriumCoreHome+File.separator+"wsc"+File.separator+"wsregistryapi"+File.separator+"webservices_list_template.xml");
			}
			
			if( (ITSMHome != null) && (new File(ITSMHome).isDirectory())){
				replaceServerNameInFile(ITSMHome+File.separator+"BMCRemedyITSMSuiteInstalledConfiguration.xml");
			}
			
			if( (SLMHome != null) && (new File(SLMHome).isDirectory())){
				replaceServerNameInFile(SLMHome+File.separator+"SLMInstalledConfiguration.xml");
			}
			
			
			if( (SRMHome != null) && (new File(SRMHome).isDirectory())){
				replaceServerNameInFile(SRMHome+File.separator+"BMCServiceRequestManagementInstalledConfiguration.xml");
			}
			
			
			if( (RKMHome != null) && (new File(RKMHome).isDirectory())){
				replaceServerNameInFile(RKMHome+File.separator+"BmcRkmInstalledConfiguration.xml");
			}
			
			// When the process designer home variable is unset or not a directory, a fixed default
			// location for the OS is tried instead.
			if( (PDHome == null) || !(new File(PDHome).isDirectory())){
		        if (isWindows) {
		        	logger.info("PROCESSDESIGNER_HOME environment varaible not found, so trying to see if PD is installed at - D:\\BMCSoftware\\BMCProcessDesigner");
		        	PDHome = "D:\\BMCSoftware\\BMCProcessDesigner";
		        } else {		        	
		        	logger.info("PROCESSDESIGNER_HOME environment varaible not found, so trying to see if PD is installed at - /opt/bmc/ProcessDesigner");
		            PDHome = File.separator + "opt" + File.separator + "bmc" + File.separator + "ProcessDesigner";
		        }  
		        
		        replaceServerNameInFile(PDHome+File.separator+"ProcessDesignerInstalledConfiguration.xml");	
		        replaceServerNameInFile(PDHome+File.separator+"Server"+File.separator+"ARID.xml");
				
			}else{
				replaceServerNameInFile(PDHome+File.separator+"ProcessDesignerInstalledConfiguration.xml");
				replaceServerNameInFile(PDHome+File.separator+"Server"+File.separator+"ARID.xml");
			}		
			
	        // On Windows a fixed monitor.cfg is rewritten only if it exists.
	        if (isWindows) {
			    String monitorCfg = "D:\\BMCSoftware\\OnDemand\\Monitor\\monitor.cfg";
	            
	            File testMonitorConfigFile = new File(monitorCfg);
	            
	            if(testMonitorConfigFile.exists()){
	            	replaceServerNameInFile(monitorCfg);
	            }
	            
	        }	 
	        
	        // Takes the first key of the sorted tokensMap and its new value to rename the license
	        // folder: with pairs a=b and c=d, the folder named a becomes b. An empty map makes
	        // next() throw, which ends in the catch and a false result.
	        String keyTemp = tokensMap.keySet().iterator().next();
	        String tokenTemp = tokensMap.get(keyTemp);
	        
	        String arFolderPath = "";
	        String arNewFolderPath = "";
	        
	        if (isWindows) {
	          arFolderPath = "C:\\Program Files\\Common Files\\AR System\\Licenses\\"+keyTemp;
	          arNewFolderPath = "C:\\Program Files\\Common Files\\AR System\\Licenses\\"+tokenTemp;
	        } else {
	        	arFolderPath = File.separator+"etc"+File.separator+"arsystem"+File.separator+keyTemp;
	        	arNewFolderPath = File.separator+"etc"+File.separator+"arsystem"+File.separator+tokenTemp;
	        }
			
			File arFolder = new File(arFolderPath);			
	        File arNewFolder = new File(arNewFolderPath);        
            
			boolean renameSuccess = false;		
				if(arFolder.isDirectory())
					renameSuccess = arFolder.renameTo(arNewFolder); 
				else
					logger.warn("PDP :Location of arsystem.tag file not found. e.g. C:\\Program Files\\Common Files\\AR System\\Licenses"); 
			
			// A failed or skipped rename is only logged, and the method still goes on to the hosts
			// file.
			if(!renameSuccess){
				logger.warn("PDP :Location of arsystem.tag file is not renamed, please check it manually");
			}			
	        
	        String hostFilePath = "";
	        
	        // The hosts file path comes from WINDIR on Windows and is /etc/hosts elsewhere.
	        if (isWindows) {
	            hostFilePath = System.getenv("WINDIR") + "\\System32\\drivers\\etc\\hosts";
	        } else {
	            hostFilePath = File.separator + "etc"+File.separator+"hosts";
	        } 			
			
	        replaceServerNameInFile(hostFilePath);	
	        
			status = true;
		}catch(Exception ex) {
			logger.error("PDP :Error occurred while replaing server name in files - "+ex.getMessage());
		}
		
		return status;		
		
	}
	
	/**
	 * Renames services and registry values on Windows. Each listed service whose name has the
	 * prefix checked below is exported from the registry, rewritten, deleted, recreated under the
	 * replaced name with the same binary path, and re-imported. changeARServerRegistryEntry then
	 * rewrites the ARServer keys under SOFTWARE and Wow6432Node. The method returns true unless an
	 * exception escapes the outer try; per-service failures are only logged.
	 */
	private boolean performRegistryReplacementOperation() throws ARToolsException {

		boolean status = false;
		
		parseTokens();
		GDPRDBScanHelper gdprdbScanHelper = GDPRDBScanHelper.getInstance();
		gdprdbScanHelper.setTokenMap(tokensMap);
		
		try{
			String currentWorkingDirectory = System.getProperty("user.dir");
			logger.info("Existing registry entries will be backed up in the current working directory - "+currentWorkingDirectory);
			
			// Records the service names created in this run, so a recreated service that shows up
			// later in the same listing is not processed twice.
			Map<String, String> createdServices = new HashMap<String, String>();
			
			Process exportProcess = Runtime.getRuntime().exec( "cmd.exe /c sc query state= all type= service");
			
			BufferedReader reader = new BufferedReader(new InputStreamReader(exportProcess.getInputStream()));
			String line = null;
			
			while ((line = reader.readLine()) != null) {
				String serviceName = "";
				String binaryPathName = null;
				String newServiceName = "";
				try {				
					
					if(line.startsWith("SERVICE_NAME: BMC Remedy")){
						// The service name is the text after the first colon of the SERVICE_NAME
						// line, trimmed.
						serviceName = line.split(":")[1].trim();
						
						if(createdServices.containsKey(serviceName)){
							logger.debug("PDP :Newly created service needs to be skipped - "+serviceName);
							continue; //Skip the newly created services 
						}else {
							logger.info("Service Name >> "+serviceName);
						}
						String command = "cmd.exe /c sc qc \""+serviceName+"\"";
						logger.info("Executing command to get service config details - "+command);
						Process svcQueryProcess = Runtime.getRuntime().exec(command);
						
						BufferedReader binPathReader = new BufferedReader(new InputStreamReader(svcQueryProcess.getInputStream()));
						
						String binPathLine = null;
						
						try {
							while((binPathLine = binPathReader.readLine()) != null){
								// Only the first BINARY_PATH_NAME line is used. Its value is
								// everything after the first colon, so "BINARY_PATH_NAME :
								// C:\app\svc.exe" yields "C:\app\svc.exe" with the drive colon
								// kept.
								if(binPathLine.contains("BINARY_PATH_NAME")){
									int index = binPathLine.indexOf(':');
									binaryPathName = binPathLine.substring(index + 1).trim();
									logger.info("Found service binary path as - "+binPathLine);
									break; //Exit while loop
								}
							}
							
						}catch(IOException ioe) {
							logger.info("Error occurred while getting binary path for service - "+serviceName);
							throw new ARToolsException("Error occurred while getting binary path for service - "+serviceName);
						}
						
						binPathReader.close();
						
						// Without a binary path the service is left untouched.
						if(binaryPathName != null) {
							logger.info("Exporting windows registry entry for service >> "+serviceName);							
							
							// The backup goes to the working directory as <service>.reg. It is the
							// file that gets rewritten and re-imported, and it stays there as the
							// record of the old values.
							String fileName = currentWorkingDirectory+File.separator+serviceName+".reg";
							String command1 = "cmd.exe /c regedit /E:A " + "\"" + fileName + "\" " +"\"HKEY_LOCAL_MACHINE\\SYSTEM\\CurrentControlSet\\services\\"+serviceName+"\"";
							logger.info("Executing command to export service config details - "+command1);
							
							Process refExport = Runtime.getRuntime().exec(command1);
							
							// The export must finish before replaceServerNameInFile reads the
							// file, so the code waits for it.
							refExport.waitFor();
							
							replaceServerNameInFile(fileName);
							
							logger.info("Deleting service >> "+serviceName);
							String command2 = "cmd.exe /c sc delete "+"\""+serviceName+"\"";
							
							logger.info("Executing command to delete service - "+command2);
							
							Runtime.getRuntime().exec(command2);
							
							// The new name is the old name with its tokens replaced.
							// findReplaceTokens is given null, so matched tokens are not
							// collected.
							newServiceName = gdprdbScanHelper.findReplaceTokens(serviceName, null);	
							logger.info("Creating service >> "+newServiceName);
							command = "cmd.exe /c sc create \"" + newServiceName + "\" binPath= \"" + binaryPathName+"\"";
							logger.info("Executing command to create service - "+command);
							
							Runtime.getRuntime().exec(command);
							
							logger.info("Re-importing windows registry entry for service >> "+newServiceName);							
							
							command = "cmd.exe /c regedit /S " + "\"" + fileName + "\"";
							logger.info("Executing command to import registry - "+command);
							
							refExport = Runtime.getRuntime().exec(command);
							
							refExport.waitFor();
							
							createdServices.put(newServiceName, newServiceName);
								
						}	
					}				
				}catch(Exception e) {
					logger.warn("PDP :Error occurred while changing server name in the  service - "+serviceName);
				}		
			
			}
			reader.close();	
			
			String regKeytemp = "HKEY_LOCAL_MACHINE\\SOFTWARE\\Remedy\\ARServer";

			changeARServerRegistryEntry(regKeytemp,"ARServer.reg");

			regKeytemp = "HKEY_LOCAL_MACHINE\\SOFTWARE\\Wow6432Node\\Remedy\\ARServer";
			
			changeARServerRegistryEntry(regKeytemp,"Wow6432Node-ARServer.reg");
			
			status = true;
			
		}catch(Exception ex) {
			logger.error("PDP :Error occurred while replaing server name in files - "+ex.getMessage());
		}
		
		return status;		
		
	}
	
	/**
	 * Exports the given key to <cwd>/<fileName>, rewrites old values in that file, imports it
	 * back, then deletes the subkey named by the first old value. The export and import are
	 * awaited in turn, so each step sees the previous one's result. Any failure is wrapped in
	 * ARToolsException.
	 */
	private void changeARServerRegistryEntry(String serverRegistryKey,String fileName) throws ARToolsException{
		try{
			
			String currentWorkingDirectory = System.getProperty("user.dir");
			logger.info("Now about to change the registry entry inside - "+serverRegistryKey);

			String fileNamePath = currentWorkingDirectory+File.separator+fileName;
			String command = "cmd.exe /c regedit /E:A " + "\"" + fileNamePath + "\" "+"\"" + serverRegistryKey + "\"";
			logger.info("Executing command to get current ARServer registry entry details - "+command);
			
			Process refExport = Runtime.getRuntime().exec(command);
			refExport.waitFor();
			
			replaceServerNameInFile(fileNamePath);
			
			// Re-import the modified registry export
   		 	command = "cmd.exe /c regedit /S " + "\"" + fileNamePath + "\"";  
   		 	logger.info("Importing windows registry entry for ARServer using command - "+command);
			
			refExport = Runtime.getRuntime().exec(command);
			refExport.waitFor();
			
	        //delete the old reg key
			String tokenStr = "";
			// Tokens are joined with commas, and the subkey name is the trimmed text before the
			// first '='. For tokens "host1=host2" and "a=b" the string is "host1=host2,a=b", so
			// the deleted subkey is host1. A string without '=' makes substring throw.
			if (tokens != null && tokens.size() > 0) {				
				for (String temp: tokens) {
					if(tokenStr.isEmpty()){
						tokenStr = tokenStr + temp;
					}else {
						tokenStr = tokenStr + ","+temp;
					}					
				}				
			}
			
			String interTokenTemp = tokenStr.substring(0, tokenStr.indexOf("=")).trim();
			String command1 = "cmd.exe /c reg delete " + "\"" + serverRegistryKey+"\\"+interTokenTemp+ "\"" + " /f";
			
			logger.info("Deleting windows registry entry for old ARServer - "+interTokenTemp+" using command - "+command1);
			Process refExportDelete = Runtime.getRuntime().exec(command1);
			refExportDelete.waitFor();
		}catch(Exception ex) {
			throw new ARToolsException(ex);
		}		
	}
	
	/**
	 * Returns the text after the first '=' on the first non-comment line that starts with
	 * AR_SERVER_ID; for example, "AR_SERVER_ID=srv01" gives "srv01". Read errors, or the lack of
	 * such a line, are logged, and the method then returns null, or an empty string when the line
	 * has nothing after '='.
	 */
	private String getArServerName(String path){
		
		String serverName = null;
		File arSystemFile = new File(path);
		
		try {
			BufferedReader brArSystemFile = new BufferedReader(new FileReader(arSystemFile));
			String inputLine = "";
			
			while((inputLine = brArSystemFile.readLine()) != null) {
				
				if(inputLine.startsWith("#")) {
					continue; // if the line is a comment line ignore the line
				}
				
				if(inputLine.startsWith("AR_SERVER_ID")) {
					serverName = inputLine.substring((inputLine.indexOf("=")+1));
					break; // Stop reading once the server id is found.
					
				}
			}
			brArSystemFile.close();
			
			if(serverName == null || serverName.isEmpty()) {
				throw new IOException("Unable to Parse file 'arsystem' to find location of configuration file armonitor.conf.");
			}else{
				return serverName;
			}

		} catch (IOException e) {
			logger.info("Unable to read arsystem file to find location of armonitor.conf, path used - "+path, e);
		}	
		
		
		return serverName;
		
	}
	
	
	/**
	 * Reads the whole file, ending every line with the platform separator. It passes the text
	 * through GDPRDBScanHelper.findReplaceTokens, using the token map set earlier, and writes the
	 * result back over the same file. Line endings therefore become the platform's, and the last
	 * line gains a separator. An IOException, such as a missing file, is logged and ignored; other
	 * failures are wrapped.
	 */
	private void replaceServerNameInFile(String fileName) throws ARToolsException {

		try {
			
			File fileIn = new File(fileName);			
			BufferedReader brFileIn = new BufferedReader(new FileReader(fileIn));
			
			logger.info("Started replacing server name in file - "+fileName);
			
			String inputLine = "";			
			StringBuffer in = new StringBuffer();
			
			String carriageReturn = System.lineSeparator();
			
			while((inputLine = brFileIn.readLine()) != null) {
				in.append(inputLine).append(carriageReturn);
			}
			
			brFileIn.close();
			
			GDPRDBScanHelper helper = GDPRDBScanHelper.getInstance();			
			
			String newString = helper.findReplaceTokens(in.toString(), null);		
			
			FileWriter fileOut = new FileWriter(fileName); 
			fileOut.write(newString);
			
			fileOut.close();
			
			logger.info("Completed replacing server name in file - "+fileName);
		}catch(IOException ioe) {
			logger.warn("PDP :File Not found - "+fileName);
		}catch(Exception ex) {
			throw new ARToolsException(ex);
		}
		
	}
	


	/*
	 * 
	 * Pull the entries from AR System:PDP SearchResult form  Replace the string and update the AR System:PDP SearchResult form with replace string. 
	 */

	private boolean performReplaceOperation(ARServerUser serverUser, ParameterMap parameterMap, FormFilter formFilter) throws ARToolsException {

		// Prepares the token map, then applies the job's Search Result records to their target
		// records. Any exception, including the one thrown when some records failed, gives false,
		// which performOperation turns into a Failed operation status.
		boolean status = true; 
		parseTokensFromMap();
		GDPRDBScanHelper gdprdbScanHelper = GDPRDBScanHelper.getInstance();
		gdprdbScanHelper.setTokenMap(tokensMap);

		try{

			getEntriesFromPIISearchResultForm(serverUser,parameterMap.getParameterValue("tokens"));
			

		}catch(Exception ex) {
			logger.error("PDP :Exception occurred in replacement operation - "+ex.getMessage());
			status = false;
		}

		return status;
	}

	/**
	 * Retry path for forms whose direct SQL failed. For each form it counts entries whose listed
	 * fields contain a token and fetches them in chunks of up to 100. For forms in schemaSpecial
	 * with -del set to 1, it deletes matching entries through checkifNewServerNameInFormFields;
	 * for other forms the fetched chunk is only logged. Failures are logged per form, and the next
	 * form is tried.
	 */
	private void replaceServerNameInFormFields(ARServerUser serverUser, ParameterMap parameterMap,
			List<String> listOfSchemaForTokenReplacement, ARFormFieldMap arFormFieldMap, FormFilter formFilter) {
		
		List<String> inclusionList = null;
		List<String> exclusionList = null;
				
		if(formFilter != null) {	
			inclusionList = formFilter.getInclusionFormList();
			exclusionList =  formFilter.getExclusionFromList();			
		}
		
		logger.info("PDP: In replaceServerNameInFormFields, includeExcludeFlag is "+includeExcludeFlag);
		
		int maxFetch = AREntryHelper.getServerInfoMaxEntries(serverUser,0);

		for (String schemaName : listOfSchemaForTokenReplacement) {
			
			if( schemaToBeExcluded.containsKey(schemaName)){
				continue; // skip processing on those forms
			}

			try{
				
				QualifierInfo qualInfo = null;
				
				// The form name itself is parsed as a qualification and, when valid, combined with
				// the token qualification. This needs the form on the inclusion list whatever the
				// mode. A parse failure leaves qualInfo null, so only the token qualification is
				// used.
				if( ( ((includeExcludeFlag == 1) && !(exclusionList.contains(schemaName)))
						|| ((includeExcludeFlag == 2) && inclusionList.contains(schemaName)) )
						&& inclusionList.contains(schemaName)) {
					String qualToUse =  schemaName.toString();					
					if ((qualToUse != null) && (qualToUse.trim().length() > 0) ) { 

						try {
							qualInfo=serverUser.parseQualification(schemaName, qualToUse);
							logger.debug("PDP :Qualification used from inclusion-exclusion list for replacing data from  form - "+schemaName+" - is - "+qualToUse);
						} catch (Exception ex) { // Ignore the invalid qualification 
							logger.warn("PDP :Ignoring incorrect qualification passed through inclusion list while replacing data in the  form - "+schemaName+" - Qualification - "+qualToUse);
						}
					}			
				}			
				
				int listOfFieldsForTokenReplacement[] = arFormFieldMap.getListOfFieldsForTokenReplacement(schemaName);				
				QualifierInfo qualToFetchEntriesThatNeedToBeUpdated = buildQualificationToFetchEntriesThatContainsToken(listOfFieldsForTokenReplacement,false);
				
				QualifierInfo finalQualification = null;
				
				if(qualInfo != null) {
					finalQualification = new QualifierInfo(1, qualToFetchEntriesThatNeedToBeUpdated, qualInfo);
				} else {
					finalQualification = qualToFetchEntriesThatNeedToBeUpdated;
				}
				
				String finalQualificationInString = serverUser.encodeQualification(finalQualification);
				logger.info("PDP: Fetching entries from form - "+schemaName+" - with qualification - "+finalQualificationInString);				
				
				OutputInteger numberOfRecordsInSearchResultForm = new OutputInteger();
				
				// Fetching one entry with an OutputInteger only obtains the match count; a count
				// of zero skips the form.
				serverUser.getListEntryObjects(schemaName, finalQualification, 0, 1, null, null, false, numberOfRecordsInSearchResultForm);
				
				logger.info("PDP: Matching number of entires on form - "+schemaName+" - is - "+numberOfRecordsInSearchResultForm.intValue());
				
				if(numberOfRecordsInSearchResultForm.intValue() == 0) continue;
					
				int maxRecordsToReterive = maxFetch;
				
				// The chunk is the server limit when that is between 1 and 99, and 100 otherwise.
				// The loop runs count/chunk + 1 times, each pass fetching from index 0, so 250
				// matches with chunk 100 give 3 passes.
				if((maxRecordsToReterive == 0) || (maxRecordsToReterive >= 100)) {
					maxRecordsToReterive = 100;
				}
				
				for (int retrieve = 0; retrieve <=  (numberOfRecordsInSearchResultForm.intValue() / maxRecordsToReterive) ; retrieve++){	
					
					List<Entry> listEntries = serverUser.getListEntryObjects(schemaName, finalQualification, 0, maxRecordsToReterive, null, listOfFieldsForTokenReplacement, false, null);
					
					if(listEntries.size() > 0){
	    				logger.debug("PDP :Retrieved entries in chunk in form - "+schemaName+" - starting index is - "+0+" maxRetrieve - "+maxRecordsToReterive+" and Entries retrieved is - "+listEntries.size());					
					
						int deleteOption = parameterMap.getParameterIntValue("del");
						if(schemaSpecial.containsKey(schemaName)){
							if((schemaSpecial.containsKey(schemaName))&&(deleteOption==1)) {
								checkifNewServerNameInFormFields( serverUser,  parameterMap, schemaName,  arFormFieldMap, qualInfo);
							}else if((schemaSpecial.containsKey(schemaName))&&(deleteOption!=1)) {
								logger.info("PDP: As Delete flag is not set , not calling update entries on form - "+schemaName);
							}
						}						
					} 
					
				}
				
				logger.info("PDP: Processing completed for form - "+schemaName);
				
			} catch (Exception ex) {
				logger.warn("PDP :Exception occurred in replacement operation, while fetching entries from form - "+schemaName+" - "+ex.getMessage());				
			}
		}
		
	}
	
	/**
	 * Deletes entries of a special form whose listed fields match any token, optionally narrowed
	 * by qualInfo. The chunk size is the server limit, or the match count when the limit is 0 or
	 * larger. The loop runs count/chunk times and always fetches from index 0, relying on deleted
	 * entries leaving the result set; 250 matches with limit 100 give two passes. Errors are
	 * logged, not thrown.
	 */
	private void checkifNewServerNameInFormFields( ARServerUser serverUser, ParameterMap parameterMap,
			String schemaName, ARFormFieldMap arFormFieldMap, QualifierInfo qualInfo) throws ARException {
		
		int maxFetch = AREntryHelper.getServerInfoMaxEntries(serverUser,0);

		try{
			int listOfFieldsForTokenReplacement[] = arFormFieldMap.getListOfFieldsForTokenReplacement(schemaName);				
			QualifierInfo qualToFetchEntriesThatNeedToBeUpdated = buildQualificationToFetchEntriesThatContainsToken(listOfFieldsForTokenReplacement,true);
			
			QualifierInfo finalQualification = null;
			
			if(qualInfo != null) {
				finalQualification = new QualifierInfo(1, qualToFetchEntriesThatNeedToBeUpdated, qualInfo);
			} else {
				finalQualification = qualToFetchEntriesThatNeedToBeUpdated;
			}
			
			String finalQualificationInString = serverUser.encodeQualification(finalQualification);
			logger.info("PDP: Fetching entries from form for deleting records with new name - "+schemaName+" - with qualification - "+finalQualificationInString);				
			
			OutputInteger numberOfRecordsInSearchResultForm = new OutputInteger();
			
			serverUser.getListEntryObjects(schemaName, finalQualification, 0, 1, null, null, false, numberOfRecordsInSearchResultForm);
			
			logger.info("PDP: Matching number of entires on form - "+schemaName+" - is - "+numberOfRecordsInSearchResultForm.intValue());
			
			if(numberOfRecordsInSearchResultForm.intValue() == 0) {
				logger.info("PDP: No record to delete on form - "+schemaName);
				return;
			}
				
			int maxRecordsToReterive = maxFetch ;
			
			if((maxRecordsToReterive == 0) || (maxRecordsToReterive > numberOfRecordsInSearchResultForm.intValue())) {
				maxRecordsToReterive = numberOfRecordsInSearchResultForm.intValue();
			}
			
			for (int retrieve = 0; retrieve <  (numberOfRecordsInSearchResultForm.intValue() / maxRecordsToReterive) ; retrieve++){	
				
				List<Entry> listEntries = serverUser.getListEntryObjects(schemaName, finalQualification, 0, maxRecordsToReterive, null, listOfFieldsForTokenReplacement, false, null);
				
				if(listEntries.size() > 0){
    				logger.info("PDP: Retrieved entries in chunk in form - "+schemaName+" - starting index is - "+0+" maxRetrieve - "+maxRecordsToReterive+" and Entries retrieved is - "+listEntries.size());					
				
					deleteEntries(serverUser,schemaName,listOfFieldsForTokenReplacement,listEntries);
				} 
				
			}
			
			logger.info("PDP: Delete completed for form - "+schemaName);
			
		}catch(Exception ex) {
			logger.warn("PDP :Exception occurred in searching for new server name for delete operation, while fetching entries from form - "+schemaName+" - "+ex.getMessage());
		}
		
	}

	/**
	 * Deletes the given entries inside one bulk transaction. If anything in it throws, every entry
	 * is deleted again one by one, and each individual failure is logged and skipped.
	 */
	private void deleteEntries(ARServerUser serverUser, String schemaName, int[] listOfFieldsForTokenReplacement, List<Entry> listEntries) throws ARException {

		boolean isBulkEntryUsed = false;

		try {
			serverUser.beginBulkEntryTransaction();
			for(Entry entry:listEntries) {
				serverUser.deleteEntry(schemaName, entry.getEntryId(), 0);
				logger.debug("PDP :Delete entry call on form - "+schemaName+" - for Entry ID - "+entry.getEntryId()+" is successful");
			}

			serverUser.endBulkEntryTransaction(1);
			logger.info("PDP: BulkEntry update opration is successful for form - "+schemaName);

		}catch(Exception ex) {
			isBulkEntryUsed = true;
			logger.warn("PDP :Exception occurred in delete operation, while executing BULK delete entries on form - "+schemaName+" - "+ex.getMessage());
		}
		
		if(isBulkEntryUsed) {

			logger.info("PDP: Since BulkEntry delete opration failed for form - "+schemaName+" entries will be updated one by one");
			
			for(Entry entry:listEntries) {
				
				try {									
					
					serverUser.deleteEntry(schemaName, entry.getEntryId(), 0);
					logger.debug("PDP :Delete entry call on form - "+schemaName+" - for Entry ID - "+entry.getEntryId()+" is successful");	
					
				} catch(Exception ex) {
					logger.warn("PDP :Exception occurred in delete operation, while delting entry - "+entry.getEntryId()+" - on form - "+schemaName+" - "+ex.getMessage());
					continue;
				}	
			}

		}		
		
	}

	/**
	 * For each prepared change, merges the new field value into the target record: field 1 carries
	 * the target entry ID, and the record's previous Modified By and Modified Date are sent along.
	 * It then marks the Search Result record Successful (1). On any failure it instead marks that
	 * record Failed (2) with the message and the server time, keeps the first failure time, and
	 * raises the failure flag and count.
	 */
	private void updateEntries(ARServerUser serverUser, List<Entry> listOfAllEntriesToBeUpdated) throws ARToolsException {

		for(Entry entry : listOfAllEntriesToBeUpdated){

			final String SearchResultForm =  "AR System:PDP SearchResult";

			String sRequestIDObject =entry.get(AR_FIELD_ID_REQUEST_ID).toString();
			String sFormNameObject = entry.get(AR_FIELD_ID_FORM_NAME).toString();
			String sRecordIDObject = entry.get(AR_FIELD_ID_RECORD_ID).toString();
			int    iFieldIDObject = Integer.parseInt(entry.get(AR_FIELD_ID_FIELD_ID).toString());
			String sfieldValueObject = entry.get(AR_FIELD_ID_FIELD_VALUE).toString();
			String sModifiedByObject = entry.get(AR_FIELD_ID_MODIFIED_BY).toString();
			Value sModifiedDateObject = entry.get(AR_FIELD_ID_MODIFIED_DATE);

			Entry creationEntryInTheForm = new Entry();	

			creationEntryInTheForm.put(AR_FIELD_ID_REQUEST_ID, new Value(sRecordIDObject));
			creationEntryInTheForm.put(iFieldIDObject, new Value(sfieldValueObject));
			creationEntryInTheForm.put(AR_FIELD_ID_MODIFIED_BY, new Value(sModifiedByObject));
			creationEntryInTheForm.put(AR_FIELD_ID_MODIFIED_DATE, sModifiedDateObject);

			try { 

				// Each record is merged on its own, so one failure does not stop the rest of the
				// chunk.
				serverUser.mergeEntry(sFormNameObject,creationEntryInTheForm, 5124);

				logger.debug("PDP :Merge entry call on form - "+sFormNameObject+" - for Entry ID - "+creationEntryInTheForm.getEntryId()+" is successful");			

				entry.put(AR_FIELD_ID_REQUEST_ID, new Value(sRequestIDObject));
				entry.put(AR_FIELD_ID_REPLACE_STATUS, new Value(1));
				entry.put(AR_FIELD_ID_SHORT_DESCRIPTION, new Value("."));
				// The field value is removed before the Search Result merge, so the stored scan
				// text is not overwritten with the new value.
				entry.remove(AR_FIELD_ID_FIELD_VALUE);
				serverUser.mergeEntry(SearchResultForm, entry , 5124);

				logger.debug("PDP :Changed the status for Request ID - "+sRequestIDObject+" to Successful");
				
			}catch (Throwable ARServerException) {

				logger.warn("PDP :Exception occurred in replacement operation, while merging entry - "+creationEntryInTheForm.getEntryId()+" - on form - "+sFormNameObject+" - "+ARServerException.getMessage());
				
				
				entry.put(AR_FIELD_ID_REQUEST_ID, new Value(sRequestIDObject));
				entry.put(AR_FIELD_ID_REPLACE_STATUS, new Value(2));
				entry.put(AR_FIELD_ID_SHORT_DESCRIPTION, new Value(ARServerException.getMessage()));
				Timestamp timestamp = getServerTimestamp(serverUser);
				entry.put(AR_FIELD_ID_MODIFIED_DATE, new Value(timestamp));
				
				try {
				entry.remove(AR_FIELD_ID_FIELD_VALUE);
				serverUser.mergeEntry(SearchResultForm,entry,5124);
				// Only the first failure time is kept. The replace loop then fetches only records
				// modified before it, so this record, stamped with that time, is not fetched again
				// in this run.
				if(firstExceptionTimestamp.getValue() == 0){
					firstExceptionTimestamp = timestamp;
				}
				}  catch (ARException e) {
					logger.warn("PDP :Exception occurred in replacement operation, while updating entry - "+entry.getEntryId()+" - on form - "+SearchResultForm+" - "+e.getMessage());
				}

				logger.debug("PDP :Changed the status for Request ID - "+sRequestIDObject+" to failed and add error message in Short Description field "+ARServerException.getMessage());
				replaceRecordsFailed = true;
				replceRecordsFailedCount++;
			}
		}

	}

	/**
	 * Asks the server for information item 116. When exactly one item comes back with integer
	 * type, it turns it into a Timestamp. Otherwise it returns null, and on an ARException it
	 * prints the status before returning null.
	 */
	public Timestamp getServerTimestamp(ARServerUser serverUser) {
        
        Timestamp serverTime = null;
        int idServerTime = 116;
        int fieldIds[] = new int[1];
        fieldIds[0] = idServerTime;
        
        try {
            ServerInfoMap serverInfo = serverUser.getServerInfo(fieldIds);
            if( (serverInfo.size() == 1) && (serverInfo.get(idServerTime).getDataType().equals(DataType.INTEGER))  ) {
                serverTime = new Timestamp(Long.parseLong(serverInfo.get(idServerTime).getValue().toString()));
            } 
        } catch (ARException serverInfoException) {
        
            ARSystemInfo.printStatusInfo(serverInfoException.getLastStatus() );
            serverTime = null;
        }
        
        return serverTime;
    }

	/**
	 * Fills tokensMap from tokens, splitting each at its first '=', trimming both sides and
	 * lower-casing the key, so " Host1 = host2 " becomes host1 -> host2. A token without '=' makes
	 * substring fail, which is reported with the usage hint. A duplicate key keeps the last value,
	 * and the one-token and many-token branches do the same work.
	 */
	private void parseTokens() throws ARToolsException {
		try{
			if (tokens != null && tokens.size() > 0) {

				if (tokens.size() > 1) { // (Token1=Value1)(Token2=Value2)...
					for (String inputString: tokens){

						String field =  inputString.substring(0, inputString.indexOf("=")).trim();
						String value =  inputString.substring(inputString.indexOf("=")+1).trim();
						tokensMap.put(field.toLowerCase(), value);
					}

				} else { // (Token1=Value1)

					String field =  tokens.get(0).substring(0, tokens.get(0).indexOf("=")).trim();
					String value =  tokens.get(0).substring(tokens.get(0).indexOf("=")+1).trim();
					tokensMap.put(field.toLowerCase(), value);
				}
			}
		}catch(Exception ex) {
			throw new ARToolsException("Error occurred while parsing tokens. See that you are passing <oldvalue>=<newvalue> pairs properly");
		}
	}


	/**
	 * Fills tokensMap from the job's Personal Data pairs. Both sides pass through
	 * replaceMetaCharsIfPresent and the old value is lower-cased; keys that collide after
	 * lower-casing keep the later pair.
	 */
	private void parseTokensFromMap() throws ARToolsException {

		Iterator itr = mapofFindReplacePIIStrings.entrySet().iterator();
		
		while(itr.hasNext()){
			
			Map.Entry entry = (Map.Entry) itr.next();
			String oldValue = GDPRDBScanHelper.replaceMetaCharsIfPresent(entry.getKey().toString());	
			String newValue = GDPRDBScanHelper.replaceMetaCharsIfPresent(entry.getValue().toString());	
			
			tokensMap.put(oldValue.toLowerCase(), newValue);			
		}
	}

	/*
	 * 
	 * Write the job id and the find/replace pairs of personal data strings as JSON into the file <jobID>_PII_info_input.json.
	 */
	private boolean createJSONInputFileForMongo( ) throws ARToolsException  {

		// Writes the job ID and each pair as quoted name/value items to
		// <home>/artools/etc/pdp/<job>_PII_info_input.json, replacing any existing file. For job
		// J1 with one pair a to b, the content is {"jobid":"J1","a":"b"}. Any failure throws.
		boolean status = true;
		FileWriter outputFile = null;
		String armonitorPath = System.getenv("BMC_AR_SERVER_HOME");

		try {

			File outputFilePath = new File(armonitorPath+File.separator+"artools"+File.separator+"etc"+File.separator+"pdp"+File.separator+jobIDtoken+"_PII_info_input.json");
			logger.info("PDP: Creating input json file - "+outputFilePath);
			outputFile = new FileWriter(outputFilePath, false);

			logger.info("PDP: Writing to input json file - "+outputFilePath);
			outputFile.write("{");
			String jobId =  "\"jobid\":\""+ jobIDtoken +"\"";
			outputFile.write(jobId +",");

			Iterator itr = mapofFindReplacePIIStrings.entrySet().iterator();
			while(itr.hasNext()){
				Map.Entry entry = (Map.Entry) itr.next();
				String oldValue = entry.getKey().toString();
				String newValue = entry.getValue().toString();
				outputFile.write("\""+oldValue+"\""+":"+"\""+newValue+"\"");
				if(itr.hasNext()){
					outputFile.write(",");
				}

			}
			outputFile.write("}");
			outputFile.close();
			logger.info("PDP: Writing to input json file complete");

		} catch (Exception ex) {
			status = false;
			throw new ARToolsException("Unable to create json input file to store Personal Data search and replace strings. "+ex.getMessage());
		}

		return status;

	}

	/**
	 * Scans every regular form for entries whose character or diary fields contain a job string,
	 * and records each hit on the Search Result form. Forms come from the arschema metadata form
	 * sorted by name; PDP forms are skipped, and the include/exclude mode picks among the rest.
	 * Errors for one form are logged and scanning goes on; an error outside the loop throws.
	 */
	private boolean performFindOperation(ARServerUser serverUser, ParameterMap parameterMap, FormFilter formFilter) throws ARToolsException, Exception {

		boolean status = true;

		QualifierInfo fetchTokenQualInfo = null;

		GDPRDBScanHelper helperObj = GDPRDBScanHelper.getInstance();	
		tokenList = new ArrayList<String>();

		for (String inputString : tokens){

			// Each token is trimmed and passed through replaceMetaCharsIfPresent before the helper
			// uses the list in findTokens.
			inputString = GDPRDBScanHelper.replaceMetaCharsIfPresent(inputString.trim()) ;
        	tokenList.add(inputString);

        }
       
        helperObj.setTokenList(tokenList);
        
        List<String> inclusionList = null;
        List<String> exclusionList = null;

        if (formFilter != null ) {
        		inclusionList = formFilter.getInclusionFormList();
        		exclusionList =  formFilter.getExclusionFromList();
        }
        
        // With scanMode 0, maxRecordsToScan stays 0, which scanEntriesInChunk reads as every
        // match.
        int maxRecordsToScan      = 0;
        
        int scanMode  = 0;
        
        int scanCount  = 0;

        if( (scanMode == 1) && (scanCount > 0) ) {
        	maxRecordsToScan = scanCount;
        }
        
        try {

            int maxRetrieveSupported = AREntryHelper.getServerInfoMaxEntries(serverUser,0);
            logger.debug("PDP :Max Entries returned by GetList : "+maxRetrieveSupported);
            // A server limit of 0, or of 100 or more, becomes 100; smaller limits are used as they
            // are.
            if( (maxRetrieveSupported >= 100) || (maxRetrieveSupported == 0)) {
                maxRetrieveSupported = 100;
             }
            
            int returnFields[] = {20000, 30088};
            
            QualifierInfo qualForSchemaType = AREntryHelper.buildFieldValueQualification(20038, new Value(1), 1);
            QualifierInfo qualForExcludedValue = AREntryHelper.buildFieldValueQualification(30086, new Value(2), 6);
            // Forms are taken from the metadata form when both conditions hold. Fields 20000 and
            // 30088 of each result give the name and schema ID read below.
            QualifierInfo qualForView = new QualifierInfo(1, qualForSchemaType, qualForExcludedValue);
            
            SortInfo sortInfo = new SortInfo(20000, 1);
            List<SortInfo> sortOrder = new ArrayList<SortInfo>();
            sortOrder.add(sortInfo);
            
            List<Entry> listfields = AREntryHelper.getEntriesInChunk(serverUser,"AR System Metadata: arschema", qualForView,maxRetrieveSupported, sortOrder, returnFields,false);
           
            // This map must be filled before getAuditForms and getArchiveForms run, because they
            // look up names in it.
            mapOfSchemaIdAndName = fillMapOfSchemaIdAndName(listfields);
            
            getAuditForms(serverUser,maxRetrieveSupported);
            
            getArchiveForms(serverUser,maxRetrieveSupported);

            if (listfields != null ) {
            	logger.info("PDP: Number of regular forms is - "+listfields.size());
            	String schemaName = null;
            	
	            for (Entry schemaEntry : listfields) {
	            	
	            	try {
	 	                // Get all Character fields on the schema and execute the search on them
	            		int schemaId = schemaEntry.get(30088).getIntValue();
	            		
	                    schemaName = schemaEntry.get(20000).toString() ;

	                   if(schemaToBeExcluded.containsKey(schemaName)){
	                    	logger.info("PDP: Skipping form - "+schemaName);
	                    	continue;
	                    }
	                   	                    
	                    // Mode 0 scans every non-PDP form and modes 1 and 2 go to the next branch;
	                    // a form that matches neither is passed over.
	                    if(includeExcludeFlag == 0 ) { 
	                    	 //process all the forms
		                    logger.debug("PDP :Getting character/diary fields on the Schema - "+schemaName);
		                    mapOfFieldIdAndName = getFieldsOnForm( serverUser,  schemaId, schemaName, maxRetrieveSupported);
		                         		                    
		                    logger.info("PDP: Started scanning the form - "+schemaName);
		                    
		                    // Build where clause with LIKE Token
		                    fetchTokenQualInfo = null;
		                    int[] listOfFields = null;
		                    
		                    // The map's field IDs, in insertion order, become the fields searched
		                    // by the LIKE qualification.
		                    listOfFields = new int[mapOfFieldIdAndName.size()];

		                    Iterator it = mapOfFieldIdAndName.entrySet().iterator();
		                    
		                    for (int j=0;j<listOfFields.length; j++){	           
		                    	Map.Entry entry = (Map.Entry) it.next();
		                        listOfFields[j] = (Integer) entry.getKey();
		                    }
		                    
		                    fetchTokenQualInfo = buildQualificationToFetchEntriesThatContainsToken(listOfFields,false);
		                         		                    
		                    dbScan(serverUser, schemaId, schemaName, fetchTokenQualInfo,mapOfFieldIdAndName,maxRecordsToScan);

	                    	
	                    }else if ( ((includeExcludeFlag ==  1) && !(exclusionList.contains(schemaName))) 
	                    		|| ((includeExcludeFlag == 2) && inclusionList.contains(schemaName)) ) { 
		                    							     
						     String qualToUse = null;
						     						     
						     if(inclusionList.contains(schemaName)){ // Check for the case where inclusion list contains 2 or more forms
						    		
						    		qualToUse =  schemaName.toString();
						    		
						    		if ((qualToUse != null) && (qualToUse.trim().length() > 0) ) { 

						    			try {
						    				serverUser.parseQualification(schemaName,qualToUse);
						    				logger.info("PDP: Qualification used for scanning form - "+schemaName+" - is - "+qualToUse);
				    			        }catch(Exception ex) { // Ignore the invalid qualification 
						    			 	logger.debug("PDP :Ignoring incorrect qualification passed through inclusion list while scanning form - "+schemaName+" - Qualification - "+qualToUse);
						    		    }
						    		}
						    		
						    	}						    
		                    
		                    
		                    logger.info("PDP: Getting character/diary fields on the Schema - "+schemaName);
		                    mapOfFieldIdAndName = getFieldsOnForm( serverUser,  schemaId, schemaName, maxRetrieveSupported);
		                    
		                    logger.info("PDP: Started scanning the form - "+schemaName);
		                    
		                    // Build where clause with LIKE Token
		                    fetchTokenQualInfo = null;
		                    
		                    int[] listOfFields = null;
		                    
		                    listOfFields = new int[mapOfFieldIdAndName.size()];

		                    Iterator it = mapOfFieldIdAndName.entrySet().iterator();
		                    
		                    for (int j=0;j<listOfFields.length; j++){	           
		                    	Map.Entry entry = (Map.Entry) it.next();
		                        listOfFields[j] = (Integer) entry.getKey();
		                    }
		                    
		                    fetchTokenQualInfo = buildQualificationToFetchEntriesThatContainsToken(listOfFields,false);
		                    
		                    dbScan(serverUser, schemaId, schemaName, fetchTokenQualInfo,mapOfFieldIdAndName,maxRecordsToScan);
	                    	
		                    
					        logger.info("PDP: Finished scanning of form - "+schemaName);
	                    } // end of exclcusion flag condition
	                    
	            	} catch (Exception ex) {
	            		
	            		// Any failure for one form is logged here and the loop moves on. This
	            		// includes the error raised when a form has no scannable fields and
	            		// getFieldsOnForm returns null.
	            		logger.error("PDP :Error occurred while scanning form - "+schemaName+" "+ex.getMessage());
	            	}

	            }	            
            }            
            

        } catch (Exception e) {
        	status = false;
        	throw new ARToolsException(e);
        }

		return status;		
	}


	/**
	 * Writes a CSV report of the job's Search Result records to
	 * <home>/artools/etc/pdp/<job>_<millis>_extract_report.csv: a header from
	 * writeOutputFileHeader, then one line per record, starting a new file every 100000 records.
	 * The writer is closed in finally whatever happens, and failures are rethrown as
	 * ARToolsException.
	 */
	private boolean performExtractOperation(ARServerUser serverUser,String jobIDToken) throws ARToolsException, Exception {

		boolean status = true;

		FileWriter outputFile = null;

		String armonitorPath = System.getenv("BMC_AR_SERVER_HOME");
		File outputFilePath = null;

		try {
				//Create a file
				outputFilePath = new File(armonitorPath+File.separator+"artools"+File.separator+"etc"+File.separator+"pdp"+File.separator+jobIDtoken+"_"+Calendar.getInstance().getTimeInMillis()+"_extract_report.csv");
				
				try {				

					logger.info("PDP: Creating output result file - "+outputFilePath);
					outputFile = new FileWriter(outputFilePath, false);		     
					outputFileWriter = new BufferedWriter(outputFile);

					writeOutputFileHeader();
					getEntriesFromPIISearchResultFormToExtract(serverUser,jobIDToken,armonitorPath);

				}catch (ARToolsException artex) {
					throw new ARToolsException("Unable to create output file to store scanning result, check if -f parameter is passed correctly - "+artex.getMessage());
				}
	
		} catch (Exception e) {
			status = false;
			throw new ARToolsException(e);
		}
		finally {

			try {
				outputFileWriter.close();
			}  catch (IOException ioex) {
				logger.error("PDP :Error while closing output file..."+ioex);
			}
		}

		return status;		
	}
	
	/**
	 * Maps the schema ID in field 30088 to the name in field 20000 for each entry, keeping list
	 * order.
	 */
	private Map<Integer, String> fillMapOfSchemaIdAndName(List<Entry> listOfSchemaId ) {
		
		Map<Integer, String> schemaIdAndName = new LinkedHashMap<Integer, String>();
		
		for(Entry entry :listOfSchemaId) {
			
			int schemaId = entry.get(30088).getIntValue();
			String displayName =entry.get(20000).toString();
			schemaIdAndName.put(schemaId, displayName);
			
		}
		return schemaIdAndName;
		
	}
	
	/**
	 * Collects the forms listed on the schema_audit metadata form that match the qualification
	 * built below, keyed by schema ID. Servers from 8.8 up give the ID in field 20400, older ones
	 * in field 1. Names come from mapOfSchemaIdAndName, so IDs missing from that map get null
	 * names.
	 */
	private Map<Integer, String> getAuditForms(ARServerUser serverUser, int maxRetrieveSupported) throws ARToolsException {
		
		Map<Integer, String> auditSchemaIdMap = new LinkedHashMap<Integer, String>();
		
		QualifierInfo schemaAudit = AREntryHelper.buildFieldValueQualification(20505, new Value(0, DataType.ENUM), 1 );
		
		try{
			
			List<Entry> auditSchemaIds = null;
			if ((serverUser.getServerVersionMajor() == 8) && (serverUser.getServerVersionMinor() >= 8) || (serverUser.getServerVersionMajor() > 8 )) {
				
				auditSchemaIds = AREntryHelper.getEntriesInChunk(serverUser,"AR System Metadata: schema_audit", schemaAudit, maxRetrieveSupported , null, new int[] {20400},false);
	            
	            for(Entry entry: auditSchemaIds) {
	            	
	            	Integer key = new Integer(entry.get(20400).toString());
	        		auditSchemaIdMap.put(key, mapOfSchemaIdAndName.get(key));
	            	
	            }
	            
        	} else {

        		auditSchemaIds = AREntryHelper.getEntriesInChunk(serverUser,"AR System Metadata: schema_audit", schemaAudit, maxRetrieveSupported , null, new int[] {1},false);
        		
        		for(Entry entry: auditSchemaIds) {
	            	
	            	Integer key = new Integer(entry.get(1).toString());
	        		auditSchemaIdMap.put(key, mapOfSchemaIdAndName.get(key));
	            	
	            }
        	} 
		}catch(ARException ex){
			throw new ARToolsException(ex);
		}
		
		return auditSchemaIdMap;
	}
	
	/**
	 * Works like getAuditForms, but for the schema_archive metadata form.
	 */
	private Map<Integer, String> getArchiveForms(ARServerUser serverUser, int maxRetrieveSupported) throws ARToolsException {
		
		Map<Integer, String> archiveSchemaIdMap = new LinkedHashMap<Integer, String>();
		OutputInteger numberOfEntries = new OutputInteger();
		
		QualifierInfo schemaArchive = AREntryHelper.buildFieldValueQualification(20502, new Value(0,DataType.ENUM), 1 );
		
		try{
			List<Entry> archiveSchemaIds = null;
			if ((serverUser.getServerVersionMajor() == 8) && (serverUser.getServerVersionMinor() >= 8) || (serverUser.getServerVersionMajor() > 8 )) {
				
				archiveSchemaIds = AREntryHelper.getEntriesInChunk(serverUser,"AR System Metadata: schema_archive", schemaArchive, maxRetrieveSupported , null, new int[] {20400},false);
	            
	            for(Entry entry: archiveSchemaIds) {
	            	
	            	Integer key = new Integer(entry.get(20400).toString());
	            	archiveSchemaIdMap.put(key, mapOfSchemaIdAndName.get(key));
	            	
	            }
	            
        	} else {

        		archiveSchemaIds = AREntryHelper.getEntriesInChunk(serverUser,"AR System Metadata: schema_archive", schemaArchive, maxRetrieveSupported , null, new int[] {1},false);
        		
        		for(Entry entry: archiveSchemaIds) {
	            	
	            	Integer key = new Integer(entry.get(1).toString());
	            	archiveSchemaIdMap.put(key, mapOfSchemaIdAndName.get(key));
	            	
	            }
        	} 
		}catch(ARException ex){
			throw new ARToolsException(ex);
		}
		
		return archiveSchemaIdMap;
	}
	
	/**
	 * Scans one form. A null qualification, as returned when the token qualification could not be
	 * built, is replaced by the helper's simple qualification. ARException is wrapped.
	 */
	private void dbScan(ARServerUser serverUser,int schemaId,String schemaName,QualifierInfo qualInfo,Map<Integer, String> mapOfFieldIdAndName,int maxRecordsToScan) throws ARToolsException {
		
		if(qualInfo == null) {			
			qualInfo =  AREntryHelper.buildSimpleQualification();
		}
		
		try {
			scanEntriesInChunk(serverUser, schemaName, qualInfo, maxRecordsToScan,null,mapOfFieldIdAndName);
		}catch(ARException arex) {
			throw new ARToolsException(arex);
		}
			
		
	}		

	/**
	 * Counts the matches, then fetches entries in windows of the server limit. It checks each
	 * listed field of each entry for job strings and queues one Search Result entry per matching
	 * field. After every window the queue is written to the Search Result form and cleared, so
	 * memory holds only one window of hits. With 250 matches and limit 100, windows start at 0,
	 * 100 and 200, and the last returns 50.
	 */
	private void scanEntriesInChunk(ARServerUser serverUser, String schemaName, QualifierInfo qualInfo,
            int totalNumberOfMatches, List<SortInfo> sortInfos,Map<Integer, String> mapOfFieldIdAndName) throws ARException, ARToolsException {

		int maxFetch = AREntryHelper.getServerInfoMaxEntries(serverUser,totalNumberOfMatches);
		
		int listOfFields[] = null;
	
		// Lists the field IDs to return, in the map's order; an empty map leaves the array null.
		if (mapOfFieldIdAndName.size() > 0)	{
			listOfFields = new int[mapOfFieldIdAndName.size()];
			
			Iterator it = mapOfFieldIdAndName.entrySet().iterator();
	
			for (int j=0;j<listOfFields.length; j++){	           
	        	Map.Entry entry = (Map.Entry) it.next();
	            listOfFields[j] = (Integer) entry.getKey();
	        }		
		}	
		
		OutputInteger pReturnMatch = new OutputInteger();	
		
		serverUser.getListEntryObjects(schemaName, qualInfo, 0, 1, null, null, false, pReturnMatch);
		
		logger.info("PDP: Total Entries containing the Personal Data strings in the form - "+schemaName+" are - "+pReturnMatch.intValue());
		
		// A cap of 0, or one not below the actual count, means the actual count is processed; a
		// smaller positive cap limits it.
		if((totalNumberOfMatches == 0) || (totalNumberOfMatches >= pReturnMatch.intValue())){
			totalNumberOfMatches = pReturnMatch.intValue();
		}
		
		int numberOfRecordsToProcess = totalNumberOfMatches;
		int recordsToReturnInOneIteration = maxFetch;
        
		List <Entry> listOfAllEntriesToBeUpdated = new LinkedList<Entry>();
		
		for(int i=0; i < numberOfRecordsToProcess ; i=i+maxFetch){
			
			if(i + listOfAllEntriesToBeUpdated.size() > numberOfRecordsToProcess) {
				recordsToReturnInOneIteration = numberOfRecordsToProcess - listOfAllEntriesToBeUpdated.size();
				
					if(recordsToReturnInOneIteration > maxFetch){
						recordsToReturnInOneIteration = maxFetch;
					}
			}
			
			List<Entry>	listOfEntries =	serverUser.getListEntryObjects(schemaName, qualInfo, i, recordsToReturnInOneIteration, sortInfos, listOfFields, false, null);
        						
            logger.debug("PDP :Retrieved entries in chunk - "+listOfEntries.size()+" and will be scanned to see if any field contains input tokens.");
						
            if (listOfEntries != null && listOfEntries.size() > 0) {
			for(Entry entry : listOfEntries) {
								      
					for (Map.Entry<Integer, String> searchEntry: mapOfFieldIdAndName.entrySet()){	        				
						logger.debug("PDP :Now checking for Field Id - "+searchEntry.getKey()+" with field Name - "+searchEntry.getValue());							
					

						Value value = entry.get(searchEntry.getKey());
						String fieldContentsInString = null;
						if (value != null) {
							if (value.getValue() != null) {
								
							String diaryInStringformat = null;
							DiaryListValue diaryList = new DiaryListValue();
							String diaryListEncoded = value.toString();
							String tokensMatchedInTheFieldContents;
							
							// Diary values are flattened to their item texts before searching, but
							// the encoded diary is what gets stored as the field contents. Other
							// types are searched as their string form.
							if (value.getDataType().equals(DataType.DIARY)) {
									Object diaryObj = value.getValue(); 
									if (diaryObj instanceof DiaryListValue) { 
										diaryList = ((DiaryListValue) diaryObj);
										diaryInStringformat = formatDiaryFieldListtoGetText(diaryList);
									}
										tokensMatchedInTheFieldContents = GDPRDBScanHelper.getInstance().findTokens(diaryInStringformat);
										diaryListEncoded = diaryList.encode();
								} else {
									tokensMatchedInTheFieldContents = GDPRDBScanHelper.getInstance().findTokens(diaryListEncoded);
								}
							
							// A field produces a Search Result entry only when findTokens returns
							// a non-empty string, which becomes the entry's matched label.
							if(!tokensMatchedInTheFieldContents.equals(null) && (!(tokensMatchedInTheFieldContents.isEmpty())) && (tokensMatchedInTheFieldContents.length() > 0)) { 						    								
																
								boolean isURLFound = false;								
								
								if(diaryListEncoded.length() > tokensMatchedInTheFieldContents.toString().length()){		
									
									isURLFound = true; 
									
									List<String> listOfSubUrls = GDPRDBScanHelper.getInstance().extractUrls(diaryListEncoded);
									
									if(listOfSubUrls != null && listOfSubUrls.size() > 0) {
										
										fieldContentsInString = listOfSubUrls.toString();
										
									}
								
								}
								
								// The scanned entry's Short Description field value becomes the
								// search description of the new record.
								createEntryDetailsInSarchResultForm(serverUser, schemaName, entry, searchEntry.getKey(), searchEntry.getValue(),diaryListEncoded,tokensMatchedInTheFieldContents,jobIDtoken, entry.get(AR_FIELD_ID_SHORT_DESCRIPTION).toString());
	
								logger.info("PDP: Create Entry Details In AR System:PDP SearchResult Form : Form Name = "+schemaName+", Field ID = "+searchEntry.getKey().toString()+", Field Name = "+searchEntry.getValue().toString()+", Field Value = "+diaryListEncoded+", Description = "+entry.get(AR_FIELD_ID_SHORT_DESCRIPTION).toString());
							}
							} 
						}						
					}	//Close for loop				
			} // Close for Loop scanning the record
            }
			// The queue is written once per window and then cleared, so a failure in one window
			// does not carry its entries into the next.
			if (!(searchResultFormRecordsList.isEmpty())){
				updateEntriesInSearchResultForm(serverUser,searchResultFormRecordsList);	
			}									
			
			logger.info("PDP: Total Records updated : "+ numberOfRecordsToProcess + " Form Name ="+schemaName);
			
			searchResultFormRecordsList.clear();
				
		} // Close For Loop doing the chunk processing		

	}
	
	/**
	 * Joins the text of each diary item with a newline ending, putting each later item in front:
	 * items A then B give "B\nA\n". An empty diary returns null.
	 */
	private String formatDiaryFieldListtoGetText( DiaryListValue diaryList) {
		
		String diaryDataInString = null;
		
		for (Iterator iterator = diaryList.iterator(); iterator.hasNext();) {
	     
	     DiaryItem entry = (DiaryItem) iterator.next();
	     String entryInDiary = entry.getText();
	     
	     if((diaryDataInString == null) || (diaryDataInString.isEmpty())){
	    	 diaryDataInString = entryInDiary+"\n";
	     }else {
	    	 diaryDataInString = entryInDiary+"\n"+diaryDataInString ;
	     }  
		}
		
		return diaryDataInString;
		
	}
	
	/**
	 * Writes one CSV line (form, entry ID, field ID, field name, contents, N) unless the same
	 * combination was written before, then logs a longer form of that line.
	 */
	private void writeEntryDetails(String formName, Entry entry, int fieldId,
			String fieldName, String fieldContents,boolean isSubURLFound,String tokenMatched) throws ARToolsException {
		
		StringBuffer sbUniqueEntry = new StringBuffer();
		
		sbUniqueEntry.append(formName);
		sbUniqueEntry.append(entry.getEntryId());
		sbUniqueEntry.append(fieldId);
		sbUniqueEntry.append(fieldName);
		sbUniqueEntry.append("Y");
		sbUniqueEntry.append(fieldContents);
		sbUniqueEntry.append(isSubURLFound);
		
		if(!scanningResultMap.containsKey(sbUniqueEntry.toString())){
			scanningResultMap.put(sbUniqueEntry.toString(), null);
			
			String isURLAndWildcardsLine = "N";
			
			
			StringBuffer sbOutputFileLine = new StringBuffer();
			sbOutputFileLine.append(formName).append(",");
			sbOutputFileLine.append(entry.getEntryId()).append(",");
			sbOutputFileLine.append(fieldId).append(",");
			sbOutputFileLine.append(fieldName).append(",");
			sbOutputFileLine.append(fieldContents).append(",");
			sbOutputFileLine.append(isURLAndWildcardsLine);

			
			writeOutputFileLine(sbOutputFileLine.toString());
			
			sbOutputFileLine.append(entry.getEntryId()).append(",");
			sbOutputFileLine.append("\"").append(fieldContents).append("\"");
			sbOutputFileLine.append((tokenMatched.length() > 0 ? ",\""+ tokenMatched+"\"" : ""));
			
			logger.info(sbOutputFileLine.toString());
					
		}

	}
	
	/**
	 * Queues a new Search Result entry for one matching field with status 0 (pending), Short
	 * Description ".", the job ID and the matched strings. Nothing is sent to the server here, and
	 * errors are logged, not thrown.
	 */
	private void createEntryDetailsInSarchResultForm(ARServerUser serverUser, String formName, Entry entry,
			Integer fieldId, String fieldName, String fieldContents,String tokenMatched,String jobIDtoken,String descMessage) throws ARToolsException {
		
		try {
			
			Entry creationEntryInTheForm = new Entry();	
			creationEntryInTheForm.put(AR_FIELD_ID_FORM_NAME, new Value(formName));
			creationEntryInTheForm.put(AR_FIELD_ID_RECORD_ID, new Value(entry.getEntryId()));
			creationEntryInTheForm.put(AR_FIELD_ID_FIELD_ID, new Value(fieldId.intValue()));
			creationEntryInTheForm.put(AR_FIELD_ID_FIELD_NAME, new Value(fieldName));
			creationEntryInTheForm.put(AR_FIELD_ID_FIELD_VALUE, new Value(fieldContents));
			creationEntryInTheForm.put(AR_FIELD_ID_PII_LABEL, new Value(tokenMatched));
			creationEntryInTheForm.put( AR_FIELD_ID_SHORT_DESCRIPTION, new Value("."));
			creationEntryInTheForm.put(AR_FIELD_ID_REPLACE_STATUS, new Value(0));
			creationEntryInTheForm.put( AR_FIELD_ID_JOB_ID, new Value(jobIDtoken));
			creationEntryInTheForm.put( AR_FIELD_SEARCH_DESCRIPTION, new Value(descMessage));
			
			searchResultFormRecordsList.add(creationEntryInTheForm);
			
		}catch(Exception ex) {
			logger.warn("PDP :Exception occurred in createEntryDetailsInSarchResultForm method "+ex.getMessage());
		}
		
	}
	
	/**
	 * Merges each queued entry into the Search Result form inside one bulk transaction. If
	 * anything fails, the whole list is merged again entry by entry and each failure is logged.
	 * Callers pass a non-empty list.
	 */
	private void updateEntriesInSearchResultForm(ARServerUser serverUser, List<Entry> listOfEntriesToBeUpdated) throws ARException {
		logger.info("PDP :Updating Entries in Search Result form in bulk.");
		boolean isBulkEntryUsed = false;

		try {

			QualifierInfo qualInfo = null;

			serverUser.beginBulkEntryTransaction();

			if(listOfEntriesToBeUpdated.size() > 0) {
				
				for(Entry entry: listOfEntriesToBeUpdated){

					qualInfo = null;
					buildQualificationToFetchRecordsOnSearchForm(entry);
					serverUser.mergeEntry(AR_SEARCH_FORM_NAME, entry , 3,qualInfo, 0);	
					
					logger.debug("PDP :Update entry into Search form, Form name "+entry.get(AR_FIELD_ID_FORM_NAME).toString()+" , entry ID "+entry.get(AR_FIELD_ID_RECORD_ID).toString()
							+", field ID "+entry.get(AR_FIELD_ID_RECORD_ID).toString()+" , field Name "+entry.get(AR_FIELD_ID_FIELD_NAME).toString()
							+" Field Value "+(entry.get(AR_FIELD_ID_FIELD_VALUE)));
				}
				
				serverUser.endBulkEntryTransaction(1);
				logger.info("PDP: BulkEntry update operation is successful for form - "+AR_SEARCH_FORM_NAME+" "+listOfEntriesToBeUpdated.size()+" Records updated");
			}	
			
		}catch (Throwable ex) {
			isBulkEntryUsed = true;
			logger.warn("PDP :Exception occurred in create entry into "+AR_SEARCH_FORM_NAME+" form while adding entry - "+ex.getMessage());
		}

		if(isBulkEntryUsed) {

			logger.info("PDP: Since BulkEntry create operation failed for form - "+AR_SEARCH_FORM_NAME+" entries will be updated one by one");			
						
			for(Entry entry :listOfEntriesToBeUpdated) {

				try {
					QualifierInfo qualInfo = null;
					buildQualificationToFetchRecordsOnSearchForm(entry);
					serverUser.mergeEntry(AR_SEARCH_FORM_NAME, entry , 3,qualInfo,0);	
					logger.debug("PDP :Update individual entry into Search form, Form name "+entry.get(AR_FIELD_ID_FORM_NAME).toString()+" , entry ID "+entry.get(AR_FIELD_ID_RECORD_ID).toString()
							+", field ID "+entry.get(AR_FIELD_ID_RECORD_ID).toString()+" , field Name "+entry.get(AR_FIELD_ID_FIELD_NAME).toString()
							+" Field Value "+(entry.get(AR_FIELD_ID_FIELD_VALUE)));
					
				} catch (Exception ex) {

					logger.warn("PDP :Exception occurred in create operation, while adding entry - "+entry.getEntryId()+" - on form - "+AR_SEARCH_FORM_NAME+" - "+ex.getMessage());
				}
			}
		}
	}
	
	/**
	 * Finds the Operation records for this job and operation code, sorted by Modified Date
	 * ascending, and sets the status of the last one, the most recently modified, to opStatus: 1
	 * In Progress, 2 Successful, 3 Failed. With no matching record nothing changes; server errors
	 * propagate.
	 */
	private void updateEntriesInOperationsForm(ARServerUser serverUser, String jobIDToken, int opCode, int opStatus) throws ARException {
		
		//Qualifier for jobIDtoken
		ArithmeticOrRelationalOperand leftJobID = new ArithmeticOrRelationalOperand(AR_FIELD_ID_JOB_ID);
		ArithmeticOrRelationalOperand rightJobID = new ArithmeticOrRelationalOperand(new Value(jobIDToken));
		RelationalOperationInfo relationInfoJobID = new RelationalOperationInfo(1,
				leftJobID, rightJobID);
		QualifierInfo qualInfoJobID = new QualifierInfo(relationInfoJobID);
		//Qualifier for operation code
		ArithmeticOrRelationalOperand leftStatusID = new ArithmeticOrRelationalOperand(AR_FIELD_ID_OPERATIONS_LABEL);
		ArithmeticOrRelationalOperand rightStatusID = new ArithmeticOrRelationalOperand(new Value(opCode));
		RelationalOperationInfo relationInfoStatusID = new RelationalOperationInfo(1,
				leftStatusID, rightStatusID);
		QualifierInfo qualInfoStatusID = new QualifierInfo(relationInfoStatusID);
		//Final Qualifier
		QualifierInfo finalqualInfo = new QualifierInfo(1, qualInfoJobID, qualInfoStatusID);
		//Sort by Modified Date Ascending
		SortInfo sortInfo = new SortInfo(AR_FIELD_ID_MODIFIED_DATE,1);
		List<SortInfo> sortOrder = new ArrayList<SortInfo>();
		sortOrder.add(sortInfo);
		//Get Entry in Operations Form
		int[] fields = {AR_FIELD_ID_JOB_ID,AR_FIELD_ID_OPERATIONS_LABEL,AR_FIELD_OPERATION_STATUS};
		List<Entry> entries = serverUser.getListEntryObjects(AR_OPERATIONS_FORM_NAME, finalqualInfo, 
				0, 0, sortOrder, fields ,false, null);
		if(!entries.isEmpty()){
			Entry operationsEntry = entries.get(entries.size()-1);//get last ordered entry
			operationsEntry.put(AR_FIELD_OPERATION_STATUS, new Value(opStatus));
			String statusString=null;
	        switch (opStatus)
	        {
	        	case 1:
	        		statusString="In Progress";
	        		break;
	        	case 2:
	        		statusString="Successful";
	        		break;
	        	case 3:
	        		statusString="Failed";
	        		break;
	        	default:
	        		break;
	        }
	        logger.info("PDP: Changed Status to \""+statusString+"\" for Entry ID "+operationsEntry.getEntryId()+" Job ID "+operationsEntry.get(AR_FIELD_ID_JOB_ID).toString()+" "+getOperationName(opCode)+" Operation in "+AR_OPERATIONS_FORM_NAME+" form.");
			serverUser.setEntry(AR_OPERATIONS_FORM_NAME, operationsEntry.getEntryId(),operationsEntry, new Timestamp(), 4096);
		}
	}
	/**
	 * Reads the job's Personal Data records into an ordered map from personal string to
	 * replacement string; a repeated personal string keeps the later replacement. Retrieval errors
	 * are logged and wrapped.
	 */
	private Map<String, String> getEntriesFromPIIForm(ARServerUser serverUser, String jobIDtoken) throws ARToolsException {

		Map<String,String> mapofFindReplacePIIStrings = new LinkedHashMap<String,String>();	
		
		ArithmeticOrRelationalOperand leftJobID = new ArithmeticOrRelationalOperand(AR_FIELD_ID_JOB_ID);
		ArithmeticOrRelationalOperand rightJobID = new ArithmeticOrRelationalOperand(new Value(jobIDtoken));
		RelationalOperationInfo relationInfoJobID = new RelationalOperationInfo(1,
				leftJobID, rightJobID);
		QualifierInfo qualInfoJobID = new QualifierInfo(relationInfoJobID);
		int[] fields = {AR_FIELD_ID_JOB_ID,AR_FIELD_ID_PII_LABEL,AR_FIELD_ID_PIIREPLACE_LABEL};
		
		try{
			List<Entry> listOfPiiEntries = serverUser.getListEntryObjects(AR_PII_FORM_NAME, qualInfoJobID, 
					0, 0, null, fields ,false, null);
			if(!listOfPiiEntries.isEmpty()){
				for(Entry entry: listOfPiiEntries){
					System.out.println(entry.get(AR_FIELD_ID_JOB_ID));
					System.out.println(entry.get(AR_FIELD_ID_PII_LABEL));
					System.out.println(entry.get(AR_FIELD_ID_PIIREPLACE_LABEL));
					mapofFindReplacePIIStrings.put(entry.get(AR_FIELD_ID_PII_LABEL).toString(), entry.get(AR_FIELD_ID_PIIREPLACE_LABEL).toString());
				}
			}
		}catch(ARException e){
			logger.error("PDP :Error occurred while getting Personal Data field Ids on a form - "+AR_PII_FORM_NAME);
			throw new ARToolsException(e);
		}
		return mapofFindReplacePIIStrings;		
	}
	/*
	 * 
	 * Write the report title and the column header line
	 */
	private void writeOutputFileHeader() throws ARToolsException {

		// Writes a title line with the job ID, then the eleven column names used by the extract
		// lines. A null writer only logs an error; write errors throw with the output file name.
		logger.debug("PDP :Starting execution of writeFileHeader()");
		String fileLine = null;
		StringBuilder sbFileLine = new StringBuilder();

		try {
			if (outputFileWriter != null) {

				fileLine = "Search Personal Data : "+jobIDtoken+"";

				outputFileWriter.write(fileLine) ;
				outputFileWriter.newLine();
				sbFileLine.append("Request ID").append(","); 
				sbFileLine.append("Form Name").append(","); 
				sbFileLine.append("Entry ID").append(",");  
				sbFileLine.append("Field Id").append(","); 
				sbFileLine.append("Field Name").append(","); 
				sbFileLine.append("Field Contents").append(","); 
				sbFileLine.append("Personal Data string found").append(",");  
				sbFileLine.append("Summary").append(",");  
				
				sbFileLine.append("Ignore (Y/N)?").append(","); 
				sbFileLine.append("Anonymise Status").append(",");
				sbFileLine.append("Failure Reason");
				
				fileLine = sbFileLine.toString();				

				outputFileWriter.write(fileLine);				

				outputFileWriter.newLine();
			} else {
				logger.error("PDP :Failed to write header - file connection not available");
			}
		} catch (Exception ex) {
			throw new ARToolsException("Unable to write header into file - "+outputFile+" - ERROR - "+ex);
		}

		logger.debug("PDP :Finished up with execution of writeFileHeader()...");		
	}

	/**
	 * writeOutputFileLine; writes the content into output file
	 * @param String fileLine
	 * @throws ARToolsException
	 */
	private void writeOutputFileLine(String fileLine) throws ARToolsException {

		// A null writer is logged and the line is dropped; write failures are rethrown.
		try {
			if(outputFileWriter != null) {
				outputFileWriter.write(fileLine);
				outputFileWriter.newLine();	
			} else {
				logger.error("PDP :Failed to write file line - file connection not available");
			}
		} catch(Exception ex) {
			throw new ARToolsException("Unable to write file line - "+fileLine+" - into file - "+outputFile+" - ERROR - "+ex);
		}
	}

	
	/**
	 * Builds the qualification for the field metadata form: fields of the given schema whose data
	 * type is character (4) or diary (5) and whose field option is 1, 2 or 3, which per the
	 * comments below leaves out display-only fields.
	 */
	private QualifierInfo buildQualificationToFetchFieldIds(int schemaId) {

		logger.debug("PDP :Building Qualification to get char fields for form ID - "+schemaId+" with Field Data types - Character or Diary and Field Type except Display Only fields. ");
																	                        
        ArithmeticOrRelationalOperand leftOperand_schemaId = new ArithmeticOrRelationalOperand(20018);
        ArithmeticOrRelationalOperand rightOperand_schemaId = new ArithmeticOrRelationalOperand(new Value(schemaId));
        RelationalOperationInfo relationalOperationInfo_schemaId = new RelationalOperationInfo(1,leftOperand_schemaId, rightOperand_schemaId);
        QualifierInfo qualInfo_schemaId = new QualifierInfo(relationalOperationInfo_schemaId);

        ArithmeticOrRelationalOperand leftOperand_dataType1 = new ArithmeticOrRelationalOperand(20502);
        ArithmeticOrRelationalOperand rightOperand_dataType1 = new ArithmeticOrRelationalOperand(new Value(4)); //Character Fields
        RelationalOperationInfo relationalOperationInfo_dataType1 = new RelationalOperationInfo(1,leftOperand_dataType1, rightOperand_dataType1);
        QualifierInfo qualInfo_dataType1 = new QualifierInfo(relationalOperationInfo_dataType1 );
		
        ArithmeticOrRelationalOperand leftOperand_dataType2 = new ArithmeticOrRelationalOperand(20502);
        ArithmeticOrRelationalOperand rightOperand_dataType2 = new ArithmeticOrRelationalOperand(new Value(5)); //Diary Fields
        RelationalOperationInfo relationalOperationInfo_dataType2 = new RelationalOperationInfo(1,leftOperand_dataType2, rightOperand_dataType2);
        QualifierInfo qualInfo_dataType2 = new QualifierInfo(relationalOperationInfo_dataType2 );
        
        ArithmeticOrRelationalOperand leftOperand_fieldOption1 = new ArithmeticOrRelationalOperand(20033);
        ArithmeticOrRelationalOperand rightOperand_fieldOption1 = new ArithmeticOrRelationalOperand(new Value(1));
        RelationalOperationInfo relationalOperationInfo_fieldOption1 = new RelationalOperationInfo(1,leftOperand_fieldOption1, rightOperand_fieldOption1);
        QualifierInfo qualInfo_fieldOption1 = new QualifierInfo(relationalOperationInfo_fieldOption1);
        
        ArithmeticOrRelationalOperand leftOperand_fieldOption2 = new ArithmeticOrRelationalOperand(20033);
        ArithmeticOrRelationalOperand rightOperand_fieldOption2 = new ArithmeticOrRelationalOperand(new Value(2));
        RelationalOperationInfo relationalOperationInfo_fieldOption2 = new RelationalOperationInfo(1,leftOperand_fieldOption2, rightOperand_fieldOption2);
        QualifierInfo qualInfo_fieldOption2 = new QualifierInfo(relationalOperationInfo_fieldOption2);
        
        ArithmeticOrRelationalOperand leftOperand_fieldOption3 = new ArithmeticOrRelationalOperand(20033);
        ArithmeticOrRelationalOperand rightOperand_fieldOption3 = new ArithmeticOrRelationalOperand(new Value(3));
        RelationalOperationInfo relationalOperationInfo_fieldOption3 = new RelationalOperationInfo(1,leftOperand_fieldOption3, rightOperand_fieldOption3);
        QualifierInfo qualInfo_fieldOption3 = new QualifierInfo(relationalOperationInfo_fieldOption3);

        // Qualification for Data Type = Character or Data Type = Diary
        QualifierInfo qualInfo_Datatypes = new QualifierInfo(2, qualInfo_dataType1,qualInfo_dataType2);
        
        // Qualification for Field Option = 3 or 2 or 1 (excludes display only fields)
        QualifierInfo qualInfo_FieldOptions = new QualifierInfo(2, qualInfo_fieldOption2,qualInfo_fieldOption1);
        qualInfo_FieldOptions = new QualifierInfo(2, qualInfo_fieldOption3,qualInfo_FieldOptions);
        
        QualifierInfo qualInfo_SchemaAndDatatypes = new QualifierInfo(1, qualInfo_schemaId,qualInfo_Datatypes);
        
        QualifierInfo finalQualInfo = new QualifierInfo(1, qualInfo_SchemaAndDatatypes,qualInfo_FieldOptions);
        
		return  finalQualInfo;
	}

	
	/**
	 * Builds one LIKE '%token%' test per field and token and ORs them left to right, so 2 fields
	 * and 2 tokens give 4 tests combined as ((t1 OR t2) OR t3) OR t4. With no fields the list is
	 * empty and get(0) throws; the error is logged and null is returned.
	 */
	private QualifierInfo buildQualificationToFetchEntriesThatContainsToken(int [] listOfFields,boolean useQuotes) {

		QualifierInfo finalQualInfo = null;		

		logger.debug("PDP :Building Qualification to fetch Entries that contains one of the Token in it");
		// Build one "field LIKE %token%" qualification per field and token and OR them together
		try{

			List<QualifierInfo>	 qualInfoList = new ArrayList<QualifierInfo>();

			for (int idIndex = 0; idIndex < listOfFields.length ; idIndex++) {
								
				int fieldId = listOfFields[idIndex];

				for (String token : tokens) {	

					ArithmeticOrRelationalOperand leftOperand = new ArithmeticOrRelationalOperand(fieldId);
					ArithmeticOrRelationalOperand rightOperand = new ArithmeticOrRelationalOperand(new Value("%"+token+"%"));
					
					RelationalOperationInfo relationalOpInfo = new RelationalOperationInfo(7, leftOperand, rightOperand);
					QualifierInfo qualInfo = new QualifierInfo(relationalOpInfo); 

					qualInfoList.add(qualInfo);
				}


			}

			if (qualInfoList.size() == 1) {

				finalQualInfo = qualInfoList.get(0);

			} else if (qualInfoList.size() == 2){ // exactly 2 qualifications to be ORed.

				QualifierInfo qInfoObject_2ndRel = qualInfoList.get(0);
				QualifierInfo qInfoObject_3rdRel = qualInfoList.get(1);

				finalQualInfo = new QualifierInfo(2, qInfoObject_2ndRel,qInfoObject_3rdRel);

			}else {

				// Fetch 0th and 1st object and create base qual object. 
				QualifierInfo firstQualInfo = qualInfoList.get(0);
				QualifierInfo secondQualInfo = qualInfoList.get(1);
				finalQualInfo = new QualifierInfo(2, firstQualInfo,secondQualInfo);

				for (int i = 2; i < qualInfoList.size(); i++ ) {

					QualifierInfo nextQualInfo = qualInfoList.get(i);
					if (nextQualInfo != null )
						finalQualInfo = new QualifierInfo(2, finalQualInfo, nextQualInfo);	

				} 
			}

		} catch (StackOverflowError sErr) {
			logger.error("PDP :Building Qualification failed with StackOverflowError",sErr);
		}
		catch (Throwable thError) {
			logger.error("PDP :Building Qualification failed with ",thError);
		}

		return finalQualInfo;

	}
	
	
	/**
	 * Builds a qualification matching the Search Result record with the same job ID, form name,
	 * record ID and field ID as the given entry, combining the four tests in pairs.
	 */
	private QualifierInfo buildQualificationToFetchRecordsOnSearchForm(Entry entry) {

		logger.debug("PDP :Building Qualification based on Job ID "+entry.get(AR_FIELD_ID_JOB_ID)+ " , form Name "+entry.get(AR_FIELD_ID_FORM_NAME)+" , Record ID "
				+entry.get(AR_FIELD_ID_RECORD_ID)+" and Field ID "+entry.get(AR_FIELD_ID_FIELD_ID));

		ArithmeticOrRelationalOperand leftOperandjobID = new ArithmeticOrRelationalOperand(AR_FIELD_ID_JOB_ID);

		ArithmeticOrRelationalOperand rightOperandjobID = new ArithmeticOrRelationalOperand(entry.get(AR_FIELD_ID_JOB_ID));

		RelationalOperationInfo relationalOperationInfojobID = new RelationalOperationInfo(1,leftOperandjobID , rightOperandjobID);

		QualifierInfo qualInfojobID = new QualifierInfo(relationalOperationInfojobID); 
		
		ArithmeticOrRelationalOperand leftOperandformName = new ArithmeticOrRelationalOperand(AR_FIELD_ID_FORM_NAME);

		ArithmeticOrRelationalOperand rightOperandformName = new ArithmeticOrRelationalOperand(entry.get(AR_FIELD_ID_FORM_NAME));

		RelationalOperationInfo relationalOperationInfoformName = new RelationalOperationInfo(1,leftOperandformName , rightOperandformName);

		QualifierInfo qualInfoformName = new QualifierInfo(relationalOperationInfoformName);
		
		ArithmeticOrRelationalOperand leftOperandrecordID = new ArithmeticOrRelationalOperand(AR_FIELD_ID_RECORD_ID);

		ArithmeticOrRelationalOperand rightOperandrecordID = new ArithmeticOrRelationalOperand(entry.get(AR_FIELD_ID_RECORD_ID));

		RelationalOperationInfo relationalOperationInforecordID = new RelationalOperationInfo(1,leftOperandrecordID , rightOperandrecordID);

		QualifierInfo qualInforecordID = new QualifierInfo(relationalOperationInforecordID);
		
		ArithmeticOrRelationalOperand leftOperandstrfieldID = new ArithmeticOrRelationalOperand(AR_FIELD_ID_FIELD_ID);

		ArithmeticOrRelationalOperand rightOperandstrfieldID = new ArithmeticOrRelationalOperand(entry.get(AR_FIELD_ID_FIELD_ID));

		RelationalOperationInfo relationalOperationInfostrfieldID = new RelationalOperationInfo(1,leftOperandstrfieldID , rightOperandstrfieldID);

		QualifierInfo qualInfostrfieldID = new QualifierInfo(relationalOperationInfostrfieldID);
		
		QualifierInfo finalQualInfofirst = new QualifierInfo(1, qualInfojobID, qualInfoformName);

		QualifierInfo finalQualInfosecond = new QualifierInfo(1, qualInforecordID, qualInfostrfieldID);
		
		QualifierInfo finalQualInfo = new QualifierInfo(1, finalQualInfofirst, finalQualInfosecond);

		return finalQualInfo;

	}
	
	/**
	 * Builds the qualification for the replace run: records of the job whose ignore field is null
	 * and whose replace status is 0 or 2.
	 */
	private QualifierInfo buildQualificationTofetchRecordsOnsearchResultForm(String jobIDToken) {
		
		//Qualification for JobId
		ArithmeticOrRelationalOperand leftJobID = new ArithmeticOrRelationalOperand(AR_FIELD_ID_JOB_ID);
		ArithmeticOrRelationalOperand rightJobID = new ArithmeticOrRelationalOperand(new Value(jobIDToken));
		RelationalOperationInfo relationInfoJobID = new RelationalOperationInfo(1,
				leftJobID, rightJobID);
		QualifierInfo qualInfoJobID = new QualifierInfo(relationInfoJobID);
		
		//Qualfication for Ignore
		ArithmeticOrRelationalOperand leftIgnore = new ArithmeticOrRelationalOperand(AR_FIELD_ID_IGNORE);
		ArithmeticOrRelationalOperand rightIgnore = new ArithmeticOrRelationalOperand(new Value());
		RelationalOperationInfo relationInfoIgnore = new RelationalOperationInfo(1,
				leftIgnore, rightIgnore);
		QualifierInfo qualInfoIgnore = new QualifierInfo(relationInfoIgnore);//'304414161' = $NULL$
		
		//Qualification for PENDING
		ArithmeticOrRelationalOperand leftStatusPending = new ArithmeticOrRelationalOperand(AR_FIELD_ID_REPLACE_STATUS);
		ArithmeticOrRelationalOperand rightStatusPending = new ArithmeticOrRelationalOperand(new Value(0));//'7' = "PENDING"
		RelationalOperationInfo relationInfoStatusPending = new RelationalOperationInfo(1,
				leftStatusPending, rightStatusPending);
		QualifierInfo qualInfoStatusPending = new QualifierInfo(relationInfoStatusPending);
		
		//Qualification for FAILED
		ArithmeticOrRelationalOperand leftStatusFailed = new ArithmeticOrRelationalOperand(AR_FIELD_ID_REPLACE_STATUS);
		ArithmeticOrRelationalOperand rightStatusFailed = new ArithmeticOrRelationalOperand(new Value(2));//'7' = "FAILED"
		RelationalOperationInfo relationInfoStatusFailed = new RelationalOperationInfo(1,
				leftStatusFailed, rightStatusFailed);
		QualifierInfo qualInfoStatusFailed = new QualifierInfo(relationInfoStatusFailed);
		
		//Combined Qualification for PENDING or FAILED
		QualifierInfo qualInfoStatus = new QualifierInfo(2, qualInfoStatusPending, qualInfoStatusFailed);

		QualifierInfo qualInfoStatusAndIgnore = new QualifierInfo(1, qualInfoStatus, qualInfoIgnore );

		//Final qualification 
		QualifierInfo qualInfoFinal = new QualifierInfo(1, qualInfoJobID, qualInfoStatusAndIgnore );
		
		return  qualInfoFinal;
		
	}
	/*
	 * Get entries from the "AR System:PDP SearchResult"
	 */
	private List<Entry> getEntriesFromPIISearchResultForm(ARServerUser serverUser, String jobIDToken) throws ARToolsException {

		// Applies the job's pending or failed, not-ignored Search Result records to their target
		// records, chunk by chunk and always from index 0. Successful records change status and
		// failed ones are stamped at or after the first failure time, so both leave the result
		// set. The loop ends once a chunk's changes cover the remaining match count. Login-ID
		// changes on the USER form are then sent on, and any record failure throws at the end.
		mapofFindReplacePIIStringsRequestID = new LinkedHashMap<String,Map<String,String>>();	
		int serverMaxEntries=AREntryHelper.getServerInfoMaxEntries(serverUser,0);
		int maxRetrieve = serverMaxEntries;
		logger.debug("PDP :Max Entries returned by GetList : "+maxRetrieve);
		
		if( (maxRetrieve >= 100) || (maxRetrieve == 0)) {
	        maxRetrieve = 100;
	     }

		QualifierInfo qualInfofinal= new QualifierInfo();


		// Records of the job that are not ignored and are pending or failed

		qualInfofinal = buildQualificationTofetchRecordsOnsearchResultForm(jobIDToken);


		try {

			OutputInteger noOfMatch = new OutputInteger();

			int startRange = 0;
			int maxLimit = 0;
				
			int noOfrecordsLeftToUpdate = 0; 
			int totalNumberOfRecords = 0;

			SortInfo sortInfo = new SortInfo(AR_FIELD_ID_MODIFIED_DATE,1);
            List<SortInfo> sortOrder = new ArrayList<SortInfo>();
            sortOrder.add(sortInfo);
            
            int returnFields[] = {
					AR_FIELD_ID_REQUEST_ID, AR_FIELD_ID_JOB_ID,
					AR_FIELD_ID_FORM_NAME, AR_FIELD_ID_RECORD_ID,
					AR_FIELD_ID_FIELD_ID,AR_FIELD_ID_FIELD_VALUE, AR_FIELD_ID_IGNORE 
			};

            // Worked example: 250 matching records with chunk 100 leave 150, then 50, then 0,
            // ending after three passes when every fetched record produces a change.
            do {
            	replaceEntryList.clear();
				
				QualifierInfo finalqualInfo = null;
            	
            	if(firstExceptionTimestamp.getValue() == 0) {
            		finalqualInfo = qualInfofinal;
            	} else {
            		// Only records modified before the first failure
            		
            		ArithmeticOrRelationalOperand leftFieldTimeStamp = new ArithmeticOrRelationalOperand(AR_FIELD_ID_MODIFIED_DATE);
            		ArithmeticOrRelationalOperand rightFieldTimeStamp = new ArithmeticOrRelationalOperand(new Value(firstExceptionTimestamp));
            		RelationalOperationInfo relationInfoTimeStamp = new RelationalOperationInfo(4, leftFieldTimeStamp,
            				rightFieldTimeStamp);

            		QualifierInfo qualInfoTimeStamp = new QualifierInfo(relationInfoTimeStamp);            		
            		
            		finalqualInfo = new QualifierInfo(1, qualInfoTimeStamp, qualInfofinal );
            	}
				
				// Sorted by Modified Date ascending, so the oldest records are handled first.
				List<Entry> allRecordsInSRForm = serverUser.getListEntryObjects(AR_SEARCH_FORM_NAME, finalqualInfo,
								startRange, maxRetrieve, sortOrder, returnFields, false,
								noOfMatch);
	
				if (noOfMatch != null) {
					totalNumberOfRecords = noOfMatch.intValue();
					logger.info("PDP: No. of entries in "+AR_SEARCH_FORM_NAME+" form filtered by Ignore = null and status = pending or failed : "+totalNumberOfRecords);
				}

				if(allRecordsInSRForm.size() > 0) {

					for (Entry entry : allRecordsInSRForm) {//Start of For Loop
						Entry replaceEntry = new Entry();
						try {

							String sRequestIDObject =entry.get(AR_FIELD_ID_REQUEST_ID).toString();
							String sFormNameObject = entry.get(AR_FIELD_ID_FORM_NAME).toString();
							String sRecordIDObject = entry.get(AR_FIELD_ID_RECORD_ID).toString();				
							int iFieldIDObject = Integer.parseInt(entry.get(AR_FIELD_ID_FIELD_ID).toString());
							
							int arReturnFields[] = { AR_FIELD_ID_REQUEST_ID,iFieldIDObject, AR_FIELD_ID_MODIFIED_BY, AR_FIELD_ID_MODIFIED_DATE};

							// The target record is read with only the request ID, the named field,
							// and the Modified By and Modified Date fields.
							Entry oldEntry = serverUser.getEntry(sFormNameObject, sRecordIDObject, arReturnFields);							

							StringBuffer tokenMatched = new StringBuffer();
							
							String newString = null;
							
							Value oldFieldValue = null;

							if(oldEntry == null){
								logger.warn("PDP :The record with entry ID "+sRecordIDObject+" on form "+sFormNameObject+" does not exist. Please check the record.");
							}else{

								oldFieldValue = oldEntry.get(iFieldIDObject);
								
								// For a diary, each item's text is rewritten separately and a new
								// diary is built with the same user and timestamp per item, then
								// encoded. tokenMatched is reset for each item, so after the loop
								// it holds only the last item's matches.
								if (oldFieldValue.getDataType().equals(DataType.DIARY)) {

									Object diaryObj = oldFieldValue.getValue();

									DiaryListValue newDiaryList = new DiaryListValue();

									if (diaryObj instanceof DiaryListValue) {

										DiaryListValue diaryList = (DiaryListValue) diaryObj;
										
										Iterator it = diaryList.iterator();

							            while (it.hasNext()) {
							            	
							                DiaryItem diaryItem = (DiaryItem) it.next();
							                
							                String old = diaryItem.getText();
							                tokenMatched = new StringBuffer();								                
							                newString = GDPRDBScanHelper.getInstance().findReplaceTokens(old, tokenMatched);
							                
							                newDiaryList.add(new DiaryItem(diaryItem.getUser(), newString, diaryItem.getTimestamp()));
							                
							            }							            
							          	
										newString = newDiaryList.encode();
										logger.debug("PDP :Modified Field Contents : "+newString);
							        }
				
											// The encoded diary is always used when it is
											// non-empty, even if no item changed.
											if(newString.length() > 0) {
												
												logger.debug("PDP :Request ID on search form "+sRequestIDObject+" Replace value of field - "+iFieldIDObject+" - on form - "+sFormNameObject+" - for Entry ID - "+ sRecordIDObject +" the tokens matched are - "+tokenMatched.toString());
												replaceEntry.put(AR_FIELD_ID_FIELD_VALUE, new Value(newString));
			
											}else {
												replaceEntry.put(AR_FIELD_ID_FIELD_VALUE, oldFieldValue);
											}												
						        } else {
						            
						        	String fieldValue = oldFieldValue.toString();
									newString = GDPRDBScanHelper.getInstance().findReplaceTokens(fieldValue.toString(),tokenMatched);
									
									// A non-diary field takes the new value only when some token
									// matched; otherwise the old value is sent back unchanged.
									if(tokenMatched.toString().trim().length() > 0 ) {
										
										logger.debug("PDP :Request ID on search form "+sRequestIDObject+" Replace value of field - "+iFieldIDObject+" - on form - "+sFormNameObject+" - for Entry ID - "+ sRecordIDObject +" the tokens matched are - "+tokenMatched.toString());
										replaceEntry.put(AR_FIELD_ID_FIELD_VALUE, new Value(newString));
										
									}else {
										replaceEntry.put(AR_FIELD_ID_FIELD_VALUE, oldFieldValue);
									}								
						        }
					        
								
								String sModifiedByObject = oldEntry.get(AR_FIELD_ID_MODIFIED_BY).toString();
								Value sModifiedDateObject = oldEntry.get(AR_FIELD_ID_MODIFIED_DATE);
							
								replaceEntry.put(AR_FIELD_ID_FORM_NAME, new Value(sFormNameObject));
								replaceEntry.put(AR_FIELD_ID_RECORD_ID, new Value(sRecordIDObject));
								replaceEntry.put(AR_FIELD_ID_FIELD_ID, new Value(iFieldIDObject));
								replaceEntry.put(AR_FIELD_ID_REQUEST_ID, new Value(sRequestIDObject));
								replaceEntry.put(AR_FIELD_ID_MODIFIED_BY, new Value(sModifiedByObject));
								replaceEntry.put(AR_FIELD_ID_MODIFIED_DATE, sModifiedDateObject);							
	
							}
							
							
							mapofFindReplacePIILoginID = new LinkedHashMap<String,String>();	
							
							// Only field 101 of the USER form is treated as a login ID. Its old
							// and new values are remembered under the Search Result request ID,
							// and the reporting service is created for the later push.
							if((sFormNameObject.equalsIgnoreCase("USER")) && (iFieldIDObject == 101)){
								mapofFindReplacePIILoginID.put(oldFieldValue.toString(), newString);
								mapofFindReplacePIIStringsRequestID.put(sRequestIDObject, mapofFindReplacePIILoginID);
								
								logger.info("Find and replace Personal Data Login ID "+mapofFindReplacePIIStringsRequestID.toString());
								
								if(callPreSmartReportingGDPRUtility(serverUser)){
									logger.info("PDP: Smart Reporting pre PDP Run activity successful");	
									
								}else{
									logger.info("PDP: Smart Reporting pre PDP Run activity failed");
								}
								
							}						
							
							
						} catch (Exception ex) {
							logger.warn("PDP :Error occurred during parsing record "+ex.getMessage());

							// Any record failure marks the Search Result record Failed with a
							// description. Messages containing "302" also log that the target
							// record does not exist.
							if (ex.getMessage() == null || !ex.getMessage().contains("302")){
								handleMissingRecordsInSearchForm( serverUser, entry, ex.toString());
							} else {
								
								logger.warn("PDP :The record with entry ID "+entry.get(AR_FIELD_ID_RECORD_ID).toString()+" on form "+entry.get(AR_FIELD_ID_FORM_NAME).toString()+" does not exist. Please check the record.");
								handleMissingRecordsInSearchForm( serverUser, entry, ex.getMessage());							
								
							}
						}
						// A record whose target was not found, or that threw before any field was
						// set, adds nothing to the update list.
						if(!replaceEntry.isEmpty())
							replaceEntryList.add(replaceEntry);
						
    				}   // End of For Loop updating the all the entries in chunk
				}
					
				if(replaceEntryList.size() > 0)
					updateEntries(serverUser, replaceEntryList); // Update all the entries for each chunk 
						
				noOfrecordsLeftToUpdate =  totalNumberOfRecords - replaceEntryList.size();
					
				logger.info("PDP: Pending records = "+noOfrecordsLeftToUpdate);
				
			} while (noOfrecordsLeftToUpdate > 0);// Do while loop of reading form in chunk

			// Login IDs whose Search Result record reached Successful are sent to the reporting
			// service and then to the external anonymising tool. Problems there are logged and do
			// not fail the run.
			if(mapofFindReplacePIIStringsRequestID.size() > 0){

				HashMap<String, String> unQualifiedMap = new HashMap<String, String>();

				try {

					unQualifiedMap = checkifLoginIdsAnonimizedSuccessfully(serverUser);

					if(unQualifiedMap.size() > 0){
						logger.info("PDP: Map passing to Smart Reporting "+unQualifiedMap.toString());
						if(callPostSmartReportingGDPRUtility(serverUser,unQualifiedMap)){
							logger.info("PDP: Smart Reporting post PDP Run activity successful");	
						}else{
							logger.warn("PDP: Smart Reporting post PDP Run activity failed");
						}		

						if(callSmartITPDPUtility(unQualifiedMap)){
							logger.info("PDP: Smart IT RDBMS PDP Run activity successful");	
						}else{
							logger.warn("PDP: Smart IT RDBMS PDP Run activity failed");
						}
					}else {
						logger.info("PDP: Map of User Login ID and Replace string for Smart Reporting and Smart IT is empty.");
					}

				} catch (ARException e) {
					e.printStackTrace();
				}


			}

			// This is raised only after all chunks, so every record is attempted before the run is
			// reported as failed.
			if(replaceRecordsFailed) { //error scenario
				throw new ARToolsException("PDP: Exception occurred in replacement operation. "+replceRecordsFailedCount+" records failed to update. For failed records, you can change the data to fix the errors or exclude the records and execute the AR forget operation again.");
			}

		} catch (ARException e) {
			logger.error("PDP :Error occurred while getting records a form - "+AR_SEARCH_FORM_NAME);
			throw new ARToolsException(e);
		}

		return replaceEntryList;

	}
	
	/**
	 * Reads status field 7 of each remembered Search Result record and keeps the old-to-new login
	 * pairs of those with status 1, the value updateEntries sets on success.
	 */
	private HashMap<String,String> checkifLoginIdsAnonimizedSuccessfully(ARServerUser serverUser) throws ARException {
		
		HashMap<String,String> unQualifiedMap = new HashMap<String,String>();
		
		Iterator iterator = mapofFindReplacePIIStringsRequestID.entrySet().iterator();
		Map.Entry pairs = null;
		String uniqueID = null;
		
		while (iterator.hasNext()) {
		 	 pairs = (Map.Entry)iterator.next();
			
			uniqueID = (String) pairs.getKey();
			Entry searchForm = null;
			int getFieldId[] = new int[1];
			getFieldId[0] = 7;
			searchForm = serverUser.getEntry(AR_SEARCH_FORM_NAME,
					uniqueID, getFieldId) ;
			
			int anonymizeStatus = (searchForm.get(7).getIntValue());
			
			if((anonymizeStatus == 1)&&(mapofFindReplacePIIStringsRequestID!=null)&&(mapofFindReplacePIIStringsRequestID.size()>0)){
				unQualifiedMap.putAll(mapofFindReplacePIIStringsRequestID.get(uniqueID));
			}			
		}
		return unQualifiedMap;
	}	
	
	/**
	 * Marks a Search Result record Failed (2) with the given message and the server time, keeps
	 * the first failure time, and raises the failure flag and count. The field value is removed so
	 * the merge leaves the stored contents alone; merge errors are only logged.
	 */
	private void handleMissingRecordsInSearchForm( ARServerUser serverUser, Entry entry, String descMessage){
		
		entry.put(AR_FIELD_ID_REQUEST_ID, new Value(entry.get(AR_FIELD_ID_REQUEST_ID).toString()));
		entry.put(AR_FIELD_ID_REPLACE_STATUS, new Value(2));
		entry.put(AR_FIELD_ID_SHORT_DESCRIPTION, new Value(descMessage));
		Timestamp timestamp = getServerTimestamp(serverUser);
		entry.put(AR_FIELD_ID_MODIFIED_DATE, new Value(timestamp));
		
		try {
		entry.remove(AR_FIELD_ID_FIELD_VALUE);
		serverUser.mergeEntry(AR_SEARCH_FORM_NAME,entry, 5124);
		if(firstExceptionTimestamp.getValue() == 0){
			firstExceptionTimestamp = timestamp;
		}
		
		}  catch (ARException e) {
			logger.warn("PDP :Exception occurred in replacement operation, while updating entry - "+entry.getEntryId()+" - on form - "+AR_SEARCH_FORM_NAME+" - "+e.getMessage());
		}
		logger.debug("PDP :Changed the status for Request ID - "+entry.get(AR_FIELD_ID_RECORD_ID).toString()+" to failed and add error message in Short Description field "+descMessage);
		replaceRecordsFailed = true;
		replceRecordsFailedCount++;
		
	}
	/*
	 * Get Entries from the "AR System:PDP SearchResult" form
	 */
	private void getEntriesFromPIISearchResultFormToExtract(ARServerUser serverUser, String jobIDToken,String armonitorPath) throws ARToolsException {
		
		//left operand JobID
		ArithmeticOrRelationalOperand leftOperandjobID = new ArithmeticOrRelationalOperand(AR_FIELD_ID_JOB_ID);
		ArithmeticOrRelationalOperand rightOperandjobID = new ArithmeticOrRelationalOperand(new Value(jobIDToken));
		RelationalOperationInfo relationalOperationInfojobID = new RelationalOperationInfo(1,leftOperandjobID , rightOperandjobID);

		QualifierInfo qualInfojobID = new QualifierInfo(relationalOperationInfojobID); 
		
		// The chunk size is the server limit when that is from 1 to 99, and 100 otherwise.
		int serverMaxEntries=AREntryHelper.getServerInfoMaxEntries(serverUser,0);
		int maxRetrieve = serverMaxEntries;
		
		logger.debug("PDP :Max Entries returned by GetList : "+maxRetrieve);

		if( (maxRetrieve >= 100) || (maxRetrieve == 0)) {
	        maxRetrieve = 100;
	     }		
		
		try{

			OutputInteger noOfMatch = new OutputInteger();
			
			int recordsToReturnInOneIteration = maxRetrieve;
			
			List<Entry> processedRecords = new LinkedList<Entry>();
			
			int startIndex = 0;
			int totalRecords = 0;
			
			int returnFields[] = {
					AR_FIELD_ID_REQUEST_ID, 
					AR_FIELD_ID_JOB_ID,
					AR_FIELD_ID_FORM_NAME, 
					AR_FIELD_ID_RECORD_ID,
					AR_FIELD_ID_FIELD_ID,
					AR_FIELD_ID_FIELD_NAME,
					AR_FIELD_ID_FIELD_VALUE,
					AR_FIELD_SEARCH_DESCRIPTION,
					AR_FIELD_ID_PII_LABEL, 
					AR_FIELD_ID_REPLACE_STATUS,
					AR_FIELD_ID_IGNORE, 
					AR_FIELD_ID_SHORT_DESCRIPTION};
            
            // The match count is read only on the first call, because noOfMatch is then set to
            // null; later chunks use that total. With 250 records and chunk 100, start indexes 0,
            // 100 and 200 are read, and the loop ends at 300.
            do {
            	if(startIndex + processedRecords.size() > totalRecords) {
            		recordsToReturnInOneIteration = totalRecords - processedRecords.size();
            		if(recordsToReturnInOneIteration > maxRetrieve) {
            			recordsToReturnInOneIteration = maxRetrieve;
            		}
            	}
            	
            	List<Entry> allRecordsInSRForm = serverUser.getListEntryObjects(AR_SEARCH_FORM_NAME, qualInfojobID, startIndex, recordsToReturnInOneIteration,
            			null, returnFields, false, noOfMatch);

            	if (noOfMatch != null){
            		totalRecords = noOfMatch.intValue();
            		logger.debug("PDP :No. of entries in "+AR_SEARCH_FORM_NAME+" form : "+totalRecords);
            	}

            	noOfMatch = null;
            	
				if(allRecordsInSRForm.size() > 0) {

					for (Entry entry : allRecordsInSRForm) {
						
						try{
						String sFormName = entry.get(AR_FIELD_ID_FORM_NAME).toString();
						String sRequestID = entry.get(AR_FIELD_ID_REQUEST_ID).toString();				
						String sReocrdID = entry.get(AR_FIELD_ID_RECORD_ID).toString();
						int iFieldID = Integer.parseInt(entry.get(AR_FIELD_ID_FIELD_ID).toString());
						String sFieldName = entry.get(AR_FIELD_ID_FIELD_NAME).toString();
						String sOldFieldContents = entry.get(AR_FIELD_ID_FIELD_VALUE).toString();
						
						// Values holding a comma or a line break are wrapped in double quotes so
						// each stays one CSV cell.
						if(sOldFieldContents.contains(",") || (sOldFieldContents.contains("\n")) || (sOldFieldContents.contains("\r"))) {
							sOldFieldContents = appendDQ(sOldFieldContents);
						}
						
						String sPIILabel = entry.get(AR_FIELD_ID_PII_LABEL).toString();
						
						if(sPIILabel.contains(",") || (sPIILabel.contains("\n")) || (sPIILabel.contains("\r"))) {							
							sPIILabel = appendDQ(sPIILabel);
						}					
						

						String sPIISearchDescription = entry.get(AR_FIELD_SEARCH_DESCRIPTION).toString();
						if(sPIISearchDescription.contains(",") || (sPIISearchDescription.contains("\n")) || (sPIISearchDescription.contains("\r"))) {							
							sPIISearchDescription = appendDQ(sPIISearchDescription);
						}	
						
						
						Value flagValue = entry.get(AR_FIELD_ID_IGNORE);	
						// A null ignore value is written as n, anything else as y.
						String sIgnore = "y";
						
						if(flagValue.getValue() == null) {
							sIgnore = "n";
						}
						
						
						String sReplaceStatus = "Pending";
						Value status = entry.get(AR_FIELD_ID_REPLACE_STATUS); 
						
						if(status.equals(1)) {
							sReplaceStatus = "Successful";
						}else if (status.equals(2)) {
							sReplaceStatus = "Failed";
						}
						
						String sDescription = entry.get(AR_FIELD_ID_SHORT_DESCRIPTION).toString();
						
						if(sDescription.contains(",") ||(sDescription.contains("\n")) || (sDescription.contains("\r"))) {							
							sDescription = appendDQ(sDescription);
						}				

						
						String fileLine = sRequestID + "," + sFormName+","+sReocrdID+","+iFieldID+","+sFieldName+","+sOldFieldContents+","+sPIILabel+","+sPIISearchDescription+","+sIgnore+","+sReplaceStatus+","+sDescription;					
						logger.debug("PDP :fileLine : "+fileLine);
						writeOutputFileLine(fileLine);	
						
						
						}catch(Exception ex) {
							logger.warn("PDP :Error occurred during parsing record ");
						}
						

					} // end of for loop of all entries in the form	
				}
					
				// After every 100000 records the current file is closed and a new one is started
				// with its own header, suffixed with the count of 100000s (_1, _2, ...). With
				// chunk 100, the first switch comes after 1000 chunks.
				startIndex = startIndex + maxRetrieve;
					
				int fileNumber = startIndex / 100000;
				int recordsRemaining = startIndex % 100000;
					
				if( (fileNumber >= 1 ) && (recordsRemaining == 0) ){ // Create a new file after processing 1 lakh records
					File outputFilePath_split = new File(armonitorPath+File.separator+"artools"+File.separator+"etc"+File.separator+"pdp"+File.separator+jobIDtoken+"_"+Calendar.getInstance().getTimeInMillis()+"_extract_report_"+fileNumber+".csv");
					logger.info("PDP: Creating output result file - "+outputFilePath_split);
					try {		
						outputFileWriter.close();
						FileWriter outputFile_split = new FileWriter(outputFilePath_split, false);		     
						outputFileWriter = new BufferedWriter(outputFile_split);

						writeOutputFileHeader();

					}catch (ARToolsException artex) {
						throw new ARToolsException("Unable to create output file to store scanning result, check if -f parameter is passed correctly - "+artex.getMessage());
					} catch (IOException e) {
						e.printStackTrace();
					}

				}				
					
			} while (startIndex < totalRecords) ;// Do while loop of reading DB in chunks

		} catch (ARException e) {
			logger.error("PDP :Error occurred while getting records a form - "+AR_SEARCH_FORM_NAME);
			throw new ARToolsException(e);
		}

	}
	
	/**
	 * Wraps the text in double quotes without changing its content.
	 */
	private static String appendDQ(String sString){
		return "\""+sString+"\"";
	}

	/*
	 * Get all the Character/Diary fields on a form and the field name
	 */
	private Map<Integer, String> getFieldsOnForm(ARServerUser serverUser, int schemaId, String schemaName, int maxRetrieve) throws ARToolsException {
		// Returns field ID to name, in field ID order, for the character and diary fields of the
		// schema that the helper does not report as reserved and that are not field 102. Returns
		// null when no such field remains. The array built afterwards only feeds the final count
		// in the log.
		List<Entry> listOfFieldIds = null;
		SortInfo sortInfo = new SortInfo(20004, 1);	
		
		int fields[] = {20004, 30087, 20030 };
		
		QualifierInfo qualInfo = buildQualificationToFetchFieldIds(schemaId); 
		List<SortInfo> sortFieldOrder = new ArrayList<SortInfo>();		

		sortFieldOrder.add(sortInfo);
		int [] fieldIdsForTokenReplacement = null;
		Map<Integer, String> listOfFields;
		try {
			listOfFieldIds = AREntryHelper.getEntriesInChunk(serverUser,"AR System Metadata: field", qualInfo, maxRetrieve, sortFieldOrder, fields,false);

			listOfFields = new LinkedHashMap<Integer, String>();
						
			if(listOfFieldIds != null && listOfFieldIds.size() > 0) {
				
				int noOfFieldIdsToScan= listOfFieldIds.size();
				logger.debug("PDP :Number of character fields on a form - "+schemaName+" is - "+noOfFieldIdsToScan);
				for(Entry entry:listOfFieldIds ) {
					int fieldId = entry.get(20004).getIntValue();
					logger.debug("PDP :character fields on a form - "+schemaName+" is - "+fieldId);
					String fieldName = entry.get(20030).toString();	
					if(!GDPRDBScanHelper.getInstance().isReservedField(fieldId) && fieldId != 102) {
						listOfFields.put(fieldId, fieldName);
					}else {
						logger.debug("PDP :character fields on a form - "+schemaName+" is - "+fieldId+" either reserved or 102 field");
					}
											
				}
			}
			
			if(listOfFields.size() <= 0) {
				// No fields to scan on the form, so skip it.
				return null;
			}
			
			fieldIdsForTokenReplacement = new int[listOfFields.size()];
			Iterator it = listOfFields.entrySet().iterator();

			for (int j=0;j<fieldIdsForTokenReplacement.length; j++){	           
				Map.Entry entry = (Map.Entry) it.next();
				fieldIdsForTokenReplacement[j] = (Integer) entry.getKey();
			}
	
		} catch (ARException e) {
			logger.error("PDP :Error occurred while getting character field Ids on a form - "+schemaName);
			throw new ARToolsException(e);
		}
		
		logger.debug("PDP :After skipping reserved fields, final number of character fields on a form - "+schemaName+" is - "+(fieldIdsForTokenReplacement == null ? 0 : fieldIdsForTokenReplacement.length));

		return listOfFields;
	}

	
	/**
	 * This isSupported checks whether the user is an administrator
	 * @param ARServerUser serverUser
	 * @throws ARToolsException
	 */
	@Override
	public boolean isSupported(ARServerUser serverUser) throws ARToolsException {

		boolean status = false;
		try {

			// Only administrators may run the command.
			if(serverUser.isAdministrator()) {
                status = true;			
			} 
		}catch(ARException arex) {
			throw new ARToolsException(arex);
		}
		return status;
	}

	/**
	 * This acceptParameters method reads the arguments from the console and processes them
	 * 
	 * @throws ARToolsException
	 */
	@Override
	public ParameterMap acceptParameters() throws ARToolsException {

		try {
			// Reads one console line and parses it with processCommand; any error is wrapped.
			String params = InputReader.getString("Arguments : ", null);
			parameterMap = processCommand(params);
			return parameterMap;
		} catch (Exception ex) {
			throw new ARToolsException(ex);
		}
	}

	/**
	 * For each login pair, writes "pdpu-anonymize <old> <new>" to set_user_to_anonymize.txt in the
	 * tool folder, overwriting it, then runs the jar with that file as an @ argument and its
	 * application.yml as the Spring config location. It reuses the outputFileWriter field to write
	 * the file. Returns true once any run exits with 0 within 120 seconds after its output ends;
	 * errors are printed.
	 */
	private boolean callSmartITPDPUtility(HashMap<String,String> unQualifiedMap) {

		boolean status = false;
		String line = null;

		String installHomeDirectory = System.getenv("BMC_AR_SERVER_HOME");

		String utilityFolderLocation = installHomeDirectory+File.separator+"artools"+File.separator+"lib"+File.separator+"PDPU_SmartIT_DB_Tool-9.1.10-SNAPSHOT";

		logger.info("callSmartITPDPUtility : Utility Input path looks like "+utilityFolderLocation);
		String utilityPath = utilityFolderLocation+File.separator+"PDPU_SmartIT_DB_Tool-9.1.10-SNAPSHOT.jar";
		String configLocation = utilityFolderLocation+File.separator+"config"+File.separator+"application.yml";
		String commandFileLocation = utilityFolderLocation+File.separator+"set_user_to_anonymize.txt";
		
		Iterator iterator = unQualifiedMap.entrySet().iterator();
		Map.Entry pairs = null;
		String uniqueID = null;
		String replaceValue = null;
		
		while(iterator.hasNext()){			
			
			pairs = (Map.Entry)iterator.next();
			
			uniqueID = (String) pairs.getKey();
			replaceValue = (String) pairs.getValue();
			
			File commandfile = null;
			
			FileWriter outputFile = null;
			commandfile = new File(commandFileLocation);
			logger.info("PDP: Creating input file - "+commandfile);
			try {
				outputFile = new FileWriter(commandfile, false);		     
				outputFileWriter = new BufferedWriter(outputFile);
				
				writeOutputFileLine("pdpu-anonymize"+" "+uniqueID+" "+replaceValue);
				
				outputFileWriter.close();			
			} catch (IOException | ARToolsException e) {				
				e.printStackTrace();
			}			
			

			String command = "java -jar " + " \"" + utilityPath + "\"" + 
					" --spring.config.location="+ "\""+configLocation+"\"" +
				 " @"+"\""+commandFileLocation+"\"";

			logger.info("callSmartITPDPUtility : command looks like "+command);

			boolean reporting = true;		

			try {

				// Output is drained before waiting, so the child does not block on a full pipe.
				Process pr = Runtime.getRuntime().exec(command);

				BufferedReader input = new BufferedReader(new InputStreamReader(pr.getInputStream()));

				while ((line = input.readLine()) != null) {
					logger.info(line);
				}

				// waitFor with a timeout returns false if the tool is still running after 120
				// seconds; in that case no exit code is read and status is unchanged.
				if (pr.waitFor(120, TimeUnit.SECONDS)) { // Wait up to 120 seconds for the process to finish.
					int exitCode = pr.exitValue();
					if (exitCode == 0) {
						logger.info("Exited with code " + exitCode);
						status = true;
					} else {
						logger.warn("Exited with code " + exitCode + " You can check if application.yml file is updated properly.");
					}
				}


			} catch (IOException | InterruptedException ex) {
				ex.printStackTrace();
			}
		}

		return status;
	}

	/**
	 * Creates the reporting service from the connection and logger. Returns true when creation
	 * succeeds and false on any Throwable.
	 */
	private boolean callPreSmartReportingGDPRUtility(ARServerUser serverUser) {

		boolean status = false;

		try {

			reportingServiceImpl = new ReportingServiceImpl(serverUser, logger);

			status = true;
			logger.info("PDP: ReportingServiceImpl object creation for Smart Reporting Successful. ");

		}catch(Throwable ex) {
			logger.info("PDP: ReportingServiceImpl object creation for Smart Reporting Failed. "+ex.getMessage());
		}

		return status;
	}

	/**
	 * Pushes the login pairs through the service made by callPreSmartReportingGDPRUtility. If that
	 * service was never made, the call throws and false is returned.
	 */
	private boolean callPostSmartReportingGDPRUtility(ARServerUser serverUser, HashMap<String,String> unQualifiedMap) {

		boolean status = false;
		
		try {
			reportingServiceImpl.pushGdprData(unQualifiedMap);
			logger.info("PDP: Push GDPR Data for Smart Reporting Successful. ");
			status = true;
		}catch(Throwable ex) {
			logger.info("PDP: Push GDPR Data for Smart Reporting Failed. "+ex.getStackTrace());
		}

		return status;		
	}	

	/**
	 * Gives the operation name for log lines; codes other than 0, 1 and 2 give null.
	 */
	private String getOperationName(int opCode) {

		String operationName = null;

		switch (opCode) {
			case FIND_SERVER_NAME_IN_DB:
				operationName = "AR Search";
				break;
			case EXTRACT_REPORT_IN_CSV:
				operationName = "AR Extract";
				break;
			case REPLACE_SERVER_NAME_USING_API:
				operationName = "AR Forget";
				break;
			default:
				break;
		}

		return operationName;
	}

	/*
	 * Export the AR System:PDP SearchResult records of the job into a csv report using runmacro.
	 */
	private boolean performExtractOperationUsingmacro(ARServerUser serverUser, String jobIDToken) throws ARToolsException, Exception {

		// Exports the job's Search Result records to
		// <home>/artools/etc/pdp/<job>_<millis>_extract_report.csv using the runmacro tool in csv
		// mode, filtered on the job ID field. It first creates the pdp folder when missing,
		// writable by all. Returns true only when the tool exits with 0 within 600 seconds and the
		// file exists.
		boolean status = false;
		Runtime runtime = Runtime.getRuntime();
		String[] shellCommand = new String[3];

		String installHomeDirectory = System.getenv("BMC_AR_SERVER_HOME");

		File pdpFolder = new File(installHomeDirectory+File.separator+"artools"+File.separator+"etc"+File.separator+"pdp");
		// mkdir creates only the last folder, so artools/etc must already exist.
		if(!pdpFolder.exists()){
			pdpFolder.mkdir();
			pdpFolder.setWritable(true, false);
			logger.info(pdpFolder + " directory created.");
		}

		File outputFilePath = new File(installHomeDirectory+File.separator+"artools"+File.separator+"etc"+File.separator+"pdp"+File.separator+jobIDtoken+"_"+Calendar.getInstance().getTimeInMillis()+"_extract_report.csv");

		boolean isWindows = System.getProperty("os.name").toUpperCase().contains("WINDOWS");

		String command;

		if(!isWindows) {

			// On systems other than Windows, the command runs through bash -c after putting the
			// home directory on PATH, putting its bin folder on LD_LIBRARY_PATH, and making
			// runmacro executable.
			String environmentSetup = "export PATH="+installHomeDirectory+":$PATH"+";"
					+ "export LD_LIBRARY_PATH="+installHomeDirectory+File.separator+"bin"+":$LD_LIBRARY_PATH"+";"
					+ "chmod 755 "+installHomeDirectory+File.separator+"bin"+File.separator+"runmacro"+";";

			String runmacroPath = "\""+installHomeDirectory+File.separator+"bin"+File.separator+"runmacro"+"\"";

			// Every $ in the assembled command gets a backslash in front, so bash passes it
			// through literally: a value x$y reaches runmacro as x$y.
			String runmacroCommand = (runmacroPath+" -x "+serverUser.getServer()+" -U "+"'"+serverUser.getUser()+"'"
					+" -P "+"'"+serverUser.getPassword()+"'"+" -a "+serverUser.getPort()
					+" -f "+"'"+AR_SEARCH_FORM_NAME+"'"+" -o "+"'"+outputFilePath+"'"+" -t csv"
					+" -q "+"\""+"'"+AR_FIELD_ID_JOB_ID+"'==\\\""+jobIDToken+"\\"+"\"\"").replaceAll("\\$", "\\\\\\$");

			command = environmentSetup + runmacroCommand;
			shellCommand[0] = "/bin/bash";
			shellCommand[1] = "-c";
			shellCommand[2] = command;
		} else {

			// On Windows, runmacro is taken from the home directory itself and started directly,
			// with values in double quotes.
			String runmacroPath = "\""+installHomeDirectory+File.separator+"runmacro"+"\"";

			command = runmacroPath+" -x "+serverUser.getServer()+" -U "+"\""+serverUser.getUser()+"\""
					+" -P "+"\""+serverUser.getPassword()+"\""+" -a "+serverUser.getPort()
					+" -f "+"\""+AR_SEARCH_FORM_NAME+"\""+" -o "+"\""+outputFilePath+"\""+" -t csv"
					+" -q "+"\""+"\\'"+AR_FIELD_ID_JOB_ID+"\\'==\\\""+jobIDToken+"\\"+"\"\"";
		}

		// The password is masked only in the logged text; the command that runs is unmasked.
		String maskedCommand = command.replace(serverUser.getPassword(), "******");
		logger.info("command formed looks like "+maskedCommand);

		try {

			Process process;
			if(!isWindows) {
				process = runtime.exec(shellCommand);
			} else {
				process = runtime.exec(command);
			}

			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));

			String line = null;

			// Output is read to its end before waiting, so the child cannot stall on a full pipe;
			// the 600-second limit applies after that.
			while ((line = reader.readLine()) != null) {
				logger.info(line);
			}

			if (process.waitFor(600, TimeUnit.SECONDS)) { // Wait up to 600 seconds for the process to finish.
				int exitCode = process.exitValue();
				if (exitCode == 0) {
					logger.info("Extract csv report exited with code " + exitCode);
					if(outputFilePath.exists()) {
						status = true;
					} else {
						logger.warn("Extract csv report exited with code " + exitCode + " but report could not get generated. Please create pdp folder with write permissions in "+installHomeDirectory+File.separator+"artools"+File.separator+"etc");
					}
				} else {
					logger.warn("Extract csv report exited with code " + exitCode);
					status = false;
				}
			}

		} catch (IOException | InterruptedException ex) {
			status = false;
			logger.warn("Extract csv report failed. "+ex.getMessage());
		} catch (Exception ex) {
			throw new ARToolsException(ex);
		}

		return status;
	}

	@Override
	public String printUsage() {

		return new String("Usage: arsgdprrename\n" +
				"\t[-u user] [-p password] [-a authString]\n" +
				"\t[-x server] [-t tcpPort] [-timeout \"API timeout values in seconds(format:- Medium:Long:XLong) e.g. 120:400:1800\"]\n" +
				"\t[-o Operation code e.g. 0 = Scan for tokens | 1 = Extract Report | 2 = Replace the tokens with new values\n" +
				"\t[-tokens Job ID]\n");

	}



    /**
     * Entry point. It builds the command through ARCommandFactory and registers it in the shared
     * context. It reads arguments from the console when none are given, prints usage when parsing
     * gives null, and otherwise runs execute and logs the outcome. An ARToolsException is printed,
     * not rethrown.
     */
    public static void main(String[] args) {

    	logger.info("-------------------------PDP: Personal Data Privacy Utility execution Started.-------------------------");
    	
        IARCommand command = ARCommandFactory.createCommand(ARCommandType.AR_COMMAND_GDPR);
        ARCommandContext context = ARCommandContext.getInstance();
        ParameterMap parameterMap = command.getParameterMap();

        context.setCommandInContext(command);

        OutputWriter outWriter = command.getOutputWriter();
        
        try { 
        	
        	 if(args.length == 0){
                 // prompt user for input
                 outWriter.driverPrintPrompt(command.printUsage());

                 parameterMap = command.acceptParameters();
             } else {
            	// process the command;
            	 parameterMap = command.processCommand(args);
             }

            if(parameterMap == null) {
            	logger.info("Utility execution completed with errors. It shows arguments are either not passed or not in proper manner, please refer usage description for this utility.");
            	outWriter.driverPrintPrompt(command.printUsage());
            } else if(command.execute(parameterMap)){
                	logger.info("PDP: Personal Data Privacy Utility executed successfully");
                }else {
                	logger.info("PDP: Error/Warnings occurred while executing Personal Data Privacy Utility");
                }
 
            logger.info("-------------------------PDP: Personal Data Privacy Utility execution completed.-------------------------\n\n\n");
        } catch (ARToolsException exception) {
        	exception.printStackTrace();
        }
    }
}
