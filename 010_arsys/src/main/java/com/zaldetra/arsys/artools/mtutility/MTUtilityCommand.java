/*
 * Runs a tool that carries applications on an AR System server through a multi-tenancy update. It
 * logs in as an administrator and reads a product mapping CSV from an input directory. The
 * REGISTER_<product>_MT properties on SHARE:Application_Properties then decide whether any work
 * remains. execute drives a fixed sequence: import the indexing ARX and create pending indexes,
 * load per-product ARX data while building a poll list, disable and recache escalations, poll
 * until the migration tasks finish, then drop the indexes and set the out-of-the-box flags. Fields
 * such as versionString, isPolling and areAllAppsMTAware are set by one step and read by later
 * ones, so the steps rely on being called in this order.
 */
package com.zaldetra.arsys.artools.mtutility;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.StatusInfo;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.artools.ARAbstractCommand;
import com.zaldetra.arsys.artools.ARCommandContext;
import com.zaldetra.arsys.artools.ARCommandFactory;
import com.zaldetra.arsys.artools.ARCommandHelper;
import com.zaldetra.arsys.artools.ARCommandType;
import com.zaldetra.arsys.artools.ARToolsException;
import com.zaldetra.arsys.artools.IARCommand;
import com.zaldetra.arsys.artools.InputReader;
import com.zaldetra.arsys.artools.OutputWriter;
import com.zaldetra.arsys.artools.ParameterMap;
import com.zaldetra.arsys.logger.ARLogger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * MTUtilityCommand<br>
 * <ul>
 * <li>Command that runs the Multi-tenancy utility.</li>
 * </ul>
 */
public class MTUtilityCommand extends ARAbstractCommand {

	/** System file separator **/
	public static String fileSeparator = System.getProperty("file.separator");
	/**
	 * One helper instance shared by the steps below; it performs the server reads and writes
	 * (properties, ARX loads, index status, polling) that this class only sequences.
	 */
	private MTUtilityHelper helper = new MTUtilityHelper(); 
	/**
	 * The same escalation name is handed to loadDisabledEscalation and to the polling call, so
	 * both act on one escalation.
	 */
	private String escName = "MSM_MultiTenancy_FIX";
	/**
	 * Set by runEscalationAndPoll to whether the poll list had entries. execute reads it
	 * afterwards to tell a skipped poll, which it reports as success, from a failed one.
	 */
	private boolean isPolling = false;	
	/**
	 * Maps a parent application name (ITSM, SRM or SLM) to the property file names grouped under
	 * it. Only updatedAppNamePropertiesFileMap fills it, and it keeps duplicate file names.
	 */
	private Map<String, List<String>> appNamePropertiesFileMap = new HashMap<String, List<String>>();
	public static final String ITSM="ITSM";
	public static final String SRM="SRM";
	public static final String SLM="SLM";
	public static final String OTHER="OTHER";
	/**
	 * Cleared in execute when the -i installer type is 0 or 1. While it is true the run asks for
	 * confirmation and, after success, writes the OOTB MT-aware properties.
	 */
	private boolean runFormCommandPrompt = true;;
	/**
	 * True once hasAllProductsMTSuccessfully reports Successful; execute returns early in that
	 * case, and shouldUpdateFieldIdPermRecord uses it to narrow updates to one application.
	 */
	private boolean areAllAppsMTAware=false;
	/**
	 * Integer form of the -sv argument produced by correctVersionString. It stays 0 when -sv is
	 * absent, so the sourceVersion >= minimum test never skips a row with a positive minimum
	 * version.
	 */
	private int sourceVersion = 0;
	/**
	 * Value of -appname. loadMSMArxDataAndFieldIdProps compares it ignoring case, while
	 * shouldUpdateFieldIdPermRecord compares it exactly.
	 */
	private String appNameUtilityRunningFrom = "";
	/**
	 * This is a fallback value. If we are unable to get version string from version props file, we use this string to drive the code path.
	 */
	private String versionString = "9.1";
	/**
	 * Application ids whose Version property validateVersion checks against versionString; an id
	 * with an empty Version is treated as not installed and passes.
	 */
	private String[] appIdCheck = {ShareApplicationPropertiesInfo.DEFAULT_BMC_ASSET_GUID,
			ShareApplicationPropertiesInfo.DEFAULT_BMC_CHANGE_GUID ,
			ShareApplicationPropertiesInfo.DEFAULT_BMC_INCIDENT_GUID,
			ShareApplicationPropertiesInfo.DEFAULT_BMC_PROBLEM_GUID,
			ShareApplicationPropertiesInfo.DEFAULT_BMC_SLM_GUID,
			ShareApplicationPropertiesInfo.DEFAULT_BMC_SRM_GUID,
			ShareApplicationPropertiesInfo.DEFAULT_BMC_RKM_GUID, 
			ShareApplicationPropertiesInfo.DEFAULT_BMC_RCF_GUID, 
			ShareApplicationPropertiesInfo.DEFAULT_BMC_RAF_GUID};
	
	private static ARLogger logger = ARLogger.getLogger("artools");
		
	/**
	 * Constructor of Multi-tenancy utility
	 */
	public MTUtilityCommand() {		
		this.commandName = "mtutility";		
		// Comma-separated option names accepted by this command. execute reads i, m, d, appname
		// and sv directly, while printUsage lists the remaining names as connection and timeout
		// settings.
		String schema = "x*,u*,p*,a*,t#,r#,timeout*";
		StringBuffer buffer = new StringBuffer();
		buffer.append(schema);
		buffer.append(",");	
		buffer.append("i*");
		buffer.append(",");
		buffer.append("d*");
		buffer.append(",");
		buffer.append("L*");
		buffer.append(",");
		buffer.append("m*");
		buffer.append(",");
		buffer.append("appname*");		  
		buffer.append(",");
		buffer.append("sv*");
		// The joined list is registered here in the constructor, which main reaches through the
		// factory before any argument is processed.
		super.setSchema(buffer.toString());
	}
	
