/*
 * Drives a multi-tenancy utility against an AR System server through the ARServerUser session
 * passed to each method. It runs an escalation and polls SHARE:Application_Properties until each
 * product's REGISTER_<code>_MT row reads Successful or Fail. Before a rerun it removes
 * MSM:MigrationTasks rows and failed registration properties, and it reads, updates or inserts
 * single properties keyed by application GUID and property name. Index definitions come from
 * MT_Indexing task rows or a CSV file, grouped by GUID into IndexBean lists, and their progress is
 * written back to the task rows. Other helpers import definitions, compare versions, enable global
 * escalation and recache the server.
 */
package com.zaldetra.arsys.artools.mtutility;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.Escalation;
import com.zaldetra.arsys.api.OutputInteger;
import com.zaldetra.arsys.api.QualifierInfo;
import com.zaldetra.arsys.api.SQLResult;
import com.zaldetra.arsys.api.ServerInfoMap;
import com.zaldetra.arsys.api.StatusInfo;
import com.zaldetra.arsys.api.Timestamp;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.apiext.data.ARImportException;
import com.zaldetra.arsys.apiext.data.DataImport;
import com.zaldetra.arsys.artools.ARToolsException;
import com.zaldetra.arsys.logger.ARLogger;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

import org.apache.logging.log4j.Level;

/**
 * Has no instance fields, so each method works only through its arguments, the static logger and
 * the constant sets below.
 */
public class MTUtilityHelper {

  /** The logger. */
  private static ARLogger logger = ARLogger.getLogger("artools");


  /**
   * LIKE pattern for property names and task tags that begin with REGISTER; the trailing % matches
   * any suffix, so REGISTER_IM_MT and REGISTER_SRM_MT both match.
   */
  private static final String REGISTER = "REGISTER%";
  /**
   * Property value that, once found on any REGISTER row, stops deletePreviouslyCreatedRecords from
   * deleting pending migration tasks with Migration Status 1.
   */
  private static final String DDM_RERUN = "DDMReRun";

  /**
   * Registration property names whose Fail rows deletePreviouslyCreatedRecords deletes when the
   * product argument is ITSM.
   */
  private static final Set<String> ITSMPropertyNAMESet = new HashSet<String>(Arrays.asList(
      new String[] {"REGISTER_ITSM_MT", "REGISTER_IM_MT", "REGISTER_CM_MT", "REGISTER_AM_MT",
          "REGISTER_RAF_MT", "REGISTER_IMCM_MT", "REGISTER_AMCM_MT", "REGISTER_REQ_MT",
          "REGISTER_RKM_MT", "REGISTER_RKMINT_MT"}));

  /**
   * Registration property names whose Fail rows deletePreviouslyCreatedRecords deletes when the
   * product argument is SRM; SLM is matched inline against a single name.
   */
  private static final Set<String> SRMPropertyNAMESet = new HashSet<String>(
      Arrays.asList(new String[] {"REGISTER_SRM_MT", "REGISTER_SRMINT_MT"}));


  /**
   * Runs rounds of: run the escalation, wait, then read every app's REGISTER_<code>_MT value,
   * until each app shows Fail or Successful. Each appList entry holds the product code at index 0
   * and the application GUID at index 1. Example: values Successful and empty count 1 of 2, so
   * another round runs. Successful and Fail count 2 of 2 and stop the loop, but the Fail cleared
   * isContinue, so false is returned.
   */
  public boolean pollingAppStatusAndRunEsc(ARServerUser user, ArrayList<String[]> appList,
      String escalationName) throws ARException, ARToolsException {
    boolean result = false;
    logger.info("Started polling ... ");
    String propertyValueOld = "";
    int intRetryCount = 0;

    boolean isContinue = true;
    int intDataImportStatus = 0;
    int successCount = 0;
    int appListCount = appList.size();
    // The loop repeats while isContinue is false; every branch below either clears it to start
    // another round or breaks out.
    do {
      isContinue = true;
      // Reset at the start of each round so the flag and the count reflect only the current poll.
      successCount = 0;
      try {
        logger.info("Running escalation name:" + escalationName);
        user.runEscalation(escalationName);
        // The wait follows every escalation run, so each round takes at least 15 seconds before
        // any property is read.
        Thread.sleep(15 * 1000); // sleeping thread of 15 seconds
        for (String[] appNameAndIdStrings : appList) {
          String strProductCode = appNameAndIdStrings[0];
          String appID = appNameAndIdStrings[1];
          logger.info("Checking status in SHARE:Application_Properties form by using application id :"
              + appID);
          // Example: product code IM gives the property name REGISTER_IM_MT.
          String strPropertyName = "REGISTER_" + strProductCode + "_MT";
          String productDataImportStatus = getPropertyValue(user, appID, strPropertyName);
          logger.info("SHARE:Application_Properties form found Multi-tenancy Status :["
              + productDataImportStatus + "] for the application id :" + appID + " property name:"
              + strPropertyName);
          // Any value other than Successful, including the empty string getPropertyValue returns
          // for a missing row, marks this round as unfinished or failed.
          if (productDataImportStatus.equals("Fail") || !productDataImportStatus.equals("Successful")) {
            isContinue = false;
            if (productDataImportStatus.equals("Fail")) {
              logger.error("SQL update has failed during the data update section of the Multi-tenancy fix.  Please review the log to see where the failure occurred.  You will need to re-run the installer after you correct the issue to continue with the Multi-tenancy fix.");
            }
          }
          // Fail and Successful are both final states, so either one counts toward ending the
          // polling.
          if (productDataImportStatus.equals("Fail")
              || productDataImportStatus.equals("Successful")) {
            successCount++;
          }
        }
        // A round that reads every app without an exception resets the timeout counter, so only
        // back-to-back timeouts count toward the limit of 10.
        intRetryCount = 0;
        // When every app has a final value the loop ends; isContinue is still true at this point
        // only if none of them reported Fail.
        if (successCount == appListCount) {
          break;
        }
      } catch (InterruptedException e) {
        logger.error(e.getMessage(), e);
        intDataImportStatus = 2;
        isContinue = false;
      } catch (ARException e) {
        logger.error(e.getMessage());
        // Only the first status entry decides whether the error is an RPC timeout that is retried.
        List<StatusInfo> statusInfoList = e.getLastStatus();
    	if (statusInfoList.size()>0) {
	        // 91-94 are the RPC timeout error codes
	        if (91 == statusInfoList.get(0).getMessageNum()
	            || 92 == statusInfoList.get(0).getMessageNum()
	            || 93 == statusInfoList.get(0).getMessageNum()
	            || 94 == statusInfoList.get(0).getMessageNum()) {
	          logger.warn(
	              "If RPC timeout (Error Code 91, 92, 93, 94) are getting frequently, then please increase timeout by specifying -timeout parameter.");
	          intRetryCount++;
	          // The tenth consecutive timeout throws ARToolsException instead of retrying; the
	          // count returns to zero only after a round that finishes without an exception.
	          if (10 == intRetryCount) {
	            String strMessage =
	                "Successive AR RPC timeout for 10 times , so Multi-tenancy utility is existing now;";
	            logger.warn(strMessage);
	            intDataImportStatus = 2;
	            throw new ARToolsException(strMessage);
	          }
	          // Clearing isContinue retries the whole round, which runs the escalation again as
	          // well.
	          isContinue = false;
	          logger.warn(
	              "Waiting for successive 10 AR RPC timeout , so Multi-tenancy utility will exit, current count"
	                  + intRetryCount);
	        } else {
	          // Any other error code ends polling at once, and the method returns false.
	          intDataImportStatus = 2;
	          isContinue = false;
	          break;
	        }
    	} else {
			// An ARException that carries no status entries also ends polling with false.
			intDataImportStatus = 2;
			isContinue = false;
			break;
		}
      }
    } while (isContinue == false);
    // isContinue can still be true here only when the last round read Successful for every app, so
    // that is the only path that returns true.
    if (isContinue != false) {
      intDataImportStatus = 1;
      result = true;
    }
    logger.info("Finished polling ");
    return result;
  }

