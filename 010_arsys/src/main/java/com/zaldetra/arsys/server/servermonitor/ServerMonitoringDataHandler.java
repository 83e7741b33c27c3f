/*
 * Prepares an AR server for the monitoring application: it finds the folder holding the definition
 * file and the .arx data files, checks whether each object listed in that definition already
 * exists on the server, and, when one is missing, imports the definition and a fixed sequence of
 * data files. performDataSetup runs this in a retry loop. Before each import it calls
 * cleanUpExistingData, and setUpUtilityData ends by deleting rows that the imports created as a
 * side effect. Every file location is built from the static PATH_TO_MONITORING_DATA, which the
 * constructor may overwrite, so all instances share it. After setup the method logs in as the
 * monitoring user and polls until a health-status form can be read.
 */
package com.zaldetra.arsys.server.servermonitor;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.ObjectBase;
import com.zaldetra.arsys.api.QualifierInfo;
import com.zaldetra.arsys.api.RelationalOperationInfo;
import com.zaldetra.arsys.api.SQLResult;
import com.zaldetra.arsys.api.StatusInfo;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.apiext.data.DataImport;
import com.zaldetra.arsys.apiext.definition.BaseItemData;
import com.zaldetra.arsys.apiext.definition.DefinitionException;
import com.zaldetra.arsys.apiext.definition.DefinitionFileParser;
import com.zaldetra.arsys.apiext.definition.DefinitionItemType;
import com.zaldetra.arsys.apiext.definition.FileContent;
import com.zaldetra.arsys.artools.ARToolsException;
import com.zaldetra.arsys.server.servermonitor.config.ARMonitoringConfiguration;
import com.zaldetra.arsys.util.ARUtilEgcp;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Set;

/**
 * This class handles the metadata and utility data setup for monitoring application.
 */
public class ServerMonitoringDataHandler
{
    private ARServerSanityMonitorLogger logger = ARServerSanityMonitor.getLogger();

    /**
     * Used only to turn the configured monitoring-user password into the value the login in
     * performDataSetup receives.
     */
    private ARUtilEgcp egcp = new ARUtilEgcp();

    /**
     * Default location, resolved against the process working directory. It is public, static and
     * not final, so the constructor can replace it for every instance and for any later reader.
     * Every definition and data file path in this class starts from it.
     */
    public static String PATH_TO_MONITORING_DATA = "./etc/ServerMonitoring";

    private static final String MONITORING_DEF           = "ARMonitoringApp.def";

    private static final String MONITORING_APPLICATION_NAME           = "AR Monitoring";

    private static final String APPLICATION_STATE_PRODUCTION          = "Production";

    private final ARMonitoringConfiguration configuration;

    public ServerMonitoringDataHandler(ARMonitoringConfiguration configuration)
    {
        this.configuration = configuration;
        String arInstallDir = configuration.getArInstallDir();
        String monitoringPath = "";

        // A candidate under the install directory is built only when the configured directory is
        // non-blank and exists. For example, an install dir of " C:\AR " is trimmed to "C:\AR" and
        // becomes "C:\AR" + separator + "artools/etc/ServerMonitoring".
        if (arInstallDir != null && !arInstallDir.trim().isEmpty() && new File(arInstallDir).exists()) {
            monitoringPath = (arInstallDir.trim())+File.separator+"artools/etc/ServerMonitoring";
        }
        // The install-dir candidate wins when it exists. Only when it does not, because ||
        // short-circuits, is monitoringPath reassigned to the default and tested. If neither
        // directory exists, the static path keeps whatever value it already had.
        if (new File(monitoringPath).exists() || new File(monitoringPath = PATH_TO_MONITORING_DATA).exists()) {
            PATH_TO_MONITORING_DATA = monitoringPath;
        }

    }