	/**
	 * Creates every index row still PENDING, grouped by application GUID, and skips groups whose
	 * GUID does not exist at versionString. Each row is marked EXECUTING with a start date before
	 * the index call, then SUCCESSFUL or FAIL with an end date. The form therefore shows which
	 * index was in progress, and one failing index does not stop the rest.
	 */
	private void  createIndex(ARServerUser context) throws ARException, ARToolsException {
		logger.info("Index creation started ");		
		// The qualification selects rows whose Migration Status equals the PENDING value. Keys of
		// the returned map are application GUIDs and values are their index rows.
		Map<String, ArrayList<IndexBean>> indexData = helper.getIndexData(context, " 'Migration Status' == "+ IndexStatusEnum.PENDING.getStatusValue());
		Iterator<String> iterator = indexData.keySet().iterator();
		IndexHelper indHelper = new IndexHelper();
		while (iterator.hasNext()) {
			String guid = iterator.next();
			// A GUID that does not exist at this version leaves its rows PENDING with no update,
			// so a later run selects them again.
			if (helper.isGuidExist(context, guid, versionString)) {
				logger.info("Started index creation for application GUID:"+guid);
				ArrayList<IndexBean> indexBeanList = indexData.get(guid);
				for (IndexBean indexBean : indexBeanList) {
					try {
						helper.updateIndexStatus(context, indexBean, IndexStatusEnum.EXECUTING, MSMMigrationTasksInfo.AR_FIELD_ID_START_DATE);
						indHelper.createIndex(context, indexBean);
						helper.updateIndexStatus(context, indexBean, IndexStatusEnum.SUCCESSFUL, MSMMigrationTasksInfo.AR_FIELD_ID_END_DATE);
					}
					catch (ARToolsException e) {
						logger.error(e.getMessage(),e);
						helper.updateIndexStatus(context, indexBean, IndexStatusEnum.FAIL, MSMMigrationTasksInfo.AR_FIELD_ID_END_DATE);
					} 
					catch (ARException e1) {
						// For server errors the first status entry decides. Message numbers 91 to
						// 94, which the warning treats as RPC timeouts, only record TIMEOUT as the
						// row's message; that is the text deleteIndex's query matches for FAIL
						// rows. Any other number marks the row FAIL. With an empty status list,
						// nothing is written after the EXECUTING mark.
						List<StatusInfo> errorInfoList = e1.getLastStatus();
						if(errorInfoList.size()>0){
						  if((91 == errorInfoList.get(0).getMessageNum() || 92 == errorInfoList.get(0).getMessageNum() || 93 == errorInfoList.get(0).getMessageNum() || 94 == errorInfoList.get(0).getMessageNum()) ){
							   logger.warn("If RPC timeout (Error Code 91, 92, 93, 94) are getting frequently, then please increase timeout by specifying -timeout parameter.");  
							   helper.updateDeleteIndexStatus(context, indexBean, "TIMEOUT");
						  }else{
						     helper.updateIndexStatus(context, indexBean, IndexStatusEnum.FAIL, MSMMigrationTasksInfo.AR_FIELD_ID_END_DATE);
						  }
						}
					}
				}
				logger.info("Finished creating index process for application GUID:"+guid);
			}
			else {
		        logger.info("Application GUID:"+guid+" does not exist.");
			}
		}		
		logger.info("Index creation finished");

	}

	
	/**
	 * Returns true at the first product whose first CSV row has an existing GUID in column 0 and
	 * whose REGISTER_<product>_MT property, read under the application id in column 3, equals
	 * statusToBeChecked. Products with no rows or a missing GUID are skipped, and an empty map
	 * returns false.
	 */
	private boolean checkPreviousRunStatus(ARServerUser context, Map<String, ArrayList<ArrayList<String>>> productMap, String statusToBeChecked) throws Exception { 
		boolean vRtnvalue=false;
		for ( String productName : productMap.keySet() ) {
			ArrayList<ArrayList<String>> entryList = productMap.get(productName);
			boolean guidCheck=false;
			String migrationStatus="";
			// Only the first entry of each product is checked
			Iterator<ArrayList<String>> entryIterator = entryList.iterator();
			if(!entryIterator.hasNext()){
				continue;
			}
			ArrayList<String> entry = entryIterator.next();
			String guid = entry.get(0);
			String appId = entry.get(3);
			
			// guidCheck is reset for each product, so this lookup runs exactly once per product.
			if(false == guidCheck){
				guidCheck = helper.isGuidExist(context, guid, versionString);
			}
			
			if(false == guidCheck){
				continue;
			}
		 	String regPropName = "REGISTER_"+productName+"_MT";
		 	migrationStatus = helper.getPropertyValue(context, appId, regPropName);
		 	logger.debug("\t\tProduct name:"+productName+" previous status:["+migrationStatus+"] for application id:"+appId);
			if(statusToBeChecked.equals(migrationStatus)){
			    logger.info("\t\tPrevious Multi-tenancy utility run was failed for product name: ["+productName+"]");
				vRtnvalue=true;
				break;
			}
		}
		return vRtnvalue;
	}
	
	/**
	 * Rebuilds the poll list for a DDM run from the CSV at csvFileLocation. No ARX file is loaded
	 * and no status property is read or written. Column 3 of each qualifying row becomes the
	 * second element of the queued pair {product, column 3}.
	 */
	private void loadMSMArxDataForDDM(ARServerUser context, String csvFileLocation, String baseDstr, ArrayList<String[]> pollList) throws ARToolsException, ARException {
	    logger.info("Started checking product for DDM use case.");	
		Map<String, ArrayList<ArrayList<String>>> productMap = helper.readInputMappingCSV(csvFileLocation);
		/* Step: Check GUID exist into application */
		productLoop:
		for ( String productName : productMap.keySet() ) {
			logger.info("Started product name:"+productName);
			ArrayList<ArrayList<String>> entryList = productMap.get(productName);
			boolean guidCheck=false;
			String migrationStatus="";
			for (ArrayList <String>entry : entryList) {
				String guid = entry.get(0);
				String systemGUID = entry.get(1);
				String migrationAppGUID= entry.get(2);
				String arxFileName = entry.get(3);
				
				// Only the first row of a product performs this lookup. A true result then holds
				// for the product's later rows, and a false result jumps to the next product.
				if(false == guidCheck){
				    guidCheck = helper.isGuidExist(context, guid, versionString);
				}
				
				if(true == guidCheck){
					boolean systemGUIDCheck=false;
					boolean migrationGUIDCheck=false;
					/* Step: Check GUID exist */
					systemGUIDCheck = helper.isGuidExist(context, systemGUID, versionString);
					logger.info("Application Id(1) "+systemGUID+"  status  IsExist:"+systemGUIDCheck);
					// Column 2 set to NA means no second application is required. Otherwise both
					// ids must exist, so the result becomes the outcome of the second check.
					if(!"NA".equals(migrationAppGUID) && systemGUIDCheck)
					{
						migrationGUIDCheck= helper.isGuidExist(context, migrationAppGUID, versionString);
						logger.info("Application Id(2) "+migrationAppGUID+"  status  IsExist:"+migrationGUIDCheck);
						if(migrationGUIDCheck)
						{
							systemGUIDCheck= true;
						}
						else 
						{
							systemGUIDCheck= false;
						}
					}
					
					if(systemGUIDCheck)
					{
						String[] data = new String[]{productName, arxFileName};
						// isArrayExist keeps the poll list free of repeated {product, value} pairs
						// when several rows yield the same pair.
						if(! isArrayExist(pollList, data)){
							pollList.add(data);
						}	
					}
				}
				else {
					logger.info("Product name " +productName+ " does not exist");
					continue productLoop;
				}
			}
			logger.info("Finished product name:"+productName);
		}
		logger.info("Finished checking product for DDM use case.");
	}
	
