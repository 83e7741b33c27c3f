/*
 * Runs a fixed sequence of post-upgrade data repairs against the server database and system forms,
 * and keeps a registry of other tasks to run once the upgrade is done. execute drives the
 * sequence. It first copies the current schema version into the control table over a raw JDBC
 * connection. It then deduplicates the full-text pending queue and adds a unique index, sets a
 * hashing flag, and removes obsolete entries, active links, escalations and configuration rows
 * through the entry, menu, escalation and active-link services. The connection `conn` and the
 * counter `nextEntryID` are instance state shared by the JDBC helpers, and each JDBC phase opens
 * the connection with initConnection and closes it in a finally block. Registered tasks are held
 * in a concurrent set; invokeRegisteredTasks runs them all and marks the instance upgraded, after
 * which registerTask runs each new task at once.
 */
package com.zaldetra.arsys.server.zdt;

import com.zaldetra.arsys.domain.constants.DeleteOptions;
import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.EscalationSetCriteria;
import com.zaldetra.arsys.domain.criteria.MenuSetCriteria;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.menu.SqlMenu;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.qual.BinaryLogicalQualification;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.BinaryLogicalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.domain.workflow.Escalation;
import com.zaldetra.arsys.server.domain.configuration.helpers.DBConfigurationHelper;
import com.zaldetra.arsys.server.domain.ebo.license.LicenseUtil;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.runtime.WorkflowExecutorFactory;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.servergroup.impl.OperationType;
import com.zaldetra.arsys.server.domain.service.ActiveLinkService;
import com.zaldetra.arsys.server.domain.service.ConfigurationService;
import com.zaldetra.arsys.server.domain.service.EntryService;
import com.zaldetra.arsys.server.domain.service.EscalationService;
import com.zaldetra.arsys.server.domain.service.FormService;
import com.zaldetra.arsys.server.domain.service.MenuService;
import com.zaldetra.arsys.server.domain.service.SystemFormService;
import com.zaldetra.arsys.server.domain.service.impl.UpgradeServiceImpl;
import com.zaldetra.arsys.server.exception.ExceptionUtil;
import com.zaldetra.arsys.server.internal.InternalUserCallContext;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.internal.annotation.EntryApiTransactional;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;
import com.zaldetra.arsys.services.v1.platform.PostUpgradeActivity;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.PostConstruct;
import javax.sql.DataSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.transaction.annotation.Isolation;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * This task executes the post upgrade data fix tasks and the registered post upgrade tasks.
 */
public class ZDTPostUpgradeTask implements PostUpgradeActivity {

	/**
	 * Matches generated plugin server names of the form
	 * "PluginServer_<ASCII>_<digits>_<alphanumerics>". For example, "PluginServer_host_8080_ab12"
	 * matches, but "PluginServer_default" does not because it lacks the two further underscores.
	 * It is used with matches(), so the whole name must fit.
	 */
	private static final Pattern GUID_BASED_PLUGINSERVER_NAME = Pattern
	        .compile("PluginServer_\\p{ASCII}*_[0-9]*_[A-Za-z0-9]+");

	/**
	 * Value of the UDM:RepositoryObject "Type" field that selects the entries whose names are
	 * checked against TRANSFORMATIONAL.
	 */
	private static final int TRANSFORMATIONAL_TYPE = 0;

	/**
	 * Value of the same "Type" field that selects the entries whose names are checked against JOB.
	 */
	private static final int JOB_TYPE = 1;

	/**
	 * Compared by equals with the type from DBConfigurationHelper, so the exact spelling of these
	 * three constants decides which SQL dialect branch runs.
	 */
	public static final String SQL_SERVER = "SQL Server";

	/**
	 * One of the two property names deleted by cleanUpSHAREAppPropForContainerUpgrade.
	 */
	private static final String PROP_NAME_VERSION_BACKUP = "__Version_Backup__";

	/**
	 * The other property name deleted by cleanUpSHAREAppPropForContainerUpgrade.
	 */
	private static final String PROP_NAME_CONATAINER_UPGR_COMPLETED = "ContainerUpgradeCompleted";

	public static final String ORACLE = "Oracle";

	/**
	 * PostgreSQL gets its own index checks against pg_indexes, and it is the only type whose FTS
	 * upgrade skips the index creation step.
	 */
	public static final String POSTGRESQL = "PostgreSQL";

	private static final Log logger = LogFactory.getLog(ZDTPostUpgradeTask.class);

	/**
	 * When true, every ft_pending query built here adds indexServerName as a leading select/group
	 * column and as an equality condition. init sets it to true and no code here changes it, so
	 * all parameter numbering counts the extra column.
	 */
	private boolean hasIndexServerName;

	private final EscalationService escalationService;

	private final ConfigurationService configurationService;

	private final EntryService entryService;

	private final SystemFormService systemFormService;

	private final MenuService menuService;

	/**
	 * Being a set, it keeps one copy of a task registered twice. Changes and iteration are also
	 * guarded by synchronized on the set itself, so invokeRegisteredTasks sees a stable set while
	 * it runs.
	 */
	private final Set<Task> postUpgradeTasks = ConcurrentHashMap.newKeySet();

	/**
	 * Starts false and is set by setUpgraded, including at the end of invokeRegisteredTasks.
	 * registerTask reads it to decide whether a new task runs right away.
	 */
	private boolean isUpgraded;

	private final FormService formService;

	/**
	 * Source of the raw JDBC connection used for the control table and ft_pending work, which goes
	 * around the entry services.
	 */
	private DataSource ds = null;

	private final ActiveLinkService activeLinkService;

	/**
	 * Shared by updateDbVersion, upgradeFTS and every JDBC helper they call. initConnection opens
	 * it lazily with auto-commit off and each phase closes it in finally, so helpers only work
	 * between those two calls.
	 */
	private Connection conn = null;

	/**
	 * Set once in init. It decides the SQL dialect in upgradeFTS, ftsIndexExists and
	 * createSelectQueryForEntryTask.
	 */
	private String databaseType;

	/**
	 * Last entry id handed out by getNextSeqNum; zero means it has not yet been seeded from the
	 * clock.
	 */
	private long nextEntryID;

	/**
	 * The single unique index name that is checked and created for SQL Server and Oracle.
	 */
	private static final String FT_PENDING_INDEX_NAME = "ft_pendi_sch_entr_indsvr_ind";

	/**
	 * PostgreSQL is checked for two index names, one each for null and non-null entry ids, and
	 * both must exist for the check to pass.
	 */
	private static final String FT_PENDING_INDEX_NONNULL_POSTGRES_NAME = "ft_pendi_sch_entr_indsvr_ind_nonnull";

	private static final String FT_PENDING_INDEX_NULL_POSTGRES_NAME = "ft_pendi_sch_entr_indsvr_ind_null";

	private static final String FT_PENDING_TABLE_NAME = "ft_pending";

	/**
	 * Six fixed Import ID to InstanceID pairs. createQualificationForPushField turns each pair
	 * into one AND term of the delete filter for UDM:Import.
	 */
	private static final Map<String, String> IMPORT_AND_INSTANCE_IDS;

	private static final List<String> PLUGIN_SVR_CONFIG_AL;

	static {
		// Seventeen active link names removed by deleteExcessALForPluginServerGlobalConfigTab; a
		// name that no longer exists is skipped without logging.
		PLUGIN_SVR_CONFIG_AL = Arrays.asList("AR System Administration: Arpscf_al_GlobalConfigDisplay",
		        "AR System Administration: Arpscf_al_GlobalConfigReset",
		        "AR System Administration: Arpscf_al_GlobalConfigUpdate",
		        "AR System Administration: Arpscf_al_ToolTipGCData Key Expiry",
		        "AR System Administration: Arpscf_al_ToolTipGCDataEncryptionAlgorithm",
		        "AR System Administration: Arpscf_al_ToolTipGCEnableNativeBridge",
		        "AR System Administration: Arpscf_al_ToolTipGCEncryptionPolicy",
		        "AR System Administration: Arpscf_al_ToolTipGCExcessCoreThreadsIdleKeepAliveTime",
		        "AR System Administration: Arpscf_al_ToolTipGCMaxThreads",
		        "AR System Administration: Arpscf_al_ToolTipGCNumberOfCoreThreads",
		        "AR System Administration: Arpscf_al_ToolTipGCNumberOfSelectorThreads",
		        "AR System Administration: Arpscf_al_ToolTipGCPublicKeyAlgorithm",
		        "AR System Administration: Arpscf_al_ToolTipGCPublicKeyExpiry",
		        "AR System Administration: Arpscf_al_ToolTipGCRegisterWithPortMapper",
		        "AR System Administration: Arpscf_al_ToolTipGCReloadDelay",
		        "AR System Administration: Arpscf_al_ToolTipGCWorkQueueMonitorLogInterval",
		        "AR System Administration: Arpscf_al_ToolTipGCWorkQueueTaskThreshold");
	}

	static {
		// Filled in a mutable map and then wrapped read-only, so no later code can add or remove
		// pairs.
		final Map<String, String> importAndInstanceIds = new HashMap<>();
		importAndInstanceIds.put("000000000000005", "AGDVI1V9SVY6DVH46OIB6PRQA7L6KT");
		importAndInstanceIds.put("000000000000006", "AGHAA8F8JVL3RAB31U1U9UOFCRH5NU");
		importAndInstanceIds.put("000000000000007", "AGTEP2M8ZIW8JYG82A9P2BTEKWL2NC");
		importAndInstanceIds.put("000000000001204", "AGDEB0O6ZT40HDXJOKIKCT4KX2QN3E");
		importAndInstanceIds.put("000000000001205", "AGDTN6B9WR10OBJKJYBZTJ9CQJFU3N");
		importAndInstanceIds.put("000000000001206", "AGASN2L2GR23RSIZWYCBXF2QG6NK7A");
		IMPORT_AND_INSTANCE_IDS = Collections.unmodifiableMap(importAndInstanceIds);
	}

	/**
	 * Names of Type 0 repository objects that deleteJobs removes.
	 */
	private static final Set<String> TRANSFORMATIONAL;