    /**
     * The entry point for performing sanity metadata and utility data setup.
     * On the admin server the metadata and data are imported when they are missing; on any other server
     * the utility waits until the metadata is present.
     *
     * @param user An instance of <code>ARServerUser</code> which can be used to make AR call.
     * @param functionalities list of all components which requires data.
     */
    public void performDataSetup(ARServerUser user, Set<ARFunctionality> functionalities) throws Exception
    {
        boolean isDataSetupDone = false;
        int retryCount          = 0;
        boolean isImportStarted = false;
        // Loops with no limit on attempts until setup is marked done.
        while (!isDataSetupDone) {
            try {
                boolean isAdminThreadAlive = ARMonitorUtil.isAdminServer(user);
                boolean isMetadataAlreadyPresent = isMetadataAlreadyPresent(user);
                // Imports only when ARMonitorUtil.isAdminServer reports true. Once an import has
                // begun, isImportStarted keeps later passes importing even after the presence
                // check succeeds. This way an import that failed part way, leaving objects present
                // but data incomplete, is redone in full rather than treated as finished.
                if (isAdminThreadAlive && (!isMetadataAlreadyPresent || isImportStarted))
                {
                    isImportStarted = true;
                    // Assignment entries are deleted first, so the imports that follow reload them
                    // into forms without the earlier copies.
                    cleanUpExistingData(user);
                    setUpUtilityData(user);
                    isDataSetupDone = true;
                }
                else if (!isMetadataAlreadyPresent)
                {
                    // A non-admin server cannot import, so it waits and re-checks on each pass
                    // until the admin server has created the objects.
                    ARMonitorUtil.wait(30);
                    logger.info(
                            "Sanity metadata is missing, please run utility against admin server to let it import metadata.");
                }
                else
                {
                    // The metadata is present and no import began on this call, so nothing is
                    // imported.
                    isDataSetupDone = true;
                }
            } catch (Throwable t) {
                // Any failure lands here, including one from isAdminServer or the presence check.
                // Assignment data is reset and reloaded before the wait and retry. If that reload
                // throws ARToolsException, the exception leaves performDataSetup.
                logger.error("Error during importing def/data. Will re-import assignment data", t);
                cleanUpExistingData(user);
                importAssignmentData(user);
                ARMonitorUtil.wait(30);
            }

        }
        logger.info("Required metadata found present. Checking with non-admin user");
        // A separate session as the configured monitoring user checks that the setup is reachable
        // by that account, not only by the connection passed in.
        ARServerUser smUser = new ARServerUser();
        smUser.setServer(configuration.getServerName());
        smUser.setPort(configuration.getTcpPort());
        smUser.setUser(configuration.getMonitoringUser());
        String monPswdEncrypted = configuration.getMonitoringUserPass();
        // The stored password is passed through egcp.GCEUtil, and the login uses the value it
        // returns.
        String monPswdDecrypted = egcp.GCEUtil(monPswdEncrypted);
        smUser.setPassword(monPswdDecrypted);
        try {
            // If the monitoring user cannot log in, the method returns normally and skips the form
            // check below.
            smUser.login();
        } catch (ARException e) {
            return ;
        }
        // Polls getForm until it succeeds. Only the one status number below leads to a wait and
        // retry; any other failure ends the loop silently.
        while (true) {
            try {
                smUser.getForm("SMO:ARHealthStatus");
                break;
            } catch (ARException e) {
                // Only the first status entry of the exception is examined.
                long statusMessageNumber =
                        e.getLastStatus().get(0).getMessageNum();

                // Keep waiting while the server reports error 353 for the form.
                if (statusMessageNumber == 353L) {
                    ARMonitorUtil.wait(30);

                    continue;
                }
                break;
            }
        }
    }

    private void performSoftDelete(ARServerUser user, Set<ARFunctionality> functionalities)
    {
        // Asks each functionality, in the set's iteration order, to run its soft cleanup with the
        // given connection.
        for (ARFunctionality functionality : functionalities) {
            logger.info("Performing soft cleanup for component - " + functionality.getComponentName());
            functionality.performSoftCleanup(user);
        }

    }