	/**
	 * This methods will return integer equivalent value for a version string.
	 * A version string with only two parts gets ".00" appended, e.g. 9.1 returns 9100.
	 * @param minVersion version string
	 * @return version as an integer.
	 */
    private static int correctVersionString(String minVersion)
    {
            // Strings over six characters are cut to six first. For example, 20.02.01 becomes
            // 20.02., its split drops the trailing empty part and gives two parts, and the result
            // ends as 200200.
            if(minVersion.length() > 6)
            {
                    minVersion = minVersion.substring(0, 6);
            }
            String[] values = minVersion.split("\\.");
            if(values.length == 2)
            {
                    minVersion = minVersion+".00";
            }
            // Three-part strings keep their own last part: 9.1.03 becomes 9103 while 9.1 becomes
            // 9100, so both compare on one scale. A single part such as 9 yields 9. Any non-digit
            // left after the dots are removed makes parseInt throw NumberFormatException.
            return Integer.parseInt(minVersion.replaceAll("\\.", ""));
    }

	
	/**
	 * Loads each product's ARX file and queues {product, application id} pairs for polling. CSV
	 * columns: 0 product GUID, 1 and 2 application GUIDs, 3 application id, 4 ARX file name, 6
	 * minimum version. With ISCHANGEIDARXNEEDED true, only rows that carry a minimum version are
	 * processed, and a Successful status no longer skips the product. With it false, a Successful
	 * product is skipped entirely, and a Fail status is switched to ReRun and queued without
	 * loading.
	 */
	private void loadMSMArxDataAndFieldIdProps(ARServerUser context, String baseDstr, Map<String, ArrayList<ArrayList<String>>> productMap, ArrayList<String> dupArxFileList, ArrayList<String[]> pollList, boolean ISCHANGEIDARXNEEDED) throws ARToolsException, ARException {
	    logger.info("\tStarted MSM ARX data loading step.");		
		productLoop:
		for ( String productName : productMap.keySet() ) {
			logger.info("\t\tStarted product name:"+productName);
			ArrayList<ArrayList<String>> entryList = productMap.get(productName);
			boolean guidCheck=false;
			String migrationStatus="";
			for (ArrayList <String>entry : entryList) {
				String guid = entry.get(0);
				String systemGUID = entry.get(1);
				String migrationAppGUID= entry.get(2);
				String appFullId = entry.get(3);
				String arxFileName = entry.get(4);
				String changePermFileName = entry.get(5);
				String minVersion = entry.get(6);
				if(false == guidCheck){
					guidCheck = helper.isGuidExist(context, guid, versionString);
				}
				if(true == guidCheck){
					boolean systemGUIDCheck=false;
					boolean migrationGUIDCheck=false;
					
					/* Step: Check previous run status of product, if it failed on previous run then re-run it*/
					String regPropName = "REGISTER_"+productName+"_MT";
					String migrationStatus2= helper.getPropertyValue(context, appFullId, regPropName);
					logger.info("\t\tProduct name:"+productName+" previous status:["+migrationStatus2+"] for application ID:"+appFullId);

					// A row with a minimum version is skipped unless the product's parent (SRM,
					// SLM, else ITSM) equals -appname and the source version is below the minimum.
					// With -appname ITSM, -sv 9.1.02 (9102) and minimum 9.1.03 (9103), an ITSM
					// product is processed; -sv 9.1.03 gives 9103 >= 9103, so the row is skipped.
					if(!"NA".equals(minVersion))
					{
						int correctversionValue = correctVersionString(minVersion);					
						if(!getParentApplicationName(productName.toUpperCase()).equalsIgnoreCase(appNameUtilityRunningFrom) ||  sourceVersion >= correctversionValue)
						{
							logger.info("\t\tProduct name "+productName+" was not on minimum version needed to load the ARX file(" + arxFileName+ "). Min version="+correctversionValue );
							continue;
						}
					}						
												
					if("NA".equals(minVersion) && ISCHANGEIDARXNEEDED)
					{
						continue;
					}
									
					// continue productLoop abandons the product's remaining rows, unlike the plain
					// continue statements, which only move on to the next row.
					if(STATUS_CONSTANTS.STR_SUCESSFUL.equals(migrationStatus2) && !ISCHANGEIDARXNEEDED)
					{
						logger.info("Proudct "+productName+" status is successful");
						continue productLoop;
					}
					else if("Fail".equals(migrationStatus2))
					{
						// Only a status of exactly Fail is rewritten to ReRun here. The pair is
						// queued for polling without its ARX file being reloaded.
						String statusVal = STATUS_CONSTANTS.STR_RERUN;
						String regPropName1 = "REGISTER_"+productName+"_MT";
						helper.updateShareAppPropertyValue(context, appFullId, regPropName1, statusVal);
						String[] data = new String[]{productName, appFullId};
						if(! isArrayExist(pollList, data)){
							pollList.add(data);
						}						
						continue;
					}

					/* Step: Check GUID exist */
					systemGUIDCheck = helper.isGuidExist(context, systemGUID, versionString);
					logger.info("\t\tApplication Id(1) "+systemGUID+"  status  IsExist:"+systemGUIDCheck);
					// This is the same two-id rule as in loadMSMArxDataForDDM: when column 2 is
					// not NA, both application ids must exist before the row is used.
					if(!"NA".equals(migrationAppGUID) && systemGUIDCheck)
					{
						migrationGUIDCheck= helper.isGuidExist(context, migrationAppGUID, versionString);
						logger.info("\t\tApplication Id(2) "+migrationAppGUID+"  status  IsExist:"+migrationGUIDCheck);
						if(migrationGUIDCheck)
						{
							systemGUIDCheck= true;
						}
						else 
						{
							systemGUIDCheck= false;
						}
					}
					
					/* Step1: ARX Data Loading */				
					if(systemGUIDCheck)
					{
						if(!"NA".equals(arxFileName))
						{
							String fileLocation = baseDstr+ fileSeparator + "arx" + fileSeparator +arxFileName;
							try
							{
								helper.loadARXFile(context, fileLocation, "300928500");
							}
							catch(ARToolsException e)
							{
								// A failed load is only logged; the pair below is still queued for
								// polling.
								logger.error(e.getMessage(),e);
							}
						}
						// Add the product and its application id to the poll list.
						String[] data = new String[]{productName, appFullId};
						if(! isArrayExist(pollList, data)){
							pollList.add(data);
						}							
					}
				}
				else {
					logger.info("\t\tProduct name " +productName+ " does not exist");
					continue productLoop; // check the next product name
				}
			}
			logger.info("\t\tFinished product name:"+productName);
		}
		logger.info("\tFinished MSM ARX data loading step.");
	}

	
	/**
	 * Returns true only when the helper reports that the polled tasks completed. An empty poll
	 * list makes no server call and returns false, and execute tells that case apart through
	 * isPolling. The escalation definition is loaded and the server recached before polling
	 * starts. The DDM start marker is written before polling so that the end marker can advance
	 * the count.
	 */
	private boolean runEscalationAndPoll(ARServerUser context, ArrayList<String[]> pollList, String escDisablePath) throws ARToolsException, ARException {
	    logger.info("Started run escalation and polling step.");
		/* Check is any product ID has incomplete status only then run escalation, otherwise polling is not required */
		boolean isEsCompleted = false;
		isPolling = pollList.size() > 0;
		if(isPolling){
			/* Step3: Load escalation disable file */
			helper.loadDisabledEscalation(context, escDisablePath, escName);
			
			/* Step4: Recache escalation*/
			helper.recacheServer(true, context);
			
			/* Step4.1: Update DDM Count*/
			createShareAPPPropertyForDDM(context,true);
			
			/* Step4.2: Poll escalation*/
			isEsCompleted = helper.pollingAppStatusAndRunEsc(context, pollList, escName);
			if(isEsCompleted ){
				// The DDM count advances only when polling reports completion; otherwise the value
				// written by the start phase stays in place.
				createShareAPPPropertyForDDM(context,false);
			}
		}
		else
		{
			isPolling = false;
			logger.info("All products are already successfully completed so polling not required");
		}
		logger.info("Finished run escalation and polling step.");	
		return isEsCompleted;
	}
	
	/**
	 * Method to create share application property for DDM
	 * @param context server user
	 * @param isStart true before polling, false after polling has completed
	 */
	private void createShareAPPPropertyForDDM(ARServerUser context, boolean isStart) throws ARException, ARToolsException {
		// server info 116 holds the server time in seconds
		Map serverInfo = context.getServerInfo(new int[]{116});
		// The time comes from the server rather than the local clock, and it is multiplied by 1000
		// because Date expects milliseconds. The format uses a 12-hour clock with an AM/PM marker,
		// rendered in the JVM's default time zone.
		long serverTime = ( (Value) serverInfo.get(116)).getIntValue();
		Date date = new Date(serverTime*1000);
		SimpleDateFormat sdfDate = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa");
		
		String countDR= helper.getPropertyValue(context, ShareApplicationPropertiesInfo.APP_ID_MT_DDM,
				ShareApplicationPropertiesInfo.PROP_NAME_MT_DDM_COUNT);
		// A missing property is handled like an empty one. At start: an empty count creates count
		// -1 together with the date, -1 is left alone, and any other count keeps its value while
		// only the date is refreshed.
		String ddmCount = (null != countDR ? countDR.trim() : "");
		if(isStart){
			if("".equals(ddmCount)){
				helper.createShareAppEntry(context, ShareApplicationPropertiesInfo.APP_ID_MT_DDM, ShareApplicationPropertiesInfo.PROP_NAME_MT_DDM_COUNT, String.valueOf(-1));
				helper.createShareAppEntry(context, ShareApplicationPropertiesInfo.APP_ID_MT_DDM, ShareApplicationPropertiesInfo.PROP_NAME_MT_DDM_DATE, sdfDate.format(date));
			}
			else if("-1".equals(ddmCount)){
				// Don't update count variable
			}
			else{
				helper.updateShareAppPropertyValue(context, ShareApplicationPropertiesInfo.APP_ID_MT_DDM, ShareApplicationPropertiesInfo.PROP_NAME_MT_DDM_DATE, sdfDate.format(date));
			}
		}
		else{
			// At end: -1 becomes 0, and any other count goes up by one, so 2 becomes 3. A stored
			// count that is not a number makes parseInt throw NumberFormatException, which
			// propagates to the caller.
			if("-1".equals(ddmCount)){
				helper.updateShareAppPropertyValue(context, ShareApplicationPropertiesInfo.APP_ID_MT_DDM, ShareApplicationPropertiesInfo.PROP_NAME_MT_DDM_COUNT, String.valueOf(0));
			}
			else{
				int ddmNo = Integer.parseInt(ddmCount)+1;
				helper.updateShareAppPropertyValue(context, ShareApplicationPropertiesInfo.APP_ID_MT_DDM, ShareApplicationPropertiesInfo.PROP_NAME_MT_DDM_COUNT, String.valueOf(ddmNo));
			}
		}
	}

