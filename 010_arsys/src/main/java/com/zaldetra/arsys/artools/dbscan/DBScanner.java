package com.zaldetra.arsys.artools.dbscan;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.api.DataType;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.OutputInteger;
import com.zaldetra.arsys.api.QualifierInfo;
import com.zaldetra.arsys.api.RelationalOperationInfo;
import com.zaldetra.arsys.api.SQLResult;
import com.zaldetra.arsys.api.SortInfo;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.artools.ARAbstractCommand;
import com.zaldetra.arsys.artools.ARCommandContext;
import com.zaldetra.arsys.artools.ARCommandFactory;
import com.zaldetra.arsys.artools.ARCommandHelper;
import com.zaldetra.arsys.artools.ARCommandType;
import com.zaldetra.arsys.artools.AREntryHelper;
import com.zaldetra.arsys.artools.ARToolsException;
import com.zaldetra.arsys.artools.IARCommand;
import com.zaldetra.arsys.artools.InputReader;
import com.zaldetra.arsys.artools.OutputWriter;
import com.zaldetra.arsys.artools.ParameterMap;
import com.zaldetra.arsys.logger.ARLogger;
import com.zaldetra.arsys.util.UpgradeTracker;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;

import org.apache.logging.log4j.core.Appender;
import org.apache.logging.log4j.core.appender.FileAppender;

/**
 * <b>Class Description :-</b><br>
 * This is the driver class acting as extension to ARAbstractCommand class,
 * take care of performing initialisation routine and invocation of performOperation() of
 * DBScanner class.
 */
public class DBScanner extends ARAbstractCommand
{
	private static final int FIND_SERVER_NAME_IN_DB = 1;
	private static final int REPLACE_SERVE_NAME_USING_API = 2;
	/**
	 * Code 22 selects the direct SQL replace. printUsage lists only 1 to 7, yet performOperation
	 * accepts this code.
	 */
	private static final int REPLACE_SERVE_NAME_USING_DIRECT_SQL = 22;
	private static final int REPLACE_SERVER_NAME_IN_FLAT_FILES = 3;
	private static final int REPLACE_SERVER_NAME_IN_REGISTRY_AND_SERVICES = 4;
	private static final int RUN_AIEFIXER_TO_RENAME_AIE = 5;
	private static final int REPLACE_SERVER_GRP_METADATATO_TBL = 6;
	private static final int PURGE_SERVER_GRP_METADATATO_TBL = 7;
	
	private static ARLogger logger = ARLogger.getLogger("artools");
	
	private String tokens = null; /* input parameter to this class */
	/**
	 * strTokenizer is reassigned by every method that splits -tokens, so it carries nothing from
	 * one call to the next.
	 */
	private StringTokenizer strTokenizer = null;
	/**
	 * TreeMap keeps the keys sorted, and parseTokens stores them lowercased. So wherever
	 * keySet().iterator().next() is used, the "first token" is the alphabetically smallest old
	 * value, not the first pair typed. Example: -tokens "Zeta=Z1,alpha=A1" gives first key
	 * "alpha", which maps to "A1".
	 */
	private Map<String, String> tokensMap = new TreeMap<String, String>();
	/**
	 * Only the keys of scanningResultMap are used, so that each result combination is written once
	 * per run.
	 */
	private Map<String, String> scanningResultMap = new HashMap<String, String>();
	Map<Integer, String> mapOfSchemaIdAndName = null;
	private List<String> tokenList = null;
	
	UpgradeTracker upgradeTracker;
	String upgradeTrackerEntryId = "";
	
	private Map<String, String> schemaToBeExcluded = new HashMap<String, String>();
	private Map<String, String> schemaSpecial = new HashMap<String, String>();
	
	private BufferedWriter outputFileWriter = null;
	private String outputFile = null;
	
	/**
	 * This is the constructor for DBScanner class
	 */
	public DBScanner()
	{
		super();
		this.commandName = "arsrename";
		// The options read with getParameterIntValue (o, ie, fsf, fsv, del) are all marked '#'
		// here, and those read only as strings (tokens, f, ief, u, p, x) are marked '*'.
		String schemaStandard = "x*,u*,p*,a*,t#,r#,timeout*";
		String schemaDBScan = "o#,tokens*,f*,fsf#,fsv#,ie#,ief*,del#";
		StringBuffer allArgs = new StringBuffer(schemaStandard);
		allArgs.append(",");
		allArgs.append(schemaDBScan);
		
		super.setSchema(allArgs.toString());
		// The status stays STARTED from construction until updateUpgradeTracker sets PASSED or
		// FAILED.
		upgradeTracker = new UpgradeTracker("Renaming Tool");
		upgradeTracker.setComponentVersion("9.1.10.002 202204111020");
		upgradeTracker.setComponentStatus(UpgradeTracker.StatusType.STARTED);
	}
	
	
	/**
	 * This is the override method of file ARAbstractCommand class.<br>
	 * It registers the run in the Upgrade Tracker, performs the requested operation and records its outcome.
	 * @return Boolean value indicating whether all operation performed well or not
	 * @throws ARToolsException Whenever any condition defined in the underlying flow is not met, this exception is thrown.
	 */
	@Override
	public boolean execute(ParameterMap map) throws ARToolsException
	{
		boolean flag = false;
		ARServerUser user = null;
		
		int ope = map.getParameterIntValue('o');
		
		if(ope != 3 && ope != 4) /*in case operation is to replace names in files or registry, dont try to connect to an AR server*/
		{
			try
			{
				/*Try to connect to AR server and update upgrade Tracker*/
				ARCommandHelper ch = ARCommandHelper.getInstance();
				// A failed connection or tracker entry only logs a warning. The operation still
				// runs and opens its own connection in performOperation.
				user = ch.getARConnection(map, 0).getServerUser();
				
				String cmdLineParams = map.toString();
				cmdLineParams = cmdLineParams + " -p *****";
				upgradeTracker.setCommandLineArgs(cmdLineParams);
				
				upgradeTrackerEntryId = upgradeTracker.creatEntry(user);
			}
			catch(Exception ex)
			{
				logger.warn("Unable to update Upgrade Tracker " + ex);
			}
		}
		
		// The finally block runs even when performOperation throws. flag is then still false, so
		// the tracker records FAILED.
		try
		{
			flag = this.performOperation(map);
		}
		catch (Exception e)
		{
			throw new ARToolsException("Error occured while executing DB Scan command - ", e);
		}
		finally
		{
			/*Update Upgrade Tracker*/
			updateUpgradeTracker(flag, user);
		}
		
		return flag;
	}
	
	private void updateUpgradeTracker(boolean flag, ARServerUser user)
	{
		UpgradeTracker.StatusType statusType = flag ? UpgradeTracker.StatusType.PASSED : UpgradeTracker.StatusType.FAILED;
		String description = flag ? "The tool passed successfully" : "The tool failed";
		
		upgradeTracker.setComponentStatus(statusType);
		upgradeTracker.setDescription(description);
		
		if (upgradeTracker.getComponentStatus() == UpgradeTracker.StatusType.FAILED) 
		{
			/*only the first appender of the root logger is considered*/
			Appender appender = ARLogger.getRootLogger().getAllAppenders().nextElement();
			// The log file is attached only when that appender is a FileAppender with a non-empty
			// path. An IOException while attaching it is logged and ignored.
			if (appender instanceof FileAppender) 
			{
				String filePath = ((FileAppender) appender).getFileName();
				
				if (filePath != null && !filePath.isEmpty()) 
				{
					try {
						upgradeTracker.appendLogFileToLongDescription(filePath);
					} catch (IOException LogException) {
						logger.info("Failed to update record for AR System Upgrade Tracker");
					}
				}
			}
		}
		
		try
		{
			// An empty id means execute created no tracker entry, for example for operations 3 and
			// 4, so there is nothing to update.
			if(!upgradeTrackerEntryId.equals(""))
			{
				upgradeTracker.updateEntry(user, upgradeTrackerEntryId, true);
			}
		}
		catch(Exception ex)
		{
			logger.warn("Unable to update Upgrade Tracker " + ex);
		}
	}
	