    /**
     * Check if required metadata objects are present or not.
     */
    private boolean isMetadataAlreadyPresent(ARServerUser user)
    {
        // Starts true, so a definition file that lists no objects counts as present.
        boolean isPresent = true;
        String defFilePath = PATH_TO_MONITORING_DATA + "/" + MONITORING_DEF;
        File defFile       = new File(defFilePath);
        // A missing definition file is reported as missing metadata rather than thrown as an
        // error.
        if (!defFile.exists()) {
            logger.error("Could not find DEF file for verifying meta data objects for soft import." + defFilePath);
            return false;
        }
        try {
            DefinitionFileParser parser = new DefinitionFileParser();
            FileContent parsedDefFile = parser.parseObjects(defFile.getAbsolutePath());
            boolean isAllOk = true;
            logger.info("Verifying if all the objects related to Monitoring App are present or not.");
            outer:
            for (DefinitionItemType type : parsedDefFile.keySet()) {
                List<BaseItemData> objectList = parsedDefFile.get(type);
                if (isAllOk == false) {
                    break outer;
                }
                for (BaseItemData obj : objectList)
                {
                    // The &= keeps the result false once any object is missing.
                    isPresent &= isObjectPresent(user, obj.getName(), type);
                    if (!isPresent) {
                        logger.warn("Object :- "+obj.getName() + " does not exists.");
                        isAllOk = false;
                        break;
                    }
                }
            }


        } catch (Throwable t) {
            // Any parse failure, or any failure outside isObjectPresent's own ARException
            // handling, is treated as metadata not present.
            logger.error("Could not verify, if soft delete can be performed or not. " + t.getMessage());
            isPresent = false;
        }
        return isPresent;

    }

    /**
     * Checks if given object is present or not.
     */
    private boolean isObjectPresent(ARServerUser user, String objectName, DefinitionItemType type) {
        ObjectBase objectBase = null;
        boolean isObjectPresent = false;
        try {
            // Form definitions and forms are fetched as forms; applications, containers and filter
            // guides as containers; filters as filters. Any other item type is logged and reported
            // as absent, so a definition file that reaches such a type fails the presence check.
            switch (type) {
                case FORM_DEFN:
                case FORM: {
                    objectBase = user.getForm(objectName);
                    break;
                }
                case APPLICATION:
                case CONTAINER:
                case FILTER_GUIDE: {
                    objectBase = user.getContainer(objectName);
                    break;
                }
                case FILTER: {
                    objectBase = user.getFilter(objectName);
                    break;
                }
                default:
                    logger.warn("Could not find the handler for verifying object of type - " + type);
                    break;
            }
            // A lookup that returns null without throwing also counts as absent.
            if (objectBase != null) {
                isObjectPresent = true;
            }
        } catch (ARException e) {
            // ARException is logged and turned into false. Other exceptions propagate to the catch
            // in isMetadataAlreadyPresent.
            logger.error(
                    "While deciding whether to do Def Import, could not retrieve object \"" + objectName
                            + "\" of type " + type, e);
        }
        return isObjectPresent;
    }