	/**
	 * Drops indexes for SUCCESSFUL rows not yet marked INDEX DELETED (or with no message), and for
	 * FAIL rows carrying TIMEOUT. Each dropped index is marked INDEX DELETED so a rerun does not
	 * select it again. Unlike createIndex, this does not check GUID existence. An ARException
	 * stops the whole pass, because each row catches only ARToolsException.
	 */
	private void deleteIndex(MTUtilityHelper helper, ARServerUser context) throws ARException {
		logger.info("Index deletion process started.");
		Map<String, ArrayList<IndexBean>> indexData = helper.getIndexData(context, " ( 'Migration Status' = "+ IndexStatusEnum.SUCCESSFUL.getStatusValue() + " AND ('ErrorMessage' != \"INDEX DELETED\" OR 'ErrorMessage' = NULL ) ) OR ( 'Migration Status' = "+ IndexStatusEnum.FAIL.getStatusValue() + " AND 'ErrorMessage' = \"TIMEOUT\" ) ");
		Iterator<String> iterator = indexData.keySet().iterator();
		IndexHelper indHelper = new IndexHelper();
		while (iterator.hasNext()) {
			String gUID = iterator.next();
			logger.info("Started deleting index process for Application GUID:"+gUID);			
			ArrayList<IndexBean> indexBeanList = indexData.get(gUID);
			for (IndexBean indexBean : indexBeanList) {
				try {
					indHelper.deleteIndex(context, indexBean);
					helper.updateDeleteIndexStatus(context, indexBean, "INDEX DELETED");					
				} catch (ARToolsException e) {
					logger.error(e.getMessage(), e);
				} 				

			}
			logger.info("Finished deleting index process for Application GUID:"+gUID);			
		}
		logger.info("Delete form index process finished.");		
	}
	
	/**
	 * This method will set MT Status values for for each application that has OOTB MT aware values set to true
	 * @param context
	 * @param productMap 
	 * @throws ARException
	 * @throws ARToolsException 
	 */
	private void setOOTBMTAwareStatusForEachApplication(ARServerUser context, Map<String, ArrayList<ArrayList<String>>> productMap) throws ARException, ARToolsException
	{
		logger.info("\t setOOTBMTAwareStatusForEachApplication() - IN");		
		boolean isSrmAppFound=true;
		// Each family flag starts true and is cleared by any product of that family that is
		// missing or not Successful, so one lagging product blocks its whole family.
		boolean setITSMOOTBFlag = true;
		boolean setSRMOOTBFlag = true;
		boolean setSLMOOTBFlag = true;
		
		// An empty Version for the SRM application id is taken to mean SRM is not installed; only
		// then is REQ checked like the other products.
		if("".equals(helper.getPropertyValue(context, ShareApplicationPropertiesInfo.DEFAULT_BMC_SRM_GUID, "Version"))) {
		isSrmAppFound=false;
		logger.info("\t\t SRM not found in stack");		
		}
		
		for ( String productName : productMap.keySet() )
		{
			ArrayList<ArrayList<String>> entryList = productMap.get(productName);
			String migrationStatusForMSMJob="";
			boolean guidCheck=false;
			// Only the first entry of each product is checked
			Iterator<ArrayList<String>> entryIterator = entryList.iterator();
			if (entryIterator.hasNext())
			{
				ArrayList<String> entry = entryIterator.next();
				String guid = entry.get(0);
				String appId = entry.get(3);

				/* Verify that the Product has right release version*/
				guidCheck = helper.isGuidExist(context, guid, versionString);
				if(guidCheck)
				{
					/* Step: Get Status of MSM Job Execution*/
					String migrationStatusForMSMJobRegProp = "REGISTER_"+productName+"_MT";
					migrationStatusForMSMJob= helper.getPropertyValue(context, appId, migrationStatusForMSMJobRegProp);
					logger.info("\t\t Status for MSMJobRun for Product name: ["+productName+"] & application id: ["+appId+"] is:["+migrationStatusForMSMJob+"]");		
				}
				else
				{
					logger.info("\t\t Product ["+productName+"] with GUID ["+guid+"] is not at version ["+versionString+"] ");
				}
				
			    // Only the first CSV row of each product is read. The family comes from the name
			    // prefix: SRM... counts as SRM, SLM... as SLM, and anything else as ITSM. A
			    // product named SRMS therefore clears the SRM flag, although
			    // getParentApplicationName would place it under ITSM.
			    if( !guidCheck || !STATUS_CONSTANTS.STR_SUCESSFUL.equals(migrationStatusForMSMJob) ){
			    	// MT status of REQ is not checked when SRM is installed.
			    	if(isSrmAppFound && "REQ".equals(productName))
			    	{
			    		logger.info("\t\t SRM application found in stack, hence no need to check for MT execution of product REQ");
			    		continue;
			    	}
			    	String parentAppName = getParentApplication(productName);
			    	if("ITSM".equals(parentAppName)) {
			    		setITSMOOTBFlag=false;
			    	} else if("SRM".equals(parentAppName)) {
			    		setSRMOOTBFlag=false;
			    	} else {
			    		setSLMOOTBFlag=false;
			    	}
			    	
			    	logger.info("\t\t Application ["+parentAppName+"] would not have the OOTB Multi-tenant property ["+parentAppName+"_OOTB_MT_AWARE_ENV] set to true");		

			    }					
			}
		}
		
		// A flag left true creates its property with value true only when the current value is
		// empty. An existing value, whatever it is, is never overwritten.
		if(setITSMOOTBFlag) {
			if("".equals(helper.getPropertyValue(context, ShareApplicationPropertiesInfo.ITSM_OOTB_GUID, ShareApplicationPropertiesInfo.ITSM_OOTB_MT_AWARE_PROPERTY)))
		    {
		    	helper.createShareAppEntry(context, ShareApplicationPropertiesInfo.ITSM_OOTB_GUID, ShareApplicationPropertiesInfo.ITSM_OOTB_MT_AWARE_PROPERTY, "true");
		    }
		    
		}
		if(setSRMOOTBFlag) {
			if("".equals(helper.getPropertyValue(context, ShareApplicationPropertiesInfo.SRM_OOTB_GUID, ShareApplicationPropertiesInfo.SRM_OOTB_MT_AWARE_PROPERTY)))
		    {
		    	helper.createShareAppEntry(context, ShareApplicationPropertiesInfo.SRM_OOTB_GUID, ShareApplicationPropertiesInfo.SRM_OOTB_MT_AWARE_PROPERTY, "true");
		    }
		    
		}
		
		if(setSLMOOTBFlag) {
			if("".equals(helper.getPropertyValue(context, ShareApplicationPropertiesInfo.SLM_OOTB_GUID, ShareApplicationPropertiesInfo.SLM_OOTB_MT_AWARE_PROPERTY)))
		    {
		    	helper.createShareAppEntry(context, ShareApplicationPropertiesInfo.SLM_OOTB_GUID, ShareApplicationPropertiesInfo.SLM_OOTB_MT_AWARE_PROPERTY, "true");
		    }
		    
		}
		
		logger.info("\t setOOTBMTAwareStatusForEachApplication() - OUT");		
	}
	
	/**
	 * Appends propFileName to the list of the product's parent application. Null arguments are
	 * logged and ignored, and the same file can be appended twice.
	 */
	private void updatedAppNamePropertiesFileMap(String productName, String propFileName){
		logger.info("Grouping the properties files as per applications.");
		if(productName ==null || propFileName ==null){
			logger.error("ERROR: updatedAppNamePropertiesFileMap(). Either application name or property file name is null:"+"productName="+productName+", propFile="+propFileName);
			return;
		}
		List<String> propFileList = null;
		// Uppercasing first sends srm and SRM to the same group; any other name, such as INC,
		// groups under ITSM.
		String appName = getParentApplicationName(productName.toUpperCase());
		if(appNamePropertiesFileMap.containsKey(appName)){
			propFileList = appNamePropertiesFileMap.get(appName);
		}
		if(propFileList==null){
			propFileList = new ArrayList<String>();
		}
		propFileList.add(propFileName);
		appNamePropertiesFileMap.put(appName, propFileList);
	}
	