	/**
	 * This method is responsible for actually performing the requested operation,
	 * it is invoked by execute().
	 * @return Boolean value indicating whether all operation performed well or not
	 * @throws ARToolsException Whenever any condition defined in the underlying flow is not met, this exception is thrown.
	 */
	private boolean performOperation(ParameterMap map) throws ARToolsException
	{
		boolean flag = false;
		int ope;
		
		tokens = map.getParameterStringValue("tokens");
		ope = map.getParameterIntValue('o');
		
		schemaSpecial.put("AR System Server Group Operation Ranking", "AR System Server Group Operation Ranking");
		schemaSpecial.put("AR System Service Failover Ranking", "AR System Service Failover Ranking");
		schemaSpecial.put("AR System Service Failover Whiteboard", "AR System Service Failover Whiteboard");
		schemaSpecial.put("UDM:Config", "UDM:Config");
		schemaSpecial.put("AR System Configuration Component", "AR System Configuration Component"); 
		
		schemaToBeExcluded.put("AR System API Statistics", "AR System API Statistics");
		schemaToBeExcluded.put("AR System Service Statistics", "AR System Service Statistics");
		schemaToBeExcluded.put("AR System Service Statistics Configuration", "AR System Service Statistics Configuration");
		schemaToBeExcluded.put("AR System Version Control: Object Modification Log", "AR System Version Control: Object Modification Log");
		schemaToBeExcluded.put("AR System Version Control: Object Reservation Label", "AR System Version Control: Object Reservation Label");
		schemaToBeExcluded.put("AR System Email Error Logs", "AR System Email Error Logs");
		schemaToBeExcluded.put("AR System Email Error Messages", "AR System Email Error Messages");
		schemaToBeExcluded.put("AP:Detail", "AP:Detail");
		schemaToBeExcluded.put("AP:Question-Comment-Info", "AP:Question-Comment-Info");
		schemaToBeExcluded.put("Application Pending", "Application Pending");
		schemaToBeExcluded.put("BPCU-Log", "BPCU-Log");
		schemaToBeExcluded.put("Server Statistics", "Server Statistics");
		
		// Every operation code except 5 and 7, including 6, stops here unless -tokens is
		// non-empty.
		if(ope != 5 && ope != 7) /*run AIE executable and perform metadata purge doesn't require any tokens*/
		{
			if(tokens == null || tokens.length() == 0)
			{
				throw new ARToolsException("Required argumnet -tokens is not passed correctly");
			}
		}
		
		int ief = map.getParameterIntValue("ie");
		FormFilter formFilter = null;
		
		// The filter is loaded before any operation starts, so a missing filter file stops the run
		// before anything is changed.
		if(ief == 1 || ief == 2) /*load inclusion-exclusion list if required*/
		{
			formFilter = fetchFormFilterInformation(map);
		}
		
		try
		{
			if(ope == REPLACE_SERVER_NAME_IN_FLAT_FILES)
			{
				flag = performFileReplacementOperation();
			}
			else if(ope == REPLACE_SERVER_NAME_IN_REGISTRY_AND_SERVICES)
			{
				flag = performRegistryReplacementOperation();
			}
			else
			{
				/*For all other operation connection required*/
				ARCommandHelper ch = ARCommandHelper.getInstance();
				ARServerUser user = ch.getARConnection(map, 0).getServerUser();
				
				// Rights are checked right after login and before any operation, so a
				// non-administrator changes nothing.
				user.login();
				
				boolean hasPermission = isSupported(user);
				
				if(!hasPermission)
				{
					throw new ARToolsException("User must have administrator rights to use this utility");
				}
				
				getReference().setCommandReference("serverUser", user);
				
				// An unknown code such as 0 or 8 still connects and checks rights, but runs
				// nothing and returns false.
				if(ope == FIND_SERVER_NAME_IN_DB)
				{
					flag = performFindOperation(user, map, formFilter);
				}
				else if(ope == REPLACE_SERVE_NAME_USING_API)
				{
					// Only the API replace path sets these client type and timeout values on the
					// connection.
					user.setClientType(74);
					user.setTimeoutNormal(300);
					flag = performReplaceOperation(user, map, formFilter);
				}
				else if(ope == REPLACE_SERVE_NAME_USING_DIRECT_SQL)
				{
					flag = performReplaceOperationWithDirectSQL(user, map, formFilter);
				}
				else if(ope == RUN_AIEFIXER_TO_RENAME_AIE)
				{
					flag = performReplaceOperationForAIE(map);
				}
				else if(ope == REPLACE_SERVER_GRP_METADATATO_TBL)
				{
					flag = performMetadataReplaceOperationWithDirectSQL(user, map);
				}
				else if(ope == PURGE_SERVER_GRP_METADATATO_TBL)
				{
					flag = performMetadataPurgeWithDirectSQL(user, map);
				}
			}
		}
		catch (Exception e)
		{
			throw new ARToolsException(e);
		}
		
		return flag;
	}
	
	
	/**
	 * This is the utility method for replacing server name directly on the database level
	 * @param user ARServerUser this objects holds the context for API call to the arserver
	 * @param map ParameterMap this object passed by the ARTools Java Shell holds all tool specific arguments passed through command line
	 * @param formFilter FormFilter this object is used to hold all form levels exclusion and inclusion rules for the scanning operation
	 * @return Boolean value indicating whether all operation performed well or not
	 * @throws ARToolsException Whenever any condition defined in the underlying flow is not met, this exception is thrown.
	 */
	private boolean performReplaceOperationWithDirectSQL(ARServerUser user, ParameterMap map, FormFilter formFilter) throws ARToolsException
	{
		boolean flag = true;
		
		//prepair for scanningResultMap and dbScan
		parseTokens();
		DBScanHelper.getInstance().setTokenMap(tokensMap);
		
		try
		{
			int ief = map.getParameterIntValue("ie");
			Map<String, String> fmlInc = new HashMap<String, String>();
			Map<String, String> fmlExc = new HashMap<String, String>();
			
			if(formFilter != null)
			{
				fmlInc = formFilter.getIncludeFormList();
				fmlExc = formFilter.getExcludeFromList();
			}
			
			// For replace operations -f names the input CSV read by ARFormFieldMap. For the scan
			// it is the output file.
			ARFormFieldMap aform = new ARFormFieldMap(map.getParameterStringValue('f'));
			List<String> formList = aform.getListOfForms();
			List<String> formToBeRetried = new ArrayList<String>();
			
			for(String formName: formList)
			{
				if(this.schemaToBeExcluded.containsKey(formName))
				{
					continue;
				}
				
				try
				{
					// ief 0 processes every form, 1 skips forms on the exclusion list, 2 processes
					// only forms on the inclusion list, and any other value processes none. fmlInc
					// and fmlExc are only non-empty when performOperation loaded a filter, which
					// it does only for ief 1 or 2.
					if(ief == 0 || (ief == 1 && !fmlExc.containsKey(formName)) || (ief == 2 && fmlInc.containsKey(formName)))
					{
						int[] selectedFields = aform.getListOfFieldsForTokenReplacement(formName);
						executeDirectSQL(user, formName, selectedFields);
					}
				}
				catch(Exception ex)
				{
					logger.warn("Exception occured in replacement operation, while processing entries from form - " + formName + " - " + ex.getMessage());
					// Any failure on a form, including a failed UPDATE, queues it for the API
					// fallback below instead of ending the run. Forms already updated stay
					// updated. The method still returns true unless the form list itself cannot be
					// loaded.
					formToBeRetried.add(formName);
				}
			}
			
			if(formToBeRetried.size() > 0)
			{
				logger.info("Now exeucting fallback option for those forms where Direct SQL approach didn't work");
				replaceServerNameInFormFields(user, map, formToBeRetried, aform, formFilter);
				logger.info("Execution completed for - Fallback option to update via API");
			}
		}
		catch (Exception e)
		{
			logger.error("Exception occured in replacement operation - " + e.getMessage());
			flag = false;
		}
		
		return flag;
	}
	
	
	/**
	 * This is the utility method responsible for building the update query for all character and diary field for direct DB update
	 * @param user ARServerUser this objects holds the context for API call to the arserver
	 * @param formName String value for the name of the form which has to be searched for tokens
	 * @param charFieldIds int[] value for the list fields present on this form
	 * @throws ARToolsException Whenever any condition defined in the underlying flow is not met, this exception is thrown.
	 */
	private void executeDirectSQL(ARServerUser user, String formName, int[] charFieldIds) throws ARToolsException
	{
		try
		{
			//getting schemaId for the form
			SQLResult SQLResultSchemaId = null;
			// Single quotes in the form name are doubled so the name stays one SQL string literal:
			// O'Neil becomes 'O''Neil'. The same doubling is applied to tokens and new values
			// below.
			String query = "select schemaId from arschema where name = '" + formName.replace("'", "''") + "' order by schemaId";
			SQLResultSchemaId = user.getListSQL(query, 0, true);
			int i = SQLResultSchemaId.getTotalNumberOfMatches();
			int schemaId = 0;
			
			if(i >= 1) /* NOTE - if i > 1, then take only first value */
			{
				// When several arschema rows share the name, the ORDER BY makes this the lowest
				// schemaId.
				schemaId = ((Value)((List)SQLResultSchemaId.getContents().get(0)).get(0)).getIntValue();
			}
			
			// A form with no arschema row keeps schemaId 0 and is skipped without an exception, so
			// it is not queued for the API fallback.
			if(schemaId != 0)
			{
				logger.info("About to execute direct sql update query on Form - " + formName + " - having schema id - " + schemaId);
				
				//this loop is for each token that needs to be replaced
				for(String token : tokensMap.keySet())
				{
					String newVal = tokensMap.get(token);
					
					// One UPDATE is built and run per token, covering every selected field. Each
					// field is set to REPLACE(field, token, new), and a row qualifies if any field
					// contains the token. Example for schema 42, fields 8 and 9, "srv01" to
					// "SRV02": UPDATE T42 SET C8 = REPLACE(C8 COLLATE ..., 'srv01', 'SRV02'), C9 =
					// REPLACE(...) WHERE LOWER(C8) LIKE '%srv01%' OR LOWER(C9) LIKE '%srv01%'.
					StringBuffer updateSQL = new StringBuffer("UPDATE T");
					updateSQL.append(schemaId);
					StringBuffer setBuild = new StringBuffer(" SET ");
					StringBuffer whereBuild = new StringBuffer(" WHERE ");
					
					//this loop is for each column on a form where token is searched as substring
					for(int index=0; index<charFieldIds.length; index++)
					{
						int singleFieldId = charFieldIds[index];
						
						query = "select datatype from field where schemaId = " + schemaId + " and fieldId = " + singleFieldId;
						SQLResult SQLResultDataType = user.getListSQL(query, 0, true);
						i = SQLResultDataType.getTotalNumberOfMatches();
						int datatype = 0;
						int maxlength = -1;
						
						if(i >= 1) /* NOTE - if i > 1, then take only first value */
						{
							datatype = (((Value)((List)SQLResultDataType.getContents().get(0)).get(0)).getIntValue());
							
							if(datatype == 4)
							{
								query = "select maxLength from field_char where schemaId = " + schemaId + " and fieldId = " + singleFieldId;
								SQLResult SQLResultMaxLength = user.getListSQL(query, 0, true);
								i = SQLResultMaxLength.getTotalNumberOfMatches();
								
								if(i >= 1) /* NOTE - if i > 1, then take only first value */
								{
									maxlength = (((Value)((List)SQLResultMaxLength.getContents().get(0)).get(0)).getIntValue());
								}
							}
						}
						
						//cast field to nvarchar(max) if Diary or CHAR field with maxLength == 0 or maxLength > 4000, like: cast(C900001100 as nvarchar(max))
						
						String fieldName = "C" + singleFieldId;
						setBuild.append(fieldName);
						setBuild.append(" = ");
						setBuild.append("REPLACE(");
						
						// The statement uses SQL Server syntax (nvarchar(max), COLLATE), so this
						// path depends on that database.
						if((datatype == 5) || (datatype == 4 && maxlength == 0) || (datatype == 4 && maxlength > 4000))	{
							setBuild.append("cast(" + fieldName + " as nvarchar(max))");
							logger.debug("Found diary field or char field with maxlength = 0 || maxlength > 4000 - " + singleFieldId + " on form - " + formName + "");
						} else {
							setBuild.append(fieldName);
						}
						
						// Because the collation is case- and accent-insensitive, REPLACE matches
						// the lowercased token from tokensMap whatever case the column holds.
						// Example: token "srv01" also replaces "SRV01".
						setBuild.append(" COLLATE SQL_Latin1_General_Cp1_CI_AI");
						setBuild.append(", ");
						setBuild.append("'");
						setBuild.append(token.replace("'", "''"));
						setBuild.append("'");
						setBuild.append(", ");
						setBuild.append("'");
						setBuild.append(newVal.replace("'", "''"));
						setBuild.append("'");
						setBuild.append(")");
						
						//For case insensitive search using sql, use 'lower' keyword, as singleColumn is not guaranteed to be case sensitive
						if((index + 1) < charFieldIds.length)
						{
							setBuild.append(", ");
						}
						
						// The WHERE side compares LOWER(column) with the token, which parseTokens
						// already lowercased, so the row filter is case-insensitive too. Unlike
						// the SET clause, it casts only datatype 5 and datatype 4 with maxLength
						// 0, not char fields longer than 4000.
						whereBuild.append("LOWER(");
						if((datatype == 5) || (datatype == 4 && maxlength == 0)) 
						{
							whereBuild.append("cast(" + fieldName + " as nvarchar(max))");
						}	
						else
						{
							whereBuild.append(fieldName);
						}
						whereBuild.append(")");
						whereBuild.append(" LIKE ");
						whereBuild.append("'%");
						whereBuild.append(token.replace("'", "''"));
						whereBuild.append("%'");
						
						if((index + 1) < charFieldIds.length)
						{
							whereBuild.append(" OR ");
						}
					}
					
					updateSQL.append(setBuild.toString());
					updateSQL.append(whereBuild.toString());
					
					String finalUpdateSQL = updateSQL.toString();
					
					logger.info("Update query to be executed to replace token - " + token + " with " + newVal + " is :- " + finalUpdateSQL);
					
					//execute update query for this token
					user.getListSQL(finalUpdateSQL, 0, false);
					
					logger.info("Update query executed sucessfully");
				}
			}
		}
		catch(Exception ex)
		{
			throw new ARToolsException(ex);
		}
	}
	
	/**
	 * This is the utility method for replacing server name directly on the servergroup tables
	 * @param user ARServerUser this objects holds the context for API call to the arserver
	 * @param map ParameterMap this object passed by the ARTools Java Shell holds all tool specific arguments passed through command line
	 * @return Boolean value indicating whether all operation performed well or not
	 * @throws ARToolsException Whenever any condition defined in the underlying flow is not met, this exception is thrown.
	 */
	private boolean performMetadataReplaceOperationWithDirectSQL(ARServerUser user, ParameterMap map) throws ARToolsException
	{
		boolean flag = true;
		Map<String, String> tblList = new HashMap<String, String>(); /*This map will hold information on which tables & related column to be searched for tokens*/
		
		tblList.put("servgrp_board", "serverName");
		tblList.put("servgrp_config", "coordinator");
		tblList.put("servgrp_resources", "serverName");
		tblList.put("servgrp_userlic", "serverName");
		tblList.put("servgrp_ftslic", "serverName");
		tblList.put("servgrp_applic", "serverName");
		
		try
		{
			// tblList is a HashMap, so the table order is not fixed. The first failing table stops
			// the remaining ones and the result becomes false.
			Iterator tblListItr = tblList.entrySet().iterator();
			
			while (tblListItr.hasNext())
			{
				Map.Entry pair = (Map.Entry)tblListItr.next();
				String tblName = (String)pair.getKey();
				String fldName = (String)pair.getValue();
				
				executeDirectSQLtblUpdate(user, tblName, fldName);
			}	
		}
		catch (Exception e)
		{
			logger.error("Exception occured in metadata replacement operation - " + e.getMessage());
			flag = false;
		}
		
		return flag;
	}
	
	/**
	 * This is the utility method responsible for building the update query for a servgrp table
	 * @param user ARServerUser this objects holds the context for API call to the arserver
	 * @param tblName is the name of the table on which update need to be performed
	 * @param fldName is the name of the column on which update need to be performed for a given table
	 * @throws ARToolsException Whenever any condition defined in the underlying flow is not met, this exception is thrown.
	 */
	private void executeDirectSQLtblUpdate(ARServerUser user, String tblName, String fldName) throws ARToolsException
	{
		parseTokens();
		DBScanHelper.getInstance().setTokenMap(tokensMap);
		//only the first token pair is used for the table update
		Set<String> tokenSet = tokensMap.keySet();
		Iterator<String> itrTok = tokenSet.iterator();
		// Only the first key of tokensMap, the smallest lowercased old value, is used for the
		// server group tables. An empty map makes next() throw, which the caller turns into a
		// false result. No LOWER or COLLATE is added here, so whether the lowercased key matches
		// depends on the column's collation.
		String token = itrTok.next();
		String newVal = tokensMap.get(token);
		
		try
		{
			logger.info("About to execute direct sql update query on table - " + tblName + " for field - " + fldName);
			
			StringBuffer updateSQL = new StringBuffer("UPDATE ");
			updateSQL.append(tblName);
			StringBuffer setBuild = new StringBuffer(" SET ");
			StringBuffer whereBuild = new StringBuffer(" WHERE ");
			
			String fieldName = fldName;
			setBuild.append(fieldName);
			setBuild.append(" = ");
			setBuild.append("REPLACE(");
			setBuild.append(fieldName);
			setBuild.append(", ");
			setBuild.append("'");
			setBuild.append(token.replace("'", "''"));
			setBuild.append("'");
			setBuild.append(", ");
			setBuild.append("'");
			setBuild.append(newVal.replace("'", "''"));
			setBuild.append("'");
			setBuild.append(")");
			
			whereBuild.append(fieldName);
			whereBuild.append(" LIKE ");
			whereBuild.append("'%");
			whereBuild.append(token.replace("'", "''"));
			whereBuild.append("%'");
			
			updateSQL.append(setBuild.toString());
			updateSQL.append(whereBuild.toString());
			
			String finalUpdateSQL = updateSQL.toString();
			
			logger.info("Update query to be executed to replace token - " + token + " with " + newVal + " is :- " + finalUpdateSQL);
			
			user.getListSQL(finalUpdateSQL, 0, false);
			
			logger.info("Update query executed sucessfully");
		}
		catch(Exception ex)
		{
			throw new ARToolsException(ex);
		}	
	}
	
