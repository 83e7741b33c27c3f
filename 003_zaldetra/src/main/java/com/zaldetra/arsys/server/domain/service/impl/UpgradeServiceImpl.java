/*
 * Runs the individual steps of a server upgrade. Each public step does one of three things: it
 * checks a stored metadata string, edits the database directly through JDBC, or builds an upgrade
 * manager from the injected repositories and calls one operation on it. The current and previous
 * database versions are kept as instance state. They are set through their setters and handed to
 * managers when those managers are built, so callers must set both before running any step that
 * depends on them. Many steps open, commit or roll back a transaction through the shared
 * transaction manager within the same call. A group of static helpers rewrites old operation codes
 * in ft_pending to the current codes and can be called without an instance.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.constants.Constants;
import com.zaldetra.arsys.domain.constants.LogLevel;
import com.zaldetra.arsys.domain.container.ReferenceType;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.FormInfo;
import com.zaldetra.arsys.domain.form.JoinForm;
import com.zaldetra.arsys.domain.locators.FormLocator;
import com.zaldetra.arsys.domain.locators.impl.EntryLocatorImpl;
import com.zaldetra.arsys.domain.overlay.OverlayGroup;
import com.zaldetra.arsys.domain.properties.SMObjectPropertyMap;
import com.zaldetra.arsys.domain.qual.BinaryLogicalQualification;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.BinaryLogicalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.tenant.Tenant;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.services.feature.service.FeatureService;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.ImmutableConfiguration;
import com.zaldetra.arsys.server.domain.ebo.overlay.OverlayGroupService;
import com.zaldetra.arsys.server.domain.ebo.overlay.impl.OverlayGroupServiceImpl;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.repository.AssociationRepository;
import com.zaldetra.arsys.server.domain.repository.ContainerRepository;
import com.zaldetra.arsys.server.domain.repository.EntryRepository;
import com.zaldetra.arsys.server.domain.repository.EscalationRepository;
import com.zaldetra.arsys.server.domain.repository.FTSRepository;
import com.zaldetra.arsys.server.domain.repository.FilterRepository;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.repository.LocalizableStringRepository;
import com.zaldetra.arsys.server.domain.repository.MenuRepository;
import com.zaldetra.arsys.server.domain.repository.MetadataRelationshipRepository;
import com.zaldetra.arsys.server.domain.repository.ProcessRepository;
import com.zaldetra.arsys.server.domain.repository.ViewRepository;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.runtime.init.MetadataInitializer;
import com.zaldetra.arsys.server.domain.servergroup.impl.OperationType;
import com.zaldetra.arsys.server.domain.service.DeferredSQLService;
import com.zaldetra.arsys.server.domain.service.OverlayService;
import com.zaldetra.arsys.server.domain.service.ProcessService;
import com.zaldetra.arsys.server.domain.service.RelatedEntryService;
import com.zaldetra.arsys.server.domain.service.SystemFormService;
import com.zaldetra.arsys.server.domain.service.UpgradeService;
import com.zaldetra.arsys.server.domain.tenant.TenantService;
import com.zaldetra.arsys.server.domain.upgrade.AccessControlDataUpgradeManager;
import com.zaldetra.arsys.server.domain.upgrade.AdminSettingsUpgradeManager;
import com.zaldetra.arsys.server.domain.upgrade.ApplicationLocalConfigurationUpgradeManager;
import com.zaldetra.arsys.server.domain.upgrade.AssignmentManager;
import com.zaldetra.arsys.server.domain.upgrade.AssociationUpgradeManager;
import com.zaldetra.arsys.server.domain.upgrade.ChatbotConfigurationUpgradeManager;
import com.zaldetra.arsys.server.domain.upgrade.ConfigurationUpgradeManager;
import com.zaldetra.arsys.server.domain.upgrade.DWPCUpgradeManager;
import com.zaldetra.arsys.server.domain.upgrade.DataLoadTemplateManager;
import com.zaldetra.arsys.server.domain.upgrade.DeploymentPackagesMigrationManager;
import com.zaldetra.arsys.server.domain.upgrade.DisableManageServicesOptionUpgradeManager;
import com.zaldetra.arsys.server.domain.upgrade.DisplayPropertyManager;
import com.zaldetra.arsys.server.domain.upgrade.DynamicFieldUpgradeManager;
import com.zaldetra.arsys.server.domain.upgrade.FeatureDescriptorUpgradeManager;
import com.zaldetra.arsys.server.domain.upgrade.FormNextIdUpgradeManager;
import com.zaldetra.arsys.server.domain.upgrade.FormNotifierEventHandlerManager;
import com.zaldetra.arsys.server.domain.upgrade.FormUpgradeManager;
import com.zaldetra.arsys.server.domain.upgrade.HelixPlatformLabelChangeUpgradeManager;
import com.zaldetra.arsys.server.domain.upgrade.IdentityFieldsUpgradeManager;
import com.zaldetra.arsys.server.domain.upgrade.IndexUpgradeManager;
import com.zaldetra.arsys.server.domain.upgrade.LicenseUpgradeManager;
import com.zaldetra.arsys.server.domain.upgrade.LoggerConfigurationUpgradeManager;
import com.zaldetra.arsys.server.domain.upgrade.MetadataViewUpgradeManager;
import com.zaldetra.arsys.server.domain.upgrade.OverlayUpgradeManager;
import com.zaldetra.arsys.server.domain.upgrade.PersonSecondaryOrgUpgardeManager;
import com.zaldetra.arsys.server.domain.upgrade.ProcessEngineUpgradeManager;
import com.zaldetra.arsys.server.domain.upgrade.RemoveAssignmentConfigurationUpgradeManager;
import com.zaldetra.arsys.server.domain.upgrade.RxApprovalUpgradeManager;
import com.zaldetra.arsys.server.domain.upgrade.RxContainerBundleScopeUpgradeManager;
import com.zaldetra.arsys.server.domain.upgrade.RxEmailUpgradeManager;
import com.zaldetra.arsys.server.domain.upgrade.RxFoundationUpgradeManager;
import com.zaldetra.arsys.server.domain.upgrade.ServerGroupUpgradeManager;
import com.zaldetra.arsys.server.domain.upgrade.SkinningLogoUpgradeManager;
import com.zaldetra.arsys.server.domain.upgrade.SystemJobUpgradeManager;
import com.zaldetra.arsys.server.domain.upgrade.UpdateChatbotConfigurationManager;
import com.zaldetra.arsys.server.domain.util.EncodeDecodeUtil;
import com.zaldetra.arsys.server.domain.util.properties.ObjectPropertiesConverter;
import com.zaldetra.arsys.server.exception.ExceptionUtil;
import com.zaldetra.arsys.server.fts.impl.FTSFormInfo;
import com.zaldetra.arsys.server.fts.impl.jms.FTSActionType;
import com.zaldetra.arsys.server.internal.BulkEntryMode;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;
import com.zaldetra.arsys.server.logger.DBConsistencyLog;
import com.zaldetra.arsys.server.persistence.QualificationEntity;
import com.zaldetra.arsys.server.persistence.dao.metadata.converter.impl.MetadataDefConverterHelper;
import com.zaldetra.arsys.server.persistence.dao.metadata.converter.impl.QualificationConverter;
import com.zaldetra.arsys.server.persistence.dao.metadata.manager.AssociationDAOManager;
import com.zaldetra.arsys.server.persistence.entry.FormDataTableBuilderFactory;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.sql.DataSource;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;

public class UpgradeServiceImpl implements UpgradeService {
	/**
	 * Current database version, zero until setDatabaseVersion runs. Managers receive it when they
	 * are built, so a later change does not reach a manager that already exists.
	 */
	private int dbVersion;
	/**
	 * Database version in place before this upgrade, zero until setPreviousDatabaseVersion runs.
	 * fixVendorJoinViews and upgrdeServerinformationAdminSettings branch on it directly, and many
	 * managers receive it when they are built.
	 */
	private int previousDbVersion;
	private final Configurator configurator;
	private final FormRepository formRepository;
	/**
	 * Holds the same repository as escalationRepository, because the constructor assigns both
	 * fields from one argument. Cache invalidation and the escalation delete go through this name.
	 */
	private final EscalationRepository escRepository;
    private final MetadataRelationshipRepository relationshipRepository;
	private final OverlayGroupService overlayGroupService;
	private final SystemFormService systemFormService;
	private final EntryRepository entryRepository;
	private final FTSRepository ftsRepository;
	private final ARTransactionalManager arTransactionManager;
	private final SQLHelper sqlHelper;
	private final TenantService tenantService;
	private final ProcessService processService;
	private final ProcessRepository processRepository;
	/**
	 * Used only by initForUpgrade, which runs its pre-initialization.
	 */
	private MetadataInitializer metadataInitializer;
	
	protected Configurator arConfigurator;
	private final FilterRepository filterRepository;
	private final EscalationRepository escalationRepository;
	private final ViewRepository viewRepository;
	private final MenuRepository menuRepository;
	AssociationRepository associationRepository;
	private final ContainerRepository containerRepository;
	private final FormDataTableBuilderFactory formDataTableBuilderFactory;
	private final DeferredSQLService deferredSQLService;
	/**
	 * Static log shared by every instance. Several steps that catch an exception record it here
	 * with a null call context instead of passing it to the caller.
	 */
	private static DBConsistencyLog consistencyLog = new DBConsistencyLog(UpgradeServiceImpl.class);
	
	/**
	 * The ft_pending operation-type sync is considered only when the previous version read from
	 * the control table is below this value, 32.
	 */
	private static final int BOULDER_DB_VERSION = 32;
	/**
	 * fixVendorJoinViews returns without touching any form when the previous database version is
	 * at or above this value, 50.
	 */
	private static final int DB_VER_90 = 50;
	private static final int DB_VERSION_90_SP1_SERVER = 52;
	
	private static final Logger LOGGER = PlatformLogFactory.getLogger(UpgradeServiceImpl.class);
	private AssociationDAOManager daoManager;
	/**
	 * Keeps the collaborators needed by the steps below. The escalation repository argument is
	 * stored under two field names, and the two version fields stay at zero until their setters
	 * are called.
	 */
	public UpgradeServiceImpl(Configurator configurator, FormRepository formRepository, FilterRepository filterRepository,
			EscalationRepository escalationRepository, MetadataRelationshipRepository relationshipRepository,
			OverlayGroupService overlayGroupService, SystemFormService systemFormService,
			EntryRepository entryRepository, FTSRepository ftsRepository, MenuRepository menuRepository,
			ARTransactionalManager arTransactionManager, TenantService tenantService,
			SQLHelper sqlHelper, ProcessService processService, ProcessRepository processRepository,ViewRepository viewRepository,
			LocalizableStringRepository localizableStringRepository, OverlayService overlayService,
			AssociationRepository associationRepository, MetadataInitializer metadataInitializer,
			FeatureService featureService, Configurator arConfigurator, RelatedEntryService relatedEntryService,
			ContainerRepository containerRepository, FormDataTableBuilderFactory formDataTableBuilderFactory,
			AssociationDAOManager daoManager, DeferredSQLService deferredSQLService) {
		this.configurator = configurator;
		this.formRepository = formRepository;
		this.filterRepository = filterRepository;
		this.escRepository = escalationRepository;
		this.relationshipRepository = relationshipRepository;
		this.overlayGroupService = overlayGroupService;
		this.systemFormService = systemFormService;
		this.entryRepository = entryRepository;
		this.ftsRepository = ftsRepository;
		this.arTransactionManager = arTransactionManager;
		this.tenantService = tenantService;
		this.sqlHelper = sqlHelper;
		this.processService = processService;
		this.processRepository = processRepository;
		this.metadataInitializer = metadataInitializer;
		this.arConfigurator = arConfigurator;
		this.escalationRepository = escalationRepository;
		this.containerRepository = containerRepository;
		this.viewRepository = viewRepository;
		this.menuRepository = menuRepository;
		this.associationRepository = associationRepository;
		this.formDataTableBuilderFactory = formDataTableBuilderFactory;
		this.daoManager=daoManager;
		this.deferredSQLService = deferredSQLService;
	}    

	
	/**
	 * Prepares the service at startup. The only work happens for the upgrade-utility boot flavor.
	 */
	public void init() throws ARException {

		String bootFlavor = System.getProperty("com.zaldetra.arsys.boot.flavor");

		// The system property is compared after trimming and ignoring case, so " UpgradeUtils "
		// also matches. When the property is absent or has any other value, system form names are
		// not loaded here.
		if (null != bootFlavor && (bootFlavor.trim().equalsIgnoreCase("upgradeutils"))) {
			systemFormService.loadSystemFormNames();
		}
	}
	
	/**
	 * Delegates to the metadata initializer's pre-initialization, which must run before upgrade
	 * steps that read metadata through it.
	 */
	@Override
	public void initForUpgrade() throws ARException {
		metadataInitializer.preInit();
	}
	
	/**
	 * Stores the target version. Managers created after this call see the new value.
	 */
	@Override
	public void setDatabaseVersion(int version) {
		this.dbVersion = version;
		
	}
	
	/**
	 * Builds a display property manager bound to the given JDBC properties.
	 */
	DisplayPropertyManager createDisplayPropertyManager(Properties jdbcProperties) {
		return new DisplayPropertyManager(jdbcProperties);
	}
	
	/**
	 * Opens a manager on the given JDBC properties and fills in server-only display properties,
	 * split into batches of batchSize across numberOfThreads threads. Any Throwable, including an
	 * Error, is written to the consistency log and not thrown. The manager's connection is closed
	 * whether the work succeeded or not.
	 */
	@Override
	public void populateServerOnlyDisplayProperties(Properties jdbcProperties, int batchSize, int numberOfThreads) {
		DisplayPropertyManager propManager = null;
		try {
			propManager = new DisplayPropertyManager(jdbcProperties);
			propManager.populateServerOnlyDisplayProperties(batchSize, numberOfThreads);
		} catch (Throwable e) {
			consistencyLog.error(null, e.getMessage(), e);
		} finally {
			// The manager stays null when its constructor throws, so the close call is guarded.
			if (propManager != null) {
				propManager.closeConnection();
			}
		}
	}
	
	/**
	 * Wraps the user name in a call context, with null as the second argument, so the message is
	 * written to the consistency log under that user at the given level.
	 */
	@Override
	public void log(String user, LogLevel level, String message) {
		CallContext context = new CallContext(user, null);
		consistencyLog.log(context, level, message);
	}
	
	@Override
	public List<FormLocator> getAllFormLocators() throws ARException {
		return formRepository.getObjectLocators(0L, null, 0, null, -2);
	}

	@Override
	public List<Form> getFormByLocators(List<FormLocator> formLocators) throws ARException {
		return formRepository.getObjectsByLocators(0L, formLocators);
	}
	
	/**
	 * Parses a qualification string as the short query of a stored qualification entity. The
	 * method has no path that returns false, so a problem is signalled only by an exception.
	 */
	@Override
	public boolean validateDBEncodedQualification(String qualQuery) throws ARException {
		boolean ret = true;

		QualificationConverter qualificationConverter = new QualificationConverter();
		QualificationEntity qualificationEntity = new QualificationEntity();

		qualificationEntity.setQueryShort(qualQuery);
		Qualification qual = qualificationConverter.entityToDomain(qualificationEntity);
		// A relational qualification whose left and right operands are both null is rejected with
		// ARException(2, 142). Every other qualification shape, including non-relational ones,
		// passes this check.
		if (qual instanceof RelationalQualification) {
			RelationalQualification relQual = (RelationalQualification) qual;
			if (relQual.getLeftOperand() == null && relQual.getRightOperand() == null) {
				throw new ARException(2, 142);
			}
		}

		return ret;
	}

	/**
	 * Recomputes the safeguard from the timestamp, the name and the parsed object properties, then
	 * decrypts the stored safeguard. It returns true only when both values are non-null and equal
	 * as strings.
	 */
	@Override
	public boolean validateDBSafeguard(String safeguard, String name, int timestamp, String smObjProp) throws ARException {

		boolean ret = true;

		MetadataDefConverterHelper converterHelper = new MetadataDefConverterHelper();
		// The property map is built from the raw property string alone; the other arguments are
		// null or zero.
		SMObjectPropertyMap smPropMap = MetadataDefConverterHelper.createSMObjectPropertyMap(smObjProp, null, null, 0,
				null);

		String computedSG = converterHelper.getSafeGuardValue(timestamp, name, smPropMap);
		String dbSG = converterHelper.decryptCharData(safeguard);

		// A null on either side counts as a mismatch, not as an error.
		if (computedSG == null || dbSG == null) {
			ret = false;
		} else {
			if (!computedSG.equals(dbSG)) {
				ret = false;
			}
		}
		return ret;
	}

	/**
	 * Checks that a stored object-property string can be parsed, by running the converter on it
	 * and discarding the result. A null string counts as valid, and no path returns false, so only
	 * an exception reports a failure.
	 */
	@Override
	public boolean validateDBObjProperties(String objPropsStr) throws ARException {
		boolean ret = true;

		if (objPropsStr != null) {
			ObjectPropertiesConverter objPropConverter = new ObjectPropertiesConverter();
			objPropConverter.destringify(objPropsStr);

		}
		return ret;
	}

	/**
	 * Chooses a decoder from the source table name and decodes the assignment string, discarding
	 * the result. For example, "filter_push" selects the push-field decoder and "ACTLINK_SET" the
	 * assignment decoder; an unlisted name such as "FILTER_CALL" falls through to the input/output
	 * mapping decoder. The return value is always true.
	 */
	@Override
	public boolean validateDBAssignments(String sourceTable, String assignStr) throws ARException {
		boolean ret = true;

		// A null assignment string passes without looking at the table name. Otherwise sourceTable
		// must be non-null, because the table tests call toUpperCase on it.
		if (assignStr != null) {
			if (isPushActionTable(sourceTable)) {
				EncodeDecodeUtil.decodePushFields(assignStr, null);
			} else if (isSetActionTable(sourceTable)) {
				EncodeDecodeUtil.decodeAssignment(assignStr, null);
			} else if (isSqlActionTable(sourceTable)) {
				EncodeDecodeUtil.decodeDirectSqlAction(assignStr, null);
			} else { // Any other table holds input/output mappings.
				EncodeDecodeUtil.decodeInputOutputMappings(assignStr, null);
			}
		}

		return ret;
	}

	/**
	 * Matches ACTLINK_SQL or FILTER_SQL in any letter case, so "filter_sql" is also a SQL action
	 * table.
	 */
	private boolean isSqlActionTable(String sourceTable) {
		String upperCase = sourceTable.toUpperCase();
		if (!(upperCase.equals("ACTLINK_SQL") || upperCase.equals("FILTER_SQL"))) {
			return false;
		}

		return true;
	}

	/**
	 * Matches FILTER_SET or ACTLINK_SET in any letter case.
	 */
	private boolean isSetActionTable(String sourceTable) {
		String upperCase = sourceTable.toUpperCase();
		if (!(upperCase.equals("FILTER_SET") || upperCase.equals("ACTLINK_SET"))) {
			return false;
		}

		return true;
	}

	/**
	 * Matches ACTLINK_PUSH or FILTER_PUSH in any letter case.
	 */
	private boolean isPushActionTable(String sourceTable) {
		String upperCase = sourceTable.toUpperCase();
		if (!(upperCase.equals("ACTLINK_PUSH") || upperCase.equals("FILTER_PUSH"))) {
			return false;
		}

		return true;
	}

	@Override
	public void validateMetadataRelationships() {
		relationshipRepository.validateAllRelationships();
	}

	/**
	 * Reads the version string from the immutable configuration. It returns null when the
	 * configuration cannot be obtained, because the ARException is caught here.
	 */
	@Override
	public String getServerVersion() {
		String ret = null;
		try {
			ImmutableConfiguration conf = configurator.getConfiguration(ImmutableConfiguration.class);

			ret = conf.getVersion();
		} catch (ARException e) {
		}
		return ret;

	}
	
	/**
	 * Passes both versions into a freshly created manager before the operation ranking form is
	 * upgraded. Each call reads the version fields as they stand at that moment.
	 */
	@Override
	public void upgradeServerGroupForms() {
		ServerGroupUpgradeManager manager = createServerGroupUpgradeManager();
		manager.setDbVersion(dbVersion);
		manager.setPreviousDatabaseVersion(previousDbVersion);
		manager.upgradeServerGroupOperationRankingForm();
	}
	
	/**
	 * Package-private factory for the server group manager. reindexFTSEnabledVendorJoins builds
	 * its own instance directly and does not use this method.
	 */
	ServerGroupUpgradeManager createServerGroupUpgradeManager(){
		return new ServerGroupUpgradeManager(systemFormService, formRepository, entryRepository, arTransactionManager, configurator);
	}
	
	/**
	 * Captures the current and previous versions as they are when the manager is created.
	 */
	OverlayUpgradeManager createOverlayUpgradeManager(Properties jdbcProperties) throws SQLException {
		return new OverlayUpgradeManager(jdbcProperties, formRepository, arTransactionManager, dbVersion,
			previousDbVersion);
	}
	
	/**
	 * The assignment manager receives only the previous version, not the current one.
	 */
	AssignmentManager createAssignmentManager(Properties jdbcProperties) throws SQLException {
		return new AssignmentManager(jdbcProperties, previousDbVersion);
	}

	/**
	 * Runs three overlay steps in a fixed order on one manager, which is built with null JDBC
	 * properties. An ARException or SQLException is logged and then rethrown, and the manager's
	 * connection is closed on every path.
	 */
	@Override
	public void upgradeOverlayObjects() throws ARException, SQLException {
		OverlayUpgradeManager overlayManager = null;
		try {
			overlayManager = new OverlayUpgradeManager(null, formRepository, arTransactionManager, dbVersion,
					previousDbVersion);
			overlayManager.upgradeOverlayObjects();
			overlayManager.updateGranularOverlayExtendedMaskForIndex();
			overlayManager.deleteMeatadataSystemForms();
			
			// The caches for forms, filters and escalations are cleared after the overlay rewrite,
			// so later lookups reload the upgraded definitions instead of serving copies cached
			// earlier.
			formRepository.invalidateCache();
			filterRepository.invalidateCache();
			escRepository.invalidateCache();
		} catch (ARException e) {
			consistencyLog.error(null, e.getMessage(), e);
			throw e;
		} catch (SQLException sqle) {
			consistencyLog.error(null, sqle.getMessage(), sqle);
			throw sqle;
		} finally {
			if(overlayManager != null) {
				overlayManager.closeConnection();
			}
		}
	}
	
	/**
	 * Fixes stored assignments through a manager built on the given JDBC properties and the
	 * previous version. Afterwards only the filter and escalation caches are cleared, because
	 * those are the definitions whose cached copies this step changes. Failures are logged and
	 * rethrown, and the connection is closed in every case.
	 */
	@Override
	public void fixAssignment(Properties jdbcProperties) throws ARException, SQLException {
		AssignmentManager assignmentManager = null;
		try {
			assignmentManager = new AssignmentManager(jdbcProperties, previousDbVersion);
			assignmentManager.fixAssignment();
			filterRepository.invalidateCache();
			escRepository.invalidateCache();
		} catch (ARException e) {
			consistencyLog.error(null, e.getMessage(), e);
			throw e;
		} catch (SQLException sqle) {
			consistencyLog.error(null, sqle.getMessage(), sqle);
			throw sqle;
		} finally {
			if(assignmentManager != null) {
				assignmentManager.closeConnection();
			}
		}
	}
	
	/**
	 * Unlike upgradeOverlayObjects, any exception here is only logged, so the caller carries on
	 * even if the default overlay values were not dropped.
	 */
	@Override
	public void removeOverlayDefaultValue(Properties jdbcProperties) {
		OverlayUpgradeManager overlayManager = null;
		try {
			overlayManager = new OverlayUpgradeManager(jdbcProperties, formRepository, arTransactionManager, dbVersion,
					previousDbVersion);
			overlayManager.dropDefaultOverlayValues();
		} catch (Exception e) {
			consistencyLog.error(null, e.getMessage(), e);
		} finally {
			if(overlayManager != null) {
				overlayManager.closeConnection();
			}
		}
	}
	
	/**
	 * Maps each overlay group id to a list that starts with that id and continues with the group's
	 * ancestors in the order the group returns them. For example, a group 1 with ancestors [0]
	 * gives the entry 1 -> [1, 0]. A group with a null ancestor array gives 1 -> [1].
	 */
	@Override
	public Map<Integer, List<Integer>> getOverlayGroupMap()
			throws ARException {
		
		Map<Integer, List<Integer>> results = new HashMap<Integer, List<Integer>>();
		List<Integer> combined = null;
		
		List<OverlayGroup> groups = overlayGroupService.getAllOverlayGroups();
		for (OverlayGroup group : groups) {
			int id = group.getOverlayGroupId();
			// A new list is made for each group, so map values never share a list.
			combined = new ArrayList<Integer>();

			combined.add(id);
			int[] ancestors = group.getAncestorOverlayGroups();
			if(ancestors != null){
				for (int ancestor : ancestors) {
					combined.add(ancestor);
				}
			}
			// If two groups report the same id, the later one replaces the earlier entry.
			results.put(id, combined);
		}
		return results;
	}
	
    /**
     * Factory used by the chatbot, logo and global-to-local configuration steps. Its SQLException
     * is caught in each of those callers.
     */
    ApplicationLocalConfigurationUpgradeManager createApplicationLocalConfigurationUpgradeManager() throws SQLException {
	    return new ApplicationLocalConfigurationUpgradeManager(arTransactionManager, tenantService, entryRepository);
    }
	
	
	/**
	 * Drops and recreates the database views for the given table names through a view manager
	 * obtained from the factory below.
	 */
	@Override
	public void handleISTablesViews(Set<String> tables) throws ARException {

		MetadataViewUpgradeManager viewUpgradeManager = createMetadataViewUpgradeManager();
		viewUpgradeManager.dropAndRecreateViews(tables);

	}
	
	
	/**
	 * Passes every vendor join form, unchanged, back through formRepository.update, inside a
	 * single transaction named VendorJoinViews.
	 */
	@Override
	public void fixVendorJoinViews() throws ARException {

		// A previous version of 50 or more means an earlier run already did this, so the method
		// logs and returns before starting a transaction.
		if (this.previousDbVersion >= DB_VER_90) {
			LOGGER.info("Do not need to fix vendor join views, previous DB version - " + this.previousDbVersion + ", was already fixed.");
			return;
		}

		LOGGER.info("Fixing vendor join views ...");
		arTransactionManager.startDBTransaction("VendorJoinViews");
    	try {
    		List<Integer> vendorJoinIds = formRepository.getVendorJoins();
    		LOGGER.info("Found #" + vendorJoinIds.size() + " vendor joins");
    		for (Integer formId : vendorJoinIds) {
    			Form vendorJoinForm = formRepository.get(formId);
    			LOGGER.info("Updating vendor join form: " + vendorJoinForm.getName());
    			formRepository.update(vendorJoinForm);
    		}
        	arTransactionManager.commitDBTransaction();
    	} catch (ARException ex) {
    		LOGGER.error("Error during updating vendor join forms", ex);
    		arTransactionManager.rollbackDBTransaction(ex);
    	}
	}
	
    /**
     * Runs five approval data updates in a fixed order on one manager, which was built with the
     * current and previous versions and with the filter and form repositories.
     */
    @Override
    public void upgradeRxApprovalSettings(Connection connection) throws ARException {
        LOGGER.info("Upgrading RX Approval settings...");
        RxApprovalUpgradeManager rxApprovalUpgradeManager = createRxApprovalUpgradeManager();
        rxApprovalUpgradeManager.updateRxSettingData();
        rxApprovalUpgradeManager.updateRxApprovalFlowListData();
        rxApprovalUpgradeManager.updateRxApprovalMenuData();
        rxApprovalUpgradeManager.updateApDetailSignatureRequireJustificationField();
        rxApprovalUpgradeManager.correctApprovalOverridePercentageInApprovalFlows();
        LOGGER.info("Upgrade of RX Approval settings completed.");
    }

    RxApprovalUpgradeManager createRxApprovalUpgradeManager() {
        return new RxApprovalUpgradeManager(entryRepository, arTransactionManager, dbVersion, previousDbVersion, 
                                            filterRepository, formRepository);
    }

	/**
	 * Updates the container bundle scope for the single tenant passed in, using a manager that
	 * needs only the SQL helper.
	 */
	@Override
	public void upgradeRxContainerBundleScope(Tenant tenant) throws ARException {
		RxContainerBundleScopeUpgradeManager rxContainerBundleScopeUpgradeManager = createRxContainerBundleScopeUpgradeManager();
		rxContainerBundleScopeUpgradeManager.updateRxContainerBundleScope(tenant);
	}

	RxContainerBundleScopeUpgradeManager createRxContainerBundleScopeUpgradeManager() {
		return new RxContainerBundleScopeUpgradeManager(sqlHelper);
	}

	/**
	 * Schedules one schema reindex task for each pair of indexed vendor join form and indexer
	 * server, all inside one transaction. For example, two indexed forms and two indexer servers
	 * give four tasks. Non-join forms and join forms without full-text fields get no task.
	 */
	@Override
	public void reindexFTSEnabledVendorJoins() {
		
		LOGGER.info("Checking FTS enabled vendor join forms ...");
		arTransactionManager.startDBTransaction("VendorJoinFTS");
    	try {
    		Set<String> ftsIndexerServers = null;
    		// Task entry ids start from the current time in milliseconds and are incremented
    		// before each task. With a start time T, the tasks of one run get T+1, T+2 and so on,
    		// which keeps them distinct within the run.
    		long generatedEntryId = System.currentTimeMillis();
    		int seqNumber = 0;
    		
    		List<Integer> vendorJoinIds = formRepository.getVendorJoins();
    		LOGGER.info("Found #" + vendorJoinIds.size() + " vendor joins");
    		for (Integer formId : vendorJoinIds) {
    			Form vendorJoinForm = formRepository.get(formId);
    			// A vendor join id whose form is not a JoinForm is passed over without a log line.
    			if ( vendorJoinForm instanceof JoinForm ) {
    				String serverName = "DO_NOT_CARE";
    				Map<Integer, Field> unmodifiableFields = vendorJoinForm.getUnmodifiableFields();
    				// Every field id of the form is passed to buildFTSFormInfo, which returns the
    				// full-text field map checked below.
    				List<Integer> fieldIds = new ArrayList<Integer>(unmodifiableFields.keySet());
    				
        			FTSFormInfo ftsFormInfo = ftsRepository.buildFTSFormInfo(serverName, vendorJoinForm, fieldIds);
        			
        			// if no FTS index available on this Join Form, need not scheduling schema reindex task related to index(s) on this form
        			if (ftsFormInfo != null && ftsFormInfo.getFtsFieldInfoMap() != null && !ftsFormInfo.getFtsFieldInfoMap().isEmpty()) {
        				
        				// The indexer server names are looked up only once, on the first indexed
        				// form, and reused for every form after it.
        				if (ftsIndexerServers == null) {
        					LOGGER.info("Fetching indexer server names from ranking form: " + vendorJoinForm.getName());
        					try {
        						ServerGroupUpgradeManager sgManager = new ServerGroupUpgradeManager(systemFormService, formRepository, entryRepository, arTransactionManager, configurator);
        						ftsIndexerServers = sgManager.getServerNamesWithValidRank(OperationType.FULL_TEXT_INDEX);
        					} catch (ARException ex) {
        						// When the ranking lookup fails with an exception that counts as
        						// ignorable for code 3321, this server's own connect name becomes
        						// the only indexer. Any other ARException is logged, rethrown, and
        						// then caught by the outer handler, which rolls back the
        						// transaction.
        						if ( ExceptionUtil.isExceptionIgnorable(ex, 3321) ) {
        							ImmutableConfiguration conf = configurator.getConfiguration(ImmutableConfiguration.class);
        							ftsIndexerServers = Collections.singleton( conf.getServerConnectName() );
        						} else {
        							LOGGER.error("Error in getting server names from the server group operation ranking form, ", ex);
        							throw ex;
        						}
        					}
        				}
        				
        				for (String indexServer : ftsIndexerServers) {
        					// The sequence number is read back for each server and task and then
        					// increased by one, so a new task follows the last pending number for
        					// that server. The local counter carries nothing between servers.
        					seqNumber = ftsRepository.getLastSeqNumber(indexServer);
        					seqNumber++;
        					generatedEntryId++;
        					
        					LOGGER.info("Creating schema reindex ft_pending task for vendor join form: " + vendorJoinForm.getName()
        							+ " seqNum: " + seqNumber + " indexServer: " + indexServer);
        					// The same generated id string fills both id parameters, and the
        					// target server name is passed twice.
        					ftsRepository.createFTSPending(indexServer, formId, 
        							String.valueOf(generatedEntryId), null, 0, FTSActionType.SCHEMA_REINDEX, seqNumber, 
        							indexServer, false, String.valueOf(generatedEntryId));
        				}
        			} else {
        				LOGGER.info("Skipping to next, as no FTS indexes on vendor join form: " + vendorJoinForm.getName());
        			}
    			}
    		}
        	arTransactionManager.commitDBTransaction();
    	} catch (ARException ex) {
    		LOGGER.error("Error during updating vendor join forms", ex);
    		arTransactionManager.rollbackDBTransaction(ex);
    	}
	}

	/**
	 * Stores the version that existed before this upgrade. It must be set before the steps and
	 * managers that read previousDbVersion.
	 */
	@Override
	public void setPreviousDatabaseVersion(int version) {
		this.previousDbVersion = version;
		
	}

	/**
	 * Resets archive references on join forms in one transaction. Any exception is logged and
	 * rolled back, not thrown.
	 */
	@Override
	public void resetArchiveReferenceForJoinForm() {
		arTransactionManager.startDBTransaction("ArchiveReference");
		try {
			formRepository.resetArchiveReferenceForJoinForm();
			arTransactionManager.commitDBTransaction();
		} catch (Exception e) {
			consistencyLog.error(null, e.getMessage(), e);
			arTransactionManager.rollbackDBTransaction(e);
		}
	}
	
	@Override
	public Collection<Tenant> getAllTenants(){
		return this.tenantService.getAllTenants();
	}
	
	/**
	 * Re-keys the tenant-to-DataSource map by tenant id before passing it to the process engine
	 * manager. A null or empty map yields an empty map, and when two tenants share an id the entry
	 * read last is kept. Any exception is logged and not thrown.
	 */
	@Override
	public void removeFilterSystemEventMappingForeignConstraint(Map<Tenant, DataSource> tenantDataSourceMap) {
		try {
			Map<String, DataSource> dataSourceByTenantId = new HashMap<>();
			
			if (tenantDataSourceMap != null && !tenantDataSourceMap.isEmpty()) {
				for (Map.Entry<Tenant, DataSource> tenantDataSourceEntry : tenantDataSourceMap.entrySet()) {
					dataSourceByTenantId.put(tenantDataSourceEntry.getKey().getTenantId(),
							tenantDataSourceEntry.getValue());
				}
			}
			
			ProcessEngineUpgradeManager processEngineUpgradeManager = new ProcessEngineUpgradeManager(formRepository,
					entryRepository, arTransactionManager, tenantService, processService, processRepository,
					dataSourceByTenantId);
			processEngineUpgradeManager.removeFilterSystemEventMappingForeignConstraint();
		} catch (Exception e) {
			consistencyLog.error(null, e.getMessage(), e);
		}
	}
	
	/**
	 * A new access control manager is built for each call.
	 */
	@Override
	public void deleteStructSubAdminGroup() throws ARException {
		AccessControlDataUpgradeManager accessControlDataUpgradeManager = new AccessControlDataUpgradeManager(entryRepository,
				tenantService, arTransactionManager, sqlHelper);
		accessControlDataUpgradeManager.deleteStructSubAdminGroup();
	}
	
	/**
	 * Builds its own access control manager, as deleteStructSubAdminGroup does, and updates the
	 * business analyst group.
	 */
	@Override
	public void updateBusinessAnalystGroup() throws ARException {
		AccessControlDataUpgradeManager accessControlDataUpgradeManager = new AccessControlDataUpgradeManager(entryRepository,
				tenantService, arTransactionManager, sqlHelper);
		accessControlDataUpgradeManager.updateBusinessAnalystGroup();
	}
	
	/**
	 * Drops the history table of every cached form flagged as a definition form. Each table name
	 * is the letter H followed by the form id; form 42, for example, gives table H42.
	 */
	@Override
	public void deleteRxStatusHistory(CallContext callContext, Connection dbConnection) throws SQLException {
		Collection<FormInfo> formInfos = formRepository.getAllCached();
		List<String> formIds = new ArrayList<String>();
		for (FormInfo formInfo : formInfos) {
			if(formInfo.isRxDefinition())
			{
				formIds.add("H" + formInfo.getId());
			}
		}
		
		List<String> unmodified = new ArrayList<String>();
		PreparedStatement preparedStatement = null;
		try {
			arTransactionManager.startDBTransaction("deleteRxStatusHistory");
			for (String formId : formIds) {
				
				// IF EXISTS lets a form without a history table pass silently, and CASCADE also
				// removes the database objects that depend on the table.
				String sql = "DROP TABLE IF EXISTS "+formId+" CASCADE";
				preparedStatement = dbConnection.prepareStatement(sql);
				
				try { 
					preparedStatement.executeUpdate();
				} catch(Exception e) {
					unmodified.add(formId);
				}
			}
			arTransactionManager.commitDBTransaction();
		} catch (SQLException e) {
			arTransactionManager.rollbackDBTransaction(e);
			throw e;
		} finally {
			if (preparedStatement != null) {
				preparedStatement.close();
			}
		}
	}
	
	/**
	 * Each of the form steps below builds its own FormUpgradeManager from the transaction manager
	 * and the form repository.
	 */
	@Override
	public void correctIndexNames(DataSource dataSource) throws com.zaldetra.arsys.domain.etc.ARException {
		FormUpgradeManager formUpgradeManager = new FormUpgradeManager(arTransactionManager, formRepository);
		formUpgradeManager.correctIndexNames(dataSource);
	}
	
	/**
	 * Adds field permissions to audit forms through a new form upgrade manager, working against
	 * the given DataSource.
	 */
	@Override
	public void addFieldPermissionsForAuditForms(DataSource dataSource) throws com.zaldetra.arsys.domain.etc.ARException {
		FormUpgradeManager formUpgradeManager = new FormUpgradeManager(arTransactionManager, formRepository);
		formUpgradeManager.addFieldPermissionsForAuditForms(dataSource);
	}
	
	/**
	 * Clears the export flag on shadow forms through a new form upgrade manager.
	 */
	@Override
	public void removeExportFlagForShadowForms(DataSource dataSource) throws ARException {
		FormUpgradeManager formUpgradeManager = new FormUpgradeManager(arTransactionManager, formRepository);
		formUpgradeManager.removeExportFlagForShadowForms(dataSource);
	}
	
	/**
	 * The email manager receives the previous version, which it can use to decide which settings
	 * need upgrading.
	 */
	@Override
	public void upgradeEmailTemplateRxApplicationSettings() throws ARException {
		RxEmailUpgradeManager rxEmailUpgradeManager = new RxEmailUpgradeManager(entryRepository,arTransactionManager, previousDbVersion);
		rxEmailUpgradeManager.upgradeRxSettingData();
	}
	
	/**
	 * Removes duplicate entries from the current license usage form through a new license manager.
	 */
	@Override
	public void cleanUpCurrentLicenseUsageForm() {
		LicenseUpgradeManager licenseUpgardeManager = new LicenseUpgradeManager(systemFormService, formRepository, entryRepository, containerRepository, arTransactionManager, configurator);
		licenseUpgardeManager.deleteDuplicateEntryFromCurrentLicenseUsage();
	}
	
	/**
	 * Deletes one escalation, identified by its full name, inside a transaction. An ARException
	 * rolls the transaction back and is not rethrown or logged.
	 */
	@Override
	public void deleteEscalationThatWasAddedForCognitive() {
		try {
			// The repository is given the overlay group service before the delete, because the
			// delete runs through that repository.
			escRepository.setOverlayGroupService(overlayGroupService);
			arTransactionManager.startDBTransaction("deleteEscal");
			
			escRepository.delete("AR System Administration:Cognitive Service Training Data Set Pending Status",-2);
			arTransactionManager.commitDBTransaction();
			
		} catch (ARException e) {
			arTransactionManager.rollbackDBTransaction(e);
		}
	}
	
	/*
	* Maps the operation types of unprocessed ft_pending rows written by older versions
	* to the current operation types.
	*/
	public static void syncFTSOperationType(Connection conn) throws SQLException {
		// A null server name leaves out the index server filter, so matching rows for every server
		// are updated.
		syncFTSOperationType(conn, null);
	}
	
	/**
	 * The method is synchronized on the class, so concurrent callers in this JVM run the sync one
	 * at a time. Auto-commit is switched off first, and the connection is committed at the end
	 * even when no sync was needed.
	 */
	public static synchronized void syncFTSOperationType(Connection conn, String serverConnectName) throws SQLException {
		conn.setAutoCommit(false);

		// The update statements are built and run only when the check below finds rows that still
		// need converting.
		if (shouldSyncFtsOperationTypes(conn, serverConnectName)) {
			List<String> sqls = buildFTPendingUpdateQueriesForOperationType(serverConnectName);
			try {
				LOGGER.info("Syncing fts operation types.");
				for (String sql : sqls) {

					// Each statement has exactly one parameter, the server name, and only when a
					// name was given. That matches the single placeholder
					// buildFTPendingUpdateQuery adds.
					try (PreparedStatement stmt = conn.prepareStatement(sql)) {
						if (serverConnectName != null) {
							stmt.setString(1, serverConnectName);
						}
						stmt.execute();
					}
				}
				LOGGER.info("Syncing fts operation complete");
			} catch (Exception e) {
			}
		}
		conn.commit();
	}

	/**
	 * Returns true only when the previous version stored in the control table is below 32 and
	 * ft_pending holds at least one row with a null arVersion, limited to the given server when
	 * one is named. For example, a stored "30" leads to the count query, while "45" returns false
	 * without querying ft_pending.
	 */
	private static boolean shouldSyncFtsOperationTypes(Connection conn, String serverConnectName) {
		PreparedStatement st = null;
		ResultSet rs = null;
		boolean result = false;
		String query = null;
		int v= 0;
		
		try {
			String oldDBVersion = getOldDBVersionFromDatabase(conn);
			// A missing control row or a null value ends the check with false.
			if(oldDBVersion != null) 
				v = Integer.parseInt(oldDBVersion);
			else 
				return false;
		} catch (NumberFormatException e) {
			LOGGER.error("Unable to determine database version.");
		}
		if (v < BOULDER_DB_VERSION) {
			try {
				query = "SELECT COUNT(1) FROM ft_pending WHERE arVersion IS NULL";

				if (serverConnectName != null) {
					query += " AND indexServerName = ?";
				}

				st = conn.prepareStatement(query);
				if (serverConnectName != null) {
					st.setString(1, serverConnectName);
				}
				rs = st.executeQuery();
				if (rs.next()) {
					// The count is read with getInt and widened to long.
					long countRows = rs.getInt(1);
					if (countRows > 0) {
						result = true;
					}else {
						LOGGER.info("syncFTSOperation no eligible data found in ft_pending");
					}
				}
			} catch (SQLException e) {
				result = false;
			}finally {
				if (rs != null) {
					try {
						rs.close();
					} catch (SQLException e) {
					}
				}
				if (st != null) {
					try {
						st.close();
					} catch (SQLException e) {
					}
				}
			}
		}
		return result;

	}

	/**
	 * Reads prevDbVersion from the first row of the control table. It returns null when there is
	 * no row or when the query fails.
	 */
	private static String getOldDBVersionFromDatabase(Connection connection) {
		String prevVersion = null;
		String query = "SELECT prevDbVersion FROM control";
		Statement stmt = null;
		ResultSet rs = null;
		try {
			stmt = connection.createStatement();
			rs = stmt.executeQuery(query);
			if (rs.next()) {
				prevVersion = rs.getString(1);
			}

		} catch (SQLException e) {

		}finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e) {
				}
			}
			if (stmt != null) {
				try {
					stmt.close();
				} catch (SQLException e) {
				}
			}
		}

		return prevVersion;
	}

	// Source values are the operation type codes stored by older versions.
	private static List<String> buildFTPendingUpdateQueriesForOperationType(String serverConnectName) {
		// Builds eight UPDATE statements, each moving one group of old codes to one current code.
		// They run in this list order.
		List<String> sqls = new ArrayList<String>();

		sqls.add(buildFTPendingUpdateQuery(serverConnectName, FTSActionType.INDEX_ENTRY.getVal(), false,
				3, 1));
		sqls.add(buildFTPendingUpdateQuery(serverConnectName, FTSActionType.DELETE_ENTRY.getVal(), false,
				2, 4));
		
		// Codes 13 and 14 become FIELD_REINDEX and also get entryId set to 'title'. Codes 6, 7, 15
		// and 5 become FIELD_REINDEX without that change.
		sqls.add(buildFTPendingUpdateQuery(serverConnectName, FTSActionType.FIELD_REINDEX.getVal(), true,
				13, 14));
		
		sqls.add(buildFTPendingUpdateQuery(serverConnectName, FTSActionType.FIELD_REINDEX.getVal(), false,
				6, 7, 15, 5));

		sqls.add(buildFTPendingUpdateQuery(serverConnectName, FTSActionType.FIELD_DELETE_INDEX.getVal(), false,
				8));
		
		// Three old codes, 9, 10 and -10, all become SCHEMA_REINDEX.
		sqls.add(buildFTPendingUpdateQuery(serverConnectName, FTSActionType.SCHEMA_REINDEX.getVal(), false,
				9, 10, -10));

		sqls.add(buildFTPendingUpdateQuery(serverConnectName, FTSActionType.INDEX_FORM_UPDATED_SINCE.getVal(), false,
				11));


		sqls.add(buildFTPendingUpdateQuery(serverConnectName, FTSActionType.SCHEMA_DELETE_INDEX.getVal(), false,
				12));

		return sqls;
	}

	// When a server name is given, it is bound as the only statement parameter.
	private static String buildFTPendingUpdateQuery(String serverConnectName, int targetOperationType,
			boolean handleTitleFieldOperation, int... sourceOperationTypes) {
		// Builds one UPDATE statement. For example, target code t, sources (3, 1) and a server
		// name give: UPDATE ft_pending SET arVersion = 199, operationType = t WHERE
		// indexServerName = ? AND operationType IN (3, 1) AND arVersion is null. A single source
		// such as 8 gives "operationType = 8" instead of an IN list.
		StringBuilder tmpStr = new StringBuilder();

		// Each converted row gets arVersion 199, and every statement also requires arVersion to be
		// null. So a row converted by one statement is not matched again by a later one whose
		// source codes include the new code.
		tmpStr.append("UPDATE ft_pending SET arVersion = 199, operationType = ");
		tmpStr.append(targetOperationType);

		// With the title flag, the SET clause also writes entryId = 'title'.
		if (handleTitleFieldOperation) {
			tmpStr.append(", entryId = '").append("title").append("'");
		}

		tmpStr.append(" WHERE");

		if (serverConnectName != null) {
			tmpStr.append(" indexServerName = ? AND");
		}

		tmpStr.append(" operationType ");
		// Any count of source codes other than one is written as an IN list, with the codes joined
		// by ", ".
		if (sourceOperationTypes.length != 1) {
			tmpStr.append("IN (");
			boolean first = true;
			for (int source : sourceOperationTypes) {
				if (!first) {
					tmpStr.append(", ");
				}
				tmpStr.append(source);
				first = false;
			}
			tmpStr.append(")");
		} else {
			int source = sourceOperationTypes[0];
			tmpStr.append("= ").append(source);
		}

		tmpStr.append(" AND arVersion is null");

		return tmpStr.toString();
	}
	
	/**
	 * The admin settings manager receives the previous version along with the entry repository and
	 * the transaction manager.
	 */
	@Override
	public void updateAdminSettings() throws ARException {
		AdminSettingsUpgradeManager adminSettingsUpgradeManager = new AdminSettingsUpgradeManager(entryRepository, arTransactionManager,previousDbVersion);
		adminSettingsUpgradeManager.updateAdminSettings();
	}
	
	/**
	 * Sets the default favicon logo under an internal admin call context made for the server user.
	 */
	@Override
	public void upgradeLogoDefaultValue() throws com.zaldetra.arsys.domain.etc.ARException {

		SkinningLogoUpgradeManager skinningLogoUpgradeManager = new SkinningLogoUpgradeManager(entryRepository, arTransactionManager);
		CallContext callContext = AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ARSERVER);
		skinningLogoUpgradeManager.setDefaultFaviconLogo(callContext);
	}
	
	/**
	 * Depends on the previous version. At 159 or below it does nothing; from 160 to 179 it deletes
	 * the server-information entries; at 180 or above no branch matches and it also does nothing.
	 * For example, 170 deletes the entries, while 150 and 200 leave them in place.
	 */
	@Override
	public void upgrdeServerinformationAdminSettings() throws ARException {  
		if(previousDbVersion <= 159)
		{
			return;
		}else if(previousDbVersion <= 179) {			
			try
			{
				CallContext callContext = AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ARSERVER);
				// The thread-local context and the RELEASE bulk entry mode are set up for the
				// repository calls below, and the finally block clears them even if those calls
				// fail.
				ThreadLocalStorage.initialize(callContext);
				ThreadLocalStorage.putBulkEntryMode(BulkEntryMode.RELEASE);
				List<Entry> entries = null;
				// Matches entries whose field 3200 is "server-information" and whose field 61001
				// is "com.zaldetra.arsys.rx.settings". Both conditions must hold.
				Qualification qualAdminComponentName = new RelationalQualificationImpl(new FieldOperand(3200),
						RelationalQualification.OPERATOR.Equal,
						new ValueOperand(new ValueImpl("server-information")));
				Qualification qualApplication = new RelationalQualificationImpl(new FieldOperand(61001),
						RelationalQualification.OPERATOR.Equal,
						new ValueOperand(new ValueImpl("com.zaldetra.arsys.rx.settings")));
				Qualification completeQualification = new BinaryLogicalQualificationImpl(qualAdminComponentName, BinaryLogicalQualification.OPERATOR.And, qualApplication);
				try {
					// Asks for up to 999999999 matching entries starting at offset 0, which in
					// practice returns every match.
					entries = entryRepository.getEntries(callContext, "AppLocalConfigComponentBase", completeQualification, new ArrayList(), null, 0, 999999999, null);	     

				}catch(ARException e)
				{
					LOGGER.error("Error while fetching server server-information component entry from AppLocalConfigComponentBase", e);
					arTransactionManager.rollbackDBTransaction(e);
					throw e;
				}  

				// When there are no matches, no transaction is opened. When there are, all
				// deletions share one transaction, so a failure on one entry rolls back every
				// deletion and is rethrown.
				if (CollectionUtils.isNotEmpty(entries)) {
					try{
						arTransactionManager.startDBTransaction("removeFeatureDescriptorEntries");
						for (Entry entry : entries) {
							entryRepository.deleteEntry(new WorkflowExecutorContext(callContext), callContext, new EntryLocatorImpl("AppLocalConfigComponentBase", entry.getEntryId()));
						}
						arTransactionManager.commitDBTransaction();

					}catch(ARException e)
					{
						LOGGER.error("Error while deleting entries from server server-information componen" , e);
						arTransactionManager.rollbackDBTransaction(e);
						throw e;
					}

				}
			}
			finally
			{
				ThreadLocalStorage.cleanUp();
			}
		}
	}
	
	
	/**
	 * The data load template manager receives the previous version and deletes the templates.
	 */
	@Override
	public void upgrdeDataLoadTemplates() throws ARException {
		DataLoadTemplateManager dataLoadTemplateManager = new DataLoadTemplateManager(entryRepository, arTransactionManager,previousDbVersion);
		dataLoadTemplateManager.deleteTemaplates();
	}
	
	
	/**
	 * Processes person secondary organizations against the given DataSource, using a manager built
	 * without arguments.
	 */
	@Override
	public void upgradePersonBusinessUnits(DataSource dataSource) throws ARException {
		PersonSecondaryOrgUpgardeManager manager = new PersonSecondaryOrgUpgardeManager();
		manager.process(dataSource);
	}
	
	/**
	 * Upgrades platform labels across containers, forms, menus, associations, views, processes and
	 * filters, using a manager built with the previous version.
	 */
	@Override
	public void upgradeHelixPlatformLabels(DataSource dataSource) throws ARException {
		HelixPlatformLabelChangeUpgradeManager helixPlatformLabelChangeUpgradeManager = new HelixPlatformLabelChangeUpgradeManager(entryRepository, arTransactionManager, previousDbVersion,containerRepository,formRepository,menuRepository,associationRepository, viewRepository, processRepository,filterRepository, configurator);
		helixPlatformLabelChangeUpgradeManager.upgradeLabel(dataSource);
	}
	
	
	@Override
	public void deleteInnovationSuiteLicenses(DataSource dataSource) throws SQLException {
		// Only the entry repository and the transaction manager are supplied; the other eight
		// manager arguments are null.
		DWPCUpgradeManager dwpcUpgradeManager = new DWPCUpgradeManager(entryRepository, arTransactionManager, null, null,null,null, null, null, null,null);
		dwpcUpgradeManager.deleteInnovationSuiteLicenses(dataSource);
	}
	
	@Override
	public void upgradeLoggerConfigurationMenus() throws com.zaldetra.arsys.domain.etc.ARException {
		LoggerConfigurationUpgradeManager loggerConfigurationUpgradeManager = new LoggerConfigurationUpgradeManager(entryRepository, arTransactionManager, previousDbVersion);
		loggerConfigurationUpgradeManager.upgradeLoggerConfigurationMenus();
	}
	
	/**
	 * Deletes configurations through a manager built from the entry repository and the transaction
	 * manager.
	 */
	@Override
	public void upgradeConfigurations() throws ARException {
		ConfigurationUpgradeManager configurationUpgradeManager = new ConfigurationUpgradeManager(entryRepository, arTransactionManager);
		configurationUpgradeManager.deleteConfigurations();
	}
	
	
	/**
	 * Deletes old assignment entities through a manager built from the entry repository and the
	 * transaction manager.
	 */
	@Override
	public void removeAssignmentEntities() throws ARException {
		RemoveAssignmentConfigurationUpgradeManager removeAssignmentEntities = new RemoveAssignmentConfigurationUpgradeManager(entryRepository, arTransactionManager);
		removeAssignmentEntities.deleteOldAssignmentEntities();
	}

	/**
	 * Disables the manage-services option through a manager built from the entry repository and
	 * the transaction manager.
	 */
	@Override
	public void disableManageServicesViewFromAdministrationView() throws ARException {
		DisableManageServicesOptionUpgradeManager disableManageServicesOptionUpgradeManager = new DisableManageServicesOptionUpgradeManager(entryRepository, arTransactionManager);
		disableManageServicesOptionUpgradeManager.disableManageServicesOption();

	}
	
	/**
	 * The foundation manager needs only the form repository, and it works against the given
	 * DataSource.
	 */
	@Override
	public void upgradeFoundation(DataSource dataSource) throws ARException {
		RxFoundationUpgradeManager foundationUpgradeManager = new RxFoundationUpgradeManager(formRepository);
		foundationUpgradeManager.updateFoundation(dataSource);
	}
	 
	/**
	 * A SQLException while building or running the manager is logged for the base tenant and not
	 * rethrown. An ARException still reaches the caller.
	 */
	@Override
	public void upgradeChatbotConfiguration() throws ARException {
	    
        try {
            ApplicationLocalConfigurationUpgradeManager applicationLocalConfigurationUpgradeManager = createApplicationLocalConfigurationUpgradeManager();
            applicationLocalConfigurationUpgradeManager.upgradeChatbotEntries();
        } catch (SQLException exception) {
            LOGGER.error(String.format("Could not update the Chatbot configuration for base tenant"), exception);

        }
	}
	
	/**
	 * Deletes, in one transaction, the rows of the chatbot locale form's data table, named T
	 * followed by the form id, whose column C1751 contains a '<' followed later by a '>'. For
	 * example, "a<b>c" is deleted and "abc" is kept. A SQLException is rolled back and rethrown.
	 */
	@Override
	public void removeEmptySkillIdChatLocale(CallContext callContext, Connection dbConnection) throws SQLException, ARException {
		
		int chatLocaleFormId = this.formRepository.getIdByName(SystemFormType.CHATBOT_LOCALE.getDefaultName());
        String tTableName = "T" + chatLocaleFormId; 
		
		PreparedStatement preparedStatement = null;
		try {
			arTransactionManager.startDBTransaction("removeEmptySkillIdChatLocale");			
			String sql = "DELETE FROM " + tTableName +" WHERE C1751 like ?";
			preparedStatement = dbConnection.prepareStatement(sql);
			// The pattern is bound as a parameter, so the two % wildcards and the angle brackets
			// keep their LIKE meaning.
			preparedStatement.setString(1,"%<%>%");
			preparedStatement.executeUpdate();
			arTransactionManager.commitDBTransaction();
		} catch (SQLException e) {
			arTransactionManager.rollbackDBTransaction(e);
			throw e;
		} finally {
			if (preparedStatement != null) {
				preparedStatement.close();
			}
		}
	}
	
	/**
	 * Deletes the given string ids, first from arlocalizable_string_owners and then from
	 * arlocalizable_string, inside one transaction. A SQLException rolls back both deletes and is
	 * rethrown.
	 */
	@Override
    public void cleanupUnusedLocalizations(CallContext context,Connection dbConnection,String[] dataList) throws SQLException, ARException {
           
            LOGGER.info("cleanupUnusedLocalizations start...");
            
            String inClause="";
            // Builds one placeholder per id and then drops the trailing comma, so three ids give
            // "?,?,?". dataList must hold at least one id, because with none the substring call on
            // the empty string throws.
            for(int dataCounter = 0 ; dataCounter < dataList.length ; dataCounter++) {
                inClause+="?,";
            }

            inClause = inClause.substring(0, inClause.length() - 1);

            String sql_delete_owner = String.format("DELETE FROM arlocalizable_string_owners WHERE stringId in ("+inClause+")");
            
            String sql_delete = String.format("DELETE FROM arlocalizable_string WHERE stringId in ("+inClause+")");
            PreparedStatement preparedStatement = dbConnection.prepareStatement(sql_delete_owner);
            try {
                arTransactionManager.startDBTransaction("cleanupUnusedLocalizations");
                    // Parameters are bound in array order starting at index 1, so each id lines up
                    // with its placeholder.
                    for(int dataCounter = 0 ; dataCounter < dataList.length ; dataCounter++) {
                        preparedStatement.setString(dataCounter+1,dataList[dataCounter]);
                    }
                int countOwner = preparedStatement.executeUpdate();
                LOGGER.info("Total records deleted from arlocalizable_string_owners " + countOwner);
                
                // The second statement uses the same placeholder list and is bound again with the
                // same ids.
                preparedStatement = dbConnection.prepareStatement(sql_delete);
                for(int dataCounter = 0 ; dataCounter < dataList.length ; dataCounter++) {
                    preparedStatement.setString(dataCounter+1,dataList[dataCounter]);
                }
                int count = preparedStatement.executeUpdate();
                LOGGER.info("Total records deleted from arlocalizable_string " + count);
                
                arTransactionManager.commitDBTransaction();
            } catch (SQLException e) {
                arTransactionManager.rollbackDBTransaction(e);
                throw e;
            } finally {
                if (preparedStatement != null) {
                    preparedStatement.close();
                }
            }
            LOGGER.info("cleanupUnusedLocalizations end...");
     }
    
    /**
     * Builds a literal IN clause from the values. For example, ["a", "b"] gives IN ('a','b'). The
     * values are inserted as they are, with no quoting beyond the surrounding apostrophes.
     */
    public String getCleanupQueryExecutionTemplate(String[] dataList ) {
        
        StringBuilder sb = new StringBuilder("IN (");
        for(int i = 0 ; i < dataList.length ; i++) {
            sb.append("'").append(dataList[i]).append("',");
        }
        String inClause = sb.toString();
        
        // Removes the last comma and closes the parenthesis.
        inClause = inClause.substring(0, inClause.length() - 1) + ")";
        
        return inClause;
    }
    
    /**
     * A SQLException is logged for the base tenant and not rethrown.
     */
    @Override
    public void upgradeHelixPlatformLogo() throws ARException {

        try {
            ApplicationLocalConfigurationUpgradeManager applicationLocalConfigurationUpgradeManager = createApplicationLocalConfigurationUpgradeManager();
            applicationLocalConfigurationUpgradeManager.upgradeHelixPlatformLogo();
        } catch (SQLException exception) {
            LOGGER.error(String.format("Could not update the Helix Platform Logo for Base tenant"), exception);
        }
    }
    
    /**
     * Moves application global settings to local settings. A SQLException is logged and not
     * rethrown.
     */
    @Override
    public void migrateAppGlobalConfigSettingsToAppLocal() throws ARException {
        try {
            ApplicationLocalConfigurationUpgradeManager applicationLocalConfigurationUpgradeManager = createApplicationLocalConfigurationUpgradeManager();
            applicationLocalConfigurationUpgradeManager.migrateAppGlobalConfigSettingsToAppLocal();
        } catch (SQLException exception) {
            LOGGER.error(String.format("Could not migrate app global settings to app local"), exception);

        }
    }
    
	/**
	 * Migrates tenant packages to base before migrating the admin user, on one manager. A
	 * SQLException from either step is logged and stops the step that follows it.
	 */
	@Override
	public void migrateTenantPackagesAndSaasAdminUser() throws ARException {
		try {
			DeploymentPackagesMigrationManager deploymentPackagesMigrationHandler = new DeploymentPackagesMigrationManager(
					this.arTransactionManager, this.tenantService, this.entryRepository);

			deploymentPackagesMigrationHandler.migrateTenantPackagesToBase();
			deploymentPackagesMigrationHandler.migrateSaasAdminUser();
		} catch (SQLException exception) {
			LOGGER.error(String.format("Error in migrateTenantPackagesAndSaasAdminUser."), exception);
		}
	}

	/**
	 * Runs the system job manager's upgrade, which the method name ties to an import event report
	 * entry.
	 */
	@Override
	public void addImportEventReportEntry() throws ARException {
		SystemJobUpgradeManager systemUpgradeManager = new SystemJobUpgradeManager(this.arTransactionManager, this.tenantService, this.entryRepository);
		systemUpgradeManager.upgrade();
	}
	
	/**
	 * Builds a map from the integer value of each reference type whose name starts with RX to a
	 * two-item list: the metadata source table, then its id column. The form manager then uses the
	 * map to update references.
	 */
	@Override
	public void updateMetaDataReferences(DataSource dataSource) throws com.zaldetra.arsys.domain.etc.ARException {
		FormUpgradeManager formUpgradeManager = new FormUpgradeManager(arTransactionManager, formRepository);
		HashMap<Integer, List<String>> referenceTypeToSourceTable = new HashMap<Integer, List<String>>();
		for (com.zaldetra.arsys.domain.container.ReferenceType referenceType : ReferenceType.values()) {
			if (referenceType.name().startsWith("RX")) {
				List<String> values = new ArrayList<String>();

				// Four types have fixed names. The rest derive both names from the constant's
				// name, as the default branch shows.
				switch (referenceType) {
				
				case RX_NAMEDLIST:
					values.add(0, "char_menu");
					values.add(1, "charmenuid");
					referenceTypeToSourceTable.put(referenceType.intValue(), values);
					break;
				case RX_RECORD:
					values.add(0, "arschema");
					values.add(1, "schemaid");
					referenceTypeToSourceTable.put(referenceType.intValue(), values);
					break;
				case RX_RULE:
					values.add(0, "filter");
					values.add(1, "filterid");
					referenceTypeToSourceTable.put(referenceType.intValue(), values);
					break;
				case RX_VIEW:
					values.add(0, "views");
					values.add(1, "viewmetadataid");
					referenceTypeToSourceTable.put(referenceType.intValue(), values);
					break;
				default:
					String referenceTypeName = referenceType.name();
					// The name after the first three characters, "RX_", is lowercased to form the
					// table, and the id column is that text without underscores plus "id". A
					// constant named RX_X_Y would map to table x_y and column xyid.
					String metaDataName = referenceTypeName.substring(3, referenceTypeName.length()).toLowerCase();
					values.add(0, metaDataName + "");
					values.add(1, metaDataName.replace("_", "") + "id");
					referenceTypeToSourceTable.put(referenceType.intValue(), values);
					break;
				}
			}
		}

		formUpgradeManager.updateMetaDataReferences(dataSource, referenceTypeToSourceTable);
	}
	
	/**
	 * Exceptions from the dynamic field manager are passed to the caller unchanged.
	 */
	@Override
	public void increaseSecurityLabelFieldLengths(DataSource dataSource) throws Exception {
		DynamicFieldUpgradeManager dynamicFieldUpgradeManager = new DynamicFieldUpgradeManager(configurator);
		try {
				dynamicFieldUpgradeManager.increaseSecurityLabelFieldLengths(dataSource);
		} catch (Exception e) {
				throw e;	
		}
	}
	
	
	/**
	 * Updates the default translation skill locale in the chatbot configuration.
	 */
	@Override
	public void updateChatbotConfigDefaultTranslationLocale() throws ARException {
		ChatbotConfigurationUpgradeManager chatbotConfigurationUpgradeManager = new ChatbotConfigurationUpgradeManager(entryRepository, arTransactionManager);
		chatbotConfigurationUpgradeManager.updateDefaultTranslationSkillLocale();
	}

	/**
	 * Deletes feature flags through a manager built from the entry repository and the transaction
	 * manager.
	 */
	@Override
	public void removeFeatureFlags() throws ARException {
		FeatureDescriptorUpgradeManager featureDescriptorUpgradeManager = new FeatureDescriptorUpgradeManager(entryRepository, arTransactionManager);
		featureDescriptorUpgradeManager.deleteFeatureFlags();
	}
	
	/**
	 * Corrects the maximum statements value for summarization and tone analysis.
	 */
	@Override
	public void updateMaxLimitForToneAnalyzerAndSummarization() throws ARException {
		UpdateChatbotConfigurationManager updateChatbotConfigurationManager = new UpdateChatbotConfigurationManager(this.arTransactionManager, this.entryRepository);
		updateChatbotConfigurationManager.correctSummarizationAndToneAnalyzerMaxStatementsValue();
	}

	/**
	 * Drops the non-clustered indexes of the listed tables, using a manager bound to the given
	 * DataSource.
	 */
	@Override
	public void dropSQLServerNonClusteredIndexes(DataSource dataSource, List<String> tableNames) {
		IndexUpgradeManager indexUpgradeManager = new IndexUpgradeManager(dataSource);
		indexUpgradeManager.dropSQLServerNonClusteredIndexes(tableNames);
	}

	/**
	 * Removes dynamic fields from indexes through a new form upgrade manager. Exceptions go to the
	 * caller.
	 */
	@Override
	public void removeDynamicFieldsFromIndex(DataSource dataSource) throws Exception {
		FormUpgradeManager formUpgradeManager = new FormUpgradeManager(arTransactionManager, formRepository);
		formUpgradeManager.removeDynamicFieldsFromIndex(dataSource);
	}

	/**
	 * The table builder factory must be set on the manager before processDynamicGroupFields runs,
	 * which is why it is assigned first. The database type string is passed through unchanged.
	 */
	@Override
	public void processDynamicGroupFields(DataSource dataSource, String dbType) throws ARException {
		FormUpgradeManager formUpgradeManager = new FormUpgradeManager(arTransactionManager, formRepository);
		formUpgradeManager.setFormDataTableBuilderFactory(formDataTableBuilderFactory);
		formUpgradeManager.processDynamicGroupFields(dataSource, dbType);
	}

	/**
	 * Drops the indexes the manager treats as invalid on the given DataSource.
	 */
	@Override
	public void dropInvalidSQLServerIndexes(DataSource dataSource) {
		IndexUpgradeManager indexUpgradeManager = new IndexUpgradeManager(dataSource);
		indexUpgradeManager.dropInvalidSQLServerIndexes();
	}

	/**
	 * This step and deleteInvalidObjects build the manager with the full set of repositories,
	 * unlike the calls that pass nulls.
	 */
	@Override
	public void deleteInvalidConfigSettings() throws ARException {
		DWPCUpgradeManager dwpcUpgradeManager = new DWPCUpgradeManager(entryRepository, arTransactionManager,
				formRepository, processRepository, filterRepository, escalationRepository, viewRepository,
				menuRepository, associationRepository, containerRepository);
		dwpcUpgradeManager.deleteInvalidConfigSettings();
	}
	
	/**
	 * Deletes invalid objects against the given DataSource, using a manager built with all ten
	 * collaborators.
	 */
	@Override
	public void deleteInvalidObjects(DataSource dataSource) throws ARException {
		DWPCUpgradeManager dwpcUpgradeManager = new DWPCUpgradeManager(entryRepository, arTransactionManager,
				formRepository, processRepository, filterRepository, escalationRepository, viewRepository,
				menuRepository, associationRepository, containerRepository);
		dwpcUpgradeManager.deleteInvalidObjects(dataSource);
	}

	/**
	 * Deletes dangling associations through a manager built with the association repository, the
	 * transaction manager and the DAO manager.
	 */
	@Override
	public void deleteDanglingAssociations(DataSource dataSource) {
		AssociationUpgradeManager associationUpgradeManager = new AssociationUpgradeManager(associationRepository, arTransactionManager, daoManager);
		associationUpgradeManager.deleteDanglingAssociations(dataSource);
	}


	/**
	 * Deletes every entry of the password management configuration form inside one transaction,
	 * under an internal admin context, and then commits. The connection parameter is not used
	 * here.
	 */
	@Override
	public void clearPasswordPolicyCreepedIn(Connection dbConnection) throws SQLException, ARException {
		arTransactionManager.startDBTransaction("removePasswordPolicy");
		String PasswordPolicyFormName = "User Password Management Configuration";

		ArrayList<Integer> fieldIds = new ArrayList<Integer>();
		
		// The qualification compares the value 1 with the value 1, which is true for every row, so
		// every entry of the form is selected.
		RelationalQualification qualifier = new RelationalQualificationImpl(new ValueOperand(new ValueImpl(1)),
				RelationalQualification.OPERATOR.Equal, new ValueOperand(new ValueImpl(1)));
		
		CallContext context = AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ARSERVER);
		List<Entry> entries = this.entryRepository.getEntries(context, PasswordPolicyFormName,
				qualifier, fieldIds, null, 0, 999999999, null);
		
		for (Entry entry : entries) {
			this.entryRepository.deleteEntry(new WorkflowExecutorContext(context), context,entry.getLocator());
		}

		arTransactionManager.commitDBTransaction();
	}
	
	/**
	 * Every manager argument is null. Only the DataSource passed to
	 * updateDefinitionGuidsInDatabase is used for this step.
	 */
	@Override
	public void updateDefinitionGuidsInDatabase(DataSource dataSource) throws SQLException {
		DWPCUpgradeManager dwpcUpgradeManager = new DWPCUpgradeManager(null, null, null, null,null,null, null, null, null,null);
		dwpcUpgradeManager.updateDefinitionGuidsInDatabase(dataSource);
	}
	
	/**
	 * Updates the views of the listed tables through a view manager from the factory.
	 */
	@Override
	public void upgradeViews(List<String> tables) throws ARException {
		MetadataViewUpgradeManager viewUpgradeManager = createMetadataViewUpgradeManager();
		viewUpgradeManager.updateView(tables);
	}
	
	/**
	 * Any exception from the next-id upgrade is logged to the consistency log and not thrown.
	 */
	@Override
	public void upgradeFormNextIds() {
		FormNextIdUpgradeManager nextIdManager = createFormNextIdUpgradeManager();
		try {
			nextIdManager.upgradeFormNextId();
		} catch (Exception ex) {
			consistencyLog.error(null, ex.getMessage(), ex);
		}
	}

	/**
	 * Requires the injected overlay group service to be an OverlayGroupServiceImpl; any other
	 * implementation makes the cast throw ClassCastException.
	 */
	@Override
	public void postInitForUpgrade() throws ARException {
		((OverlayGroupServiceImpl) overlayGroupService).initForUpgrade();
	}
	
	/**
	 * Runs the pre-upgrade for base forms first and then for custom forms. Both passes use the
	 * database type reported by the SQL helper.
	 */
	@Override
	public void updateIdentityFields(DataSource dataSource, Properties identifiableFields) throws SQLException, ARException {
			updateIdentityFields(dataSource, identifiableFields, sqlHelper.getDatabaseType(), true);
			updateIdentityFields(dataSource, identifiableFields, sqlHelper.getDatabaseType(), false);
	}
	
	/**
	 * Runs the identity field upgrade for base forms and then for custom forms. A failure in the
	 * base pass prevents the custom pass.
	 */
	@Override
	public void upgradeIdentityFields(DataSource dataSource, Properties identifiableFields) throws SQLException, ARException {
			upgradeIdentityFields(dataSource, identifiableFields, sqlHelper.getDatabaseType(), true);
			upgradeIdentityFields(dataSource, identifiableFields, sqlHelper.getDatabaseType(), false);
	}
	
	/**
	 * Builds a manager for one pass. The flag selects base or custom forms and also chooses the
	 * overlay group of the internal admin context.
	 */
	private void upgradeIdentityFields(DataSource dataSource, Properties identifiableFields, SQLHelper.DatabaseType dbType, boolean processBaseForms)
			throws SQLException, ARException {

		IdentityFieldsUpgradeManager identityFieldsUpgradeManager = new IdentityFieldsUpgradeManager(dataSource,
				formRepository, configurator, arTransactionManager, deferredSQLService, sqlHelper, identifiableFields,
				dbType, processBaseForms);

		try {
			LOGGER.info("upgradeIdentityFields for {} forms...", processBaseForms ? "base" : "custom");
			// Base passes run under the base overlay group and custom passes under overlay group
			// one, so the thread-local context matches the forms being processed.
			CallContext callContext = AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ARSERVER,
					processBaseForms ? Constants.AR_OVERLAY_GROUP_BASE_STR : Constants.AR_OVERLAY_GROUP_ONE_STR);
			ThreadLocalStorage.initialize(callContext);
			// init must run after the thread-local context is set and before executeUpgrade.
			identityFieldsUpgradeManager.init();

			identityFieldsUpgradeManager.executeUpgrade(processBaseForms);

			LOGGER.info("upgradeIdentityFields for {} forms completed.", processBaseForms ? "base" : "custom");
		} finally {
			// The thread-local context is cleared and the manager destroyed even when init or the
			// upgrade throws.
			ThreadLocalStorage.cleanUp();
			identityFieldsUpgradeManager.destroy();
		}
	}
	
	/**
	 * Same set-up and clean-up as upgradeIdentityFields, but it calls executePreUpgrade instead of
	 * executeUpgrade.
	 */
	private void updateIdentityFields(DataSource dataSource, Properties identifiableFields, SQLHelper.DatabaseType dbType, boolean processBaseForms)
			throws SQLException, ARException {

		IdentityFieldsUpgradeManager identityFieldsUpgradeManager = new IdentityFieldsUpgradeManager(dataSource,
				formRepository, configurator, arTransactionManager, deferredSQLService, sqlHelper, identifiableFields,
				dbType, processBaseForms);

		try {
			LOGGER.info("updateIdentityFields for {} forms...", processBaseForms ? "base" : "custom");
			CallContext callContext = AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ARSERVER,
					processBaseForms ? Constants.AR_OVERLAY_GROUP_BASE_STR : Constants.AR_OVERLAY_GROUP_ONE_STR);
			ThreadLocalStorage.initialize(callContext);
			identityFieldsUpgradeManager.init();

			identityFieldsUpgradeManager.executePreUpgrade(processBaseForms);

			LOGGER.info("updateIdentityFields for {} forms completed.", processBaseForms ? "base" : "custom");
		} finally {
			ThreadLocalStorage.cleanUp();
			identityFieldsUpgradeManager.destroy();
		}
	}
	
	/**
	 * Factory for the view manager used by handleISTablesViews and upgradeViews.
	 */
	MetadataViewUpgradeManager createMetadataViewUpgradeManager() throws ARException {
		return new MetadataViewUpgradeManager(tenantService, sqlHelper, arTransactionManager);
	}
	
	/**
	 * Factory for the next-id manager used by upgradeFormNextIds and updateGroupFormNextId.
	 */
	FormNextIdUpgradeManager createFormNextIdUpgradeManager(){
		return new FormNextIdUpgradeManager(systemFormService, formRepository, arTransactionManager);
	}

	/**
	 * Builds a notifier manager bound to the given DataSource and the deferred SQL service.
	 */
	FormNotifierEventHandlerManager createFormNotifierEventHandlerManager(DataSource dataSource) throws SQLException{
		return new FormNotifierEventHandlerManager(formRepository, arTransactionManager, dataSource, deferredSQLService);
	}
	
	/**
	 * A separate manager is created for each flag value, true first and then false, so the two
	 * passes share no manager state.
	 */
	@Override
	public void upgradeNotifierListenerField(DataSource dataSource) throws SQLException {
		createFormNotifierEventHandlerManager(dataSource).upgradeNotifierListenerField(true);
		createFormNotifierEventHandlerManager(dataSource).upgradeNotifierListenerField(false);
	}

	/**
	 * This and the other process context steps below build the process engine manager with a null
	 * tenant DataSource map.
	 */
	@Override
	public void updateStatusInProcessContextTable() {
		ProcessEngineUpgradeManager processEngineUpgradeManager = new ProcessEngineUpgradeManager(
				formRepository, entryRepository, arTransactionManager, tenantService,
				processService, processRepository,null);
		processEngineUpgradeManager.updateStatusInProcessContextTable();
	}
	
	/**
	 * Adds a field to the historic process context through a new form upgrade manager.
	 */
	@Override
	public void addFieldInHistoricProcessContext() {
		FormUpgradeManager formUpgradeManager = new FormUpgradeManager(arTransactionManager, formRepository);
		formUpgradeManager.addFieldInHistoricProcessContext();
	}
	
	/**
	 * Adds a field to the process context through a new form upgrade manager.
	 */
	@Override
	public void addFieldInProcessContext() {
		FormUpgradeManager formUpgradeManager = new FormUpgradeManager(arTransactionManager, formRepository);
		formUpgradeManager.addFieldInProcessContext();
	}

	@Override
	public void updateStartTimeInHistoricProcessContextTable() {
		ProcessEngineUpgradeManager processEngineUpgradeManager = new ProcessEngineUpgradeManager(
				formRepository, entryRepository, arTransactionManager, tenantService,
				processService,processRepository,null);
		processEngineUpgradeManager.updateStartTimeInHistoricProcessContextTable();
	}

	@Override
	public void updateStatusInHistoricProcessContextTable() {
		ProcessEngineUpgradeManager processEngineUpgradeManager = new ProcessEngineUpgradeManager(
				formRepository, entryRepository, arTransactionManager, tenantService,
				processService, processRepository,null);
		processEngineUpgradeManager.updateStatusInHistoricProcessContextTable();
	}
	
	@Override
	public void updateContextKeyInProcessContext() {
		ProcessEngineUpgradeManager processEngineUpgradeManager = new ProcessEngineUpgradeManager(
				formRepository, entryRepository, arTransactionManager, tenantService,
				processService, processRepository,null);
		processEngineUpgradeManager.updateContextKeyInProcessContext();
	}

	@Override
	public void updateContextKeyInHistoricProcessContext() {
		ProcessEngineUpgradeManager processEngineUpgradeManager = new ProcessEngineUpgradeManager(
				formRepository, entryRepository, arTransactionManager, tenantService,
				processService, processRepository,null);
		processEngineUpgradeManager.updateContextKeyInHistoricProcessContext();
	}

	/**
	 * Calls the archive-form step twice on the same manager, with 0 and then with 1.
	 */
	@Override
	public void addMissingFieldInArchiveForms() {
		FormUpgradeManager formUpgradeManager = new FormUpgradeManager(arTransactionManager, formRepository);
		formUpgradeManager.addMissingFieldInArchiveForms(0);
		formUpgradeManager.addMissingFieldInArchiveForms(1);
	}

	@Override
	public void updateOverlayGroupInHistoricProcessContext() {
		ProcessEngineUpgradeManager processEngineUpgradeManager = new ProcessEngineUpgradeManager(
				formRepository, entryRepository, arTransactionManager, tenantService,
				processService, processRepository,null);
		processEngineUpgradeManager.updateOverlayGroupInHistoricProcessContext();
	}

	@Override
	public void updateOverlayGroupInProcessContext() {
		ProcessEngineUpgradeManager processEngineUpgradeManager = new ProcessEngineUpgradeManager(
				formRepository, entryRepository, arTransactionManager, tenantService,
				processService, processRepository,null);
		processEngineUpgradeManager.updateOverlayGroupInProcessContext();
	}

	/**
	 * Adds the overlay field to the process context tables through a new form upgrade manager.
	 */
	@Override
	public void addOverlayFieldInProcessContextTables() {
		FormUpgradeManager formUpgradeManager = new FormUpgradeManager(arTransactionManager, formRepository);
		formUpgradeManager.addOverlayFieldInProcessContextTables();
	}

	@Override
	public void updateErrorMessageInProcessContextTable() {
		ProcessEngineUpgradeManager processEngineUpgradeManager = new ProcessEngineUpgradeManager(
				formRepository, entryRepository, arTransactionManager, tenantService,
				processService, processRepository,null);
		processEngineUpgradeManager.updateErrorMessageInProcessContextTable();
	}
	
	/**
	 * Uses the factory's next-id manager to update the group form's next id against the given
	 * DataSource.
	 */
	@Override
	public void updateGroupFormNextId(DataSource dataSource) {
		FormNextIdUpgradeManager formNextIdUpgradeManager = createFormNextIdUpgradeManager();
		formNextIdUpgradeManager.updateGroupFormNextId(dataSource);
	}
	
	/**
	 * Creates license entries through a new license manager built with the same collaborators as
	 * cleanUpCurrentLicenseUsageForm.
	 */
	@Override
	public void createSmartAppsLicenseEntriesToAlignISAppsWithRemedy() {
		LicenseUpgradeManager licenseUpgardeManager = new LicenseUpgradeManager(systemFormService, formRepository, entryRepository, containerRepository, arTransactionManager, configurator);
		licenseUpgardeManager.createSmartAppsLicenseEntriesToAlignISAppsWithRemedy();
	}
}