	/**
	 * Reads one application property, matched on the exact application GUID and property name.
	 * Returns an empty string when no row matches or when the row has no value in field 400081800,
	 * the field createShareAppEntry stores the property value in. As a result, callers never
	 * receive null.
	 */
	public String getPropertyValue(ARServerUser user, String appID, String propertyName)
			throws ARException {

		String productDataImportStatus = "";

		logger.debug("\t\tStarted getting property value for GUID:"+appID + ", Property Name:"+propertyName);
		StringBuilder sb = new StringBuilder();
		// Example qualification: GUID G1 and name REGISTER_IM_MT give 'Application GUID' = "G1"
		// AND 'Property Name' = "REGISTER_IM_MT".
		sb.append(" 'Application GUID' = ");
		sb.append("\"" + appID + "\" ");
		sb.append("AND 'Property Name' = ");
		sb.append("\"" + propertyName + "\" ");

		Value val = null;
		{
			Entry entry = user.getOneEntryObject("SHARE:Application_Properties",
					user.parseQualification("SHARE:Application_Properties", sb.toString()), null,
					new int[] { 400081700, 400081800, 400081600, 179, 1 }, false,
					new OutputInteger());
			// A null entry is handled the same way as a missing value, so the empty-string default
			// is kept.
			val = entry == null ? null : entry.get(400081800);
		}
		if(null!=val) {
			productDataImportStatus = val.toString();
		} 
		
	    logger.debug("\t\tFound property value:"+productDataImportStatus + ". for the application id:"+appID+", property name:"+propertyName);
	    logger.debug("\t\tFinished getting property value for GUID:"+appID + ", property name:"+propertyName);
		return productDataImportStatus;
	}

	/**
	 * Reads server info 143. When it is 1, the method either throws ARToolsException because the
	 * server is a group member (192 equals 1) or sets 143 to 0. Returns the state as it was read
	 * before any change. Returns -1 when the server sent no value for 143, and in that case
	 * nothing is changed.
	 */
	public int checkGlobalEscalation(ARServerUser user) throws ARException, ARToolsException {
	    logger.info("Started checking Global escalation status");
	    int intGlobalEscalationState = -1;
	    // 192 = server group member flag, 143 = global escalation state
	    int[] fieldIdsList = {192, 143};
	    ServerInfoMap serverInfoMap = user.getServerInfo(fieldIdsList);
	    Value globalEscalationValue = serverInfoMap.get(143);
	    if(null!=globalEscalationValue) {
	    	intGlobalEscalationState = globalEscalationValue.getIntValue();
	    	
		    logger.info("Global escalation state is "+intGlobalEscalationState+".  Values (0 = enabled,  1  = not enabled) ");
		    if(1 == intGlobalEscalationState) {
		        // The member flag is read only in the disabled case, because that is the only case
		        // in which the utility changes the setting.
		        int serverMemberFlag = serverInfoMap.get(192).getIntValue();
		        logger.info("Server group Member flag value is "+serverMemberFlag+".  Values (0 = not a member, 1 = is a member.) ");
		        if(1 == serverMemberFlag) {
		        	logger.error("Specified server is a server group member, please enable global escalation manually.");
		        	throw new ARToolsException("Specified server:"+user.getServer()+" is a server group member, please enable global escalation manually.");
		        }
		        logger.info("Global escalation status is disabled so Multi-tenancy utility is about to enable it.");
		        logger.warn("Multi-tenancy utility is about to enable the Global Escalation ");
		        // The new map carries only field 143, so no other server setting is sent with this
		        // update.
		        ServerInfoMap map = new ServerInfoMap();
		        map.put(143, new Value(0));
		        user.setServerInfo(map);
		    }
	    }
	    logger.info("Finished checking global escalation status");
	    return intGlobalEscalationState;
	  }
	
	  /**
	   * Probes readiness by listing Multi-Tenancy rows in MSM:MigrationTasks. On RPC timeout codes
	   * 91 to 94 it repeats the query immediately, with no pause and no attempt limit. Success
	   * returns true. Any other error, or an error with no status entries, returns false.
	   */
	  public boolean isServerReady(ARServerUser user) {
		    boolean result = false;
		    boolean isContinue = true;
		    do {
		      try {

		        // The returned entries are ignored; the only thing that matters is whether the
		        // call throws.
		        user.getListEntryObjects("MSM:MigrationTasks",
		            user.parseQualification("MSM:MigrationTasks", " 'TaskTag_Group'=\"Multi-Tenancy\" "), 0,
		            0, null, new int[] {300679800}, true, new OutputInteger());
		        isContinue = false;
		        result = true;
		      } catch (ARException e) {
		        List<StatusInfo> statusInfoList = e.getLastStatus();
		        if (statusInfoList.size() > 0) {
		          // 91-94 are the RPC timeout error codes
		          if (91 == statusInfoList.get(0).getMessageNum()
		              || 92 == statusInfoList.get(0).getMessageNum()
		              || 93 == statusInfoList.get(0).getMessageNum()
		              || 94 == statusInfoList.get(0).getMessageNum()) {
		            logger.info("Server is not ready to accept new request please wait...");
		            isContinue = true;
		          } else {
		            result = false;
		            isContinue = false;
		          }
		        } else {
		          result = false;
		          isContinue = false;
		        }
		      }
		    } while (isContinue == true);
		    return result;
		  }