    /**
     * Sets up the metadata and utility data required for the monitoring application.
     */
    private void setUpUtilityData(ARServerUser user) throws ARToolsException, ARException, IOException {

        // The definition import comes first so that the forms the data files target exist. The
        // value 33 is passed through unchanged as the import option.
        user.importDefFromFile(PATH_TO_MONITORING_DATA + "/" + MONITORING_DEF, 33);

        user.setApplicationState(MONITORING_APPLICATION_NAME, APPLICATION_STATE_PRODUCTION);

        // Each .arx file is imported with its own entry-id argument. A failure in any one throws
        // ARToolsException, which skips every later file and the final cleanup and hands control
        // to the retry path in performDataSetup.
        importDataFromFile(user, PATH_TO_MONITORING_DATA + "/Group.arx", "105");
        importDataFromFile(
                user, PATH_TO_MONITORING_DATA + "/Group_Monitoring.arx", "179");
        importDataFromFile(user,
                PATH_TO_MONITORING_DATA + "/Roles.arx", "1701");
        importDataFromFile(user, PATH_TO_MONITORING_DATA + "/SampleData.arx", "1");
        importDataFromFile(
                user, PATH_TO_MONITORING_DATA + "/User_Monitoring.arx", "179");
        // The trigger data is loaded only when the trigger form has no entries, or when that check
        // itself fails, because isDataExists reports false on error.
        if (!isDataExists(user, "SMO:Monitor Trigger")) {
            importDataFromFile(
                    user, PATH_TO_MONITORING_DATA + "/ITSM_Monitor_Trigger.arx", "8");
        }
        // Uses the same helper as the error-recovery path in performDataSetup, so assignment data
        // is loaded the same way in both cases.
        importAssignmentData(user);
        importDataFromFile(
                user, PATH_TO_MONITORING_DATA + "/COM_Company_Monitoring.arx", "179");
        importDataFromFile(
                user, PATH_TO_MONITORING_DATA + "/CTM_Region_Monitoring.arx", "179");
        importDataFromFile(
                user, PATH_TO_MONITORING_DATA + "/SIT_SiteGroup_Monitoring.arx", "179");
        importDataFromFile(
                user, PATH_TO_MONITORING_DATA + "/CTM_People_Organization_Monitoring.arx", "179");
        importDataFromFile(
                user, PATH_TO_MONITORING_DATA + "/CTM_SupportGroupAlias_Monitoring.arx", "1000000079,1000000293");
        importDataFromFile(
                user, PATH_TO_MONITORING_DATA + "/CTM_SupportGroup_Monitoring.arx", "179");
        importDataFromFile(
                user, PATH_TO_MONITORING_DATA + "/CTM_SYSAccessPermissionGrps_Monitoring.arx", "179");
        importDataFromFile(
                user, PATH_TO_MONITORING_DATA + "/SIT_SiteAlias_Monitoring.arx", "1000000074,1000000078,7");
        importDataFromFile(
                user, PATH_TO_MONITORING_DATA + "/SIT_Site_Monitoring.arx", "179");
        importDataFromFile(
                user, PATH_TO_MONITORING_DATA + "/SIT_SiteCompanyAssociation_Monitoring.arx", "179");
        importDataFromFile(
                user, PATH_TO_MONITORING_DATA + "/CTM_ServiceCompanySupportGrpAssoc_Monitoring.arx", "179");
        importDataFromFile(
                user, PATH_TO_MONITORING_DATA + "/CTM_People_Monitoring.arx", "179");
        importDataFromFile(
                user, PATH_TO_MONITORING_DATA + "/BMCCORE_BMCPerson_Monitoring.arx", "179");
        importDataFromFile(
                user, PATH_TO_MONITORING_DATA + "/CTM_PeoplePermissionGroups_Monitoring.arx", "1000000080, 1000001579");
        importDataFromFile(
                user, PATH_TO_MONITORING_DATA + "/CTM_SupportGroupAssociation_Monitoring.arx", "179");
        importDataFromFile(
                user, PATH_TO_MONITORING_DATA + "/CTM_SupportGroupFunctionalRole_Monitoring.arx", "179");
        importDataFromFile(
                user, PATH_TO_MONITORING_DATA + "/AP_Role_Monitoring.arx", "179");
        importDataFromFile(
                user, PATH_TO_MONITORING_DATA + "/CFG_ServiceCatalog_Monitoring.arx", "179");
        importDataFromFile(
                user, PATH_TO_MONITORING_DATA + "/CFG_ServiceCatalogAssoc_Monitoring.arx", "179");
        importDataFromFile(
                user, PATH_TO_MONITORING_DATA + "/CFG_Assignment_Monitoring.arx", "179");
        importDataFromFile(
                user, PATH_TO_MONITORING_DATA + "/APR_SYSApprovalDefinition_CM_Monitoring.arx", "179");
        importDataFromFile(
                user, PATH_TO_MONITORING_DATA + "/APR_ApproverLookup_CM_Monitoring.arx", "179");
        importDataFromFile(
                user, PATH_TO_MONITORING_DATA + "/CHG_Rules_Monitoring.arx", "179");
        importDataFromFile(
                user, PATH_TO_MONITORING_DATA + "/HPD_Rules_Monitoring.arx", "179");

        // Runs last because the rows it removes are created while the files above are imported.
        cleanupExtraEntriesCreatedDueToMergeFilter(user);
    }

