/*
 * Registers a fixed set of process evaluators, each an inner class that implements
 * ProcessEvaluator and answers exactly one ProcessCode, so that workflow process commands can be
 * dispatched by code through the superclass registry. The private constructor stores the injected
 * services that all evaluators share, hands each evaluator to registerEvaluator and then publishes
 * itself as the static singleton that getInstance returns. Most evaluators take the caller's
 * CallContext from the WorkflowExecutorContext when one is passed and otherwise from
 * ThreadLocalStorage. The work covers group and password confirmation, GUID generation, signals,
 * application-pending command entries, full-text reindex requests, view recreation and URL
 * encoding. One evaluator starts a background thread that installs database-specific SQL scripts
 * found under the home directory.
 */
package com.zaldetra.arsys.server.domain.util.process;

import com.zaldetra.arsys.common.encrypt.AREncryptionException;
import com.zaldetra.arsys.common.encrypt.utils.EncryptionHelper;
import com.zaldetra.arsys.domain.constants.ConfigSettingType;
import com.zaldetra.arsys.domain.constants.LogLevel;
import com.zaldetra.arsys.domain.constants.PredefinedClientType;
import com.zaldetra.arsys.domain.constants.ProcessCode;
import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.impl.EntryImpl;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.group.Group;
import com.zaldetra.arsys.domain.license.License;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.impl.MiscPropertyName;
import com.zaldetra.arsys.domain.role.Role;
import com.zaldetra.arsys.domain.signal.SignalType;
import com.zaldetra.arsys.domain.user.User;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.messaging.MessagePublisher;
import com.zaldetra.arsys.server.binding.rpc.plugin.PluginServiceRPCImpl;
import com.zaldetra.arsys.server.domain.accesscontrol.AuthenticationResponse;
import com.zaldetra.arsys.server.domain.accesscontrol.impl.AuthenticationResponseImpl;
import com.zaldetra.arsys.server.domain.accesscontrol.impl.cachemanager.GenericAccessControl;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.AuthConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.domain.ebo.configuration.ConfigSettingService;
import com.zaldetra.arsys.server.domain.ebo.group.GroupService;
import com.zaldetra.arsys.server.domain.ebo.license.LicenseService;
import com.zaldetra.arsys.server.domain.ebo.role.RoleService;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.plugin.ExtensionFactory;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.runtime.QualAssignEvaluationService;
import com.zaldetra.arsys.server.domain.runtime.WorkflowExecutorFactory;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContextItem;
import com.zaldetra.arsys.server.domain.service.AccessControlService;
import com.zaldetra.arsys.server.domain.service.EntryService;
import com.zaldetra.arsys.server.domain.service.FTSService;
import com.zaldetra.arsys.server.domain.service.ServerGroupService;
import com.zaldetra.arsys.server.domain.service.SignalService;
import com.zaldetra.arsys.server.domain.service.SystemFormService;
import com.zaldetra.arsys.server.domain.service.impl.AccessControlServiceImpl;
import com.zaldetra.arsys.server.domain.service.impl.FTPendingOption;
import com.zaldetra.arsys.server.domain.service.impl.FTSServiceImpl;
import com.zaldetra.arsys.server.domain.util.DatatypeConversionUtil;
import com.zaldetra.arsys.server.domain.util.Uuid32Generator;
import com.zaldetra.arsys.server.exception.ExceptionUtil;
import com.zaldetra.arsys.server.extension.ExtensionService;
import com.zaldetra.arsys.server.fts.impl.FTSFormInfo;
import com.zaldetra.arsys.server.fts.impl.FTSUtil;
import com.zaldetra.arsys.server.fts.impl.jms.FTSActionType;
import com.zaldetra.arsys.server.fts.impl.jms.FTSMessageData;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.logger.FtsLogger;
import com.zaldetra.arsys.server.logger.ServerGroupLogger;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.entry.impl.OracleSQLHelper;
import com.zaldetra.arsys.server.persistence.entry.impl.PostgreSQLSQLHelper;
import com.zaldetra.arsys.server.persistence.entry.impl.SQLServerSQLHelper;
import com.zaldetra.arsys.server.persistence.sql.DropViewSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.SqlBuilderFactory;
import com.zaldetra.arsys.server.thread.DeferredSQL;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;
import com.zaldetra.arsys.services.v1.extension.AREAExtension;
import com.zaldetra.arsys.services.v1.extension.Extension;
import com.zaldetra.arsys.services.v1.extension.FilterExtension;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.support.rowset.SqlRowSet;
import org.springframework.transaction.annotation.Isolation;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Factory for:
 * <ul>
 * <li>GenGuid
 * <li>ConfirmGroup
 * <li>ConfirmPassword
 * <li>MapGroupIdsToName
 * <li>Event
 * <li>InvalidateUser
 * <li>GetLicenseCount
 * <li>Signal
 * <li>Command
 * <li>InvokeExternalFilter
 * <li>OnDemandFTSReIndexForm
 * <li>IsSaaSAdmin
 * <li>DropAndRecreateView
 * <li>CustomDbFunctionExecution
 * <li>URLSafeEncode
 * <li>ConfirmHierarchicalGroup
 * </ul>
 */
public final class GenericProcessEvaluatorFactory extends AbstractProcEvaluatorFactory {

    /**
     * Option flags read by the application command evaluator after its two fixed arguments; each
     * flag is followed by its value in the list, and this one puts the value into the application
     * entry id field.
     */
    private static String arappEntryIdArg = "-e";

    /**
     * Puts its value into the long "other" field, but only when the value is non-empty.
     */
    private static String arappOtherLongArg = "-l";

    /**
     * Puts its value into the short "other" field; unlike the other flags it is public and final,
     * so code outside this class can refer to it.
     */
    public static final String ARAPP_OTHER_SHORT_ARG = "-o";

    /**
     * Overrides the application schema that the filter-context branch records from the current
     * form.
     */
    private static String arappSchemaArg = "-s";

    /**
     * Puts its value into the application tag field.
     */
    private static String arappTagArg = "-t";

    /**
     * The flags -1, -2 and -3 fill the three integer application fields; a value that does not
     * parse as an int is stored as 0.
     */
    private static String arappField1Arg = "-1";

    private static String arappField2Arg = "-2";

    private static String arappField3Arg = "-3";

    /**
     * Used to look up users, validate passwords, map role ids to group ids, fetch the role cache
     * and invalidate accounts.
     */
    private final AccessControlService accessService;

    /**
     * Resolves groups by name and id and supplies the hierarchical service that returns descendant
     * group ids.
     */
    private final GroupService groupService;

    private final RoleService roleService;

    /**
     * Creates the application-pending entry built by the command evaluator.
     */
    private final EntryService entryService;

    /**
     * Supplies the name of the application-pending system form that command entries are written
     * to.
     */
    private final SystemFormService systemFormService;

    /**
     * Queried by the license-count evaluator for the named feature.
     */
    private final LicenseService licenseService;

    /**
     * Receives external filter calls with the argument list as given.
     */
    private final ExtensionService extensionService;

    /**
     * Resolves forms by name, for the application owner and for full-text reindex checks, and
     * lists form ids for the per-schema enum population on Postgres.
     */
    private final FormRepository formRepository;

    /**
     * Handles the signal types raised by the event evaluator.
     */
    private final SignalService signalService;

    /**
     * Checks the full-text license, lists full-text indexed forms and queues or broadcasts reindex
     * requests.
     */
    private final FTSService ftsService;

    private final MessagePublisher appServicePublisher;

    /**
     * Static singleton; set as the constructor's last step and cleared by destroy, so it is null
     * before construction and after teardown.
     */
    private static GenericProcessEvaluatorFactory instance;

    /**
     * Source of CommonConfiguration, which holds the script status, and of AuthConfiguration,
     * which drives the password checks; it is also passed to Uuid32Generator.
     */
    private final Configurator configurator;

    private final ServerGroupService servergroupService;

    /**
     * Looks up named FilterExtension plugins, lists AREA extensions and builds internal call
     * contexts for plugins; the plugin stage of password confirmation is skipped when it is null.
     */
    private final ExtensionFactory extensionFactory;

    /**
     * Supplies the builder whose SQL drops a view by name.
     */
    private final SqlBuilderFactory sqlBuilderFactory;

    /**
     * Runs DDL, stored procedures and queries; its concrete class decides which database's script
     * set the custom function job runs.
     */
    private final SQLHelper sqlHelper;
    
    /**
     * Logs under the FTSServiceImpl category, so reindex requests made through workflow show up
     * alongside the full-text service's own output.
     */
    private static final FtsLogger FTS_LOGGER = new FtsLogger(FTSServiceImpl.class);

    private static Logger logger = LoggerFactory.getLogger(GenericProcessEvaluatorFactory.class);
    
    /**
     * System property read and written by getHomeDirectory and setHomeDirectory; the SQL script
     * paths are resolved under the directory it names.
     */
    public static final String HOME_DIRECTORY_PROPERTY = "com.zaldetra.arsys.homedir";

    /**
     * Persists the global settings written by the background script job: the execution status and
     * the enum recompute flag.
     */
    private final ConfigSettingService configSettingService;
    /**
     * Returns the singleton instance for this factory.
     * 
     * @return An instance of GenericProcessEvaluatorFactory
     */
    public static GenericProcessEvaluatorFactory getInstance() {
        // Nothing here creates the instance lazily; callers get null until the constructor has
        // run.
        return instance;
    }
    /**
     * Initialise the singleton instance of this factory and registers all of the
     * evaluators.
     */
    private GenericProcessEvaluatorFactory(AccessControlService accessService, GroupService groupService, RoleService roleService,
            LicenseService licenseService, EntryService entryService,
            SystemFormService systemFormService, QualAssignEvaluationService evalService,
            ExtensionService extensionService, FormRepository formRepository, SignalService signalService,
            Configurator configurator, ServerGroupService servergroupService, FTSService ftsService,
            MessagePublisher appServicePublisher,
            MessagePublisher appPendingPublisher,
            ExtensionFactory extensionFactory, SqlBuilderFactory sqlBuilderFactory, SQLHelper sqlHelper, ConfigSettingService configSettingService) {
        // The services are stored before any evaluator is registered; the inner evaluators read
        // these fields each time they execute rather than copying them.
        this.accessService = accessService;
        this.groupService = groupService;
        this.roleService = roleService;
        this.licenseService = licenseService;
        this.entryService = entryService;
        this.systemFormService = systemFormService;
        // evalService is not declared in this class, so it is a field of the superclass.
        this.evalService = evalService;
        this.extensionService = extensionService;
        this.formRepository = formRepository;
        this.signalService = signalService;
        this.configurator = configurator;
        this.servergroupService = servergroupService;
        this.ftsService = ftsService;
        this.appServicePublisher = appServicePublisher;
        this.extensionFactory = extensionFactory;
        this.sqlBuilderFactory = sqlBuilderFactory;
        this.sqlHelper = sqlHelper;
        this.configSettingService = configSettingService;

        // Sixteen evaluators are registered, one per ProcessCode, matching the list in the class
        // comment; registering two evaluators for the same code would depend on how
        // registerEvaluator treats duplicates.
        registerEvaluator(new GenGuidProcessEvaluator());
        registerEvaluator(new ConfirmGroupProcessEvaluator());
        registerEvaluator(new ConfirmPasswordProcessEvaluator());
        registerEvaluator(new MapGroupIdsToNamesProcessEvaluator());
        registerEvaluator(new EventProcessEvaluator());
        registerEvaluator(new InvalidateUserProcessEvaluator());
        registerEvaluator(new GetLicenseCountProcessEvaluator());
        registerEvaluator(new SignalProcessEvaluator());
        registerEvaluator(new ApplicationCommandProcessEvaluator());
        registerEvaluator(new InvokeExternalFilterProcessEvaluator());
        registerEvaluator(new OnDemandFTSReIndexFormProcessEvaluator());
        registerEvaluator(new IsSaaSAdminEvaluator());
        registerEvaluator(new DropAndReCreateViewCommandEvaluator());
        registerEvaluator(new CustomDbFunctionEvaluator());
        registerEvaluator(new URLSafeEncodeCommandEvaluator());
        registerEvaluator(new ConfirmHierarchicalGroupProcessEvaluator());
        // The singleton is published only after every evaluator is registered.
        instance = this;

    }