  /**
   * Counts Multi-Tenancy task rows twice: index 0 holds every row in the group and index 1 holds
   * only rows with Migration Status 0. For example, 40 rows in the group with 25 at status 0 give
   * {40, 25}. Any ARException is logged and rethrown.
   */
  private static int[] getMSMMigrationStatus(ARServerUser user) throws ARException {
    // Resultant int array containing total records,processed record
    int[] statusValues = new int[] {0, 0};
    List<Entry> formListEnteries = null;



    try {
      logger.info("Checking count from:MSM:MigrationTasks");
      QualifierInfo migrationTasksQualifierInfo =
          user.parseQualification("MSM:MigrationTasks", " 'TaskTag_Group'=\"Multi-Tenancy\" ");
      {
        formListEnteries = null;
        formListEnteries = user.getListEntryObjects("MSM:MigrationTasks", migrationTasksQualifierInfo, 0,
            0, null, new int[] {300679800}, true, new OutputInteger());
      }
      // Only the size of the first list is kept, so the variable can be reused for the second
      // query.
      int totRecordsToBeProcessed = formListEnteries.size();
      {
        formListEnteries = null;
        formListEnteries = user.getListEntryObjects("MSM:MigrationTasks",
            user.parseQualification("MSM:MigrationTasks",
                " 'TaskTag_Group'=\"Multi-Tenancy\" AND 'Migration Status' = 0 "),
            0, 0, null, new int[] {300679800}, true, new OutputInteger());
      }

      statusValues[0] = totRecordsToBeProcessed;
      statusValues[1] = formListEnteries.size();
      logger.info(
          "Successfully processed " + statusValues[1] + " out of " + statusValues[0] + " tasks.");
    } catch (ARException e) {
      logger.error("Got exception while checking count from:MSM:MigrationTasks");
      throw e;
    }
    return statusValues;
  }

  /**
   * Counts the same way as getMSMMigrationStatus, except that index 1 counts rows with Migration
   * Status 1 and Online 0. For example, 40 rows with 3 such rows give {40, 3}.
   */
  private static int[] getMSMMigrationStatusForPending(ARServerUser user) throws ARException {
    // Resultant int array containing total records,processed record
    int[] statusValues = new int[] {0, 0};
    List<Entry> formListEnteries = null;

    try {
      logger.info("Checking count from:MSM:MigrationTasks");
      QualifierInfo migrationTasksQualifierInfo =
              user.parseQualification("MSM:MigrationTasks", " 'TaskTag_Group'=\"Multi-Tenancy\" ");
      {
        formListEnteries = null;
        formListEnteries = user.getListEntryObjects("MSM:MigrationTasks", migrationTasksQualifierInfo, 0,
                0, null, new int[] {300679800}, true, new OutputInteger());
      }
      int totRecordsToBeProcessed = formListEnteries.size();
      {
        formListEnteries = null;
        formListEnteries = user.getListEntryObjects("MSM:MigrationTasks",
                user.parseQualification("MSM:MigrationTasks",
                        " 'TaskTag_Group'=\"Multi-Tenancy\" AND 'Migration Status' = 1 AND 'Online' = 0"),
                0, 0, null, new int[] {300679800}, true, new OutputInteger());
      }

      statusValues[0] = totRecordsToBeProcessed;
      statusValues[1] = formListEnteries.size();
      logger.info(
              "Successfully processed " + statusValues[1] + " out of " + statusValues[0] + " tasks.");
    } catch (ARException e) {
      logger.error("Got exception while checking count from:MSM:MigrationTasks");
      throw e;
    }
    return statusValues;
  }