	/**
	 * This is the utility method for removing any data from the server group tables
	 * @param user ARServerUser this objects holds the context for API call to the arserver
	 * @param map ParameterMap this object passed by the ARTools Java Shell holds all tool specific arguments passed through command line
	 * @return Boolean value indicating whether all operation performed well or not
	 * @throws ARToolsException Whenever any condition defined in the underlying flow is not met, this exception is thrown.
	 */
	private boolean performMetadataPurgeWithDirectSQL(ARServerUser user, ParameterMap map) throws ARToolsException
	{
		boolean flag = true;
		String[] tblList = {"servgrp_board", "servgrp_config", "servgrp_resources", "servgrp_userlic", "servgrp_ftslic", "servgrp_applic"}; /*List of tables on which delete need to be performed*/
		
		try
		{
			// Tables are emptied in array order. A failure stops the rest, and tables already
			// emptied stay empty.
			for(String tblName : tblList)
			{
				executeDirectSQLtblpurge(user, tblName);
			}	
		}
		catch (Exception e)
		{
			logger.error("Exception occured in metadata purge operation - " + e.getMessage());
			flag = false;
		}
		
		return flag;
	}
	
	/**
	 * This is the utility method for purging data from server group tables
	 * @param user ARServerUser this objects holds the context for API call to the arserver
	 * @param tblName is the name of the table on which delete need to be performed
	 * @throws ARToolsException Whenever any condition defined in the underlying flow is not met, this exception is thrown.
	 */
	private void executeDirectSQLtblpurge(ARServerUser user, String tblName) throws ARToolsException
	{
		try
		{
			logger.info("About to execute direct sql delete query on table - " + tblName);
			
			StringBuffer deleteSQL = new StringBuffer("Delete from ");
			deleteSQL.append(tblName);
			
			String finalDeleteSQL = deleteSQL.toString();
			
			logger.info("Delete query to be executed to delete records " + finalDeleteSQL);

			user.getListSQL(finalDeleteSQL, 0, false);
			
			logger.info("Delete query executed sucessfully");
		}
		catch(Exception ex)
		{
			throw new ARToolsException(ex);
		}	
	}
	
	/**
	 * This is the utility method for loading Inclusion / Exclusion list
	 * @param map ParameterMap this object passed by the ARTools Java Shell holds all tool specific arguments passed through command line
	 * @return Instance of the FormFilter class holding all information on what to include (-ie=2) or exclude (-ie=1) during scanning
	 * @throws ARToolsException Whenever any condition defined in the underlying flow is not met, this exception is thrown.
	 */
	private FormFilter fetchFormFilterInformation(ParameterMap map) throws ARToolsException
	{
		FormFilter formFilter = null;
		InputStream inStream = null;
		String ief = map.getParameterStringValue("ief");
		
		// A non-blank -ief path takes precedence. Otherwise the list comes from the classpath
		// resource, and if that resource is missing the run stops.
		if(ief != null && ief.trim().length() > 0)
		{
			formFilter = new FormFilter(ief);
		}
		else
		{
			inStream = getClass().getResourceAsStream("/inclusion-exclusion-list.txt");
			
			if(inStream == null)
			{
				throw new ARToolsException("Didn't find form filter file to include/exclude forms");
			}
			
			formFilter = new FormFilter(inStream);
		}
		
		return formFilter;
	}
	
	/**
	 * This is the utility method for running aiexfer.exe, to rename AIE on the target server
	 * @param map ParameterMap this object passed by the ARTools Java Shell holds all tool specific arguments passed through command line
	 * @return boolean value indicating whether all operation performed well or not
	 * @throws ARToolsException Whenever any condition defined in the underlying flow is not met, this exception is thrown.
	 */
	
	private boolean performReplaceOperationForAIE(ParameterMap map) throws ARToolsException
	{
		boolean flag = false;
		
		try
		{
			// If ATRIUMCORE_HOME is unset, the path starts with "null". The existence check below
			// then fails and the method returns false without running anything.
			String atriumcore_home = System.getenv().get("ATRIUMCORE_HOME"); /*Fetching Value of this env Variable*/
			String aie_home = atriumcore_home + File.separator + "aie" + File.separator + "service64";
			String exefile = aie_home + File.separator + "bin" + File.separator + "aiexfer.exe";
			
			File fileObj = new File(exefile);
			
			if(!fileObj.exists())
			{
				logger.warn("File doesn't exists - " + exefile);
				return false;
			}
			
			String server = map.getParameterStringValue('x');
			String loginName = map.getParameterStringValue('u');
			String passwd = map.getParameterStringValue('p');
			String port = map.getParameterStringValue('t');
			
			StringBuffer cmd= new StringBuffer();
		  cmd.append("\""+exefile+"\" ");
		  cmd.append("-REPAIR ");
		  cmd.append("-x "+server+" ");
		  cmd.append("-l "+loginName+" ");
		  // An empty password leaves the -p option out entirely.
		  cmd.append(passwd.length()==0?"":"-p "+passwd+" ");
		  cmd.append("-rpcport "+port+" ");
		  cmd.append("-path \""+aie_home+"\"");
		  
		  // Mask the password before logging the command
		  String cmdForLog = passwd.length()==0 ? cmd.toString() : cmd.toString().replace("-p "+passwd+" ", "-p ***** ");
		  logger.info("About to execute command - " + cmdForLog);
		  Process process =  Runtime.getRuntime().exec( cmd.toString() );
		  
		  // Obtain input stream from Process
      BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
      // Reading until the stream ends waits for aiexfer.exe to close its output. Each line is
      // copied to the log.
      String inputLine = null;
      
      // Read and write to log
      while ((inputLine = in.readLine()) != null) 
      {
         logger.info(inputLine);
      }
      
      logger.info("Execution of aiexfer.exe completed");
      flag = true;
		}
		catch (Exception e)
		{
			logger.error("Error occured while running aiexfer.exe - " + e.getMessage());
		}
		
		return flag;
	}
	
	/**
	 * This is the utility method for replacing server name in flat files
	 * @return boolean value indicating whether all operation performed well or not
	 * @throws ARToolsException Whenever any condition defined in the underlying flow is not met, this exception is thrown.
	 */
	private boolean performFileReplacementOperation() throws ARToolsException
	{
		boolean flag = false;
		Map<String, String> env = null;
		boolean isWindows = (System.getProperty("os.name").toUpperCase().contains("WINDOWS"));
		String server = "";
		
		//prepair for file replace operation
		parseTokens();
		DBScanHelper.getInstance().setTokenMap(tokensMap);
		
		try
		{
			env = System.getenv();
			
			String atriumcore_home = env.get("ATRIUMCORE_HOME");
			String arserver_home = env.get("BMC_AR_SYSTEM_HOME");
			String itsm_suite_home = env.get("BMC_REMEDY_ITSM_SUITE_HOME");
			String smrhome = env.get("BMC_SERVICE_REQUEST_MANAGEMENT_HOME");
			String slmhome = env.get("BMC_SLM_HOME");
			String rkmhome = env.get("BMC_RKM_HOME");
			String pdhome = env.get("PROCESSDESIGNER_HOME");
			
			if(!isWindows)
			{
				String binfile = arserver_home + File.separator + "bin" + File.separator + "arsystem";
				// The server id is read from the arsystem file before that same file is rewritten
				// a few steps below, so it still holds the old name. The
				// /etc/arsystem/<id>/armonitor.conf path depends on this order. If no id can be
				// read, the value is null, the path names a "null" directory, and that file only
				// logs a missing-file warning.
				server = getArServerName(binfile);
			}
			
			String file_name = null;
			
			//All files which require to go through renaming
			if(arserver_home != null && new File(arserver_home).isDirectory())
			{
				file_name = arserver_home + File.separator + "ARSystemInstalledConfiguration.xml";
				replaceServerNameInFile(file_name);
				
				if(isWindows)
				{
					file_name = arserver_home + File.separator + "conf" + File.separator + "ar.cfg";
					replaceServerNameInFile(file_name);
					
					file_name = arserver_home + File.separator + "conf" + File.separator + "armonitor.cfg";
					replaceServerNameInFile(file_name);
				}
				else
				{
					file_name = arserver_home + File.separator + "bin" + File.separator + "arsystem";
					replaceServerNameInFile(file_name);
					
					file_name = arserver_home + File.separator + "conf" + File.separator + "ar.conf";
					replaceServerNameInFile(file_name);
					
					file_name = File.separator + "etc" + File.separator + "arsystem" + File.separator + server + File.separator + "armonitor.conf";
					replaceServerNameInFile(file_name);
				}
				
				file_name = arserver_home + File.separator + "AREmail" + File.separator + "EmailDaemon.properties";
				replaceServerNameInFile(file_name);
				
				file_name = arserver_home + File.separator + "flashboards" + File.separator + "server.conf";
				replaceServerNameInFile(file_name);
				
				file_name = arserver_home + File.separator + "pluginsvr" + File.separator + "pluginsvr_config.xml";
				replaceServerNameInFile(file_name);
				
				file_name = arserver_home + File.separator + "pluginsvr" + File.separator + "fts" + File.separator + "primary" + File.separator + "pluginsvr_config.xml";
				replaceServerNameInFile(file_name);
				
				file_name = arserver_home + File.separator + "pluginsvr" + File.separator + "fts" + File.separator + "secondary" + File.separator + "pluginsvr_config.xml";
				replaceServerNameInFile(file_name);
				
				file_name = arserver_home + File.separator + "diserver" + File.separator + ".kettle" + File.separator + "arservers.xml";
				replaceServerNameInFile(file_name);
			}
			else
			{
				logger.warn("AR System Installation directory not found");
			}
			
			if(atriumcore_home != null && new File(atriumcore_home).isDirectory())
			{
				file_name = atriumcore_home + File.separator + "AtriumCoreInstalledConfiguration.xml";
				replaceServerNameInFile(file_name);
				
				file_name = atriumcore_home + File.separator + "cmdb" + File.separator + "plugins" + File.separator + "ne" + File.separator + "pluginsvr_config.xml";
				replaceServerNameInFile(file_name);
				
				file_name = atriumcore_home + File.separator + "cmdb" + File.separator + "plugins" + File.separator + "shared" + File.separator + "pluginsvr_config.xml";
				replaceServerNameInFile(file_name);
				
				file_name = atriumcore_home + File.separator + "cmdb" + File.separator + "reswift" + File.separator + "conf" + File.separator + "REConf.properties";
				replaceServerNameInFile(file_name);
				
				file_name = atriumcore_home + File.separator + "wsc" + File.separator + "atriumws90" + File.separator + "conf" + File.separator + "AtriumProperties.xml";
				replaceServerNameInFile(file_name);
				
				file_name = atriumcore_home + File.separator + "wsc" + File.separator + "atriumws90" + File.separator + "conf" + File.separator + "main.xml";
				replaceServerNameInFile(file_name);
				
				file_name = atriumcore_home + File.separator + "wsc" + File.separator + "wsregistryapi" + File.separator + "webservices_list_template.xml";
				replaceServerNameInFile(file_name);
			}
			
			if(itsm_suite_home != null && new File(itsm_suite_home).isDirectory())
			{
				file_name = itsm_suite_home + File.separator + "BMCRemedyITSMSuiteInstalledConfiguration.xml";
				replaceServerNameInFile(file_name);
			}
			
			if(slmhome != null && new File(slmhome).isDirectory())
			{
				file_name = slmhome + File.separator + "SLMInstalledConfiguration.xml";
				replaceServerNameInFile(file_name);
			}
			
			if(smrhome != null && new File(smrhome).isDirectory())
			{
				file_name = smrhome + File.separator + "BMCServiceRequestManagementInstalledConfiguration.xml";
				replaceServerNameInFile(file_name);
			}
			
			if(rkmhome != null && new File(rkmhome).isDirectory())
			{
				file_name = rkmhome + File.separator + "BmcRkmInstalledConfiguration.xml";
				replaceServerNameInFile(file_name);
			}
			
			if(pdhome != null && new File(pdhome).isDirectory())
			{
				file_name = pdhome + File.separator + "ProcessDesignerInstalledConfiguration.xml";
				replaceServerNameInFile(file_name);
				
				file_name = pdhome + File.separator + "Server" + File.separator + "ARID.xml";
				replaceServerNameInFile(file_name);
			}
			else
			{
				// Without PROCESSDESIGNER_HOME, a fixed default folder for the platform is tried.
				// If it is absent, both files only log missing-file warnings.
				if(isWindows)
				{
					logger.info("PROCESSDESIGNER_HOME environment varaible not found, so trying to see if PD is installed at - D:\\BMCSoftware\\BMCProcessDesigner");
					pdhome = "D:\\BMCSoftware\\BMCProcessDesigner";
				}
				else
				{
					logger.info("PROCESSDESIGNER_HOME environment varaible not found, so trying to see if PD is installed at - /opt/bmc/ProcessDesigner");
					pdhome = File.separator + "opt" + File.separator + "bmc" + File.separator + "ProcessDesigner";
				}
				
				file_name = pdhome + File.separator + "ProcessDesignerInstalledConfiguration.xml";
				replaceServerNameInFile(file_name);
					
				file_name = pdhome + File.separator + "Server" + File.separator + "ARID.xml";
				replaceServerNameInFile(file_name);
			}
			
			/*Special handling for Monitor on Windows Platform*/
			if(isWindows)
			{
				file_name = "D:\\BMCSoftware\\OnDemand\\Monitor\\monitor.cfg";
				File f = new File(file_name);
				// The existence check keeps this optional Windows monitor file from logging a
				// missing-file warning.
				if(f.exists())
				{
					replaceServerNameInFile(file_name);
				}
			}
			
			/*Special handling to rename license file location*/
			String oldName = tokensMap.keySet().iterator().next();
			// oldName is the lowercased first key of tokensMap. On a case-sensitive file system
			// the license folder is only found if its name is in lowercase; the new folder name
			// keeps the case as typed. A failed rename only logs a warning.
			String newName = tokensMap.get(oldName);
			String exiLocation = "";
			String newLocation = "";
			
			if(isWindows)
			{
				exiLocation = "C:\\Program Files\\Common Files\\AR System\\Licenses\\" + oldName;
				newLocation = "C:\\Program Files\\Common Files\\AR System\\Licenses\\" + newName;
			}
			else
			{
				exiLocation = File.separator + "etc" + File.separator + "arsystem" + File.separator + oldName;
				newLocation = File.separator + "etc" + File.separator + "arsystem" + File.separator + newName;
			}
			
			File existing = new File(exiLocation);
			File newone = new File(newLocation);
			boolean bRen = false;
			
			if(existing.isDirectory())
			{
				bRen = existing.renameTo(newone);
			}
			else
			{
				logger.warn("Location of arsystem.tag file not found. e.g. C:\\Program Files\\Common Files\\AR System\\Licenses");
			}
			
			if(!bRen)
			{
				logger.warn("Location of arsystem.tag file is not renamed, please check it manually");
			}
			
			//Last resort for renaming Host table
			if(isWindows)
			{
				file_name = System.getenv("WINDIR") + "\\System32\\drivers\\etc\\hosts";
			}
			else
			{
				file_name = File.separator + "etc" + File.separator + "hosts";
			}
			
			replaceServerNameInFile(file_name);
			
			flag = true;
		}
		catch (Exception e)
		{
			logger.error("Error occured while replaing server name in files - " + e.getMessage());
		}
		
		return flag;
	}
	