	/**
	 * Exact-match mapping: only SRM and SLM map to themselves, and every other name, including
	 * SRMXYZ or lowercase srm, maps to ITSM. A null argument makes the string switch throw
	 * NullPointerException; callers pass an uppercased, non-null name.
	 */
	private String getParentApplicationName(String productName){
		String tmp = "";
		switch (productName){
		case SRM:
			tmp = SRM;
			break;
		case SLM:
			tmp = SLM;
			break;
		default:
		   tmp = ITSM;
		}
		return tmp;
	}
	
	/**
	 * Prefix-based counterpart of getParentApplicationName: SRMXYZ maps to SRM and SLMABC to SLM.
	 * The SRM test runs first, and matching is case-sensitive, so srmx maps to ITSM.
	 */
	private String getParentApplication(String productName){
		String tmp = "";
		if (productName.startsWith(SRM)) {
			tmp = SRM;
		} else if (productName.startsWith(SLM)) {
			tmp = SLM;
		} else {
			tmp = ITSM;
		}
		return tmp;
	}

	/**
     * This method check whether field id perm records needs to be updated for this product.
     * @param productName Name of the product.
     * @return true if field id perm records needs to be updated else false.
     */
    private boolean shouldUpdateFieldIdPermRecord(String productName)
    {
            /*
             * Field id perm records are always updated unless all apps are already MT aware.
             */

            if (!areAllAppsMTAware)
            {
                    return true;
            }

            /*
             * Otherwise only the application the utility runs from is updated, unless no name or ALL is given.
             */
            if (appNameUtilityRunningFrom == null || "ALL".equals(appNameUtilityRunningFrom)
                            || appNameUtilityRunningFrom.isEmpty())
            {
                    return true;
            }

            // With -appname SRM, product srm uppercases to SRM and returns true, while product INC
            // maps to ITSM and returns false. This comparison is case-sensitive, unlike the one in
            // loadMSMArxDataAndFieldIdProps.
            String parentAppName = getParentApplicationName(productName.toUpperCase());
            return appNameUtilityRunningFrom.equals(parentAppName);
    }
	
	/**
	 * This method will return the MT status of the products. It stops at the first product whose status is
	 * neither "Successful" nor "DDMReRun"; if no product was checked, "Not Started" is returned.
	 * @param context
	 * @param productMap
	 * @return
	 * @throws ARException
	 */
	private MTAwareStatus hasAllProductsMTSuccessfully(ARServerUser context, Map<String, ArrayList<ArrayList<String>>> productMap) throws ARException
	{
		logger.info("\thasAllProductsMTSuccessfully() - IN : Checking whether all products have MT applied successully or not.");
		// Starts as Not Started, so an empty map, or one in which no product GUID exists, returns
		// that default. Otherwise the result is the status of the last product read. With A
		// Successful then B DDMReRun the result is DDMReRun; in the reverse order it is
		// Successful, so the map's iteration order can change the outcome.
		MTAwareStatus mtProductsStatus = MTAwareStatus.getDefault();	
		for ( String productName : productMap.keySet() ) 
		{
			ArrayList<ArrayList<String>> entryList = productMap.get(productName);
			boolean guidCheckResult = false;
			String migrationStatusForMSMJob = "";
			// Only the first entry of each product is checked
			Iterator<ArrayList<String>> entryIterator = entryList.iterator();
			if(!entryIterator.hasNext())
			{
				continue;
			}
			ArrayList<String> entry = entryIterator.next();
			String guid = entry.get(0);
			String appId = entry.get(3);
			
			if(false == guidCheckResult)
			{
				guidCheckResult = helper.isGuidExist(context, guid, versionString); 
			}
			
			if(false == guidCheckResult)
			{
				continue;
			}
			
			/* Get Status of MSM Job Execution */
		 	String regPropName = "REGISTER_"+productName+"_MT";
		 	migrationStatusForMSMJob = helper.getPropertyValue(context, appId, regPropName);
		 	logger.debug("\t\tProduct name:"+productName+" previous status for hasMSMJobRun:["+migrationStatusForMSMJob+"] for application id:"+appId);
		 	// Only the REGISTER flag is carried; the field-id status is left null.
		 	mtProductsStatus = new MTAwareStatus(migrationStatusForMSMJob, null);
		 	if(STATUS_CONSTANTS.STR_SUCESSFUL.equals(migrationStatusForMSMJob) || STATUS_CONSTANTS.STR_DDMREREUN.equals(migrationStatusForMSMJob))
		 	{
		 		continue;
		 	}
		 	else
		 	{
				logger.info("\t\tPrevious Multi-tenancy utility run was neither successful nor DDMReRun for product name: ["+productName+"]. Previous values: MSM Tasks Run=["+migrationStatusForMSMJob+"]");
				break; //Stop at the first product that doesn't have status as Successful.
		 	}
		}	
		logger.info("\thasAllProductsMTSuccessfully() - OUT : Returning hasAllProductsMTSuccessfully with :"+mtProductsStatus.getRegMTFlag());
		return mtProductsStatus;
	}
	
	/**
	 * Reads REGISTER_DDM_COUNT_MT. A missing, blank or non-numeric value returns -1, the same
	 * value createShareAPPPropertyForDDM writes when polling starts. execute offers the DDM path
	 * only for a count of 0 or more, that is, after at least one poll that completed.
	 */
	private int getDDMCount(MTUtilityHelper helper, ARServerUser context) throws ARException{
		String propertyValue= helper.getPropertyValue(context, ShareApplicationPropertiesInfo.APP_ID_MT_DDM,
				ShareApplicationPropertiesInfo.PROP_NAME_MT_DDM_COUNT);
		String ddmCount = (null != propertyValue ? propertyValue.trim() : "");
		int ddmCountValue=-1;
		try
		{
			ddmCountValue=Integer.parseInt(ddmCount);
		}
		catch (NumberFormatException  e) {
			ddmCountValue=-1;
		}
		return ddmCountValue;
	}
	