  /**
   * Removes migration state left by an earlier run, in three passes over MSM:MigrationTasks rows
   * with UseGenericWorkflow 0. First, pending rows with status 1 are deleted, but only for product
   * ITSM or an empty product and only when no REGISTER property reads DDMReRun. Second, rows with
   * status 3 are deleted for the given product. Third, each REGISTER task row is checked against
   * its property. Returns true when all calls complete; an ARException is logged and rethrown, and
   * deletes already made stay in place.
   */
  public static boolean deletePreviouslyCreatedRecords(ARServerUser user, String product)
          throws ARException {
    boolean result = false;
    List<Entry> formListEnteries = null;

    boolean isDDMRerun = false;
    try {

      String q;
      // These rows are fetched before the DDMReRun scan but deleted only after it, so the scan
      // governs the whole batch.
      formListEnteries = user.getListEntryObjects("MSM:MigrationTasks",
              user.parseQualification("MSM:MigrationTasks", " 'TaskTag_Group'=\"Multi-Tenancy\" AND 'Migration Status' = 1 AND 'UseGenericWorkflow' = 0"), 0,
              0, null, new int[] {300679800, 302998800, 300928500}, true, new OutputInteger());
      List<Entry> propertyEntries = user.getListEntryObjects("SHARE:Application_Properties",
              user.parseQualification("SHARE:Application_Properties",
                      " 'Property Name' like \"" + REGISTER + "\""),
              0, 0, null, new int[] {400081700, 400081800}, true, new OutputInteger());
      // A single DDMReRun value on any REGISTER row is enough; the loop stops at the first one it
      // finds.
      for (Entry entry : propertyEntries) {
        String propertyValue = entry.get(400081800).toString();
        if (DDM_RERUN.equals(propertyValue)) {
          isDDMRerun = true;
          logger.debug("DDMReRun set to true : " + isDDMRerun);
          break;
        }
      }
      // A null product skips this pass, and so does any other product such as SRM; only ITSM or an
      // empty string removes pending rows.
      if(product != null && (product.equals("ITSM") || product.isEmpty())) {
        for (Entry entry : formListEnteries) {
          if (isDDMRerun == true) {
            logger.debug("As the property value is DDMReRun, we are not deleting this pending record." + entry);
          } else {
            user.deleteEntry("MSM:MigrationTasks", entry.getEntryId(), 0);
            logger.debug("Record deleted successfully." + entry);
          }
        }
      }

      // Example: product SRM limits deletion to rows whose Product is SRM, and ITSM also takes RKM
      // rows. A null or empty product deletes status 3 rows for every product.
      if (product != null && !product.isEmpty()) {
        q = " 'TaskTag_Group'=\"Multi-Tenancy\" AND 'Migration Status' = 3 AND 'UseGenericWorkflow' = 0 AND 'Product' = \"" + product + "\"";
        if (product.equals("ITSM")) {
          q = " 'TaskTag_Group'=\"Multi-Tenancy\" AND 'Migration Status' = 3 AND 'UseGenericWorkflow' = 0 AND ('Product' = \"" + product + "\"" + " OR 'Product' = \"" + "RKM" + "\" )";
        }
      } else {
        q = " 'TaskTag_Group'=\"Multi-Tenancy\" AND 'Migration Status' = 3 AND 'UseGenericWorkflow' = 0";
      }
      {
        formListEnteries = null;
        formListEnteries = user.getListEntryObjects("MSM:MigrationTasks",
                user.parseQualification("MSM:MigrationTasks", q), 0,
                0, null, new int[] {300679800, 302998800}, true, new OutputInteger());
      }
      // These deletes happen whether or not DDMReRun was found.
      for (Entry entry : formListEnteries) {
        user.deleteEntry("MSM:MigrationTasks", entry.getEntryId(), 0);
      }

      // Each REGISTER task row carries, in field 300928500, the property name that tracks it; the
      // loop below uses that value to find the property.
      formListEnteries = user.getListEntryObjects("MSM:MigrationTasks",
              user.parseQualification("MSM:MigrationTasks",
                      " 'TaskTag_Group'=\"Multi-Tenancy\" AND 'Task Tag' like \"" + REGISTER
                              + "\" AND 'UseGenericWorkflow' = 0"),
              0, 0, null, new int[] {300928500, 302998800}, true, new OutputInteger());
      for (Entry entry : formListEnteries) {
        String taskTagVal = entry.get(300928500).toString();
        String requestId = entry.getEntryId();
        // Find the entry in Share:Application Properties for task Tag entry
        // check the property value
        // if it is Fail
        // check if property name is present the remove it
        // finally delete the task tag entry

        {
          // The lookup matches on property name only, not on application GUID, and only the first
          // row returned is examined.
          QualifierInfo appPropertyQualifier = user.parseQualification("SHARE:Application_Properties",
                  " 'Property Name' = \"" + taskTagVal + "\"");
          List<Entry> appPropertyEntries = user.getListEntryObjects("SHARE:Application_Properties", appPropertyQualifier, 0,
                  0, null, new int[] {400081700, 400081800}, true, new OutputInteger());

          // Outcome for each task row: if no property matches, the task is deleted. If the value
          // is Fail, the task is deleted and the property is deleted subject to the product
          // filter. Any other value keeps both the task and the property.
          if (appPropertyEntries != null && !appPropertyEntries.isEmpty()) {

            String propertyName = appPropertyEntries.get(0).get(400081700).toString();
            String propertyValue = appPropertyEntries.get(0).get(400081800).toString();
            String shareEntryId = appPropertyEntries.get(0).getEntryId();
            if (propertyValue.equals("Fail")) {
              // When a product is given, the property is deleted only if its name belongs to that
              // product. For example, REGISTER_SRM_MT is kept when the product is ITSM, while its
              // task row is still deleted below.
              if (product != null && !product.isEmpty()) {

                if (product.equals("ITSM")) {
                  if (ITSMPropertyNAMESet.contains(propertyName)) {
                    user.deleteEntry("SHARE:Application_Properties", shareEntryId, 0);
                  }
                } else if (product.equals("SRM")) {
                  if (SRMPropertyNAMESet.contains(propertyName)) {
                    user.deleteEntry("SHARE:Application_Properties", shareEntryId, 0);
                  }
                } else if (product.equals("SLM") && propertyName.equals("REGISTER_SLM_MT")) {
                  user.deleteEntry("SHARE:Application_Properties", shareEntryId, 0);
                }
              } else {
                // A null or empty product deletes the Fail property whatever its name is.
                user.deleteEntry("SHARE:Application_Properties", shareEntryId, 0);
              }
              user.deleteEntry("MSM:MigrationTasks", requestId, 0);
            }
          } else {
            user.deleteEntry("MSM:MigrationTasks", requestId, 0);
          }
        }
      }

      result = true;
    } catch (ARException e) {
      logger.error("Got exception while deleting record from:MSM:MigrationTasks");
      throw e;
    }
    return result;
  }

  /**
   * Deletes every SHARE:Application_Properties row whose name starts with REGISTER and whose value
   * is exactly Fail, and returns true once all deletes finish. An ARException is logged and
   * rethrown, and any rows already deleted stay deleted.
   */
  public static boolean deleteFailProductsInSharedProperties(ARServerUser user, String product)
      throws ARException {
    boolean result = false;
    int[] statusValues = new int[] {0, 0};
    List<Entry> formListEnteries = null;



    try {
      logger.info("Checking count from:SHARE:Application_Properties");

      formListEnteries = user.getListEntryObjects("SHARE:Application_Properties",
          user.parseQualification("SHARE:Application_Properties",
              " 'Property Name' like \"" + REGISTER + "\" AND 'Property Value' = \"Fail\""),
          0, 0, null, new int[] {300679800}, true, new OutputInteger());

      for (Entry entry : formListEnteries) {
        user.deleteEntry("SHARE:Application_Properties", entry.getEntryId(), 0);
      }

      result = true;
    } catch (ARException e) {
      logger.error("Got exception while deleting record from:SHARE:Application_Properties");
      throw e;
    }
    return result;
  }