	/**
	 * This is the utility method for replacing server name in Windows Registry and creating new services
	 * @return boolean value indicating whether all operation performed well or not
	 * @throws ARToolsException Whenever any condition defined in the underlying flow is not met, this exception is thrown.
	 */
	private boolean performRegistryReplacementOperation() throws ARToolsException
	{
		boolean flag = false;
		
		//prepair for file replace operation
		parseTokens();
		DBScanHelper dbSHelper = DBScanHelper.getInstance();
		dbSHelper.setTokenMap(tokensMap);
		
		try
		{
			String currentWorkingDirectory = System.getProperty("user.dir");
			logger.info("Existing registry entries will be backed up in the current working directory - " + currentWorkingDirectory);
			
			Map<String, String> createdSerivcesList = new HashMap<String, String>();
			
			// "state= all" lists stopped services as well as running ones, so stopped services are
			// renamed too.
			String getServiceListCommand = "cmd.exe /c sc query state= all type= service";
			Process getServiceListProcess = Runtime.getRuntime().exec(getServiceListCommand);
			BufferedReader serviceListReader = new BufferedReader(new InputStreamReader(getServiceListProcess.getInputStream()));
			String line = null;
			
			while ((line = serviceListReader.readLine()) != null)
			{
				String serviceName = "";
				String servicePath = null;
				String serviceStartType = "";
				
				try
				{
					// Only services whose listing line starts with "SERVICE_NAME: BMC Remedy" are
					// renamed. The name is the trimmed text between the first and second colon.
					if(line.startsWith("SERVICE_NAME: BMC Remedy"))
					{
						serviceName = line.split(":")[1].trim();
						
						if(createdSerivcesList.containsKey(serviceName))
						{
							logger.debug("Newly created service needs to be skipped - " + serviceName);
							continue;
						}
						
						logger.info("Service Name >> " + serviceName);
						
						String getServiceConfigCommand = "cmd.exe /c sc qc \"" + serviceName + "\"";
						logger.info("Executing command to get service config details - " + getServiceConfigCommand);
						
						Process getServiceConfigProcess = Runtime.getRuntime().exec(getServiceConfigCommand);
						BufferedReader serviceConfigReader = new BufferedReader(new InputStreamReader(getServiceConfigProcess.getInputStream()));
						String line1 = null;
											
						try
						{
							while ((line1 = serviceConfigReader.readLine()) != null)
							{
								if(line1.contains("BINARY_PATH_NAME"))
								{
									// Cutting at the first colon keeps drive-letter colons in the
									// path. "BINARY_PATH_NAME   : C:\a\b.exe" gives "C:\a\b.exe".
									servicePath = line1.substring(line1.indexOf(':') + 1).trim();
									logger.info("Found service binary path as - " + line1);
									break;
								}
							}
						}
						catch(IOException ioEx)
						{
							logger.info("Error occured while getting binary path for service - " + serviceName);
							throw new ARToolsException("Error occured while getting binary path for service - " + serviceName);
						}
						
						serviceConfigReader.close();
						
						if(servicePath != null)
						{
							//export the registry entry for this service
							logger.info("Exporting windows registry entry for service >> " + serviceName);
							// The exported .reg file is named after the service and placed in the
							// working directory.
							String serviceRegFileName = currentWorkingDirectory + File.separator + serviceName + ".reg";
							String getServiceEntryCreateREGFileCommand = "cmd.exe /c regedit /E:A \"" + serviceRegFileName + "\" \"" + "HKEY_LOCAL_MACHINE\\SYSTEM\\CurrentControlSet\\services\\" + serviceName + "\"";
							logger.info("Executing command to export service config details - " + getServiceEntryCreateREGFileCommand);
							Process getServiceEntryCreateREGFileProcess = Runtime.getRuntime().exec(getServiceEntryCreateREGFileCommand);
							// waitFor ensures the export is complete before the file is read. The
							// exported key path contains the service name, so replacing tokens in
							// the file points the later import at the renamed service's key
							// whenever that name contains a token.
							getServiceEntryCreateREGFileProcess.waitFor();
							
							//Now actual replace server name in REG file
							replaceServerNameInFile(serviceRegFileName);
							
							//now delete existing service
							logger.info("Deleting service >> " + serviceName);
							String serviceDeleteCommand = "cmd.exe /c sc delete \"" + serviceName + "\"";
							logger.info("Executing command to delete service - " + serviceDeleteCommand);
							Runtime.getRuntime().exec(serviceDeleteCommand);
							
							//now create fresh service with new server name
							String newServiceName = dbSHelper.findReplaceTokens(serviceName, null);
							logger.info("Creating service >> " + newServiceName);
							// The new service gets the same binary path as the old one; only its
							// name goes through the token map.
							String serviceCreateCommand = "cmd.exe /c sc create \"" + newServiceName + "\" binPath= \"" + servicePath + "\"";
							logger.info("Executing command to create service - " + serviceCreateCommand);
							Runtime.getRuntime().exec(serviceCreateCommand);
							
							//now import registry entry for this service
							logger.info("Re-importing windows registry entry for service >> " + newServiceName);
							String getServiceEntryImportREGFileCommand = "cmd.exe /c regedit /S \"" + serviceRegFileName + "\"";
							logger.info("Executing command to import registry - " + getServiceEntryImportREGFileCommand);
							Process getServiceEntryImportREGFileProcess = Runtime.getRuntime().exec(getServiceEntryImportREGFileCommand);
							getServiceEntryImportREGFileProcess.waitFor();
							
							//Put newly created service in map, to let them skipped for processing in current session
							createdSerivcesList.put(newServiceName, newServiceName);
						}
					}
				}
				catch(Exception excep)
				{
					// A failure on one service is logged, and the loop continues with the next
					// service.
					logger.warn("Error occured while changing server name in the  service - " + serviceName);
				}
			}
			
			serviceListReader.close();		
			
			// The 64-bit key is handled before the Wow6432Node key. If the first throws, the
			// second is not tried and the operation returns false.
			changeARServerRegistryEntry("HKEY_LOCAL_MACHINE\\SOFTWARE\\Remedy\\ARServer", "ARServer.reg");
			changeARServerRegistryEntry("HKEY_LOCAL_MACHINE\\SOFTWARE\\Wow6432Node\\Remedy\\ARServer", "Wow6432Node-ARServer.reg");
			
			flag = true;
		}
		catch (Exception e)
		{
			logger.error("Error occured while replaing server name in files - " + e.getMessage());
		}
		
		return flag;
	}
	
	/**
	 * This is the utility method for changing server name in ARServer Windows registry entry
	 * @param regPath Absolule registry path for AR Server entry
	 * @param fileName File name to be exported from registry
	 * @throws ARToolsException Whenever any condition defined in the underlying flow is not met, this exception is thrown.
	 */
	private void changeARServerRegistryEntry(String regPath, String fileName) throws ARToolsException
	{
		try
		{
			String currentWorkingDirectory = System.getProperty("user.dir");
			logger.info("Now about to change the registry entry inside - " + regPath);
			//export the registry entry for ARServer
			String arserverRegFileName = currentWorkingDirectory + File.separator + fileName;
			String getArServerEntryCreateREGFileCommand = "cmd.exe /c regedit /E:A \"" + arserverRegFileName + "\" \"" + regPath + "\"";
			logger.info("Executing command to get current ARServer registry entry details - " + getArServerEntryCreateREGFileCommand);
			
			Process getArServerEntryCreateREGFileProcess = Runtime.getRuntime().exec(getArServerEntryCreateREGFileCommand);
			getArServerEntryCreateREGFileProcess.waitFor();
     
			//Now actual replace server name in REG file
			replaceServerNameInFile(arserverRegFileName);
					
			//now import registry entry for ARServer
			String getArServerEntryImportREGFileCommand = "cmd.exe /c regedit /S \"" + arserverRegFileName + "\"";
			logger.info("Importing windows registry entry for ARServer using command - " + getArServerEntryImportREGFileCommand);
			Process getArServerEntryImportREGFileProcess = Runtime.getRuntime().exec(getArServerEntryImportREGFileCommand);
			getArServerEntryImportREGFileProcess.waitFor();
					
			//now delete previous registry entry for ARServer
			String oldArServerName = tokens.substring(0, tokens.indexOf("=")).trim();
			// oldArServerName is the raw -tokens text up to its first '=', with its case kept.
			// With several pairs it is the old value of the pair typed first, which can differ
			// from the first key of tokensMap: "Zeta=Z1,alpha=A1" deletes the subkey "Zeta". The
			// import above runs before this delete, so the rewritten values exist before the old
			// subkey is removed.
			String oldArServerRegKeyDeleteCommand = "cmd.exe /c reg delete \"" + regPath + "\\" + oldArServerName + "\" /f";
			logger.info("Deleting windows registry entry for old ARServer - " + oldArServerName + " using command - " + oldArServerRegKeyDeleteCommand);
			Process getOldArServerEntryDeleteREGFileProcess = Runtime.getRuntime().exec(oldArServerRegKeyDeleteCommand);
			getOldArServerEntryDeleteREGFileProcess.waitFor();
		}
		catch(Exception ex)
		{
			throw new ARToolsException(ex);
		}
	}
	
	/**
	 * This is the utility method for getting old AR Server name from arsystem file
	 * @param fileName Absolute filename for `arsystem` file
	 * @return result the value of AR_SERVER_ID property from arsystem file
	 */
	
	private String getArServerName(String fileName)
	{
		String result = null; //default and expected result
		File file = new File(fileName);
		
		try
		{
			BufferedReader reader = new BufferedReader(new FileReader(file));
			String line = "";
			
			while ((line = reader.readLine()) != null)
			{
				if(!line.startsWith("#")) //default linux comment code '#', exclude them
				{
					if(line.startsWith("AR_SERVER_ID"))
					{
						// The value is everything after the first '=', untrimmed:
						// "AR_SERVER_ID=srv01" gives "srv01". Null is returned when the file
						// cannot be read or has no such value.
						result = line.substring(line.indexOf("=") + 1);
						break;
					}
				}
			}
			
      reader.close();
      
		  if((result == null) || result.isEmpty())
			{
				throw new IOException("Unable to Parse file 'arsystem' to find location of configuration file armonitor.conf.");
			}
		}
		catch (IOException ex)
		{
			logger.info("Unable to read arsystem file to find location of armonitor.conf, path used - " + fileName, ex);
		}
		
		return result; // should return the serverId by default
	}
		