    /**
     * Cleans up the extra entries that merge filters create while the arx files are imported.
     */
    private void cleanupExtraEntriesCreatedDueToMergeFilter(ARServerUser user) throws ARException
    {
        logger.debug("Deleting extra entries created due to merge filters");
        // Direct SQL on the underlying tables removes rows whose group or company name starts with
        // the monitoring prefix but whose request or permission-group id does not start with SMO.
        // Rows carrying SMO ids from the import are kept.
        String deleteSQL = "Delete from Group_x where Long_Group_Name like 'BMCOpsMonitoring%' and Request_ID not like 'SMO%'";
        // The statements run in order, and the first ARException stops the rest and propagates to
        // the caller.
        executeSQL(user, deleteSQL );
        deleteSQL = "Delete from CTM_ServiceCompanySupportGrpAs where Company like 'BMCOpsMonitoring%' and Request_ID not like 'SMO%'";
        executeSQL(user, deleteSQL );
        deleteSQL = "Delete from CTM_People_Permission_Groups where Company like 'BMCOpsMonitoring%' and People_Permission_Group_ID not like 'SMO%'";
        executeSQL(user, deleteSQL );
        deleteSQL = "Delete from CTM_SYS_Access_Permission_Grps where Company like 'BMCOpsMonitoring%' and Request_ID not like 'SMO%'";
        executeSQL(user, deleteSQL );
    }

    private SQLResult executeSQL(ARServerUser user, String sql) throws ARException
    {
        // The result set is returned, but the only caller ignores it.
        return user.getListSQL(sql, 0, false);
    }

    /**
     * Imports assignment data.
     */
    private void importAssignmentData(ARServerUser user) throws ARToolsException
    {
        // Six files are imported in this order, each with its own entry-id argument. Both call
        // paths run cleanUpExistingData beforehand.
        importDataFromFile(
                user, PATH_TO_MONITORING_DATA + "/ASE_FormInfo.arx", "301086200");
        importDataFromFile(
                user, PATH_TO_MONITORING_DATA + "/ASE_ProcessRule.arx", "179");
        importDataFromFile(
                user, PATH_TO_MONITORING_DATA + "/ASE_Assoc.arx", "500067200");
        importDataFromFile(
                user, PATH_TO_MONITORING_DATA + "/ASE_Rules.arx", "500067200");
        importDataFromFile(
                user, PATH_TO_MONITORING_DATA + "/ASE_Process.arx", "500067200");
        importDataFromFile(
                user, PATH_TO_MONITORING_DATA + "/DAssignee.arx", "8");
    }

    /**
     * Checks if the given form has any data or not.
     */
    private boolean isDataExists(ARServerUser user, String formName)
    {
        boolean isDataExists = false;
        try {
            // Both operands are the literal "1", so the qualifier is 1 = 1 and matches every entry
            // in the form.
            ArithmeticOrRelationalOperand firstOperand = new ArithmeticOrRelationalOperand(new Value("1"));
            ArithmeticOrRelationalOperand secondOperand = new ArithmeticOrRelationalOperand(new Value("1"));

            RelationalOperationInfo relationalOperationInfo = new RelationalOperationInfo(
                    RelationalOperationInfo.AR_REL_OP_EQUAL, firstOperand, secondOperand);

            QualifierInfo qualifierInfo = new QualifierInfo(relationalOperationInfo);

            // Any returned entry means the form has data. A null or empty list, or any failure
            // (logged as a warning), gives false.
            List<Entry> entryToDelete = user.getListEntryObjects(formName, qualifierInfo, 0, 0, null, null, false, null );
            if (entryToDelete != null && !entryToDelete.isEmpty()) {
                isDataExists = true;
            }
        } catch (Throwable t) {
            logger.warn("Could not verify if data exists in form - "+formName+", " + t.getMessage());
        }
        return isDataExists;
    }