  /**
   * Imports the definition file only when the named escalation is missing, so repeated runs skip
   * the import once the escalation exists. Error 366 triggers the import, and import failures are
   * wrapped in ARToolsException. An ARException with any other code is neither rethrown nor
   * logged, and the method finishes normally.
   */
  public void loadDisabledEscalation(ARServerUser user, String filePath, String escalationName)
      throws ARToolsException {
    try {
      logger.info("Started checking escalation:" + escalationName);
      // The escalation is fetched only to test whether it exists; a successful call means it is
      // present.
      Escalation escObj = user.getEscalation(escalationName);
      logger.debug("escObj" + escObj);
      logger.info("Escalation " + escalationName + " found so skip importing definition.");
    } catch (ARException e) {
      // 366: escalation does not exist
      if (366 == e.getLastStatus().get(0).getMessageNum()) {
        try {
          user.importDefFromFile(filePath);
          logger.info(
              "Escalation name " + escalationName + " not found so imported file: " + filePath);
        } catch (ARException e1) {
          throw new ARToolsException(e1);
        } catch (IOException e1) {
          throw new ARToolsException(e1);
        }
      }
    }
    logger.info("Ended checking escalation :" + escalationName);
  }

  /**
   * arxFiles holds one or more ARX paths separated by semicolons. They are imported in order, each
   * with a new DataImport, and the first failure stops the rest and is wrapped in
   * ARToolsException. StringTokenizer skips empty tokens, so a;;b imports a and then b.
   */
  public void loadARXFile(ARServerUser user, String arxFiles, String envName) throws ARToolsException {
    logger.info("Importing arx file:" + arxFiles + " started");
    try {
      StringTokenizer stArxFiles = new StringTokenizer(arxFiles, ";");
      while (stArxFiles.hasMoreElements()) {
        String arxFile = stArxFiles.nextToken();
        DataImport dataImport = new DataImport();

        // The server, port, queue, credentials, authentication and version come from the session,
        // so every file is imported into the same server as the same user.
        dataImport.doImport(new String[] {"-x", user.getServer(), "-u", user.getUser(), "-p",
            user.getPassword(), "-a", user.getPort() + "", "-r",
            user.getServerRpcQueueNumber() + "", "-w", user.getAuthentication(), "-o", arxFile, "-e",
            envName, "-D", "5", "--version", user.getServerVersion(),"-ca","1"});
      }

    } catch (ARImportException e) {
      throw new ARToolsException(e);
    } catch (IOException e) {
      throw new ARToolsException(e);
    } catch (ARException e) {
      throw new ARToolsException(e);
    }
    logger.info("Importing arx file:" + arxFiles + " finished");
  }

  /**
   * Maps a log4j Level to a number from 0 for OFF to 6 for ALL in order of verbosity. A level not
   * listed here, such as FATAL, falls through to the default 3, the same value as INFO.
   */
  private int getLogLevelInt(Level level) {
    int intLevel = 3;
    if (level.equals(Level.OFF)) {
      intLevel = 0;
    } else if (level.equals(Level.ERROR)) {
      intLevel = 1;
    } else if (level.equals(Level.WARN)) {
      intLevel = 2;
    } else if (level.equals(Level.INFO)) {
      intLevel = 3;
    } else if (level.equals(Level.DEBUG)) {
      intLevel = 4;
    } else if (level.equals(Level.TRACE)) {
      intLevel = 5;
    } else if (level.equals(Level.ALL)) {
      intLevel = 6;
    }
    return intLevel;
  }

  /**
   * Loads MT_Indexing task rows that match the caller's qualification and groups them into
   * IndexBean lists keyed by the GUID in field 301600300. The LinkedHashMap keeps GUIDs in
   * first-seen order, and each list keeps row order. Each bean carries the request id from field
   * 1, so updateIndexStatus and updateDeleteIndexStatus can write back to the same row.
   */
  public Map<String, ArrayList<IndexBean>> getIndexData(ARServerUser user, String qualification)
      throws ARException {
    Map<String, ArrayList<IndexBean>> indexMap = new LinkedHashMap<String, ArrayList<IndexBean>>();
    List<Entry> formListEnteries = null;
    Entry entry = null;
    IndexBean indexBean = null;
    int[] fieldIds = new int[] {302998800, 300967600, 303454100, 301600300, 304352931, 300679800};
    // The caller's text is appended after the group filter, so for example X becomes
    // 'TaskTag_Group' = "MT_Indexing" AND X.
    qualification = " 'TaskTag_Group' = \"MT_Indexing\" AND " + qualification;
    logger.info("Started getting index data with qualification :" + qualification + " from :"
        + "MSM:MigrationTasks");
    formListEnteries = user.getListEntryObjects("MSM:MigrationTasks",
        user.parseQualification("MSM:MigrationTasks", qualification), 0, 0, null, fieldIds, false,
        new OutputInteger());
    ArrayList<IndexBean> indexList = null;
    for (Iterator<Entry> iterator = formListEnteries.iterator(); iterator.hasNext();) {
      entry = iterator.next();
      String strGUID = entry.get(301600300).toString();
      // Reuses the list already started for this GUID, so all rows for one application end up in
      // the same list.
      indexList = indexMap.get(strGUID);
      if (indexList == null) {
        indexList = new ArrayList<IndexBean>();
      }
      indexBean = new IndexBean();
      indexBean.setAppGuid(strGUID);
      indexBean.setRequestId(entry.get(1).toString());
      indexBean.setFormName(entry.get(300967600).toString());
      indexBean.setFieldIds(entry.get(303454100).toString());
      String strUniqueType = entry.get(304352931).toString();
      boolean isUnique = false;
      // Only YES counts as unique, ignoring case and surrounding spaces; any other text, including
      // an empty value, means non-unique.
      if (null != strUniqueType && strUniqueType.trim()
          .equalsIgnoreCase("YES")) {
        isUnique = true;
      }
      indexBean.setUnique(isUnique);
      indexList.add(indexBean);
      indexMap.put(strGUID, indexList);
    }
    logger.info("Finished getting index data");
    return indexMap;
  }