	/**
	 * This is the utility method for replacing server name in files
	 * @param fileName Absolute filename which needs to be processed for renaming server name
	 * @throws ARToolsException Whenever any condition defined in the underlying flow is not met, this exception is thrown.
	 */
	private void replaceServerNameInFile(String fileName) throws ARToolsException
	{
		try
		{
			File file = new File(fileName);
			BufferedReader reader = new BufferedReader(new FileReader(file));
			logger.info("Started replacing server name in file - " + fileName);
			String line = "";
			StringBuffer fileContent = new StringBuffer();
			String lineSeparetor = System.lineSeparator();
			
			while((line = reader.readLine()) != null)
			{
				// Every line is rewritten followed by System.lineSeparator, so line endings become
				// the platform's and a final separator is always present. The file is written back
				// even when no token matched.
				fileContent.append(line);
				fileContent.append(lineSeparetor);
			}
			
      reader.close();
      
      String newFileContent = DBScanHelper.getInstance().findReplaceTokens(fileContent.toString(), null);
      
      FileWriter writer = new FileWriter(fileName);
      writer.write(newFileContent);
      writer.close();
      
      logger.info("Completed replacing server name in file - " + fileName);
		}
		catch (IOException ex)
		{
			 // Any IOException, including a missing file, is only logged, so every file in the
			 // callers' lists is optional. Other exceptions are rethrown and end the caller's
			 // sequence.
			 logger.warn("File Not found - " + fileName);
		}
		catch(Exception e)
		{
			throw new ARToolsException(e);
		}
	}
	
	/**
	 * This is the utility method for replacing server name in any column of a form
	 * @param user ARServerUser this objects holds the context for API call to the arserver
	 * @param map ParameterMap this object passed by the ARTools Java Shell holds all tool specific arguments passed through command line
	 * @param formFilter FormFilter this object is used to hold all form levels exclusion and inclusion rules for the scanning operation
	 * @return Boolean value indicating whether all operation performed well or not
	 * @throws ARToolsException Whenever any condition defined in the underlying flow is not met, this exception is thrown.
	 */
	private boolean performReplaceOperation(ARServerUser user, ParameterMap map, FormFilter formFilter) throws ARToolsException
	{
		boolean flag = true;
		
		//prepair for scanningResultMap and dbScan
		parseTokens();
		DBScanHelper.getInstance().setTokenMap(tokensMap);
		
		try
		{
			ARFormFieldMap aform = new ARFormFieldMap(map.getParameterStringValue('f'));
			List<String> formList = aform.getListOfForms();
			replaceServerNameInFormFields(user, map, formList, aform, formFilter);
		}
		catch (Exception e)
		{
			logger.error("Exception occured in replacement operation - " + e.getMessage());
			flag = false;
		}
		
		return flag;
	}
	
	/** 
	 * This is the utility method for replacing server name in any column of a form, this will be called from performReplaceOperationWithDirectSQL method also.
	 * @param user ARServerUser this objects holds the context for API call to the arserver
	 * @param map ParameterMap this object passed by the ARTools Java Shell holds all tool specific arguments passed through command line
	 * @param formList List<String> this holds the list of all form names to be scanned for the replacement operation
	 * @param aform ARFormFieldMap this object holds the information for each from to be included or excluded during replacement operation
	 * @param formFilter FormFilter this object is used to hold all form levels exclusion and inclusion rules for the scanning operation
	 */
	private void replaceServerNameInFormFields(ARServerUser user, ParameterMap map, List<String> formList, ARFormFieldMap aform, FormFilter formFilter)
	{
		Map<String, String> fmlInc = new HashMap<String, String>();
		Map<String, String> fmlExc = new HashMap<String, String>();
		
		if(formFilter != null)
		{
			fmlInc = formFilter.getIncludeFormList();
			fmlExc = formFilter.getExcludeFromList();
		}
		
		int ief = map.getParameterIntValue("ie");
		// maxEntries is read once and used as the batch size for every form in the list.
		int maxEntries = AREntryHelper.getServerInfoMaxEntries(user, 0);
		
		for(String formName: formList)
		{
			if(this.schemaToBeExcluded.containsKey(formName))
			{
				continue;
			}
			
			try
			{
				QualifierInfo includeQInfo = null;
				
				// Here the filter only decides whether an inclusion qualification is added. Every
				// form in formList that is not in schemaToBeExcluded is still searched and
				// updated.
				if((ief == 1 && !fmlExc.containsKey(formName)) || (ief == 2 && fmlInc.containsKey(formName)))
				{
					if(fmlInc.containsKey(formName)) //check if there is corresponding qulification in fmlInc then
					{
						String qual = fmlInc.get(formName).toString();
						if(qual != null && qual.trim().length() > 0)
						{
							try
							{
								includeQInfo = user.parseQualification(formName, qual);
								logger.debug("Qualification used from inclusion-exclusion list for replacing data from  form - " + formName + " - is - " + qual);
							}
							catch(Exception ex)
							{
								logger.warn("Ignoring incorrect qualification passed through inclusion list while replacing data in the  form - " + formName + " - Qualification - " + qual);
							}
						}
					}
				}
				
				int[] selectedFields = aform.getListOfFieldsForTokenReplacement(formName);
				QualifierInfo qInfoForToken = buildQualificationToFetchEntriesThatContainsToken(selectedFields, false);
				
				QualifierInfo fqInfo = null;
				
				if(includeQInfo != null)
				{
					// The token search and the inclusion qualification are joined with operator 1,
					// so only entries meeting both are fetched.
					fqInfo = new QualifierInfo(1, qInfoForToken, includeQInfo);
				}
				else
				{
					fqInfo = qInfoForToken;
				}
				
				String encodedQualification = user.encodeQualification(fqInfo);
				logger.info("Fetching entries from form - " + formName + " - with qualification - " + encodedQualification);
				OutputInteger nMatches = new OutputInteger();
				
				// This call fetches at most one entry; its purpose is to have the server fill
				// nMatches with the total count of matching entries.
				user.getListEntryObjects(formName, fqInfo, 0, 1, null, null, false, nMatches);
				logger.info("Matching number of entires on form - " + formName + " - is - " + nMatches.intValue());
				
				if(nMatches.intValue() == 0)
				{
					continue;
				}
				
				int actualBatch = maxEntries;
				
				if(actualBatch == 0 || (actualBatch > nMatches.intValue()))
				{
					actualBatch = nMatches.intValue();
				}
				
				// The loop runs nMatches divided by the batch, rounded up: 2500 matches with a
				// batch of 1000 gives 3 rounds. A maxEntries of 0, or one above nMatches, makes it
				// one round of nMatches. The zero-match continue above keeps this from dividing by
				// zero.
				List<Entry> entryObjects = null;
				
				//always fetch from index 0, as processed entries no longer match the qualification
				for(int i=0; i<((nMatches.intValue() + actualBatch - 1) / actualBatch); i++)
				{
					entryObjects = user.getListEntryObjects(formName, fqInfo, 0, actualBatch, null, selectedFields, false, null);
					if(entryObjects.size() > 0)
					{
						logger.info("Retrieved entries in chunk in form - " + formName + " - starting index is - " + 0 + " maxRetrieve - " + actualBatch + " and Entries retrieved is - " + entryObjects.size());
						
						int delFlag = map.getParameterIntValue("del");
						
						// Forms in schemaSpecial are changed only when -del is 1. In that case,
						// entries that already hold a new value are deleted once, before the first
						// batch is updated. Without -del 1 these forms are only logged.
						if(!this.schemaSpecial.containsKey(formName))
						{
							updateEntries(user, formName, selectedFields, entryObjects);
						}
						else if(this.schemaSpecial.containsKey(formName) && delFlag == 1)
						{
							if(i == 0)
							{
								checkifNewServerNameInFormFields(user, map, formName, aform, includeQInfo);
							}
							updateEntries(user, formName, selectedFields, entryObjects);
						}
						else if(this.schemaSpecial.containsKey(formName) && delFlag != 1)
						{
							logger.info("As Delete flag is not set , not calling update entries on form - " + formName);
						}
					}
				}
				
				logger.info("Processing completed for form - " + formName);
			}
			catch(Exception ex)
			{
				logger.warn("Exception occured in replacement operation, while fetching entries from form - " + formName + " - " + ex.getMessage());
			}
		}
	}
	
	/**
	 * This is the utility method for deleting entries of a form which already contain the new server name
	 * @param user ARServerUser this objects holds the context for API call to the arserver
	 * @param map ParameterMap this object passed by the ARTools Java Shell holds all tool specific arguments passed through command line
	 * @param formName String value for the name of the form which has to be searched for tokens
	 * @param aform ARFormFieldMap this object holds the information for each from to be included or excluded during replacement operation
	 * @param includeQInfo QualifierInfo this holds the user defined qualification passed inside inclusion list
	 * @throws ARException This is exception related to API call
	 */
	private void checkifNewServerNameInFormFields(ARServerUser user, ParameterMap map, String formName, ARFormFieldMap aform, QualifierInfo includeQInfo) throws ARException
	{
		int maxEntries = AREntryHelper.getServerInfoMaxEntries(user, 0);
		
		try
		{
			int[] selectedFields = aform.getListOfFieldsForTokenReplacement(formName);
			QualifierInfo qInfoForToken = buildQualificationToFetchEntriesThatContainsToken(selectedFields, true);
			
			QualifierInfo fqInfo = null;
			
			if(includeQInfo != null)
			{
				fqInfo = new QualifierInfo(1, qInfoForToken, includeQInfo);
			}
			else
			{
				fqInfo = qInfoForToken;
			}
			
			String encodedQualification = user.encodeQualification(fqInfo);
			logger.info("Fetching entries from form for deleting records with new name - " + formName + " - with qualification - " + encodedQualification);
			OutputInteger nMatches = new OutputInteger();
			
			user.getListEntryObjects(formName, fqInfo, 0, 1, null, null, false, nMatches);
			logger.info("Matching number of entires on form - " + formName + " - is - " + nMatches.intValue());
			
			if(nMatches.intValue() == 0)
			{
				logger.info("No record to delete on form - " + formName);
				return;
			}
			
			int actualBatch = maxEntries;
			
			if(actualBatch == 0 || (actualBatch > nMatches.intValue()))
			{
				actualBatch = nMatches.intValue();
			}
			
			// Same round count as in replaceServerNameInFormFields, e.g. 2500 matches with a batch
			// of 1000 gives 3 reads from index 0.
			List<Entry> entryObjects = null;
			
			//always fetch from index 0, as deleted entries no longer match the qualification
			for(int i=0; i<((nMatches.intValue() + actualBatch - 1) / actualBatch); i++)
			{
				entryObjects = user.getListEntryObjects(formName, fqInfo, 0, actualBatch, null, selectedFields, false, null);
				if(entryObjects.size() > 0)
				{
					logger.info("Retrieved entries in chunk in form - " + formName + " - starting index is - " + 0 + " maxRetrieve - " + actualBatch + " and Entries retrieved is - " + entryObjects.size());
						
					deleteEntries(user, formName, selectedFields, entryObjects);
				}
			}
			
			logger.info("Delete completed for form - " + formName);
		}
		catch(Exception ex)
		{
			logger.warn("Exception occured in searching for new server name for delete operation, while fetching entries from form - " + formName + " - " + ex.getMessage());
		}
	}
	
	/**
	 * This is the utility method for deleting the given entries of a form, first in bulk and then one by one if the bulk delete fails
	 * @param user ARServerUser this objects holds the context for API call to the arserver
	 * @param formName String value for the name of the form which has to be searched for tokens
	 * @param selectedFields int[] value for the list fields present on this form
	 * @param entryObjects is the list containing all entries for one execution of getListEntryObjects API
	 * @throws ARException This is exception related to API call
	 */
	private void deleteEntries(ARServerUser user, String formName, int[] selectedFields, List<Entry> entryObjects) throws ARException
	{
		boolean hasBulkFailed = false;
		
		try
		{
			// All deletions go in one bulk transaction. If any call fails, every entry of the
			// batch is deleted again one at a time, and single failures are only logged.
			user.beginBulkEntryTransaction();
			
			for (Entry singleEntry : entryObjects)
			{
				user.deleteEntry(formName, singleEntry.getEntryId(), 0);
				logger.debug("Delete entry call on form - " + formName + " - for Entry ID - " + singleEntry.getEntryId() + " is successful");
			}
			
			user.endBulkEntryTransaction(1);
			logger.info("BulkEntry update opration is successful for form - " + formName);
		}
		catch(Exception ex)
		{
			hasBulkFailed = true;
			logger.warn("Exception occured in delete operation, while executing BULK delete entries on form - " + formName + " - " + ex.getMessage());
		}
		
		if(hasBulkFailed)
		{
			logger.info("Since BulkEntry delete opration failed for form - " + formName + " entries will be updated one by one");
			
			for (Entry singleEntry : entryObjects)
			{
				try
				{
					user.deleteEntry(formName, singleEntry.getEntryId(), 0);
					logger.debug("Delete entry call on form - " + formName + " - for Entry ID - " + singleEntry.getEntryId() + " is successful");
				}
				catch(Exception ex)
				{
					logger.warn("Exception occured in delete operation, while delting entry - " + singleEntry.getEntryId() + " - on form - " + formName + " - " + ex.getMessage());
				}
			}
		}
	}
	