	static {
		final Set<String> transformational = new HashSet<>();

		transformational.add("ReportServerDetail_Variables");
		transformational.add("InitializeYFConn");
		transformational.add("Transformation");
		transformational.add("UserSync_MSP");
		transformational.add("UserSync");

		TRANSFORMATIONAL = Collections.unmodifiableSet(transformational);
	}

	/**
	 * Names of Type 1 repository objects that deleteJobs removes.
	 */
	private static final Set<String> JOB;

	static {
		final Set<String> job = new HashSet<>();
		job.add("UserSyncUtil_Job");
		job.add("UserSyncUtil_MSP_Job");

		JOB = Collections.unmodifiableSet(job);
	}

	/**
	 * Form holding application licenses; cleanupApplicationLicenseUserNamedEntries deletes rows
	 * from it.
	 */
	public static final String SMART_APP_LICENSE = "AR System Application Licenses";

	/**
	 * Suffix that modifyNamedLicenseFromAppLicenseList looks for at the end of each license piece
	 * and replaces with the fixed suffix.
	 */
	public static final String USER_NAMED_LICENSE_SUFFIX = "User Named";

	public static final String USER_FIXED_LICENSE_SUFFIX = "User Fixed";

	/**
	 * Form holding tenant licenses; cleanupARSystemLicenseUserNamedEntries deletes rows from it.
	 */
	public static final String SMART_APP_TENANT_LICENSE = "AR System Licenses";

	/**
	 * Form whose application license field modifyUserNamedEntriesFromUsers rewrites.
	 */
	public static final String USER_FORM = "User";

	/**
	 * Only stores the collaborators; the database type and counters are set later in init, so
	 * nothing here touches the database.
	 */
	public ZDTPostUpgradeTask(final DataSource ds, final ConfigurationService configurationService,
	        final EntryService entryService, final SystemFormService systemFormService, final MenuService menuService,
	        final FormService formService, final EscalationService escalationService,
	        final ActiveLinkService activeLinkService) {
		this.ds = ds;
		this.configurationService = configurationService;
		this.entryService = entryService;
		this.systemFormService = systemFormService;
		this.menuService = menuService;
		this.formService = formService;
		this.escalationService = escalationService;
		this.activeLinkService = activeLinkService;
	}

	@PostConstruct
	public void init() {
		databaseType = DBConfigurationHelper.getServerDbType();
		nextEntryID = 0;
		hasIndexServerName = true;
	}

	/**
	 * Runs the repairs in a fixed order and returns true only if no exception escapes. The first
	 * escaping exception skips all later steps, is logged by its type, and makes the method return
	 * false. deleteUDMImportEntries, manageEscalation and similar steps catch their own errors and
	 * never stop the chain. updateDbVersion, upgradeFTS, updateUseSHA256 and
	 * deleteEmailEngineFromRankingForm can end it.
	 */
	@Override
	public boolean execute() {
		try {
			// The version is committed on its own connection before anything else, so it stays
			// recorded even if a later step fails.
			updateDbVersion();
			upgradeFTS();
			updateUseSHA256();
			deleteEmailEngineFromRankingForm();
			deleteUDMImportEntries();
			deleteUDMRepositoryObjectEntries();
			manageEscalation();
			deleteOldSharedComponents();
			deleteExcessALForPluginServerGlobalConfigTab();
			deleteLocalSettingForRecordObjectRelationship();
			return true;
		} catch (final SQLException sqlException) {
			logger.error("[Post Upgrade] SQL error while executing ZDTPostUpgradeTask. " + sqlException.getMessage(),
			        sqlException);
		} catch (final ARException e) {
			logger.error("[Post Upgrade] AR error while executing ZDTPostUpgradeTask. " + e.getMessage(), e);
		} catch (final Throwable t) {
			logger.error("[Post Upgrade] Uncaught error while executing ZDTPostUpgradeTask. " + t.getMessage(), t);
		}
		return false;
	}

	/**
	 * Deletes obsolete plugin server entries
	 */
	@EntryApiTransactional(readOnly = false, rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW)
	public void deleteObsoletePluginSrvEntries() throws ARException {
		// Fetches candidates with a LIKE prefix filter, narrows them in memory with the regex, and
		// deletes each match one at a time. A single failed delete is logged and the rest
		// continue.
		final String formName = systemFormService.getFormName(SystemFormType.JAVA_PLUGIN_DEPLOY_STATUS);
		logger.info(String.format("Checking for deleting obsolete Plugin server entries from %s", formName));
		// Field holding the plugin server name; it is also the only field requested in the fetch.
		final int fieldIdPluginServerUniqueId = 49142;

		CallContext callContext = ThreadLocalStorage.getCallContext();

		// Needs a context already placed in ThreadLocalStorage. Without one the method throws
		// instead of continuing, so callers must set up the thread first.
		if (callContext == null) {
			throw new ARException(2, 8790, "Call Context does not found");
		}

		final WorkflowExecutorContext wkflowContext = new WorkflowExecutorContext(callContext);
		// The "PluginServer%" prefix also returns names such as "PluginServer_default", which the
		// regex then rejects.
		final Qualification qual = new RelationalQualificationImpl(new FieldOperand(fieldIdPluginServerUniqueId),
		        RelationalQualification.OPERATOR.Like, new ValueOperand(new ValueImpl("PluginServer%")));
		try {
			// Reads up to 999999999 entries, starting at the first one, in a single call.
			final List<Entry> entries = entryService.getEntries(callContext, formName, qual,
			        Arrays.asList(fieldIdPluginServerUniqueId), null, 0, 999999999, null);
			// One matcher is reused for every entry via reset, instead of building a new Matcher
			// per row.
			Matcher matcher = GUID_BASED_PLUGINSERVER_NAME.matcher("");

			for (Entry entry : entries) {
				if (entry == null) {
					continue;
				}

				final Value pluginServerNameValue = entry.get(fieldIdPluginServerUniqueId);
				/*
				 * Validating obsolete plugin server name
				 */
				if (pluginServerNameValue != null && pluginServerNameValue.toString() != null) {
					// reset returns the same matcher, so the assignment only rebinds the same
					// object.
					matcher = matcher.reset(pluginServerNameValue.toString());
					if (matcher.matches() == true) {
						// matches guid of plugin server
						logger.debug(String.format("Deleting entry with name %s", pluginServerNameValue.toString()));
						try {
							// A delete error for one entry is logged and the loop goes on. An
							// error from the fetch itself falls to the outer catch and is logged
							// only as a warning.
							entryService.deleteEntry(wkflowContext, formName, entry.getEntryId(), 0);
						} catch (ARException e) {
							logger.error(String.format("Could not delete entry with plugin server name %s",
							        pluginServerNameValue.toString()));
						}
					}
				}
			}
		} catch (ARException arException) {
			logger.warn("[Post Upgrade] Failed to delete obsolete Plugin server entries from " + formName,
			        arException);
		}

	}

	/**
	 * Hides the plugin server global configuration tab by deleting its active links.
	 */
	@Transactional(readOnly = false, isolation = Isolation.DEFAULT, rollbackFor = ARException.class)
	private void deleteExcessALForPluginServerGlobalConfigTab() {
		// Deletes each fixed active link and tolerates ones already gone, logging any other
		// failure per name. Even a missing call context is logged rather than thrown, so execute
		// always continues past this step.
		logger.info("[Post Upgrade] Hiding tab for Plugin server global configuration from Plugin Server Config UI");

		CallContext callContext = null;

		try {
			callContext = ThreadLocalStorage.getCallContext();

			if (callContext == null) {
				throw new ARException(2, 8790, "Call Context does not found");
			}

			for (String alName : PLUGIN_SVR_CONFIG_AL) {
				try {
					// Failures are sorted by the first status message number, and the not-found
					// case stays quiet, so running the task again logs nothing for links already
					// removed.
					activeLinkService.deleteActiveLink(callContext, alName, new DeleteOptions(2));
				} catch (ARException arException) {
					// 346: active link does not exist
					if (arException.getLastStatus().first().getMessageNum() != 346) {
						logger.error("[Post Upgrade] Error while deleting active link " + alName, arException);
					}
				}
			}

			logger.info("[Post Upgrade] Done with hiding tab for Plugin server global configuration.");
		} catch (Exception e) {
			logger.error("[Post Upgrade] Error while hiding Global config tab of plugin server config UI", e);
		}

	}

	/**
	 * Runs the three component deletions in turn; each catches its own ARException, so one failure
	 * does not block the others.
	 */
	private void deleteOldSharedComponents() throws ARException {
		deleteOldServerSharedComponent();
		deleteOldSmartItSharedComponent();
		deleteOldPluginServerDefaultComponent();
	}

	/**
	 * Deletes the configuration component row with this type and name. A failure is only logged,
	 * together with the type and name needed to remove the row by hand.
	 */
	private void deleteOldServerSharedComponent() throws ARException {
		logger.info("[Post Upgrade] Deleting old shared component for server if it exists - STARTED.");
		final String componentType = "com.zaldetra.arsys.server.shared";
		final String componentName = "shared";
		try {
			deleteComponent(componentType, componentName);
		} catch (ARException e) {
			logger.error(
			        "[Post Upgrade] Deleting old shared component for server if it exists - FAILED, You will have to manually delete component - "
			                + componentType + ":" + componentName,
			        e);
		}
		logger.info("[Post Upgrade] Deleting old shared component for server if it exists - FINISHED.");
	}

	/**
	 * Same pattern as the server component deletion, for another component type and name.
	 */
	private void deleteOldSmartItSharedComponent() throws ARException {
		logger.info("[Post Upgrade] Deleting old shared component for Smart-IT if it exists - STARTED.");
		final String componentType = "com.zaldetra.arsys.smartit";
		final String componentName = "Default";
		try {
			deleteComponent(componentType, componentName);
		} catch (ARException e) {
			logger.error(
			        "[Post Upgrade] Deleting old shared component for Smart-IT if it exists - FAILED, You will have to manually delete component - "
			                + componentType + ":" + componentName,
			        e);
		}
		logger.info("[Post Upgrade] Deleting old shared component for Smart-IT if it exists - FINISHED.");
	}