	/**
	 * Checks every id in appIdCheck. A non-empty Version that does not begin with versionString
	 * makes the result false and adds that application's Name to the message. With versionString
	 * 9.1, 9.1.03 passes and 9.0.04 fails, and since the test is a prefix, 9.10 also passes. The
	 * combined message is printed and logged; no server data is changed.
	 */
	private boolean validateVersion(ARServerUser context) throws ARException{
		boolean isValidVersion=true;
		ArrayList  productName= new ArrayList();
		for (String appID :appIdCheck){
			String versionValue=helper.getPropertyValue(context, appID, "Version");
			if(versionValue.length()>0 && !versionValue.startsWith(versionString) ){
				isValidVersion= false;
				productName.add(helper.getPropertyValue(context, appID, "Name"));
			}		
		}		
		if(!isValidVersion){
			String allPName = "Before you apply the Multi-Tenancy service pack, you must upgrade the following applications to release "+versionString+"\n";
			for ( String pName : (ArrayList<String>)productName) {
				allPName=allPName+pName+"\n";
			}
			System.out.println(allPName);
			logger.error(allPName);
		}
		return isValidVersion;
	}
	
	
	/**
	 * Method to execute MTUtilityCommand
	 * @param paramPassed ParameterMap
	 * @return boolean
	 * @throws ARToolsException
	 */
    @Override
    public boolean execute(ParameterMap paramPassed) throws ARToolsException
    {
            logger.info("Started Multi-tenancy utility execute method");
            initCommand(paramPassed);

            int lastError = 0;
            String errMsg = "";
            boolean status = false;
            try
            {
            	String installerType = paramPassed.getParameterValue("i");
                logger.debug("Input value for install type " + installerType);
                String mode = paramPassed.getParameterValue("m");
                logger.debug("Input value for Multi-tenancy utility mode " + mode);               
                String dStrFileLocation = paramPassed.getParameterValue("d");
                logger.debug("Input value for input file directory path " + dStrFileLocation);
                appNameUtilityRunningFrom = paramPassed.getParameterValue("appname");
                // -sv is optional. When it is given, it is converted once here so that later
                // minimum-version checks compare integers.
                String appSourceVersion = paramPassed.getParameterValue("sv");
                if (appSourceVersion != null && !appSourceVersion.isEmpty())
                {
                   sourceVersion = correctVersionString(appSourceVersion);
                }
                
                /*
                 * Default to the parent folder when no directory is given.
                 */
                if (null == dStrFileLocation || "".equals(dStrFileLocation.trim()))
                {
                        dStrFileLocation = "..";
                }

                // Surrounding quotes are removed before the directory is joined into the
                // input/InputCSVFormat.csv, def/MSM_MT_EscalationDisable.def, arx/MT_Indexing.arx
                // and resources/version.properties paths.
                String baseDstr = ARCommandHelper.removeDoubleQuote(dStrFileLocation);

                /* Create File Path*/
                String inputCSVPath = baseDstr + fileSeparator + "input" + fileSeparator
                                + "InputCSVFormat.csv";
        		String escDisablePath = baseDstr + fileSeparator + "def"
        				+ fileSeparator + "MSM_MT_EscalationDisable.def";
        		String arxPath = baseDstr + fileSeparator + "arx" + fileSeparator
        				+"MT_Indexing.arx";
        		String versionPropPath = baseDstr + fileSeparator +  "resources" + fileSeparator
        				+ "version.properties";        		

                StringBuilder promptMessage = new StringBuilder();
        		/* Create User Context*/
                ARServerUser context = ARCommandHelper.getInstance().getARConnection(paramPassed, 0)
                        .getServerUser();
                context.useAdminRpcQueue();
                // After login, records left by earlier runs are cleaned up for the -appname
                // application; the administrator check follows this cleanup.
                context.login();
                
            	//Clean up records left from previous runs.
                if (MTUtilityHelper.deletePreviouslyCreatedRecords(context, appNameUtilityRunningFrom))
                {
                        logger.info("Successfully deleted failed tasks");
                }

                // A non-administrator ends the run with an ARToolsException, which the generic
                // handler below catches and wraps once more.
                if (!context.isAdministrator())
        		{
        			throw new ARToolsException("User don't have Administrator permission to run the Multi-tenancy utility.");
        		}
        		
        		// Use overlay group -1 for design and runtime calls.
        		context.setDesignOverlayGroup("-1");
        		context.setOverlayGroup("-1");
                 
                logger.info("AR User created.");
        		               
				// The version file can replace the 9.1 default. Every GUID and version check after
				// this uses the returned value, so it must be read before the CSV products are
				// examined.
				versionString= helper.getVersionString(versionPropPath, versionString);
                
                /* Read the input CSV file and create product mapping according to version, Product Name, ITSM Application ID, ARX File name etc */
                logger.info("Read the input CSV file");				
                Map<String, ArrayList<ArrayList<String>>> productMap = helper.readInputMappingCSV(inputCSVPath);
                
                // Only Successful counts as fully done. In that case the run stops here and
                // returns false, which main turns into exit code 1.
                MTAwareStatus allProductStatus = hasAllProductsMTSuccessfully(context, productMap);
                //So if all apps have successfully completed their MT run, then set areAllAppsMTAware to true.
                areAllAppsMTAware= allProductStatus != null && STATUS_CONSTANTS.STR_SUCESSFUL.equals(allProductStatus.getRegMTFlag());
                if(areAllAppsMTAware)
                {
                	String noRunMessage = "Applications found to be multi-tenant aware, hence not running MT utility.";
                	logger.info(noRunMessage);
                	System.out.println(noRunMessage );
                	return false;
                }
                
                ArrayList<String[]> pollList = new ArrayList<String[]>();
                ArrayList<String> dupArxFileList = new ArrayList<String>();
				ArrayList<String> allPromptOption = new ArrayList<String>();
				allPromptOption.add("Yes");
				allPromptOption.add("No");
				int skipPolling=0; // 1 to true, 0 to false.
				boolean isDDM = false;
				// Installer types 0 and 1 run without prompts, so the DDM question, the general
				// confirmation and the final OOTB property step are all skipped.
				if("0".equals(installerType) || "1".equals(installerType))
				{
					runFormCommandPrompt=false;
				}
				logger.info("Utility is being run from command prompt: "+ runFormCommandPrompt);
				if(runFormCommandPrompt) {
					ResourceBundle p = ResourceBundle.getBundle("mtutility_resource");
					// The count is read first so the DDM branch can require a value of 0 or more,
					// meaning a poll completed at least once before.
					int ddmCount= getDDMCount(helper, context);
					// A ReRun status on any product takes precedence: the DDM question is skipped
					// and the run goes straight to the general confirmation.
					if(checkPreviousRunStatus(context, productMap, STATUS_CONSTANTS.STR_RERUN))
					{ 
				         logger.info("SHARE:Application_Properties form having at least one ReRun record so continue running Multi-tenancy utility.");		
					}
					else if(ddmCount >=0 && allProductStatus != null && STATUS_CONSTANTS.STR_DDMREREUN.equals(allProductStatus.getRegMTFlag()))
					{
						/* Install Type #1, you have to prompt as this is the DDM situation. */
	                	isDDM = true;
	                	//So if this is a DDM situation, we do not want to apply the check that all products are already MT aware.
	                	areAllAppsMTAware=false;
	         			// Answering No here ends the run with false. Yes is recorded in
	         			// promptMessage, which is printed before the general confirmation.
	         			String promtMsg =  promtMessage(p.getString("mtutility.ddmrun.confirmation"), allPromptOption);
	         			if("No".equalsIgnoreCase(promtMsg) ) {
	         				logger.info("User has selected that this is not DDM run");
	         				promptMessage.append(p.getString("mtutility.exit")); 
	                    	logger.warn(promptMessage.toString());
	                    	System.out.println(promptMessage.toString());
	                 	    return false;
	         			} else {
	         				promptMessage.append("User has selected that this is DDM run"); 
	        			}
	         		}
			        if (promptMessage.length() > 0)
					{
			            System.out.println(promptMessage.toString());
					}
		        	String promtMsg = promtMessage(p.getString("mtutility.confirmation"), allPromptOption);
		        	
					// Declining the general confirmation does not exit. It switches mode to 0, so
					// only the ARX records are imported, or nothing at all for a DDM run.
					if("No".equalsIgnoreCase(promtMsg) ) {
						String msg = p.getString("mtutility.exit");
			        	System.out.println(msg);  
			        	logger.info("User has entered No to run Multi-tenancy utility.");
			        	logger.info(promptMessage.toString());
			        	mode = "0";
		        	} else {
		        		logger.info("User has entered Yes to run Multi-tenancy utility");
		        	}
				}

        		// A missing or non-numeric -m falls back to 1 through the NumberFormatException
        		// handler, since parseInt rejects null the same way. 0 means import only, and any
        		// other number runs the full sequence.
        		int modeConstant = 1; //the default value of modeConstant is set to 1.
        		if (null != mode || !"".equals(mode))
        		{
        			try
        			{
        				modeConstant = Integer.parseInt(mode);
        			}
        			catch (NumberFormatException nfe)
        			{
        				modeConstant = 1;
        			}
        		}
        		boolean isUpgradeRun =false;
        		// Mode 0 returns true straight after the import and never creates indexes or
        		// polls.
        		if(0==modeConstant) {
        		/*
        		 * Mode 0 only imports the ARX records.
        		 * */
        			if(!isDDM) {
        				/* Load meta data */
                		helper.loadARXFile(context, arxPath, "300928500");
                		
                		loadMSMArxDataAndFieldIdProps(context, baseDstr, productMap, dupArxFileList, pollList, false);
                		String infoMsg = "Multi-tenancy utility has imported only ARX records.";
                		System.out.println(infoMsg );
                		logger.info(infoMsg); 
                  }
        		  return true;
        		} else {
        			// A DDM run skips re-importing the indexing ARX but still creates any pending
        			// indexes.
        			if(!isDDM)
                	{
                    	System.out.println("The Multi-Tenancy update is importing index creation data.");
                		/*Load Meta data*/
                		helper.loadARXFile(context, arxPath, "300928500");
                	}
                	
                	System.out.println("The Multi-Tenancy update is creating the index.");
            		// Indexes are created before task data is loaded and polled, and they are
            		// removed only after polling reports completion.
            		createIndex(context);
            		
            		// A DDM run rebuilds the poll list from the CSV alone. Otherwise the product
            		// ARX files are loaded and failed products are switched to ReRun.
            		if (isDDM)
                	{
                		loadMSMArxDataForDDM(context, inputCSVPath,baseDstr, pollList);
                	} else if(areAllAppsMTAware)
                	{
                		logger.info("Applications found to be multi-tenant aware.");
                		if(appNameUtilityRunningFrom != null && !appNameUtilityRunningFrom.isEmpty())
                		{
                		   loadMSMArxDataAndFieldIdProps(context, baseDstr, productMap, dupArxFileList, pollList, true);
                		}
                		else
                		{
                			logger.error("Please pass the name of the application utility is being running from. Utility will update field permissions for this application.");
                			int updateRecordCount = 0;
                		}
                	}                	
                	else {
                		System.out.println("The Multi-Tenancy update is importing MSM Migration task data.");
                		loadMSMArxDataAndFieldIdProps(context, baseDstr, productMap, dupArxFileList, pollList, false);
                	}

					System.out.println("The Multi-Tenancy update is refactoring the data.");
				// The result is false both when polling fails and when there was nothing to poll;
				// deleteIndex runs only when it is true.
				boolean isBySuccess= runEscalationAndPoll(context, pollList, escDisablePath);
				if(isBySuccess) {
					/* Remove index */
					System.out.println("The Multi-Tenancy update has finished refactoring the data and is removing the index.");
					deleteIndex(helper, context);
				}
				status = isBySuccess;
                
                if (status)
                {
                        String msg = "The Multi-Tenancy update has completed successfully.";
                        logger.info(msg);
						System.out.println(msg);
						
						// OOTB MT-aware properties are set only after a successful prompted run;
						// installer runs leave them untouched.
						if(runFormCommandPrompt)
						{
							/* Update OOTB MT Aware status..*/
							setOOTBMTAwareStatusForEachApplication(context, productMap);

						}	
                }
                else
                {
                        String msg = "Errors were encountered during the Multi-Tenancy update. See documentation for information about how to troubleshoot data errors.";
                        // An empty poll list means no task needed polling, so the run reports
                        // success even though polling returned false.
                        if(!isPolling){
                        	msg = "Polling has been skipped as all the products are already completed successfully. You may still like to go through the logs for any issue.";
                        	status = true;
                        }
                        logger.info(msg);
                        System.out.println(msg);
                }
        		}
            }
            catch (ARException arException)
            {
                    // Server errors are logged, printed and rethrown wrapped; main then prints the
                    // message and exits with 1.
                    logger.error("Failed to execute command. " + arException);
                    errMsg = arException.getMessage();
                    logger.error(errMsg);
                    System.out.println(errMsg);
                    throw new ARToolsException(arException);
            }
            catch (Exception exception)
            {
                    // Any other exception, including an ARToolsException thrown inside the try, is
                    // wrapped in a new ARToolsException.
                    logger.error("Failed to execute command. " + exception);
                    errMsg = exception.getMessage();
                    logger.error(errMsg);
                    System.out.println(errMsg);
                    throw new ARToolsException(exception);
            }
            logger.info("Finished Multi-tenancy utility execute method");
            return status;
    }
    