	/**
	 * This is the utility method for updating entries in any from based on parameter passed
	 * @param user ARServerUser this objects holds the context for API call to the arserver
	 * @param formName String value for the name of the form which has to be searched for tokens
	 * @param selectedFields int[] value for the list fields present on this form
	 * @param entryObjects is the list containing all entries for one execution of getListEntryObjects API
	 * @throws ARException This is exception related to API call
	 */
	private void updateEntries(ARServerUser user, String formName, int[] selectedFields, List<Entry> entryObjects) throws ARException
	{
		boolean hasBulkFailed = false;
		int replacedCount = 0;
		
		try
		{
			// Only fields where a token matched get a new value, but mergeEntry is called for
			// every fetched entry. A failed bulk transaction falls back to merging each entry on
			// its own.
			user.beginBulkEntryTransaction();
			
			for (Entry singleEntry : entryObjects)
			{
				for(int index=0; index<selectedFields.length; index++)
				{
					String fieldValue = singleEntry.get(selectedFields[index]).toString();
					StringBuffer matchedTokens = new StringBuffer();
					String newFieldValue = DBScanHelper.getInstance().findReplaceTokens(fieldValue, matchedTokens);
				
					if(matchedTokens.toString().trim().length() > 0)
					{
						logger.debug("Replace value of field - " + selectedFields[index] + " - on form - " + formName + " - for Entry ID - " + singleEntry.getEntryId() +" the tokens matched are - " + matchedTokens.toString());
						singleEntry.put(selectedFields[index], new Value(newFieldValue));
					}
				}
				
				replacedCount++;
				user.mergeEntry(formName, singleEntry, 4100);
				logger.debug("Merge entry call on form - " + formName + " - for Entry ID - " + singleEntry.getEntryId() + " is successful");
			}
			
			user.endBulkEntryTransaction(1);
			logger.info("BulkEntry update opration is successful for form - " + formName);
		}
		catch(Exception ex)
		{
			hasBulkFailed = true;
			logger.warn("Exception occured in replacement operation, while executing BULK merge entries on form - " + formName + " - " + ex.getMessage());
		}
		
		if(hasBulkFailed)
		{
			logger.info("Since BulkEntry update opration failed for form - " + formName + " entries will be updated one by one");
			int position = 0;
			
			for (Entry singleEntry : entryObjects)
			{
				boolean alreadyReplaced = position++ < replacedCount;
				for(int index=0; !alreadyReplaced && index<selectedFields.length; index++)
				{
					String fieldValue = singleEntry.get(selectedFields[index]).toString();
					StringBuffer matchedTokens = new StringBuffer();
					String newFieldValue = DBScanHelper.getInstance().findReplaceTokens(fieldValue, matchedTokens);
				
					if(matchedTokens.toString().trim().length() > 0)
					{
						logger.debug("Replace value of field - " + selectedFields[index] + " - on form - " + formName + " - for Entry ID - " + singleEntry.getEntryId() +" the tokens matched are - " + matchedTokens.toString());
						singleEntry.put(selectedFields[index], new Value(newFieldValue));
					}
				}
				
				try
				{
					user.mergeEntry(formName, singleEntry, 4100);
					logger.debug("Merge entry call on form - " + formName + " - for Entry ID - " + singleEntry.getEntryId() + " is successful");
				}
				catch(Exception ex)
				{
					logger.warn("Exception occured in replacement operation, while merging entry - " + singleEntry.getEntryId() + " - on form - " + formName + " - " + ex.getMessage());
				}
			}
		}
	}
	
	/**
	 * This is utility method parsing all tokens passed through -tokens parameter
	 * @throws ARToolsException Whenever any condition defined in the underlying flow is not met, this exception is thrown.
	 */
	private void parseTokens() throws ARToolsException
	{
		try
		{		
			if(tokens != null && tokens.length() > 0)
			{
				if (tokens.contains(","))
				{
					strTokenizer = new StringTokenizer(tokens, ",");

					while (strTokenizer.hasMoreElements())
					{
						String pair = strTokenizer.nextToken();
						// Keys are trimmed and lowercased; values are only trimmed. A repeated old
						// value keeps the last new value given. A pair without '=' makes
						// substring(0, -1) throw, and that surfaces as the parse error below. The
						// map is never cleared, so later calls only put the same pairs again.
						String oldValue = pair.substring(0, pair.indexOf("=")).trim();
						String newValue = pair.substring(pair.indexOf("=") + 1).trim();

						tokensMap.put(oldValue.toLowerCase(), newValue);
					}
				}
				else
				{
					String pair = tokens;
					String oldValue = pair.substring(0, pair.indexOf("=")).trim();
					String newValue = pair.substring(pair.indexOf("=") + 1).trim();

					tokensMap.put(oldValue.toLowerCase(), newValue);
				}
			}
		}
		catch(Exception ex)
		{
			throw new ARToolsException("Error occured while parsing tokens. See that you are passing <oldvalue>=<newvalue> pairs properly");
		}
	}
	
	/**
	 * This is the utility method for performing actual find or scan operation
	 * @param user ARServerUser this objects holds the context for API call to the arserver
	 * @param map ParameterMap this object passed by the ARTools Java Shell holds all tool specific arguments passed through command line
	 * @param formFilter FormFilter this object is used to hold all form levels exclusion and inclusion rules for the scanning operation
	 * @return Boolean value indicating whether all operation performed well or not
	 * @throws ARToolsException Whenever any condition defined in the underlying flow is not met, this exception is thrown.
	 * @throws Exception should be only in case some coding error occurs
	 */
	private boolean performFindOperation(ARServerUser user, ParameterMap map, FormFilter formFilter) throws ARToolsException, Exception
	{
		boolean flag = true;
		Entry singleEntry = null;
		tokenList = new ArrayList<String>();
		// In find mode -tokens is a plain comma-separated list of values, such as
		// "srv01,srv01.corp", with no '=' pairs. Each value is trimmed.
		strTokenizer = new StringTokenizer(tokens, ",");
		
		while (strTokenizer.hasMoreElements())
		{
			String token = strTokenizer.nextToken().trim();
			tokenList.add(token);
		}
		
		DBScanHelper.getInstance().setTokenList(tokenList);
		
		Map<String, String> fmlInc = null;
		Map<String, String> fmlExc = null;
		
		if(formFilter != null)
		{
			fmlInc = formFilter.getIncludeFormList();
			fmlExc = formFilter.getExcludeFromList();
		}
		
		outputFile = map.getParameterStringValue('f');
		
		FileWriter outWriter = null;
		
		try
		{
			logger.info("Creating output result file - " + outputFile);
			File of = new File(outputFile);
			
			// An existing output file is deleted first, so the append mode below still starts from
			// an empty file. If it cannot be deleted, the scan stops.
			if(of.exists())
			{
				if(!of.delete())
					throw new ARToolsException("Output file already exists - " + outputFile);
			}
			
			outWriter = new FileWriter(outputFile, true); /*true is for append mode*/
			outputFileWriter = new BufferedWriter(outWriter);
			writeOutputFileHeader();
		}
		catch(Exception ex)
		{
			throw new ARToolsException("Unable to create output file to store scanning result, check if -f parameter is passed correctly - " + ex.getMessage());
		}
		
		int fetchBatch = 0;
		int fastScanFlag = 0;
		int fastScanValue = 0;
		
		try
		{
			fastScanFlag = map.getParameterIntValue("fsf");
			
			// fsf 1 with fsv 0 uses 10000 entries per form, and a negative fsv is rejected. fsf 0,
			// or any value above 1, leaves fetchBatch at 0, meaning all entries. A negative fsf is
			// rejected.
			if(fastScanFlag == 1)
			{
				fastScanValue = map.getParameterIntValue("fsv");
				
				if(fastScanValue == 0)
				{
					fastScanValue = 10000;
				}
				else if (fastScanValue < 0)
				{
					throw new ARToolsException("Invalid parameter value for fastScanValue (fsv). Provide +ve number");
				}
			}
			else if(fastScanFlag < 0)
			{
				throw new ARToolsException("Invalid parameter value for fastScanFlag (fsf). Provide value as - 0 or 1");
			}
		}
		catch(Exception ex)
		{
			if(ex instanceof ARToolsException)
			{
				throw ex;
			}
			else
			{
				throw new ARToolsException("Invalid parameter value passed to fastScanFlag (fsf)  or  fastScanValue (fsv)");
			}
		}
		
		if(fastScanFlag == 1 && fastScanValue > 0)
		{
			fetchBatch = fastScanValue;
		}
		
		try
		{
			int maxEntries = AREntryHelper.getServerInfoMaxEntries(user, 0);
			
			logger.debug("Max Entries returned by GetList : " + maxEntries);
			
			// Only these two fields are fetched from the arschema metadata; below they are read as
			// the form name (20000) and the schema id (30088).
			int[] selectedFields = {20000, 30088};

			//criteria for fetching the forms to be scanned
			QualifierInfo qInfo11 = AREntryHelper.buildFieldValueQualification(20038, new Value(1), 1);
			QualifierInfo qInfo13 = AREntryHelper.buildFieldValueQualification(30086, new Value(2), 6);
			QualifierInfo fqInfo1 = new QualifierInfo(1, qInfo11, qInfo13);
			
			//sort the forms by name
			SortInfo sortInfo = new SortInfo(20000, 1);
			List<SortInfo> sortInfoList = new ArrayList<SortInfo>();
			sortInfoList.add(sortInfo);
			
			List<Entry> entryObjects = AREntryHelper.getEntriesInChunk(user, "AR System Metadata: arschema", fqInfo1, maxEntries, sortInfoList, selectedFields, false);

			// mapOfSchemaIdAndName must be filled before getAuditForms and getArchiveForms run,
			// because both look up form names in it.
			mapOfSchemaIdAndName = fillMapOfSchemaIdAndName(entryObjects);
			
			Map<Integer, String> auditFormsMap = this.getAuditForms(user, maxEntries); /*Find out if a form is Audit Form*/
			Map<Integer, String> archiveFormsMap = this.getArchiveForms(user, maxEntries); /*Find out if a form is Archive Form*/
			
			if(entryObjects != null)
			{
				logger.info("Number of regular forms is - " + entryObjects.size());
				logger.info("Form Name,Field Id,Is Partial(Y/N)?,Merge(Y/N)?,Special(Y/N)?,Entry Id,Token Matched,URLs");
				
				String schemaName = null;
				int schemaId = 0;
				
				for(int index=0; index<entryObjects.size(); index++)
				{
					try
					{
						singleEntry = entryObjects.get(index);
						
						schemaId = singleEntry.get(30088).getIntValue();
						schemaName = singleEntry.get(20000).toString();
						
						/* Skip excluded forms, then check the SchemaID in audit & archive forms maps.
							 If present in any one, skip it and do not process further */
						if(schemaToBeExcluded.containsKey(schemaName))
						{
							logger.info("Skipping form - " + schemaName);
							continue;
						}
						else if (auditFormsMap.containsKey(Integer.valueOf(schemaId)) || archiveFormsMap.containsKey(Integer.valueOf(schemaId)))
						{
							logger.info("Skipping audit or archive Schema - " + schemaName);
							continue;
						}
						else
						{
							int ief = map.getParameterIntValue("ie");
							
							// fmlInc and fmlExc are null without a filter. That only happens with
							// ief 0, which is handled first, so they are not touched. ief values
							// other than 0, 1 and 2 skip every form.
							if(ief == 0)
							{
								//now fetch the actual data
								logger.debug("Getting charater/diary fields on the Schema - " + schemaName);
								int[] charFields = getFieldsOnForm(user, schemaId, schemaName, maxEntries);
								dbScan(user, schemaId, schemaName, null, charFields, fetchBatch);
							}
							else if((ief == 1 && !fmlExc.containsKey(schemaName)) || (ief == 2 && fmlInc.containsKey(schemaName)))
							{
								QualifierInfo includeQInfo = null;
								
								if(fmlInc.containsKey(schemaName)) /*check if there is corresponding qulification in fmlInc then*/
								{
									String qual = fmlInc.get(schemaName).toString();
									if(qual != null && qual.trim().length() > 0)
									{
										try
										{
											includeQInfo = user.parseQualification(schemaName, qual);
											logger.info("Qualification used for scanning form - " + schemaName + " - is - " + qual);
										}
										catch(Exception ex)
										{
											logger.warn("Ignoring incorrect qualification passed through inclusion list while scanning form - " + schemaName + " - Qualification - " + qual);
										}
									}
								}
								
								logger.info("Getting charater/diary fields on the Schema - " + schemaName);
								int[] charFields = getFieldsOnForm(user, schemaId, schemaName, maxEntries);
								logger.info("About to start scanning of form - " + schemaName);
								dbScan(user, schemaId, schemaName, includeQInfo, charFields, fetchBatch);
								logger.info("Finished scanning of form - " + schemaName);
							}
						}
					}
					catch(Exception ex)
					{
						logger.error("Error occured while scanning form - " + schemaName + " " + ex.getMessage());
					}
				}
			}
		}
		catch (Exception e)
		{
			throw new ARToolsException(e);
		}
		finally
		{
			// Closing the BufferedWriter flushes any buffered lines and closes the FileWriter
			// under it, so the second close then does nothing.
			try
			{
				outputFileWriter.close();
				outWriter.close();
			}
			catch (IOException e)
			{
				logger.error("Error while closing output file..." + e);								
			}
		}
		
		return flag;
	}
	
	/**
	 * This is the utility method for populating in memory map for all regular form Schemaid with their name
	 * @param listOfRegularschemas list of entries that corresponds to all the forms of type regular, which needs to be scanned
	 * @return Map that contains key = schemaid and value = form name for all the regular forms
	 */
	private Map<Integer, String> fillMapOfSchemaIdAndName(List<Entry> listOfRegularschemas)
	{
		Map <Integer, String> mapOfSchemaIdAndName = new LinkedHashMap <Integer, String>();
		
		for(Entry singleEntry : listOfRegularschemas)
		{
			int schemaId = singleEntry.get(30088).getIntValue();
			String formName = singleEntry.get(20000).toString();
			mapOfSchemaIdAndName.put(Integer.valueOf(schemaId), formName);
		}
		
		return mapOfSchemaIdAndName;
	}
	