	/**
	 * Same pattern, for the default plugin server component.
	 */
	private void deleteOldPluginServerDefaultComponent() throws ARException {
		logger.info("[Post Upgrade] Deleting old Plugin Server Default component if it exists - STARTED.");
		final String componentType = "com.zaldetra.arsys.pluginServer";
		final String componentName = "PluginServer_default";
		try {
			deleteComponent(componentType, componentName);
		} catch (ARException e) {
			logger.error(
			        "[Post Upgrade] Deleting old default component for plugin server if it exists - FAILED, You will have to manually delete component - "
			                + componentType + ":" + componentName,
			        e);
		}
		logger.info("[Post Upgrade] Deleting old default component for plugin server if it exists - FINISHED.");
	}

	/**
	 * Deletes settings whose component type is either of the two types and whose setting name
	 * matches; a failure is logged with all three values.
	 */
	private void deleteLocalSettingForRecordObjectRelationship() throws ARException {
		logger.info("[Post Upgrade] Deleting component setting for Record-Object-Relationships - STARTED.");
		final String componentType1 = "com.zaldetra.arsys.server";
		final String componentType2 = "com.zaldetra.arsys.others";
		final String componentSettingName = "Record-Object-Relationships";
		try {
			deleteComponentSetting(componentType1, componentType2, componentSettingName);
		} catch (ARException e) {
			logger.error(
			        "[Post Upgrade] Deleting  - FAILED, You will have to manually delete component setting -  componentType1 :"
			                + componentType1 + " componentType2 : " + componentType2 + " componentSettingName :"
			                + componentSettingName,
			        e);
		}
		logger.info("[Post Upgrade] Deleting component setting for Record-Object-Relationships - FINISHED.");

	}

	/**
	 * Runs the three license cleanups under an internal server-user context placed in
	 * ThreadLocalStorage. The finally block always clears that storage, so the context does not
	 * stay on this thread. License rows are deleted before user records are rewritten.
	 */
	private void cleanupUserNamedLicenseEntries() throws ARException {
		logger.error("[Post Upgrade] Start cleanupUserNamedLicenseEntries");
		CallContext context = new InternalUserCallContext(InternalUsers.ARSERVER);
		ThreadLocalStorage.initialize(context);

		try {
			// An ARException from any of the three calls skips the remaining ones; it is logged
			// and not rethrown.
			cleanupApplicationLicenseUserNamedEntries(context);
			cleanupARSystemLicenseUserNamedEntries(context);
			modifyUserNamedEntriesFromUsers(context);
		} catch (ARException e) {
			logger.error("[Post Upgrade] Error cleanupUserNamedLicenseEntries", e);
		} finally {
			ThreadLocalStorage.cleanUp();
		}

		logger.info("[Post Upgrade] End cleanupUserNamedLicenseEntries");
	}