    /**
     * Imports the data from the given arx file.
     */
    private void importDataFromFile(
            ARServerUser user, String filePath, String entryIds) throws ARToolsException
    {
        DataImport dataImport = new DataImport();

        // The options are joined into one semicolon-separated string and split back into an
        // argument array, so a value containing a semicolon would become extra arguments. For
        // Group.arx with "105", the array ends with "-o", PATH + "/Group.arx", "-l",
        // "./dataimport.log", "-e", "105", "-D", "4". The trailing semicolon adds no empty element
        // because split drops trailing empty strings.
        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append("-u").append(";").append(user.getUser()).append(
                ";");

        // The user, password, server and port come from the given session, so the import connects
        // as that same account to the same server.
        stringBuilder.append("-p").append(";").append(user.getPassword()).append(
                ";");

        stringBuilder.append("-x").append(";").append(user.getServer()).append(
                ";");

        stringBuilder.append("-a").append(";").append(user.getPort()).append(
                ";");

        stringBuilder.append("-o").append(";").append(filePath).append(";");

        // Every import is given the same log path, relative to the working directory.
        stringBuilder.append("-l").append(";").append("./dataimport.log").append(";");

        // entryIds is passed through as one argument, unchanged, including comma lists and values
        // with spaces such as "1000000080, 1000001579".
        stringBuilder.append("-e").append(";").append(entryIds).append(";");

        stringBuilder.append("-D").append(";").append(4).append(";");

        try {
            // Any exception from the import is logged and rethrown as ARToolsException. This is
            // how one failed file aborts setUpUtilityData.
            dataImport.doImport(stringBuilder.toString().split(";"));
        } catch (Exception e) {
            logger.error(
                    "Failed to setup data from file - " + filePath, e);
            throw new ARToolsException(e);
        }

    }

    /**
     * Cleans up the existing assignment data.
     */
    public void cleanUpExistingData(ARServerUser user) throws ARToolsException, DefinitionException, IOException
    {
        // Each form goes through deleteDataFor, which catches ARException itself, so a failure on
        // one form does not stop the next.
        deleteDataFor(user, "ASE:Assignment Rules");
        deleteDataFor(user, "ASE:Assignment Process");
        deleteDataFor(user, "ASE:Form Information");
        deleteDataFor(user, "ASE:Assignment Association");
        deleteDataFor(user, "ASE:ProcessRuleForm");
        deleteDataFor(user, "SMO:AssignmentAssignee");
    }

    /**
     * Deletes the data for given form name.
     */
    private void deleteDataFor(ARServerUser user, String formName)
    {
        QualifierInfo qualifierInfo = null;
        try {
            // Picks a qualifier per form, each comparing one field id with a fixed value. For
            // example, "ASE:Assignment Rules" gives field 500067200 = "SMO select driver". A form
            // name not listed leaves the qualifier null, and that null is passed to the query.
            switch (formName) {
                case "User":
                    qualifierInfo = buildQualificationForUserForm(configuration.getMonitoringUser());
                    break;
                case "Group":
                    qualifierInfo = buildQualifier(105, "MonitoringAdmin", RelationalOperationInfo.AR_REL_OP_EQUAL);
                    break;
                case "Roles":
                    qualifierInfo = buildQualifier(1701, "MonitoringAdmin", RelationalOperationInfo.AR_REL_OP_EQUAL);
                    break;
                case "ASE:Assignment Rules":
                    qualifierInfo = buildQualifier(500067200, "SMO select driver", RelationalOperationInfo.AR_REL_OP_EQUAL);
                    break;
                case "ASE:Assignment Process":
                    qualifierInfo = buildQualifier(500067200, "SMOProcess", RelationalOperationInfo.AR_REL_OP_EQUAL);
                    break;
                case "ASE:Form Information":
                    // Form Information entries are matched when they name either of the two SMO
                    // assignment forms.
                    QualifierInfo qualifierInfo1 = buildQualifier(301086200, "SMO:AssignmentAssignee", RelationalOperationInfo.AR_REL_OP_EQUAL);
                    QualifierInfo qualifierInfo2 = buildQualifier(301086200, "SMO:AssignmentRequest", RelationalOperationInfo.AR_REL_OP_EQUAL);
                    // 2 combines both qualifiers with OR
                    qualifierInfo = new QualifierInfo(2, qualifierInfo1, qualifierInfo2);
                    break;
                case "ASE:Assignment Association":
                    qualifierInfo = buildQualifier(500067200, "SMOProcess", RelationalOperationInfo.AR_REL_OP_EQUAL);
                    break;
                case "ASE:ProcessRuleForm":
                    qualifierInfo = buildQualifier(500067200, "SMO select driver", RelationalOperationInfo.AR_REL_OP_EQUAL);
                    break;
                case "SMO:AssignmentAssignee":
                    qualifierInfo = buildQualifier(8, "SMO Sample Assignee", RelationalOperationInfo.AR_REL_OP_EQUAL);
                default:
                    break;
            }
            // Matching entries are fetched, then deleted one at a time by entry id. An ARException
            // part way through leaves the remaining entries in place.
            List<Entry> entryToDelete = user.getListEntryObjects(formName, qualifierInfo, 0, 0, null, null, false, null );
            if (entryToDelete != null) {
                logger.debug("Deleting data for form - "+formName);
                for (Entry entry : entryToDelete) {
                    user.deleteEntry(formName, entry.getEntryId(), 0);
                }
            }
        } catch (ARException e) {
            // ARException is never rethrown here. It is only logged, and not even that when
            // shouldLog filters its status out.
            boolean shouldLog = shouldLog(e);
            if (shouldLog) {
                logger.warn("Could not delete data for form - "+ formName, e);
            }
        }
    }