    /**
     * Installs database helper objects for time-zone adjusted dates and localized enum values.
     * execute checks a persisted status and, unless it is "Done", starts a background thread that
     * runs the script set matching the SQL helper type. The script files are read from disk at run
     * time, so they must exist under the home directory before the command is issued.
     */
    private class CustomDbFunctionEvaluator implements ProcessEvaluator {
        /**
         * SQL Server script files and procedure names; the numeric prefixes match the order in
         * which the process methods run the scripts, and the name constants are passed to
         * executeStoredProcedure.
         */
        static final String sqlResourcePcPoulateTimeZoneInfoDef = "1-PC_POPULATE_TIMEZONE_INFO_MSSQL.sql";
        static final String sqlPcPopulateTimezoneInfoName = "dbo.POPULATE_TIMEZONE_INFO";
        static final String sqlResourceDSTFunctionDef = "2-SR_FN_ADJUSTED_DATE_MSSQL.sql";
        static final String sqlResourceDSTOFFSETFunctionDef = "3-DSTOFFSET_MSSQL.sql";
        static final String sqlResourcePcPopulateEnumsDef = "1-PC_POPULATE_ENUM_VALUES_MSSQL.sql";
        static final String sqlPcPopulateEnumsName = "dbo.POPULATE_ENUMS";
        static final String sqlResourcePcPopulateEnumsForSchema = "2-PC_POPULATE_ENUM_VALUES_FOR_SCHEMA_MSSQL.sql";
        static final String sqlResourceFnLocalizedEnumValueDef = "3-FN_LOCALIZED_ENUM_VALUE_MSSQL.sql";
        /** Oracle script definitions */
        static final String oraclePcPopulateTimeZoneDDLDef = "1-PC_POPULATE_TIMEZONE_DDL_ORA.sql";
        static final String oraclePcPopulateTimeZoneDDLName = "{call POPULATE_TIMEZONE_DDL()}";
        static final String oraclePcPopulateTimeZoneInfoDef = "2-PC_POPULATE_TIMEZONE_INFO_ORA.sql";
        static final String oraclePcPopulateTimeZoneInfoName = "{call POPULATE_TIMEZONE_INFO()}";
        static final String oracleFnAdjustedDate = "3-SR_FN_ADJUSTED_DATE_ORA.sql";
        static final String oracleDstOffset = "4-DSTOFFSET_ORA.sql";
        static final String oraclePcPopulateEnumsDef = "1-PC_POPULATE_ENUMS_DDL_ORA.sql";
        static final String oraclePcPopulateEnumsDDLName = "{call POPULATE_ENUMS_DDL()}";
        static final String oraclePkgPopulateEnumsSpecDef = "2-PKG_POPULATE_ENUMS_SPEC_ORA.sql";
        static final String oraclePkgPopulateEnumsBodyDef = "3-PKG_POPULATE_ENUMS_BODY_ORA.sql";
        static final String oraclePcPopulateEnumsForSchemaDef = "4-PC_POPULATE_ENUMS_FOR_SCHEMA_ORA.sql";
        static final String oracleFnLocalizedEnumValueDef = "5-FN_LOCALIZED_ENUM_VALUE_ORA.sql";
        static final String oraclePcPopulateEnumsName = "{call PKG_POPULATE_ENUMS.POPULATE_ENUMS()}";
        /** Postgressql script definitions */
        static final String postgresResourcePcPoulateTimeZoneInfoDef = "1-PC_POPULATE_TIMEZONE_INFO_POSTGRES.sql";
        static final String postgresPcPopulateTimezoneInfoName= "{call POPULATE_TIMEZONE_INFO()}";
        static final String postgresResourceDSTFunctionDef = "2-FN_ADJUSTED_DATE_POSTGRES.sql";
        static final String postgresREsourceDSTOFFSETFunctionDef = "3-DSTOFFSET_POSTGRES.sql";
        static final String postgresResourcePcPopulateIsNumeric = "IS_ARNUMERIC.sql";
        static final String postgresResourcePcCreateEnumValueTable = "CREATE_TABLE_ALL_ENUM_VALUES.sql";
        static final String postgresResourcePcPopulateComputedColumn = "COMPUTED_COLUMN.sql";
        /**
         * Takes a single integer parameter, the schema id, bound by executeProcedureForSchemaId.
         */
        static final String postgresPcPopulateEnumsNameForSchemaId = "{call POPULATE_ENUMS_FOR_SCHEMA(?)}";
        static final String postgresPcCreateEnumTableProcName = "{call CREATE_TABLE_ALL_ENUM_VALUES()}";
        static final String postgresResourcePcPopulateEnumsForSchema = "2-PC_POPULATE_ENUM_VALUES_FOR_SCHEMA_POSTGRES.sql";
        static final String postgresResourceFnLocalizedEnumValueDef = "3-FN_LOCALIZED_ENUM_VALUE_POSTGRES.sql";
        /**
         * Appended to the home directory, then the database short name and "Date" or "Enum"; with
         * a home of /opt/ar the SQL Server date scripts are read from
         * /opt/ar/artools/arjdbc/MSSQL/Date/.
         */
        static final String toolsARJDBCRootPath = "/artools/arjdbc/";

        /**
         * Updates the database DST aware functions. <br>
         */
        @Override
        public Value execute(WorkflowExecutorContext context, List<String> args) throws ARException {
            // Only the exact string "Done" stops a run; a null status, "Started" or "Error" all
            // let a new background job begin.
            CommonConfiguration commonConfiguration = configurator.getConfiguration(CommonConfiguration.class);
            String  arJdbcScriptExecutionStatus = commonConfiguration.getArJdbcScriptExecutionStatus();
            if (arJdbcScriptExecutionStatus !=null &&  arJdbcScriptExecutionStatus.equals("Done")) {
                logger.info("JDBC Enum and DST Function already excuted ");
                return new ValueImpl("Success - Already Done");
            }
            // The work runs on a new thread, so "Success" means only that the job was started; the
            // real outcome is recorded later in the persisted status and recompute flag.
            Thread executeScript = new Thread(new ExecuteCustomDBSQl());
            executeScript.start();
            return new ValueImpl("Success");
        }

        @Override
        public ProcessCode getProcessCode() {
            return ProcessCode.CustomDbFunctionExecution;
        }

        /**
         * Runnable run by the background thread; it owns no state and works through the outer
         * evaluator's constants and the factory's services.
         */
        class ExecuteCustomDBSQl implements Runnable {

            private ExecuteCustomDBSQl() {
            }

            @Override
            public void run() {
                exec();
            }

            /**
             * Runs as an internal admin context. It writes "Started", then runs the date scripts
             * and then the enum scripts for the detected database, then writes "Done" and sets the
             * recompute flag to true. Any Throwable, including the IllegalStateException raised
             * when a script file cannot be read, is logged and turns the status into "Error" with
             * the flag false. If the helper is none of the three known types, no script runs but
             * the status still becomes "Done".
             */
            private void exec() {
                CallContext adminContext = AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ARSERVER);
                try {
                    setConfigurationScriptUpdateStatus("Started", adminContext);
                    // The short name doubles as the directory segment the scripts are read from,
                    // so it must match the folder names on disk.
                    String dbShortName = "";
                    if (sqlHelper instanceof SQLServerSQLHelper) {
                        dbShortName = "MSSQL";
                        processDateScriptsForSqlServer(dbShortName, adminContext);
                        processEnumScriptsForMSSql(dbShortName, adminContext);
                    } else if (sqlHelper instanceof OracleSQLHelper) {
                        dbShortName = "ORACLE";
                        processDateScriptsForOracle(dbShortName, adminContext);
                        processEnumScriptsForOracle(dbShortName, adminContext);
                    } else if (sqlHelper instanceof PostgreSQLSQLHelper) {
                        dbShortName = "POSTGRES";
                        processDateScriptsForPostgres(dbShortName, adminContext);
                        processEnumScriptsForPostgres(dbShortName, adminContext);
                    }
                    // "Done" is written only after both script sets finish, and it is the value
                    // execute checks to refuse another run.
                    setConfigurationScriptUpdateStatus("Done", adminContext);
                    setConfigurationEnumFieldRecompute(true, adminContext);
                } catch (Throwable t) {
                    logger.error(t.getMessage(), t);
                    try {
                        setConfigurationScriptUpdateStatus("Error", adminContext);
                        setConfigurationEnumFieldRecompute(false, adminContext);
                    } catch (ARException e) {
                        logger.error(t.getMessage(), t);
                    }

                }
            }