	/**
	 * This is the utility method for getting list and populating map of all audit forms
	 * @param user ARServerUser this objects holds the context for API call to the arserver
	 * @param maxEntries int value for user context specifying maximum number of entries, for an API call
	 * @return Map that contains all audit forms
	 * @throws ARToolsException Whenever any condition defined in the underlying flow is not met, this exceptionis thrown.
	 */
	private Map<Integer, String> getAuditForms(ARServerUser user, int maxEntries) throws ARToolsException
	{
		Map<Integer, String> filledMap = new LinkedHashMap<Integer, String>();
		
		QualifierInfo auditSchemaQualInfo = AREntryHelper.buildFieldValueQualification(20505, new Value(Integer.valueOf(0), DataType.ENUM), 1);
		
		try
		{
			Entry listEntryObject = null; //intialized for later use
			// Servers from 8.8 on (8.8, 9.1) hold the audited schema id in field 20400; older
			// servers use field 1. The caller only checks the keys, so a null name for a schema
			// missing from mapOfSchemaIdAndName makes no difference there.
			List<Entry> entryObjects = null;
			
			//get entries of type schema_audit
			if((user.getServerVersionMajor() == 8 && user.getServerVersionMinor() >= 8) || user.getServerVersionMajor() > 8)
			{
				entryObjects = AREntryHelper.getEntriesInChunk(user, "AR System Metadata: schema_audit", auditSchemaQualInfo, maxEntries, null, new int[]{20400}, false);
				for(int index=0; index<entryObjects.size(); index++)
				{
					listEntryObject = entryObjects.get(index);
					Integer key = new Integer(listEntryObject.get(Integer.valueOf(20400)).toString());
					filledMap.put(key, mapOfSchemaIdAndName.get(key));
				}
			}
			else
			{
				long entryId = 1; //on servers older than 8.8, field 1 holds the schema id of the audit form
				
				entryObjects = AREntryHelper.getEntriesInChunk(user, "AR System Metadata: schema_audit", auditSchemaQualInfo, maxEntries, null, new int[]{1}, false);
				
				for(int index=0; index<entryObjects.size(); index++)
				{
					listEntryObject = entryObjects.get(index);
					
					Integer key = new Integer(listEntryObject.get(Integer.valueOf((int)entryId)).toString());
					filledMap.put(key, mapOfSchemaIdAndName.get(key));
				}
			}
		}
		catch(ARException ex)
		{
			throw new ARToolsException(ex);
		}
		
		return filledMap;
	}
	
	/**
	 * This is the utility method for getting list and populating map of all archive forms
	 * @param user ARServerUser this objects holds the context for API call to the arserver
	 * @param maxEntries int value for user context specifying maximum number of entries, for an API call
	 * @return Map that contains all archive forms
	 * @throws ARToolsException Whenever any condition defined in the underlying flow is not met, this exception is thrown.
	 */
	private Map<Integer, String> getArchiveForms(ARServerUser user, int maxEntries) throws ARToolsException
	{
		Map<Integer, String> filledMap = new LinkedHashMap<Integer, String>();
		
		OutputInteger nMatches = new OutputInteger();
		
		QualifierInfo archiveSchemaQualInfo = AREntryHelper.buildFieldValueQualification(20502, new Value(Integer.valueOf(0), DataType.ENUM), 1);
		
		try
		{
			Entry listEntryObject = null; //intialized for later use
			List<Entry> entryObjects = null;
			
			if((user.getServerVersionMajor() == 8 && user.getServerVersionMinor() >= 8) || user.getServerVersionMajor() > 8)
			{
				//get entries of type schema_archive, dont maintain any sort order
				entryObjects = AREntryHelper.getEntriesInChunk(user, "AR System Metadata: schema_archive", archiveSchemaQualInfo, maxEntries, null, new int[]{20400}, false);
				for(int index=0; index<entryObjects.size(); index++)
				{
					listEntryObject = entryObjects.get(index);
					Integer key = new Integer(listEntryObject.get(Integer.valueOf(20400)).toString());
					filledMap.put(key, mapOfSchemaIdAndName.get(key));
				}
			}
			else
			{
				long entryId = 1; //on servers older than 8.8, field 1 holds the schema id of the archive form
				
				entryObjects = AREntryHelper.getEntriesInChunk(user, "AR System Metadata: schema_archive", archiveSchemaQualInfo, maxEntries, null, new int[]{1}, false);
				
				for(int index=0; index<entryObjects.size(); index++)
				{
					listEntryObject = entryObjects.get(index);
					
					Integer key = new Integer(listEntryObject.get(Integer.valueOf((int)entryId)).toString());
					filledMap.put(key, mapOfSchemaIdAndName.get(key));
				}
			}
		}
		catch(ARException ex)
		{
			throw new ARToolsException(ex);
		}
		
		return filledMap;
	}
	
	/**
	 * This is the utility method used for actual scanning operation and in the process calling scanEntriesInChunk method
	 * @param user ARServerUser this objects holds the context for API call to the arserver
	 * @param schemaId int schema id of the form
	 * @param schemaName String value for the name of the form which has to be searched for tokens
	 * @param qualification QualifierInfo this holds the user defined qualification passed inside inclusion list
	 * @param selectedFields int[] value for the list character and diary fields present on this form
	 * @param fetchBatch int value corresponding to the maximum number of entries to be searched in a form
	 * @throws ARToolsException Whenever any condition defined in the underlying flow is not met, this exception is thrown.
	 */
	private void dbScan(ARServerUser user, int schemaId, String schemaName, QualifierInfo qualification, int[] selectedFields, int fetchBatch) throws ARToolsException
	{
		if(qualification == null)
		{
			qualification = AREntryHelper.buildSimpleQualification();
		}
		
		try
		{
			scanEntriesInChunk(user, schemaName, qualification, fetchBatch, null, selectedFields);
		}
		catch (ARException e)
		{
			throw new ARToolsException(e);
		}
	}
	