    /**
	 * Helper class that encapsulates the MTAware status of each product that was imported through a .msi installation
	 */
	private static class MTAwareStatus
	{
		/**
		 * Holds the REGISTER_<product>_MT value that execute compares with Successful and
		 * DDMReRun.
		 */
		private String regMTFlag; 
		/**
		 * Only getDefault gives this a value; hasAllProductsMTSuccessfully passes null.
		 */
		private String regFieldIdFlag;
                @SuppressWarnings("unused")
		private boolean mtStatus;
		
			
		public MTAwareStatus(String mtStatus, String fieldIdStatus)
		{
			this.regMTFlag = mtStatus;
			this.regFieldIdFlag = fieldIdStatus;
		}
		
		public String getRegMTFlag()
		{
			return this.regMTFlag;
		}
		
		public String getRegFieldIdFlag()
		{
			return this.regFieldIdFlag;
		}
		
		/**
		 * Starting value before any product is checked: both flags are Not Started.
		 */
		public static MTAwareStatus getDefault()
		{
			return new MTAwareStatus(STATUS_CONSTANTS.STR_NOTSTARTED, STATUS_CONSTANTS.STR_NOTSTARTED);
		}
	}
	
	/**
	 * Linear search that matches both the first and the second element with equals. Each String[]
	 * involved must have at least two elements.
	 */
	private boolean isArrayExist (ArrayList<String[]> array, String data[]){
		boolean isExist= false;
		for (String[] entry : array) {
			if(entry[0].equals(data[0]) && entry[1].equals(data[1])){
				isExist=true;
				break;
			}
		}
		return isExist;
	}
	
	/**
	 * Prints the message and reads user input until it matches one of the options.
	 * @param promtMessage message to print
	 * @param promptOption accepted answers, compared ignoring case
	 * @return the accepted user input
	 */
	public String promtMessage( String promtMessage,  ArrayList<String> promptOption) {
		String userInput = "";
		System.out.println(promtMessage);
		// Loops with no limit until a valid option is typed.
		while(true) {
			String tempuserInput = InputReader.getUserInput();						
			// A null read becomes empty, which matches no option, so the prompt repeats. The
			// trimmed input is returned in the case the user typed it, so callers compare it with
			// equalsIgnoreCase.
			userInput = null == tempuserInput ? "": tempuserInput.trim();
			if(isValid(promptOption,userInput)) {
				break;
			} else {
				System.out.println("Invalid input!!");
				System.out.println(promtMessage);
			}
		}
		return userInput;
	}
	