    /**
     * Checks, if needs to be logged or not.
     */
    private boolean shouldLog(Throwable t)
    {
        boolean shouldLog = true;
        // Returns false only for an ARException whose first status carries message number 302 or
        // 303. A null or empty status list, or any other throwable, is logged.
        if (t instanceof ARException) {

            ARException exception = (ARException) t;
            if (exception.getLastStatus() != null && !exception.getLastStatus().isEmpty() &&
                    (exception.getLastStatus().get(0).getMessageNum() == 302L ||
                    exception.getLastStatus().get(0).getMessageNum() == 303L)) {
                shouldLog = false;
            }
        }
        return shouldLog;
    }

    /**
     * Any qualification with single qualification and relation operator.
     */
    private QualifierInfo buildQualifier(int fieldId, String value, int relation) {
        // For example, (105, "MonitoringAdmin", AR_REL_OP_EQUAL) yields the qualifier field 105 =
        // "MonitoringAdmin".
        RelationalOperationInfo relQual = buildRelationalQual(fieldId, value, relation);
        return new QualifierInfo(relQual);
    }

    /**
     * Qualification for user form.
     */
    private QualifierInfo buildQualificationForUserForm(String userName) {
        // Both qualifiers test field 101: one against the configured monitoring user, one against
        // the fixed value "ARMonitoringUser". Entries matching either one are selected.
        QualifierInfo qualifierForUserName = buildQualifier(
                101, userName,
                RelationalOperationInfo.AR_REL_OP_EQUAL);
        QualifierInfo qualifierForUserGroup = buildQualifier(
                101,
                "ARMonitoringUser", RelationalOperationInfo.AR_REL_OP_EQUAL);
        // 2 combines both qualifiers with OR
        return new QualifierInfo(
                2, qualifierForUserName,
                qualifierForUserGroup);
    }

    /**
     * Builds the relational qualifier out of field id, string value and relational operation.
     */
    private RelationalOperationInfo buildRelationalQual(int fieldId, String value, int relation)
    {
        // The left operand refers to a field by id and the right operand is a literal value, so
        // the comparison is field against constant.
        ArithmeticOrRelationalOperand firstOperand   = new ArithmeticOrRelationalOperand(fieldId);
        ArithmeticOrRelationalOperand secondOperand  = new ArithmeticOrRelationalOperand(new Value(value));
        return new RelationalOperationInfo(
                relation, firstOperand, secondOperand);
    }
}