            /**
             * Session options are switched on before any DDL and set back in finally, so the
             * shared helper ends with CONCAT_NULL_YIELDS_NULL and arithabort off and implicit
             * transactions on even when a script fails.
             */
            @Transactional(propagation = Propagation.REQUIRES_NEW, isolation = Isolation.DEFAULT, rollbackFor = { ARException.class }, readOnly = false)
            private void processDateScriptsForSqlServer(String dbShortName, CallContext adminContext)
                    throws ARException, FileNotFoundException {
                try {
                    sqlHelper.setSqlSessionParameters("SET CONCAT_NULL_YIELDS_NULL ON");
                    sqlHelper.setSqlSessionParameters("set arithabort on");
                    sqlHelper.setSqlSessionParameters("set implicit_transactions off");
                    String homeDir = getHomeDirectory() + toolsARJDBCRootPath + dbShortName + "/"+ "Date"+ "/";
                    // Any existing procedure is dropped first, so the script file can create it
                    // afresh on every run.
                    SqlRowSet rowSet = sqlHelper.queryForRowSet("SELECT name  FROM sys.procedures WITH(NOLOCK)  WHERE NAME = 'POPULATE_TIMEZONE_INFO'  AND type = 'P'");
                    if (rowSet.next()) {
                        logger.info(" Dropping PROCEDURE [dbo].[POPULATE_TIMEZONE_INFO] ");
                        sqlHelper.executeDDLStatement("DROP PROCEDURE [dbo].[POPULATE_TIMEZONE_INFO]");
                    }
                    logger.info(" TZ_OFFSET table create table start ");
                    String offsetTableDefintionDDL =  getSqlContents(homeDir + sqlResourcePcPoulateTimeZoneInfoDef);
                    sqlHelper.executeDDLStatement(offsetTableDefintionDDL);
                    logger.info(" TZ_OFFSET table create table end ");
                    logger.info(" timezoneinfo table populate start ");
                    // The procedure takes no parameters: empty value and type lists with a count
                    // of 0, while the per-schema Postgres call passes a count of 1 with one
                    // parameter.
                    sqlHelper.executeStoredProcedure(sqlPcPopulateTimezoneInfoName, new ArrayList<>(0),new ArrayList<>(0), 0, true);
                    logger.info(" timezoneinfo table populate end ");
                    // Functions are looked up through OBJECT_ID in sys.objects rather than
                    // sys.procedures, which lists only procedures.
                    rowSet = sqlHelper.queryForRowSet("SELECT object_id  FROM   sys.objects WHERE  object_id = OBJECT_ID(N'dbo.SR_FN_ADJUSTED_DATE')");
                    if (rowSet.next()) {
                        logger.info(" Dropping function [dbo].[SR_FN_ADJUSTED_DATE] ");
                        sqlHelper.executeDDLStatement("DROP function [dbo].[SR_FN_ADJUSTED_DATE];");
                    }
                    logger.info("  FUNCTION SR_FN_ADJUSTED_DATE create start ");
                    String dstFunctionData = getSqlContents(homeDir + sqlResourceDSTFunctionDef);
                    sqlHelper.executeDDLStatement(dstFunctionData);
                    logger.info("  FUNCTION  SR_FN_ADJUSTED_DATE create end ");
                    logger.info("  FUNCTION DSTOFFSET create start ");
                    String dstOffSetFunctionData = getSqlContents(homeDir + sqlResourceDSTOFFSETFunctionDef); 
                    sqlHelper.executeDDLStatement(dstOffSetFunctionData);
                    logger.info("  FUNCTION  DSTOFFSET create end ");
                } finally {
                    sqlHelper.setSqlSessionParameters("SET CONCAT_NULL_YIELDS_NULL OFF");
                    sqlHelper.setSqlSessionParameters("set arithabort off");
                    sqlHelper.setSqlSessionParameters("set implicit_transactions on");
                }
            }

            /**
             * Same session setup as the date scripts. Two procedures and one function are dropped
             * if present and then recreated from their files; POPULATE_ENUMS runs last, once all
             * three objects exist.
             */
            @Transactional(propagation = Propagation.REQUIRES_NEW, isolation = Isolation.DEFAULT, rollbackFor = { ARException.class }, readOnly = false)
            private void processEnumScriptsForMSSql(String dbShortName, CallContext adminContext)
                    throws ARException, FileNotFoundException {
                try {
                    String homeDir = getHomeDirectory() + toolsARJDBCRootPath + dbShortName + "/"+ "Enum"+ "/";
                    sqlHelper.setSqlSessionParameters("SET CONCAT_NULL_YIELDS_NULL ON");
                    sqlHelper.setSqlSessionParameters("set arithabort on");
                    sqlHelper.setSqlSessionParameters("set implicit_transactions off");
                    SqlRowSet rowSet = sqlHelper.queryForRowSet("SELECT name  FROM sys.procedures WITH(NOLOCK)  WHERE NAME = 'POPULATE_ENUMS'  AND type = 'P'");
                    if (rowSet.next()) {
                        logger.info(" Dropping PROCEDURE [dbo].[POPULATE_ENUMS] ");
                        sqlHelper.executeDDLStatement("DROP PROCEDURE [dbo].[POPULATE_ENUMS]");
                    }
                    logger.info(" create Stored procedure POPULATE_ENUMS  start ");
                    String sqlResourceAllEnumValuesDef = getSqlContents(homeDir + sqlResourcePcPopulateEnumsDef); 
                    sqlHelper.executeDDLStatement(sqlResourceAllEnumValuesDef);
                    logger.info(" create Stored procedure POPULATE_ENUMS end ");
                    // The existence check for POPULATE_ENUMS_FOR_SCHEMA runs only after
                    // POPULATE_ENUMS has been recreated, so the two are handled one at a time in
                    // file order.
                    rowSet = sqlHelper.queryForRowSet("SELECT name  FROM sys.procedures WITH(NOLOCK)  WHERE NAME = 'POPULATE_ENUMS_FOR_SCHEMA'  AND type = 'P'");
                    if (rowSet.next()) {
                        logger.info(" Dropping PROCEDURE [dbo].[POPULATE_ENUMS_FOR_SCHEMA] ");
                        sqlHelper.executeDDLStatement("DROP PROCEDURE [dbo].[POPULATE_ENUMS_FOR_SCHEMA]");
                    }
                    logger.info(" create Stored procedure POPULATE_ENUMS_FOR_SCHEMA  start ");
                    String sqlResourceAllEnumValuesPopulateAllDef = getSqlContents(homeDir + sqlResourcePcPopulateEnumsForSchema);
                    sqlHelper.executeDDLStatement(sqlResourceAllEnumValuesPopulateAllDef);
                    logger.info(" create Stored procedure POPULATE_ENUMS_FOR_SCHEMA End ");
                    rowSet = sqlHelper.queryForRowSet("SELECT object_id  FROM   sys.objects WHERE  object_id = OBJECT_ID(N'dbo.FN_LOCALIZED_ENUM_VALUE')");
                    if (rowSet.next()) {
                        logger.info(" Dropping function [dbo].[FN_LOCALIZED_ENUM_VALUE] ");
                        sqlHelper.executeDDLStatement("DROP function [dbo].[FN_LOCALIZED_ENUM_VALUE];");
                    }
                    logger.info("  FUNCTION FN_LOCALIZED_ENUM_VALUE create start ");
                    String allEnumValuesDDL = getSqlContents(homeDir + sqlResourceFnLocalizedEnumValueDef);
                    sqlHelper.executeDDLStatement(allEnumValuesDDL);
                    logger.info("  FUNCTION FN_LOCALIZED_ENUM_VALUE create End ");
                    logger.info(" execute procedure POPULATE_ENUMS and all enum values table populate start ");
                    // Called once with no parameters; on SQL Server the whole enum table is filled
                    // by this one call rather than per schema as on Postgres.
                    sqlHelper.executeStoredProcedure(sqlPcPopulateEnumsName, new ArrayList<>(0),new ArrayList<>(0), 0, true);
                    logger.info(" execute procedure POPULATE_ENUMS and all enum values table populate end ");
                } finally {
                    sqlHelper.setSqlSessionParameters("SET CONCAT_NULL_YIELDS_NULL OFF");
                    sqlHelper.setSqlSessionParameters("set arithabort off");
                    sqlHelper.setSqlSessionParameters("set implicit_transactions on");
                }
            }

            /**
             * No existence checks or drops are done here, so the scripts themselves decide how an
             * existing object is treated. Each DDL procedure is created and then called at once,
             * before the next script is read.
             */
            @Transactional(propagation = Propagation.REQUIRES_NEW, isolation = Isolation.DEFAULT, rollbackFor = { ARException.class }, readOnly = false)
            private void processDateScriptsForOracle(String dbShortName, CallContext adminContext)
                    throws ARException, FileNotFoundException {
                String homeDir = getHomeDirectory() + toolsARJDBCRootPath + dbShortName + "/"+ "Date"+ "/";
                logger.info(" create procedure POPULATE_TIMEZONE_DDL start ");
                // The local variable has the same name as the constant, so the file name is read
                // through CustomDbFunctionEvaluator to reach the constant rather than the local.
                String oraclePcPopulateTimeZoneDDLDef = getSqlContents(homeDir + CustomDbFunctionEvaluator.oraclePcPopulateTimeZoneDDLDef); // "1-PC_POPULATE_TIMEZONE_DDL_ORA.sql"
                sqlHelper.executeDDLStatement(oraclePcPopulateTimeZoneDDLDef);
                logger.info(" create procedure POPULATE_TIMEZONE_DDL end ");
                logger.info(" execute procedure POPULATE_TIMEZONE_DDL start ");
                sqlHelper.executeStoredProcedure(oraclePcPopulateTimeZoneDDLName, new ArrayList<>(0),new ArrayList<>(0), 0, true);
                logger.info(" execute procedure POPULATE_TIMEZONE_DDL end ");
                logger.info(" create procedure POPULATE_TIMEZONE_INFO start ");
                String oraclePcPopulateTimeZoneInfoDef = getSqlContents(homeDir + CustomDbFunctionEvaluator.oraclePcPopulateTimeZoneInfoDef); //2-PC_POPULATE_TIMEZONE_INFO_ORA.sql
                sqlHelper.executeDDLStatement(oraclePcPopulateTimeZoneInfoDef);
                logger.info(" create procedure POPULATE_TIMEZONE_INFO end ");
                logger.info(" execute procedure POPULATE_TIMEZONE_INFO start ");
                sqlHelper.executeStoredProcedure(oraclePcPopulateTimeZoneInfoName, new ArrayList<>(0),new ArrayList<>(0), 0, true);
                logger.info(" execute procedure POPULATE_TIMEZONE_INFO end ");
                logger.info(" create function SR_FN_ADJUSTED_DATE start ");
                String oracleFnAdjustedDate = getSqlContents(homeDir + CustomDbFunctionEvaluator.oracleFnAdjustedDate);
                sqlHelper.executeDDLStatement(oracleFnAdjustedDate);
                logger.info(" create function SR_FN_ADJUSTED_DATE end ");
                logger.info(" create function DSTOFFSET start ");
                String oracleDstOffset = getSqlContents(homeDir + CustomDbFunctionEvaluator.oracleDstOffset); //4-DSTOFFSET_ORA.sql
                sqlHelper.executeDDLStatement(oracleDstOffset);
                logger.info(" create function DSTOFFSET end ");
            }

            /**
             * Creates and calls the DDL procedure, then compiles the package specification before
             * its body, as Oracle requires, then the per-schema procedure and the function;
             * POPULATE_ENUMS inside the package runs last.
             */
            @Transactional(propagation = Propagation.REQUIRES_NEW, isolation = Isolation.DEFAULT, rollbackFor = { ARException.class }, readOnly = false)
            private void processEnumScriptsForOracle(String dbShortName, CallContext adminContext)
                    throws ARException, FileNotFoundException {
                String homeDir = getHomeDirectory() + toolsARJDBCRootPath + dbShortName + "/"+ "Enum"+ "/";
                logger.info(" create procedure POPULATE_ENUMS_DDL start ");
                String oraclePcPopulateEnumsDef = getSqlContents(homeDir + CustomDbFunctionEvaluator.oraclePcPopulateEnumsDef);
                sqlHelper.executeDDLStatement(oraclePcPopulateEnumsDef);
                logger.info(" create procedure POPULATE_ENUMS_DDL end ");
                logger.info(" execute procedure POPULATE_ENUMS_DDL start ");
                sqlHelper.executeStoredProcedure(oraclePcPopulateEnumsDDLName, new ArrayList<>(0),new ArrayList<>(0), 0, true);
                logger.info(" execute procedure POPULATE_ENUMS_DDL end ");
                String oraclePkgPopulateEnumsSpecDef = getSqlContents(homeDir + CustomDbFunctionEvaluator.oraclePkgPopulateEnumsSpecDef);
                sqlHelper.executeDDLStatement(oraclePkgPopulateEnumsSpecDef);
                String oraclePkgPopulateEnumsBodyDef = getSqlContents(homeDir + CustomDbFunctionEvaluator.oraclePkgPopulateEnumsBodyDef);
                sqlHelper.executeDDLStatement(oraclePkgPopulateEnumsBodyDef);
                String oraclePcPopulateEnumsForSchemaDef = getSqlContents(homeDir + CustomDbFunctionEvaluator.oraclePcPopulateEnumsForSchemaDef);
                sqlHelper.executeDDLStatement(oraclePcPopulateEnumsForSchemaDef);
                logger.info(" create function FN_LOCALIZED_ENUM_VALUE start ");
                String oracleFnLocalizedEnumValueDef = getSqlContents(homeDir + CustomDbFunctionEvaluator.oracleFnLocalizedEnumValueDef);
                sqlHelper.executeDDLStatement(oracleFnLocalizedEnumValueDef);
                logger.info(" create function FN_LOCALIZED_ENUM_VALUE end ");
                logger.info(" execute procedure POPULATE_ENUMS and all_enum_values_table populate start ");
                // The package procedure is called with no parameters, once, after the
                // specification, body and helper function are all in place.
                sqlHelper.executeStoredProcedure(oraclePcPopulateEnumsName, new ArrayList<>(0),new ArrayList<>(0), 0, true);
                logger.info(" execute procedure POPULATE_ENUMS and all_enum_values_table populate end ");
            }