  /**
   * Records a new status on one index task row. It writes the enum's status value into field
   * 300679800, the current time into the field the caller passes, and an empty string into field
   * 300204600. indexBean must carry a request id; getIndexData sets one, but readInputIndexCSV
   * does not.
   */
  public void updateIndexStatus(ARServerUser user, IndexBean indexBean, IndexStatusEnum ise,
      int statusFieldId) throws ARToolsException {
    logger.info("Started updating index status for form name:" + indexBean.getFormName()
        + " field id:" + indexBean.getFieldIds() + " status value" + ise.getStatusValue());
    String requestId = indexBean.getRequestId();
    Entry entry = new Entry();
    entry.put(300679800, new Value(ise.getStatusValue()));
    entry.put(statusFieldId, new Value(new Timestamp(new Date())));
    entry.put(300204600, new Value(""));
    try {
      user.setEntry("MSM:MigrationTasks", requestId, entry, new Timestamp(), 0);
    } catch (ARException e) {
      throw new ARToolsException(e);
    }
    logger.info("Finished updating index status for form name:" + indexBean.getFormName()
        + " field id:" + indexBean.getFieldIds());
  }

  /**
   * Writes only field 300204600 on the index task row and stores val as given; the status and
   * timestamp fields are left untouched.
   */
  public void updateDeleteIndexStatus(ARServerUser user, IndexBean indexBean, String val)
      throws ARToolsException {
    logger.info("Started updating delete index status for form name:" + indexBean.getFormName()
        + " field id:" + indexBean.getFieldIds());
    String requestId = indexBean.getRequestId();
    Entry entry = new Entry();
    entry.put(300204600, new Value(val));
    try {
      user.setEntry("MSM:MigrationTasks", requestId, entry, new Timestamp(), 0);
    } catch (ARException e) {
      throw new ARToolsException(e);
    }
    logger.info("Finished updating delete index status for form name:" + indexBean.getFormName()
        + " field id:" + indexBean.getFieldIds());
  }

  /**
   * Overwrites the value of a property row matched by GUID and exact name. Only field 1 is
   * fetched, and the new value is added to that entry before setEntry sends it back. An
   * ARException is logged and wrapped in ARToolsException.
   */
  public void updateShareAppPropertyValue(ARServerUser user, String appID, String propertyName,
      String propertyValue) throws ARToolsException {
    logger.info("\t Started updating property value for application ID :" + appID
        + ", property name:" + propertyName + " property value:" + propertyValue);
    StringBuilder sb = new StringBuilder();
    sb.append(" 'Application GUID' = ");
    sb.append("\"" + appID + "\" ");
    sb.append("AND 'Property Name' = ");
    sb.append("\"" + propertyName + "\" ");
    try {
      Entry entry = user.getOneEntryObject("SHARE:Application_Properties",
          user.parseQualification("SHARE:Application_Properties", sb.toString()), null,
          new int[] {1}, false, new OutputInteger());
      String requestId = entry.getEntryId();
      entry.put(400081800, new Value(propertyValue));

      user.setEntry("SHARE:Application_Properties", requestId, entry, new Timestamp(), 0);
      logger.info("\tFinished updating property value for application ID :" + appID
          + ", property name:" + propertyName + " property value:" + propertyValue);
    } catch (ARException e) {
      logger.error("\t Exception occurred while updating property value for application ID :"
          + appID + ", property name:" + propertyName + " property value:" + propertyValue);
      throw new ARToolsException(e);
    }
  }
  
  /**
   * Inserts or updates one property. When the GUID and name match no row, createShareAppEntry
   * inserts one; otherwise the value of the found row is overwritten in the same way as
   * updateShareAppPropertyValue.
   */
  public void addOrupdateShareAppPropertyValue(ARServerUser user, String appID, String propertyName,
	      String propertyValue) throws ARToolsException {
	    logger.info("\taddOrupdateShareAppPropertyValue() - IN application ID :" + appID
	        + ", property name:" + propertyName + " property value:" + propertyValue);
	    StringBuilder sb = new StringBuilder();
	    sb.append(" 'Application GUID' = ");
	    sb.append("\"" + appID + "\" ");
	    sb.append("AND 'Property Name' = ");
	    sb.append("\"" + propertyName + "\" ");
	    try {
	      Entry entry = user.getOneEntryObject("SHARE:Application_Properties",
	          user.parseQualification("SHARE:Application_Properties", sb.toString()), null,
	          new int[] {1}, false, new OutputInteger());
	      // Both a null result and an entry with no fields are treated as no match.
	      if(entry == null || entry.isEmpty()) {
	    	  logger.info("\tCreating new Entry.");
	    	  createShareAppEntry(user, appID, propertyName, propertyValue);
	      } else {
		      logger.info("\tStarted updating property value for application ID :" + appID
		    	          + ", property name:" + propertyName + " property value:" + propertyValue);
		      String requestId = entry.getEntryId();
		      entry.put(400081800, new Value(propertyValue));
		      user.setEntry("SHARE:Application_Properties", requestId, entry, new Timestamp(), 0);
	      }
	      logger.info("\tFinished updating property value for application ID :" + appID
	          + ", property name:" + propertyName + " property value:" + propertyValue);
	    } catch (ARException e) {
	      logger.error("Exception occurred while updating property value for application ID :"
	          + appID + ", property name:" + propertyName + " property value:" + propertyValue);
	      throw new ARToolsException(e);
	    }
	  }

  /**
   * Inserts a property row holding GUID, name and value; no existing-row check is made here, and
   * addOrupdateShareAppPropertyValue does that check before calling this method.
   */
  public void createShareAppEntry(ARServerUser user, String appID, String propertyName,
      String propertyValue) throws ARToolsException {
    logger.info("\tStarted create entry into form name:SHARE:Application_Properties, application id:"
        + appID + ", property name:" + propertyName + ", property value :" + propertyValue);

    Entry newEntry = null;

    newEntry = new Entry();
    newEntry.put(400081600, new Value(appID));
    newEntry.put(400081700, new Value(propertyName));
    newEntry.put(400081800, new Value(propertyValue));

    try {

      user.createEntry("SHARE:Application_Properties", newEntry);
    } catch (ARException e) {
      throw new ARToolsException(e);
    }

    logger.info(
        "\tFinished create entry into form name:SHARE:Application_Properties, application id:" + appID
            + ", property name:" + propertyName + ", property value :" + propertyValue);
  }