	/**
	 * Deletes application license rows whose license name either equals the platform license value
	 * or ends with "User Named". The trailing match uses LIKE with a leading %. The filter context
	 * comes from WorkflowExecutorFactory for the given context.
	 */
	@EntryApiTransactional(readOnly = false, rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW)
	private void cleanupApplicationLicenseUserNamedEntries(final CallContext context) throws ARException {
		logger.info("[Post Upgrade] Start cleanupApplicationLicenseUserNamedEntries");
		final WorkflowExecutorContext wkflowContext = WorkflowExecutorFactory.getInstance()
		        .createFilterExecutorContext(context);
		final FieldOperand leftOperand = new FieldOperand(ReservedFieldId.SMART_APP_LIC_NAME.id());
		final ValueOperand rightOperand = new ValueOperand(new ValueImpl("HelixPlatform"));
		final Qualification qual = new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.Equal,
		        rightOperand);
		final FieldOperand leftOperand1 = new FieldOperand(ReservedFieldId.SMART_APP_LIC_NAME.id());
		final ValueOperand rightOperand1 = new ValueOperand(new ValueImpl("%User Named"));
		final Qualification qual1 = new RelationalQualificationImpl(leftOperand1, RelationalQualification.OPERATOR.Like,
		        rightOperand1);
		// merge joins the two terms with OR, so a row matching either term is deleted.
		final Qualification licenseQual = BinaryLogicalQualificationImpl.merge(qual, qual1,
		        BinaryLogicalQualification.OPERATOR.Or);
		entryService.deleteEntries(wkflowContext, SMART_APP_LICENSE, licenseQual, 1);
		logger.info("[Post Upgrade] End cleanupApplicationLicenseUserNamedEntries");
	}

	/**
	 * Applies the same OR filter as the application license cleanup to the feature field of the
	 * tenant license form.
	 */
	@EntryApiTransactional(readOnly = false, rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW)
	private void cleanupARSystemLicenseUserNamedEntries(final CallContext context) throws ARException {
		logger.info("[Post Upgrade] Start cleanupARSystemLicenseUserNamedEntries");
		final WorkflowExecutorContext wkflowContext = WorkflowExecutorFactory.getInstance()
		        .createFilterExecutorContext(context);
		final FieldOperand leftOperand = new FieldOperand(ReservedFieldId.LICENSE_FORM_FEATURE.id());
		final ValueOperand rightOperand = new ValueOperand(new ValueImpl("HelixPlatform"));
		final Qualification qual = new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.Equal,
		        rightOperand);
		final FieldOperand leftOperand1 = new FieldOperand(ReservedFieldId.LICENSE_FORM_FEATURE.id());
		final ValueOperand rightOperand1 = new ValueOperand(new ValueImpl("%User Named"));
		final Qualification qual1 = new RelationalQualificationImpl(leftOperand1, RelationalQualification.OPERATOR.Like,
		        rightOperand1);
		final Qualification licenseQual = BinaryLogicalQualificationImpl.merge(qual, qual1,
		        BinaryLogicalQualification.OPERATOR.Or);
		entryService.deleteEntries(wkflowContext, SMART_APP_TENANT_LICENSE, licenseQual, 1);
		logger.info("[Post Upgrade] End cleanupARSystemLicenseUserNamedEntries");
	}

	/**
	 * Fetches only the entry id and application license fields of User rows whose license text
	 * contains "User Named" anywhere, then rewrites each row through updateUser. Rows without the
	 * field are skipped.
	 */
	@EntryApiTransactional(readOnly = false, rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW)
	private void modifyUserNamedEntriesFromUsers(final CallContext context) throws ARException {
		logger.info("[Post Upgrade] Start cleanupUserNamedEntriesFromUsers");
		final WorkflowExecutorContext wkflowContext = WorkflowExecutorFactory.getInstance()
		        .createFilterExecutorContext(context);
		final List<Integer> appLicenseFieldIds = new ArrayList<>();
		appLicenseFieldIds.add(ReservedFieldId.CORE_ENTRY_ID.id());
		appLicenseFieldIds.add(ReservedFieldId.APP_LICENSE.id());
		List<Entry> appLicenseEntries = null;

		final FieldOperand leftOperand = new FieldOperand(ReservedFieldId.APP_LICENSE.id());
		final ValueOperand rightOperand = new ValueOperand(new ValueImpl("%User Named%"));
		final Qualification qual = new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.Like,
		        rightOperand);

		// The LIKE pattern has % on both sides here, unlike the trailing-only pattern on the
		// license forms, so a "User Named" piece in the middle of the list also qualifies.
		appLicenseEntries = entryService.getEntries(context, USER_FORM, qual, appLicenseFieldIds, null, 0, 0, null);

		for (final Entry appLicenseEntry : appLicenseEntries) {
			final Value appLicenseNameVal = appLicenseEntry.get(ReservedFieldId.APP_LICENSE.id());
			if (appLicenseNameVal == null) {
				continue;
			}
			// Each user is saved separately; a failing save is logged inside updateUser and the
			// loop continues.
			updateUser(wkflowContext, appLicenseEntry, appLicenseNameVal);
		}
		logger.info("[Post Upgrade] End cleanupUserNamedEntriesFromUsers");
	}

	/**
	 * Replaces the license field on the fetched entry in place with the rewritten list and saves
	 * the entry with the current time. A save failure is logged and not rethrown.
	 */
	@EntryApiTransactional(readOnly = false, rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW)
	private void updateUser(final WorkflowExecutorContext wkflowContext, final Entry appLicenseEntry,
	        final Value appLicenseNameVal) throws ARException {
		logger.info("[Post Upgrade] Start Update user :"
		        + appLicenseEntry.getAsString(ReservedFieldId.USER_NAME.id()));
		final Value updateValue = modifyNamedLicenseFromAppLicenseList(appLicenseNameVal);
		appLicenseEntry.put(ReservedFieldId.APP_LICENSE.id(), updateValue);
		try {
			entryService.setEntry(wkflowContext, appLicenseEntry, new Date());
		} catch (ARException e) {
			logger.error("[Post Upgrade] Error updateEntry", e);
		}
		logger.info("[Post Upgrade] End Update user :"
		        + appLicenseEntry.getAsString(ReservedFieldId.USER_NAME.id()));
	}

	/**
	 * Rebuilds the license list, keeping only the User Named pieces and turning them into User
	 * Fixed. For example, pieces "Foo User Named" and "Bar User Fixed" give ";Foo User Fixed;";
	 * Bar is dropped because it does not end in User Named. Null input returns null. Null or empty
	 * text, or no qualifying pieces, returns an empty-string value.
	 */
	private Value modifyNamedLicenseFromAppLicenseList(final Value value) {
		Value updatedValue = null;
		if (value != null) {
			final String appLicenseString = value.getStringValue();
			final List<String> licenses = new ArrayList<>();
			if (appLicenseString != null && !appLicenseString.isEmpty()) {
				final List<String> licenseStringList = LicenseUtil
				        .convertStringToStringList(appLicenseString.trim(), ";");
				// The pieces come from LicenseUtil with ";" as the separator, after the whole
				// string is trimmed.
				for (String eachLicenseString : licenseStringList) {
					// Ignore HelixPlatform User Named licenses
					if (eachLicenseString.endsWith("HelixPlatform " + USER_NAMED_LICENSE_SUFFIX)) {
						continue;
					}
					// replace swaps every occurrence of the suffix text in the piece, not only the
					// trailing one.
					if (eachLicenseString.endsWith(USER_NAMED_LICENSE_SUFFIX)) {
						eachLicenseString = eachLicenseString.replace(USER_NAMED_LICENSE_SUFFIX,
						        USER_FIXED_LICENSE_SUFFIX);
						// Each kept piece is wrapped in semicolons, and the pieces are later
						// joined with a space; two pieces give ";A User Fixed; ;B User Fixed;".
						licenses.add(";" + eachLicenseString + ";");
					}
				}
			}
			updatedValue = new ValueImpl(licenses.isEmpty() ? "" : String.join(" ", licenses));
		}

		return updatedValue;
	}

	/**
	 * Deletes rows of the configuration component form that match both type and name. It runs as
	 * the internal server user, not with the thread's call context.
	 */
	@EntryApiTransactional(readOnly = false, rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW)
	private void deleteComponent(final String componentType, final String componentName) throws ARException {
		final String formName = systemFormService.getFormName(SystemFormType.CONFIGURATION_COMPONENT);
		final Qualification qual = getComponentQualification(componentType, componentName);
		final CallContext context = new InternalUserCallContext(InternalUsers.ARSERVER);
		final WorkflowExecutorContext wkflowContext = new WorkflowExecutorContext(context);
		entryService.deleteEntries(wkflowContext, formName, qual, 0);
	}

	/**
	 * Deletes rows of the configuration component setting form, also as the internal server user,
	 * using the filter from getSettingQualification.
	 */
	@EntryApiTransactional(readOnly = false, rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW)
	private void deleteComponentSetting(final String componentType1, final String componentType2,
	        final String componentSettingName) throws ARException {
		final String formName = systemFormService.getFormName(SystemFormType.CONFIGURATION_COMPONENT_SETTING);
		final Qualification qual = getSettingQualification(componentType1, componentType2, componentSettingName);
		final CallContext context = new InternalUserCallContext(InternalUsers.ARSERVER);
		final WorkflowExecutorContext wkflowContext = new WorkflowExecutorContext(context);
		entryService.deleteEntries(wkflowContext, formName, qual, 0);
	}

	/**
	 * Builds type = componentType AND name = componentName.
	 */
	private Qualification getComponentQualification(final String componentType, final String componentName) {
		final Qualification componentTypeQual = getQualification(ReservedFieldId.CONFIGURATION_COMPONENT_TYPE.id(),
		        componentType, RelationalQualification.OPERATOR.Equal);
		final Qualification componentNameQual = getQualification(ReservedFieldId.CONFIGURATION_COMPONENT_NAME.id(),
		        componentName, RelationalQualification.OPERATOR.Equal);
		final BinaryLogicalQualification qual = new BinaryLogicalQualificationImpl(componentTypeQual,
		        BinaryLogicalQualification.OPERATOR.And, componentNameQual);
		return qual;
	}

	/**
	 * Builds (type = componentType1 OR type = componentType2) AND settingName = settingName, with
	 * the OR nested inside the AND.
	 */
	private Qualification getSettingQualification(final String componentType1, final String componentType2,
	        final String settingName) {
		final Qualification componentTypeQual1 = getQualification(ReservedFieldId.CONFIGURATION_COMPONENT_TYPE.id(),
		        componentType1, RelationalQualification.OPERATOR.Equal);
		final Qualification componentTypeQual2 = getQualification(ReservedFieldId.CONFIGURATION_COMPONENT_TYPE.id(),
		        componentType2, RelationalQualification.OPERATOR.Equal);
		final BinaryLogicalQualification componentTypeQual = new BinaryLogicalQualificationImpl(componentTypeQual1,
		        BinaryLogicalQualification.OPERATOR.Or, componentTypeQual2);
		final Qualification componentNameQual = getQualification(ReservedFieldId.CONFIGURATION_SETTING_NAME.id(),
		        settingName, RelationalQualification.OPERATOR.Equal);
		final BinaryLogicalQualification qual = new BinaryLogicalQualificationImpl(componentTypeQual,
		        BinaryLogicalQualification.OPERATOR.And, componentNameQual);
		return qual;
	}

	/**
	 * Compares a field with a literal; the literal is wrapped as a string value.
	 */
	private Qualification getQualification(final int fieldId, final String value,
	        final RelationalQualification.OPERATOR operator) {
		final ArithmeticOrRelationalOperand leftOperand = new FieldOperand(fieldId);
		final ArithmeticOrRelationalOperand rightOperand = new ValueOperand(new ValueImpl(value));
		final RelationalQualificationImpl relationQual = new RelationalQualificationImpl(leftOperand, operator,
		        rightOperand);
		return relationQual;
	}

	/**
	 * Removes the email engine operation in two places: its rows in the server group operation
	 * rank form, then its name from the SQL behind the operation names menu. Any ARException,
	 * including one from the menu calls, propagates and ends execute.
	 */
	@EntryApiTransactional(readOnly = false, rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW)
	private void deleteEmailEngineFromRankingForm() throws ARException {
		final String opName = OperationType.EMAIL_ENGINE.getDescription();
		final CallContext context = new InternalUserCallContext(InternalUsers.ARSERVER);
		final WorkflowExecutorContext wkflowContext = new WorkflowExecutorContext(context);

		final ArithmeticOrRelationalOperand leftOperand = new FieldOperand(ReservedFieldId.SG_OPERATION.id());
		final ArithmeticOrRelationalOperand rightOperand = new ValueOperand(new ValueImpl(opName));
		final Qualification qual = new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.Equal,
		        rightOperand);

		final String formName = systemFormService.getFormName(SystemFormType.SVR_GROUP_OP_RANK);
		final int delOption = 0;
		entryService.deleteEntries(wkflowContext, formName, qual, delOption);

		SqlMenu menu = null;
		// The cast assumes the menu is a SqlMenu; a menu of any other type throws
		// ClassCastException.
		menu = (SqlMenu) menuService.getMenu(context, "AR System Server Group Operation Names");
		// invalidate email operation from menu
		menu.setSQLCommand(
		        "SELECT operation FROM servgrp_op_mstr where operation != '" + opName + "' ORDER BY 1");
		// The rewritten query selects every operation except the email engine's description;
		// CRITERIA_SET_ALL writes the menu back with that new SQL.
		final MenuSetCriteria critieria = MenuSetCriteria.CRITERIA_SET_ALL;
		menuService.setMenu(context, menu, critieria);
	}

	/**
	 * Sets dbVersion in the control table to the value of currDbVersion.
	 * 
	 * @throws Throwable
	 */
	private void updateDbVersion() throws Throwable {
		// The commit happens only if the update succeeded. closeConnection runs either way, so the
		// next JDBC phase gets a fresh connection from initConnection.
		try {
			initConnection();
			updateDbVersionInControlTable();
			commitTranscation();
		} finally {
			closeConnection();
		}
	}

	/**
	 * Updating the dbVersion in control table with the value from currDbVersion.
	 * 
	 * @throws Throwable
	 */
	private void updateDbVersionInControlTable() throws Throwable {
		// Copies currDbVersion into dbVersion on the shared connection; the caller commits, not
		// this method.
		logger.info("[Post Upgrade] Updating the dbVersion in control table. ");
		final String currVerSql = "SELECT currDbVersion FROM control";
		final String dbVerSql = "UPDATE control SET dbVersion = ?";
		Statement statement = null;
		PreparedStatement preparedStatment = null;
		ResultSet resultSet = null;
		int currVersion = 0;
		try {
			statement = conn.createStatement();
			resultSet = statement.executeQuery(currVerSql);
			// If the query returns several rows, the last one wins; no rows leaves the value at 0.
			while (resultSet.next()) {
				currVersion = resultSet.getInt(1);
			}
			// A version of 0 or less, including the no-row case, throws ARException with message
			// 36. That propagates through updateDbVersion and makes execute return false before
			// any other step runs.
			if (currVersion > 0) {
				preparedStatment = conn.prepareStatement(dbVerSql);
				preparedStatment.setInt(1, currVersion);
				preparedStatment.executeUpdate();
				logger.info("[Post Upgrade] Updated dbVersion " + currVersion + " in control table.");
			} else {
				logger.error("[Post Upgrade] Invalid DB version. ");
				throw new ARException(2, 36);
			}
		} finally {
			// Each close call ignores null and swallows errors, so all three run even if one
			// fails.
			closeResultSet(resultSet);
			closeStatement(statement);
			closeStatement(preparedStatment);
		}
	}

	/**
	 * UDM - deletes the redundant UDM:Import entries.
	 */
	@EntryApiTransactional(readOnly = false, rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW)
	private void deleteUDMImportEntries() {
		// Deletes UDM:Import rows matching any of the fixed Import ID / InstanceID pairs in one
		// deleteEntries call. Every error, including a missing context or form, is logged and
		// swallowed, so execute continues.
		logger.info("[Post Upgrade] Deleting redundant entries from UDM:Import, if any");

		try {
			final CallContext callContext = ThreadLocalStorage.getCallContext();
			if (callContext == null) {
				throw new ARException(2, 8790, "Call Context does not found");
			}

			final WorkflowExecutorContext filterContext = WorkflowExecutorFactory.getInstance()
			        .createFilterExecutorContext(callContext);
			final String formName = "UDM:Import";
			final Form form = formService.getForm(callContext, formName);

			// Field ids are looked up on the form by display name, not fixed numbers.
			final Qualification qualification = createQualificationForPushField(IMPORT_AND_INSTANCE_IDS, form);

			entryService.deleteEntries(filterContext, formName, qualification, 0);

			logger.info("[Post Upgrade] Successfully deleted redundant entries from UDM:Import, if any");
		} catch (final Exception e) {
			logger.error("[Post Upgrade] Error while deleting entries from UDM:Import", e);
		}
	}

	/**
	 * UDM - deletes obsolete jobs and transformations
	 * 
	 */
	@EntryApiTransactional(readOnly = false, rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW)
	private void deleteUDMRepositoryObjectEntries() {
		// Handles the two object types in turn: Type 0 against TRANSFORMATIONAL, then Type 1
		// against JOB. An exception in the first pass skips the second and is only logged.
		logger.info("[Post Upgrade] Deleting redundant entries from UDM:RepositoryObject, if any");

		try {
			final CallContext callContext = ThreadLocalStorage.getCallContext();
			if (callContext == null) {
				throw new ARException(2, 8790, "Call Context does not found");
			}

			final WorkflowExecutorContext filterContext = WorkflowExecutorFactory.getInstance()
			        .createFilterExecutorContext(callContext);
			final String formName = "UDM:RepositoryObject";
			final Form form = formService.getForm(callContext, formName);

			// The "Type" field id is resolved once and reused by both filters.
			FieldOperand typeOperand = new FieldOperand(form.getField("Type").getId());

			Qualification qualification = new RelationalQualificationImpl(typeOperand,
			        RelationalQualification.OPERATOR.Equal, new ValueOperand(new ValueImpl(TRANSFORMATIONAL_TYPE)));

			deleteJobs(callContext, filterContext, form, qualification, TRANSFORMATIONAL);

			qualification = new RelationalQualificationImpl(typeOperand, RelationalQualification.OPERATOR.Equal,
			        new ValueOperand(new ValueImpl(JOB_TYPE)));

			deleteJobs(callContext, filterContext, form, qualification, JOB);

			logger.info("[Post Upgrade] Successfully deleted redundant entries from UDM:RepositoryObject, if any");
		} catch (final Exception e) {
			logger.error("[Post Upgrade] Error while deleting entries from UDM:RepositoryObject", e);
		}
	}

	/**
	 * Fetches all entries of one type and deletes those whose Name value is in the given set. A
	 * plugin server connection error (8760) is retried; the counter runs 0 through 3, giving up to
	 * four tries with a 30-second pause after each failure, two minutes at most. Any other
	 * ARException is thrown straight out, and if all four tries fail the names are logged for
	 * manual removal.
	 */
	private void deleteJobs(CallContext ctx, WorkflowExecutorContext filterCtx, Form form, Qualification qual,
	        Set<String> type) throws Exception {
		// Passed to getEntries as an empty list of field ids.
		List<Integer> fieldIDs = new ArrayList<>();

		boolean isSuccess = false;
		for (int retryCounter = 0; retryCounter <= 3;) {
			try {
				List<Entry> entries = entryService.getEntries(ctx, form.getName(), qual, fieldIDs, null, 0, 999999999,
				        null);

				if ((entries != null) && (entries.size() > 0)) {

					for (Entry ent : entries) {
						// Only entries whose Name value is one of the set's strings are deleted;
						// other entries of the same type stay.
						if ((ent != null) && (type.contains(ent.get(form.getField("Name").getId()).getValue()))) {
							entryService.deleteEntry(filterCtx, form.getName(), ent.getEntryId(), 0);
						}
					}
				}
				isSuccess = true;
				// Leaves the retry loop after the first pass that completes without error.
				break;
			} catch (ARException e) {
				// 8760: connection problem with the plugin server, retried
				if (ExceptionUtil.isExceptionIgnorable(e, 8760)) {
					logger.warn(
					        "[Post Upgrade] Network connection problem with the AR System Plug-In server, Going to try next Attempt i.e "
					                + (retryCounter + 1),
					        e);
					try {
						Thread.sleep(30 * 1000);
					} catch (InterruptedException e1) {

					}
					// The counter advances only on a retryable failure, so after the fourth
					// failure the loop ends with isSuccess still false.
					retryCounter++;
				} else {
					throw e;
				}
			}
		}
		// Reached only when every attempt hit the connection error; earlier deletions from a
		// partly finished pass are not undone here.
		if (!isSuccess) {
			logger.warn(
			        "[Post Upgrade] Please check With Plugin Server there is some connection problem between ARServer and Plugin Server");
			logger.warn("[Post Upgrade] Please delete the following jobs from Pentaho Spoon: ");
			for (String jobName : type) {
				logger.warn("[Post Upgrade] Job Need to be deleted manually : " + jobName);

			}

		}
	}

	/**
	 * UDS - deletes the RSR:UpdateCompletedStatus escalation and enables the RSR:UserSync escalation.
	 */
	@EntryApiTransactional(readOnly = false, rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW)
	private void manageEscalation() {
		// Deletes one escalation, tolerating its absence (366), then reads RSR:UserSync and
		// enables it only if it is disabled. Any other error, including a missing context or a
		// failed read of RSR:UserSync, is logged and swallowed.
		logger.info(
		        "[Post Upgrade] Managing Escalations: Delete RSR:UpdateCompletedStatus Escalation and Enable RSR:UserSync");
		try {
			final CallContext callContext = ThreadLocalStorage.getCallContext();
			if (callContext == null) {
				throw new ARException(2, 8790, "Call Context does not found");
			}

			try {
				escalationService.deleteEscalation(callContext, "RSR:UpdateCompletedStatus", new DeleteOptions(0));
			} catch (final ARException arException) {
				// 366: escalation does not exist
				if (arException.getLastStatus().first().getMessageNum() != 366) {
					logger.error(
					        "[Post Upgrade] Error while deleting escalation RSR:UpdateCompletedStatus", arException);
				}
			}

			// If this read throws, the outer catch logs it and the enable step is skipped.
			final Escalation escalation2 = escalationService.getEscalation(callContext, "RSR:UserSync", null);

			if (!escalation2.isEnable()) {
				escalation2.setEnable(true);
				// The criteria marks only ENABLE as the parameter being set.
				final EscalationSetCriteria criteria2 = new EscalationSetCriteria();
				criteria2.setParameter(EscalationSetCriteria.ParameterIndex.ENABLE, true);
				escalationService.setEscalation(callContext, escalation2, criteria2);
			}

			logger.info(
			        "[Post Upgrade] Successfully Managed Escalations: Disable RSR:UpdateCompletedStatus Escalation and Enable RSR:UserSync");
		} catch (final Exception e) {
			logger.error("[Post Upgrade] Error while Managing Escalations", e);
		}
	}

	/**
	 * Builds a qualification matching any of the given Import ID / InstanceID pairs. Only UDM:Import is supported.
	 * 
	 * @throws ARException
	 */
	private Qualification createQualificationForPushField(final Map<String, String> inputMap, Form form)
	        throws ARException {
		// Builds a left-nested OR of AND pairs. With pairs (a,x), (b,y), (c,z) the result is
		// ((Import=a AND Instance=x) OR (Import=b AND Instance=y)) OR (Import=c AND Instance=z),
		// with the terms in HashMap iteration order. An empty map returns null, and any form other
		// than UDM:Import throws ARException 8790.
		Qualification qualification = null;
		Field first = null;
		Field second = null;
		if (form.getName().equals("UDM:Import")) {
			first = form.getField("Import ID");
			second = form.getField("InstanceID");

			// The two field operands are built once and shared by every term.
			FieldOperand firstOperand = new FieldOperand(first.getId());
			FieldOperand secondOperand = new FieldOperand(second.getId());

			RelationalQualificationImpl rel1 = null;
			RelationalQualificationImpl rel2 = null;
			BinaryLogicalQualificationImpl qual = null;

			for (final Map.Entry<String, String> entry : inputMap.entrySet()) {
				rel1 = new RelationalQualificationImpl(firstOperand, RelationalQualification.OPERATOR.Equal,
				        new ValueOperand(new ValueImpl(entry.getKey())));
				rel2 = new RelationalQualificationImpl(secondOperand, RelationalQualification.OPERATOR.Equal,
				        new ValueOperand(new ValueImpl(entry.getValue())));
				if (qualification == null) {
					qualification = new BinaryLogicalQualificationImpl(rel1, BinaryLogicalQualification.OPERATOR.And,
					        rel2);
				} else {
					qual = new BinaryLogicalQualificationImpl(rel1, BinaryLogicalQualification.OPERATOR.And, rel2);
					qualification = new BinaryLogicalQualificationImpl(qualification,
					        BinaryLogicalQualification.OPERATOR.Or, qual);
				}
			}
		} else {
			throw new ARException(2, 8790,
			        "Form Name does not support to create qualification : " + form.getName());
		}
		return qualification;
	}

	/**
	 * Deletes the SHARE:Application_Properties entries for the version backup and container upgrade completed
	 * properties.
	 */
	@EntryApiTransactional(readOnly = false, rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW)
	public void cleanUpSHAREAppPropForContainerUpgrade() {
		// Deletes entries whose property name equals either property, one deleteEntries call each,
		// using the form's default name rather than a systemFormService lookup. A failure on the
		// first name skips the second, and the log line names both.
		logger.info("Deleting SHARE:Application_Properties entry for prop version back up and container upgrade completed");
		try {
			final CallContext callContext = ThreadLocalStorage.getCallContext();
			if (callContext == null) {
				throw new ARException(2, 8790, "Call Context does not found");
			}

			final WorkflowExecutorContext wkflowContext = new WorkflowExecutorContext(callContext);
			for (String propName : new String[] { PROP_NAME_VERSION_BACKUP, PROP_NAME_CONATAINER_UPGR_COMPLETED }) {

				FieldOperand fieldOperand = new FieldOperand(ReservedFieldId.SHARE_APP_PROPS_PROP_NAME.id());
				RelationalQualificationImpl rel = new RelationalQualificationImpl(fieldOperand,
				        RelationalQualification.OPERATOR.Equal, new ValueOperand(new ValueImpl(propName)));

				entryService.deleteEntries(wkflowContext, SystemFormType.SHARE_APP_PROPERTIES.getDefaultName(), rel,
				        0);
			}

			logger.info("Deleted SHARE:Application_Properties.");
		} catch (ARException e) {
			logger.error(
			        String.format("Could not delete SHARE:Application_Properties %s %s", PROP_NAME_VERSION_BACKUP,
			                PROP_NAME_CONATAINER_UPGR_COMPLETED),
			        e);
		}
	}

	/**
	 * conn stays non-null after close; initConnection checks isClosed to decide whether to open a
	 * new one.
	 */
	private void closeConnection() {
		if (conn != null) {
			try {
				conn.close();
			} catch (final SQLException e) {
				logger.error("[Post Upgrade] Error while closing connection. " + e.getMessage(), e);
			}
		}
	}

	@Transactional(readOnly = false, propagation = Propagation.REQUIRES_NEW)
	private void updateUseSHA256() throws ARException {
		// Sets USE_SHA256 to 1 through the configuration service only when it is not already 1, so
		// a rerun changes nothing. Errors are logged and rethrown, which ends execute.
		if (!isUseSHA256()) {
			try {
				// The thread's context is passed as is; there is no null check here, unlike in the
				// entry deletions.
				final CallContext callContext = ThreadLocalStorage.getCallContext();
				final ServerInfoMap serverInfoMap = new ServerInfoMap();
				final Value v = new ValueImpl(1);
				serverInfoMap.put(ServerInfo.USE_SHA256, v);
				configurationService.setServerInfo(callContext, serverInfoMap);
				logger.info("[Post Upgrade] Updated useSHA256 column in control table successfully ");
			} catch (final ARException e) {
				logger.error("[Post Upgrade] Error while updating UseSHA256.", e);
				throw e;
			}
		} else {
			logger.info("[Post Upgrade] useSHA256 column in control table is already set");
		}
	}

	@Transactional(readOnly = false, propagation = Propagation.REQUIRES_NEW)
	private void updateUsePBKDF2() throws ARException {
		// Same check-then-set pattern as updateUseSHA256, applied to the USE_PBKDF2 flag.
		if (!isUsePBKDF2()) {
			try {
				final CallContext callContext = ThreadLocalStorage.getCallContext();
				final ServerInfoMap serverInfoMap = new ServerInfoMap();
				final Value v = new ValueImpl(1);
				serverInfoMap.put(ServerInfo.USE_PBKDF2, v);
				configurationService.setServerInfo(callContext, serverInfoMap);
				logger.info("[Post Upgrade] Updated UsePBKDF2 column in control table successfully ");
			} catch (final ARException e) {
				logger.error("[Post Upgrade] Error while updating UsePBKDF2.", e);
				throw e;
			}
		} else {
			logger.info("[Post Upgrade] UsePBKDF2 column in control table is already set");
		}
	}

	/**
	 * For SQL Server and Oracle, when the unique index is missing, it syncs operation types,
	 * cleans ft_pending and creates the index. For PostgreSQL, when either index is missing, it
	 * runs the sync and cleanup only. Other database types do nothing. The existing-index check
	 * makes reruns skip all the work.
	 */
	private void upgradeFTS() throws SQLException {
		try {
			initConnection();
			if (databaseType.equals(SQL_SERVER) || databaseType.equals(ORACLE)) {
				if (!ftsIndexExists()) {
					UpgradeServiceImpl.syncFTSOperationType(conn);
					// Auto-commit is switched on after the sync, so each delete and update in
					// cleanUp commits on its own, and a failure partway through keeps the rows
					// already changed.
					conn.setAutoCommit(true);
					// Cleanup has to run before the index, because duplicate (schemaId, entryId,
					// indexServerName) rows would make CREATE UNIQUE INDEX fail.
					cleanUp();
					addFtsUniqueIndex();
				}
			} else if (databaseType.equals(POSTGRESQL)) {
				if (!ftsIndexExistsPostgres()) {
					UpgradeServiceImpl.syncFTSOperationType(conn);
					conn.setAutoCommit(true);
					cleanUp();
				}
			}
		} finally {
			closeConnection();
		}
	}

	/**
	 * Returns true only when both the null and the non-null entry id indexes exist.
	 */
	private boolean ftsIndexExistsPostgres() throws SQLException {
		if (ftsIndexExistsPostgres(true) == true && ftsIndexExistsPostgres(false) == true) {
			return true;
		}

		return false;
	}

	/**
	 * Picks the index name from the flag, then looks it up case-insensitively in pg_indexes; any
	 * returned row counts as present.
	 */
	private boolean ftsIndexExistsPostgres(boolean isEntryIDNull) throws SQLException {
		String pgIndexName = null;
		if (isEntryIDNull == true) {
			pgIndexName = FT_PENDING_INDEX_NULL_POSTGRES_NAME;
		} else {
			pgIndexName = FT_PENDING_INDEX_NONNULL_POSTGRES_NAME;
		}

		logger.info("[Post Upgrade] Checking if unique index exists on ft_pending ");
		String indexExistsSql = null;
		indexExistsSql = new StringBuilder().append("SELECT indexname FROM pg_indexes WHERE upper(indexname) = '")
		        .append(pgIndexName.toUpperCase()).append("'").toString();

		Statement statement = null;
		ResultSet resultSet = null;
		try {
			statement = conn.createStatement();
			resultSet = statement.executeQuery(indexExistsSql);
			if (!resultSet.next()) {
				logger.info("[Post Upgrade] Index not present. Creating a new one.");
				return false;
			} else {
				logger.info("[Post Upgrade] Index already present.");
			}
		} finally {
			closeResultSet(resultSet);
			closeStatement(statement);
		}

		return true;
	}

	/**
	 * Looks the index up by upper-cased name in sys.indexes for SQL Server or user_indexes for
	 * Oracle. For any other database it returns true, so no work is attempted.
	 */
	private boolean ftsIndexExists() throws SQLException {
		logger.info("[Post Upgrade] Checking if unique index exists on ft_pending ");
		String indexExistsSql = null;
		if (databaseType.equals(SQL_SERVER)) {
			indexExistsSql = new StringBuilder().append("SELECT name FROM sys.indexes WHERE upper(name) = '")
			        .append(FT_PENDING_INDEX_NAME.toUpperCase()).append("'").toString();
		} else if (databaseType.equals(ORACLE)) {
			indexExistsSql = new StringBuilder()
			        .append("SELECT index_name FROM user_indexes WHERE upper(index_name) = '")
			        .append(FT_PENDING_INDEX_NAME.toUpperCase()).append("'").toString();
		} else {
			return true;
		}

		Statement statement = null;
		ResultSet resultSet = null;
		try {
			statement = conn.createStatement();
			resultSet = statement.executeQuery(indexExistsSql);
			if (!resultSet.next()) {
				logger.info("[Post Upgrade] Index not present. Creating a new one.");
				return false;
			} else {
				logger.info("[Post Upgrade] Index already present.");
			}
		} finally {
			closeResultSet(resultSet);
			closeStatement(statement);
		}

		return true;
	}

	/**
	 * Commits on the shared connection; this only matters while auto-commit is off, as it is after
	 * initConnection.
	 */
	private void commitTranscation() throws SQLException {
		conn.commit();
	}

	/**
	 * Reuses an open connection, otherwise takes a new one from the data source with auto-commit
	 * off, so writes need commitTranscation or an auto-commit switch to persist.
	 */
	private void initConnection() throws SQLException {
		if (conn == null || conn.isClosed()) {
			conn = ds.getConnection();
			conn.setAutoCommit(false);
		}
	}

	/**
	 * Runs schema tasks, field tasks, entry tasks, then fills blank entry ids. A SQLException in
	 * any step stops the rest and is rethrown to upgradeFTS.
	 */
	private void cleanUp() throws SQLException {
		logger.info("[Post Upgrade] START - Preparing existing ft_pending data for unique index");
		try {
			cleanSchemaTasks();
			cleanFieldTasks();
			cleanEntryTasks();
			// Rows still lacking an entry id get generated ones that are unique within this run,
			// so they cannot collide under the unique index.
			populateEntryId();
			logger.info("[Post Upgrade] DONE - Preparing existing ft_pending data for unique index");
		} catch (final SQLException e) {
			logger.info("[Post Upgrade] Failed - Preparing existing ft_pending data for unique index");
			throw e;
		}
	}

	/**
	 * Appends "indexServerName, " only when the flag is set; for example, "SELECT " becomes
	 * "SELECT indexServerName, ".
	 */
	private void addIndexServerNameColumnToQuery(StringBuilder builder) {
		if (hasIndexServerName) {
			builder.append("indexServerName, ");
		}
	}

	/**
	 * Appends "indexServerName = ? AND ", which adds one bind parameter in front of those that
	 * follow.
	 */
	private void addIndexServerNameInWhereClauseToQuery(StringBuilder builder) {
		if (hasIndexServerName) {
			builder.append("indexServerName = ? AND ");
		}
	}

	/**
	 * Binds indexServerName at index when the flag is set and returns the next free index, so 1
	 * becomes 2. Without the flag it returns index unchanged, keeping bind positions in line with
	 * the placeholders from addIndexServerNameInWhereClauseToQuery.
	 */
	private int setIndexServerNameInStatement(PreparedStatement stmt, int index, String indexServerName)
	        throws SQLException {
		if (hasIndexServerName) {
			stmt.setString(index, indexServerName);
			index++;
		}
		return index;
	}

	/**
	 * Selects rows whose entryId is null, '' or '0' and sets each one's entryId from
	 * getNextSeqNum. Each row is targeted by indexServerName, serverName and seqNum.
	 */
	private void populateEntryId() throws SQLException {
		PreparedStatement stmt = null;
		PreparedStatement updatestmt = null;
		ResultSet rs = null;
		try {
			StringBuilder builder = new StringBuilder().append("SELECT ");
			addIndexServerNameColumnToQuery(builder);

			builder.append("serverName, seqNum FROM " + FT_PENDING_TABLE_NAME + " ");
			builder.append("WHERE entryId is null ");
			builder.append("OR entryId ='' ");
			builder.append("OR entryId ='0' ");
			String sql = builder.toString();
			stmt = conn.prepareStatement(sql);
			logger.info("[Post Upgrade] " + sql);
			rs = stmt.executeQuery();

			builder = new StringBuilder().append("Update " + FT_PENDING_TABLE_NAME + " set entryId = ? ");
			builder.append("WHERE ");
			addIndexServerNameInWhereClauseToQuery(builder);
			builder.append("serverName = ? ");
			builder.append("AND seqNum = ?");
			sql = builder.toString();
			updatestmt = conn.prepareStatement(sql);
			logger.info("[Post Upgrade] " + sql);
			int index = 1;
			// Read positions shift by one when indexServerName is selected: with it, serverName is
			// column 2 and seqNum column 3; without it, columns 1 and 2.
			while (rs.next()) {
				String indexServerName = null;
				String serverName;
				int seqNum;

				index = 1;
				if (hasIndexServerName) {
					indexServerName = rs.getString(index++);
				}
				serverName = rs.getString(index++);
				seqNum = rs.getInt(index++);

				index = 1;
				// Each row gets a fresh value, so no two rows share a generated id within one run.
				updatestmt.setString(index++, getNextSeqNum());
				index = setIndexServerNameInStatement(updatestmt, index, indexServerName);
				updatestmt.setString(index++, serverName);
				updatestmt.setInt(index++, seqNum);
				updatestmt.executeUpdate();

				logger.info("[Post Upgrade] " + "EntryIdSet for IndexServerName " + indexServerName
				        + " serverName = " + serverName + " seqNum " + seqNum);
			}
		} finally {
			closeStatement(stmt);
			closeStatement(updatestmt);
			closeResultSet(rs);
		}
	}

	/**
	 * Seeds from the clock in seconds on the first call, then increments before each use. A seed
	 * of 1234567890 yields 1234567891, formatted as "00001234567891\t": 14 zero-padded digits
	 * followed by a tab.
	 */
	private String getNextSeqNum() {
		if (nextEntryID == 0) {
			nextEntryID = System.currentTimeMillis() / 1000;
		}

		nextEntryID++;
		// The modulo keeps the counter below Long.MAX_VALUE after the increment.
		nextEntryID = nextEntryID % Long.MAX_VALUE;

		String seqNum = String.format("%014d\t", nextEntryID);
		return seqNum;
	}

	/**
	 * For rows with operationType 4 or 5, finds the latest updateTime per (indexServerName,
	 * schemaId). The delete is not limited to those operation types: it removes every row of that
	 * schema and index server with a different updateTime. For example, updateTimes 100, 200 and
	 * 200 lose the 100 row and keep both 200 rows.
	 */
	private void cleanSchemaTasks() throws SQLException {
		PreparedStatement stmt = null;
		PreparedStatement deletestmt = null;
		ResultSet rs = null;
		try {
			StringBuilder builder = new StringBuilder().append("SELECT ");
			addIndexServerNameColumnToQuery(builder);

			builder.append("schemaId, MAX(updateTime) FROM " + FT_PENDING_TABLE_NAME + " ");
			builder.append("WHERE operationType IN (4, 5) ");
			builder.append("GROUP BY ");
			addIndexServerNameColumnToQuery(builder);

			builder.append("schemaId");
			String sql = builder.toString();
			stmt = conn.prepareStatement(sql);
			logger.info("[Post Upgrade] " + sql);
			rs = stmt.executeQuery();

			builder = new StringBuilder().append("DELETE FROM " + FT_PENDING_TABLE_NAME + " ");
			builder.append("WHERE ");
			addIndexServerNameInWhereClauseToQuery(builder);
			builder.append("schemaId = ? ");
			builder.append("AND updateTime != ?");
			sql = builder.toString();
			logger.info("[Post Upgrade] " + sql);

			deletestmt = conn.prepareStatement(sql);

			int index = 1;
			while (rs.next()) {
				String indexServerName = null;
				int schemaId;
				int updateTime;

				index = 1;
				if (hasIndexServerName) {
					indexServerName = rs.getString(index++);
				}

				schemaId = rs.getInt(index++);
				updateTime = rs.getInt(index++);
				index = 1;
				index = setIndexServerNameInStatement(deletestmt, index, indexServerName);
				deletestmt.setInt(index++, schemaId);
				deletestmt.setInt(index++, updateTime);
				logger.info("[Post Upgrade] Schema: Entries deleted for SchemaId " + schemaId
				        + " for IndexServerName " + indexServerName + " except UpdateTime " + updateTime);
				deletestmt.executeUpdate();
			}
		} finally {
			closeStatement(stmt);
			closeStatement(deletestmt);
			closeResultSet(rs);
		}
	}

	/**
	 * Groups rows with operationType 7 the same way as cleanSchemaTasks. The delete covers every
	 * row of the schema and index server with a different updateTime except those with
	 * operationType 2, so older operationType 2 rows survive.
	 */
	private void cleanFieldTasks() throws SQLException {
		PreparedStatement stmt = null;
		PreparedStatement deletestmt = null;
		ResultSet rs = null;
		try {
			StringBuilder builder = new StringBuilder().append("SELECT ");
			addIndexServerNameColumnToQuery(builder);

			builder.append("schemaId, MAX(updateTime) FROM " + FT_PENDING_TABLE_NAME + " ");
			builder.append("WHERE operationType = 7 ");
			builder.append("GROUP BY ");
			addIndexServerNameColumnToQuery(builder);

			builder.append("schemaId");
			String sql = builder.toString();
			stmt = conn.prepareStatement(sql);
			logger.info("[Post Upgrade] " + sql);
			rs = stmt.executeQuery();

			builder = new StringBuilder().append("DELETE FROM " + FT_PENDING_TABLE_NAME + " ");
			builder.append("WHERE ");
			addIndexServerNameInWhereClauseToQuery(builder);

			builder.append("schemaId = ? ");
			builder.append("AND updateTime != ? ");
			// Rows with operationType 2 are left for cleanEntryTasks, which handles operation
			// types 0 to 3 per entry.
			builder.append("AND operationType != 2");
			sql = builder.toString();
			logger.info("[Post Upgrade] " + sql);
			deletestmt = conn.prepareStatement(sql);

			int index = 1;
			while (rs.next()) {
				String indexServerName = null;
				int schemaId;
				int updateTime;

				index = 1;
				if (hasIndexServerName) {
					indexServerName = rs.getString(index++);
				}

				schemaId = rs.getInt(index++);
				updateTime = rs.getInt(index++);
				index = 1;
				index = setIndexServerNameInStatement(deletestmt, index, indexServerName);
				deletestmt.setInt(index++, schemaId);
				deletestmt.setInt(index++, updateTime);
				logger.info("[Post Upgrade] Field: Entries deleted for SchemaId " + schemaId
				        + " for IndexServerName " + indexServerName + " except UpdateTime " + updateTime);
				deletestmt.executeUpdate();
			}
		} finally {
			closeStatement(stmt);
			closeStatement(deletestmt);
			closeResultSet(rs);
		}
	}

	/**
	 * Builds the paged query listing (indexServerName, schemaId, entryId) groups with more than
	 * one row among operationType 0 to 3, with their max updateTime and row count. Results are
	 * ordered by entryId and limited by two bound row numbers. SQL Server and PostgreSQL use
	 * ROW_NUMBER in a CTE, with SQL Server quoting the alias; Oracle uses ROWNUM over an ordered
	 * subquery. Any other type returns null.
	 */
	private String createSelectQueryForEntryTask() {
		String retVal = null;
		StringBuilder builder = null;

		if (databaseType.equals(SQL_SERVER)) {
			builder = new StringBuilder()
			        .append("WITH FT_PENDING_ALIAS as (SELECT ");
			addIndexServerNameColumnToQuery(builder);

			builder.append("schemaId, entryId, MAX(updateTime) AS MAXUPDATETIME, COUNT(entryId) AS ENTCOUNT, "
			        + "ROW_NUMBER() OVER (ORDER BY entryId ASC) AS 'AR_RowNumber_Alias' FROM "
			        + FT_PENDING_TABLE_NAME + " ");
			builder.append("WHERE operationType IN (0, 1, 2, 3) GROUP BY ");
			addIndexServerNameColumnToQuery(builder);

			builder.append("schemaId, entryId ");
			builder.append("HAVING  COUNT(entryId) > 1) select ");
			addIndexServerNameColumnToQuery(builder);
			builder.append("schemaId, entryId, MAXUPDATETIME, ");
			builder.append(
			        "ENTCOUNT from FT_PENDING_ALIAS WHERE  (FT_PENDING_ALIAS.AR_RowNumber_Alias BETWEEN ? AND ?)");
		} else if (databaseType.equals(ORACLE)) {
			builder = new StringBuilder()
			        .append("select indexServerName, schemaId, entryId, MAXUPDATETIME, ENTCOUNT, rownum from (SELECT ");
			addIndexServerNameColumnToQuery(builder);

			builder.append("schemaId, entryId, MAX(updateTime) MAXUPDATETIME, COUNT(entryId) ENTCOUNT FROM "
			        + FT_PENDING_TABLE_NAME + " ");
			builder.append("WHERE operationType IN (0, 1, 2, 3) GROUP BY ");
			addIndexServerNameColumnToQuery(builder);

			builder.append("schemaId, entryId ");
			builder.append("HAVING  COUNT(entryId) > 1 ORDER BY entryId ASC ");
			builder.append(") WHERE ROWNUM BETWEEN ? AND ?");
		} else if (databaseType.equals(POSTGRESQL)) {
			builder = new StringBuilder()
			        .append("WITH FT_PENDING_ALIAS as (SELECT ");
			addIndexServerNameColumnToQuery(builder);

			builder.append("schemaId, entryId, MAX(updateTime) AS MAXUPDATETIME, COUNT(entryId) AS ENTCOUNT, "
			        + "ROW_NUMBER() OVER (ORDER BY entryId ASC) AS AR_RowNumber_Alias FROM "
			        + FT_PENDING_TABLE_NAME + " ");
			builder.append("WHERE operationType IN (0, 1, 2, 3) GROUP BY ");
			addIndexServerNameColumnToQuery(builder);

			builder.append("schemaId, entryId ");
			builder.append("HAVING  COUNT(entryId) > 1) select ");
			addIndexServerNameColumnToQuery(builder);
			builder.append("schemaId, entryId, MAXUPDATETIME, ");
			builder.append(
			        "ENTCOUNT from FT_PENDING_ALIAS WHERE  (FT_PENDING_ALIAS.AR_RowNumber_Alias BETWEEN ? AND ?)");
		}

		if (builder != null) {
			retVal = builder.toString();
		}

		return retVal;
	}

	/**
	 * Leaves exactly one row per duplicate (indexServerName, schemaId, entryId) group. It first
	 * deletes rows older than the group's max updateTime. If more than one row remains, it keeps
	 * the first row innerSelectStmt returns and deletes the rest.
	 */
	private void cleanEntryTasks() throws SQLException {
		PreparedStatement stmt = null;
		PreparedStatement deleteStmt = null;
		PreparedStatement innerSelectStmt = null;
		PreparedStatement innerDeleteStmt = null;
		ResultSet innerRS = null;
		ResultSet rs = null;
		try {
			String sql = createSelectQueryForEntryTask();
			stmt = conn.prepareStatement(sql);
			logger.info("[Post Upgrade] " + sql);

			StringBuilder builder = new StringBuilder().append("DELETE FROM " + FT_PENDING_TABLE_NAME + " ");
			builder.append("WHERE ");
			addIndexServerNameInWhereClauseToQuery(builder);
			builder.append("schemaId = ? ");
			builder.append("AND entryId = ? ");
			builder.append("AND updateTime != ?");
			sql = builder.toString();
			logger.info("[Post Upgrade] " + sql);

			deleteStmt = conn.prepareStatement(sql);

			builder = new StringBuilder().append("SELECT serverName, seqNum FROM " + FT_PENDING_TABLE_NAME + " ");
			builder.append("WHERE ");
			addIndexServerNameInWhereClauseToQuery(builder);
			builder.append("schemaId = ? ");
			builder.append("AND entryId = ?");
			sql = builder.toString();
			innerSelectStmt = conn.prepareStatement(sql);
			logger.info("[Post Upgrade] " + sql);

			builder = new StringBuilder()
			        .append("DELETE FROM " + FT_PENDING_TABLE_NAME + " ");
			builder.append("WHERE NOT(");
			// Placeholders run in this order: indexServerName, serverName and seqNum inside
			// NOT(...), then indexServerName, schemaId and entryId, six in all with the flag set.
			addIndexServerNameInWhereClauseToQuery(builder);

			builder.append("serverName = ? ");
			builder.append("AND seqNum = ?) ");
			builder.append("AND ");
			addIndexServerNameInWhereClauseToQuery(builder);
			builder.append("schemaId = ? ");
			builder.append("AND entryId = ?");
			sql = builder.toString();
			logger.info("[Post Upgrade] " + sql);
			innerDeleteStmt = conn.prepareStatement(sql);

			// Each pass of the query reads row numbers 0 through 10000.
			int chunkSize = 10000;

			// The bounds are bound once, and every later re-execution reuses them.
			stmt.setInt(1, 0);
			stmt.setInt(2, chunkSize);

			rs = stmt.executeQuery();
			int entryProcessed = 0;
			while (true) {
				int index = 1;
				entryProcessed = 0;
				while (rs.next()) {
					String indexServerName = null;
					int schemaId;
					String entryId;
					int updateTime;
					int totalEntries;

					index = 1;
					if (hasIndexServerName) {
						indexServerName = rs.getString(index++);
					}

					schemaId = rs.getInt(index++);
					entryId = rs.getString(index++);
					updateTime = rs.getInt(index++);
					totalEntries = rs.getInt(index++);
					index = 1;
					index = setIndexServerNameInStatement(deleteStmt, index, indexServerName);
					deleteStmt.setInt(index++, schemaId);
					deleteStmt.setString(index++, entryId);
					deleteStmt.setInt(index++, updateTime);
					logger.info("[Post Upgrade] Entry: Entries deleted for SchemaId " + schemaId
					        + " EntryId " + entryId + " for IndexServerName " + indexServerName
					        + " except UpdateTime " + updateTime);
					// For example, a group of 3 rows with updateTimes 5, 9 and 9 loses 1 row,
					// leaving 2, so the tie is broken below. With updateTimes 5 and 9 it loses 1,
					// leaving exactly 1, and the inner steps are skipped.
					int numRowsDeleted = deleteStmt.executeUpdate();

					// more than one row left for the same update time: keep only one of them
					if ((totalEntries - numRowsDeleted) != 1) {
						String serverName;
						int seqNum;

						index = 1;
						index = setIndexServerNameInStatement(innerSelectStmt, index, indexServerName);
						innerSelectStmt.setInt(index++, schemaId);
						innerSelectStmt.setString(index++, entryId);
						innerRS = innerSelectStmt.executeQuery();

						// The row kept is whichever the database returns first from an unordered
						// query.
						if (innerRS.next()) {
							serverName = innerRS.getString(1);
							seqNum = innerRS.getInt(2);
							index = 1;
							index = setIndexServerNameInStatement(innerDeleteStmt, index, indexServerName);
							innerDeleteStmt.setString(index++, serverName);
							innerDeleteStmt.setInt(index++, seqNum);
							index = setIndexServerNameInStatement(innerDeleteStmt, index, indexServerName);
							innerDeleteStmt.setInt(index++, schemaId);
							innerDeleteStmt.setString(index++, entryId);
							innerDeleteStmt.executeUpdate();
							logger.info("[Post Upgrade] Entry: Entries deleted for SchemaId "
							        + schemaId + " EntryId " + entryId + " except for IndexServerName "
							        + indexServerName + " except ServerName " + serverName + " SeqNum " + seqNum);

						}
						// Closed per group because innerRS is reassigned for the next group.
						closeResultSet(innerRS);
					}
					entryProcessed++;
				}
				// A short page means there are no more duplicate groups. A full page re-runs the
				// same query with the same bounds, which reaches new groups because the ones just
				// handled now hold one row and drop out of HAVING COUNT(entryId) > 1.
				if (entryProcessed < chunkSize) {
					break;
				}
				closeResultSet(rs);
				rs = stmt.executeQuery();
			}
		} finally {
			closeStatement(stmt);
			closeStatement(innerSelectStmt);
			closeStatement(deleteStmt);
			closeStatement(innerDeleteStmt);
			closeResultSet(rs);
			closeResultSet(innerRS);
		}
	}

	/**
	 * Ignores null and swallows close errors, so cleanup in finally blocks cannot replace the
	 * exception already in flight.
	 */
	private void closeResultSet(final ResultSet rs) {
		try {
			if (rs != null) {
				rs.close();
			}
		} catch (final SQLException e) {
		}
	}

	/**
	 * Same null-tolerant, error-swallowing close for any Statement, PreparedStatement included.
	 */
	private void closeStatement(final Statement ps) {
		try {
			if (ps != null) {
				ps.close();
			}
		} catch (final SQLException e) {
		}
	}

	/**
	 * Creates the unique index on (schemaId, entryId, indexServerName) over the shared connection.
	 * A failure is logged and rethrown, which ends upgradeFTS and execute.
	 */
	private void addFtsUniqueIndex() throws SQLException {
		logger.info("[Post Upgrade] Adding unique index on ft_pending ");
		Statement statement = null;
		ResultSet resultSet = null;
		try {
			statement = conn.createStatement();
			final String createIndexSql = "CREATE UNIQUE INDEX " + FT_PENDING_INDEX_NAME + " ON " + FT_PENDING_TABLE_NAME
			        + " (schemaId, entryId, indexServerName) ";
			statement.execute(createIndexSql);
		} catch (final SQLException sqlException) {
			logger.error("[Post Upgrade] Error while adding fts index.", sqlException);
			throw sqlException;
		} finally {
			closeResultSet(resultSet);
			closeStatement(statement);
		}
	}

	/**
	 * Returns true only when the stored value is exactly 1; a missing value or any other number
	 * counts as not set.
	 */
	private boolean isUseSHA256() throws ARException {
		final List<ServerInfo> info = new ArrayList<>();
		info.add(ServerInfo.USE_SHA256);

		try {
			final ServerInfoMap map = configurationService.getServerInfo(info);
			final Value value = map.get(ServerInfo.USE_SHA256);
			if (value != null && value.getIntValue() == 1) {
				return true;
			}
		} catch (final ARException e) {
			throw e;
		}
		return false;
	}

	/**
	 * Same exact-1 test as isUseSHA256, applied to USE_PBKDF2.
	 */
	private boolean isUsePBKDF2() throws ARException {
		final List<ServerInfo> info = new ArrayList<>();
		info.add(ServerInfo.USE_PBKDF2);

		try {
			final ServerInfoMap map = configurationService.getServerInfo(info);
			final Value value = map.get(ServerInfo.USE_PBKDF2);
			if (value != null && value.getIntValue() == 1) {
				return true;
			}
		} catch (final ARException e) {
			throw e;
		}
		return false;
	}

	/**
	 * Also called at the end of invokeRegisteredTasks; once true, registerTask runs new tasks
	 * immediately.
	 */
	@Override
	public void setUpgraded(final boolean isUpgraded) {
		this.isUpgraded = isUpgraded;

	}

	/**
	 * When upgraded, the task runs right away on the caller's thread, outside the lock, and a
	 * failure is only logged. In every case the task is then added to the set, so a later
	 * invokeRegisteredTasks call runs it again.
	 */
	@Override
	public void registerTask(Task task) {
		if (isUpgraded) {
			// already upgraded, simply call the tasks
			executeTask(task);
		}

		synchronized (postUpgradeTasks) {
			postUpgradeTasks.add(task);
		}

	}

	@Override
	public void unregisterTask(Task task) {
		synchronized (postUpgradeTasks) {
			postUpgradeTasks.remove(task);
		}
	}

	/**
	 * Runs every registered task while holding the set's lock, so registering and removing tasks
	 * wait until it finishes, and the order is unspecified. Failures do not stop the loop; their
	 * names are logged together, and the instance is marked upgraded even if some tasks failed.
	 */
	@Override
	public void invokeRegisteredTasks() throws ARException {
		synchronized (postUpgradeTasks) {
			List<String> failedTasks = new ArrayList<>();
			for (Task task : postUpgradeTasks) {
				if (!executeTask(task)) {
					failedTasks.add(task.getName());
				}
			}

			if (failedTasks.size() > 0) {
				logger.error("[Post Upgrade] Failed executing Post Upgrade registered listener tasks: " + failedTasks
				        + ". You may need to perform some manual steps to execute these tasks. "
				        + "Refer to the documentation about how to fix this.");
			}

			setUpgraded(true);
		}
	}

	/**
	 * Catches any Throwable from the task, Errors included, and reports it as false instead of
	 * propagating.
	 */
	private boolean executeTask(Task task) {
		boolean result = true;
		try {
			logger.info("[Post Upgrade] Executing post upgrade task: " + task.getName());
			task.execute();
			logger.info("[Post Upgrade] Successfully executed post upgrade task: " + task.getName());
		} catch (Throwable t) {
			result = false;
			logger.error("[Post Upgrade] Exception in executing task: " + task.getName() + ", exception: " + t, t);
		}

		return result;
	}
}