            /**
             * Mirrors the Oracle date sequence without a separate DDL procedure: the time-zone
             * procedure is created and called, then the two date functions are created.
             */
            @Transactional(propagation = Propagation.REQUIRES_NEW, isolation = Isolation.DEFAULT, rollbackFor = { ARException.class }, readOnly = false)
            private void processDateScriptsForPostgres(String dbShortName, CallContext adminContext)
                    throws ARException, FileNotFoundException {
                String homeDir = getHomeDirectory() + toolsARJDBCRootPath + dbShortName + "/"+ "Date"+ "/";
                logger.info(" create procedure POPULATE_TIMEZONE_DDL start ");
                String postgresPcPopulateTimeZoneDDLDef = getSqlContents(homeDir + postgresResourcePcPoulateTimeZoneInfoDef);
                sqlHelper.executeDDLStatement(postgresPcPopulateTimeZoneDDLDef);
                logger.info(" create procedure POPULATE_TIMEZONE_DDL end ");
                logger.info(" execute procedure POPULATE_TIMEZONE_DDL start ");
                sqlHelper.executeStoredProcedure(postgresPcPopulateTimezoneInfoName, new ArrayList<>(0),new ArrayList<>(0), 0, true);
                logger.info(" execute procedure POPULATE_TIMEZONE_DDL end ");
                logger.info(" create function FN_ADJUSTED_DATE start ");
                String postgresFnAdjustedDate = getSqlContents(homeDir + postgresResourceDSTFunctionDef);
                sqlHelper.executeDDLStatement(postgresFnAdjustedDate);
                logger.info(" create function FN_ADJUSTED_DATE end ");
                logger.info(" create function DSTOFFSET start ");
                String postgresDstOffset = getSqlContents(homeDir + postgresREsourceDSTOFFSETFunctionDef);
                sqlHelper.executeDDLStatement(postgresDstOffset);
                logger.info(" create function DSTOFFSET end ");
            }

            /**
             * Unlike the other databases, enum population is driven from Java: after the helper
             * objects are created, POPULATE_ENUMS_FOR_SCHEMA is called once for each form id that
             * formRepository returns.
             */
            @Transactional(propagation = Propagation.REQUIRES_NEW, isolation = Isolation.DEFAULT, rollbackFor = { ARException.class }, readOnly = false)
            private void processEnumScriptsForPostgres(String dbShortName, CallContext adminContext)
                    throws ARException, FileNotFoundException {
                String homeDir = getHomeDirectory() + toolsARJDBCRootPath + dbShortName + "/"+ "Enum"+ "/";
                createAndExcecuteEnumProcedures(dbShortName,homeDir);
                // An empty set of form ids calls no per-schema procedure, and the job still counts
                // as finished.
                Set<Integer> schemaIds = formRepository.getFormIds(0L, null, 0, 1); 
                // One type list, holding a single INTEGER entry for the single parameter, is built
                // once and shared by every per-schema call.
                List<Integer> paramTypes = new ArrayList<>();
                paramTypes.add(Types.INTEGER);
                for (int schemaId : schemaIds) {
                    executeProcedureForSchemaId(paramTypes,schemaId);
                }
                logger.info(" Enum Scripts For Postgres completed successfully  ");
            }

            /**
             * Order matters: the numeric-check helper, then the table-creating procedure, which is
             * called at once, then the computed-column script, the per-schema procedure and the
             * localized value function.
             */
            @Transactional(propagation = Propagation.REQUIRES_NEW, isolation = Isolation.DEFAULT, rollbackFor = { ARException.class }, readOnly = false)
            private void createAndExcecuteEnumProcedures(String dbShortName, String homeDir) throws ARException {
                logger.info(" create procedure POPULATE_ENUMS_DDL for isNumeric start  ");
                String postgresResourcePcPopulateIsNumeric = getSqlContents(homeDir + CustomDbFunctionEvaluator.postgresResourcePcPopulateIsNumeric);
                sqlHelper.executeDDLStatement(postgresResourcePcPopulateIsNumeric);
                logger.info(" create procedure POPULATE_ENUMS_DDL for isNumeric  end ");
                logger.info(" create procedure CREATE_TABLE_ALL_ENUM_VALUES  start  ");
                String postgresResourcePcPopulateTable = getSqlContents(homeDir + postgresResourcePcCreateEnumValueTable);
                sqlHelper.executeDDLStatement(postgresResourcePcPopulateTable);
                logger.info(" create procedure CREATE_TABLE_ALL_ENUM_VALUES  end ");
                logger.info(" execute procedure CREATE_TABLE_ALL_ENUM_VALUES start ");
                sqlHelper.executeStoredProcedure(postgresPcCreateEnumTableProcName, new ArrayList<>(0),new ArrayList<>(0), 0, true);
                logger.info(" execute procedure CREATE_TABLE_ALL_ENUM_VALUES end ");
                logger.info(" create trigger POPULATE_ENUMS_DDL for computed column start ");
                String postgresResourcePcPopulateComputedColumn = getSqlContents(homeDir + CustomDbFunctionEvaluator.postgresResourcePcPopulateComputedColumn);
                sqlHelper.executeDDLStatement(postgresResourcePcPopulateComputedColumn);
                logger.info(" create trigger POPULATE_ENUMS_DDL for computed column  end ");
                logger.info(" create procedure POPULATE_ENUMS_DDL for schema start ");
                String postgresPcPopulateEnumsForSchemaDef = getSqlContents(homeDir + postgresResourcePcPopulateEnumsForSchema);
                sqlHelper.executeDDLStatement(postgresPcPopulateEnumsForSchemaDef);
                logger.info(" create procedure POPULATE_ENUMS_DDL  for schema end ");
                logger.info(" create function FN_LOCALIZED_ENUM_VALUE start ");
                String postgresFnLocalizedEnumValueDef = getSqlContents(homeDir + postgresResourceFnLocalizedEnumValueDef);
                sqlHelper.executeDDLStatement(postgresFnLocalizedEnumValueDef);
                logger.info(" create function FN_LOCALIZED_ENUM_VALUE end ");
            }

            /**
             * A fresh parameter list is built for each call, holding only the boxed schema id.
             */
            @Transactional(propagation = Propagation.REQUIRES_NEW, isolation = Isolation.DEFAULT, rollbackFor = { ARException.class }, readOnly = false)
            private void executeProcedureForSchemaId(List<Integer> paramTypes, int schemaId) throws ARException {
                List<Object> params = new ArrayList<>();
                params.add(schemaId);
                logger.info(" execute procedure POPULATE_ENUMS_FOR_SCHEMA start for schema id {}", schemaId);
                sqlHelper.executeStoredProcedure(postgresPcPopulateEnumsNameForSchemaId, params,paramTypes, 1, true);
                logger.info(" execute procedure POPULATE_ENUMS_FOR_SCHEMA end for schema id {}", schemaId);
            }

            /**
             * Wraps the settings update in ThreadLocalStorage.initialize and cleanUp, so the
             * update runs with thread-local storage set up on the background thread and leaves it
             * cleaned up even when the update throws.
             */
            @Transactional(propagation = Propagation.REQUIRES_NEW, isolation = Isolation.DEFAULT, rollbackFor = { ARException.class }, readOnly = false)
            private void setConfigurationScriptUpdateStatus(String status, CallContext context) throws ARException {
                try{
                    ThreadLocalStorage.initialize();
                    //set script execution status in the global configuration
                    ServerInfoMap changedConfiguration = new ServerInfoMap();
                    // The status string is stored as a global setting; execute later reads it back
                    // through CommonConfiguration.
                    changedConfiguration.put(ServerInfo.AR_JDBC_SCRIPT_EXECUTION_STATUS, new ValueImpl(status));
                    configSettingService.updateConfiguration(context, changedConfiguration, ConfigSettingType.GLOBAL_SETTING);
                }finally{
                    ThreadLocalStorage.cleanUp();
                }
            }

            @Transactional(propagation = Propagation.REQUIRES_NEW, isolation = Isolation.DEFAULT, rollbackFor = { ARException.class }, readOnly = false)
            private void setConfigurationEnumFieldRecompute(boolean done, CallContext context)
                    throws ARException {
                try{
                    ThreadLocalStorage.initialize();
                    //set enum field recompute flag in the global configuration
                    ServerInfoMap changedConfiguration = new ServerInfoMap();
                    // The flag is stored as the text "T" or "F", not as a boolean value.
                    changedConfiguration.put(ServerInfo.USE_ENUM_FIELD_RECOMPUTE, done?new ValueImpl("T"):new ValueImpl("F"));
                    configSettingService.updateConfiguration(context, changedConfiguration, ConfigSettingType.GLOBAL_SETTING);
                }finally{
                    ThreadLocalStorage.cleanUp();
                }
            }