	/**
	 * Case-insensitive membership test. An empty option list makes every input invalid, so
	 * promtMessage would never return.
	 */
	private boolean isValid(ArrayList<String> promptOption, String userInput) {
		boolean found=false;
		for (String option : promptOption) {
			if(userInput.equalsIgnoreCase(option)) {
				found= true;
				break;
			}
		}
		return found;
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.zaldetra.arsys.artools.ARAbstractCommand#isSupported(com.zaldetra.arsys.api.
	 * ARServerUser)
	 */
	@Override
	public boolean isSupported(ARServerUser context) throws ARToolsException {
		return false;		
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.zaldetra.arsys.artools.ARAbstractCommand#acceptParameters()
	 */
	@Override
	public ParameterMap acceptParameters() throws ARToolsException {
		// 0 is outside the accepted values, so the loop asks at least once and repeats until 1 or
		// 2 is entered.
		int commandMode = 0;
		try {
			while (commandMode != 1 && commandMode != 2) 
			{
				commandMode = InputReader.getInt("\nSelect Mode to run the tool - (1) Command (2) Interactive : ");
			}

			if (commandMode == 1)
			{
				// Command mode reads one argument line and parses it with the same processCommand
				// used for command-line arguments; a blank line is rejected.
				String args = InputReader.getString("Arguments : ", null);
				if (null == args || args.trim().length() == 0)
				{
					throw new ARToolsException("Please provide command argument to run the Multi-tenancy utility.");
				}
				this.parameterMap = processCommand(args);
			}
			else
			{
				// Interactive mode starts from an empty parameter map stored on the command.
				this.parameterMap = new ParameterMap();
				if (ARCommandHelper.getInstance().getContext() == null)
				{
					ARServerUser context = InputReader.getARServerUser();
				}
				acceptCommandParameters(this.parameterMap);
	
			}

			return this.parameterMap;
		} catch (Exception exception) {
			// Any failure, including the blank-argument ARToolsException, is wrapped again.
			throw new ARToolsException(exception);
		}

	}

	private void acceptCommandParameters(ParameterMap paramPassed)
			throws ARToolsException {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.zaldetra.arsys.artools.ARAbstractCommand#printUsage()
	 */
	@Override
	public String printUsage() {
		// Lists the connection, -appname and -timeout options. The -i, -d, -m and -sv options from
		// the schema are read by execute without appearing here.
		return new String("Usage: Multi-tenancy utility\n"+
				"\t[-u user] [-p password] [-a authString] \n" +
				"\t[-x server] [-t port] [-r rpcNumber] \n" +
				"\t[-appname \"application name the utility is running from e.g. "+ ITSM +"/"+ SRM + "/" + SLM + "]\" \n" +
				"\t[-timeout \"To specify API timeout values in format Normal:Long:XLong, default values are - 120:300:1800]  \n");
	}

	public static void main(String args[])
	{
		
		// Builds the command through the factory and registers it in the shared context before
		// reading arguments. With no arguments, the usage text is shown and parameters are read
		// interactively.
		IARCommand arCommand = ARCommandFactory.createCommand(ARCommandType.AR_COMMAND_MTUTILITY);
		ARCommandContext arCommandContext = ARCommandContext.getInstance();
		ParameterMap cmdParams = arCommand.getParameterMap();
		arCommandContext.setCommandInContext(arCommand);
		OutputWriter writer = arCommand.getOutputWriter();
		try
		{
			if (args.length == 0)
			{
				writer.driverPrintPrompt(arCommand.printUsage());
				/* Display Utility menu */
				cmdParams = arCommand.acceptParameters();
	
			}
			else
			{
				cmdParams = arCommand.processCommand(args);
			}
			
			// The exit status is 0 only when execute returns true. A false result, such as all
			// products already done or the DDM prompt declined, gives 1, and so does any
			// ARToolsException.
			if(arCommand.execute(cmdParams)){
				logger.info("Operation performed successfully.");
				System.exit(0);
			}
			else
			{
				System.exit(1);
			}
	
		}
		catch (ARToolsException e)
		{
			logger.error(e.getMessage(), e);
			System.out.println(e.getMessage());
			System.exit(1);
		}
	}
	
	/**
	 * This Interface contains all the AR Field ID's for MSM:MigrationTasks form
	 */
	public interface MSMMigrationTasksInfo {
	    	public static final String FORM_NAME = "MSM:MigrationTasks";
	    	public static final int AR_FIELD_ID_PRODUCT=  302998800;
	    	public static final int AR_FIELD_ID_MSM_TASK_GROUP=  301403100;
	    	public static final int AR_FIELD_ID_MSM_TASK_TAG= 300928500; 
	    	public static final int AR_FIELD_ID_MSM_APPLICATION= 300762700;
	    	public static final int AR_FIELD_ID_MSM_COMPO_NAME= 300967500; 
	    	public static final int AR_FIELD_ID_MIG_STATUS= 300679800;
	    	public static final int AR_FIELD_ID_DATA_TAG= 301600300;
	    	public static final int AR_FIELD_ID_SCHEMA_NAME= 300967600;	 
	    	public static final int AR_FIELD_ID_SCHEMA_NAME_2= 304352931;
	    	public static final int AR_FIELD_ID_MIG_TASK_ORDER= 303454200;
	    	public static final int AR_FIELD_ID_MIG_TASK_SUMMARY= 303454100;
	    	public static final int AR_FIELD_ID_ERROR_MESSAGE= 300204600;
	    	/**
	    	 * Start and end date fields that createIndex passes with each index status change.
	    	 */
	    	public static final int AR_FIELD_ID_START_DATE= 301629900;
	    	public static final int AR_FIELD_ID_END_DATE= 302890700;
	    	public static final int AR_FIELD_ID_INSTANCE_ID = 179;
	    	public static final int AR_FIELD_ID_REQUEST_ID = 1;
	}

	/**
	 * This Interface contains all the AR Field ID's for SHARE:Application_Properties form
	 */
	public interface ShareApplicationPropertiesInfo {
	    	public static final String FORM_NAME = "SHARE:Application_Properties";
	    	public static final int AR_FIELD_ID_PROP_NAME= 400081700;
	    	public static final int AR_FIELD_ID_PROP_VALUE= 400081800;
	    	public static final int AR_FIELD_ID_APP_ID= 400081600;
	    	public static final int AR_FIELD_ID_INSTANCE_ID = 179;
	    	public static final int AR_FIELD_ID_REQUEST_ID = 1;
	    	
	    	public static final String INDEX_APP_GUID = "MULTITENANCYITSMINDEXBdFAhDkK";
	    	/**
	    	 * Application id and property names for the DDM count and date, written by
	    	 * createShareAPPPropertyForDDM and read by getDDMCount.
	    	 */
	    	public static final String APP_ID_MT_DDM = "MULTITENANCYRAFDDMBxBdFAhDkK";
	    	public static final String PROP_NAME_MT_DDM_COUNT = "REGISTER_DDM_COUNT_MT";
	    	public static final String PROP_NAME_MT_DDM_DATE = "REGISTER_DDM_DATE_MT";
	    	public static final String APP_ID_CUSTOMIZATION = "MULTITENANCYIM7TQCUSTOMIZED";
	    	public static final String PROP_NAME_MT_CUSTOMIZATION = "CustomizedAnswer";
	    	public static final String APP_ID_RECONCILE = "MULTITENANCYIM7TQRECONCILED";
	    	public static final String PROP_NAME_MT_RECONCILE = "ReconciledAnswer";
	    	/**
	    	 * These ids populate appIdCheck for validateVersion. The SRM id also tells
	    	 * setOOTBMTAwareStatusForEachApplication whether SRM is installed.
	    	 */
	    	public static final String DEFAULT_BMC_ASSET_GUID = "ID00C04F651D063b42125a04548561";
	    	public static final String DEFAULT_BMC_CHANGE_GUID = "ID00C04F651D063b42125a0454854d";
	    	public static final String DEFAULT_BMC_INCIDENT_GUID = "IM00C04FA081BAUcxmQg[8XkEQmwAA";
	    	public static final String DEFAULT_BMC_PROBLEM_GUID = "PM00C04FA081BAp8xmQghBbmEQnAAA";
	    	public static final String DEFAULT_BMC_SLM_GUID = "ID00C04F651D063b42125a045485c5";
	    	public static final String DEFAULT_BMC_SRM_GUID = "SR00C04FA081BAhH7jRAhf9i_QTHEB";
			public static final String DEFAULT_BMC_RKM_GUID = "KM00C04FA081BAkzXdRAKRHW5AtFIB";
			public static final String DEFAULT_BMC_RCF_GUID = "RC00C04FA081BACtTrRwD0QLqAg#MA";
			public static final String DEFAULT_BMC_RAF_GUID = "RA00C04FA081BAydPrRwNkQKqAbOMA";
			
			public static final String APP_ID_MT_DELTA_UPGRADE_GUID = "MULTITENANCYITSMDELTAUPGRADE";
			public static final String PROP_NAME_MT_DELTA_UPGRADE = "MT_DELTA_UPGRADE";
			
			/**
			 * Properties set to true under the matching *_OOTB_GUID ids below, for each family
			 * left unblocked after a successful prompted run.
			 */
			public static final String ITSM_OOTB_MT_AWARE_PROPERTY = "ITSM_OOTB_MT_AWARE_ENV";
			public static final String SRM_OOTB_MT_AWARE_PROPERTY = "SRM_OOTB_MT_AWARE_ENV";
			public static final String SLM_OOTB_MT_AWARE_PROPERTY = "SLM_OOTB_MT_AWARE_ENV";
			
			public static final String ITSM_OOTB_GUID ="ITSMOOTBMULTITENANCYAWAREENV";
			public static final String SRM_OOTB_GUID ="SRMOOTBMULTITENANCYAWAREENV";
			public static final String SLM_OOTB_GUID ="SLMOOTBMULTITENANCYAWAREENV";

	}
	
	/**
	 * Status Constants
	 *
	 */
	public interface STATUS_CONSTANTS
	{
		/**
		 * Values stored in or compared with REGISTER_<product>_MT. ReRun is written for products
		 * found as Fail, and Successful ends or skips work. DDMReRun marks the DDM case, and Not
		 * Started is the default when nothing was read.
		 */
		public static final String STR_NOTSTARTED ="Not Started";
		public static final String STR_RERUN ="ReRun";
		public static final String STR_SUCESSFUL ="Successful";
		public static final String STR_FAILED ="Failed";
		public static final String STR_DDMREREUN ="DDMReRun";
	}
}