	/**
	 * This is the utility method used for actual scanning operation
	 * @param user ARServerUser this objects holds the context for API call to the arserver
	 * @param formName String value for the name of the form which has to be searched for tokens
	 * @param qual QualifierInfo this holds the user defined qualification passed inside inclusion list
	 * @param entriesToRetrieve int value corresponding to the maximum number of entries to be searched in a form
	 * @param sortList list of all fields to be sorted for getListEntryObject call
	 * @param selectedFields int[] value for the list character and diary fields present on this form
	 * @throws ARException This is exception related to API call
	 * @throws ARToolsException Whenever any condition defined in the underlying flow is not met, this exception is thrown
	 */
	private void scanEntriesInChunk(ARServerUser user, String formName, QualifierInfo qual, int entriesToRetrieve, List<SortInfo> sortList, int[] selectedFields) throws ARException, ARToolsException
	{
		/*We relied on maximum number of entries returned by a form with GetListEntry call for below */
		int actualBatch = AREntryHelper.getServerInfoMaxEntries(user, entriesToRetrieve);
		
		OutputInteger nMatches = new OutputInteger();
		// This call fetches at most one entry; it only has nMatches filled with the count of
		// entries matching qual.
		user.getListEntryObjects(formName, qual, 0, 1, null, null, false, nMatches);
		
		logger.debug("Total Entries in the form - " + formName + " are - " + nMatches.intValue());
	
		// 0, which is fast scan off, means all matching entries. A fast-scan limit above the match
		// count is cut down to that count. Example: -fsf 1 with no -fsv scans up to the first
		// 10000 matches of each form.
		if(entriesToRetrieve == 0 || (entriesToRetrieve > nMatches.intValue()))
		{
			entriesToRetrieve = nMatches.intValue();
		}
		
		int retrieveBatch = actualBatch;
		List<Entry> entryObjects = new LinkedList<Entry>();
		
		for(int i=0; i<entriesToRetrieve; i+=actualBatch)
		{
			if((i + entryObjects.size()) > entriesToRetrieve)
			{
				retrieveBatch = entriesToRetrieve - entryObjects.size();
				if(retrieveBatch > actualBatch)
				{
					retrieveBatch = actualBatch;
				}
			}
			
			// Entries are read by offset i. This works because scanning changes no data, unlike
			// the update and delete loops, which always read from 0.
			entryObjects = user.getListEntryObjects(formName, qual, i, retrieveBatch, sortList, selectedFields, false, null);
			logger.debug("Retrieved entries in chunk - " + entryObjects.size() + " and will be scanned to see if any field contains input tokens.");
				
			if(entryObjects != null && entryObjects.size() > 0)
			{
				for (Entry singleEntry : entryObjects)
				{
					for(int index=0; index<selectedFields.length; index++)
					{
						logger.debug("Now checking for Field Id - " + selectedFields[index]);
						Value singleValue = singleEntry.get(selectedFields[index]);
						
						if(singleValue != null && singleValue.getValue() != null)
						{
							String fieldValue = singleValue.toString();
							String matchedTokens = DBScanHelper.getInstance().findTokens(fieldValue);
							
							if(matchedTokens.length() > 0)
							{
								boolean isPartial = false;
								String urlFetched = "";
								
								// A field is partial when its text is longer than the
								// matched-tokens string, that is, when it holds more than the
								// tokens. URLs are only extracted for partial fields.
								if(fieldValue.length() > matchedTokens.toString().length())
								{
									isPartial = true;
									
									List<String> urls = DBScanHelper.getInstance().extractUrls(fieldValue);
									
									if(urls != null && urls.size() > 0)
									{
										urlFetched = urls.toString();
									}
								}
								
								// From the scan, shouldMerge is always true and isSpecial always
								// false.
								writeEntryDetails(formName, selectedFields[index], singleEntry, matchedTokens.toString(), isPartial, true, false, urlFetched);
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * This is the utility method used for writing each entry into output CSV file.
	 * @param schemaName String value for the name of the form which has to be searched for tokens
	 * @param fieldId int fieldId for a perticular field on an entry containing tokens.
	 * @param singleEntry Entry object containing list of all fields and its value for a perticular ticket object.
	 * @param matchedTokens String value contains comma separated list of tokens which are matched for the perticular field.
	 * @param isPartial boolean value describing if the field contains only tokens or data including tokens.
	 * @param shouldMerge boolean value written to the Merge column of the output file
	 * @param isSpecial boolean value to differentiate if this entry is from a special form e.g. AR System Server Group Operation Ranking
	 * @param urls String value containing any external url found inside a ticket, which may match the token and need to be searched manually.
	 * @throws ARToolsException Whenever any condition defined in the underlying flow is not met, this exception is thrown
	 */
	private void writeEntryDetails(String schemaName, int fieldId, Entry singleEntry, String matchedTokens, boolean isPartial, boolean shouldMerge, boolean isSpecial, String urls) throws ARToolsException
	{
		// The key is the form name, field id, matched tokens and partial flag. Only one output
		// line is written per such combination for the whole run, not one per entry.
		StringBuffer result = new StringBuffer();
		
		result.append(schemaName);
		result.append(fieldId);
		result.append(matchedTokens);
		result.append(isPartial);
		
		/*check in map if object is not present then only print otherwise continue*/
		if(!scanningResultMap.containsKey(result.toString()))
		{
			scanningResultMap.put(result.toString(), null);
			
			StringBuilder sbLine = new StringBuilder();
			
			sbLine.append(schemaName);
			sbLine.append(',');
			sbLine.append(fieldId);
			sbLine.append(',');
			sbLine.append(isPartial ? "Y" : "N");
			sbLine.append(',');
			sbLine.append(shouldMerge ? "Y" : "N");
			sbLine.append(',');
			sbLine.append(isSpecial ? "Y" : "N");
			
			// The file line is written before the entry id, tokens and URLs are appended. The CSV
			// therefore holds only the five header columns, and the longer line goes only to the
			// log.
			writeOutputFileLine(sbLine.toString());
			
			sbLine.append(singleEntry.getEntryId());
			sbLine.append(',');
			sbLine.append('\"');
			sbLine.append(matchedTokens);
			sbLine.append('\"');
			sbLine.append(urls.length() > 0 ? ",\"" + urls + "\"" : "");
			
			logger.info(sbLine.toString());
		}
	}
	
	/**
	 * This is the utility method used for writing output file header.
	 * @throws ARToolsException Whenever any condition defined in the underlying flow is not met, this exception is thrown.
	 */
	private void writeOutputFileHeader() throws ARToolsException
	{
		logger.debug("Starting execution of writeFileHeader()");
		
		StringBuilder sb = new StringBuilder();
		
		try
		{
			if(outputFileWriter != null)
			{
				sb.append("Form Name");
				sb.append(',');
				sb.append("Field Id");
				sb.append(',');
				sb.append("Is Partial(Y/N)?");
				sb.append(',');
				sb.append("Merge(Y/N)?");
				sb.append(',');
				sb.append("Special(Y/N)?");
				
				outputFileWriter.write(sb.toString());
				outputFileWriter.newLine();
			}
			else
			{
				logger.error("Failed to write header - file connection not available");
			}
		}
		catch(Exception ex)
		{
			throw new ARToolsException("Unable to write header into file - " + outputFile + " - ERROR - " + ex);
		}
		
		logger.debug("Finished up with execution of writeFileHeader()...");
	}

	/**
	 * This is the utility method for writing each line of each file containing tokens
	 * @param line is the actual line that needs to be written into CSV.
	 * @throws ARToolsException Whenever any condition defined in the underlying flow is not met, this exception is thrown.
	 */
	private void writeOutputFileLine(String line) throws ARToolsException
	{
		try
		{
			if(outputFileWriter != null)
			{
				outputFileWriter.write(line);
				outputFileWriter.newLine();
			}
			else
			{
				logger.error("Failed to write file line - file connection not available");
			}
		}
		catch(Exception ex)
		{
			throw new ARToolsException("Unable to write file line - " + line + " - into file - " + outputFile + " - ERROR - " + ex);
		}
	}
	
	/**
	 * This is the utility method for building qualification to fetch list of character and diary fields
	 * @param formId int schema id of the form whose character and diary fields need to be fetched.
	 * @return QualificationInfo object that holds the criteria for fetching only charater and diary fields of the given form.
	 */
	private QualifierInfo buildQualificationToFetchFieldIds(int formId)
	{
		logger.debug("Building Qualification to get char fields for form ID - " + formId + " with Field Data types - Character or Diary");
		
		// Field 20018 must equal the form id, and field 20502 must be 4 or 5, the same datatype
		// codes executeDirectSQL tests.
		ArithmeticOrRelationalOperand operand = new ArithmeticOrRelationalOperand(20018);
		ArithmeticOrRelationalOperand operand2 = new ArithmeticOrRelationalOperand(new Value(formId));
		RelationalOperationInfo relationalOperationInfo = new RelationalOperationInfo(1, operand, operand2);
		QualifierInfo qual1 = new QualifierInfo(relationalOperationInfo);
		
		ArithmeticOrRelationalOperand operand1A = new ArithmeticOrRelationalOperand(20502);
		ArithmeticOrRelationalOperand operand2A = new ArithmeticOrRelationalOperand(new Value(4));
		RelationalOperationInfo r1A = new RelationalOperationInfo(1, operand1A, operand2A);
		QualifierInfo q1A = new QualifierInfo(r1A);
		
		ArithmeticOrRelationalOperand operand1B = new ArithmeticOrRelationalOperand(20502);
		ArithmeticOrRelationalOperand operand2B = new ArithmeticOrRelationalOperand(new Value(5));
		RelationalOperationInfo r1B = new RelationalOperationInfo(1, operand1B, operand2B);
		QualifierInfo q1B = new QualifierInfo(r1B);
		
		QualifierInfo qual2 = new QualifierInfo(2, q1A, q1B);
		
		return new QualifierInfo(1, qual1, qual2);
	}
	
	/**
	 * This is the utility method for building qualification to fetch list of entries that will contain tokens
	 * @param fieldIds is the array of field ids whose data and tokens could be compared, in order to get list of all the entries contains tokens 
	 * @param isQualNeededForFetchingNewServerName boolean flag, when true the new values of the token pairs are searched instead of the old ones
	 * @return QualificationInfo object that holds the criteria to getTicket only entries and field ids which could be containing tokens of any kind
	 */
	private QualifierInfo buildQualificationToFetchEntriesThatContainsToken(int[] fieldIds, boolean isQualNeededForFetchingNewServerName)
	{
		logger.debug("Building Qualification to fetch Entries that contains one of the Token in it");
		List<QualifierInfo> qualList = new ArrayList<QualifierInfo>();
		
		// One '%value%' condition is built per field and pair: 3 fields and 2 pairs give 6
		// conditions, chained left to right with operator 2. Values come from the raw -tokens
		// text, not lowercased. When the flag is set, the new values are used instead of the old
		// ones. Each pair needs an '=' and at least one field id is expected.
		for(int i=0; i<fieldIds.length; i++)
		{
			int fieldId = fieldIds[i];
			
			strTokenizer = new StringTokenizer(tokens, ",");
	
			while (strTokenizer.hasMoreElements())
			{
				String token = strTokenizer.nextToken();
				String value = null;
						
				if(isQualNeededForFetchingNewServerName)
				{
					value = token.substring(token.indexOf("=") + 1, token.length()).trim();
				}
				else
				{
					value = token.substring(0, token.indexOf("=")).trim();
				}
				
				ArithmeticOrRelationalOperand operand = new ArithmeticOrRelationalOperand(fieldId);
				ArithmeticOrRelationalOperand value1 = new ArithmeticOrRelationalOperand(new Value("%" + value + "%"));
				RelationalOperationInfo relationalOperationInfo = new RelationalOperationInfo(7, operand, value1);
				QualifierInfo qual = new QualifierInfo(relationalOperationInfo);
				
				qualList.add(qual);
			}
		}
	
		QualifierInfo currentQInfo = null;
		QualifierInfo newQInfo = null;
		
		//this is when only single qualifier is built
		if(qualList.size() == 1)
		{
			currentQInfo = qualList.get(0);
			return currentQInfo;
		}
		
		//this is when only two qualifiers are built
		if(qualList.size() == 2)
		{
			currentQInfo = qualList.get(0);
			QualifierInfo nextNode = qualList.get(1);
			
			newQInfo = new QualifierInfo(2, currentQInfo, nextNode);
			return newQInfo;
		}
		
		//this is when more than two qualifiers are built
		currentQInfo = qualList.get(0);
		QualifierInfo nextNode = qualList.get(1);
		newQInfo = new QualifierInfo(2, currentQInfo, nextNode);
		
		for(int i=2; i<qualList.size(); i++)
		{
			currentQInfo = qualList.get(i);
			
			if(currentQInfo != null)
			{
				newQInfo = new QualifierInfo(2, newQInfo, currentQInfo);
			}
		}
			
		logger.debug("Qualification built is - " + newQInfo.toString());
		return newQInfo;
	}
	
	/**
	 * This is the utility method for getting list of all character and diary fields present on a form with qualification for fetching them
	 * @param user ARServerUser this objects holds the context for API call to the arserver
	 * @param formId int schema id of the form whose character and diary fields need to be fetched.
	 * @param schemaName String name of the form
	 * @param maxEntries int value for user context specifying maximum number of entries, for an API call
	 * @return int array consisting of all char fields on the form, or null if there are none
	 * @throws ARToolsException Whenever any condition defined in the underlying flow is not met, this exception is thrown.
	 */
	private int[] getFieldsOnForm(ARServerUser user, int formId, String schemaName, int maxEntries) throws ARToolsException
	{
		Entry singleEntry = null;
		int[] charFields = null;
		int[] selectedFields = {20004, 30087}; //Array for holding field Ids of searched fields only, so as to avoid memory overhead for a lengthy table like field_tab
		
		QualifierInfo qInfo = buildQualificationToFetchFieldIds(formId); //criteria for fetching character and diary fields
		SortInfo sortInfo = new SortInfo(20004, 1); //sort by field id
		List<SortInfo> sortInfoList = new ArrayList<SortInfo>();
		
		sortInfoList.add(sortInfo);
		
		List<Integer> fieldList = null;
		
		try
		{
			List<Entry> entryObjects = AREntryHelper.getEntriesInChunk(user, "AR System Metadata: field", qInfo, maxEntries, sortInfoList, selectedFields, false);
			
			fieldList = new ArrayList<Integer>();
		
			if(entryObjects != null && entryObjects.size() > 0)
			{
				int size = entryObjects.size();
				
				logger.debug("Number of character fields on a form - " + schemaName + " is - " + size);
				
				for(int index=0; index<size; index++)
				{
					singleEntry = entryObjects.get(index);
					
					// Reserved fields are dropped. Since results are sorted by field id, the
					// returned array is ascending. Null, not an empty array, is returned when no
					// field remains.
					int field_id = singleEntry.get(20004).getIntValue();
					
					/*Skip only reserved fields*/
					if(!DBScanHelper.getInstance().isReservedField(field_id))
					{
						fieldList.add(Integer.valueOf(field_id));
					}
				}
			}
		
			//copy the collected field ids into an int array
			if(fieldList.size() > 0)
			{
				int[] result = null;
				
				result = new int[fieldList.size()];
				
				Iterator<Integer> it = fieldList.iterator();
				
				for(int j=0; j<result.length; j++)
				{
					result[j] = it.next().intValue();
				}
				
				charFields = result;
			}
			else
			{
				return null;
			}
		}
		catch (ARException e)
		{
			logger.error("Error occured while getting character field Ids on a form - " + schemaName);
			
			throw new ARToolsException(e);
		}
		
		logger.debug("After skipping reserved fields, final number of character fields on a form - " + schemaName + " is - " + (charFields != null ? charFields.length : 0));
		
		return charFields;
	}
	
	/**
	 * This is the validation method which make sure that logged in user should be having administrator rights
	 * @param user is the ARServerUser instance for the current login which helps in checking if the user has administrator rights
	 * @return boolean value indicating whether user has administrator rights
	 * @throws ARToolsException Whenever any condition defined in the underlying flow is not met, this exception is thrown.
	 */
	@Override
	public boolean isSupported(ARServerUser user) throws ARToolsException
	{
		try
		{
			// Only administrators pass. Any other user gets false, which performOperation turns
			// into an error.
			if(user.isAdministrator())
			{
				return true;
			}
		}
		catch (ARException e)
		{
			throw new ARToolsException(e);
		}
		
		return false;
	}
	
	/**
	 * This acceptParameters() method reads the arguments from the console
	 * @return ParameterMap holding the parsed arguments
	 * @throws ARToolsException Whenever unable to accept any valid parameter from user, this exception is thrown.
	 */
	@Override
	public ParameterMap acceptParameters() throws ARToolsException
	{
		try
		{
			String args = InputReader.getString("Arguments : ", null);
	
			this.parameterMap = processCommand(args);
		}
		catch (Exception e)
		{
			throw new ARToolsException(e);
		}
		
		return this.parameterMap;
	}
		
	/**
	 * This printUsage() method must show the important arguments that a user can use
	 */
	@Override
	public String printUsage()
	{
		StringBuffer sbuf = new StringBuffer();
		
		sbuf.append("Usage: ").append("arsrename").append("\n");
		sbuf.append("\t[-u user] [-p password] [-a authString]").append("\n");
		sbuf.append("\t[-x server] [-t tcpPort] [-timeout \"API timeout values in seconds(format:- Medium:Long:XLong) e.g. 120:400:1800\"]").append("\n");
		sbuf.append("\t[-o Operation code e.g. 1 = Scan for tokens | 2 = Replace the tokens with new values").append("\n");
		sbuf.append("\t    3 = Replace the tokens in Files | 4 = Replace the tokens in registry | 5 = Execute AIE executable - aiexfer").append("\n");
		sbuf.append("\t    6 = Replace the tokens in server group metadata tables | 7 = Purge data from server group metadata tables]").append("\n");
		sbuf.append("\t[-tokens Comma seperate list of tokens]").append("\n");
		sbuf.append("\t[-f Absolute file path of input / output CSV file. In case of scan operation this will be output file, where as for replace operation it will be input file. e.g. c:\\data\\result.csv]").append("\n");
		sbuf.append("\t[-fsf Fast Scan Flag e.g. 0 = fast scan OFF, scan all entries in form | 1 = fast scan ON, scan limited entries in the form]").append("\n");
		sbuf.append("\t[-fsv Fast Scan Value, specify any +ve number. e.g. 2000, default value is 10000]").append("\n");
		sbuf.append("\t[-ie Flag that indicate whether to use inclusion-exclusion list or not? e.g. 0 = No | 1 = Scan all forms but also refer inclusion-exclusion list").append("\n");
		sbuf.append("\t    2 = Do not scan all forms just operate on list of forms included in the inclusion list ]").append("\n");
		sbuf.append("\t[-ief Complete path of the inclusion-exclusion file, if not specified and if (-ie == 1 or -ie == 2), utility will try to refer default file under \\artools\\etc\\arsrename ").append("\n");
		
		return sbuf.toString();
	}
	
	
	/**
	  * Entry point of the arsrename utility. Reads the arguments from the command line,
	  * or from the console when none are passed, and executes the command.
	  * @param args Array of String
	  */
	public static void main(String[] args)
	{
		IARCommand command = ARCommandFactory.createCommand(ARCommandType.AR_COMMAND_DBSCAN);
		ARCommandContext context = ARCommandContext.getInstance();
		
		ParameterMap p = command.getParameterMap();
		
		context.setCommandInContext(command);
		
		OutputWriter w = command.getOutputWriter();
		
		try
		{
			// With no arguments, the usage is printed and one line of arguments is read from the
			// console.
			if(args.length == 0)
			{
				w.driverPrintPrompt(command.printUsage());
				p = command.acceptParameters();
			}
			else
			{
				p = command.processCommand(args);
			}
			
			// A null map means the arguments could not be parsed. The usage is shown again and
			// nothing runs.
			if(p == null)
			{
				logger.info("Utility execution completed with errors. It shows arguments are either not passed or not in proper manner, please refer usage description for this utility.");
				w.driverPrintPrompt(command.printUsage());
			}
			else
			{
				boolean result = command.execute(p);
				if(result)
				{
					logger.info("AR Name Management tool executed successfully");
				}
				else
				{
					logger.info("Error/Warnings occured while executing AR Name Management tool");
				}
			}
		}
		catch (ARToolsException e)
		{
			e.printStackTrace();
		}
	}
}