            /**
             * Reads the whole file, putting a space before each line and dropping the line breaks,
             * so the script reaches the database as one line: lines "CREATE X" and "AS Y" become "
             * CREATE X AS Y". Scripts must therefore not rely on line breaks, such as a -- comment
             * that should end at the line end. FileReader uses the platform default charset. Any
             * read failure is logged and rethrown as IllegalStateException, which exec catches and
             * records as "Error".
             */
            private String getSqlContents(String filePath) {
                File file = null;
                FileReader fileReader = null;
                BufferedReader reader = null;
                String line = null;
                StringBuilder sqlScript = new StringBuilder();

                try {
                    file = new File(filePath);
                    fileReader = new FileReader(file);
                    reader = new BufferedReader(fileReader);

                    while ((line = reader.readLine()) != null) {
                        sqlScript.append(" " + line);
                    }

                } catch (Exception t) {
                    logger.error(t.getMessage(), t);
                    throw new IllegalStateException(t.getMessage(), t);
                } finally {
                    try {
                        reader.close();
                        fileReader.close();

                    } catch (Exception t) {
                        logger.error(t.getMessage(), t);
                    }
                }

                return sqlScript.toString();
            }
        }
    }

    /**
     * Clears the singleton after the superclass teardown, so getInstance returns null afterwards
     * until a new factory is built.
     */
    @Override
    public void destroy() {
        super.destroy();
        instance = null;
    }

    /**
     * Generates a 32 byte GUID and returns it to the user in str format. An
     * optional argument can be passed which acts as a prefix.
     */
    private class GenGuidProcessEvaluator implements ProcessEvaluator {

        @Override
        public Value execute(WorkflowExecutorContext context, List<String> args) throws ARException {
            // The prefix is used only when exactly one argument is given; with none, or with two
            // or more, the GUID is generated with a null prefix.
            String prefix = null;
            if (args.size() == 1) {
                prefix = args.get(0);
            }
            // A generator is built with the configurator on every call, but the instance is not
            // kept; the GUID comes from the static method.
            new Uuid32Generator(configurator);
            String strGuid = Uuid32Generator.generate32ByteGuiD(prefix);
            return new ValueImpl(strGuid);

        }

        @Override
        public ProcessCode getProcessCode() {
            return ProcessCode.GenGuid;
        }

    }
    
    /**
     * Returns 1 when the named user is in any listed group or in a descendant of one, or when the
     * list names that user in quotes. It returns 0 when no call context is available, when either
     * argument is missing or empty, when the user is unknown or when no group matches. Numeric ids
     * below zero are role ids mapped to groups through the application owner. Names that are not
     * numbers are resolved as group names.
     */
    private class ConfirmHierarchicalGroupProcessEvaluator implements ProcessEvaluator {

        @Override
        public Value execute(WorkflowExecutorContext context, List<String> args) throws ARException {
            CallContext callContext = null;
            String applicationOwner = null;
            // Without a workflow context, the application owner comes from the active link's owner
            // in the thread's call context; with one, it is taken from the current form.
            if (context == null) {
                callContext = ThreadLocalStorage.getCallContext();
                if (callContext != null && callContext.getActiveLinkAppOwner() != null) {
                    // app-block scenario, get the appln name from calcontext
                    applicationOwner = callContext.getActiveLinkAppOwner();
                }
            } else {
                callContext = context.getCallContext();
                Form currentForm = formRepository.get(context.getCurrentForm());
                applicationOwner = currentForm.getAppOwnerName();
            }
            if (callContext == null) {
                return new ValueImpl(0);
            }

            //Let's read the user or group passed
            String userOrGroupToCheckFor = null;
            // The first argument is the user name to check; an empty string is treated the same as
            // no argument.
            if (CollectionUtils.isNotEmpty(args) && args.get(0).length() > 0) {
                userOrGroupToCheckFor = args.get(0);
            }
            if (userOrGroupToCheckFor == null) {
                // No name passed, bailout.
                return new ValueImpl(0);
            }

            User userToCheckFor = null;
            try {
                // An ARException from the lookup is treated as "no such user" and yields 0 rather
                // than propagating.
                userToCheckFor = accessService.getUser(userOrGroupToCheckFor);
            } catch (ARException e) {
                // User with given name not found.
                LOGGER.warn(callContext, "No User found with user name: " + userOrGroupToCheckFor);
                return new ValueImpl(0);
            }
            //It's a valid user so lets read the group/role passed as argument
            String groupIdOrNameArgument = null;
            List<String> argumentGroups = new ArrayList<String>();
            // The second argument holds one or more entries separated by semicolons; split drops
            // trailing empties, so "10;Sales;" gives "10" and "Sales".
            String groupSeparator = ";";
            if (args.size() > 1) {
                groupIdOrNameArgument = args.get(1);
                if (!groupIdOrNameArgument.isEmpty()) {
                    //If this is a list of groups then let's split it
                    String[] splitedGroups = groupIdOrNameArgument.split(groupSeparator);
                    // A lone ";" splits into an empty array, so the raw argument is kept as the
                    // single entry and is then looked up as a group name.
                    if (splitedGroups.length > 0) {
                        for (String group : splitedGroups) {
                            argumentGroups.add(group);
                        }
                    } else {
                        argumentGroups.add(groupIdOrNameArgument);
                    }
                }
            }

            if (argumentGroups.isEmpty()) {
                // No group or role passed, bailout.
                return new ValueImpl(0);

            }
            //is this a usernamme and group passed is 'username'
            if (argumentGroups.contains("'" + userOrGroupToCheckFor + "'")) {
                return new ValueImpl(1);
            }
            //Groups the user belongs to
            List<Integer> groupListOfUserToCheckFor = userToCheckFor.getGroupList();

            //Let's get the groups to lookinto 
            Set<Integer> groupsToLookInto = new HashSet<Integer>();
            for (String groupOrIdOrUserName : argumentGroups) {
                // Other quoted entries name users, not groups, so they add nothing to the group
                // set; a single "'" is not treated as quoted because its length is 1.
                if (groupOrIdOrUserName.startsWith("'") && groupOrIdOrUserName.endsWith("'") && groupOrIdOrUserName.length() > 1) {
                    //This is user qualifier, can be ignored.
                    continue;
                }
                try {
                    Integer groupIdOrRoleId = null;
                    // Numeric entries are ids; a negative id is a role and is replaced by its
                    // mapped group for this application owner, and an unmapped role (null) is
                    // skipped.
                    groupIdOrRoleId = Integer.parseInt(groupOrIdOrUserName);
                    if (groupIdOrRoleId < 0) {
                        //This is a role, so let's get the equivalent group.
                        groupIdOrRoleId = accessService.getRoleMapping(applicationOwner, groupIdOrRoleId);
                    }
                    if (groupIdOrRoleId != null) {
                        // The ids collected are those the hierarchical service returns for the
                        // group; the final check compares the user's groups only against this
                        // collected set.
                        Set<Integer> descendentGroups = groupService.getHierarchicalGroupsService().getAllDescendantIDs(groupIdOrRoleId);
                        groupsToLookInto.addAll(descendentGroups);
                    }

                } catch (NumberFormatException e) {

                    //not a number, must be a group string. Let's get the group
                    Group groupByName = groupService.getGroupByName(groupOrIdOrUserName);
                    // An unknown group name is logged and skipped, so a later entry can still
                    // match.
                    if (groupByName == null) {
                        LOGGER.warn(callContext, "No Group found with group name: " + groupOrIdOrUserName);
                        // we'll continue as user might belong to some other group/passed in group Name
                        continue;
                    }

                    Set<Integer> descendentGroups = groupService.getHierarchicalGroupsService().getAllDescendantIDs(groupByName.getId());
                    groupsToLookInto.addAll(descendentGroups);
                }
            }

            // Lets check if user belongs to any children of groups listeed in arguments
            for (Integer groupOfUser : groupListOfUserToCheckFor) {
                // The first user group found in the collected set ends the check with 1.
                if (groupsToLookInto.contains(groupOfUser)) {
                    return new ValueImpl(1);
                }
            }

            // user does not belong to any child of group listed in argument
            return new ValueImpl(0);

        }

        @Override
        public ProcessCode getProcessCode() {
            return ProcessCode.ConfirmHierarchicalGroup;
        }

    }

    /**
     * First tries to see if the supplied group is valid otherwise assumes it to
     * be a role assigned to the user.
     */
    private class ConfirmGroupProcessEvaluator implements ProcessEvaluator {

        /**
         * Treats the argument first as a group name: the user is a member if it is a system
         * dynamic group or the user is in that existing group. ARExceptions from the lookup are
         * ignored, and when no group match is found the argument is tried as a role name.
         */
        private boolean isGroupOrRoleName(CallContext callContext, String arg, String applicationOwner) {
            boolean isMember = false;

            // assume arg to be a group name and try to find a match otherwise
            // assume role
            try {
                Group group = groupService.getGroupByName(arg);
                if (group != null) {

                    isMember = GenericAccessControl.getInstance().isSystemDynamicGroup(
                            group.getId())
                            || GenericAccessControl.getInstance().isMemberOfExistingGroup(callContext.getUserObject(),
                                    group.getId());
                }
            } catch (ARException e) {
                // ignore
            }
            if (!isMember) {
                try {
                    isMember = isRoleName(callContext, arg, applicationOwner);
                } catch (ARException e) {
                    // ignore
                }
            }

            return isMember;
        }

        /**
         * Works only when an application owner is known. It scans that application's roles for an
         * exact name match, maps the role id to a group and checks membership; the first role with
         * that name ends the scan, whether or not it has a mapped group.
         */
        private boolean isRoleName(CallContext callContext, String arg, String applicationOwner)
                throws ARException {
            boolean isMember = false;
            // find roleId via name and then find equivalent group to check
            if (applicationOwner != null && !applicationOwner.isEmpty()) {
                List<Role> roles = accessService.getCacheManager().getRolesForApplication(applicationOwner);
                for (Role role : roles) {
                    if (role.getName().equals(arg)) {
                        Integer groupId = accessService.getRoleMapping(applicationOwner, role.getRoleId());
                        if (groupId != null) {
                            isMember = GenericAccessControl.getInstance().isMemberOfGroup(
                                    callContext.getUserObject(), groupId);
                        }
                        break;
                    }
                }
            }
            return isMember;
        }

        @Override
        public Value execute(WorkflowExecutorContext context, List<String> args) throws ARException {
            CallContext callContext = null;
            String applicationOwner = null;
            // The call context and application owner are chosen the same way as in the
            // hierarchical group evaluator.
            if (context == null) {
                callContext = ThreadLocalStorage.getCallContext();
                if (callContext != null && callContext.getActiveLinkAppOwner() != null) {
                    // app-block scenario, get the appln name from calcontext
                    applicationOwner = callContext.getActiveLinkAppOwner();
                }
            } else {
                callContext = context.getCallContext();
                Form currentForm = formRepository.get(context.getCurrentForm());
                applicationOwner = currentForm.getAppOwnerName();
            }
            if (callContext == null) {
                return new ValueImpl(0);
            }

            boolean isMember = false;
            // A null, empty or blank-string first argument leaves isMember false, so the result is
            // 0.
            if (args != null && args.size() > 0 && args.get(0).length() > 0) {
                String arg = args.get(0);
                // One trailing semicolon is stripped, so "12;" is checked as 12 and "Admins;" as
                // Admins.
                if(arg !=null && arg.endsWith(";")){
                    arg=arg.substring(0,arg.length()-1) ;
                }
                try {
                    int groupIdOrRoleId = Integer.parseInt(arg);
                    // A negative number is a role id; when it has no mapped group for this
                    // application owner the result is 0 at once.
                    if (groupIdOrRoleId < 0) {
                        Integer groupId = accessService
                                .getRoleMapping(applicationOwner, groupIdOrRoleId);
                        if (groupId == null) {
                            return new ValueImpl(0);
                        }
                        groupIdOrRoleId = groupId;
                    }
                    // Numeric ids use isMemberOfGroup, while group names in isGroupOrRoleName use
                    // isMemberOfExistingGroup.
                    isMember = GenericAccessControl.getInstance().isSystemDynamicGroup(groupIdOrRoleId)
                            || GenericAccessControl.getInstance().isMemberOfGroup(callContext.getUserObject(),
                                    groupIdOrRoleId);

                } catch (NumberFormatException e) {
                    // A non-numeric argument is resolved by name, first as a group and then as a
                    // role.
                    isMember = isGroupOrRoleName(callContext, arg, applicationOwner);
                }
            }
            return new ValueImpl((isMember ? 1 : 0));
        }

        @Override
        public ProcessCode getProcessCode() {
            return ProcessCode.ConfirmGroup;
        }

    }

    /**
     * The supplied password is validated against the users password.
     */
    private class ConfirmPasswordProcessEvaluator implements ProcessEvaluator {

        @Override
        public Value execute(WorkflowExecutorContext context, List<String> args) throws ARException {
            CallContext callContext = null;
            if (context != null) {
                callContext = context.getCallContext();
            } else {
                callContext = ThreadLocalStorage.getCallContext();
            }
            String suppliedPassword = args.get(0);
            if (callContext != null) {
                // The context's cached password is used only when validateAgainstCachePassword
                // allows it; a mismatch falls through to the stored user password.
                if (validateAgainstCachePassword(callContext, suppliedPassword)) {

                    if (accessService.validatePassword(callContext.getPassword(), suppliedPassword)) {

                        return new ValueImpl(1);
                    }
                }

                try {
                    // The check uses the actual user of the context, which may differ from the
                    // effective user.
                    User user = accessService.getUser(callContext.getActualUser());
                    boolean isValidPassword = false;

                    try {

                        // A non-empty password is checked against the stored one. An empty
                        // password is checked only when the context carries an auth token and no
                        // auth string.
                        if (!suppliedPassword.isEmpty()
                                && accessService.validatePassword(user.getPassword(), suppliedPassword)) {
                            isValidPassword = true;
                        } else if (callContext.getAuthToken() != null && callContext.getAuthToken().length() > 0) {
                            if (callContext.getAuthString() == null || callContext.getAuthString().equals("")) {
                                if (accessService.validatePassword(user.getPassword(), suppliedPassword)) {
                                    isValidPassword = true;
                                }
                            }
                        }
                    } catch (Exception e) {
                        // valid exception, validation hence must continue for
                        // SSO authentication
                        LOGGER.debug(null, "Error authenticating user using DB password, " + e);
                    }

                    if (isValidPassword) {
                        return new ValueImpl(1);
                    }

                    // Plugin stages are driven by AuthConfiguration: the SSO plugin name and the
                    // chaining mode.
                    AuthConfiguration configuration = configurator.getConfiguration(AuthConfiguration.class);
                    String ssoConfirmPasswordPluginName = configuration.getSSOConfirmPasswordPluginName();
                    int chainingMode = configuration.getAuthChainingMode();

                    // plugin exist. Lets validate password with area plugin and
                    // if in chaining mode with SSOConfirmPassword Plugin as well
                    if (null != extensionFactory && chainingMode != 0) {

                        if (ssoConfirmPasswordPluginName.length() > 0) {

                            List<Value> inputValues = new ArrayList<>(2);
                            String password = suppliedPassword;
                            try {
                                // The supplied value is decrypted when possible; if decryption
                                // fails, the raw value is sent to the plugin instead.
                                password = EncryptionHelper.decrypt(suppliedPassword, 4);
                            } catch (AREncryptionException e) {
                                LOGGER.info(null, "Error while decrypting password in ConfirmPasswordProcessEvaluator" + e.getMessage());
                            }
                            inputValues.add(new ValueImpl(callContext.getActualUser()));
                            inputValues.add(new ValueImpl(password));

                            FilterExtension extension = (FilterExtension) extensionFactory.getExtension(
                                    ssoConfirmPasswordPluginName, FilterExtension.class);
                            if (extension != null) {

                                LOGGER.debug(null, "Validating password with SSO confirm password plugin "
                                        + ssoConfirmPasswordPluginName);

                                InternalCallContext internalContext = extensionFactory
                                        .getInternalCallContext(callContext);
                                try {

                                    List<Value> out = extension.invoke(internalContext, null,
                                            ssoConfirmPasswordPluginName, inputValues);
                                    // Only a first output value of type INTEGER equal to 1 counts
                                    // as success; any other output or an ARException falls through
                                    // to the AREA plugins.
                                    if (null != out && out.size() > 0 && out.get(0).getDataType() == DataType.INTEGER
                                            && out.get(0).getIntValue() == 1) {
                                        return new ValueImpl(1);
                                    }

                                } catch (ARException e) {

                                    LOGGER.debug(null, "Error in invocation of plugin"
                                            + ssoConfirmPasswordPluginName
                                            + "for ConfirmPasswordProcessEvaluator" + e.getMessage());
                                }

                                LOGGER.debug(null, "Failed to Validate password with SSO confirm password plugin "
                                         + ssoConfirmPasswordPluginName);
                            }

                        }
                        // if could not validate against SSOConfirmPassword
                        // plugin, then try with AREA plugin.
                        LOGGER.debug(null, "Validating password with AREA plugin ");

                        // The AREA plugins are tried first with the decrypted password, only when
                        // the supplied value is encrypted, and then with the raw value; the second
                        // attempt's result is returned whatever it is.
                        String password = getDecryptedPasswordForRSSO(suppliedPassword);
                        Value pluginOut = null;
                        if (password != null) {
                            pluginOut = authenticateUser(callContext, password);
                        }

                        if (pluginOut != null && pluginOut.getIntValue() != 0) {
                            return pluginOut;
                        }
                        pluginOut = authenticateUser(callContext, suppliedPassword);
                        
                        return pluginOut;

                    }

                } catch (Exception e) {
                    LOGGER.debug(null, "Error validating password with SSO provider" + e.getMessage());
                }

            } else {
                LOGGER.debug(null, "Error in confirming password because of invalid context ");
            }

            return new ValueImpl(0);

        }

        
        /**
         * Returns null when the value is not encrypted or cannot be decrypted, which tells the
         * caller to skip the decrypted attempt.
         */
        private String getDecryptedPasswordForRSSO(String suppliedPassword)
        {
            
            if(!EncryptionHelper.isEncrypted(suppliedPassword))
            {
                return null;
            }
            String password = null;
            
            try {
                password = EncryptionHelper.decrypt(suppliedPassword, 4, false);
            } catch (AREncryptionException e) {
                LOGGER.info(null, "Error while decrypting password in ConfirmPasswordProcessEvaluator for RSSO authentication" + e.getMessage());
                password = null;
            }
            return password;
        }
        /**
         * Tries each AREA extension that is a PluginServiceRPCImpl, and only when the external
         * auth socket setting is non-zero. The first login status of 0 returns 1; an exception
         * from one extension is logged and the next is tried; otherwise the result is 0.
         */
        private Value authenticateUser(CallContext context, String authString) throws ARException {
            AuthenticationResponse response = null;

            AuthConfiguration authConfig = configurator.getConfiguration(AuthConfiguration.class);
            List<Extension> extensions = extensionFactory.getAllExtension(AREAExtension.class);

            for (Extension extension : extensions) {
                if (authConfig.getExternalAuthSocket() != 0) {

                    if (extension instanceof PluginServiceRPCImpl) {
                        try {

                            response = authenticateUser(context, (AREAExtension) extension, authConfig, authString);

                            // login status 0 means the login succeeded
                            if (response != null && response.getLoginStatus() == 0) {
                                return new ValueImpl(1);
                            }

                        } catch (Exception e) {
                            LOGGER.debug(null, "Error in invocation of AREA plugin " + e.getMessage());
                        }
                    }
                }
            }

            return new ValueImpl(0);
        }

        /**
         * Builds an internal call context carrying the auth string and, when the context has no
         * password, an encrypted copy of it, then asks the extension to verify the login. The
         * status property in the result sets the response: missing gives login status 2 with code
         * 8922; non-zero gives status 2 with code 612 when the status is 1, else 623 or 329
         * depending on isDisplayGeneralAuthErr; zero gives status 0.
         */
        private AuthenticationResponse authenticateUser(CallContext context, AREAExtension extension,
                AuthConfiguration authConfig, String authString) throws ARException {

            AuthenticationResponse response = new AuthenticationResponseImpl();
            InternalCallContext internalContext = extensionFactory.getInternalCallContext(context);
            internalContext.setAuthString(authString);
            // The password is set only when the internal context lacks one; if encryption fails,
            // the error is logged and the context keeps no password.
            if (internalContext.getPassword() == null) {
                String password;
                try {
                    password = EncryptionHelper.encrypt(authString, 0, false);
                    internalContext.setPassword(password);
                } catch (AREncryptionException e) {
                    LOGGER.error(null, e.getLocalizedMessage());
                }
            }

            ObjectPropertyMap objectPropertyMap = extension.verifyLogin(internalContext);

            // When verifyLogin returns null, the response keeps whatever login status a new
            // AuthenticationResponseImpl starts with.
            if (null != objectPropertyMap) {
                Value extAuthReturnStatus = objectPropertyMap.get(new MiscPropertyName(
                        8, DataType.INTEGER));

                // a missing or non-zero plugin status is a failed login (status 2)
                if (extAuthReturnStatus == null) {

                    response.setLoginStatus(2);
                    response.setErrorOrWarningCode(8922);
                    return response;
                } else {
                    if (extAuthReturnStatus.getIntValue() != 0) {
                        response.setLoginStatus(2);
                        if (extAuthReturnStatus.getIntValue() == 1) {
                            response.setErrorOrWarningCode(612);
                        } else {
                            response.setErrorOrWarningCode(authConfig.isDisplayGeneralAuthErr() ? 623
                                    : 329);
                        }
                    } else {
                        response.setLoginStatus(0);
                    }
                }

            }

            return response;
        }

        /**
         * Returns false, forcing the stored-password and plugin checks, in two cases. The first is
         * a Midtier request with an auth string, cross-reference blank password on and an empty
         * supplied password. The second is any non-Midtier request that carries an auth token.
         */
        private boolean validateAgainstCachePassword(CallContext callContext,
                String suppliedPassword) throws ARException {

            AuthConfiguration configuration = configurator.getConfiguration(AuthConfiguration.class);
            // If request from midtier, vas/area auth is there and
            // AR-System-Cross-Reference-Blank-Password is on then we need to
            // validate against LDAP as password passed from midtier is blank
            if (callContext.getAuthString() != null && callContext.getAuthString().length() > 0
                    && configuration.isCrossrefBlankPassword()
                    && callContext.getClientType() == PredefinedClientType.Midtier && suppliedPassword != null
                    && suppliedPassword.length() == 0) {
                return false;
            }

            // if authentication is based on SSO token then validate password
            // (the token received) against LDAP
            if (callContext.getAuthToken() != null && callContext.getAuthToken().length() > 0
                    && callContext.getClientType() != PredefinedClientType.Midtier) {
                return false;
            }
            return true;
        }

        @Override
        public ProcessCode getProcessCode() {
            return ProcessCode.ConfirmPassword;
        }

    }

    /**
     * Requests full-text reindexing of the form named in the 0th argument, or of
     * all full-text indexed forms when it is "*".
     */
    private class OnDemandFTSReIndexFormProcessEvaluator implements ProcessEvaluator {

        @Override
        public Value execute(WorkflowExecutorContext workFlowContext, List<String> args) throws ARException {
            // The thread-local context is fetched up front but used only when no workflow context
            // is passed.
            CallContext tCallContext = ThreadLocalStorage.getCallContext();
            CallContext callContextToUse = (workFlowContext == null) ? tCallContext : workFlowContext
                    .getCallContext();

            // Each guard throws an ARException with its own code: no call context, no full-text
            // license, or an empty argument list.
            if (callContextToUse == null) {
                throw new ARException(2, 875,
                        "Application-FTS-Reindex-Form : Call Context is null");
            }

            if (!ftsService.isFTSLicensed()) {
                throw new ARException(2, 665,
                        "Application-FTS-Reindex-Form ");
            }

            if (args.isEmpty()) {
                LOGGER.error(null, "No arguments specified for Application-FTS-Reindex-Form");
                throw new ARException(2, 4567, "Application-FTS-Reindex-Form ");
            }

            String formName = args.get(0);

            // handle the case where applications want to send in "*" to denote
            // all form's full-text indexes
            if (formName.equals("*")) {
                Collection<FTSFormInfo> ftsFormInfoList = ftsService.getAllFTSFormInfos();

                for (FTSFormInfo ftsFormInfo : ftsFormInfoList) {
                    formName = ftsFormInfo.getFormName();
                    reIndexForm(formName, args);
                }
            } else {
                reIndexForm(formName, args);
            }

            // The result carries no data; requests are queued or broadcast and not waited on.
            return new ValueImpl();
        }

        @Override
        public ProcessCode getProcessCode() {
            return ProcessCode.OnDemandFTSReIndexForm;
        }

        /**
         * Validates the name, which must be non-empty, at most 254 characters and an existing
         * form, and throws otherwise. A form with no full-text field returns quietly. Argument 1
         * is an optional scan time and arguments from 2 on are field ids that narrow the request.
         */
        private void reIndexForm(String formName, List<String> args) throws ARException {

            if (formName == null || formName.isEmpty() || formName.length() > 254
                    || !formRepository.isExist(formName)) {
                LOGGER.error(null, "Bad schema name specified for Application-FTS-Reindex-Form");

                throw new ARException(2, 4556, "Application-FTS-Reindex-Form ");
            } else {
                int numArguments = args.size();
                Form form = formRepository.get(formName);
                if (!FTSUtil.containsAnyFTSField(form)) {
                    return;
                }

                String scanTime = null;
                if (numArguments > 1) {
                    scanTime = args.get(1);
                }

                Value modifiedSince = null;
                // A scan time that fails conversion is logged as a warning and ends the request
                // for this form without indexing it.
                if (scanTime != null && !scanTime.isEmpty()) {
                    try {
                        modifiedSince = DatatypeConversionUtil.convertCharToTime(new ValueImpl(scanTime,
                                DataType.CHAR));
                    } catch (Exception e) {
                        LOGGER.warn(null, "Bad scan time specified for Application-FTS-Reindex-Form");
                        return;
                    }
                }

                List<String> fieldIDList = new ArrayList<>();
                // For args ["Sample Form", "", "536870913", "x"] the scan time is empty and the
                // field list holds "536870913" and "x".
                for (int i = 2; i < numArguments; i++) {
                    fieldIDList.add(args.get(i));
                }

                // check if any indexing is requested for this form

                boolean indexingNeeded = false;
                // With field ids, indexing is needed only if at least one parses and names a
                // full-text indexed field on the form. Bad numbers or missing fields are skipped,
                // and the loop stops at the first match. With no field ids, the whole form is
                // indexed.
                if (!fieldIDList.isEmpty()) {
                    Iterator<String> it = fieldIDList.iterator();
                    while (it.hasNext()) {
                        String fieldId = it.next();
                        try {
                            int fieldIdAsInt = Integer.parseInt(fieldId);
                            if (FTSUtil.isFieldFTSIndexed(form.getField(fieldIdAsInt))) {
                                indexingNeeded = true;
                                break;
                            }
                        } catch (Exception fieldNotFoundException) {

                            // this exception means field was not found on form,
                            // field will not be processed. We can ignore this
                            // for now, lets wait for some other field to tell
                            // us that this form needed processing
                        }
                    }
                } else {
                    indexingNeeded = true;
                }

                if (indexingNeeded) {
                    FTS_LOGGER.debug(null, "Indexing request made via workflow application command "
                            + args.toString());
                    // Without a scan time the form is queued for a full reindex. With one, an
                    // INDEX_FORM_UPDATED_SINCE message carrying the form id and the converted time
                    // is sent to all indexers with the pending option on.
                    if (modifiedSince == null) {
                        ftsService.sendReindexFormsToFTSQueue(Collections.singletonList(form
                                .getName()));
                    } else {
                        String scanTimeArg = modifiedSince.getStringValue();
                        FTSMessageData messageData = new FTSMessageData(0, null,
                                FTSActionType.INDEX_FORM_UPDATED_SINCE);
                        messageData.setSchemaId(form.getId());
                        messageData.setScanArgument(scanTimeArg);
                        ftsService.sendFTSMessageToAllIndexers(messageData, FTPendingOption.YES);
                    }
                } else {
                    FTS_LOGGER.debug(null,
                            "No indexing needed for Indexing request made via workflow application command "
                                    + args.toString());
                    return;
                }

            }

        }
    }

    /**
     * Turns a semicolon list of group ids into names separated by spaces. A numeric token becomes
     * its group name, or stays as the id when the name is empty or null. An empty slot adds a
     * blank, and a non-numeric token is copied through. A non-numeric token ending in a space
     * stops the scan.
     */
    private class MapGroupIdsToNamesProcessEvaluator implements ProcessEvaluator {

        @Override
        public Value execute(WorkflowExecutorContext context, List<String> args) throws ARException {
            StringBuilder groupNames = new StringBuilder();
            // The whole list is trimmed first, so spaces can only remain at the end of inner
            // tokens.
            String groupIdList = args.get(0).trim();
            String[] tokens = groupIdList.split(";");
            int numTokens = tokens.length;

            // An empty list, or one that splits to nothing such as ";", throws an ARException.
            if (groupIdList.isEmpty() || numTokens == 0) {
                LOGGER.error(null, "Missing Group Id List");
                throw new ARException(2, 4567, "Missing Group Id List");
            }

            // Only tokens followed by a semicolon count: "12;34" processes just "12", and "12"
            // alone gives an empty result.
            if (!groupIdList.endsWith(";")) {
                numTokens--;
            }

            for (int i = 0; i < numTokens; i++) {
                String token = tokens[i];

                // Empty slot
                if (token.length() == 0) {
                    // With id 1 named Public, "1;;Admin;" builds "Public  Admin " and returns
                    // "Public  Admin", keeping the blank for the empty slot.
                    groupNames.append(" ");
                    continue;
                }

                try {
                    int groupId = Integer.parseInt(token);
                    String groupName = groupService.getNameById(groupId);
                    if (groupName == null || groupName.isEmpty()) {
                        groupNames.append(groupId);
                    } else {
                        groupNames.append(groupName);
                    }
                } catch (NumberFormatException e) {
                    if (token.endsWith(" ")) {
                        break;
                    }
                    groupNames.append(token);
                }
                groupNames.append(" ");
            }

            // The final trim removes the space added after the last token.
            return new ValueImpl(groupNames.toString().trim());
        }

        @Override
        public ProcessCode getProcessCode() {
            return ProcessCode.MapGroupIdToNames;
        }

    }

    private class EventProcessEvaluator implements ProcessEvaluator {

        @Override
        public Value execute(WorkflowExecutorContext context, List<String> args) throws ARException {
            CallContext callContext = null;
            if (context != null) {
                callContext = context.getCallContext();
            } else {
                callContext = ThreadLocalStorage.getCallContext();
            }
            // The first argument must be an integer signal code; a non-number throws
            // NumberFormatException, and a code with no SignalType is ignored.
            String eventStr = args.get(0);
            String eventDetail = null;
            if (args.size() > 1) {
                eventDetail = args.get(1);
            }
            int event = Integer.parseInt(eventStr);
            SignalType signalType = SignalType.getEnum(event);
            if (signalType != null) {
                // The optional second argument is passed as the signal detail, or null when
                // absent.
                signalService.handleSignal(callContext, signalType, eventDetail);
            }
            return new ValueImpl();
        }

        @Override
        public ProcessCode getProcessCode() {
            return ProcessCode.Event;
        }

    }

    /**
     * Call the User service to invalidate an existing users account.
     * 
     * Arg(0) should be the existing user name that needs to be invalidated.
     * 
     * @return 1 if the account was invalidated, otherwise 0
     * 
     */
    private class InvalidateUserProcessEvaluator implements ProcessEvaluator {

        @Override
        public Value execute(WorkflowExecutorContext context, List<String> args) throws ARException {
            // The user name stays null unless exactly one argument is given.
            String userName = null;
            // With zero or several arguments, the service is called with a null user name.
            if (args.size() == 1) {
                userName = args.get(0);
            }
            if (accessService.invalidateUserAccount(userName)) {
                return new ValueImpl(1);
            }
            return new ValueImpl(0);
        }

        @Override
        public ProcessCode getProcessCode() {
            return ProcessCode.InvalidateUser;
        }

    }

    /**
     * Call the License service to check the validateLicense.
     * 
     * Arg(0) should be Feature Type
     * 
     * @return integer value
     * 
     */
    private class GetLicenseCountProcessEvaluator implements ProcessEvaluator {

        @Override
        public Value execute(WorkflowExecutorContext context, List<String> args) throws ARException {
            String licenseFeatureName = args.get(0);
            int numberOfLicenses = 0;
            try {
                // A workflow context is required here, since the call context is read from it
                // without a null check; a validation ARException is logged and gives 0.
                License license = licenseService
                        .validateLicense(context.getCallContext(), licenseFeatureName);
                if (license != null) {
                    // A null license also leaves the count at 0.
                    numberOfLicenses = license.getNumberOfLicenses();
                }
            } catch (ARException e) {
                ExceptionUtil.logException(e, "Encountered error while validating license",
                        LogLevel.ERROR, null, context.getCallContext());
            }
            return new ValueImpl(numberOfLicenses);
        }

        @Override
        public ProcessCode getProcessCode() {
            return ProcessCode.GetLicenseCount;
        }

    }

    private class SignalProcessEvaluator implements ProcessEvaluator {

        @Override
        public Value execute(WorkflowExecutorContext context, List<String> args) throws ARException {
            // Ignores its arguments and returns 0.
            return new ValueImpl(0);
        }

        @Override
        public ProcessCode getProcessCode() {
            return ProcessCode.Signal;
        }

    }

    /**
     * Builds an entry on the application-pending form from a category, a command and optional
     * flag/value pairs, then creates it. Inside a filter run, the submitter, schema and entry id
     * come from the current workflow item; otherwise the submitter is the thread's call context
     * user. When no workflow context was passed, a filter executor context is created for the
     * create call and reset afterwards.
     */
    private class ApplicationCommandProcessEvaluator implements ProcessEvaluator {
        private final ServerGroupLogger srvgrpLogger = new ServerGroupLogger(
                ServerGroupLogger.class);

        @Override
        public Value execute(WorkflowExecutorContext context, List<String> args) throws ARException {

            boolean contextCreated = false;

            // The form name is resolved on every call from the system form service.
            String formName = systemFormService.getFormName(SystemFormType.APPLICATION_PENDING, true);
            Entry entry = new EntryImpl(formName, new LinkedHashMap<>());

            int numArgsRead = 0;
            String category = null;
            String command = null;
            WorkflowExecutorContextItem workflowContext = null;
            if (context != null) {
                workflowContext = context.getCurrentWorkflowContextItem();
            }
            CallContext callContext;
            // A workflow context passed without a current item takes the thread-local branch, but
            // the passed context is still reused for the create call.
            if (workflowContext != null) {
                // the command was executed in the context of a filter run
                // so infer the entry details based on the executing filter
                // guide's current context item
                callContext = context.getCallContext();
                String curForm = workflowContext.getFormName();
                Entry txentry = workflowContext.getTxnEntry();
                // The transaction entry of the current item is needed for its id; it becomes the
                // default application entry id, which the -e flag can override.
                String entryId = txentry.getEntryId();

                entry.put(CoreField.SUBMITTER.id(), new ValueImpl(context.getUser()));
                entry.put(ReservedFieldId.APPLIC_SCHEMA.id(), new ValueImpl(curForm));
                entry.put(ReservedFieldId.APPLIC_ENTRY_ID.id(), new ValueImpl(entryId));
                // The first two arguments are always category and command; fewer than two throws
                // IndexOutOfBoundsException.
                category = args.get(0);
                numArgsRead++;
                entry.put(ReservedFieldId.APPLIC_CATEGORY.id(), new ValueImpl(category));
                command = args.get(1);
                numArgsRead++;
                entry.put(ReservedFieldId.APPLIC_COMMAND.id(), new ValueImpl(command));
            } else {
                // the command was executed in the context of a filter api
                // call so just use the executing users details
                callContext = ThreadLocalStorage.getCallContext();
                if (callContext == null) {
                    // With no thread-local call context the command is refused with an
                    // ARException.
                    throw new ARException(2, 161);
                }
                entry.put(CoreField.SUBMITTER.id(), new ValueImpl(callContext.getUser()));
                category = args.get(0);
                numArgsRead++;
                entry.put(ReservedFieldId.APPLIC_CATEGORY.id(), new ValueImpl(category));
                command = args.get(1);
                numArgsRead++;
                entry.put(ReservedFieldId.APPLIC_COMMAND.id(), new ValueImpl(command));
            }

            // by default always mark as new
            entry.put(CoreField.STATUS.id(), new ValueImpl(Integer.valueOf(0), DataType.ENUM));

            // by default reuse the traceId of the executing entry
            entry.put(ReservedFieldId.TRACE_ID.id(), new ValueImpl(callContext.getTraceId()));

            // parse the variable number of additional arguments
            while (numArgsRead < args.size()) {
                // Options are read in pairs: ["Cat","Cmd","-e","000123","-1","abc","-x"] sets
                // entry id 000123 and field 1 to 0, while "-x" at the end has no value and is
                // ignored.
                String arg = args.get(numArgsRead++);

                if (numArgsRead < args.size()) {
                    // store next arg as val
                    String val = args.get(numArgsRead++);

                    // An unknown flag that has a following argument still consumes it as its
                    // value, so the pairing stays aligned.
                    if (arg.equals(arappEntryIdArg)) {

                        entry.put(ReservedFieldId.APPLIC_ENTRY_ID.id(), new ValueImpl(val));

                    } else if (arg.equals(arappField1Arg)) {

                        entry.put(ReservedFieldId.APPLIC_FIELD_1.id(), new ValueImpl(
                                parseAppCommandIntOptionValue(val), DataType.INTEGER));

                    } else if (arg.equals(arappField2Arg)) {

                        entry.put(ReservedFieldId.APPLIC_FIELD_2.id(), new ValueImpl(
                                parseAppCommandIntOptionValue(val), DataType.INTEGER));

                    } else if (arg.equals(arappField3Arg)) {

                        entry.put(ReservedFieldId.APPLIC_FIELD_3.id(), new ValueImpl(
                                parseAppCommandIntOptionValue(val), DataType.INTEGER));

                    } else if (arg.equals(arappOtherLongArg)) {

                        if (val.length() > 0) {
                            entry.put(ReservedFieldId.APPLIC_OTHER_LONG.id(), new ValueImpl(val));
                        }

                    } else if (arg.equals(ARAPP_OTHER_SHORT_ARG)) {

                        entry.put(ReservedFieldId.APPLIC_OTHER_SHORT.id(), new ValueImpl(val));

                    } else if (arg.equals(arappSchemaArg)) {

                        entry.put(ReservedFieldId.APPLIC_SCHEMA.id(), new ValueImpl(val));

                    } else if (arg.equals(arappTagArg)) {

                        entry.put(ReservedFieldId.APPLIC_TAG.id(), new ValueImpl(val));

                    } else {

                        // ignore unrecognized argument
                    }
                } else {

                    // missing value for previous arg so ignore
                }
            }

            try {
                // A created context is promoted to the workflow user for the create and reset in
                // finally, even if createEntry throws; a caller's own context is left untouched.
                if (context == null) {
                    context = WorkflowExecutorFactory.getInstance()
                            .createFilterExecutorContext();
                    promoteToWorkflowUser(context);
                    contextCreated = true;
                }

                entryService.createEntry(context, entry);
            } finally {
                if (contextCreated) {
                    resetToOriginalUser(context);
                }
            }

            return new ValueImpl();
        }

        /**
         * Returns the parsed int as text, or "0" when the value is not a number, so the integer
         * fields always receive a numeric string.
         */
        private String parseAppCommandIntOptionValue(String val) {
            Integer ret = 0;
            try {
                ret = Integer.parseInt(val);
            } catch (NumberFormatException e) {
                // ignore it, number not required
            }
            return ret.toString();
        }

        @Override
        public ProcessCode getProcessCode() {
            return ProcessCode.Command;
        }

    }

    /**
     * Invoke an external process or an integration.
     * 
     */
    private class InvokeExternalFilterProcessEvaluator implements ProcessEvaluator {

        @Override
        public Value execute(WorkflowExecutorContext context, List<String> args) throws ARException {
            // The arguments are copied into a new list, so the extension service receives its own
            // list rather than the caller's.
            List<String> resolvedArgs = new ArrayList<>();

            // pass each arg on unchanged
            for (Iterator<String> it = args.iterator(); it.hasNext();) {
                resolvedArgs.add(it.next());
            }

            return extensionService.call(context, resolvedArgs);
        }

        @Override
        public ProcessCode getProcessCode() {
            return ProcessCode.InvokeExternalFilter;
        }

    }

    private class IsSaaSAdminEvaluator implements ProcessEvaluator {
        
        
        @Override
        public Value execute(WorkflowExecutorContext context, List<String> args) throws ARException {
            
            // Returns false whatever the arguments.
            return new ValueImpl(false);
        }

        @Override
        public ProcessCode getProcessCode() {
            return ProcessCode.IsSaaSAdmin;
        }

    }

    /**
     * Drops a view and then executes a description to create the view
     */
    private class DropAndReCreateViewCommandEvaluator implements ProcessEvaluator{

        /**
         * Argument 0 is the view name and argument 1 the full statement that recreates it. With
         * fewer than two arguments or an empty name, nothing runs and 0 is returned. The result is
         * 0 whether or not the SQL ran.
         */
        @Override
        public Value execute(WorkflowExecutorContext context, List<String> args) throws ARException {
            if(args.size() < 2 || StringUtils.isEmpty(args.get(0))){
                return new ValueImpl(0);
            }
            DropViewSqlBuilder dropViewSQLBuilder = sqlBuilderFactory.getDropViewSqlBuilder();
            dropViewSQLBuilder.setView(args.get(0));

            String dropViewSQL = dropViewSQLBuilder.generateSQL(sqlHelper);
            // The view is dropped before the new statement runs, so the create statement meets no
            // existing view of that name.
            sqlHelper.executeDDLStatement(dropViewSQL);//drop the view

            sqlHelper.executeDDLStatement(args.get(1)); //recreate the view

            // Statements held in this thread's deferred DDL store to recreate dependent views run
            // after the new view exists, since they may refer to it.
            DeferredSQL deferredSQLs = ThreadLocalStorage.getDeferredDDLSQLs();//deferred DDL SQLs of this thread

            if(deferredSQLs != null){
                sqlHelper.executeDDLStatementList(deferredSQLs.getRecreateDependentViewsSQLs(), true);//recreate the dependent view
            }
            
            return new ValueImpl(0);
        }

        @Override
        public ProcessCode getProcessCode() {
            return ProcessCode.DropAndRecreateView;
        }

    }

    /**
     * When the property is set, its directory must exist or FileNotFoundException is thrown.
     * Otherwise the working directory is used, moving up one level when it is named "bin": a
     * working directory of /opt/ar/bin gives /opt/ar. That choice is stored in the property, so
     * later calls take the first branch and check existence.
     */
    public static File getHomeDirectory() throws FileNotFoundException {
        String homeDirectoryName = System.getProperty(HOME_DIRECTORY_PROPERTY);
        if (homeDirectoryName != null) {
            File homeDirectory = new File(homeDirectoryName);
            if (!homeDirectory.exists()) {
                throw new FileNotFoundException(homeDirectory.getAbsolutePath());
            }
            return homeDirectory;
        }
        homeDirectoryName = System.getProperty("user.dir");
        File homeDirectory = new File(homeDirectoryName);
        if (homeDirectory.getName().equals("bin")) {
            homeDirectory = homeDirectory.getParentFile();
        }
        setHomeDirectory(homeDirectory.getAbsolutePath());
        return homeDirectory;
    }

    /**
     * Does not check that the directory exists; the next getHomeDirectory call does, and throws if
     * it is missing.
     */
    public static void setHomeDirectory(String directory) {
        System.setProperty(HOME_DIRECTORY_PROPERTY, directory);
    }

    private class URLSafeEncodeCommandEvaluator implements ProcessEvaluator{

        @Override
        public Value execute(WorkflowExecutorContext context, List<String> args) throws ARException {
            // An empty list or an empty first argument returns the empty string.
            if (args.isEmpty() || StringUtils.isEmpty(args.get(0))) {
                return new ValueImpl(StringUtils.EMPTY);
            }
            
            String inputStr = args.get(0);
            
            if (StringUtils.isNotEmpty(inputStr)) {
                if (args.size() > 1) {
                    // Boolean.valueOf is true only for "true" in any case, so "yes" or "1" leaves
                    // the protocol to be encoded with the rest.
                    boolean includeProtocol = Boolean.valueOf(args.get(1));
                    return new ValueImpl(encodeURLParts(inputStr, includeProtocol));
                } else {
                    
                   return new ValueImpl(encodeURLParts(inputStr, false)); 
                }
                
            }
            
            // Default return value 
            return new ValueImpl(StringUtils.EMPTY);
            
        }
        @Override
        public ProcessCode getProcessCode() {
            return ProcessCode.URLSafeEncode;
        }
        
    }
    
    public static String encodeURLParts(String input, boolean includeProtocol){
        String encodedURL = null;
        StringBuilder result = new StringBuilder();
        String encodeInput = input;
        // Append protocol as is, if input includes that 
        if (includeProtocol) {
            // The "+ 3" assumes the colon is followed by "//", so that the scheme and both slashes
            // are kept unencoded.
            result.append(input.substring(0, input.indexOf(":") + 3));
            // Encode URL string after eliminating protocol 
            encodeInput = input.substring(input.indexOf(":") + 3);
        }
        
        try {
            // Every Java platform supports UTF-8, so the catch branch, which returns the text
            // unencoded, is a fallback that keeps the method from failing.
            encodedURL = URLEncoder.encode(encodeInput, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            logger.error(e.getMessage(), e);
            encodedURL = encodeInput;
        }
        result.append(encodedURL);
        return result.toString();
    }
}