  /**
   * Reads index definitions from a CSV file whose first line is a header. Every later non-blank
   * line needs exactly four comma-separated tokens: GUID, form name, field ids and unique flag;
   * any other line is logged and dropped. Beans are grouped by GUID in file order and carry no
   * request id.
   */
  public Map<String, ArrayList<IndexBean>> readInputIndexCSV(String path) throws ARToolsException {
    Map<String, ArrayList<IndexBean>> indexMap = new LinkedHashMap<String, ArrayList<IndexBean>>();
    FileInputStream iStream = null;
    DataInputStream in = null;
    BufferedReader br = null;

    try {
      logger.info("Started reading input index csv file:" + path);
      iStream = new FileInputStream(path);
      // Get the object of DataInputStream
      in = new DataInputStream(iStream);
      br = new BufferedReader(new InputStreamReader(in));
      String line = null;
      // Discards the header line; a file that holds only a header, or nothing at all, returns an
      // empty map.
      br.readLine();
      ArrayList<IndexBean> indexList = null;
      while ((line = br.readLine()) != null) {
        logger.debug("Line read from file as :" + line);
        if (line.trim().length() > 0) {
          // String.split drops trailing empty tokens, so a line ending in a comma such as
          // G1,Form,7, yields 3 tokens and is rejected. For the same reason, the field ids column
          // cannot contain commas.
          String[] tokens = line.split(",");
          if (tokens != null && tokens.length == 4) {
            String strGUID = tokens[0];
            indexList = indexMap.get(strGUID);
            if (indexList == null) {
              indexList = new ArrayList<IndexBean>();
            }
            IndexBean indexBean = new IndexBean();
            indexBean.setFormName(tokens[1]);
            indexBean.setFieldIds(tokens[2]);
            String strUniqueType = tokens[3];
            boolean isUnique = false;
            if (null != strUniqueType && strUniqueType.trim()
                .equalsIgnoreCase("YES")) {
              isUnique = true;
            }
            indexBean.setUnique(isUnique);
            indexList.add(indexBean);
            indexMap.put(strGUID, indexList);
          } else {
            logger.warn("Number of tokens not matching, expected 4, it returned " + tokens.length);
          }
        }
      }
      logger.info("Finished reading input csv file for index ");
    } catch (FileNotFoundException e) {
      throw new ARToolsException(e);
    } catch (IOException e) {
      throw new ARToolsException(e);
    } finally {
      // Errors from closing the streams are swallowed, so they cannot replace an exception already
      // thrown from the try block.
      try {
        if (null != br)
          br.close();
        if (null != in)
          in.close();
        if (null != iStream)
          iStream.close();
      } catch (IOException e) {
      }
    }
    // The guard avoids walking every bean when debug logging is off.
    if (logger.isDebugEnabled()) {
      indexMap.forEach((k, v) -> v.forEach((IndexBean x) -> logger.debug(x.toString())));
    }
    return indexMap;
  }

  /**
   * Reads a product mapping CSV, skipping its header line, into lists keyed by the first token.
   * Each accepted line must split into exactly eight comma tokens and adds a list of the other
   * seven, in order. Any other line, including a blank one that splits into a single empty token,
   * is logged and dropped.
   */
  public Map<String, ArrayList<ArrayList<String>>> readInputMappingCSV(String path)
      throws ARToolsException {
    Map<String, ArrayList<ArrayList<String>>> productAppMap =
        new LinkedHashMap<String, ArrayList<ArrayList<String>>>();
    FileInputStream iStream = null;
    DataInputStream in = null;
    BufferedReader br = null;

    try {
      logger.info("Started reading input product application mapping csv file:" + path);
      iStream = new FileInputStream(path);
      // Get the object of DataInputStream
      in = new DataInputStream(iStream);
      br = new BufferedReader(new InputStreamReader(in));
      String line = null;
      br.readLine();
      ArrayList<ArrayList<String>> arrLstLstStr = null;
      while ((line = br.readLine()) != null) {
        logger.debug("Line read from file as :" + line);
        String[] tokens = line.split(",");
        if (tokens != null && tokens.length == 8) {
          ArrayList<String> arrLstStr = new ArrayList<String>();
          String strProductCodeAndModule = tokens[0];
          arrLstLstStr = productAppMap.get(strProductCodeAndModule);
          if (arrLstLstStr == null) {
            arrLstLstStr = new ArrayList<ArrayList<String>>();
          }
          arrLstStr.add(tokens[1]);
          arrLstStr.add(tokens[2]);
          // A blank or spaces-only fourth column is stored as NA, so P,a,b,,c,d,e,f adds [a, b,
          // NA, c, d, e, f] under key P.
          if (null == tokens[3] || "".equals(tokens[3].trim())) {
            arrLstStr.add("NA");
          } else {
            arrLstStr.add(tokens[3]);
          }
          arrLstStr.add(tokens[4]);
          arrLstStr.add(tokens[5]);
          arrLstStr.add(tokens[6]);
          arrLstStr.add(tokens[7]);
          arrLstLstStr.add(arrLstStr);
          productAppMap.put(strProductCodeAndModule, arrLstLstStr);
        } else {
          logger.warn("Number of tokens not matching, expected 8, it returned " + tokens.length);
        }
      }
      logger.info("Finished reading input product application mapping csv file");
    } catch (IOException e) {
      throw new ARToolsException(e);
    } finally {
      try {
        if (null != br)
          br.close();
        if (null != in)
          in.close();
        if (null != iStream)
          iStream.close();
      } catch (IOException e) {
      }
    }
    return productAppMap;
  }


  /**
   * Returns true when the GUID has a Version property whose value starts with strVersion. For
   * example, strVersion 9.1 matches 9.1.04 and also 9.10. Up to 999999 rows are requested, but
   * only whether any row came back matters.
   */
  public boolean isGuidExist(ARServerUser user, String strGUID, String strVersion)
      throws ARException {
    boolean isGUIDPresent = false;
    logger.debug("\t\tStarted checking GUID " + strGUID + " having version LIKE " + strVersion + "%");
    StringBuilder sb = new StringBuilder();
    sb.append(" 'Application GUID' = ");
    sb.append("\"" + strGUID + "\" ");
    sb.append(" AND ");
    sb.append(" 'Property Name' = ");
    sb.append("\"Version\" ");
    sb.append(" AND 'Property Value' LIKE ");
    sb.append("\"" + strVersion + "%\" ");

    List<Entry> lstEntries = user.getListEntryObjects("SHARE:Application_Properties",
        user.parseQualification("SHARE:Application_Properties", sb.toString()), 0, 999999, null,
        new int[] {400081700, 400081800, 400081600, 179, 1}, false, new OutputInteger());
    if (lstEntries.size() > 0) {
      isGUIDPresent = true;
      logger.info("\t\t\tGUID:" + strGUID + " with version " + strVersion + " is present");
    } else {
      logger.info("\t\t\tGUID:" + strGUID + " with version " + strVersion + " is not present");
    }
    logger.debug("\t\tFinished checking GUID " + strGUID);
    return isGUIDPresent;
  }

  public boolean isAppOnMinimumVersion(ARServerUser user, String productGuidId, String strVersion,
                                       String productName) throws ARException {
    logger.info("\t\tisAppOnMinimumVersion - IN. productGuidId=" + productGuidId + ", versionString="
            + strVersion);

    boolean isMinimumVersion = false;
    int requiredVersion = 0;
    int appVersion = 0;

    if (strVersion.length() > 6) {
      strVersion = strVersion.substring(0, 6);
    }
    // A two-part required version gets .00 appended, so 9.1 becomes 9.1.00 and then 9100, which
    // compares against three-part values such as 9104.
    if (strVersion.split("\\.").length == 2) {
      strVersion = strVersion + ".00";
    }

    requiredVersion = Integer.parseInt(strVersion.replaceAll("\\.", ""));

    logger
            .info("\t\t\tStarted checking GUID " + productGuidId + " having minimum version :" + strVersion);
    StringBuilder sb = new StringBuilder();
    sb.append(" 'Application GUID' = ");
    sb.append("\"" + productGuidId + "\" ");
    sb.append(" AND ");
    sb.append(" 'Property Name' = ");
    sb.append("\"Version\" ");
    List<Entry> lstEntries = user.getListEntryObjects("SHARE:Application_Properties",
            user.parseQualification("SHARE:Application_Properties", sb.toString()), 0, 999999, null,
            new int[] {400081700, 400081800, 400081600, 179, 1}, false, new OutputInteger());
    if (lstEntries.size() > 0) {
      // Only the first Version row returned is compared.
      Value val = lstEntries.get(0).get(400081800);
      if (val != null) {
        String version = val.toString();
        if (version.length() > 6) {
          version = version.substring(0, 6);
        }
        appVersion = Integer.parseInt(version.replaceAll("\\.", ""));
        logger.info("\t\t\t\tApp version found to be " + version);
        if(appVersion >= requiredVersion) {
          isMinimumVersion = true;
          logger
                  .info("\t\t\t\tGUID:" + productGuidId + " is on minimum required version.");
        }
      }
    }

    if(!isMinimumVersion)  {
      logger
              .info("\t\t\t\tGUID:" + productGuidId + " is not on minimum required version.");
    }
    logger.info("\t\tisAppOnMinimumVersion - OUT.  productGuidId=" + productGuidId);
    return isMinimumVersion;
  }

  /**
   * Requests a cache event with flag 1 for full recaching or 0 otherwise, then blocks in
   * isServerReady until a test query answers without an RPC timeout. An ARException from the cache
   * call is wrapped in ARToolsException.
   */
  public void recacheServer(boolean isFullReCaching, ARServerUser user) throws ARToolsException {
    logger.info("Re-caching server");
    int cacheFlag = -1;
    if (isFullReCaching) {
      cacheFlag = 1;
    } else {
      cacheFlag = 0;
    }
    try {
      logger.info("Before calling ARServerUser.getCacheEvent()");
      user.getCacheEvent(new int[] {2}, cacheFlag,
          new OutputInteger());
      logger.info("Returned after calling ARServerUser.getCacheEvent()");
    } catch (ARException e) {
      throw new ARToolsException(e);
    }
    logger.info("Re-caching server completed.");
    logger.info("Checking server is ready...");
    isServerReady(user);
    logger.info("Server is ready now...");
  }
  
  /**
   * Counts, with direct SQL, the rows of the form's data table whose column c<FieldId> equals the
   * literal 'DUPCHECK_ASTLIC'. Returns 0 both when no rows match and when any step fails, because
   * every exception is logged as a warning and not rethrown. This includes an unknown form name,
   * where the empty result makes contents.get(0) throw.
   */
  public long getFormRecordCount(String formName, String FieldId, ARServerUser user) {
	  long count = 0;
	  try {
          logger.info("Started checking record count for the form name:[" + formName
              + "] and field id :[" + FieldId + "] ");
		  // escape single quotes so the form name cannot break out of the SQL literal
		  String escapedFormName = formName == null ? null : formName.replace("'", "''");
		  SQLResult listSQL = user.getListSQL("select schemaId from arschema where name='" + escapedFormName + "'", 0, true);
		  List<List<Value>> contents = listSQL.getContents();
		  // contents.get(0) is the first row as a list whose text looks like [123]; adding the
		  // prefix T and stripping the brackets gives T123, the table queried below.
		  String schemaId = "T"+contents.get(0);
		  schemaId = schemaId.replace("[", "");
		  schemaId = schemaId.replace("]", "");
		  
		  // The column name is c followed by the field id, so field 1000 gives c1000.
		  String cFieldId = "c"+FieldId;
		  List<List<Value>> cont = user.getListSQL("select COUNT(*) from "+schemaId+" where "+cFieldId+"="+"'DUPCHECK_ASTLIC'"+" ",0,true).getContents();
		  List<Value> row = cont.get(0);
		  Value val = row.get(0);
		  // The count is read as an int and widened to long.
		  count  = val.getIntValue();
		  logger.info("Finished checking record count for the form name:[" + formName
			        + "] and field id :[" + FieldId + "] , found "+count+" records.");
	  } catch (ARException e) {
		  logger.warn("Exception occurred for the form name:[" + formName + "] error message "+e);
	  } catch(Exception e) {
		  logger.warn("Exception occurred for the form name:[" + formName + "] error message "+e);
	  }
	  return count;
  }
  
  /**
   * Returns the productVersionCheck property from the given properties file. If the key is absent,
   * or the file cannot be opened or parsed, it returns the default passed in; failures are only
   * logged as warnings.
   */
  public String getVersionString(String versionFileName, String versionString) {
    Properties props = new Properties();
    try
    {
      props.load(new FileInputStream(versionFileName));
      versionString = props.getProperty("productVersionCheck", versionString);
    }
    catch (Exception e)
    {
      logger.warn("Problem while loading "+versionFileName+ " file. so taking default versionString "+versionString);
    }
    return versionString;
  }
  
}
