/*
 * Authenticates callers, keeps their session state, and decides what a user may see or change
 * among forms, fields, views, processes, containers and associations. Most checks short-cut for
 * admins and sub-admins, then walk permission items: Public grants at once, a negative id is an
 * application role mapped through the cache manager's role map, and a positive id must be one of
 * the user's groups. Entry reads are filtered by EntryAccessHelper objects built with the admin
 * flag briefly off. Session releases and invalidations are published to server group members, and
 * init must run after every setter.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.common.utils.NamedThreadFactory;
import com.zaldetra.arsys.domain.constants.PredefinedClientType;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.group.GroupCategoryType;
import com.zaldetra.arsys.domain.user.User;
import com.zaldetra.arsys.rx.services.feature.service.FeatureService;
import com.zaldetra.arsys.rx.services.functionalrole.FunctionalRoleService;
import com.zaldetra.arsys.server.accesscontrol.AccessControlUtil;
import com.zaldetra.arsys.server.accesscontrol.AuthenticationProcessor;
import com.zaldetra.arsys.server.domain.accesscontrol.AccessControlCacheManager;
import com.zaldetra.arsys.server.domain.accesscontrol.AuthenticationResponse;
import com.zaldetra.arsys.server.domain.accesscontrol.impl.cachemanager.GenericAccessControl;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.ebo.applicationstate.ApplicationStateService;
import com.zaldetra.arsys.server.domain.ebo.group.ComputedGroupService;
import com.zaldetra.arsys.server.domain.ebo.group.GroupService;
import com.zaldetra.arsys.server.domain.ebo.license.LicenseService;
import com.zaldetra.arsys.server.domain.ebo.overlay.OverlayGroupService;
import com.zaldetra.arsys.server.domain.ebo.rls.RLSMigrationService;
import com.zaldetra.arsys.server.domain.ebo.role.RoleService;
import com.zaldetra.arsys.server.domain.ebo.user.UserService;
import com.zaldetra.arsys.server.domain.repository.ActiveLinkRepository;
import com.zaldetra.arsys.server.domain.repository.AssociationRepository;
import com.zaldetra.arsys.server.domain.repository.ContainerRepository;
import com.zaldetra.arsys.server.domain.repository.EntryRepository;
import com.zaldetra.arsys.server.domain.repository.EscalationRepository;
import com.zaldetra.arsys.server.domain.repository.FilterRepository;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.repository.MenuRepository;
import com.zaldetra.arsys.server.domain.service.AccessControlService;
import com.zaldetra.arsys.server.domain.service.AuthTokenService;
import com.zaldetra.arsys.server.domain.service.ServerGroupService;
import com.zaldetra.arsys.server.domain.service.SystemFormService;
import com.zaldetra.arsys.server.domain.tenant.TenantService;
import com.zaldetra.arsys.server.domain.user.SessionDataCache;
import com.zaldetra.arsys.server.domain.util.Uuid32Generator;
import com.zaldetra.arsys.server.internal.InternalUserCallContext;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;
import com.zaldetra.arsys.server.logger.ThreadLogger;
import com.zaldetra.arsys.server.rx.services.common.ArSystemConfigurationService;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import com.zaldetra.arsys.common.utils.logger.LogType;
import com.zaldetra.arsys.domain.accesscontrol.ContainerPermissionLevel;
import com.zaldetra.arsys.domain.accesscontrol.NotApplicablePermissionLevel;
import com.zaldetra.arsys.domain.accesscontrol.PermissionItem;
import com.zaldetra.arsys.domain.accesscontrol.PermissionLevel;
import com.zaldetra.arsys.domain.accesscontrol.ProcessPermissionLevel;
import com.zaldetra.arsys.domain.accesscontrol.ViewComponentPermissionLevel;
import com.zaldetra.arsys.domain.accesscontrol.ViewPermissionLevel;
import com.zaldetra.arsys.domain.association.Association;
import com.zaldetra.arsys.domain.container.ContainerInfo;
import com.zaldetra.arsys.domain.entry.impl.EntryImpl;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.FormInfo;
import com.zaldetra.arsys.domain.license.UserLicense;
import com.zaldetra.arsys.domain.locators.FieldLocator;
import com.zaldetra.arsys.domain.locators.impl.FieldLocatorImpl;
import com.zaldetra.arsys.domain.metadata.MetadataInfo;
import com.zaldetra.arsys.domain.process.impl.ProcessImpl;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.domain.view.View;
import com.zaldetra.arsys.domain.view.ViewComponent;
import com.zaldetra.arsys.domain.view.impl.ViewComponentImpl;
import com.zaldetra.arsys.domain.view.impl.ViewImpl;
import com.zaldetra.arsys.domain.workflow.ActiveLinkInfo;
import com.zaldetra.arsys.server.accesscontrol.AuthorizationProcessor;
import com.zaldetra.arsys.server.domain.ServerObjectType;
import com.zaldetra.arsys.server.domain.configuration.data.AuthConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.DebugConfiguration;
import com.zaldetra.arsys.server.domain.ebo.group.SystemGroup;
import com.zaldetra.arsys.server.domain.user.impl.ExternalAuthUser;
import com.zaldetra.arsys.server.domain.user.impl.GuestUser;
import com.zaldetra.arsys.server.logger.UserLogger;
import java.util.BitSet;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.SortedSet;
import com.zaldetra.arsys.domain.accesscontrol.FieldPermissionLevel;
import com.zaldetra.arsys.domain.accesscontrol.FormPermissionLevel;
import com.zaldetra.arsys.domain.association.AssociationType;
import com.zaldetra.arsys.domain.association.DirectAssociation;
import com.zaldetra.arsys.domain.association.IndirectAssociation;
import com.zaldetra.arsys.domain.association.PKFKMapping;
import com.zaldetra.arsys.domain.locators.QueryFieldLocator;
import com.zaldetra.arsys.domain.metadata.MetadataDef;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.role.Role;
import com.zaldetra.arsys.domain.utils.FieldOperandEvaluator;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.server.accesscontrol.AuthorizationProcessor.FieldAccess;
import java.util.TreeSet;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.zaldetra.arsys.domain.group.Group;
import com.zaldetra.arsys.domain.group.GroupType;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.locators.impl.ActiveLinkLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.AssociationLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.ContainerLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.EscalationLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.FilterLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.FormLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.MenuLocatorImpl;
import com.zaldetra.arsys.domain.query.impl.TopQuery;
import com.zaldetra.arsys.domain.user.SessionInfo;
import com.zaldetra.arsys.domain.workflow.ActiveLink;
import com.zaldetra.arsys.domain.workflow.Escalation;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.domain.workflow.WorkflowDef;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.user.impl.SessionData;
import com.zaldetra.arsys.server.exception.ExceptionUtil;
import java.lang.reflect.Method;
import java.util.Iterator;
import com.zaldetra.arsys.common.threadlocal.ThreadContext;
import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.common.utils.CommonUuid32Generator;
import com.zaldetra.arsys.domain.constants.ServerConfigKey;
import com.zaldetra.arsys.domain.entry.EntryValueList;
import com.zaldetra.arsys.domain.form.SortInfo;
import com.zaldetra.arsys.domain.form.VendorForm;
import com.zaldetra.arsys.domain.locale.LocalizationInfo;
import com.zaldetra.arsys.domain.locators.AggregateFunctionField;
import com.zaldetra.arsys.domain.locators.EntryLocator;
import com.zaldetra.arsys.domain.locators.impl.AggregateFunctionFieldImpl;
import com.zaldetra.arsys.domain.locators.impl.QueryFieldLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.QuerySourceFormLocator;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.query.QuerySource;
import com.zaldetra.arsys.domain.query.impl.FormQuerySource;
import com.zaldetra.arsys.domain.query.impl.QueryResultSet;
import com.zaldetra.arsys.domain.statistics.StatisticEnum;
import com.zaldetra.arsys.server.platform.spring.ContextFactory;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import com.zaldetra.arsys.common.encrypt.AREncryptionException;
import com.zaldetra.arsys.common.encrypt.PasswordFieldEncryption;
import com.zaldetra.arsys.domain.constants.ClientType;
import com.zaldetra.arsys.domain.license.LicenseInfo;
import com.zaldetra.arsys.domain.locators.impl.EntryLocatorImpl;
import com.zaldetra.arsys.domain.server.ServerGroupMessageType;
import com.zaldetra.arsys.domain.user.SessionInstance;
import com.zaldetra.arsys.domain.user.SessionType;
import com.zaldetra.arsys.domain.user.UserImpl;
import com.zaldetra.arsys.domain.user.UserType;
import com.zaldetra.arsys.messaging.data.MessagingSignalType;
import com.zaldetra.arsys.server.domain.configuration.data.CacheConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.ImmutableConfiguration;
import com.zaldetra.arsys.server.domain.ebo.license.LicenseUtil;
import com.zaldetra.arsys.server.domain.runtime.jms.ClientGuidUpdateMessageData;
import com.zaldetra.arsys.server.domain.runtime.jms.UserInvalidatedMessageData;
import com.zaldetra.arsys.server.domain.servergroup.messaging.ServerGroupMessagingManager;
import com.zaldetra.arsys.server.domain.user.impl.NamedSystemUser;
import com.zaldetra.arsys.server.internal.annotation.CacheOnlyTransactional;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Calendar;
import com.zaldetra.arsys.common.encrypt.utils.EncryptionHelper;
import com.zaldetra.arsys.server.domain.configuration.data.LicenseConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.ServerGroupConfiguration;
import com.zaldetra.arsys.server.domain.configuration.impl.ConfigurationInfo;
import com.zaldetra.arsys.server.domain.form.systemform.ActivitiEngineFormType;
import com.zaldetra.arsys.server.domain.runtime.jms.UserReleasedMessageData;
import com.zaldetra.arsys.server.domain.util.DatatypeConversionUtil;
import java.util.Arrays;
import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.container.Container;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.domain.etc.ServerInfoTag;
import com.zaldetra.arsys.domain.overlay.OverlayGroup;
import com.zaldetra.arsys.domain.overlay.OverlayGroupInfo;
import com.zaldetra.arsys.server.domain.configuration.data.DisableClientInfo;
import com.zaldetra.arsys.server.domain.ebo.group.impl.GroupServiceImpl;
import com.zaldetra.arsys.server.domain.ebo.role.impl.RoleServiceImpl;
import com.zaldetra.arsys.domain.constants.SharedServerConfigKey;
import com.zaldetra.arsys.domain.qual.BinaryLogicalQualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.BinaryLogicalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.tenant.Tenant;
import com.zaldetra.arsys.rx.services.common.RxBundle;
import com.zaldetra.arsys.server.domain.accesscontrol.impl.AuthenticationResponseImpl;
import org.springframework.transaction.aspectj.AbstractTransactionAspect;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;
import com.zaldetra.arsys.domain.license.LicenseLevel;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.ObjectPropertyName;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.server.domain.user.impl.SessionInfoImpl;
import com.zaldetra.arsys.server.domain.user.impl.SessionInstanceImpl;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import java.util.stream.Collectors;
import lombok.SneakyThrows;
import com.zaldetra.arsys.rx.services.common.SystemConfiguration;
import org.aspectj.runtime.internal.Conversions;

/**
 * Collaborators arrive through the setters below. Apart from functionalRoleService, which
 * resolveFunctionalRolesToGroup tolerates as null, each must be set before any method that uses it
 * runs.
 */
@SuppressWarnings("PMD.TooManyFields")
public class AccessControlServiceImpl implements AccessControlService {

	/**
	 * Does the actual credential check; the authentication body and the three-argument
	 * authenticate call it, and this class only acts on the response it returns.
	 */
	private AuthenticationProcessor authenticationProcessor;
	/**
	 * The repositories resolve metadata for permission and sub-admin checks; getMetadataInfoByName
	 * and getMetadataInfoByLocator pick one of them by object type.
	 */
	private ActiveLinkRepository activeLinkRepository;
	private AssociationRepository associationRepository;
	private ContainerRepository containerRepository;
	private EntryRepository entryRepository;
	private EscalationRepository escalationRepository;
	private FilterRepository filterRepository;
	private FormRepository formRepository;
	private MenuRepository menuRepository;

	private UserService userService;
	private GroupService groupService;
	private RoleService roleService;
	private LicenseService licenseService;
	private ApplicationStateService applicationStateService;
	private SystemFormService systemFormService;
	private ServerGroupService serverGroupService;
	private TenantService tenantService;
	private Configurator configurator;
	private AccessControlUtil accessControlUtil;
	private AuthTokenService authTokenService;
	private RLSMigrationService rlsMigrationService;
	private OverlayGroupService overlayGroupService;
	private ComputedGroupService computedGroupService;
	private ArSystemConfigurationService arSystemConfigurationService;
	private FeatureService featureService;
	private FunctionalRoleService functionalRoleService;

	/**
	 * Guards metadata changes through the acquire and release methods below: many readers may hold
	 * it at once, while a writer holds it alone. It is reentrant, and each lock must be released
	 * by the thread that took it.
	 */
	private final ReentrantReadWriteLock adminOperationsReadWriteLock;
	/**
	 * Client types whose calls trackApiCallInstance does not track, so addUserSession skips their
	 * client GUID and IP restriction checks unless the call overrides an existing session.
	 */
	private static final Set<PredefinedClientType> NON_TRACKABLE_API_CLIENTS;

	/**
	 * Per-user SessionData keyed by user name, shared with the expiry monitor thread, which
	 * flushes expired sessions and licenses from it.
	 */
	private SessionDataCache sessionDataCache;
	/**
	 * Source of the application role maps, role id to group id, read by nearly every permission
	 * check.
	 */
	private AccessControlCacheManager accessControlCacheManager;
	/**
	 * Decides admin status, group membership, role authorization and group type rules for a user.
	 */
	private GenericAccessControl genericAccessControl;

    
    /**
     * Written by the constructor and reloadGroupCache and read by getLastReloadTimestamp, possibly
     * on another thread; volatile makes each write visible to later reads.
     */
    private volatile long lastReloadTimestamp;

    // auth token used by workflow
    private String workflowAuthToken;
	/**
	 * Created in the static block after ajc$preClinit; traces locale choices in addUserSession and
	 * setSessionInfoLocalization.
	 */
	private static final ThreadLogger THREAD_LOGGER;
	private Timer timer;
	/**
	 * Set by each constructor call, so it points at the most recently built instance; the static
	 * createInternalAdminUser uses it to validate the overlay group of an Rx call.
	 */
	private static AccessControlService accessControlService;
	/**
	 * These three role ids are the same values hasValidPermission checks as literals against the
	 * application role map.
	 */
	private static final int LICENSING_ADMINISTRATOR = -170;
	private static final int LICENSING_VIEWER = -180;
	private static final int AR_SYSTEM_ADMINISTRATOR = -110;
	/**
	 * Same text as the application owner passed to hasValidPermission by getUsers and
	 * releaseCurrentUser.
	 */
	private static final String APP_OWNER = "AR System Administration";
	/**
	 * Set by the monitor runnable the first time it runs, so its start message is logged once per
	 * service instance.
	 */
	private boolean expiredMonitorLogged = false;
	/**
	 * Static join point descriptors, one per transactional method, filled in ajc$preClinit and
	 * passed to Factory.makeJP and to the Spring transaction aspect; the number in each name ties
	 * it to one method.
	 */
	private static JoinPoint.StaticPart ajc$tjp_0;
	private static JoinPoint.StaticPart ajc$tjp_1;
	private static JoinPoint.StaticPart ajc$tjp_2;
	private static JoinPoint.StaticPart ajc$tjp_3;
	private static JoinPoint.StaticPart ajc$tjp_4;
	private static JoinPoint.StaticPart ajc$tjp_5;
	private static JoinPoint.StaticPart ajc$tjp_6;
	private static JoinPoint.StaticPart ajc$tjp_7;
	private static JoinPoint.StaticPart ajc$tjp_8;
	private static JoinPoint.StaticPart ajc$tjp_9;
	private static JoinPoint.StaticPart ajc$tjp_10;
	private static JoinPoint.StaticPart ajc$tjp_11;

	
	/**
	 * Ordinal-to-case table for the switch over FieldAccess, filled lazily by the static method of
	 * the same name.
	 */
	private static int[] $SWITCH_TABLE$com$bmc$arsys$server$accesscontrol$AuthorizationProcessor$FieldAccess;

    /**
     * Error number raised when createUser cannot encode or hash a password.
     */
    private static final int MESSAGE_ID_BASE_MESSAGE = 8784;

    /**
     * Error number raised when verifyClientMachine finds no client GUID in the call.
     */
    private static final int OTHER_UNKNOWN_ERROR2 = 9085;

	static {
		// Runs first in the static block so the join point fields exist before any transactional
		// method builds a join point from them.
		ajc$preClinit();
		THREAD_LOGGER = new ThreadLogger(ThreadLogger.class);
		// API clients whose calls are not tracked
		EnumSet<PredefinedClientType> nonTrackableApiClients = EnumSet.noneOf(PredefinedClientType.class);
		nonTrackableApiClients.add(PredefinedClientType.Palm);
		nonTrackableApiClients.add(PredefinedClientType.PalmParallel);
		nonTrackableApiClients.add(PredefinedClientType.Alert);
		nonTrackableApiClients.add(PredefinedClientType.Flashboards_web);
		nonTrackableApiClients.add(PredefinedClientType.Mail);
		nonTrackableApiClients.add(PredefinedClientType.EmailEngine);
		nonTrackableApiClients.add(PredefinedClientType.ODBC);
		nonTrackableApiClients.add(PredefinedClientType.WebService);
		nonTrackableApiClients.add(PredefinedClientType.ARHEALTHMONITOR);
		nonTrackableApiClients.add(PredefinedClientType.ProgressiveApp);
		// Wrapped so no caller can change which clients are tracked.
		NON_TRACKABLE_API_CLIENTS = Collections.unmodifiableSet(nonTrackableApiClients);
	}

	public AccessControlServiceImpl() {
		// Gives getLastReloadTimestamp a value before the first reloadGroupCache.
		this.lastReloadTimestamp = System.currentTimeMillis();
		accessControlService = this;
		this.adminOperationsReadWriteLock = new ReentrantReadWriteLock();
	}

	/**
	 * Sets the tenant service.
	 *
	 * @param tenantService
	 *            the new tenant service
	 */
	@Override
	public void setTenantService(TenantService tenantService) {
		this.tenantService = tenantService;
	}

	/*
	 * Getting Tenant Service
	 *
	 */
	@Override
	public TenantService getTenantService() {
		return this.tenantService;
	}

	public void setAssociationRepository(AssociationRepository associationRepository) {
		this.associationRepository = associationRepository;
	}

	/**
	 * The same manager that supplies the application role maps to every check in this class.
	 */
	@Override
	public AccessControlCacheManager getCacheManager() {
		return this.accessControlCacheManager;
	}

	/**
	 * @param accessControlUtil
	 *            the accessControlUtil to set
	 */
	public void setAccessControlUtil(AccessControlUtil accessControlUtil) {
		this.accessControlUtil = accessControlUtil;
	}

	public void setSessionDataCache(SessionDataCache sessionDataCache) {
		this.sessionDataCache = sessionDataCache;
	}

	public void setGenericAccessControl(GenericAccessControl genericAccessControl) {
		this.genericAccessControl = genericAccessControl;
	}

	public void setConfigurator(Configurator configurator) {
		this.configurator = configurator;
	}

	public Configurator getConfigurator() {
		return this.configurator;
	}

	public void setAccessControlCacheManager(AccessControlCacheManager accessControlCacheManager) {
		this.accessControlCacheManager = accessControlCacheManager;
	}

	public void setAuthenticationProcessor(AuthenticationProcessor authenticationProcessor) {
		this.authenticationProcessor = authenticationProcessor;
	}

	public void setActiveLinkRepository(ActiveLinkRepository activeLinkRepository) {
		this.activeLinkRepository = activeLinkRepository;
	}

	public void setContainerRepository(ContainerRepository containerRepository) {
		this.containerRepository = containerRepository;
	}

	public void setEntryRepository(EntryRepository entryRepository) {
		this.entryRepository = entryRepository;
	}

	public void setEscalationRepository(EscalationRepository escalationRepository) {
		this.escalationRepository = escalationRepository;
	}

	public void setFilterRepository(FilterRepository filterRepository) {
		this.filterRepository = filterRepository;
	}

	public void setFormRepository(FormRepository formRepository) {
		this.formRepository = formRepository;
	}

	public void setMenuRepository(MenuRepository menuRepository) {
		this.menuRepository = menuRepository;
	}

	/**
	 * {@inheritDoc}
	 * 
	 */
	@Override
	public UserService getUserService() {
		return this.userService;
	}

	public void setUserService(UserService userService) {
		this.userService = userService;
	}

	/**
	 * {@inheritDoc}
	 * 
	 */
	@Override
	public GroupService getGroupService() {
		return this.groupService;
	}

	public void setGroupService(GroupService groupService) {
		this.groupService = groupService;
	}

	public void setRoleService(RoleService roleService) {
		this.roleService = roleService;
	}

	/**
	 * {@inheritDoc}
	 * 
	 */
	@Override
	public RoleService getRoleService() {
		return this.roleService;
	}

	public void setLicenseService(LicenseService licenseService) {
		this.licenseService = licenseService;
	}

	/**
	 * {@inheritDoc}
	 * 
	 */
	@Override
	public void setApplicationStateService(ApplicationStateService applicationStateService) {
		this.applicationStateService = applicationStateService;
	}

	/**
	 * {@inheritDoc}
	 * 
	 */
	@Override
	public ApplicationStateService getApplicationStateService() {
		return this.applicationStateService;
	}

	public void setSystemFormService(SystemFormService systemFormService) {
		this.systemFormService = systemFormService;
	}

	/**
	 * {@inheritDoc}
	 * 
	 */
	@Override
	public SystemFormService getSystemFormService() {
		return this.systemFormService;
	}

	public void setServerGroupService(ServerGroupService serverGroupService) {
		this.serverGroupService = serverGroupService;
	}

	public void setAuthTokenService(AuthTokenService authTokenService) {
		this.authTokenService = authTokenService;
	}

	/**
	 * @param rlsMigrationService
	 *            the rlsMigrationService to set
	 */
	public void setRlsMigrationService(RLSMigrationService rlsMigrationService) {
		this.rlsMigrationService = rlsMigrationService;
	}

	/**
	 * @return the rlsMigrationService
	 */
	public RLSMigrationService getRlsMigrationService() {
		return this.rlsMigrationService;
	}

	/**
	 * @param overlayGroupService
	 *            the overlayGroupService to set
	 */
	public void setOverlayGroupService(OverlayGroupService overlayGroupService) {
		this.overlayGroupService = overlayGroupService;
	}

	/**
	 * The four methods below expose adminOperationsReadWriteLock; pair each acquire with the
	 * matching release on the same thread, in a finally block, or threads waiting on the lock
	 * block forever.
	 */
	public void acquireMetadataReadLock() {
		this.adminOperationsReadWriteLock.readLock().lock();
	}

	public void acquireMetadataWriteLock() {
		this.adminOperationsReadWriteLock.writeLock().lock();
	}

	public void releaseMetadataReadLock() {
		this.adminOperationsReadWriteLock.readLock().unlock();
	}

	public void releaseMetadataWriteLock() {
		this.adminOperationsReadWriteLock.writeLock().unlock();
	}

	/**
	 * @return the computedGroupService
	 */
	public ComputedGroupService getComputedGroupService() {
		return this.computedGroupService;
	}

	/**
	 * @param computedGroupService
	 *            the computedGroupService to set
	 */
	public void setComputedGroupService(ComputedGroupService computedGroupService) {
		this.computedGroupService = computedGroupService;
	}

	/**
	 * @param arSystemConfigurationService
	 *            the arSystemConfigurationService to set
	 */
	public void setArSystemConfigurationService(ArSystemConfigurationService arSystemConfigurationService) {
		this.arSystemConfigurationService = arSystemConfigurationService;
	}

	/**
	 * @return the featureService
	 */
	public FeatureService getFeatureService() {
		return this.featureService;
	}

	/**
	 * @param featureService the featureService to set
	 */
	public void setFeatureService(FeatureService featureService) {
		this.featureService = featureService;
	}

	public void setFunctionalRoleService(FunctionalRoleService functionalRoleService){
		this.functionalRoleService = functionalRoleService;
	}

	/**
	 * {@inheritDoc}
	 * 
	 */
	@Override
	public FormRepository getFormRepository() {
		return formRepository;
	}

	/**
	 * {@inheritDoc}
	 * 
	 */
	@Override
	public void init() throws ARException {
		// Constructed for its effect alone: the reference is dropped before the static
		// generate32ByteGuiD call below.
		new Uuid32Generator(this.configurator);
		// Token placed on every workflow context by createWorkflowCallContext;
		// isInternalAdminUserForWorkflow and validateAuthGuid compare against it. Each init call
		// replaces it, so contexts made earlier carry a token that no longer matches.
		this.workflowAuthToken = Uuid32Generator.generate32ByteGuiD("WF");
		// The monitor runnable loops without end, so this single-thread executor's thread belongs
		// to it for the life of the process; the executor reference is not kept.
		ExecutorService executor = Executors.newSingleThreadExecutor(new NamedThreadFactory("ExpiredLicenseAndSessionMonitor"));
		// The runnable is an inner class: besides the configurator and cache passed here it reads
		// and writes expiredMonitorLogged on this instance.
		ExpiredLicenseAndSessionMonitorRunnable runnable = new ExpiredLicenseAndSessionMonitorRunnable(configurator, sessionDataCache);
		executor.execute(runnable);
	}

	/**
	 * {@inheritDoc}
	 * 
	 */
	@SuppressWarnings("PMD.BooleanInversion")
	@Override
	public InternalCallContext createWorkflowCallContext(CallContext context, boolean runAsUser) {
		// Without useImpersonatedUserObject the workflow context gets a clone of the caller's user
		// object rather than a fresh lookup of the impersonated user.
		return createWorkflowCallContext(context, runAsUser, false);
	}

	/**
	 * {@inheritDoc}
	 * 
	 */
	@SuppressWarnings("PMD.BooleanInversion")
	@Override
	public InternalCallContext createWorkflowCallContext(CallContext context, boolean runAsUser, boolean useImpersonatedUserObject) {
		// The actual user is the login that made the call, so workflow runs under that name even
		// during impersonation; the impersonated name is copied separately below.
		String userName = context.getActualUser();
		CallContext user = new CallContext(userName, "");
		if (context.isImpersonating()) {
			user.setImpersonatedUser(context.getImpersonatedUser());
		}
		// Marks the context as made here: isInternalAdminUserForWorkflow then keeps its admin flag
		// during authentication, and validateAuthGuid accepts it for any user.
		user.setAuthGuid(this.workflowAuthToken);
		// Overlay group, cache id, transaction flags, process, locale, log mask and auth string
		// are copied so the new context sees the same values as the caller's.
		user.setOverlayGroup(context.getOverlayGroup());
		user.setCacheId(context.getCacheId());
		user.setWithinRxDefinitionTransaction(context.isWithinRxDefinitionTransaction());
		user.setWithinRxInstanceTransaction(context.isWithinRxInstanceTransaction());
		user.setCurrentProcess(context.getCurrentProcess());
		user.setLocalizationInfo(context.getLocalizationInfo());
		user.setLogMask(context.getLogMask());
		user.setAuthString(context.getAuthString());
		user.setSkipProcessHistory(context.isSkipProcessHistory());
		try {
			// With useImpersonatedUserObject the user is looked up by the impersonated name; when
			// that lookup returns null, the caller's user object is cloned instead.
			if (useImpersonatedUserObject) {
				User userObject = null;
				userObject = getUser(context.getImpersonatedUser());
				if (null != userObject) {
					user.setUserObject(userObject);
				} else {
					// The cast assumes the caller's user object is also an Entry; the object
					// returned by clone is stored, not the caller's own object.
					userObject = (User) ((Entry) context.getUserObject()).clone();
					user.setUserObject(userObject);
				}
			} else {
				// A CloneNotSupportedException or ARException from either branch is caught and
				// dropped, so the returned context may have no user object set.
				User userObject = (User) ((Entry) context.getUserObject()).clone();
				user.setUserObject(userObject);
			}
		} catch (CloneNotSupportedException | ARException e) {
		}
		// when not running as the user, the workflow runs with admin rights
		if (!runAsUser) {
			user.setAdminUser(true);
		} else {
			// When running as the user, admin rights come from the copied user object itself, not
			// from the caller's context flag.
			user.setAdminUser(this.genericAccessControl.isAdminUser(user.getUserObject()));
		}
		return user;
	}

	@Override
	public AuthenticationResponse authenticate(CallContext context) throws ARException {
		// Interned so that every thread authenticating the same name locks the same String object;
		// the impersonated name, when present, is the lock key instead.
		String userName = context.getActualUser().intern();
		if(context.getImpersonatedUser()!=null){
			userName = context.getImpersonatedUser().intern();
		}
		AuthenticationResponse response = null;
		// Serializes authentications of one user name within this JVM; different names proceed in
		// parallel.
		synchronized (userName) {
			response = authenticateWithTransaction(context);
		}
		// A login status below 2 is the success path of the authentication body, so the password
		// update runs only after a successful login, outside the lock and in its own REQUIRES_NEW
		// transaction.
		if (response != null && response.getLoginStatus() < 2) {
			updateUserPassword(context, response);
		}
		return response;
	}

	// runs the authentication through the transaction manager aspect
	@Override
	@Transactional(readOnly = false, rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW)
	public AuthenticationResponse authenticateWithTransaction(CallContext context) throws ARException {
		// Builds the join point from ajc$tjp_0 and packs this, the context and the join point, in
		// that order, into the closure's argument array; ARTransactionalManager runs the closure
		// inside its transaction.
		try {
			CallContext context1 = context;
			JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, context1);
			ARTransactionalManager manager = ARTransactionalManager.aspectOf();
			Object[] os = new Object[3];
			os[0] = this;
			os[1] = context1;
			os[2] = point;
			return (AuthenticationResponse) manager.manageTransaction(((AroundClosure) new AccessControlServiceImpl$AjcClosure3(os))
					.linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			// Any Throwable, including ARException, is rethrown unchanged through rethrow$ rather
			// than wrapped.
			throw rethrow$(undeclared$);
		}
	}

	// runs the password update through the transaction manager aspect
	@Transactional(readOnly = false, rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW)
	private void updateUserPassword(CallContext context, AuthenticationResponse response) {
		// Same closure pattern as authenticateWithTransaction, with ajc$tjp_1 and a four-slot
		// array; although private, the method still runs inside the manager's transaction because
		// the routing happens here in its body.
		try {
			CallContext context1 = context;
			AuthenticationResponse response1 = response;
			JoinPoint point = Factory.makeJP(ajc$tjp_1, this, this, context1, response1);
			ARTransactionalManager manager = ARTransactionalManager.aspectOf();
			Object[] os = new Object[4];
			os[0] = this;
			os[1] = context1;
			os[2] = response1;
			os[3] = point;
			manager.manageTransaction(((AroundClosure) new AccessControlServiceImpl$AjcClosure7(os))
					.linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

    /** updateUserPassword, spring layer. */
    static final void updateUserPassword_aroundBody6(AccessControlServiceImpl ajc$this, CallContext context, AuthenticationResponse response, JoinPoint joinPoint) {
        // Hands AjcClosure5 with the same arguments to the around advice of
        // AnnotationTransactionAspect, together with ajc$tjp_1, so the Spring transaction settings
        // declared on updateUserPassword apply around the body.
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(ajc$this, new AccessControlServiceImpl$AjcClosure5(new Object[] { ajc$this, context, response, joinPoint }), ajc$tjp_1);
    }


	/**
	 * Narrows the user's groups to the context's custom group list when one is defined; ids that
	 * name no existing group are always dropped.
	 */
	private void updateUserWithCustomGroupList(CallContext context, User user) throws ARException {
		if(context.isCustomGroupListDefined()){
			// Admins may take on any existing group from the list, sorted into regular or computed
			// by its category, while other users keep only groups they already hold, so for them
			// the custom list can only narrow access.
			boolean isAdminUser = genericAccessControl.isAdminUser(user);
			List<Integer> regularGroupList 	= user.getGroupList();
			List<Integer> newRegularGroupList 	= new ArrayList<>();
			List<Integer> computedGroupList 	= user.getComputedGroupList();
			List<Integer> newComputedGroupList = new ArrayList<>();
			for (Integer tokenGroupInt : context.getCustomGroupList()) {
				if(this.groupService.existsById(tokenGroupInt)){
					if(isAdminUser){
						GroupCategoryType groupCategoryType = this.groupService.getGroupById(tokenGroupInt).getGroupCategory();
						// A group whose category is null, or neither regular nor computed, goes
						// into neither list.
						if(null != groupCategoryType){
							if(groupCategoryType.getValue() == GroupCategoryType.REGULAR.getValue()){
								newRegularGroupList.add(tokenGroupInt);
							}else if(groupCategoryType.getValue() == GroupCategoryType.COMPUTED.getValue()){
								newComputedGroupList.add(tokenGroupInt);
							}
						}
					}else{
						// Example for a non-admin: groups [1, 5], computed [20] and custom list
						// [5, 20, 7] give regular [5] and computed [20]; 7 is dropped even if it
						// exists. The regular list must not be null here.
						if(regularGroupList.contains(tokenGroupInt)){
							newRegularGroupList.add(tokenGroupInt);
						}else if(null != computedGroupList){
							if(computedGroupList.contains(tokenGroupInt)){
								newComputedGroupList.add(tokenGroupInt);
							}
						}
					}
				}
			}

			// Both lists are replaced even when empty, so a custom list sharing nothing with the
			// user's groups leaves the user in no groups at all.
			user.setGroupList(newRegularGroupList);
			user.setComputedGroupList(newComputedGroupList);

		}
	}

	@Override
	public void resolveFunctionalRolesToGroup(User userCopy){
		// Internal users keep their groups untouched.
		if(InternalUsers.getInternalUserByName(userCopy.getName())!=null){
			return;
		}

		// Without a functional role service the user is returned unchanged.
		if(functionalRoleService==null){
			return;
		}

		// The reserved functional role field holds role ids separated by semicolons; a blank value
		// means nothing to resolve.
		String value = userCopy.getAsString(ReservedFieldId.FUNCTIONAL_ROLE_LIST.id());

		if(StringUtils.isBlank(value)){
			return;
		}
		//split the semicolon separated value
		String[] functionalRoles = value.split(";");
		if(functionalRoles!=null){
			try {
				//setting session for reading Functional Role list
				CallContext adminContext = new InternalUserCallContext(InternalUsers.ARSERVER);
				ContextUtils.setCallContext(adminContext);
				ThreadLocalStorage.setCallContext(adminContext);
				Set<Integer> resultGroups = new HashSet<>();
				for(String functionalRoleId: functionalRoles) {
					try{
						Set<String> groups = functionalRoleService.getMappedGroupsToFunctionalRole(functionalRoleId);
						if(groups!=null) {
							for (String groupID : groups) {
								resultGroups.add(Integer.valueOf(groupID));
							}
						}
					}catch(Exception e){
						// A failing role lookup, or a mapped group id that is not a number, skips
						// only that role; the others are still merged.
						continue;
					}
				}
				// Mapped groups are merged with the existing ones in a HashSet, so order is lost
				// but duplicates vanish: existing [1, 2] with mapped {"2", "9"} yields 1, 2 and 9
				// in some order. With no mapped groups the list is left as it was.
				if(!resultGroups.isEmpty()) {
					List<Integer> existingGroups = userCopy.getGroupList();
					if (existingGroups != null) {
						resultGroups.addAll(existingGroups);
					}
					//requires list interface to set into the user
					List<Integer> targetGroups = new ArrayList<>();
					targetGroups.addAll(resultGroups);
					userCopy.setGroupList(targetGroups);
				}
			}finally {
				// resetting the calls on success or failure
				ThreadLocalStorage.resetCallContext();
				// Both contexts are reset rather than restored, so a context the thread held
				// before this call is gone afterwards.
				ContextUtils.resetCallContext();
			}
		}

	}

    /**
     * Holder class: the logger is created when UserLog is first used, not when this class loads.
     */
    private static class UserLog {
        static final UserLogger LOG = new UserLogger(UserLog.class);
    }

    /**
     * Writes a new password to the user form entry and to the user cache. The entry's current
     * modified date and last-modified-by values are read first and written back with the password,
     * so those two fields keep their stored values.
     */
    private void updatePasswordInUserCacheAndUser(CallContext context, User user) {
        boolean doUpdate = true;
        boolean userExistsInUserForm = true;
        List<Integer> fieldIds = new ArrayList<>();
        Entry userEntry = new EntryImpl();

        int lastModifyByFieldId = ReservedFieldId.CORE_LAST_MODIFIED_BY.id();
        int modifiedDateFieldId = ReservedFieldId.CORE_MODIFIED_DATE.id();

        fieldIds.add(lastModifyByFieldId);
        fieldIds.add(modifiedDateFieldId);

        try {
            // Only the two audit fields are fetched; the password comes from the user object
            // passed in.
            Entry dbEntry = entryRepository.getEntry(context, user.getLocator(), null, fieldIds);
            String formName = user.getLocator().getFormLocator().getFormName();

            // The entry id is set under the user form's name so setEntryNow updates that same
            // entry.
            userEntry.setEntryId(formName, user.getEntryId());

            Map<FieldLocator, Value> fieldValues = new HashMap<>();
            fieldValues.put(new FieldLocatorImpl(formName, ReservedFieldId.PASSWORD.id()),
                new ValueImpl(user.getPassword()));

            if (dbEntry.contains(modifiedDateFieldId)) {
                fieldValues.put(new FieldLocatorImpl(formName, modifiedDateFieldId),
                    dbEntry.get(modifiedDateFieldId));
            }
            if (dbEntry.contains(lastModifyByFieldId)) {
                fieldValues.put(new FieldLocatorImpl(formName, lastModifyByFieldId),
                    dbEntry.get(lastModifyByFieldId));
            }

            userEntry.setFieldValues(fieldValues);
        } catch (ARException ex) {
            // Message number 302 as the first status marks the user as absent from the user form:
            // the cache is still updated but no entry is written. Any other error is logged and
            // nothing is updated.
            SortedSet<StatusInfo> status = ex.getLastStatus();
            if (status.size() > 0 && status.first().getMessageNum() == 302) {
                userExistsInUserForm = false;
            } else {
                if (UserLog.LOG.isInfoEnabled()) {
                    UserLog.LOG.info(context, ex.getLocalizedMessage());
                }
                doUpdate = false;
            }
        }

        try {
            // The form entry is written before the cache, so a failed form write throws past
            // updatePasswordOnly and leaves the cache as it was; that failure is only logged.
            if (doUpdate) {
                if (userExistsInUserForm) {
                    updateNewPasswordInDB(context, userEntry);
                }
                userService.updatePasswordOnly(user);
            }
        } catch (ARException ex) {
            if (UserLog.LOG.isInfoEnabled()) {
                UserLog.LOG.info(context, ex.getLocalizedMessage());
            }
        }
    }

    /*
     * Update the password in user form for the specified user entry.
     */
    private void updateNewPasswordInDB(CallContext context, Entry userEntry) throws ARException {
        // Writes at once, stamped with the current time.
        entryRepository.setEntryNow(context, userEntry, new Date(), false);
    }

    private boolean isInternalAdminUserForWorkflow(CallContext context) {
        // All three must hold: the workflow token without the admin flag does not count, and a
        // null auth guid never matches.
        if (context.getAuthGuid() != null && context.getAuthGuid().equals(workflowAuthToken) && context.isAdminUser()) {
            return true;
        }
        return false;
    }

    @Override
    public AuthenticationResponse authenticate(CallContext context, String userName, String password)
        throws ARException {
        // Delegates straight to the processor: no per-user lock, transaction, session update or
        // password handling happens on this path.
        return authenticationProcessor.authenticate(context, userName, password);
    }

    /**
     * Picks the user object for a successful login: the impersonated user when impersonating,
     * otherwise the response's user, falling back to a GuestUser. It may also turn the response
     * into a clean success or queue a guest warning on the context.
     */
    private User getAuthenticatedUser(CallContext context, AuthenticationResponse response) throws ARException {
        User user = response.getUser();
        String userName = context.getActualUser();

        // For impersonated user, set the user as impersonated user instead of original
        // user who invoked the impersonation
        if (context.isImpersonating()) {
            userName = context.getImpersonatedUser();
            // The response's user is replaced by a fresh lookup of the impersonated name, which
            // may return null.
            user = getImpersonatedUser(context);
        }

        // If impersonated user is not present and guests are not allowed then throw exception
        AuthConfiguration authConfiguration = configurator.getConfiguration(AuthConfiguration.class);
        // An impersonated user who does not exist is refused with error 623 when guests are not
        // allowed; when they are allowed the branch below makes a guest instead.
        if (user == null && !authConfiguration.isAllowGuests() && context.isImpersonating()) {
            throw new ARException(2, 623);
        }

        // If user is null or user is (Arsignal) and API is not (SIG) then
        // treat it as guest user
        if (user == null
            || (InternalUsers.ARSIGNAL_USER.getName().equals(userName) && !"SIG".equals(
                context.getApiShortName()))) {
            // Reached when no user object was found, or when the internal signal user calls any
            // API other than the one with short name "SIG"; either way the caller proceeds as a
            // guest.
            boolean restrictedReadGuest = authConfiguration.isGuestRestrictedRead();

            boolean isUserNotFound = (user == null) ? true : false;
            // The guest's restricted-read setting comes from the auth configuration.
            user = new GuestUser(userName, restrictedReadGuest);

            // The guest's name drops any domain part, using the tenant service split.
            user.setName(getUserNameWithoutDomain(userName));

            // If the session does not exist and the auth token does not exist or if it is
            // impersonated user then add warning message to context
            if ((getCurrentUserSessionInstance(context, userName) != null || (context.getAuthToken() != null && !context
                .isImpersonating()))
                && (response.getErrorOrWarningCode() == 59 || isUserNotFound)) {

                // Modify default error code to successful
                response.setLoginStatus(0);
                // Cleared only when the caller already has a session instance for this cache id,
                // or presents an auth token without impersonating, and the code is 59 or no user
                // was found; otherwise warning 59 is queued on the context below.
                response.setErrorOrWarningCode(0);
            } else {
                context.addMessage(1, 59);
            }
        } else {
            // An external-auth user holding no licenses at all gets READ as its write license
            // type; other users are left as they are.
            if (user.getUnmodifiableLicenses().size() == 0) {
                if (user instanceof ExternalAuthUser) {
                    user.setWriteLicenseType(UserLicense.LicenseType.READ);
                }
            }
        }
        // Users with no modified date are stamped with the current time.
        if (user.getModifiedDate() == null) {
            user.setModifiedDate(new Date(System.currentTimeMillis()));
        }

        return user;
    }

    public User getImpersonatedUser(CallContext context) throws ARException {
        // The name is used as given, without removing a domain, and the lookup runs in the
        // cache-only transaction of getUserByUserName.
        String userName = context.getImpersonatedUser();
        return getUserByUserName(context, userName);
    }

    private BitSet validateClientLogMask(BitSet clientBitSet, User user) throws ARException {
        // Returns an empty mask unless the client sent one and the user belongs to the configured
        // debug group.
        DebugConfiguration debugConfig = configurator.getConfiguration(DebugConfiguration.class);
        BitSet logMask = new BitSet();
        // For debug group members the client's mask is intersected with the five types set below:
        // a client asking for API, SQL and some other type gets API and SQL only.
        if (clientBitSet != null && genericAccessControl.isMemberOfGroup(user, debugConfig.getDebugGroupId())) {
            logMask = new BitSet();
            logMask.set(LogType.API.getBitIndex());
            logMask.set(LogType.SQL.getBitIndex());
            logMask.set(LogType.FLTR.getBitIndex());
            logMask.set(LogType.PROCESS.getBitIndex());
            logMask.set(LogType.BUNDLE.getBitIndex());

            BitSet clientLogMask = new BitSet();
            // Each set bit of the client mask is copied into a new BitSet before the AND, so the
            // client's own object is not modified by it.
            for (int i = clientBitSet.nextSetBit(0); i >= 0; i = clientBitSet.nextSetBit(i + 1)) {
                clientLogMask.set(clientBitSet.nextSetBit(i));
            }

            logMask.and(clientLogMask);
            return logMask;
        }
        return logMask;
    }

    @Override
    public boolean hasAccess(CallContext context, Form form, int fieldId) throws ARException {
        // A sub-admin of the form sees every field. Field id 0, or an id the form does not
        // contain, counts as allowed; otherwise the field is checked in GET_SET_FIELD mode.
        if (isSubAdministratorOf(context, form)) {
            return true;
        } else if (fieldId != 0) {
            Field field = form.getField(fieldId);
            if (field != null) {
                return hasAccess(context.getUserObject(), form, field, AuthorizationProcessor.FieldAccess.GET_SET_FIELD);
            }
        }
        return true;
    }

    @Override
    public boolean hasAccess(CallContext context, Form form, int fieldId, boolean isFormAccessible,
        Set<Integer> userGroups) throws ARException {
        // Same rules as the overload above, but the caller supplies form accessibility and the
        // user's groups, so they are not computed again for each field.
        if (isSubAdministratorOf(context, form)) {
            return true;
        } else if (fieldId != 0) {
            Field field = form.getField(fieldId);
            if (field != null) {
                return hasAccess(context.getUserObject(), form, field, AuthorizationProcessor.FieldAccess.GET_SET_FIELD,
                    isFormAccessible, userGroups);
            }
        }

        return true;
    }

    @Override
    public boolean hasAccess(CallContext context, MetadataInfo object) throws ARException {
        // The object is tested against the types below in order and the first match decides; any
        // other type is denied to non-admins.
        boolean result = false;
        if (context.isAdminUser()) {
            // Admin user has complete access of all the objects
            result = true;
        } else if (object instanceof ActiveLinkInfo) {
            result = hasAccess(context, (ActiveLinkInfo) object);
        } else if (object instanceof FormInfo) {
            result = hasAccess(context, (FormInfo) object, true);
        } else if (object instanceof Field) {
            // A field carries only its form id, so the form info is fetched to check form and
            // field permissions together.
            FormInfo formInfo = formRepository.getInfo(((Field) object).getFormId());
            result = hasAccess(context.getUserObject(), formInfo, (Field) object,
                AuthorizationProcessor.FieldAccess.GET_SET_FIELD);
        } else if (object instanceof ContainerInfo) {
            result = hasAccess(context, (ContainerInfo) object, true);
        } else if (object instanceof Association) {
            result = hasAccess(context, (Association) object, true);
        }
        return result;
    }

    @Override
    public boolean hasAccess(CallContext context, com.zaldetra.arsys.domain.process.Process object, PermissionLevel level)
        throws ARException {
        // Grants when the process permissions allow the requested level. The Public group and
        // mapped application roles pass when their level is at least the requested one, but a
        // plain user group must hold exactly the requested level.
        if (context.isAdminUser()) {
            return true;
        }
        // Only ProcessImpl carries the permissions read here; other process types are denied to
        // non-admins.
        if (object instanceof ProcessImpl) {
            ProcessImpl process = (ProcessImpl) object;
            Collection<PermissionItem<ProcessPermissionLevel>> permissions = process.getFullPermissions();
            if (permissions != null && !permissions.isEmpty()) {
                // The user's direct groups are widened with all their ancestor groups; the
                // LinkedHashSet drops duplicates.
                Collection<Integer> userGroups = context.getUserObject().getGroupList();
                Set<Integer> userGroupsSet = new LinkedHashSet<>(userGroups);
                userGroupsSet.addAll(groupService.getAllAncestorGroupIds(userGroupsSet));
                userGroups = userGroupsSet;

                // The role map is keyed by application; a process with no owner name uses its
                // bundle scope as that key.
                String applicationName = process.getAppOwnerName();
                // If the appOwnerName is not present then set the application name as bundle scope
                if (StringUtils.isBlank(applicationName)) {
                    applicationName = process.getBundleScope();
                }
                Map<Integer, Integer> applicationRoleMap =
                    accessControlCacheManager.getApplicationRoleMap(applicationName);

                for (PermissionItem<ProcessPermissionLevel> permission : permissions) {
                    int permGroupId = permission.getGroupId();
                    if (permGroupId == SystemGroup.Public.intValue()
                        && permission.getPermissionLevel().getTypeValue() >= level.getTypeValue()) {
                        return true;
                    } else if (permGroupId < 0) {
                        Integer mappedGroup = applicationRoleMap.get(permGroupId);
                        if (mappedGroup != null
                            && genericAccessControl.isRoleAuthorized(context.getUserObject(), userGroups, mappedGroup,
                                applicationName)
                            && permission.getPermissionLevel().getTypeValue() >= level.getTypeValue()) {
                            return true;
                        }
                    } else if (userGroups.contains(permGroupId)
                        && permission.getPermissionLevel().getTypeValue() == level.getTypeValue()) {
                        // Example: asking for level value 1, an item for group 5 at level value 2
                        // does not grant even to a member of 5, while a Public item at level value
                        // 2 does.
                        return true;
                    }
                }
            }
        }
        // Missing or empty permissions deny.
        return false;
    }

    @Override
    public boolean hasAccess(CallContext context, View object, PermissionLevel permissionLevel) throws ARException {
        // Admins and structure admins see every view. Others follow the same three rules as
        // processes: Public and mapped roles need at least the requested level, a plain group
        // exactly that level.
        if (context.isAdminUser() || context.isStructAdminUser()) {
            return true;
        } else {
            if (object instanceof ViewImpl) {
                ViewImpl view = (ViewImpl) object;
                Collection<PermissionItem<ViewPermissionLevel>> permissions = view.getPermissions();

                if (permissions != null && !permissions.isEmpty()) {
                    Collection<Integer> userGroups = context.getUserObject().getGroupList();
                    Set<Integer> userGroupsSet = new LinkedHashSet<>(userGroups);
                    userGroupsSet.addAll(groupService.getAllAncestorGroupIds(userGroupsSet));
                    userGroups = userGroupsSet;

                    // Unlike processes there is no fallback when the view has no owner name; the
                    // map for that name is used as it is.
                    String applicationName = view.getAppOwnerName();
                    Map<Integer, Integer> rolesByGroupId =
                        accessControlCacheManager.getApplicationRoleMap(applicationName);

                    for (PermissionItem<ViewPermissionLevel> permission : permissions) {
                        int permGroupId = permission.getGroupId();
                        if (permGroupId == SystemGroup.Public.intValue()
                            && permission.getPermissionLevel().getTypeValue() >= permissionLevel.getTypeValue()) {
                            return true;
                        } else if (permGroupId < 0) {
                            Integer mappedGroup = rolesByGroupId.get(permGroupId);
                            if (mappedGroup != null
                                && genericAccessControl.isRoleAuthorized(context.getUserObject(), userGroups,
                                    mappedGroup, applicationName)
                                && permission.getPermissionLevel().getTypeValue() >= permissionLevel.getTypeValue()) {
                                return true;
                            }
                        } else if (userGroups.contains(permGroupId)
                            && permission.getPermissionLevel().getTypeValue() == permissionLevel.getTypeValue()) {
                            return true;
                        }
                    }
                }
            }
            // Views that are not ViewImpl, or have no permissions, deny.
            return false;
        }
    }

    @Override
    public boolean hasAccess(CallContext context, View view, ViewComponent targetViewComponent,
        PermissionLevel targetPermissionLevel) throws ARException {

        boolean hasAccess = false;
        if (context.isAdminUser() || context.isStructAdminUser()) {
            hasAccess = true;
        } else {
            // Non-admins are decided from the component's own permissions; the view's permissions
            // are not consulted here.
            hasAccess = hasAccessToViewComponent(context, view, targetViewComponent, targetPermissionLevel);
        }
        return hasAccess;
    }

    private boolean hasAccessToViewComponent(CallContext context, View view, ViewComponent targetViewComponent,
        PermissionLevel targetPermissionLevel) throws ARException {
        // The cast requires a ViewComponentImpl; any other ViewComponent implementation fails with
        // ClassCastException.
        ViewComponentImpl viewComponent = (ViewComponentImpl) targetViewComponent;
        Collection<PermissionItem<ViewComponentPermissionLevel>> viewComponentPermissions =
            viewComponent.getPermissions();
        if (viewComponentPermissions != null && !viewComponentPermissions.isEmpty()) {

            // Roles are resolved in the view's application, not the component's.
            String applicationName = view.getAppOwnerName();

            Collection<Integer> userGroups = getGroupIdsAccessibleToLoggedInUser(context);
            Map<Integer, Integer> roleIdByGroupIds = getRoleToGroupMappingOfApplication(context, applicationName);

            for (PermissionItem<ViewComponentPermissionLevel> viewComponentPermission : viewComponentPermissions) {
                int viewComponentPermissionGroupId = viewComponentPermission.getGroupId();
                if (componentHasPublicPermission(targetPermissionLevel, viewComponentPermission,
                    viewComponentPermissionGroupId)) {
                    return true;
                } else if (viewComponentPermissionGroupId < 0) {
                    Integer mappedGroup = roleIdByGroupIds.get(viewComponentPermissionGroupId);
                    if (mappedGroup != null
                        && genericAccessControl.isRoleAuthorized(context.getUserObject(), userGroups, mappedGroup,
                            applicationName)
                        && viewComponentPermission.getPermissionLevel().getTypeValue() >= targetPermissionLevel
                            .getTypeValue()) {
                        return true;
                    }
                } else if (groupPermitted(targetPermissionLevel, userGroups, viewComponentPermission,
                    viewComponentPermissionGroupId)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean groupPermitted(PermissionLevel targetPermissionLevel, Collection<Integer> userGroups,
        PermissionItem<ViewComponentPermissionLevel> viewComponentPermission, int viewComponentPermissionGroupId) {
        // Levels must match exactly, not "at least", as for plain groups in processes and views.
        if (userGroups.contains(viewComponentPermissionGroupId)
            && viewComponentPermission.getPermissionLevel().getTypeValue() == targetPermissionLevel.getTypeValue()) {
            return true;
        }
        return false;
    }

    private boolean componentHasPublicPermission(PermissionLevel targetPermissionLevel,
        PermissionItem<ViewComponentPermissionLevel> viewComponentPermission, int viewComponentPermissionGroupId) {
        if (viewComponentPermissionGroupId == SystemGroup.Public.intValue()
            && viewComponentPermission.getPermissionLevel().getTypeValue() >= targetPermissionLevel.getTypeValue()) {
            return true;
        }
        return false;
    }

    private Map<Integer, Integer> getRoleToGroupMappingOfApplication(CallContext context, String applicationName)
        throws ARException {
        // Returns the application's role id to group id map from the cache manager.
        return accessControlCacheManager.getApplicationRoleMap(applicationName);
    }

    private Collection<Integer> getGroupIdsAccessibleToLoggedInUser(CallContext context) throws ARException {
        Collection<Integer> userGroups = context.getUserObject().getGroupList();
        // Direct groups come first in the set, then ancestors; duplicates collapse.
        Set<Integer> uniqueGroups = new LinkedHashSet<>(userGroups);
        uniqueGroups.addAll(groupService.getAllAncestorGroupIds(uniqueGroups));
        userGroups = uniqueGroups;
        return userGroups;
    }

    @Override
    public boolean hasAccess(CallContext context, String metadataDefName, ServerObjectType type) throws ARException {

        if (!context.isAdminUser()) {
            // An unknown type gives null, which hasAccess denies, so only restricted admin access
            // can still grant.
            MetadataInfo obj = getMetadataInfoByName(metadataDefName, type);
            if (hasAccess(context, obj)) {
                return true;
            } else {
                // Restricted admin access is the fallback when normal permissions deny.
                return hasRestrictedAdminAccess(metadataDefName, type);
            }
        }
        return true;
    }

    private boolean hasAccess(CallContext context, ActiveLinkInfo activeLinkInfo) throws ARException {
        // Active links with no permissions are denied; otherwise an item of any level grants,
        // since the level passed on is null.
        Collection<PermissionItem<NotApplicablePermissionLevel>> permissions = activeLinkInfo.getFullPermissions();
        boolean result = false;
        if (permissions != null && !permissions.isEmpty()) {
            // The static group property decides whether the user's ancestor groups count.
            boolean addAncestorGroups = activeLinkInfo.getStaticGroupProp();
            String applicationName = activeLinkInfo.getAppOwnerName();
            result = hasAccess(context.getUserObject(), permissions, null, applicationName, addAncestorGroups);
        }
        return result;
    }

    @Override
    public boolean hasAccess(CallContext context, ContainerInfo containerInfo, boolean includeHidden)
        throws ARException {
        // Admins and sub-admins see every container when hidden ones are included. Everyone else
        // must match a permission item, and without includeHidden only items at VISIBLE level
        // count.
        Collection<PermissionItem<ContainerPermissionLevel>> permissions = containerInfo.getFullPermissions();
        boolean result = false;
        boolean isSubAdminAccess = isSubAdministratorOf(context, containerInfo);
        if (permissions != null && !permissions.isEmpty()) {
            if ((context.isAdminUser() || isSubAdminAccess) && includeHidden) {
                result = true;
            } else {
                // A null level lets an item of any level grant; VISIBLE restricts the match to
                // items at exactly that level.
                ContainerPermissionLevel level = includeHidden ? null : ContainerPermissionLevel.VISIBLE;
                boolean addAncestorGroups = containerInfo.getStaticGroupProp();
                String applicationName = containerInfo.getAppOwnerName();
                // A container with no owner name gets one from getApplicationOwner, which may
                // return an empty string.
                if (StringUtils.isEmpty(applicationName)) {
                    applicationName = getApplicationOwner(containerInfo);
                }
                result = hasAccess(context.getUserObject(), permissions, level, applicationName, addAncestorGroups);
            }
        } else {
            // Empty permissions list is a special case. The object can be viewed by an
            // administrator or sub-administrator
            result = (context.isAdminUser() || isSubAdminAccess) && includeHidden;
        }
        return result;
    }

    /** a logger */
    private static class ServerLog
    {
        /**
         * Holder class for the server logger, created on first use.
         */
        private final static Logger LOG = LoggerFactory.getLogger(ServerLog.class);
    }

	
	@Override
	public boolean hasAccess ( CallContext context, Association association, boolean includeHidden ) throws ARException
	{
		// Admins and sub-admins of every form involved pass at once only when hidden items are
		// included; otherwise the user needs access to each form of the association, to each key
		// field and to each field its qualifications reference. Checks stop at the first denial.
		if( ( context.isAdminUser() || isSubAdministratorOf ( context, association ) ) && includeHidden )
		{
			return true;
		}
		
		boolean accessAllowed = false;
		String primaryFormName = association.getPrimaryForm();
		String secondaryFormName = association.getSecondaryForm();
		
		// Forms are loaded by name, and both must pass the form check with hidden items included.
		Form primaryForm = formRepository.get(primaryFormName);
		Form secondaryForm = formRepository.get(secondaryFormName);
		
		accessAllowed = hasAccess ( context, primaryForm, true ) && hasAccess ( context, secondaryForm, true );
		
		if ( accessAllowed )
		{
			if ( association.getAssociationType() == AssociationType.DIRECT )
			{
				DirectAssociation directAssoc = ( DirectAssociation ) association;
				
				// For a direct association each primary key field must be allowed on the primary
				// form and its foreign key field on the secondary form.
				for ( PKFKMapping mapping : directAssoc.getPKFKMapping () )
				{
					accessAllowed =
					        hasAccess ( context, primaryForm, mapping.getPrimaryKeyFieldId () ) && hasAccess ( context, secondaryForm,
					            mapping.getForeignKeyFieldId () );
					if ( !accessAllowed )
					{
						break;
					}
				}
			}
			else
			{
				// An indirect association adds its association form: the user needs that form, the
				// key mappings from both sides into it, and the fields in its qualification.
				IndirectAssociation indirectAssoc = ( IndirectAssociation ) association;
				Form associationForm = formRepository.get( indirectAssoc.getAssociationForm () );

				accessAllowed = hasAccess ( context, associationForm, true );
				
				if ( accessAllowed )
				{
					for ( PKFKMapping mapping : indirectAssoc.getKeyMappingToAssociationForm ()
					        .getPrimaryFormKeyMapping () )
					{
						accessAllowed =
						        hasAccess ( context, primaryForm, mapping.getPrimaryKeyFieldId () ) && hasAccess ( context,
						            associationForm, mapping.getForeignKeyFieldId () );
						if ( !accessAllowed )
						{
							break;
						}
					}
					
					if ( accessAllowed )
					{
						for ( PKFKMapping mapping : indirectAssoc.getKeyMappingToAssociationForm ()
						        .getSecondaryFormKeyMapping () )
						{
							accessAllowed =
							        hasAccess ( context, secondaryForm, mapping.getPrimaryKeyFieldId () ) && hasAccess ( context,
							            associationForm, mapping.getForeignKeyFieldId () );
							if ( !accessAllowed )
							{
								break;
							}
						}
					}
				}
				
				if ( accessAllowed )
				{
					Qualification formQualification = indirectAssoc.getAssociationFormQualification ();
					accessAllowed = hasAccessToQualFields ( context, associationForm, formQualification );
				}
			}
			
			if ( accessAllowed )
			{
				// The primary and secondary qualifications are checked last, for both association
				// types.
				Qualification formQualification = association.getPrimaryFormQualification ();
				accessAllowed = hasAccessToQualFields ( context, primaryForm, formQualification );
				if ( accessAllowed )
				{
					formQualification = association.getSecondaryFormQualification ();
					accessAllowed = hasAccessToQualFields ( context, secondaryForm, formQualification ); 
				}
			}
		}
		return accessAllowed;
	}
	
	private boolean hasAccessToQualFields ( CallContext context, Form form, Qualification formQualification )
	    throws ARException
	{
		boolean accessAllowed = true;
		// A null qualification references no fields and so allows access.
		if ( formQualification != null )
		{
			List<QueryFieldLocator> fieldOperands = FieldOperandEvaluator.getFieldOperands ( formQualification );
			for ( QueryFieldLocator queryFieldLocator : fieldOperands )
			{
				// Field operands the form does not contain are skipped rather than denied.
				Field field = form.getField ( queryFieldLocator );
				if ( field != null )
				{
					accessAllowed = hasAccess ( context, form, field.getId () ); 
					if ( !accessAllowed )
					{
						break; // No need to proceed if access is denied
					}
				}
			}
		}
		return accessAllowed;
	}

    @Override
    public boolean hasAccess(CallContext context, FormInfo formInfo, boolean includeHidden)
        throws ARException {
        
        boolean result = false;
        
        // Restricted admin access through an Rx bundle grants before anything else, even when
        // hidden items are excluded.
        if (this.hasRestrictedAdminAccess(formInfo.getName(), ServerObjectType.ARSYS_FORM)) {
            return true;
        }
        
        boolean isSubAdminAccess = isSubAdministratorOf( context, formInfo );
        Collection<PermissionItem<FormPermissionLevel>> permissions = formInfo.getFullPermissions();
        
        if (permissions != null && !permissions.isEmpty()) {
            // Admins and sub-admins skip the permission walk only when hidden forms are included;
            // a request for visible forms only checks them like any other user.
            if ((!context.isAdminUser() && !isSubAdminAccess) || !includeHidden) {
                // Without includeHidden only items at exactly VISIBLE level count; with it, any
                // level.
                FormPermissionLevel level = includeHidden ? null : FormPermissionLevel.VISIBLE;
                boolean addAncestorGroups = formInfo.getStaticGroupProp();
                String applicationName = formInfo.getAppOwnerName();
                if(StringUtils.isEmpty(applicationName))
                	applicationName = getApplicationOwner(formInfo);
                result = hasAccess(context.getUserObject(), permissions, level, applicationName, addAncestorGroups);
            } else {
                result = true;
            }
        } else {
            // A form with no permissions is visible only to admins and sub-admins asking for
            // hidden items.
            result = (context.isAdminUser() || isSubAdminAccess) && includeHidden;
        }
        
        return result;
    }
	
    private String getApplicationOwner(MetadataInfo metadataInfo) {
		String applicationName = StringUtils.EMPTY;
		try {
			// A full MetadataDef already knows its owner. For an Rx definition the bundle id is
			// taken from the definition name; for other forms and containers the full definition
			// is loaded by id.
			if(metadataInfo instanceof MetadataDef){
				return metadataInfo.getAppOwnerName();
			}
			if(metadataInfo.isRxDefinition()) {
				applicationName = Definition.getBundleIdFromDefinitionName(metadataInfo.getName());
			} else {			
				MetadataDef def = null;
				if(metadataInfo instanceof FormInfo){
					def = formRepository.get(metadataInfo.getId());
				} else if (metadataInfo instanceof ContainerInfo){
					def = containerRepository.get(metadataInfo.getId());
				}
				if(def != null){
					applicationName = def.getAppOwnerName();
				}
			}
		} catch (Throwable e) {
		}
		// Any error while loading is swallowed, so an owner not yet found comes back as the empty
		// string.
		return applicationName;
	}

    /**
     * Check whether the given user has access to the given form using default permission items of form 
     * @param user The user in question
     * @param formInfo The form in question
     * @return true if the user has access to the form permissions
     * @throws ARException if backend error happens
     */
    private boolean hasAccess(User user, FormInfo formInfo) throws ARException
    {
	    Collection<PermissionItem<FormPermissionLevel>> permissions = formInfo.getFullPermissions();
	    boolean result = false;
	    // Same as the form check above but with no level filter and no admin or sub-admin short
	    // cut; no permissions means no access.
	    if (permissions != null && !permissions.isEmpty()){
	        boolean addAncestorGroups = formInfo.getStaticGroupProp();
	        String applicationName = formInfo.getAppOwnerName();
          if(StringUtils.isEmpty(applicationName))
        	  applicationName = getApplicationOwner(formInfo);
          result = hasAccess(user, permissions, null, applicationName, addAncestorGroups);
	    }
	    return result;
	}
    
    @Override
    public boolean hasAccessForMFS(CallContext context, FormInfo formInfo, boolean includeHidden) throws ARException
    {
        boolean result = false;
        // For MFS the caller's admin and sub-admin rights count only when data is not requested as
        // the user; beyond that the rules match the form check, without restricted admin access
        // and without an owner name fallback.
        boolean isSubAdminAccess = !context.isGetDataAsUser() && isSubAdministratorOf( context, formInfo );
        Collection<PermissionItem<FormPermissionLevel>> permissions = formInfo.getFullPermissions();
        if (permissions != null && !permissions.isEmpty())
        {
            if (((context.isAdminUser() && !context.isGetDataAsUser()) || isSubAdminAccess) && includeHidden)
            {
                result = true;
            }
            else
            {
                FormPermissionLevel level = includeHidden ? null : FormPermissionLevel.VISIBLE;
                boolean addAncestorGroups = formInfo.getStaticGroupProp();
                String applicationName = formInfo.getAppOwnerName();
                result = hasAccess(context.getUserObject(), permissions, level, applicationName, addAncestorGroups);
            }
        }
        else
        {
            result = ((context.isAdminUser() && !context.isGetDataAsUser()) || isSubAdminAccess) && includeHidden;
        }
        return result;
    }

    private <L extends PermissionLevel> boolean hasAccess(User user,
            Collection<PermissionItem<L>> permissions, L level, String applicationName, boolean addAncestorGroups)
            throws ARException {
        // Core matcher for permission items of any level type, used by forms, containers and
        // active links.
        Collection<Integer> userGroups = user.getGroupList();
        // Ancestor groups are added only when the object's static group property asks for them.
        if(addAncestorGroups) {
            Set<Integer> userGroupsSet = new LinkedHashSet<Integer>(userGroups);
            userGroupsSet.addAll(groupService.getAllAncestorGroupIds(userGroupsSet));
            userGroups = userGroupsSet;
        }
        Map<Integer, Integer> applicationRoleMap = accessControlCacheManager.getApplicationRoleMap(applicationName);
        for(PermissionItem<L> permission : permissions) {
            // A null level accepts items of any level; otherwise the item's level must be the same
            // object as the requested one.
            if(level == null || level == permission.getPermissionLevel()) {
                int permGroupId = permission.getGroupId();
                // Public grants regardless of the user's groups.
                if(permGroupId == SystemGroup.Public.intValue()) 
                    return true;
                else if(permGroupId < 0) {
                    // A negative group id is an application role: it grants only if the role maps
                    // to a group in this application and the user is authorized for that role.
                    Integer mappedGroup = applicationRoleMap.get(permGroupId);
                    if(
                        mappedGroup != null && 
                        genericAccessControl.isRoleAuthorized(user, userGroups, mappedGroup, applicationName)
                    )
                    		return true;
                } else if(
                           userGroups.contains(permGroupId) && 
                           (groupService.existsById(permGroupId) && genericAccessControl.isGroupTypeAllowedToView(permGroupId))
                ) {
                	// A positive id grants only if the user holds it, the group still exists and
                	// its type may be granted view access. Example: item group 12, user groups [3,
                	// 12], group 12 existing and allowed: grants.
                	return true;
                }
            }
        }
        // No item matched.
        return false;
    }

    @Override
    public boolean hasAccess(User user, FormInfo form, Field field, FieldAccess fieldContext) throws ARException {
        // No entry is given, so dynamic groups are judged without an entry's submitter or assignee
        // values.
        return hasAccess(user, form, field, fieldContext, null);
    }

    @Override
    public boolean hasAccess(User user, FormInfo form, Field field,
                             FieldAccess fieldContext, Entry entry) throws ARException {
        boolean result = false;

        // Admins pass. Dynamic view mode skips the form permission check; every other mode needs
        // access to the form first.
        if (genericAccessControl.isAdminUser(user)) {
            result = true;
        } else if (fieldContext == FieldAccess.DYNAMIC_VIEW || hasAccess(user, form)) {
            result = hasAccess(user, form, field, fieldContext, null, entry);
        }

        return result;
    }

    @Override
    public boolean hasAccess(User user, Form form) throws ARException
    {
        boolean result = false;
        if (genericAccessControl.isAdminUser( user ))
        {
            result = true;
        }
        else
        {
            // The form is checked as FormInfo, so the user needs a matching form permission item
            // at any level.
            result = hasAccess( user, ( FormInfo ) form );
        }
        return result;
    }

    @Override
    public boolean hasAccess( User user, FormInfo form, Field field,
            FieldAccess fieldContext,
            boolean isFormAccessible, Set<Integer> userGroups ) throws ARException
    {
        boolean result = false;

        if (genericAccessControl.isAdminUser( user ))
        {
            result = true;
        }
        else if ( hasRestrictedAdminAccess( form.getName(), ServerObjectType.ARSYS_FORM ) )
        {
        	// Restricted admin access also grants here, unlike the overload taking an entry.
        	result = true;
        }
        else if ( fieldContext == FieldAccess.DYNAMIC_VIEW || isFormAccessible )
        {
            // The caller's isFormAccessible stands in for the form permission check.
            result = hasAccess( user, form, field, fieldContext, userGroups, null );
        }

        return result;
    }

    @Override
    public boolean hasAccess( User user, FormInfo form, Field field,
            FieldAccess fieldContext, boolean ignoreFormPermissionsForNotificationData ) throws ARException
    {
        boolean result = false;

        if (genericAccessControl.isAdminUser( user ))
        {
            result = true;
        }
        else if ( ignoreFormPermissionsForNotificationData || fieldContext == FieldAccess.DYNAMIC_VIEW
                || hasAccess( user, form ) )
        {
            // Notification data may bypass the form check, but field permissions are still
            // checked.
            result = hasAccess( user, form, field, fieldContext, null, null );
        }

        return result;
    }

    private boolean hasAccess( User user, FormInfo form, Field field,
            FieldAccess fieldContext, Set<Integer> userGroups, Entry entry ) throws ARException
    {
        boolean hasAccess = false;

        // A null or empty group set is recomputed from the user and form, so passing an empty set
        // does not mean "no groups".
        if (userGroups == null || userGroups.isEmpty())
        {
            userGroups = accessControlUtil.getCompleteGroupListForForm(user, form);
        }
        
        boolean checkDynamicGroups = false;
        FieldPermissionLevel accessLevel = FieldPermissionLevel.VIEW;

        // A null access mode is denied.
        if (fieldContext != null)
        {
            // The table turns the mode's ordinal into its 1-based declaration position, so the
            // case labels below are those positions.
            switch ($SWITCH_TABLE$com$bmc$arsys$server$accesscontrol$AuthorizationProcessor$FieldAccess()[fieldContext.ordinal()])
            {
                // The first mode grants at once for fields open at create; otherwise it checks
                // view access including dynamic groups.
                case 1:
                    if (field.getCreateMode().equals(Field.CreateMode.OPEN_AT_CREATE ))
                    {
                        return true;
                    }
                    checkDynamicGroups = true;
                    accessLevel = FieldPermissionLevel.VIEW;
                    break;
                // The second mode checks view access including dynamic groups.
                case 2:
                    checkDynamicGroups = true;
                    accessLevel = FieldPermissionLevel.VIEW;
                    break;
                // The third mode checks change access including dynamic groups.
                case 3:
                    checkDynamicGroups = true;
                    accessLevel = FieldPermissionLevel.CHANGE;
                    break;
                // The fourth and fifth modes check view and change access without dynamic groups;
                // any later mode keeps the VIEW default without dynamic groups.
                case 4:
                    accessLevel = FieldPermissionLevel.VIEW;
                    break;
                case 5:
                    accessLevel = FieldPermissionLevel.CHANGE;
                    break;
                default:
                    break;
            }
            // The owner name falls back to getApplicationOwner when the form has none.
            String applicationName = form.getAppOwnerName();
            if(StringUtils.isEmpty(applicationName))
        	  applicationName = getApplicationOwner(form);
            hasAccess = checkFieldPermissions(user, field, userGroups, accessLevel, checkDynamicGroups, applicationName, entry);
        }
        return hasAccess;
    }

    /**
     * Check whether the given user has the appropriate permissions on the given field
     * @param user the user
     * @param field the field
     * @param userGroups the list of groups of which the user is a member
     * @param level the desired security level
     * @param checkingDynamicGroups true if we want to check dynamic groups
     * 			 false otherwise
     * @return true if access is allowed
     * @throws ARException
     */
    private boolean checkFieldPermissions( User user, Field field,
            Set<Integer> userGroups, FieldPermissionLevel level, boolean checkingDynamicGroups, String applicationName, Entry entry )
            throws ARException {
        // Decides one field against the user's groups. Public grants first; then each item is
        // resolved to a group and may grant by dynamic group or by membership, and dynamic items
        // that need the entry's group fields are checked after the loop.
        Collection<PermissionItem<FieldPermissionLevel>> permissions = field
                .getFullPermissions();
        
        // A field with no permission list denies.
        if (permissions == null) {
            return false;
        }
        Set<Integer> dynamicGroupFields = new TreeSet<Integer>();
        int accessLevel = level.getTypeValue();
        // The field answers the Public check itself, before any role map is loaded.
        if (field.isGroupAllowedPermission(SystemGroup.Public.intValue(),
                level)) {
            return true;
        }
        Map<Integer, Integer> applicationRoleMap = accessControlCacheManager.getApplicationRoleMap(applicationName);
        for (PermissionItem<FieldPermissionLevel> permission : permissions) {
            // Null items are logged with the form and field ids and skipped.
            if (permission == null) {
            	ServerLog.LOG.warn(new StringBuilder("Permission item is null for (formID)fieldID (").
                        append(field.getFormId()).append(")").append(field.getId()).toString());
                continue;
            }
            int groupId = permission.getGroupId();
            // An item without a level is treated as NONE.
            int permLevel = (permission.getPermissionLevel() != null) ? permission.getPermissionLevel().getTypeValue() : FieldPermissionLevel.NONE.getTypeValue();
            // A negative id is a role: it is mapped to its group only when the item's level is
            // high enough, and the item is skipped when the level is too low or the role is
            // unmapped.
            if(groupId < 0) {
                Integer mappedGroup = null;
                if(permLevel >= accessLevel) {
                    mappedGroup = applicationRoleMap.get(groupId);
                }
                if(mappedGroup != null) {
                    groupId = mappedGroup;
                } else {
                    continue;
                }
            }
            // Items for groups that no longer exist are skipped.
            if(groupService.existsById(groupId) == false){
                continue;
            }
            
            // Assignee, Submitter and dynamic access groups depend on the entry being accessed.
            if (groupId == SystemGroup.Assignee.intValue() || groupId == SystemGroup.Submitter.intValue() || ReservedFieldId.isDynamicAccessGroup(groupId)) {
                // Without an entry a dynamic item grants when dynamic groups are being checked and
                // its level is high enough.
                if(entry == null){
                    if(checkingDynamicGroups && permLevel >= accessLevel){
                        return true;
                    }
                } else {
                    // field 2 holds the submitter, field 4 the assignee
                    Value submitterVal = entry.get(2);
                    Value assignedVal = entry.get(4);
                    // With an entry, a user named in the submitter or assignee field is granted at
                    // once.
                    if((submitterVal != null && user.getName().equals(submitterVal.getValue())) || (assignedVal != null && user.getName().equals(assignedVal.getValue()))){
                        return true;
                    }
                    // Otherwise the group is turned into the entry field that holds its members
                    // and kept for the check after the loop; the TreeSet keeps those ids sorted
                    // and distinct.
                    dynamicGroupFields.add(EntryAccessHelper.convertGroupToFieldId(groupId));
                }
            } else if (groupId == 0 || userGroups.contains(groupId)) {
                // A regular item grants when it is for group 0 or a group the user holds, the
                // group's type allows this level, and the item's level reaches it. Example: item
                // group 7 at CHANGE, request VIEW, user in 7: grants if the type check passes.
                if( genericAccessControl.isGroupTypeAccessCorrect(groupId, accessLevel) && permLevel >= accessLevel){
                    return true;
                }
            }
        }
        //Note: when reaching here, dynamicGroupFields carries a list of field ids, not groups.
        if(dynamicGroupFields.size() > 0){
            // Only dynamic items seen with an entry reach here; the user must appear in one of the
            // collected entry fields.
            return accessControlUtil.userInAssigneeGroup(entry, user, field.getForm(), dynamicGroupFields);
        }
        return false;
    }
    
    @Override
    public Integer getRoleMapping(String applicationName, int roleId){
        // Looks the role up in the application; an unknown role maps to null.
        Role role = roleService.getRoleForApplication(roleId, applicationName);
        if(role != null){
            return getRoleMapping(applicationName, role);
        }
        return null;
    }

    @Override
    public Integer getRoleMapping(String applicationName, Role role){
        // Without an application state there is no mapping and null is returned; the mapped group
        // depends on that state.
        String applicationState = applicationStateService.getApplicationState(applicationName);
        if(applicationState == null)
            return null;
        return roleService.getMappedGroupForRole(role, applicationState);
    }
    
    private <T> boolean haveAnyMatchingElement(Collection<T> c1, Collection<T> c2) {
    		// Null on either side counts as no match; the cost is the product of both sizes when
    		// c2 is a list.
    		if(c1 != null && c2 != null) {
            for(T t : c1) {
                if(c2.contains(t)){
                    return true;
                }
            }
        }
    		return false;
    }

    @Override
    public List<String> getRolesMappedToGroups(CallContext context, List<Integer> groupIdList) throws ARException {
        return groupService.getRolesMappedToGroups(context, groupIdList);
    }

	
	public boolean isSubAdministratorOf(CallContext callContext, MetadataInfo definition)
			throws ARException {
		// Decides whether the caller may administer the object: admins always may; others need
		// sub-admin privileges and membership in a sub-admin group of the object or of the form it
		// belongs to.
		if (callContext.isAdminUser()) {
			return true; // Admin has sub-admin privileges.
		}

		if (!callContext.hasSubAdminPrivileges()) {
			return false; // Caller has no sub-admin privileges.
		}
		
		// A null definition is denied.
		if (null != definition) {
			Set<Integer> subAdminGroupIds = null;
			
			
			// The do-while(false) runs once and lets a branch break out to the final false.
			do {
				// Form check: Public among the sub-admin groups grants; otherwise role ids are
				// mapped to groups and the user's direct groups are compared with the set.
				// Ancestor groups are not considered.
				if (definition instanceof FormInfo || definition instanceof Form) {
					subAdminGroupIds = ( (FormInfo) definition ).getFullSubAdminGroupIds();

					if (subAdminGroupIds != null
							&& subAdminGroupIds.contains(SystemGroup.Public.intValue())) {
						return true;
					}

					List<Integer> groupIdList = callContext.getUserObject().getGroupList();

					subAdminGroupIds = addRoleToGroupMapping(definition,
									subAdminGroupIds);
					// A user with no group list falls through to false.
					if (groupIdList != null) {
						return haveAnyMatchingElement(groupIdList, subAdminGroupIds);
					}
					break;
				} else if (definition instanceof ContainerInfo) {
					// Workflow definitions are judged by their primary form.
					if (definition instanceof WorkflowDef) {
						// Get primary form's sub-administrators.
						String primaryForm = ( (WorkflowDef) definition ).getPrimaryForm();
						return isSubAdministratorOf(callContext, primaryForm, ServerObjectType.ARSYS_FORM);
					}
					// Plain containers use their own sub-admin groups, without role mapping.
					subAdminGroupIds = ( (ContainerInfo) definition ).getSubAdminGroupIds();

					if (subAdminGroupIds != null
							&& subAdminGroupIds.contains(SystemGroup.Public.intValue())) {
						return true;
					}

					// The caller's groups are checked only after the special
					// check for Public, since the container owner may be
					// "Public" itself.
					List<Integer> groupIdList = callContext.getUserObject().getGroupList();
					if (groupIdList != null) {
						return haveAnyMatchingElement(groupIdList, subAdminGroupIds);
					}
					break;
				} else if (definition instanceof Filter) {
					String primaryForm = ( (Filter) definition ).getPrimaryForm();
					return isSubAdministratorOf(callContext, primaryForm, ServerObjectType.ARSYS_FORM);
				} else if (definition instanceof ActiveLink) {
					String primaryForm = ( (ActiveLink) definition ).getPrimaryForm();
					return isSubAdministratorOf(callContext, primaryForm, ServerObjectType.ARSYS_FORM);
				} else if (definition instanceof ActiveLinkInfo) {
					// An active link info uses the first form in its list; with no forms it falls
					// through to false.
					List<String> formNames = ( (ActiveLinkInfo) definition).getFormList();

					if (formNames != null && formNames.size() > 0) {
						String primaryFormName = formNames.get(0);
						return isSubAdministratorOf(callContext,
								primaryFormName, ServerObjectType.ARSYS_FORM);
					}
				} else if (definition instanceof Escalation) {
					String primaryForm = ( (Escalation) definition ).getPrimaryForm();
					return isSubAdministratorOf(callContext, primaryForm, ServerObjectType.ARSYS_FORM);
				} else if (definition instanceof Association) {
					// An association needs sub-admin rights on the primary form, the secondary
					// form and, for an indirect one, the association form.
					Association assoc = (Association) definition;
					
					String form = assoc.getPrimaryForm();
					boolean isSubAdminForForm = isSubAdministratorOf(callContext, form, ServerObjectType.ARSYS_FORM);
					if (isSubAdminForForm) {
						form = assoc.getSecondaryForm();
						isSubAdminForForm = isSubAdministratorOf(callContext, form, ServerObjectType.ARSYS_FORM);
						if(isSubAdminForForm && assoc.getAssociationType() == AssociationType.INDIRECT){
							IndirectAssociation indirectAssoc = (IndirectAssociation) assoc;
							isSubAdminForForm = isSubAdministratorOf(callContext, indirectAssoc.getAssociationForm(), ServerObjectType.ARSYS_FORM);
						}
					}
					return isSubAdminForForm;
					
				} 
			} while (false);
		} // End of 'definition != null' block.

		return false;
	}

	public boolean isSubAdministratorOf(CallContext callContext, String metadataDefName, ServerObjectType type) throws ARException {
		// The admin and privilege checks come before the lookup so such callers avoid a repository
		// read.
		if (callContext.isAdminUser()) {
			return true; // Admin has sub-admin privileges.
		}
		if (!callContext.hasSubAdminPrivileges()) {
			return false; // Caller has no sub-admin privileges.
		}

		// An unknown type yields null, which the object overload denies.
		MetadataInfo obj = getMetadataInfoByName(metadataDefName, type);
		
		return isSubAdministratorOf(callContext, obj);
	}

	public boolean isSubAdministratorOf(CallContext callContext, MetadataDefLocator locator) throws ARException {
		if (callContext.isAdminUser()) {
			return true; // Admin has sub-admin privileges.
		}

		if (!callContext.hasSubAdminPrivileges()) {
			return false; // Caller has no sub-admin privileges.
		}
		// A locator of an unrecognized class yields null, which is denied.
		MetadataInfo obj = getMetadataInfoByLocator(locator);
		
		return isSubAdministratorOf(callContext, obj);
	}
	private MetadataInfo getMetadataInfoByName(String metadataDefName,
	        ServerObjectType type) throws ARException {
		MetadataInfo obj = null;
		// Each object type reads its own repository; active links and associations use get, the
		// others getInfo. Unknown types return null.
		switch (type) {
			case ARSYS_FORM:
				obj = formRepository.getInfo(metadataDefName);
				break;
			case ARSYS_CONTAINER:
				obj = containerRepository.getInfo(metadataDefName);
				break;
			case ARSYS_ACTIVELINK:
				obj = activeLinkRepository.get(metadataDefName);
				break;
			case ARSYS_FILTER:
				obj = filterRepository.getInfo(metadataDefName);
				break;
			case ARSYS_ESCALATION:
				obj = escalationRepository.getInfo(metadataDefName);
				break;
			case ARSYS_MENU:
				obj =menuRepository.getInfo(metadataDefName);

				break;
			case ARSYS_ASSOCIATION:
				obj = associationRepository.get(metadataDefName);
				break;
			default:
				break;
		}
		return obj;
	}

	private MetadataInfo getMetadataInfoByLocator(MetadataDefLocator locator) throws ARException {
		MetadataInfo obj = null;
		
		// The locator's concrete class picks the repository; any other locator class returns null.
		if(locator instanceof ContainerLocatorImpl) {
			obj = containerRepository.getInfo(locator);
		} else if(locator instanceof FilterLocatorImpl) {
			obj = filterRepository.getInfo(locator);
		} else if(locator instanceof EscalationLocatorImpl) {
			obj = escalationRepository.getInfo(locator);
		} else if(locator instanceof ActiveLinkLocatorImpl) {
			obj = activeLinkRepository.getInfo(locator);
		} else if(locator instanceof MenuLocatorImpl) {
			obj = menuRepository.getInfo(locator);
		} else if(locator instanceof FormLocatorImpl) {
			obj = formRepository.getInfo(locator);
		} else if(locator instanceof AssociationLocatorImpl) {
			obj = associationRepository.getInfo(locator);
		}
		
		return obj;
	} 
	
	/**
	 * Checks run in order: admins pass; sub-admins pass for sub-administrator level operations; in
	 * admin-only mode anyone without sub-admin privileges is refused; a few named operations may
	 * pass by configuration or form property; otherwise the level must not compare below
	 * ValidUser.
	 */
	public boolean authorizeOperation(CallContext context, 
			AuthorizationLevel level, Method method, Object[] methodParams) throws ARException {
		// An admin may do any operation; a sub-admin may do any operation
		// that needs sub-administrator level.

		if (context.isAdminUser()) {
			return true;	
		} else if (level.equals(AuthorizationLevel.SubAdministrator)
				&& context.hasSubAdminPrivileges()) {
			return true;
		} 
		else if (inAdminOnlyMode() && !context.hasSubAdminPrivileges() ) {
			// Admin-only mode refuses before the special operations are looked at, so even a
			// delete the form would allow is refused then.
			return false;
		}
       	// Some operations, such as signal handling, may be allowed
		// depending on the server configuration.
		else if(checkSpecialOperationAccess(method, methodParams) 
				|| checkSpecialOperationAccessTransactional(method, methodParams)){
				// The transactional check throws instead of returning false for a delete the user
				// may not make, so this method can end with an ARException.
				return true;
		}
		else {
			if (level.compareTo(AuthorizationLevel.ValidUser) < 0) {
				return false;
			}
			
			return true;
		}
	}

    @Transactional
    @SneakyThrows
    public boolean checkSpecialOperationAccessTransactional(Method method, Object[] args) {
        // Hands AjcClosure11 to the transaction manager with this, the method, the arguments and
        // the join point; Conversions.booleanValue unboxes the Object result.
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_2, this, this, method, args);
            return Conversions.booleanValue(ARTransactionalManager.aspectOf().manageTransaction(new AccessControlServiceImpl$AjcClosure11(new Object[] { this, method, args, joinPoint }).linkClosureAndJoinPoint(69648)));
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    /**
     * Body of checkSpecialOperationAccessTransactional.
     */
    static final boolean checkSpecialOperationAccessTransactional_aroundBody8(AccessControlServiceImpl ajc$this, Method method, Object[] args, JoinPoint joinPoint) {
        // Only deleteEntry and xmlDeleteEntry are handled: for them the check returns true or
        // throws, and every other method yields false.
        try {


        // if there is no method to look at, then it is not one of the
        // exceptions
        if (method == null || args == null) {
            // A null method or argument array cannot be matched.
            return false;
        }

        String methodName = method.getName();

        if (methodName.equals("deleteEntry") || methodName.equals("xmlDeleteEntry")) {

            // get the form for this entry and make sure it allows the delete
            String formName = (String) args[1];
            // The arguments are read by position: the context first, the form name second.
            Form form = ajc$this.formRepository.get(formName);

            // The caller must have access to the form at all, or error 353 names it.
            if(!ajc$this.hasAccess((CallContext) args[0], form)) {
                throw new ARException(2, 353, formName);
            }
            
            //Allow Incase of User Is a Sub Admin of That Particular Form.
            if(ajc$this.isSubAdministratorOf((CallContext) args[0], form)) {
                // Sub-admins of the form may delete whatever the form's delete property says.
                return true;
            }
            
            ObjectPropertyMap props = form.getProperties();
            Value prop = props == null ? null : props.get(ObjectPropertyName.FORM_ALLOW_DELETE);

            // Only an INTEGER property with value 1 allows the delete; a missing property, another
            // type or any other value ends in error 3225.
            if (prop != null && prop.getDataType() == DataType.INTEGER) {

                int val = prop.getIntValue();
                if (val == 1)
                    return true;
            }
            throw new ARException(2, 3225);
        }

        return false;
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /** checkSpecialOperationAccessTransactional, Spring transaction layer. */
    static final boolean checkSpecialOperationAccessTransactional_aroundBody10(AccessControlServiceImpl ajc$this, Method method, Object[] args, JoinPoint joinPoint) {
        // Hands AjcClosure9 with the same arguments and ajc$tjp_2 to the around advice of the
        // Spring transaction aspect.
        return Conversions.booleanValue(AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(ajc$this, new AccessControlServiceImpl$AjcClosure9(new Object[] { ajc$this, method, args, joinPoint }), ajc$tjp_2));
    }   

	
	/**
	 * Only handleSignal is special here: it passes without admin rights when the configuration
	 * does not enforce admin privileges for signals.
	 */
	private boolean checkSpecialOperationAccess(Method method, Object[] methodParams) throws ARException {
		// Operations that are allowed without admin privileges when configured so
		if (null != method && null != methodParams ) {
			String methodName = method.getName();
			if (methodName.equals("handleSignal")) {
				CommonConfiguration commonConfiguration = this.configurator.getConfiguration(CommonConfiguration.class);
				if (!commonConfiguration.isEnforceArsignalsAdminPrivileges()) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Looks the user up by name with any domain removed, on the non-auth path.
	 */
	public User getUser(String name) throws ARException {
		return getUser(name, false);
	}
	
	public User getUserForAuth(CallContext context, String name) throws ARException {
		// The domain part is removed before the auth lookup.
		String userStr = getUserNameWithoutDomain(name);
		return userService.getUserForAuth(userStr, context);
	}
	
	private String getUserNameWithoutDomain(String name) throws ARException {
		// The tenant service splits the name; element 0 is the name without its domain.
		String[] userDomain = tenantService.getTenantIdForUser(name);
		String userStr = userDomain[0];
		return userStr;
	}
	
	/**
	 * An empty CallContext is used, so the lookup does not depend on the caller's context.
	 */
	private User getUser(String name, boolean auth) throws ARException {
		String userStr = getUserNameWithoutDomain(name);
		return getUser(new CallContext(), userStr, auth);
	}
	private User getUser(CallContext context, String name,boolean auth)
	        throws ARException {
		User user = userService.getUserByName(name, false);
			
		return user;
	}

	/**
	 * List types 1 to 4 need sub-admin rights on the user form or an administration role; type 0
	 * returns only the caller; anything else adds message 235 and returns an empty list.
	 */
	public List<User> getUsers(CallContext context, int userListType, long changedSince) throws ARException {
        Form form = systemFormService.getForm(SystemFormType.USER);
        String userFormName = form.getName();        

		List<User> users = new ArrayList<User>();

		switch (userListType) {
		case 1:
			//fall through
		case 2:
			//fall through
		case 3:
			//fall through
		case 4:
			//check for admin privileges
			if (isSubAdministratorOf(context,
					userFormName, ServerObjectType.ARSYS_FORM) || hasValidPermission(context, "AR System Administration")) {
					// A null result leaves the list empty; listed users get last access and
					// connect times from their live sessions.
					List<User> userList = userService.getUsers(userListType, changedSince);
					if (userList != null) {
						updateLastAccessAndConnectTime(userList);
						users.addAll(userList);
					}
	
			} else {
				// Missing rights add message 304 to the context instead of throwing, and the list
				// stays empty.
				context.addMessage(2, 304);
			}
			break;
		case 0:
			// only the current user
			users.add(context.getUserObject());
			break;
		default:
			context.addMessage(2, 235);
			break;
		}
		return users;
	}

	/**
	 * Only users with a session and session info are updated; the others keep the values they came
	 * with.
	 */
	private void updateLastAccessAndConnectTime(List<User> userList) {
		
		for(User user : userList) {
			SessionData sessionData = sessionDataCache.getUserSession(user.getName());
			if(sessionData == null)
				continue;
			SessionInfo info = sessionData.getSessionInfo();
			if(info != null) {			
					user.setLastAccess(new Date(info.getLastAccessed()));
					user.setConnectTime(info.getSessionCreatedTime());			
				}	
			}
			
		}

	private boolean hasValidPermission(CallContext context,
			String appOwnerName) throws ARException {
		// The user's direct groups are tested against the groups mapped, in this application's
		// role map, to the role ids of LICENSING_ADMINISTRATOR, LICENSING_VIEWER and
		// AR_SYSTEM_ADMINISTRATOR.
		Map<Integer, Integer> appRoleMap = getCacheManager().getApplicationRoleMap(appOwnerName);
        User user = context.getUserObject();
        List<Integer> groupIdList = user.getGroupList();

        // true if one of the user's groups is mapped to role -170, -180 or -110
        for ( int groupId : groupIdList) {
        	// Example: role map {-110 -> 12} and groups [3, 12] give true; ancestor groups are not
        	// considered.
        	if ((appRoleMap.get(-170) != null && appRoleMap.get(-170).equals(groupId)) 
        			|| (appRoleMap.get(-180) != null && appRoleMap.get(-180).equals(groupId)) 
        			|| (appRoleMap.get(-110) != null && appRoleMap.get(-110).equals(groupId))){
        		return true;
        	}
        }
		
		return false;
	}
		
	public List<Group> getGroups(CallContext context, String userName,
			String password) throws ARException {

		// A failure reading the configuration is logged and the newer behaviour is used.
		boolean useOldGetListGroup = false;
		
		try {
			CommonConfiguration commonConfig = configurator.getConfiguration(CommonConfiguration.class);
			if (commonConfig != null) {
				useOldGetListGroup = commonConfig.isUseOldGetListGroup();
				ServerLog.LOG.debug("useOldGLGFunction variable value " + useOldGetListGroup );
			}
		} catch (Exception e) {
			ServerLog.LOG.debug("error getting the Configuration service", e);
		}

		
		List<Group> groupList = new ArrayList<Group>();

		// Throws when a non-admin names another user, or when an admin names an unknown user while
		// guests are not allowed.
		User user = getUserForListGroupOrListRole(context, userName);
		
		Boolean isOldGLG = useOldGetListGroup;
		
		// A named user who was found gets that user's groups; a name given but not found leads to
		// an empty list, since both other branches need an empty name.
		if (null != user) {
			getUserGroups(groupList, user);
		} else if (isOldGLG) {
			// Older behaviour: an empty name lists every group to any caller.
			if (userName == null || userName.length() == 0) {
				groupList.addAll(groupService.getAllGroupsSorted());
			}
		} else {
			
			if (userName == null || userName.length() == 0) {
				// Newer behaviour: an empty name lists every group only to admins and sub-admins;
				// others see their own groups.
				if (context.isAdminUser() || context.hasSubAdminPrivileges()) {
					groupList.addAll(groupService.getAllGroupsSorted());
				} else {
					getUserGroups(groupList, context.getUserObject());
				}
			}
		}
		return groupList;
	}

	private void getUserGroups(List<Group> groupList, User user) throws ARException {
		
		// A copy, so removing group 0 below leaves the user's own list as it was.
		List<Integer> userGroups = new ArrayList<Integer>(user.getGroupList());
		// Integer.valueOf selects remove(Object), dropping group 0 by value rather than the
		// element at index 0.
		userGroups.remove(Integer.valueOf(0)); 															
																	
		for (int groupId : userGroups) {
			Group grp = null;
			try {
				grp = groupService.getGroupById(groupId);
			} catch (ARException ex) {
				// A group id failing with error 302, when ExceptionUtil treats it as ignorable, is
				// skipped; other errors propagate.
				if (!ExceptionUtil.isExceptionIgnorable(ex, 302)) {
					throw ex;
				}
			}
			
			if (grp != null) {
				groupList.add(grp);
			}
		}
	}

	private User getUserForListGroupOrListRole(CallContext context, String userName)
			throws ARException {
		User user = null;
		// A null or empty name returns null, meaning the caller's own groups or roles.
		if (userName != null && userName.length() > 0) {
			user = context.getUserObject();
			String actualUser = context.getActualUser();
			// Naming oneself, by user object name or actual user, returns the caller's own object
			// without a lookup.
			if (!userName.equals(user.getName()) && !userName.equals(actualUser)) {
				// Only admins and sub-admins may ask about another user; others get error 304.
				if (context.isAdminUser() || context.hasSubAdminPrivileges()) {
					String userNameWithoutDomain = getUserNameWithoutDomain(userName);
					user = getUser(context, userNameWithoutDomain, false);
					
					// A missing user is error 612 when guests are not allowed; otherwise null is
					// returned.
					if (user == null) {
						AuthConfiguration authConfig = configurator.getConfiguration(AuthConfiguration.class);
						if (!authConfig.isAllowGuests()) {
							throw new ARException(2, 612);
						}
					}
				} else {
					throw new ARException(2, 304);
				}
			}
		}
		return user;
	}

	public List<Role> getRolesForApplication(CallContext context, String applicationName,
			String userName, String password) throws ARException {
		
		User user = getUserForListGroupOrListRole(context, userName);
		// A named user who does not exist gets no roles.
		if (user == null && userName != null && userName.length() > 0){
			return new ArrayList<Role>();
		}
		
		// Admin status is that of the named user when one was found, otherwise the caller's.
		boolean adminUser = user == null ? 
				genericAccessControl.isAdminUser(context.getUserObject()):genericAccessControl.isAdminUser(user);
		
		/* If application is in maintenance mode and the user is not an admin, don't return any roles */
		String applicationState = applicationStateService.getApplicationState(applicationName);
		// While the application is in the "Maintenance" state non-admins see no roles.
		if (!adminUser && "Maintenance".equals(applicationState)) {
			return new ArrayList<Role>();
		}
		
		Map<Integer, Integer> applicationRoleMap = accessControlCacheManager.getApplicationRoleMap(applicationName);
		Set<Integer> roleIds = applicationRoleMap.keySet();
		
		// A non-admin named user keeps only roles mapped to group 0 or to a group in that user's
		// complete group hierarchy; unmapped roles are dropped. Admins, and callers giving no
		// name, get every role in the map.
		if(user != null && (!adminUser)){
			Set<Integer> userGroupIds = groupService.getCompleteGroupHierarchy(user.getGroupList());
			for (Iterator<Integer> it = roleIds.iterator(); it.hasNext(); ) {
				Integer mappedGroupId = applicationRoleMap.get(it.next());
				if (mappedGroupId != null && (mappedGroupId == 0 || userGroupIds.contains(mappedGroupId))) {
					continue;
				}
				it.remove();
			}
		}

		// Role ids with no Role object in the application are skipped.
		List<Role> roles = new ArrayList<Role>(roleIds.size());
		for (Integer roleId : roleIds ) {
			Role role = roleService.getRoleForApplication(roleId, applicationName);
			if (role != null) {
				roles.add(role);
			}
		}
		
		// Each role's type is set from the type of its mapped group, when that group has one.
		for (Iterator<Role> it = roles.iterator(); it.hasNext();) {
			Role role = it.next();
			Integer mappedGroupId = applicationRoleMap.get(role.getRoleId());
			if (mappedGroupId != null) {
				GroupType groupType = groupService.getGroupType(mappedGroupId);
				if (groupType != null) {
					role.setRoleType(groupType.getValue());
				}
			}
		}
  	    return roles;	
	}
	
	public void preProcessQualifier(EntryAccessHelper entryAccessHelper, TopQuery query) throws ARException {
		// Without a helper the query keeps its own qualifier.
		if (null != entryAccessHelper) {
			Qualification processedQual = entryAccessHelper.getProcessedQualifier();
			query.setQualifier(processedQual);
		}
	}

	public Qualification preProcessQualifier(EntryAccessHelper entryAccessHelper, Qualification qual) 
		throws ARException {
		// Without a helper the qualification is returned unchanged.
		if (null != entryAccessHelper) {
			qual = entryAccessHelper.getProcessedQualifier();
		}
		return qual;
	}

	@Override
	public EntryAccessHelper authorizeGetEntry(CallContext context, List<Integer> fieldIds,
			boolean suppressFieldAccessWarning, Form form) throws ARException {
		// A null helper means the caller needs no filtering.
		EntryAccessHelper entryAccessHelper = null;
		if (doAuthorization(context)) {
			// The admin flag is switched off while the helper is built, so checks inside it treat
			// the caller as a normal user, and it is restored in finally even if construction
			// throws.
			boolean originalIsAdmin = context.isAdminUser();
			context.setAdminUser(false);
			try {
				// Vendor forms get their own helper working on raw field ids; other forms are
				// addressed through query locators.
				if (!(form instanceof VendorForm)) {
					QuerySourceFormLocator formLocator = new QuerySourceFormLocator(form.getName());
					List<QueryFieldLocator> fieldLocators = new ArrayList<>(fieldIds.size());
					for (int fieldId : fieldIds)
						fieldLocators.add(new QueryFieldLocatorImpl(fieldId, formLocator));
					QuerySource formSource = new FormQuerySource(form);
					List<QuerySource> sources = Collections.singletonList(formSource);
					entryAccessHelper = new EntryAccessHelper(context, context.getUserObject(), fieldLocators,
							suppressFieldAccessWarning, sources, null, null, null, null, this, accessControlUtil,
							null);
					// The caller's list is refilled from the locators after the helper is built,
					// so any change the helper made to the locator list reaches the caller.
					fieldIds.clear();
					for (QueryFieldLocator fieldLocator : fieldLocators) {
						fieldIds.add(fieldLocator.getFieldId());
					}
				} else {
					entryAccessHelper = new VendorEntryAccessHelper(context, context.getUserObject(), fieldIds,
							suppressFieldAccessWarning, (VendorForm) form, this, accessControlUtil);
				}
			} finally {
				context.setAdminUser(originalIsAdmin);
			}
		}
		return entryAccessHelper;
	}
	
	@Override
	public EntryAccessHelper authorizeGetEntryFormMFS(CallContext context, List<Integer> fieldIds,
			boolean suppressFieldAccessWarning, Form form) throws ARException {
		EntryAccessHelper entryAccessHelper = null;
		if (doAuthorization(context)) {
			boolean originalIsAdmin = context.isAdminUser();
			context.setAdminUser(false);
			try {
				if (!(form instanceof VendorForm)) {
					QuerySourceFormLocator formLocator = new QuerySourceFormLocator(form.getName());
					List<QueryFieldLocator> fieldLocators = new ArrayList<>(fieldIds.size());
					for (int fieldId : fieldIds)
						fieldLocators.add(new QueryFieldLocatorImpl(fieldId, formLocator));
					QuerySource formSource = new FormQuerySource(form);
					List<QuerySource> sources = Collections.singletonList(formSource);
					// Same flow as authorizeGetEntry, but with the MFS helper, which also receives
					// the form name.
					entryAccessHelper = new MFSEntryAccessHelper(context, form.getName(),context.getUserObject(), fieldLocators,
							suppressFieldAccessWarning, sources, this, accessControlUtil);
					fieldIds.clear();
					for (QueryFieldLocator fieldLocator : fieldLocators) {
						fieldIds.add(fieldLocator.getFieldId());
					}
				} else {
					entryAccessHelper = new VendorEntryAccessHelper(context, context.getUserObject(), fieldIds,
							suppressFieldAccessWarning, (VendorForm) form, this, accessControlUtil);
				}
			} finally {
				context.setAdminUser(originalIsAdmin);
			}
		}
		return entryAccessHelper;
	}

	@Override
	public EntryAccessHelper authorizeGetEntries(CallContext context, List<Integer> queryFields,
			boolean suppressFieldAccessWarning, Form form, Qualification qualification, List<SortInfo> sortInfoList,
			List<Integer> requestedFieldIds)
			throws ARException {
		EntryAccessHelper entryAccessHelper = null;
		if (doAuthorization(context)) {
			boolean originalIsAdmin = context.isAdminUser();
			context.setAdminUser(false);
			try {
				QuerySourceFormLocator formLocator = new QuerySourceFormLocator(form.getName());
				List<QueryFieldLocator> fieldLocators = new ArrayList<>(queryFields.size());
				for (int fieldId : queryFields)
					fieldLocators.add(new QueryFieldLocatorImpl(fieldId, formLocator));
				QuerySource formSource = new FormQuerySource(form);
				List<QuerySource> sources = Collections.singletonList(formSource);
				// The qualification, sort list and requested field ids go to the helper so it can
				// judge the whole query; there is no vendor form branch here.
				entryAccessHelper = new EntryAccessHelper(context, context.getUserObject(), fieldLocators, suppressFieldAccessWarning,
						sources, qualification, null, null, sortInfoList, this, accessControlUtil, requestedFieldIds);
				// As in authorizeGetEntry, the query field list is refilled from the locators.
				queryFields.clear();
				for (QueryFieldLocator fieldLocator : fieldLocators) {
					queryFields.add(fieldLocator.getFieldId());
				}
			} finally {
				context.setAdminUser(originalIsAdmin);
			}
		}
		return entryAccessHelper;
	}

	private boolean doAuthorization(CallContext context) {
		// Authorization is skipped only for admin contexts, unless data is requested as the user
		// and the user object is not itself an admin. Example: an admin context with getDataAsUser
		// and a non-admin user object is authorized like any user.
		if (context.isAdminUser() && (!context.isGetDataAsUser() || genericAccessControl.isAdminUser(context.getUserObject())))
			return false;
		return true;
	}

	private boolean doAuthorization(CallContext context, Form form) {
		// Returns false only when the context needs no authorization and the form grants no
		// restricted admin access.
		if (!doAuthorization(context) && !hasRestrictedAdminAccess(form.getName(), ServerObjectType.ARSYS_FORM))
			return false;
		return true;
	}

	@Override
	public EntryAccessHelper authorizeGetEntryStatistics(CallContext context, String formName, Qualification qualification,
			List<Integer> groupByList, StatisticEnum statistic, ArithmeticOrRelationalOperand operand) throws ARException {
		EntryAccessHelper entryAccessHelper = null;
		if (doAuthorization(context)) {
			boolean originalIsAdmin = context.isAdminUser();
			context.setAdminUser(false);
			try {
				QuerySourceFormLocator formLocator = new QuerySourceFormLocator(formName);
				// The statistic's value selects the aggregate function, applied to the field of a
				// FieldOperand, or to field id 0 for any other operand.
				AggregateFunctionField.AggregateFunction function = AggregateFunctionField.AggregateFunction.get(statistic.getValue());
				int fieldId = 0;
				if (operand instanceof FieldOperand)
					fieldId = ((FieldOperand) operand).getFieldId();
				QueryFieldLocator fieldLocator = new AggregateFunctionFieldImpl(fieldId, formLocator, function);
				List<QueryFieldLocator> fieldLocators = Collections.singletonList(fieldLocator);
				// The form is loaded by name, since only its name is passed in.
				QuerySource formSource = new FormQuerySource(formRepository.get(formName));
				List<QuerySource> sources = Collections.singletonList(formSource);
				List<QueryFieldLocator> groupBy = null;
				// A null group-by list stays null.
				if (groupByList != null) {
					groupBy = new ArrayList<>(groupByList.size());
					for (int groupById : groupByList)
						groupBy.add(new QueryFieldLocatorImpl(groupById, formLocator));
				}
				entryAccessHelper = new EntryAccessHelper(context, context.getUserObject(), fieldLocators, false, sources, qualification,
						groupBy, null, null, this, accessControlUtil, null);
			} finally {
				context.setAdminUser(originalIsAdmin);
			}
		}
		return entryAccessHelper;
	}

	@Override
	public EntryAccessHelper authorizeGetEntries(CallContext context, Form form, List<String> entryIds, List<Integer> fieldIds,
			boolean suppressFieldAccessWarning) throws ARException {
		EntryAccessHelper entryAccessHelper = null;
		if (doAuthorization(context)) {
			boolean originalIsAdmin = context.isAdminUser();
			context.setAdminUser(false);
			try {
				if (!(form instanceof VendorForm)) {
					QuerySourceFormLocator formLocator = new QuerySourceFormLocator(form.getName());
					List<QueryFieldLocator> fieldLocators = new ArrayList<>(fieldIds.size());
					for (int fieldId : fieldIds)
						fieldLocators.add(new QueryFieldLocatorImpl(fieldId, formLocator));
					QuerySource formSource = new FormQuerySource(form);
					List<QuerySource> sources = Collections.singletonList(formSource);
					entryAccessHelper = new EntryAccessHelper(context, context.getUserObject(), fieldLocators,
							suppressFieldAccessWarning, sources, null, null, null, null, this, accessControlUtil, null);
					fieldIds.clear();
					for (QueryFieldLocator fieldLocator : fieldLocators) {
						fieldIds.add(fieldLocator.getFieldId());
					}
				} else {
					entryAccessHelper = new VendorEntryAccessHelper(context, context.getUserObject(), fieldIds,
							suppressFieldAccessWarning, (VendorForm) form, this, accessControlUtil);
				}
			} finally {
				context.setAdminUser(originalIsAdmin);
			}
		}
		return entryAccessHelper;
	}

	@Override
	public void postProcessServiceEntry(CallContext context, List<Integer> fieldIds, boolean suppressFieldAccessWarning, Form form,
			Entry entry) throws ARException {
		if (doAuthorization(context)) {
			boolean originalIsAdmin = context.isAdminUser();
			context.setAdminUser(false);
			try {
				QuerySourceFormLocator formLocator = new QuerySourceFormLocator(form.getName());
				List<QueryFieldLocator> fieldLocators = new ArrayList<>(fieldIds.size());
				// Requested ids the form does not contain are left out of the check.
				for (int fieldId : fieldIds) {
					if (form.containsField(fieldId))
						fieldLocators.add(new QueryFieldLocatorImpl(fieldId, formLocator));
				}
				QuerySource formSource = new FormQuerySource(form);
				List<QuerySource> sources = Collections.singletonList(formSource);
				List<QueryFieldLocator> skipFieldPostProcessing = null;
				// When warnings are not suppressed, fields present in the entry but not requested
				// are listed to skip post-processing. Example: requested [1, 7] and entry fields
				// [1, 7, 99] give [99].
				if (!suppressFieldAccessWarning) {
					Set<Integer> extraFieldIds = entry.getFieldIds();
					extraFieldIds.removeAll(fieldIds);
					skipFieldPostProcessing = new ArrayList<>(extraFieldIds.size());
					for (int fieldId : extraFieldIds)
						skipFieldPostProcessing.add(new QueryFieldLocatorImpl(fieldId, formLocator));
				} else {
					// Suppressed warnings mean no field is skipped.
					skipFieldPostProcessing = Collections.emptyList();
				}
				// The service helper runs against the given entry at once, unlike the other
				// authorize methods, which return their helper.
				EntryAccessHelper entryAccessHelper = new ServiceEntryAccessHelper(context, context.getUserObject(), fieldLocators,
						suppressFieldAccessWarning, sources, skipFieldPostProcessing, this, accessControlUtil);
				entryAccessHelper.postProcessEntry(entry);
			} finally {
				context.setAdminUser(originalIsAdmin);
			}
		}
	}

	@Override
	public EntryAccessHelper authorizeGetEntriesFromMultipleForms(CallContext context, TopQuery query) throws ARException {
		EntryAccessHelper entryAccessHelper = null;
		if (doAuthorization(context)) {
			boolean originalIsAdmin = context.isAdminUser();
			context.setAdminUser(false);
			try {
				// Warnings are always suppressed for multi-form queries; sources, qualifier,
				// grouping, having and sort all come from the query.
				entryAccessHelper = new EntryAccessHelper(context, context.getUserObject(), query.getFields(), true,
						query.getSources(), query.getQualifier(), query.getGroupBy(), query.getHaving(), query.getSortBy(), this,
						accessControlUtil, null);
			} finally {
				context.setAdminUser(originalIsAdmin);
			}
		}
		return entryAccessHelper;
	}

	@Override
	public void shouldAllowEntryOperation(CallContext context, Filter.ExecutionEvent event, Entry entry, EntryLocator locator)
			throws ARException {
		// Non-null only for internal users, who are exempt from the unlicensed entry limit.
		InternalUsers internalUser = InternalUsers.getInternalUserByName(context.getUser());
		String formName = locator.getFormLocator().getFormName();
		Form form = formRepository.get(formName);
		// On an unlicensed server outside its grace period, every event except SET checks the
		// entry limit first.
		if (!Filter.ExecutionEvent.SET.equals(event)
	            && ! licenseService.isServerLicensed()
	            && ! licenseService.isServerRunningInGracePeriod() && internalUser == null)
	        		checkUnlicensedServerEntryLimit(context, form);
		boolean isAdminUser = false;
		// Sub-admins of the form skip the form permission check; others need form access or get
		// error 353.
		if (isSubAdministratorOf(context, form)) {
			isAdminUser = true;
		} else {
			boolean accessAllowed = hasAccess(context, form);
			if (!accessAllowed) {
				throw new ARException(2, 353, formName);
			}
		}
		
		// The submitter mode check applies when submitter mode is locked, the event is not CREATE,
		// and the context carries an execution event other than MERGE.
		boolean needSubmitterModeCheck = (isSubmitterModeLocked()
				&& !event.equals(Filter.ExecutionEvent.CREATE) && context.getExecutionEvent() != null && !context.getExecutionEvent()
				.equals(Filter.ExecutionEvent.MERGE));
		
		// The write check runs for non-sub-admins, and for sub-admins too when the submitter mode
		// check is due.
		if (!isAdminUser || needSubmitterModeCheck) {
			EntryOperationHelper entryHelper = new EntryOperationHelper(context, event, form, entry, locator, entryRepository,
					needSubmitterModeCheck, this, accessControlUtil, licenseService);
			entryHelper.allowWriteAccess(context);
		}
	}

	@Override
	public void shouldAllowSetEntryWithOverwriteOption(CallContext context, Filter.ExecutionEvent event, Entry entry,
			EntryLocator locator) throws ARException {
		InternalUsers internalUser = InternalUsers.getInternalUserByName(context.getUser());
		String formName = locator.getFormLocator().getFormName();
		Form form = formRepository.get(formName);
		if (!Filter.ExecutionEvent.SET.equals(event)
	            && ! licenseService.isServerLicensed()
	            && ! licenseService.isServerRunningInGracePeriod() && internalUser == null)
			checkUnlicensedServerEntryLimit(context, form);
		boolean isAdminUser = false;
		if (isSubAdministratorOf(context, form)) {
			isAdminUser = true;
		} else {
			boolean accessAllowed = hasAccess(context, form);
			if (!accessAllowed) {
				throw new ARException(2, 353, formName);
			}
		}
		// Same as shouldAllowEntryOperation without the submitter mode check, so sub-admins skip
		// the write check entirely.
		if (!isAdminUser) {
			EntryOperationHelper entryHelper = new EntryOperationHelper(context, event, form, entry, locator, entryRepository, false,
					this, accessControlUtil, licenseService);
			entryHelper.allowWriteAccess(context);
		}
	}

	/**
	 * Builds a context for an internal user that inherits the thread's trace id, log settings and
	 * transaction flags where present, and picks an overlay group and RPC socket number by
	 * fallback.
	 */
	public static CallContext createInternalAdminUser(InternalUsers internalUser, int rpcSocketNum, boolean alwaysGenerateNewTraceId, String overlayGroup) {	
		CallContext context = new InternalUserCallContext(internalUser);
		int rpcSocketNumTemp = 0;
		CallContext ctxt = ContextUtils.getContext();
		int overlayGroupInt = 0;
	    // A numeric overlay group string wins; one that does not parse is treated as absent.
	    if(overlayGroup != null && !overlayGroup.isEmpty())
		{
			try {
				overlayGroupInt = Integer.parseInt(overlayGroup);
			} catch (NumberFormatException e) {
				overlayGroup = null;
			}
		}
		if(overlayGroup != null && !overlayGroup.isEmpty())
		{
			context.setOverlayGroup(overlayGroupInt);
		}
		else if(ctxt != null && ctxt.isRxCall())
		{
			// For an Rx call the current context's overlay group is validated, which may change
			// that context, and then copied; a failure falls back to the system default.
			try {
				accessControlService.validateAndUpdateOverlayGroupForTenantInContext(ctxt);
				context.setOverlayGroup(ctxt.getOverlayGroup());
			} catch (ARException e) {
				int overlaygrp = getSystemDefaultOverlayGroup();
				context.setOverlayGroup(overlaygrp);
			}
		}
		else
		{
			int overlaygrp = getSystemDefaultOverlayGroup();
			context.setOverlayGroup(overlaygrp);
		}
		// The locale is the JVM default, with UTF-8 as charset.
		LocalizationInfo localeInfo = new LocalizationInfo();
		localeInfo.setLocale(Locale.getDefault());
		localeInfo.setCharset(StandardCharsets.UTF_8);
		context.setLocalizationInfo(localeInfo);
		// This is ThreadLocalStorage's context, read separately from the ContextUtils context used
		// above.
		CallContext callContext = ThreadLocalStorage.getCallContext();
		String coreId = null;
		int counter = 0;
		if (callContext != null) {
			context.setLogMask(callContext.getLogMask());
			context.setMessages(callContext.getMessages());
			context.setLogMessage(callContext.getLogMessage());
			context.setClientType(callContext.getClientType());
			context.setWithinRxDefinitionTransaction(callContext.isWithinRxDefinitionTransaction());
			context.setWithinRxInstanceTransaction(callContext.isWithinRxInstanceTransaction());
			rpcSocketNumTemp = callContext.getRpcSocketNum();
			context.setSkipProcessHistory(callContext.isSkipProcessHistory());
			coreId = callContext.getCoreId();
			counter = callContext.getCounter();
		}
		// The socket number falls back from the thread's call context to the ThreadContext and
		// then to the argument. Example: with neither context set and argument 10, the result is
		// 10.
		if (rpcSocketNumTemp == 0){
			ThreadContext tc = ThreadLocalContext.getThreadContext();
			if(tc != null)
				rpcSocketNumTemp = tc.getRpcSocketNumber();
		}
		if (rpcSocketNumTemp == 0)
			rpcSocketNumTemp = rpcSocketNum;

		// A forced new trace id starts its counter at 1; otherwise the id and counter are
		// inherited from the call context, then from the ThreadContext.
		if (alwaysGenerateNewTraceId) {
			coreId = CommonUuid32Generator.generateReducedLengthGUID();
			counter = 1;
		} else {
			if (coreId == null){
				ThreadContext tc = ThreadLocalContext.getThreadContext();
				if(tc != null){
					coreId = tc.getCoreId();
					counter = tc.getCounter();
				}
			}
			// With nowhere to inherit from, a new id starts at counter 1 and the counter is
			// locked.
			if (coreId == null) {
				coreId = CommonUuid32Generator.generateReducedLengthGUID();
				counter = 1;
				context.setCounterLocked(true);
			}
		}
		// The client RPC number is set equal to the socket number.
		context.setCoreId(coreId);
		context.setCounter(counter);
		context.setRpcSocketNum(rpcSocketNumTemp);
		context.setClientRpc(rpcSocketNumTemp);
		return context;
	}

	private static int getSystemDefaultOverlayGroup() {
		int overlaygrp = 0;
		try {
			// The configurator bean is fetched by name on every call, since this static method has
			// no injected fields.
			Configurator configurator = (Configurator) ContextFactory.createSpringBean("configurator");
			CommonConfiguration commonConfig = configurator.getConfiguration(CommonConfiguration.class);
			overlaygrp	= commonConfig.getOverlayMode();
		} catch (ARException e) {
			ServerLog.LOG.warn("Error getting common configuration.",e);
			// A configuration error falls back to the key's built-in default.
			overlaygrp = ServerConfigKey.DefaultOverlayMode.getIntDefaultValue();
		}
		return overlaygrp;
	}

	public static CallContext createInternalAdminUser(InternalUsers internalUser) {
		// Default socket number 10, an inherited trace id and no overlay group string.
		int rpcSocketNum = 10;
		return createInternalAdminUser(internalUser, rpcSocketNum, false, null);
	}
	public static CallContext createInternalAdminUser(InternalUsers internalUser, String overlayGroup) {
		int rpcSocketNum = 10;
		return createInternalAdminUser(internalUser, rpcSocketNum, false, overlayGroup);
	}

	public static CallContext createInternalAdminUser(InternalUsers internalUser, int rpcSocketNum) {
		return createInternalAdminUser(internalUser, rpcSocketNum, false,null);
	}

	public static CallContext createCallContextForDataImport(){
		CallContext callContext = new InternalUserCallContext(InternalUsers.ARSERVER);
		// A bare internal server context for data import: overlay group 1 and the bulk entry flag,
		// without the locale, trace id or socket inheritance of createInternalAdminUser.
		callContext.setOverlayGroup(1);
		callContext.setWithinBulkEntryTransaction(true);
		return callContext;
	}

	@Override
	public void postProcessReadResults(EntryAccessHelper entryAccessHelper, Entry entry) throws ARException {
		// A null helper means nothing is filtered; the same holds for the overloads below.
		if (entryAccessHelper != null)
			entryAccessHelper.postProcessEntry(entry);
	}

	@Override
	public void postProcessReadResults(EntryAccessHelper entryAccessHelper, List<Entry> entryList) throws ARException {
		if (entryAccessHelper != null)
			entryAccessHelper.postProcessEntries(entryList);
	}

	@Override
	public void postProcessResultsFromMultipleForm(EntryAccessHelper entryAccessHelper, QueryResultSet results)
			throws ARException {
		if (entryAccessHelper != null)
			entryAccessHelper.postProcessEntries(results);
	}

	@Override
	public void postProcessResultsFromMultiSchemaEntries(EntryAccessHelper entryAccessHelper, TopQuery query,
			List<EntryValueList> results) throws ARException {
		if (entryAccessHelper != null)
			entryAccessHelper.postProcessEntriesForMultiSchemaValues(query, results);
	}

    @Override
    public boolean authNeeded(CallContext context) throws ARException {
        // Only admin contexts skip authorization.
        if(context.isAdminUser()) {
            return false;
        } else {
            return true;
        }
    }
    

	@Override
	public void invalidateUser(CallContext context, User user, String userName, boolean publish, boolean invalidateAuthToken) {
	    User userToInvalidate = user;
	    // When only a name is given the user is looked up; a failed lookup leaves sessions and
	    // cache to be cleared by name.
	    if (userToInvalidate == null && userName != null ) {
	        try {
	            userToInvalidate = userService.getUserByName(userName);
	        } catch (ARException e) {
				// ignored, the user may not exist
	        }
	    }
	    
	    // first, remove the user session from the session cache
	    if ( userToInvalidate != null ) {
	        // With a user object its sessions are removed through the context-taking variant; with
	        // only a name, through the by-name variant.
	        sessionDataCache.deleteAllSessionInstances(context, userToInvalidate, true, invalidateAuthToken);
	    } else if ( userName != null ) {
	        sessionDataCache.deleteAllSessionInstances(userName, true, invalidateAuthToken);
	    }
	    
	    // then, invalidate the user cache
	    try {
            if ( userToInvalidate != null ) {
                userService.removeUserFromInternalCache(userToInvalidate.getName());
            } else if ( userName != null ) {
                userService.removeUserFromInternalCache(userName);
            }
		} catch (ARException e1) {
			// ignored
		}
	    
	    // The message handlers call this with publish false, so an invalidation received from
	    // another server is not sent out again.
	    if ( publish && ((userName != null) || (userToInvalidate != null && userToInvalidate.getName() != null)) ) {
			publishSvrGrpUserInvalidateMessage( (userToInvalidate != null ? userToInvalidate.getName() : userName), invalidateAuthToken);
	    }
	}

	private void publishSvrGrpUserInvalidateMessage( String userName, boolean invalidateAuthToken) {
	    // Servers outside a server group publish nothing.
	    if(!serverGroupService.isServerGroupMember()) {
			return;
	    }
	    
		UserInvalidatedMessageData userInvalidatedMessageData = 
		    	new UserInvalidatedMessageData(ServerGroupMessageType.USER_INVALIDATED, userName);

		userInvalidatedMessageData.setInvalidateAuthToken(invalidateAuthToken);
	    ServerGroupMessagingManager serverGroupMessagingManager = serverGroupService.getMessagingManager();
        // Send failures are only logged; the local invalidation has already happened.
        try { 
            serverGroupMessagingManager.sendMessageToCurrentServerOnServerGroupTopic(userInvalidatedMessageData);
        } catch (Throwable throwable) {
            ServerLog.LOG.warn(String.format("Error sending invalidate user message to server group members") 
                    + userInvalidatedMessageData , throwable);
        }	    
	}

    @Override
	public void invalidateAllUsers(CallContext context) {
        // Drops every session and then the whole user cache; a cache failure is logged while the
        // sessions stay gone.
        sessionDataCache.deleteAllUsers();
        try {
            userService.invalidateCache();
        } catch (ARException e1) {
            ServerLog.LOG.warn("failed to invalidate all users", e1);
        }
	}

	@Override
	public boolean invalidateUserAccount(String userName) {
		boolean invalidated = false;
		try {
			if (userName != null) {
				User user = userService.getUserByName(userName);
				// Named system users are left alone; for others true means invalidation was
				// attempted, even if it then failed quietly.
				if (user != null && !(user instanceof NamedSystemUser)) {
					invalidateUserAccount(user);
					invalidated = true;
				}
			}
		} catch (ARException e) {
			// ignored, the user may not exist
		}
		return invalidated;
	}

	private void invalidateUserAccount(User user) {
		try {
			// Sessions are removed before the account itself is invalidated; failures are ignored.
			sessionDataCache.deleteAllSessionInstances(user.getName(), true, true);
			userService.invalidateUserAccount(user);
		} catch (ARException e) {
			// ignore
		}
	}

    @Override
    public void updateUserSessionCache(User oldUser, User newUser)
    {
        // The session is found under the old name when an old user is given; newUser must not be
        // null.
        String userName = oldUser != null ? oldUser.getName()
                : newUser.getName();
        SessionData session = sessionDataCache.getUserSession(userName);
        if (session != null)
        {
            session.getSessionInfo().setUser(newUser.getName());
            // A rename also moves the session entry to the new name.
            if (oldUser != null && !oldUser.getName().equals(newUser.getName()))
            {
                sessionDataCache.renameUser(oldUser.getName(),
                        newUser.getName());
            }
        }

    }

    @Override
    public void reloadGroupCache(CallContext context) throws ARException
    {

        // Each of the four services is scheduled for an immediate reload and then asked for its
        // cache count with true, the flag getGroupCacheCount passes on as blocking.
        groupService.scheduleCacheReload(true, 0, MessagingSignalType.GROUP_CACHE_CHANGED, null);
        groupService.getCurrrentCacheCount(true);

        roleService.scheduleCacheReload(true, 0, MessagingSignalType.GROUP_CACHE_CHANGED, null);
        roleService.getCurrrentCacheCount(true);

        applicationStateService.scheduleCacheReload(true, 0, MessagingSignalType.GROUP_CACHE_CHANGED, null);
        applicationStateService.getCurrrentCacheCount(true);

        licenseService.scheduleCacheReload(true, 0, MessagingSignalType.GROUP_CACHE_CHANGED, null);
        licenseService.getCurrrentCacheCount(true);

        // Stamped only after all four reloads were requested.
        lastReloadTimestamp = System.currentTimeMillis();
    }

    @Override
    public long getLastReloadTimestamp()
    {
        return lastReloadTimestamp;
    }

    @Override
    public void createUser(CallContext context, User user) throws ARException
    {
        CacheConfiguration config = configurator.getConfiguration(CacheConfiguration.class);
        // Refused with error 470 when user cache utilities are disabled; isPre70ClientCall itself
        // throws error 8937 for old clients instead of returning true.
        if (config.isUserCacheUtilsDisabled() || isPre70ClientCall(context))
        {
            throw new ARException(2, 470);
            
        } else
        {
            String pwd = user.getPassword();
            byte[] val = null;

            // Empty or null passwords are stored as given.
            if (pwd != null && pwd.length() > 0)
            {

                ImmutableConfiguration immutableConfig = configurator
                        .getConfiguration(ImmutableConfiguration.class);

                // The password bytes in the server charset are used only to test whether it is
                // already encrypted.
                String charset = immutableConfig.getServerCharsetName();
                byte[] pwdBytes;
                try
                {
                    pwdBytes = pwd.getBytes(charset);

                } catch (UnsupportedEncodingException e)
                {
                    throw new ARException(2, MESSAGE_ID_BASE_MESSAGE);
                }

                PasswordFieldEncryption passFieldEncrypt = new PasswordFieldEncryption(
                        false);

                if (!passFieldEncrypt.isEncryptedPasswordBytes(pwdBytes))
                {
                    try
                    {
                        // A plain password is hashed over its UTF-8 bytes, and the hash is stored
                        // as a String built with the platform default charset.
                        val = passFieldEncrypt.hashPassword(pwd.getBytes(Charset.forName("UTF-8")));
                    } catch (AREncryptionException e)
                    {
                        throw new ARException(2, MESSAGE_ID_BASE_MESSAGE);
                    }
                    user.setPassword(new String(val));

                }
            }
            
        
            // add to cache table and cache
            userService.addToUserCacheTable(context, user, true);
            userService.addToCache(user, false);
        }

    }

    @Override
    public void deleteUser(CallContext context, String entryId, String userName)
            throws ARException
    {
        CacheConfiguration config = configurator.getConfiguration(CacheConfiguration.class);
        // Same guard as createUser.
        if (config.isUserCacheUtilsDisabled()
                || isPre70ClientCall(context))
        {
            throw new ARException(2, 470);

        } else
        {
            deleteAndInvalidateUser(context, entryId, userName);
        }

    }

    private void deleteAndInvalidateUser(CallContext context, String entryId, String userName)
            throws ARException
    {
        // When deleting from the cache table returns true every user is invalidated; otherwise
        // only this user, published to the server group with auth token invalidation.
        if (userService.deleteFromUserCacheTable(entryId, userName))
        {
            invalidateAllUsers(context);
        } else
        {
            invalidateUser(context, null, userName, true, true);
        }
    }

    @Override
    public void createGroup(CallContext context, Group group) throws ARException
    {
        CacheConfiguration config = configurator.getConfiguration(CacheConfiguration.class);

        if (config.isUserCacheUtilsDisabled()
                || isPre70ClientCall(context))
        {
            throw new ARException(2, 470);

        } else
        {
            groupService.addToGroupCacheTable(context, group);
        }
    }
    
    @Override
    public void deleteGroup(CallContext context, String entryId, String groupName) throws ARException
    {
        CacheConfiguration config = configurator.getConfiguration(CacheConfiguration.class);

        if (config.isUserCacheUtilsDisabled() || isPre70ClientCall(context))
        {
            throw new ARException(2, 470);

        } else {
            groupService.deleteFromGroupCacheTable(context, entryId, groupName);
        }
    }
    
    @Override
    public boolean isOperationAllowed(AuthorizationLevel authLevel) throws ARException
    {
        // Levels comparing at or below SubAdministrator are restricted by configuration; higher
        // ones are always allowed.
        if(authLevel.compareTo(AuthorizationLevel.SubAdministrator) <= 0) {
    		AuthConfiguration authConfig = configurator
                    .getConfiguration(AuthConfiguration.class);
    		
    	    CommonConfiguration commonConfig = configurator
                    .getConfiguration(CommonConfiguration.class);
    	    
    		// Allowed when admin operations are disabled neither locally nor globally, or when the
    		// operating mode is not 0; the AND binds before the OR.
    		if(!authConfig.getDisableAdminOps() && !authConfig.isDisableAdminOpsGlobal() 
    				|| commonConfig.getOperatingMode() != 0)
    			return true;
    		else
    			return false;
        } else {
        	return true;
        }
    }
    
    @Override
    public boolean inAdminOnlyMode() throws ARException
    {
		AuthConfiguration authConfiguration = configurator.getConfiguration(AuthConfiguration.class);
		return authConfiguration.isAdminOnlyMode();
    }
    
    @Override
    public int handleMaxPasswordAttempts(CallContext context, User user, boolean isPasswordValid) throws ARException {
    	
    	//ignore non-local users
    	if(user == null)
    		return 0;
    	// Returns 0, or 624 once the account is locked. Null users and system, LDAP and OS users
    	// are not counted.
    	UserType userType = user.getUserType();
    	if(userType != null) {
			if((userType.equals(UserType.SYSTEM_USER) || userType.equals(UserType.LDAP) || userType.equals(UserType.OS))) {
				return 0;
	    	}
		}
    			
    	//RCU calls do not update the bad password counter
		if(!"RCU".equalsIgnoreCase(context.getApiShortName())) {
			userService.updateBadPasswordAttempts(user, isPasswordValid); 
		}
		
		//on a failed password, check the attempt limit
    	if(!isPasswordValid) { 
			AuthConfiguration authConfiguration = configurator.getConfiguration(AuthConfiguration.class);
    		// A limit of 0 disables lockout. Example: with a limit of 3 the account locks when the
    		// stored counter exceeds 3.
    		int numAttemptsAllowed = authConfiguration.getMaxPasswordAttempts();
    		
    		//setting max Attempts to 0 will disable the functionality 
 			if(numAttemptsAllowed != 0) {
 	    		int attempts = userService.getUserBadPasswordAttempt(user);
 	    		//user has tried to log in the max number of times, and failed again
 	    		if(attempts > numAttemptsAllowed) {   
 	    			// Only the first lock sets an unlock time and invalidates sessions; while
 	    			// locked, later failures just return 624.
 	    			Date zNextAutoUnlockTime = userService.getZNextAutoUnlockTime(user);
 	    		
 	    			//no auto unlock time yet: set it and lock the account
 	    			if(zNextAutoUnlockTime == null) {
 	    				modifyDataForAutoUnlockUserAccount(context, user);
 	    				invalidateUserAccount(user);
	    				return 624;
 	    			} else {  
 	    				return 624;
 	    			}
 	    		}
 			}
    	}
    	return 0;
	}
    
    private void modifyDataForAutoUnlockUserAccount(CallContext context, User user) throws ARException {
		AuthConfiguration authConfiguration = configurator.getConfiguration(AuthConfiguration.class);
    	// Each lock raises the counter, and the lock lasts counter times the configured seconds.
    	// Example: 300 seconds and a counter reaching 2 set the unlock time 600 seconds from now.
    	int zAutoUnlockCounter = userService.getZAutoUnlockCounter(user);
    	int maxUnlockAttempts = authConfiguration.getMaxUnlockAttempts(); //total number of times the user can be locked
    	int autoTimeToUnlock = authConfiguration.getAutoTimeToUnlock(); //the amount of time to exclude a user for
    	
    	zAutoUnlockCounter++;
    	
    	//only set the time if the unlock limit is not exceeded
		if(zAutoUnlockCounter <= maxUnlockAttempts) {
				Calendar now = Calendar.getInstance();
				now.add(Calendar.SECOND, (zAutoUnlockCounter) * autoTimeToUnlock);
				Date zNextAutoUnlockTime = now.getTime();
						
				// Only UserImpl users are written; the update goes to the entry of the "User" form
				// named by the request id.
				if( user instanceof UserImpl ) {
					EntryLocator userFormEntryLocator = new EntryLocatorImpl("User", user.getRequestId());
					Entry userEntry = new EntryImpl(userFormEntryLocator);
					
					// The counter and next unlock time go into their two fields in one entry
					// update.
					userEntry.put( 304290291, new ValueImpl(zAutoUnlockCounter) ); 
					userEntry.put( 304290292, new ValueImpl(zNextAutoUnlockTime) );
					entryRepository.setEntryNow(context, userEntry, new Date(), false);
				} 
		}
    }
    
    @Override
    public boolean isMaxPasswordAttemptsPassed(CallContext context, User user) throws ARException {
    	boolean maxPasswordAttemptsPassed = false;
		AuthConfiguration authConfiguration = configurator.getConfiguration(AuthConfiguration.class);
		// Same threshold as handleMaxPasswordAttempts, read without changing the counter.
		int numAttemptsAllowed = authConfiguration.getMaxPasswordAttempts();
		
		//setting max Attempts to 0 will disable the functionality
		if(numAttemptsAllowed != 0) {
			int attempts = userService.getUserBadPasswordAttempt(user);
			if(attempts > numAttemptsAllowed) {   
				maxPasswordAttemptsPassed = true;
			}
		}
    	return maxPasswordAttemptsPassed;
    }

    
    @Override
    @Transactional
    @SneakyThrows
    public void addUserSession(CallContext context, AuthenticationResponse authenticationResponse) {
        // Hands AjcClosure15 to the transaction manager with this, the context, the response and
        // ajc$tjp_3; @SneakyThrows and rethrow$ let checked exceptions pass without being
        // declared.
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_3, this, this, context, authenticationResponse);
            ARTransactionalManager.aspectOf().manageTransaction(new AccessControlServiceImpl$AjcClosure15(new Object[] { this, context, authenticationResponse, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    /**
     * Body of addUserSession.
     */
    static final void addUserSession_aroundBody12(AccessControlServiceImpl ajc$this, CallContext context, AuthenticationResponse authenticationResponse, JoinPoint joinPoint) {
        try {


        // Creates or refreshes the user's session and session instance, enforces client
        // restrictions and licenses, then copies the session locale into the context.
        User user = context.getUserObject();
        String userName = user.getName();
        String authString = context.getAuthString();

        // Contexts carrying an auth guid, such as workflow contexts, get no session work at all.
        if( context.getAuthGuid() != null ) {
            return;
        }

        // No password is kept for impersonated calls.
        String password = context.isImpersonating() ? null : context.getPassword();
        SessionData sessionData = ajc$this.sessionDataCache.getUserSession(userName);
        SessionInfo sessionInfo = null;
        
        // This is a special check for RCU API's. Basically if session data is not found and it is RCU API Call, execution part will get skipped
        if (sessionData != null || !"RCU".equalsIgnoreCase(context.getApiShortName())) {
            
            // A new session takes its locale from the user name with domain and may queue message
            // 8102 about a forced password change; an existing session never repeats that warning.
            if (sessionData == null) {
                sessionData = ajc$this.sessionDataCache.addUser(userName, new SessionData(new SessionInfoImpl(user), ajc$this));
                sessionInfo = sessionData.getSessionInfo();
                ajc$this.setSessionInfoLocalization(sessionInfo, ContextUtils.getUserNameWithDomain());

                // The forced password change is only checked when a new session is created.
                if (!context.isRxCall() && user.getForcePasswordChangeOnLogin()) {
                    context.addMessage(1, 8102);
                }
            } else {
                 // An existing session caches the impersonated user's locale, and clears the
                 // external sync flag when its last access is later than the last external auth
                 // sync.
                 sessionInfo = sessionData.getSessionInfo();
                 ajc$this.setSessionInfoImpersonatedUserLocale(context, sessionInfo);                 
                if (sessionInfo.getLastAccessed() > ajc$this.sessionDataCache.getLastExtAuthSyncTime().getTime()) {                        
                    sessionInfo.setExternalSyncNeededForExtUser(false);                                                   
                } 
            }
            
            CommonConfiguration commonConfiguration = ajc$this.configurator.getConfiguration(CommonConfiguration.class);
            // Tracked calls with a license level, and calls that override an existing session,
            // record the first client GUID for their client type and, with IP restriction on, must
            // come from that client.
            if ((ajc$this.trackApiCallInstance(context) && !context.getApiLicensingLevel().equals(LicenseLevel.None))
                    || context.doesOverrideExistingSession()) {

            	ClientType clientType = context.getClientType();
            	if (sessionInfo.getClientGuid(clientType) == null)
            	{
            		ServerLog.LOG.debug("Before calling verifyClientMachine, setting client guid to " + context.getClientGuid() + "client type=" + clientType + " for user " + context.getUser());
            		sessionInfo.setClientGuid(clientType, context.getClientGuid());
            	}
                boolean enableIpRestriction = commonConfiguration.isEnableIpRestriction();
                if (enableIpRestriction) {
                    ajc$this.verifyClientMachine(sessionInfo, context);
                }
            }

            // A client disabled by configuration, or one outside the user's non-empty list of
            // allowed client types, is refused with error 8937.
            if (commonConfiguration.getDisabledClientList() != null && ajc$this.isClientDisabled(context, commonConfiguration.getDisabledClientList())) {
                throw new ARException(2, 8937);
            }
            // check allowed client
            List clientTypes = user.getAllowedClientTypes();
            if (clientTypes != null) {
                if (clientTypes.size() > 0) {
                    if (!clientTypes.contains(context.getClientType())) {
                        throw new ARException(2, 8937);
                    }                    
                }
            }
            
            // The session instance is found by the context's cache id.
            SessionInstance sessionInstance = ajc$this.getCurrentUserSessionInstance(context, userName);

            // This is a special check for RCU API's. Basically if session Instance is not found and it is RCU API Call, execution part will get skipped
            if (sessionInstance != null || !"RCU".equalsIgnoreCase(context.getApiShortName())) {
                if (sessionInstance == null) {
                    // A new instance never keeps the password.
                    sessionInstance = new SessionInstanceImpl(context, context.getCacheId(), user.getUserType(), authenticationResponse.isValidatedWithAuthToken());
                    sessionInstance.setPassword(null); 
                    ajc$this.sessionDataCache.addSessionInstance(userName, sessionInstance);
                    
                    if(UserLog.LOG.isDebugEnabled())
                        UserLog.LOG.debug(context,"addUserSession for " + userName + " created new SessionInstance with UserType = " + user.getUserType() + " context.cacheID = "
                                    + context.getCacheId() + " context.authGuid = " + context.getAuthGuid() + " context.authString = " + context.getAuthString());
                    
                    // The log line marks guests and impersonation, followed by the session id.
                    if (UserLog.LOG.isInfoEnabled()) {
                        String extraText = "";
                        if (context.isImpersonating())
                            extraText = user.isGuestUser() ? "(guest,impersonated)" : "(impersonated)";
                        else
                            extraText = user.isGuestUser() ? "(guest)" : "";
                        extraText += "(session id " + context.getCacheId() + ")"; 
                        String logLine = ajc$this.licenseService.getUserLogLine(3, userName + " " + extraText, null, user.getWriteLicenseType());
                        UserLog.LOG.info(context,logLine);
                    }
                } else {
                    // When validated with an auth token, the password and auth string are not kept in the session.
                    if (authenticationResponse.isValidatedWithAuthToken()) {
                        // Token-validated calls keep neither password nor auth string in the
                        // instance; other calls store both.
                        sessionInstance.setValidatedWithAuthToken(true);
                        sessionInstance.setPassword(null); 
                        sessionInstance.setAuthString(null); 
                    } else {
                        sessionInstance.setValidatedWithAuthToken(false);
                        sessionInstance.setPassword(password);
                        sessionInstance.setAuthString(authString);
                    }
                }

                long lastAccess = context.getLastOperationTime().getTime();
                // Licensed calls get write licenses assigned once per session, remembered on the
                // session info, and updated on later calls.
                if(!context.getApiLicensingLevel().equals(LicenseLevel.None)) {
                    if(!sessionInfo.isLicenseAssigned("AR User")) {
                        ajc$this.licenseService.assignWriteLicenses(context, UserLicense.LicenseTag.WRITE, null, lastAccess);
                        sessionInfo.setLicenseAssigned("AR User");
                    } else {
                        ajc$this.licenseService.updateWriteLicenses(context, UserLicense.LicenseTag.WRITE, null, lastAccess);
                    }
                }
                
                ajc$this.setImpersonatedInUserSession(sessionInstance,context);
                
                // Both the session and the instance record the call time, and the instance is
                // marked in use until updateUserSession frees it.
                sessionInfo.setLastAccessed(lastAccess,context.getUserObject());
                sessionInstance.setLastAccessed(lastAccess);
                sessionInstance.setSessionInstanceInUse();
            }
        }
        // The session's locale applies when not impersonating; when impersonating, the
        // impersonated user's stored locale applies if not blank, with empty custom formats.
        if (sessionInfo != null && sessionInfo.getLocaleInfo() != null && !context.isImpersonating()) {
            context.setLocalizationInfo(sessionInfo.getLocaleInfo());
        } else if ((sessionInfo != null && context.isImpersonating() && !StringUtils.isBlank(sessionInfo.getImpersonatedUserLocale(context.getImpersonatedUser())))) {
            final String impersonatedUserLocale = sessionInfo.getImpersonatedUserLocale(context.getImpersonatedUser());
            //Set locale info to context
            LocalizationInfo localeInfo = new LocalizationInfo();
            localeInfo.setLocale(LocalizationInfo.parseLocale(impersonatedUserLocale));
            localeInfo.setCustomDateFormat("");
            localeInfo.setCustomTimeFormat("");
            localeInfo.setSeparators("");
            THREAD_LOGGER.debug(ThreadLocalStorage.getLogContext(),
                    "#addUserSession : Setting context locale info :: " + localeInfo);
            context.setLocalizationInfo(localeInfo);
        }
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /** addUserSession, Spring transaction layer. */
    static final void addUserSession_aroundBody14(AccessControlServiceImpl ajc$this, CallContext context, AuthenticationResponse authenticationResponse, JoinPoint joinPoint) {
        // Hands AjcClosure13 with ajc$tjp_3 to the around advice of the Spring transaction aspect.
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(ajc$this, new AccessControlServiceImpl$AjcClosure13(new Object[] { ajc$this, context, authenticationResponse, joinPoint }), ajc$tjp_3);
    }

    
    
    
    private void setSessionInfoImpersonatedUserLocale(CallContext context, SessionInfo sessionInfo) 
    {
        if (context.isImpersonating()) 
        {
            String impersonatedUserName = context.getImpersonatedUser();
            // A null value means not yet looked up; a blank locale is stored as "", so later calls
            // do not look it up again.
            String info = sessionInfo.getImpersonatedUserLocale(impersonatedUserName);
            if (info == null) 
            {
                String impersonatedUserLocale = getUserLocale(impersonatedUserName);
                if (!StringUtils.isBlank(impersonatedUserLocale)) 
                {
                    sessionInfo.setImpersonatedUserLocale(impersonatedUserName, impersonatedUserLocale);
                }
                else
                {
                    sessionInfo.setImpersonatedUserLocale(impersonatedUserName, "");
                }
            }
        }
    }

    private void setSessionInfoLocalization(SessionInfo sessionInfo, String userName) 
    {
        // A blank preference clears the session locale, so addUserSession leaves the context's
        // locale as it was.
        String userLocale = getUserLocale(userName);
        if (!StringUtils.isBlank(userLocale)) 
        {
            LocalizationInfo localeInfo = new LocalizationInfo();
            localeInfo.setLocale(LocalizationInfo.parseLocale(userLocale));
            localeInfo.setCustomDateFormat("");
            localeInfo.setCustomTimeFormat("");
            localeInfo.setSeparators("");
            
            THREAD_LOGGER.debug(ThreadLocalStorage.getLogContext(), "#setSessionInfoLocalization : Setting session locale info :: "+localeInfo);
            sessionInfo.setLocaleInfo(localeInfo);
        }
        else
        {
            sessionInfo.setLocaleInfo(null);
        }
    }

    private void setImpersonatedInUserSession(SessionInstance userSession, CallContext context) 
    {
        // The impersonating admin is recorded as the actual user; both fields are cleared for
        // normal calls.
        if (context.isImpersonating()) 
        {
            userSession.setImpersonated(true);
            userSession.setImpersonatingAdmin(context.getActualUser());
        }
        else
        {
            userSession.setImpersonated(false);
            userSession.setImpersonatingAdmin(null);
        }
    }

    /**
     * Verifies if a user session is valid by comparing the clientGuid in the call context and the one in the user information.
     * 
     * @param sessionInfo
     *            Contains information about the user session
     * @param context
     *            Call context containing the information to be verified
     */
    private void verifyClientMachine(SessionInfo sessionInfo, CallContext context) throws ARException
    {
        String currentClientGuid = context.getClientGuid();
        ClientType clientType = context.getClientType();

        ServerLog.LOG.debug("In verifyClientMachine,  clientType=" + clientType + " currentClientGuid=" + currentClientGuid + " user=" + context.getUser());
        
        // A call without a client GUID fails with an error naming the API and client type.
        if (currentClientGuid == null || currentClientGuid.length() == 0) {
            String errMsg = "Host ID not found in API call (" + context.getApiShortName() + "), client-type = " + clientType.getName();
            throw new ARException(2, OTHER_UNKNOWN_ERROR2, errMsg);
        } else {
            String userClientGuid = sessionInfo.getClientGuid(clientType);
            ServerLog.LOG.debug("Inside verifyClientMachine method,: userClientGuid=" + userClientGuid);

            // If the current client GUID is different from the ones already in use by the current user session and the current and user session client types are the same
            if (!currentClientGuid.equals(userClientGuid) && sessionInfo.getClientType() == clientType) {

                // Reached only for a different GUID with the same client type as the session.
                int errMsg = 0;
                long currentTime = System.currentTimeMillis();
                // Example: an override at time t blocks the next one until t plus 900000 ms; a
                // stored time of 0 means no override yet.
                long lastOverRideTime = sessionInfo.getLastSourceOverrideTime();

                User user = context.getUserObject();
                List<UserLicense> userLicenseListWriteTag = user.getLicense(UserLicense.LicenseTag.WRITE, null);

                // an override is only possible outside the 15 minute window after the last one
                if (lastOverRideTime == 0 || (currentTime - lastOverRideTime) >= 900000L) {
                    
                    // check if the call is allowed to override the existing session
                    if (context.doesOverrideExistingSession()) {
                        // The new client takes over: its GUID is stored, the time recorded, other
                        // servers told, and the old client's session instance deleted.
                        sessionInfo.setClientGuid(context.getClientType(), currentClientGuid);
                        sessionInfo.setLastSourceOverrideTime(currentTime);
                        // allow this new client to be the current host for this user
                        broadcastUpdateClientGuidMessage(context.getClientType(), user, currentClientGuid);
                        
                        // we also need to delete the old session and its corresponding cache entries
                        SessionData session = sessionDataCache.getUserSession(context.getUser());
                        if (session != null) {
                            session.deleteSessionInstanceByGuid(userClientGuid);
                        }
                        
                        if( UserLog.LOG.isInfoEnabled() ) {   
                            UserLicense.LicenseType userLicenseType = LicenseUtil.getOverallCurrentLicenseType(userLicenseListWriteTag); 
                            String comment = String.format("%s   (client type: %s)", user.getName(), clientType.getName());
                            UserLog.LOG.info(context, licenseService.getUserLogLine(25, comment, null, userLicenseType));
                        } 

                        return;
                    } else {
                        // no override allowed, must error out here.
                        ServerLog.LOG.debug("setting error code to 9093 for user:  " + context.getUser() + ", clientGuid=" + context.getClientGuid() + ", clientType="
                                + clientType);
                        errMsg = 9093;
                    }
                } else {
                    // still inside the override window
                    errMsg =  9084;
                }

                if( UserLog.LOG.isInfoEnabled() ) {   
                    UserLicense.LicenseType userLicenseType = LicenseUtil.getOverallCurrentLicenseType(userLicenseListWriteTag); 

                    String status = (errMsg == 9093 ? "allowed" : "not allowed");
                    String comment = String.format("%s   (client type: %s - Override %s)", user.getName(), clientType.getName(), status);
                    UserLog.LOG.info(context, licenseService.getUserLogLine(24, comment, null, userLicenseType));
                } 
                
                // Remove any notifications associated with this context
                context.removeMessages(1);
                // Issue a message that the user cannot log in
                throw new ARException(2, errMsg);
            }
        }
    }

	@Override
    public void broadcastUpdateClientGuidMessage(ClientType clientType,  User user, String updatedClientGuid) throws ARException 
    { 
		// Outside a server group nothing is sent; send failures are only logged.
		if(!serverGroupService.isServerGroupMember()) {
			return;
		}
    	
    	ClientGuidUpdateMessageData clientGuidUpdateMessageData = 
    			new ClientGuidUpdateMessageData(ServerGroupMessageType.CLIENT_GUID_CHANGED, clientType, user, updatedClientGuid);
        
        ServerGroupMessagingManager serverGroupMessagingManager = serverGroupService.getMessagingManager();
        try { 
        	UserLog.LOG.info(null, "Sending Client Guid Update JMS for user :" + user.getName()+
                    " to all servers in server group");
            serverGroupMessagingManager.sendMessageToCurrentServerOnServerGroupTopic(clientGuidUpdateMessageData);
        } catch (Throwable throwable) {
            ServerLog.LOG.warn(String.format("Error sending update Client Guid message to server group members") + clientGuidUpdateMessageData.toString() , throwable);
        }
    }

    @Override
    @CacheOnlyTransactional(readOnly = false, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
    public void updateUserSession(CallContext context) {
        try {
            // Runs in the cache-only transaction with ajc$tjp_4 rather than a full transaction.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_4, this, this, context);
            ARTransactionalManager.aspectOf().manageCacheOnlyTransaction(new AccessControlServiceImpl$AjcClosure17(new Object[] { this, context, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    /**
     * Body of updateUserSession.
     */
    static final void updateUserSession_aroundBody16(AccessControlServiceImpl ajc$this, CallContext context, JoinPoint joinPoint) {
        try {


        // Mirrors the early return in addUserSession: contexts with an auth guid have no session
        // to update.
        if( context.getAuthGuid() != null ) {
            return;
        }

        long lastAccess = System.currentTimeMillis();

        // The session is looked up under the user object's name when there is one, otherwise under
        // the context user.
        String userName;
        if (context.getUserObject() != null)
            userName = context.getUserObject().getName();
        else
            userName = context.getUser();

        SessionData sessionData = ajc$this.sessionDataCache.getUserSession(userName);
        if (sessionData != null) {

            SessionInstance currentSession = sessionData.getSessionInstance(context.getCacheId());

            if (currentSession != null) {
                currentSession.setLastAccessed(lastAccess);
                // The instance is free again after the call.
                currentSession.setSessionInstanceNotInUse();
            }

            SessionInfo sessionInfo = sessionData.getSessionInfo();
            if (sessionInfo != null) {
                sessionInfo.setLastAccessed(lastAccess,context.getUserObject());
            }
        }
        
        // The per-call form is cleared from the context at the end of the call.
        context.setAuthGuid(null);
        context.setCurrentForm(null);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

  @Override
  public void updateSessionInfoLocalization(String userName) {
    SessionData sessionData = sessionDataCache.getUserSession(userName);

    if (sessionData != null) {
      SessionInfo sessionInfo = sessionData.getSessionInfo();
      setSessionInfoLocalization(sessionInfo, userName);
    }
  }

  @Override
  public boolean validateAuthGuid(CallContext context, User user) throws ARException {
    // The workflow token is accepted for any user; other guids must belong to a session of this
    // user. The context's guid must not be null.
    if (context.getAuthGuid().equals(workflowAuthToken)) {
      return true;
    }
    return sessionDataCache.validateAuthGuid(user.getName(), context.getAuthGuid());
  }

  @Override
  public SessionInstance getCurrentUserSessionInstance(CallContext context, String userName) {
    SessionInstance currentUserSession = null;

    SessionData sessionData = sessionDataCache.getUserSession(userName);
    if (sessionData != null) {
      // Without a session there is no instance; otherwise the instance for the context's cache id,
      // or null.
      currentUserSession = sessionData.getSessionInstance(context.getCacheId());
    }
    return currentUserSession;
  }


  private boolean trackApiCallInstance(CallContext context) throws ARException {
    // A call is tracked unless multiple client logins are allowed, the caller is an admin or
    // impersonating, holds a restricted-read license, uses a non-trackable client, or reports an
    // API version below 10.
    boolean trackCallInstance = true;
    LicenseConfiguration config = configurator.getConfiguration(LicenseConfiguration.class);
    if (config.getMultiClientLoginPerUserAllowed()) {
      trackCallInstance = false;
    } else if (context.isAdminUser() || (context.getImpersonatedUser() != null)) {
      trackCallInstance = false;
    } else {
      User user = context.getUserObject();
      UserLicense.LicenseType userLicenseType = user.getWriteLicenseType();
      if (UserLicense.LicenseType.RESTRICTED_READ.equals(userLicenseType)) {
        trackCallInstance = false;
      } else {
        ClientType clientType = context.getClientType();
        if (((clientType != null) && NON_TRACKABLE_API_CLIENTS.contains(clientType)) || context.getClientApiVersion() < 10) {
          trackCallInstance = false;
        }
      }
    }

    return trackCallInstance;
  }

  protected boolean blockAdminReleaseOfUser(CallContext context, String userName) {
    // Expired records are cleared first, so old releases no longer block.
    sessionDataCache.removeExpiredEntriesFromReleaseTable();
    long now = System.currentTimeMillis();
    boolean blockRelease = false;
    boolean errorReportable = false;

    // The release record holds two times: index 0 the last allowed release, index 1 the last
    // reported error.
    List<Long> releaseInfo = sessionDataCache.getLastReleaseInfo(userName);

    // A first release is recorded and allowed.
    if (releaseInfo == null) {
      releaseInfo = new ArrayList<Long>(2);
      releaseInfo.add(now);
      releaseInfo.add(0L);
      sessionDataCache.addUserToReleaseTable(userName, releaseInfo);
    } else {
      Long lastRelease = releaseInfo.get(0);
      Long lastError = releaseInfo.get(1);

      // Another release within 86400000 ms, one day, of the last allowed one is blocked; a blocked
      // attempt does not move that time.
      if (now - lastRelease < 86400000L) {
        blockRelease = true;
      } else {
        releaseInfo.set(0, now);  // update the last release time
      }

      // The block message 297 is added at most once every 2 seconds. Example: release at t, again
      // one hour later: blocked with the message; again one second after that: blocked silently.
      if (now - lastError > 2 * 1000) {
        releaseInfo.set(1, now);  // update the last error time
        errorReportable = true;
      }
    }


    if (blockRelease && errorReportable) {
      context.addMessage(2, 297);
    }
    return blockRelease;
  }

  /**
   * Publishes server group release user message.
   *
   * @param userName      the user associated with received message
   * @param cacheIdToKept the cache id of the released session, or 0 for all of the user's sessions
   */
  private void publishSvrGrpReleaseUserMessage(String userName, int cacheIdToKept) {
    // Outside a server group nothing is sent; failures are only logged.
    if (!serverGroupService.isServerGroupMember()) {
      return;
    }

    //Formulate user release message object.
    UserReleasedMessageData messageData = new UserReleasedMessageData(
      ServerGroupMessageType.USER_RELEASED,
      userName,
      cacheIdToKept);

    //All it needs it to send the above message to all other member-servers
    ServerGroupMessagingManager messagingManager = serverGroupService.getMessagingManager();
    try {
      messagingManager.sendMessageToCurrentServerOnServerGroupTopic(messageData);
    } catch (Throwable e) {
      ServerLog.LOG.warn(String.format(
        "Error sending release user message to server group members")
        + messageData, e);
    }
  }


  @Override
  public void releaseCurrentUser(CallContext context, String userName, int cacheId, boolean propagateCall)
    throws ARException {
    // Releases one session instance, or all of a user's sessions, under a per-name lock, then
    // tells the server group when the call is local. Releasing the last instance also releases the
    // user's licenses.
    boolean suppliedCacheIdNotFound = false;
    boolean releaseUser = false;
    int numSessionInstancesActive = 0;

    // Interned so releases of one name on any thread lock the same object; authenticate also locks
    // on interned names, so the two exclude each other for the same name.
    String userNameForSync = userName.intern();
    synchronized (userNameForSync) {

      // A non-zero cache id releases only if that session instance exists; id 0 means all sessions
      // and needs an admin or an administration role.
      if (cacheId != 0) {
        SessionData sessionData = sessionDataCache.getUserSession(userName);
        if (sessionData != null) {
          SessionInstance userSession = sessionData.getSessionInstance(cacheId);
          if (userSession != null) {
            releaseUser = true;
          } else {
            suppliedCacheIdNotFound = true;
          }
        } else {
          suppliedCacheIdNotFound = true;
        }
      } else {
        releaseUser = context.isAdminUser() || (hasValidPermission(context, "AR System Administration"));
      }

      // Session and license calls below use the name without domain, while the lock and broadcast
      // use the name as given.
      String userNameNoDomain = getUserNameWithoutDomain(userName);

      if (releaseUser) {
        if (UserLog.LOG.isDebugEnabled()) {
          UserLog.LOG.debug(context, "Logging out user " + userName);
        }

        // A local release of someone else is rate-limited by blockAdminReleaseOfUser; when
        // blocked, the method returns inside the lock with no broadcast and no log line.
        if (propagateCall && !userNameNoDomain.equals(context.getUser()) && !userNameNoDomain.equals(context.getImpersonatedUser())) {
          if (!releaseUser) {
            throw new ARException(2, 304);
          } else {
            if (blockAdminReleaseOfUser(context, userNameNoDomain)) { // don't allow repeated releases of the same user
              return;  // within one day
            }
          }

        }

        // Cache id 0 deletes every session of the user, then refreshes an LDAP user's cached
        // entry.
        if (cacheId == 0 && releaseUser) {
          sessionDataCache.deleteAllSessionInstances(userNameNoDomain, propagateCall, true);
          removeLDAPUserFromInternalCache(context, userService.getUserByName(userNameNoDomain));
          if (UserLog.LOG.isInfoEnabled()) {
            UserLog.LOG.info(context, licenseService.getUserLogLine(1, userNameNoDomain, null, null));
          }
        } else {
          if (cacheId != 0) {
            LicenseConfiguration config = configurator.getConfiguration(LicenseConfiguration.class);
            long cacheCleanupInterval = config.getUserInstanceTimeoutInMsec();
            // The instance timeout is passed along; the call returns how many instances remain.
            numSessionInstancesActive = sessionDataCache.deleteSessionInstance(context, userNameNoDomain, cacheId, cacheCleanupInterval, propagateCall);
            UserLog.LOG.info(context, "BEFORE : Number of Active Session Instance : " + numSessionInstancesActive);
            // When none remain, fixed and floating licenses are released and an LDAP user's cache
            // entry refreshed; the user object is the caller's own when names match, otherwise a
            // lookup.
            if (numSessionInstancesActive == 0) {
              // no sessions left: release the user's licenses

              User user = userNameNoDomain.equals(context.getUser()) ? context
                .getUserObject() : userService.getUserByName(userNameNoDomain);
              if (user != null)
                UserLog.LOG.info(context, "AFTER : Number of Active Session Instance : " + numSessionInstancesActive);

              if (user == null) {
                UserLog.LOG.info(context, "TMP-LOG-RCU: User object does not exist for user: " + userNameNoDomain
                  + ", user in context:" + context.getUser()
                  + ", cacheId:" + context.getCacheId()
                  + ", Impersonated User:" + context.getImpersonatedUser());
              }

              licenseService.releaseAllFixedLicenses(context, user, userNameNoDomain,
                false);
              licenseService.releaseAllFloatingLicenses(context, user, false);
              removeLDAPUserFromInternalCache(context, user);
            }
          }
        }
      }
    }  //synchronized block

    ServerGroupConfiguration sgConfig = configurator.getConfiguration(ServerGroupConfiguration.class);
    boolean suppressLogoffSignals = sgConfig.isSuppressLogoffSignals();
    // Remote calls arrive with propagateCall false and are not forwarded again; configuration may
    // suppress logoff signals entirely.
    if (propagateCall && !suppressLogoffSignals) {
      //Unless the call is local do not attempt to invoke releaseUser on server group members.
      publishSvrGrpReleaseUserMessage(userName, cacheId);
    }
    if (UserLog.LOG.isInfoEnabled()) {
      String messageText = userName;
      // The log says local or remote by propagateCall, and gives the remaining count only when the
      // given cache id was found.
      messageText += " (" + (propagateCall ? "local" : "remote") + " provided session id " + cacheId + (suppliedCacheIdNotFound ? " not found)" : ")");
      if (!suppliedCacheIdNotFound) {
        messageText += " (remaining session count is " + numSessionInstancesActive + ")";
      }
      if (sgConfig.isServerGroupMember() && suppressLogoffSignals) {
        messageText += " (server group logoff signals suppressed)";
      }
      UserLog.LOG.info(context, licenseService.getUserLogLine(5, messageText, null, null));
    }
  }

    
    @Transactional
    @SneakyThrows
    public void removeLDAPUserFromInternalCache(CallContext callContext, User user) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_5, this, this, callContext, user);
            ARTransactionalManager.aspectOf().manageTransaction(new AccessControlServiceImpl$AjcClosure21(new Object[] { this, callContext, user, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    /**
     * Body of removeLDAPUserFromInternalCache.
     */
    static final void removeLDAPUserFromInternalCache_aroundBody18(AccessControlServiceImpl ajc$this, CallContext callContext, User user, JoinPoint joinPoint) {
        try {

        // Only LDAP users are handled; anyone else is left alone.
        if(user != null && UserType.LDAP.equals(user.getUserType())) {
            ajc$this.userService.removeUserFromInternalCache(user.getName(), true);            
            // For non-Rx calls the entry is read back from the user cache store, takes the given
            // user's login name and authentication string when they are set, and is cached again.
            if(!callContext.isRxCall()) {
                User userFromUserCache = ajc$this.userService.getUserCacheDAO().getUserByName(user.getName());
                if(userFromUserCache != null) {                    
                    if(user.getAuthenticationLoginName() != null)
                        userFromUserCache.setAuthenticationLoginName(user.getAuthenticationLoginName());
                    if(user.getAuthenticationString() != null)
                        userFromUserCache.setAuthenticationString(user.getAuthenticationString());
                    ajc$this.userService.addToInternalCache(userFromUserCache);
                }
            }
        }
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /** removeLDAPUserFromInternalCache, Spring transaction layer. */
    static final void removeLDAPUserFromInternalCache_aroundBody20(AccessControlServiceImpl ajc$this, CallContext callContext, User user, JoinPoint joinPoint) {
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(ajc$this, new AccessControlServiceImpl$AjcClosure19(new Object[] { ajc$this, callContext, user, joinPoint }), ajc$tjp_5);
    }

  /**
   * Returns the groups of this user.
   * It handles the case where the GroupID is stale or does not exist.
   *
   * @return the Set of groupIDs (integers)
   */
  @Override
  public Set<Integer> getAllGroups(User user) throws ARException {
    // Copies the direct groups into an ordered set and drops ids of groups that no longer exist;
    // an empty list gives an empty set.
    Set<Integer> userGroups = new LinkedHashSet<>();
    userGroups.addAll(user.getGroupList());
    if (userGroups.size() > 0) {
      for (Iterator<Integer> it = userGroups.iterator(); it.hasNext(); ) {
        Integer groupId = it.next();
        if (!groupService.existsById(groupId)) {
          it.remove();
        }
      }
      return userGroups;
    } else {
      return userGroups;
    }
  }

  @Override
  public boolean validatePassword(String currentPassword, String suppliedPassword) {
    // Two empty or null passwords match.
    if (StringUtils.isAllEmpty(currentPassword, suppliedPassword)) {
      return true;
    }

    PasswordFieldEncryption passFieldEncrypt = new PasswordFieldEncryption(false);
    boolean isValid = false;

    try {
      // The stored and supplied values are decrypted with different mode arguments, 0 and 4,
      // before comparison.
      byte[] currentPasswordBytes = EncryptionHelper.decryptAsBytes(currentPassword, 0);
      byte[] suppliedPasswordBytes = EncryptionHelper.decryptAsBytes(suppliedPassword, 4);

      // A stored value of length 28, 67 or 169 is checked with validatePassword against the
      // supplied bytes; if instead the supplied value has one of those lengths, the two swap
      // places.
      if (currentPassword.length() == 28
        || currentPassword.length() == 67
        || currentPassword.length() == 169) {

        isValid = passFieldEncrypt.validatePassword(suppliedPasswordBytes, currentPasswordBytes);
      } else if (suppliedPassword.length() == 28
        || suppliedPassword.length() == 67
        || suppliedPassword.length() == 169) {

        isValid = passFieldEncrypt.validatePassword(currentPasswordBytes, suppliedPasswordBytes);
      }
      // When neither length matched, or the check failed, the decrypted bytes must be equal. A
      // decryption failure leaves the result false.
      if (!isValid) {
        isValid = Arrays.equals(currentPasswordBytes, suppliedPasswordBytes);
      }
    } catch (AREncryptionException e) {
      //could not decrypt the password using either algorithm.
    }

    return isValid;
  }

  @Override
  public void checkUnicodeAccess(CallContext callContext) throws ARException {
    CommonConfiguration commonConfig = configurator.getConfiguration(CommonConfiguration.class);
    boolean disableNonUnicodeClient = commonConfig.isDisableNonUnicodeClients();
    if (disableNonUnicodeClient) {
      LocalizationInfo localeInfo = callContext.getLocalizationInfo();
      ClientType clientType = callContext.getClientType();

      // With non-Unicode clients disabled, only calls with a UTF-8 charset, or from the Admin or
      // Alert client types, pass; others get error 9063.
      if (!((localeInfo != null && localeInfo.getCharset().name().equalsIgnoreCase("UTF-8")) || PredefinedClientType.Admin.equals(clientType) || PredefinedClientType.Alert.equals(clientType))) {
        throw new ARException(2, 9063);
      }
    }
  }

  @Override
  public void handleUserCacheChangeMessage(String userName) {
    // Messages from other servers are handled with an internal server context.
    CallContext context = createInternalAdminUser(InternalUsers.ARSERVER);
    // An empty name means every user changed; publish is false so the message is not sent back
    // out.
    if (userName == null || userName.length() == 0) {
      invalidateAllUsers(context);
    } else {
      invalidateUser(context, null, userName, false, false);
    }
  }

  @Override
  public void handleGroupCacheChangeMessage() throws ARException {
    CallContext context = createInternalAdminUser(InternalUsers.ARSERVER);
    reloadGroupCache(context);
  }

  @Override
  public void handleReleaseUserMessage(String messageData) throws ARException {
    // Expects name parts followed by a cache id, joined by ':'. Example: "a:b:42" gives user "a:b"
    // and id 42; "bob" gives "bob" and 0; "a:b" gives user "a" and id 0, since "b" does not parse.
    List<String> data = DatatypeConversionUtil.convertStringToStringList(messageData, ":");
    int numElements = data.size();
    if (numElements > 0) {
      Integer cacheId = 0;
      StringBuilder userName = new StringBuilder(data.get(0));
      for (int i = 1; i < numElements - 1; i++) {
        userName.append(":" + data.get(i));
      }
      if (numElements > 1) {
        try {
          cacheId = Integer.parseInt(data.get(numElements - 1));
        } catch (NumberFormatException e) {
        }
      }
      handleReleaseUserMessage(userName.toString(), cacheId);
    }
  }

  @Override
  public void handleInvalidateUserMessage(String userName, boolean shouldInvalidateAuthToken) throws ARException {
    if (userName != null) {
      CallContext context = createInternalAdminUser(InternalUsers.ARSERVER);
      invalidateUser(context, null, userName, false, shouldInvalidateAuthToken);
    }
  }

  @Override
  public void broadcastUserPropertyChange(String userName) throws ARException {
    // Sent only by server group members, and only when the configuration asks for property change
    // messages.
    if (!serverGroupService.isServerGroupMember()) {
      return;
    }

    //Check the value of sendJMSForUserPropertyChange setting before sending jms
    CommonConfiguration commonConfiguration = configurator.getConfiguration(CommonConfiguration.class);
    if (!commonConfiguration.isSendJMSForUserPropertyChange()) {
      return;
    }

    //Formulate user invalidation message object.
    UserInvalidatedMessageData messageData = new UserInvalidatedMessageData(
      ServerGroupMessageType.USER_PROPERTY_CHANGED, userName);

    //All it needs it to send the above message to all other member-servers
    ServerGroupMessagingManager messagingManager = serverGroupService.getMessagingManager();
    try {
      UserLog.LOG.info(null, "Sending property change JMS for user :" + userName + " to all servers in server group");
      messagingManager.sendMessageToCurrentServerOnServerGroupTopic(messageData);
    } catch (Throwable e) {
      ServerLog.LOG.warn(String.format(
        "Error sending invalidate user message to server group members")
        + messageData, e);
    }
  }

  @Override
  public void handleUserPropertyChanged(String userName) throws ARException {
    if (userName != null) {
      UserLog.LOG.info(null, "Property change JMS recived for user :" + userName);
      // Only the internal cache entry is dropped; sessions stay.
      userService.removeUserFromInternalCache(userName);
    }
  }

  @Override
  public void handleClientGuidChanged(ClientType clientType, User user, String updatedClientGuid) throws ARException {
    // All three values are required; an empty GUID is ignored.
    if (clientType != null && user != null && updatedClientGuid != null && !updatedClientGuid.isEmpty()) {
      UserLog.LOG.info(null, "Client Guid change JMS recived for user :" + user.getName());
      updateClientGuid(clientType, user, updatedClientGuid);
      UserLog.LOG.info(null, "Client Guid change is Updated on all servers.");
    }
  }

  private void updateClientGuid(ClientType clientType, User user, String updatedClientGuid) {
    SessionData sessionData = sessionDataCache.getUserSession(user.getName());
    SessionInfo sessionInfo = null;
    if (sessionData != null) {
      sessionInfo = sessionData.getSessionInfo();
      // The session's GUID for the client type is replaced and the instance of the old GUID
      // removed, as the sending server did in verifyClientMachine. Users without a session on this
      // server are left alone.
      String userClientGuid = sessionInfo.getClientGuid(clientType);
      sessionInfo.setClientGuid(clientType, updatedClientGuid);
      sessionData.deleteSessionInstanceByGuid(userClientGuid);
      if (UserLog.LOG.isInfoEnabled()) {
        UserLicense.LicenseType currentLicenseType = LicenseUtil.getOverallCurrentLicenseType(user.getLicense(UserLicense.LicenseTag.WRITE, null));
        String infoMsg = String.format("%s   (client type: %s)", user.getName(), clientType.getName());
        UserLog.LOG.info(null, licenseService.getUserLogLine(25, infoMsg, null, currentLicenseType));
      }
    }
  }

  @Override
  public void handleReleaseUserMessage(String userName, Integer cacheId) throws ARException {
    CallContext context = createInternalAdminUser(InternalUsers.ARSERVER);
    // Received releases use propagateCall false: no rate limit and no re-broadcast.
    releaseCurrentUser(context, userName, cacheId, false);
  }

  /**
   * Returns false or throws: a client API version below 12 fails with error 8937, so callers
   * joining it with || see an exception for old clients rather than true.
   */
  private boolean isPre70ClientCall(CallContext context) throws ARException {
    // clients older than API version 12 are rejected
    if (context.getClientApiVersion() < 12)
      throw new ARException(2, 8937);

    return false;
  }

  private boolean isSubmitterModeLocked() {
    // Locked when the submitter mode is 1; false if the mode cannot be read
    boolean isSubModeBlocked = false;
    try {
      AuthConfiguration config = configurator.getConfiguration(AuthConfiguration.class);
      if (config.getSubmitterMode() == 1)
        isSubModeBlocked = true;
    } catch (ARException e) {
      // treated as not locked
    }
    return isSubModeBlocked;
  }

  // check with the system form if it is a user-defined form or a system form and, if a system form,
  // what kind of system form it is.
  private void checkUnlicensedServerEntryLimit(CallContext context, Form form) throws ARException {
    // On an unlicensed server, regular and join forms holding 2000 entries fail with error 337;
    // several callers and kinds of system form are exempt.
    boolean enforceCheck = true;
    String userName = context.getActualUser();
    SystemFormType systemForm = systemFormService.checkIfSystemFormCandidate(form.getName());

    // The internal server user and the installer account are exempt by name.
    if (userName.equals(InternalUsers.ARSERVER.getName()) ||
      userName.equals("Action Request Installer Account") ) { // compare to the actual context user name
      enforceCheck = false;
    }

    // System forms in the version control, configuration, process and telemetry categories are
    // exempt, as is the message catalog among application forms; other system forms are checked.
    if (enforceCheck && systemForm != null) {
      // not all system forms are subject to this check
      SystemFormType.SystemFormCategory formCategory = systemForm.getCategory();
      if (formCategory.equals(SystemFormType.SystemFormCategory.VERSION_CONTROL)) {
        enforceCheck = false;
      } else if (formCategory.equals(SystemFormType.SystemFormCategory.APPLICATION)) {
        if (systemForm.getDefaultName().equals(SystemFormType.MESSAGE_CATALOG.getDefaultName())) {
          // Message Catalog entries are exempt
          enforceCheck = false;
        }
      } else if (formCategory == SystemFormType.SystemFormCategory.CONFIGURATION) {
        enforceCheck = false;
      } else if (formCategory.equals(SystemFormType.SystemFormCategory.PROCESS)
        || formCategory.equals(SystemFormType.SystemFormCategory.TELEMETRY_SERVICE)) {
        enforceCheck = false;
      }

      if (ActivitiEngineFormType.isActivitiEngineForm(form.getName())) {
        // Activiti engine forms are exempt
        enforceCheck = false;
      }
    }
    // If there are too many entries in this form and not licensed for bigger forms
    if (enforceCheck && (form.getFormType() == Form.FormType.JOIN
      || form.getFormType() == Form.FormType.REGULAR)) {
      // Counted from the database on each call. Example: 1999 existing entries pass, 2000 fail.
      int numEntries = entryRepository.getNumberOfEntriesInDB(context, form, null);
      if (numEntries >= 2000) {
        throw new ARException(2, 337, form.getName());
      }
    }
  }

  /**
   * Configuration updates need no action here.
   */
  @Override
  public void update(ConfigurationInfo configurationInfo) throws ARException {

  }

    private boolean isClientDisabled(CallContext callContext, List<DisableClientInfo> configuredList) {
        // The first configuration entry matching the call disables the client.
        for (DisableClientInfo config : configuredList) {
            if (isDisableClientConfig(callContext, config)) {
                if (ServerLog.LOG.isDebugEnabled())
                    ServerLog.LOG.debug(new StringBuilder().append("API Client disabled due to violation on the setting: ").append(config).toString());
                return true;
            }
        }
        return false;
    }

    private boolean isDisableClientConfig(CallContext callContext, DisableClientInfo curClientConfig) {
        boolean isDisabled = false;
        // An entry applies to its client type within its time range, and disables the call unless
        // the user belongs to one of its listed existing groups; an entry with no group list
        // disables every matching call.
        if (curClientConfig.getClientType().equals(callContext.getClientType()) && curClientConfig.isInTimeRange()) {
            isDisabled = true;
            List<Integer> groupIds = curClientConfig.getGroupIds();
            if (groupIds != null) {
                for (int groupId : groupIds) {
                    try {
                        if (GenericAccessControl.getInstance().isMemberOfExistingGroup(callContext.getUserObject(), groupId)) {
                            isDisabled = false;
                            break;
                        }
                    } catch (ARException e) {
                        // A failed group check is logged and the next group tried.
                        ServerLog.LOG.debug(
                                new StringBuilder().append(e.getLocalizedMessage()).append(" for group info in setting: ").append(curClientConfig).toString());
                    }
                }
            }
        }
        return isDisabled;
    }

    @Override
    public int getGroupCacheCount(CallContext context, boolean blocking) throws ARException {
        ServerLog.LOG.debug("Somone invoked groupcacheEvent..");
        return groupService.getCurrrentCacheCount(blocking);
    }

    @Override
    public void handleInternalCacheChangeMessage(MessagingSignalType messagingSignalType, Object object) throws ARException {
        // Reloads wait the configured number of seconds instead of running at once.
        int scheduleAfter = configurator.getConfiguration(CacheConfiguration.class).getDelayCacheTimeSec();
        if (object instanceof GroupServiceImpl.GroupMessageData) {
            // Group messages carry a trace id, copied onto the thread's context for logging.
            if (ThreadLocalStorage.getCallContext() != null) {
                ThreadLocalStorage.getCallContext().setTraceId(((GroupServiceImpl.GroupMessageData) object).getTraceId());
            }
            groupService.scheduleCacheReload(false, scheduleAfter, messagingSignalType, object);
        } else if (object instanceof RoleServiceImpl.RoleMessageData) {
            // Payloads of other types are ignored.
            roleService.scheduleCacheReload(false, scheduleAfter, messagingSignalType, object);
        }
    }

    @Override
    public String createAuthToken(CallContext context) throws ARException {
        String token = authTokenService.createToken(context);
        // The current session instance, when there is one, is marked token-validated and keeps the
        // token.
        SessionInstance session = getCurrentUserSessionInstance(context, context.getUser());
        if (session != null) {
            session.setValidatedWithAuthToken(true);
            session.setAuthToken(token);
        }
        return token;
    }

    @Override
    public void invalidateAuthToken(String token) {
        authTokenService.invalidateToken(token);
    }

    @Override
    public EntryAccessHelper getListValueFromEntries(CallContext context, List<ArithmeticOrRelationalOperand> selectionList, Form form, Qualification qualification,
            List<SortInfo> sortInfoList, List<ArithmeticOrRelationalOperand> groupByList, Qualification having) throws ARException {
        EntryAccessHelper entryAccessHelper = null;
        if (doAuthorization(context)) {
            boolean originalIsAdmin = context.isAdminUser();
            context.setAdminUser(false);
            try {
                QuerySource formSource = new FormQuerySource(form);
                List<QuerySource> sources = Collections.singletonList(formSource);
                // Same admin-flag handling as the entry methods; the helper gets the selection
                // list and grouping operands directly.
                entryAccessHelper = new EntryAccessHelper(context, context.getUserObject(), selectionList, sources, qualification, sortInfoList, groupByList, having, this,
                        accessControlUtil);
            } finally {
                context.setAdminUser(originalIsAdmin);
            }
        }
        return entryAccessHelper;
    }

    @Override
    public EntryAccessHelper authorizeGetValuesFromMultiSchemaEntries(CallContext context, TopQuery query) throws ARException {
        EntryAccessHelper entryAccessHelper = null;
        if (doAuthorization(context)) {
            boolean originalIsAdmin = context.isAdminUser();
            context.setAdminUser(false);
            try {
                entryAccessHelper = new EntryAccessHelper(context, context.getUserObject(), query.getSelectionList(), query.getSources(), query.getQualifier(),
                        query.getSortBy(), query.getGroupByOperands(), query.getHaving(), this, accessControlUtil);
            } finally {
                context.setAdminUser(originalIsAdmin);
            }
        }
        return entryAccessHelper;
    }

    @Override
    public <L extends PermissionLevel> boolean hasUserAccess(final CallContext context, final Collection<PermissionItem<L>> permissions, final L level, String applicationName,
            boolean addAncestorGroups) throws ARException {
        // Uses the GenericAccessControl singleton rather than the injected instance.
        if (GenericAccessControl.getInstance().isAdminUser(context.getUserObject())) {
            return true;
        } else {
            return hasAccess(context.getUserObject(), permissions, level, applicationName, addAncestorGroups);
        }
    }

    @CacheOnlyTransactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
    protected User getUserByUserName(final CallContext callContext, final String userName) throws ARException {
        // Runs the lookup in a cache-only transaction with ajc$tjp_6.
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_6, this, this, callContext, userName);
            return (User) ARTransactionalManager.aspectOf().manageCacheOnlyTransaction(new AccessControlServiceImpl$AjcClosure23(new Object[] { this, callContext, userName, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    /**
     * Body of getUserByUserName.
     */
    static final User getUserByUserName_aroundBody22(AccessControlServiceImpl ajc$this, CallContext callContext, String userName, JoinPoint joinPoint) {
        try {

        return ajc$this.userService.getUserByName(userName);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    private int getDefaultUserOverlayGroup(CallContext context, List<Integer> overlayGroupList) throws ARException {
        int userOverlayGroup;
        // The user's first overlay group is the default; an absent or empty list falls back to the
        // tenant default.
        if (overlayGroupList == null || overlayGroupList.isEmpty()) {
            userOverlayGroup = getTenantDefaultOverlayGroup(context);
        } else {
            userOverlayGroup = overlayGroupList.get(0);
        }
        return userOverlayGroup;
    }

    private int getTenantDefaultOverlayGroup(CallContext context) throws ARException {
        return overlayGroupService.getDefaultOverlayGroupId(context);
    }

    @CacheOnlyTransactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
    private Integer getValidOverlayGroup(final CallContext callContext) throws ARException {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_7, this, this, callContext);
            return (Integer) ARTransactionalManager.aspectOf().manageCacheOnlyTransaction(new AccessControlServiceImpl$AjcClosure25(new Object[] { this, callContext, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    /**
     * Body of getValidOverlayGroup.
     */
    static final Integer getValidOverlayGroup_aroundBody24(AccessControlServiceImpl ajc$this, CallContext callContext, JoinPoint joinPoint) {
        try {

        // A context with no user object falls back to the tenant default overlay group.
        User user = callContext.getUserObject();
        return ajc$this.getDefaultUserOverlayGroup(callContext, user != null ? user.getOverlayGroupList() : null);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    @Override
    public int getGroupIdByName(CallContext context, String groupName) throws ARException {
        return groupService.getGroupIdByName(context, groupName);
    }

    @Override
    public boolean isGroupExist(CallContext context, int groupId) {
        return groupService.isGroupExist(context, groupId);
    }

    @Override
    public boolean isGroupExist(CallContext context, String groupName) {
        return groupService.isGroupExist(context, groupName);
    }

    @Override
    public String getGroupNameById(CallContext context, int groupId) throws ARException {
        return groupService.getGroupNameById(context, groupId);
    }

    @Override
    public String getGroupEntryIdByName(CallContext context, String groupName) throws ARException {
        return groupService.getEntryIdByName(groupName);
    }

    @Override
    public Object getGroupTree(CallContext context, int groupId, int depthLevel) throws ARException {
        // Only admins and sub-admins of the group form may read the tree; others get error 304
        // naming them.
        if (context.isAdminUser() || isSubAdministratorOf(context, systemFormService.getFormName(SystemFormType.GROUP), ServerObjectType.ARSYS_FORM)) {
            return groupService.getGroupTree(context, groupId, depthLevel);
        }
        throw new ARException(2, 304, context.getUser());
    }

    @Override
    public Group getGroupByGUID(CallContext context, String groupGuid) throws ARException {
        return groupService.getGroupByGUID(context, groupGuid);
    }

    @Override
    public Group getGroupByName(String name) throws ARException {
        return groupService.getGroupByName(name);
    }

    @Override
    public Group getGroupById(final int groupId) throws ARException {
        return groupService.getGroupById(groupId);
    }

    @Override
    public void authorizeSetServerInfo(CallContext context, ServerInfoMap serverInfoMap) {
        // Entries that may not be set are removed through the iterator and reported; the map keeps
        // only settable ones.
        Iterator<ServerInfoTag> itr = serverInfoMap.keySet().iterator();
        while (itr.hasNext()) {
            ServerInfo serverInfo = (ServerInfo) itr.next();
            int messageNumber = 0;
            // Immutable entries get message 217 and deprecated ones 8551, each with the entry's
            // numeric id as text.
            if (ConfigurationServiceImpl.IMMUTABLE_SERVER_INFO.contains(serverInfo)) {
                messageNumber = 217;
            } else if (serverInfo.isDeprecated()) {
                messageNumber = 8551;
            }
            if (messageNumber != 0) {
                String appendedText = String.valueOf(serverInfo.intValue());
                context.addMessage(2, messageNumber, appendedText);
                itr.remove();
            }
        }
    }

    @Override
    public Integer getUserDefaultOverlayGroupId(CallContext callContext, String userNameWithoutDomain) throws ARException {
        Integer defaultOverlayGroupId = null;
        User user = null;
        try {
            // The user is looked up by name; when not found, the context's user of the same name
            // is used instead.
            user = userService.getUserByName(userNameWithoutDomain);
            if (user == null) {
                User userInContext = callContext.getUserObject();
                if (userInContext != null && userInContext.getName() != null && userInContext.getName().equals(userNameWithoutDomain))
                    user = userInContext;
            }
        } catch (ARException e) {
            // Error 353 on lookup falls back to the default overlay group; other errors propagate.
            if (ExceptionUtil.isExceptionIgnorable(e, 353)) {
                defaultOverlayGroupId = overlayGroupService.getDefaultOverlayGroupId(new CallContext());
            } else {
                throw e;
            }
        }
        if (user != null) {
            List<Integer> overlayGroupIds = user.getOverlayGroupList();
            // A user with no overlay groups gets the default; otherwise the first in the list.
            // With no user found at all the result stays null or the 353 fallback.
            if (overlayGroupIds == null || overlayGroupIds.isEmpty()) {
                CallContext defaultContext = new CallContext();
                defaultOverlayGroupId = overlayGroupService.getDefaultOverlayGroupId(defaultContext);
            } else {
                defaultOverlayGroupId = overlayGroupIds.get(0);
            }
        }
        return defaultOverlayGroupId;
    }

    @Override
    public String refreshToken(CallContext context, String token, Date refreshFromDate) throws ARException {
        return authTokenService.refreshToken(context, token, refreshFromDate);
    }

    @Override
    @CacheOnlyTransactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
    public Collection<OverlayGroupInfo> getUserAccessibleOverlayGroups(final CallContext context) throws ARException {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_8, this, this, context);
            return (Collection<OverlayGroupInfo>) ARTransactionalManager.aspectOf().manageCacheOnlyTransaction(new AccessControlServiceImpl$AjcClosure27(new Object[] { this, context, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    /**
     * Body of getUserAccessibleOverlayGroups.
     */
    static final Collection<OverlayGroupInfo> getUserAccessibleOverlayGroups_aroundBody26(AccessControlServiceImpl ajc$this, CallContext context, JoinPoint joinPoint) {
        try {

        return ajc$this.buildUserAccessibleOverlayGroups(context);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    private Collection<OverlayGroupInfo> buildUserAccessibleOverlayGroups(CallContext context) throws ARException {
        // The tree is rooted at overlay group 0 and returned as a one-element list.
        return Arrays.asList(buildUserAccessibleOverlayGroups(context, 0));
    }

    private OverlayGroupInfo buildUserAccessibleOverlayGroups(CallContext context, int overlayGroup) throws ARException {
        String loginName = context.getUserObject().getName();
        // The user's default overlay group is looked up again for each node.
        int userDefaultOverlayGroup = getUserDefaultOverlayGroupId(context, loginName);
        OverlayGroup overlay = overlayGroupService.getOverlayGroupById(overlayGroup);
        boolean writeAccess = true;
        List<Integer> overlayGroupList = context.getUserObject().getOverlayGroupList();
        // With no overlay group list the user may write every group; otherwise only the listed
        // ones.
        if (overlayGroupList != null && !overlayGroupList.isEmpty()) {
            writeAccess = overlayGroupList.contains(overlay.getId());
        }
        // Only group 0 is shared; tenant id and name are fixed values.
        boolean shared = overlay.getId() == 0;
        OverlayGroupInfo overlayInfo = convertToInfo(overlay.getId(), getOverlayName(overlay.getId()), "0", "Base Tenant", writeAccess, shared,
                userDefaultOverlayGroup == overlay.getId());
        // Children are built recursively with the same rules.
        Set<Integer> childOverlayGroups = overlay.getChildOverlayGroups();
        if (childOverlayGroups != null && !childOverlayGroups.isEmpty()) {
            for (Integer childOverlayGroup : childOverlayGroups) {
                OverlayGroupInfo childOverlayInfo = this.buildUserAccessibleOverlayGroups(context, childOverlayGroup);
                overlayInfo.addChild(childOverlayInfo);
            }
        }
        return overlayInfo;
    }

    private String getOverlayName(int overlayGroupId) {
        // Group 0 gets one name and every other id the other.
        return overlayGroupId == 0 ? "Base Development Mode" : "Best Practice Customization Mode";
    }

    private OverlayGroupInfo convertToInfo(int overlayGroupId, String overlayGroupName, String tenantId, String tenantName, boolean writeAccess, boolean shared, boolean userDefault) {
        return new OverlayGroupInfo(Integer.toString(overlayGroupId), overlayGroupName, tenantId, tenantName, writeAccess, shared, userDefault);
    }

    // Negative ids denote application roles; the groups they are mapped to are added as well.
    private Set<Integer> addRoleToGroupMapping(final MetadataInfo object, final Set<Integer> subAdminGroupIds) {
        // Returns null for a null or empty set; otherwise a copy, extended with mapped groups for
        // forms only.
        if (subAdminGroupIds == null || subAdminGroupIds.size() == 0) {
            return null;
        }
        Set<Integer> updatedSubAdminGroupIds = new HashSet<>(subAdminGroupIds);
        if (!(object instanceof FormInfo) && !(object instanceof Form)) {
            return updatedSubAdminGroupIds;
        }
        String appOwner = object.getAppOwnerName();
        if (appOwner != null && appOwner.length() > 0) {
            Container appContainer = null;
            try {
                // The owner must be an existing container; each negative id naming a role that has
                // an application state adds its mapped group. Example: {-5, 10} with role -5
                // mapped to 30 gives {-5, 10, 30}.
                appContainer = containerRepository.get(appOwner);
                if (appContainer != null) {
                    for (Integer groupId : subAdminGroupIds) {
                        if (groupId < 0) {
                            Role appRole = roleService.getRoleForApplication(groupId, appContainer.getName());
                            String appState = applicationStateService.getApplicationState(appContainer.getName());
                            if (appRole != null && appState != null) {
                                Integer groupMappedRoleId = roleService.getMappedGroupForRole(appRole, appState);
                                updatedSubAdminGroupIds.add(groupMappedRoleId);
                            }
                        }
                    }
                }
            } catch (ARException e) {
            }
        }
        // An ARException stops the mapping, keeping the groups added so far.
        return updatedSubAdminGroupIds;
    }

    @Override
    public Map<Integer, Integer> getFieldPermissionTypeByFieldId(final CallContext context, String formName, final Collection<Integer> fieldIds, final Entry entry) throws ARException {
        // Maps each field id to the CHANGE or VIEW level value the user holds; fields with neither
        // are left out.
        Map<Integer, Integer> fieldPermissionsMap = new HashMap<>();
        Form form = formRepository.get(formName);
        // Without an entry only static permissions apply.
        if (entry == null)
            return getStaticFieldPermissionTypeByFieldId(context, form, fieldIds);
        Set userGroups = null;
        // The helper judges dynamic access against this entry as for a SET event.
        EntryOperationHelper entryHelper = new EntryOperationHelper(context, Filter.ExecutionEvent.SET, form, entry, entry.getLocator(), entryRepository, isSubmitterModeLocked(),
                this, accessControlUtil, licenseService);
        boolean isFormAccessible = hasAccess(context.getUserObject(), form);
        for (Integer fieldId : fieldIds) {
            Field field = form.getField(fieldId.intValue());
            // CHANGE wins when granted statically or dynamically; VIEW is checked only when CHANGE
            // is not.
            if (hasAccess(context.getUserObject(), form, field, AuthorizationProcessor.FieldAccess.REGULAR_CHANGE, isFormAccessible, userGroups) || entryHelper
                    .hasDynamicAccess(context, field, AuthorizationProcessor.FieldAccess.DYNAMIC_CHANGE, true, userGroups, FieldPermissionLevel.CHANGE)) {
                fieldPermissionsMap.put(fieldId, Integer.valueOf(FieldPermissionLevel.CHANGE.getTypeValue()));
                continue;
            }
            if (hasAccess(context.getUserObject(), form, field, AuthorizationProcessor.FieldAccess.REGULAR_VIEW, isFormAccessible, userGroups) || entryHelper
                    .hasDynamicAccess(context, field, AuthorizationProcessor.FieldAccess.DYNAMIC_VIEW, true, userGroups, FieldPermissionLevel.VIEW)) {
                fieldPermissionsMap.put(fieldId, Integer.valueOf(FieldPermissionLevel.VIEW.getTypeValue()));
            }
        }
        return fieldPermissionsMap;
    }

    private Map<Integer, Integer> getStaticFieldPermissionTypeByFieldId(CallContext context, Form form,Collection<Integer> fieldIds) throws ARException {
        Map<Integer, Integer> fieldPermissionsMap = new HashMap<>();
        boolean isFormAccessible = true;
        Set userGroups = null;
        // Form access is computed once for all fields; the null group set makes each field check
        // compute the groups itself.
        isFormAccessible = hasAccess(context.getUserObject(), form);
        for (Integer fieldId : fieldIds) {
            Field field = form.getField(fieldId.intValue());
            // Without an entry, fields open at create count as changeable.
            if (hasAccess(context.getUserObject(), form, field, AuthorizationProcessor.FieldAccess.REGULAR_CHANGE,
                    isFormAccessible, userGroups) || field.getCreateMode().equals(Field.CreateMode.OPEN_AT_CREATE)) {
                fieldPermissionsMap.put(fieldId, Integer.valueOf(FieldPermissionLevel.CHANGE.getTypeValue()));
            }
            else if (hasAccess(context.getUserObject(), form, field, AuthorizationProcessor.FieldAccess.REGULAR_VIEW,
                    isFormAccessible, userGroups)) {
                fieldPermissionsMap.put(fieldId, Integer.valueOf(FieldPermissionLevel.VIEW.getTypeValue()));
            }
        }
        return fieldPermissionsMap;
    }

    /**
     * This method will return the user locale for the provided user
     *
     * @param userName
     * @return String
     */
    @Override
    public String getUserLocale(String userName) {
        // The domain is removed first. The system-wide preferred locale setting wins; the user's
        // own preference is read only when that setting is blank.
        userName = ContextUtils.getUserNameWithoutDomain(userName);
        // The internal context serves the configuration read, and is reset in finally rather than
        // restored.
        setInternalCallContext();
        String localeValue = null;
        try {
            localeValue = getPreferredLocaleConfiguration();
            if(localeValue == null || localeValue.isBlank()) {
                // Errors from either lookup are swallowed, so the result is whatever was found
                // before the failure, or null.
                localeValue = getPreferredUserLocale(userName);
            }
        } catch (Exception e) {
            // keep whatever locale was found so far
        } finally {
            ContextUtils.resetCallContext();
        }
        return localeValue;
    }

    /**
     * Looks up the preferred locale of the given user inside a managed transaction.
     * @return String
     */
    @Override
    @CacheOnlyTransactional(readOnly = true, propagation = Propagation.REQUIRED )
    @Transactional(readOnly = false, propagation = Propagation.REQUIRED)
    public String getPreferredUserLocale(String userName) {
        try {
            String name = userName;
            // Hands AjcClosure33 to the transaction manager with this, the name and ajc$tjp_9.
            JoinPoint point = Factory.makeJP(ajc$tjp_9, this, this, name);
            ARTransactionalManager manager = ARTransactionalManager.aspectOf();
            Object[] args = new Object[3];
            args[0] = this;
            args[1] = name;
            args[2] = point;
            return (String) manager.manageTransaction(((AroundClosure) new AccessControlServiceImpl$AjcClosure33(args))
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    /**
     * Body of getPreferredUserLocale: the user's preferred locale from the user preference form,
     * or null for internal users, missing entries and blank values.
     */
    static final String getPreferredUserLocale_aroundBody28(AccessControlServiceImpl ajc$this, String userName, JoinPoint joinPoint) {

        String preferredLocale = null;
        // Internal users have no stored preferences.
        if (InternalUsers.getInternalUserByName(userName) == null) {
            try {

                // Reads run as the internal server user, in the current overlay group.
                ajc$this.setInternalCallContext();
                List<Integer> fieldIds = Arrays.asList(ReservedFieldId.USER_PREFERENCE_PREFERENCE_VALUE.id());
                Qualification qualification = ajc$this.buildUserLocaleQualification(userName);
                // The preference form is queried by login name and the locale setting name; only
                // the first matching entry counts.
                List<Entry> entries = ajc$this.entryRepository.getEntries(ContextUtils.getContext(), SystemFormType.USER_PREFERENCE.getDefaultName(), qualification, fieldIds, null, 0, 0, null);
                if (entries != null && entries.size() > 0) {

                    Entry entry = entries.get(0);
                    preferredLocale = entry.get(ReservedFieldId.USER_PREFERENCE_PREFERENCE_VALUE.id()).getStringValue();

                    // A blank value is reported as null.
                    if (StringUtils.isBlank(preferredLocale)) {
                        preferredLocale = null;
                    }
                }
            } catch (ARException ex) {
                // Errors leave as RxFrameworkException, which getUserLocale swallows.
                throw new RxFrameworkException(ex);
            } finally {
                ContextUtils.resetCallContext();
            }
        }

        return preferredLocale;
    }

    /** getPreferredUserLocale, spring layer. */
    static final String getPreferredUserLocale_aroundBody30(AccessControlServiceImpl ajc$this, String userName, JoinPoint joinPoint) {
        // Hands AjcClosure29 with ajc$tjp_9 to the around advice of the Spring transaction aspect.
        return (String) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(ajc$this, new AccessControlServiceImpl$AjcClosure29(new Object[] { ajc$this, userName, joinPoint }), ajc$tjp_9);
    }

    /** getPreferredUserLocale, cacheonly layer. */
    static final String getPreferredUserLocale_aroundBody32(AccessControlServiceImpl ajc$this, String userName, JoinPoint joinPoint) {
        try {
            // Runs AjcClosure31 inside a cache-only transaction.
            return (String) ARTransactionalManager.aspectOf().manageCacheOnlyTransaction(new AccessControlServiceImpl$AjcClosure31(new Object[] { ajc$this, userName, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }


    /**
     * Method that returns the preferredUserLocale from SystemConfiguration
     *
     * @return preferredUserLocale as a String
     */
    @Transactional
    @CacheOnlyTransactional(readOnly = true, propagation = Propagation.REQUIRED )
    public String getPreferredLocaleConfiguration()
    {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_10, this, this);
            // Hands AjcClosure39 to the transaction manager with ajc$tjp_10.
            return (String) ARTransactionalManager.aspectOf().manageTransaction(new AccessControlServiceImpl$AjcClosure39(new Object[] { this, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    /**
     * Body of getPreferredLocaleConfiguration.
     */
    static final String getPreferredLocaleConfiguration_aroundBody34(AccessControlServiceImpl ajc$this, JoinPoint joinPoint) {
        try {

        String result = null;
        try
        {
            ajc$this.setInternalCallContext();
            // Reads the shared preferred user locale setting as the internal server user; a
            // missing setting or value gives null.
            SystemConfiguration preferredUserLocale = ajc$this.arSystemConfigurationService.getConfigurationValue
                    (SharedServerConfigKey.PreferredUserLocale.getKey());
            if (preferredUserLocale != null && preferredUserLocale.getValue() != null)
            {
                result = preferredUserLocale.getValue().toString();
            }
        }
        finally
        {
            ContextUtils.resetCallContext();
        }
        return result;
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /** getPreferredLocaleConfiguration, Spring transaction layer. */
    static final String getPreferredLocaleConfiguration_aroundBody36(AccessControlServiceImpl ajc$this, JoinPoint joinPoint) {
        // Hands AjcClosure35 with ajc$tjp_10 to the around advice of the Spring transaction
        // aspect.
        return (String) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(ajc$this, new AccessControlServiceImpl$AjcClosure35(new Object[] { ajc$this, joinPoint }), ajc$tjp_10);
    }

    /** getPreferredLocaleConfiguration, cache-only transaction layer. */
    static final String getPreferredLocaleConfiguration_aroundBody38(AccessControlServiceImpl ajc$this, JoinPoint joinPoint) {
        try {
            // Runs AjcClosure37 inside a cache-only transaction.
            return (String) ARTransactionalManager.aspectOf().manageCacheOnlyTransaction(new AccessControlServiceImpl$AjcClosure37(new Object[] { ajc$this, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Sets up the call context for internal operations inside a managed transaction.
     * @return void
     */
    @Transactional(readOnly = false, propagation = Propagation.REQUIRED, rollbackFor=ARException.class)
    private void setInternalCallContext(){
        try {
            // Hands AjcClosure43 to the transaction manager with ajc$tjp_11; callers reset the
            // context afterwards in finally.
            JoinPoint point = Factory.makeJP(ajc$tjp_11, this, this);
            ARTransactionalManager manager = ARTransactionalManager.aspectOf();
            Object[] args = new Object[2];
            args[0] = this;
            args[1] = point;
            manager.manageTransaction(((AroundClosure) new AccessControlServiceImpl$AjcClosure43(args))
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    /**
     * Body of setInternalCallContext: the internal AR server user's context, in the overlay group of
     * the current call when there is one, becomes the thread's call context.
     */
    static final void setInternalCallContext_aroundBody40(AccessControlServiceImpl ajc$this, JoinPoint joinPoint) {
        // Replaces whatever context ContextUtils held; only that context's overlay group carries
        // over.
        CallContext callContext = ContextUtils.getContext();
        CallContext internalCallContext = new InternalUserCallContext(InternalUsers.ARSERVER);
        if (callContext != null) {
            internalCallContext.setOverlayGroup(callContext.getOverlayGroup());
        }
        ContextUtils.setCallContext(internalCallContext);
    }

    /** setInternalCallContext, spring layer. */
    static final void setInternalCallContext_aroundBody42(AccessControlServiceImpl ajc$this, JoinPoint joinPoint) {
        // Hands AjcClosure41 with ajc$tjp_11 to the around advice of the Spring transaction
        // aspect.
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(ajc$this, new AccessControlServiceImpl$AjcClosure41(new Object[] { ajc$this, joinPoint }), ajc$tjp_11);
    }




    /**
     * This method constructs the qualification for getting locale for a user
     *
     * @param userName
     *            is name of the user.
     * @return qualification object.
     */
    private Qualification buildUserLocaleQualification(String userName) {
        // Login name equals userName AND setting name equals the preferred user locale key
        Qualification qual1 = new RelationalQualificationImpl(
                new FieldOperand(ReservedFieldId.USER_PREFERENCE_LOGIN_NAME.id()),
                RelationalQualification.OPERATOR.Equal, new ValueOperand(new ValueImpl(userName)));
        Qualification qual2 = new RelationalQualificationImpl(
                new FieldOperand(ReservedFieldId.USER_PREFERENCE_SETTING_NAME.id()),
                RelationalQualification.OPERATOR.Equal, new ValueOperand(
                        new ValueImpl(SharedServerConfigKey.PreferredUserLocale.getKey())));

        // Both conditions must hold for an entry to match.
        Qualification completeQualification =
                new BinaryLogicalQualificationImpl(qual1,
                        BinaryLogicalQualification.OPERATOR.And, qual2);
        return completeQualification;
    }

    public boolean hasRestrictedAdminAccess(String metadataDefName, ServerObjectType type) {
        // Applies only to calls whose thread context carries restricted admin properties; all
        // others get false.
        CallContext callContext = ThreadLocalStorage.getCallContext();

        boolean hasRestrictedAccess = false;
        if (callContext != null && callContext.getRestrictedAdminAccessProps() != null) {
            RxBundle ownerBundle = getOwnerBundle(metadataDefName);
            // The definition must be an Rx definition with an owner bundle, outside design calls.
            if (arePreconditionsChecked(metadataDefName, type, callContext, ownerBundle)) {
                Set<String> bundleFriendList = ownerBundle.getBundlesFriendList();
                String callingBundleName = callContext.getRestrictedAdminAccessProps().getBundleName();
                // The owning bundle always has access to its own definitions. Any other bundle
                // needs to be on the owner's friend list, and neither bundle id may start with
                // "com.zaldetra.arsys.".
                if (!callingBundleName.equals(ownerBundle.getId())) {
                    // Example, with neither id under the reserved prefix: owner bundle "x.app"
                    // with friend list {"y.tool"} grants caller "y.tool", denies caller "z.other",
                    // and grants "x.app" as the owner.
                    hasRestrictedAccess = !isOOTBBundleDef(ownerBundle, callingBundleName) && !bundleFriendList.isEmpty() && bundleFriendList.contains(callingBundleName);
                } else {
                    hasRestrictedAccess = true;
                }
                // The outcome is logged at debug level.
                addLog(metadataDefName, hasRestrictedAccess);
            } else {
                return hasRestrictedAccess;
            }
        } else {
            return hasRestrictedAccess;
        }
        return hasRestrictedAccess;
    }

    public RxBundle getOwnerBundle(String metadataDefName)
    {
        // Taken from the definition name; a null bundle is treated by the precondition check as
        // not an Rx object.
        RxBundle ownerBundle = Definition.getBundleFromDefinitionName(metadataDefName);
        return ownerBundle;
    }

    private void addLog(String metadataDefName, boolean hasRestrictedAccess) {
        if (hasRestrictedAccess) {
            ServerLog.LOG.debug("Restricted admin accesss is granted for:" + metadataDefName);
        } else {
            ServerLog.LOG.debug("Restricted admin accesss is denied for:" + metadataDefName);
        }
    }

    // True when either the owner bundle or the calling bundle is an AR system bundle
    private boolean isOOTBBundleDef(RxBundle ownerBundle, String callingBundleName) {
        if (ownerBundle.getId().startsWith("com.zaldetra.arsys.") || callingBundleName.startsWith("com.zaldetra.arsys.")) {
            return true;
        } else {
            return false;
        }
    }

    private boolean arePreconditionsChecked(String metadataDefName, ServerObjectType type, CallContext callContext, RxBundle ownerBundle) {
        boolean conditionChecked = false;
        try {
            // The object is looked up before the design call check; a lookup error is logged and
            // counts as failing the preconditions.
            MetadataInfo metaDataObj = getMetadataInfoByName(metadataDefName, type);

            if (callContext.isDesignCall()) {
                return conditionChecked;
            }
            if (!isNotRxObject(metadataDefName, ownerBundle, metaDataObj)) {
                conditionChecked = true;
            }
        } catch (ARException e) {
            ServerLog.LOG.error("Error occured while retrieving form.", e);
        }
        return conditionChecked;
    }

    private boolean isNotRxObject(String metadataDefName, RxBundle defOwnerBundle, MetadataInfo metaDataObj) {
        // Root-scoped names, non-Rx objects and missing owner bundles are not Rx objects; a
        // missing metadata object alone does not disqualify the name.
        if (Definition.isRootScoped(metadataDefName) ||
                (metaDataObj != null && !metaDataObj.isRxDefinition()) ||
                defOwnerBundle == null) {
            return true;
        }
        return false;
    }

    @Override
    public void validateAndUpdateOverlayGroupForTenantInContext(CallContext callContext) throws ARException {
        // Rewrites the context's overlay group: without a user object an unset group becomes 0;
        // guests get the default group; design and other calls get the user's default group,
        // except that -1 outside design calls becomes 0. Example: a non-design call with group 5
        // gets the user's first overlay group, not 5.
        final Integer overlayGroupInContext = callContext.getOverlayGroup();
        boolean isDesignApiCall = callContext.isDesignCall();
        if(callContext.getUserObject() == null) {
            if(overlayGroupInContext == null) {
                callContext.setOverlayGroup(0);
            }
        } else if(callContext.getUserObject().isGuestUser()) {
            callContext.setOverlayGroup(overlayGroupService.getDefaultOverlayGroupId(callContext));
        } else {
            if (isDesignApiCall) {
                callContext.setOverlayGroup(getValidOverlayGroup(callContext));
            } else {
                if(!"-1".equals(Integer.toString(overlayGroupInContext))) {
                    callContext.setOverlayGroup(getValidOverlayGroup(callContext));
                }
                else {
                    callContext.setOverlayGroup(0);
                }
            }
        }
    }

    @Override
    public void validateAndUpdateTenantIdInContext(CallContext callContext) throws ARException {
        final Tenant identifiedTenant = tenantService.getDefaultTenant();
        // The domain identifier is set only for a non-zero overlay group and a non-empty
        // identifier.
        if (callContext.getOverlayGroup() != 0 && identifiedTenant != null) {
            final String domainIdentifier = identifiedTenant.getDomainIdentifier();
            if (domainIdentifier != null && domainIdentifier.length() > 0) {
                callContext.setAssignedDomainIdentifier(domainIdentifier);
            }
        }
        // The tenant id is set whatever the overlay group.
        callContext.setTenantId(identifiedTenant.getTenantId());
    }

    /**
     * Body of the transactional authentication: authenticates the user of the context,
     * stores the resolved user in the context, and logs failed attempts.
     */
    static final AuthenticationResponse authenticateWithTransaction_aroundBody0(AccessControlServiceImpl service,
            CallContext context, JoinPoint point) {
        try {
            AuthenticationResponse response = null;
            // Named system users already in the context succeed at once, without the processor, a
            // token or any group work.
            if (context.getUserObject() != null && context.getUserObject() instanceof NamedSystemUser) {
                response = new AuthenticationResponseImpl();
                response.setUser(context.getUserObject());
                response.setLoginStatus(0);
                response.setErrorOrWarningCode(0);
                return response;
            }
            String username = context.getUser();
            // A missing or empty user name ends in error 149.
            if (username != null && !username.isEmpty()) {
                response = service.authenticationProcessor.authenticate(context);
                // Status below 2 is success; status 1 also succeeds, with a warning added at the
                // end unless the code is 59.
                if (response.getLoginStatus() < 2) {
                    User user = service.getAuthenticatedUser(context, response);
                    // A token is created only when the caller has none.
                    if (context.getAuthToken() == null || context.getAuthToken().isEmpty()) {
                        String jwtAuthToken = service.authTokenService.createToken(context);
                        context.setAuthToken(jwtAuthToken);
                    }
                    User clonedUser = null;
                    try {
                        // The context receives the object returned by clone; when cloning fails
                        // the context gets null.
                        clonedUser = (User) ((Entry) user).clone();
                    } catch (CloneNotSupportedException e) {}
                    if (clonedUser != null) {
                        // Functional roles add groups before any custom group list narrows them.
                        service.resolveFunctionalRolesToGroup(clonedUser);
                        if (context.getUserObject() != null) {
                            // The previous user object's last access time is kept on the new one.
                            clonedUser.setLastAccess(context.getUserObject().getLastAccess());
                        }
                    }
                    context.setUserObject(clonedUser);
                    if (clonedUser != null && context.isCustomGroupListDefined()) {
                        clonedUser.setIsCustomGroupListDefined(true);
                        service.updateUserWithCustomGroupList(context, clonedUser);
                    }
                    // Workflow contexts keep the admin flag createWorkflowCallContext gave them;
                    // all others get it from the user.
                    if (!service.isInternalAdminUserForWorkflow(context)) {
                        context.setAdminUser(service.genericAccessControl.isAdminUser(clonedUser));
                    }
                    context.setSubAdminPrivileges(service.genericAccessControl.hasSubAdminPrivileges(clonedUser));
                    // The log mask is cut to what the debug group allows.
                    context.setLogMask(service.validateClientLogMask(context.getLogMask(), clonedUser));
                    // The updated context becomes the thread's call context.
                    ThreadLocalStorage.putCallContext(context);
                    // With true, the bad-attempt counter is updated as a good attempt, except for
                    // RCU calls, and no lockout code results.
                    service.handleMaxPasswordAttempts(context, clonedUser, true);
                    if (response.getLoginStatus() == 1 && response.getErrorOrWarningCode() != 59) {
                        context.addMessage(1, response.getErrorOrWarningCode());
                    }
                } else {
                    int errorCode = response.getErrorOrWarningCode();
                    // A bad password may lock the account, and code 624 then replaces the
                    // processor's code.
                    if (response.isBadPasswordAttempt()) {
                        int maxAttemptCode = service.handleMaxPasswordAttempts(context, response.getUser(), false);
                        if (maxAttemptCode != 0) {
                            response.setErrorOrWarningCode(maxAttemptCode);
                            errorCode = maxAttemptCode;
                        }
                    }
                    if (UserLog.LOG.isInfoEnabled()) {
                        String infoText = null;
                        User badUser = response.getUser();
                        String badUserName = badUser != null ? badUser.getName() : context.getActualUser();
                        // The log text tags the name by error code, and other codes log the name
                        // alone; the line also names the API, client type, protocol version and IP
                        // address.
                        switch (errorCode) {
                            case 329:
                                infoText = new StringBuilder(String.valueOf(badUserName)).append("   ")
                                        .append("(password)").toString();
                                break;
                            case 612:
                                infoText = new StringBuilder(String.valueOf(badUserName)).append("   ").append("(user)")
                                        .toString();
                                break;
                            case 615:
                                infoText = new StringBuilder(String.valueOf(badUserName)).append("   ").append("(user)")
                                        .toString();
                                break;
                            case 623:
                                infoText = new StringBuilder(String.valueOf(badUserName)).append("   ")
                                        .append("(authentication)").toString();
                                break;
                            case 624:
                                infoText = new StringBuilder(String.valueOf(badUserName)).append("   ")
                                        .append("(lockout)").toString();
                                break;
                            default:
                                infoText = badUserName;
                                break;
                        }
                        infoText = String.format("%s %s from %s (protocol %d) at IP address %s", infoText,
                                service.configurator.getApiDescriptorMap()
                                .getApiNameFromShortName(context.getApiShortName()), context.getClientType().getName(),
                                Integer.valueOf(context.getClientApiVersion()), context.getClientIPAddress());
                        UserLog.LOG.info(context, service.licenseService.getUserLogLine(4, infoText, null, null));
                    }
                }
                return response;
            }
            throw new ARException(2, 149);
        } catch (Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    /**
     * Runs the authentication body through the Spring transaction aspect.
     */
    static final AuthenticationResponse authenticateWithTransaction_aroundBody2(AccessControlServiceImpl impl,
            CallContext context, JoinPoint point) {
        // Hands AjcClosure1 with ajc$tjp_0 to the around advice of the Spring transaction aspect.
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        Object[] args = new Object[3];
        args[0] = impl;
        args[1] = context;
        args[2] = point;
        return (AuthenticationResponse) aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(impl,
                new AccessControlServiceImpl$AjcClosure1(args), ajc$tjp_0);
    }

    /**
     * Body of the password update: stores the new password when the response asks for it.
     */
    static final void updateUserPassword_aroundBody4(AccessControlServiceImpl service, CallContext context,
            AuthenticationResponse response, JoinPoint point) {
        // Only when the processor asks for it, a minimal user carrying the entry locator and new
        // password goes to updatePasswordInUserCacheAndUser.
        if (response.shouldUpdatePassword()) {
            User responseUser = response.getUser();
            User user = new UserImpl();
            user.setEntryLocator(responseUser.getLocator());
            user.setPassword(responseUser.getPassword());
            service.updatePasswordInUserCacheAndUser(context, user);
        }
    }

    private static class ThreadLog {
        /**
         * Holder for the monitor thread's logger, created on first use.
         */
        static final ThreadLogger LOG = new ThreadLogger(ThreadLogger.class);
    }

    /**
     * Runs on the single monitor thread started by init, flushing expired sessions and licenses in
     * a loop that does not end.
     */
    class ExpiredLicenseAndSessionMonitorRunnable implements Runnable
    {
        private final Configurator configurator;
        private final SessionDataCache sessionDataCache;

        public ExpiredLicenseAndSessionMonitorRunnable(final Configurator configurator,
                                                       final SessionDataCache sessionDataCache)
        {
            this.configurator = configurator;
            this.sessionDataCache = sessionDataCache;
        }

        @Override
        public void run()
        {
            // The flag lives on the enclosing service, so the start message is logged once per
            // service instance.
            if (!expiredMonitorLogged)
            {
                final long threadId = Thread.currentThread().getId();
                if (ThreadLog.LOG.isInfoEnabled())
                {
                    ThreadLog.LOG.info(ThreadLocalStorage.getLogContext(), "Thread Id " + threadId + " for Expired Session and License Monitor started.");
                }
                expiredMonitorLogged = true;
            }

            try
            {
                // One internal context is built and kept for the thread's whole life.
                final CallContext localContext = createNewCallContext();

                ThreadLocalStorage.putCallContext(localContext);
                // The first flush comes after a full minute.
                long waitPeriod = 60000L;
                while (true)
                {
                    try
                    {
                        // An interrupt only ends the current wait; the loop carries on.
                        Thread.sleep(waitPeriod);
                    }
                    catch (InterruptedException exception)
                    {
                    }

                    try
                    {
                        long now = System.currentTimeMillis();
                        final long earliestFlushTime = checkForExpired(localContext, now);
                        // The next wait is the time until the earliest due flush, or a minute when
                        // that time has passed. Example: now 1000 and due 31000 wait 30000 ms.
                        if (now < earliestFlushTime)
                        {
                            waitPeriod = earliestFlushTime - now;
                        }
                        else
                        {
                            waitPeriod = 60000L;
                        }
                    }
                    catch (Throwable t)
                    {
                        // Any failure is logged and the next try comes a minute later.
                        ServerLog.LOG.warn("Unexpected failure with session and license expiration thread", t);
                        waitPeriod = 60000L;
                    }
                }
            }
            finally
            {
                // Cleans up thread storage if the thread leaves the loop by an exception.
                ThreadLocalStorage.cleanUp();
            }
        }

        /**
         * Internal method to handle checking for expired users.
         *
         * @param callContext the call context reference holds context parameters.
         * @param currentTime the current millisecond reference.
         * @return the earliest time in milliseconds at which the next flush is due.
         */
        @Transactional(readOnly = false)
        private long checkForExpired(final CallContext callContext, final long currentTime)
        {
            try
            {
                // Timeouts are read on every pass, so configuration changes apply at the next
                // flush.
                final LicenseConfiguration config = configurator.getConfiguration(LicenseConfiguration.class);
                final long cacheClenupInterval = config.getUserInstanceTimeoutInMsec();
                final long licenseCleanupInterval = config.getFloatingLicenseTimeoutInMsec();

                return sessionDataCache.flushExpiredUserSessionsAndLicenses(callContext, cacheClenupInterval, licenseCleanupInterval, currentTime);
            }
            catch (ARException e)
            {
                // A configuration error schedules the next try a minute later.
                return currentTime + 60000L;
            }
        }

        /**
         * Creates a new internal admin call context and initializes the thread local storage with it.
         *
         * @return the new call context reference.
         */
        private CallContext createNewCallContext()
        {
            // RPC socket number 13 is passed for the monitor's internal server context.
            final CallContext callContext = createInternalAdminUser(InternalUsers.ARSERVER, 13);
            // Thread storage is initialized with the context before run puts it as the call
            // context.
            ThreadLocalStorage.initialize(callContext);
            return callContext;
        }
    }

    /**
     * Case positions of the switches over FieldAccess: each constant's place in declaration order,
     * from 1. Built once and kept in the field.
     */
    static int[] $SWITCH_TABLE$com$bmc$arsys$server$accesscontrol$AuthorizationProcessor$FieldAccess() {
        // Example: with constants declared in the order P, Q, R the table holds 1, 2, 3 at their
        // ordinals. Concurrent first calls may each build a table; the contents are identical.
        int[] table = $SWITCH_TABLE$com$bmc$arsys$server$accesscontrol$AuthorizationProcessor$FieldAccess;
        if (table == null) {
            com.zaldetra.arsys.server.accesscontrol.AuthorizationProcessor.FieldAccess[] values = com.zaldetra.arsys.server.accesscontrol.AuthorizationProcessor.FieldAccess.values();
            table = new int[values.length];
            for (int i = 0; i < values.length; i++) {
                table[values[i].ordinal()] = i + 1;
            }
            $SWITCH_TABLE$com$bmc$arsys$server$accesscontrol$AuthorizationProcessor$FieldAccess = table;
        }
        return table;
    }

    private static void ajc$preClinit() {
        // Registers one static join point per transactional method with the AspectJ Factory. The
        // first argument of makeMethodSig is the modifier set as text, per
        // java.lang.reflect.Modifier: "1" public, "2" private, "4" protected.
        Factory factory = new Factory("AccessControlServiceImpl.java", AccessControlServiceImpl.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "authenticateWithTransaction", "com.zaldetra.arsys.server.domain.service.impl.AccessControlServiceImpl", "com.zaldetra.arsys.domain.context.CallContext", "context", "com.zaldetra.arsys.domain.etc.ARException", "com.zaldetra.arsys.server.domain.accesscontrol.AuthenticationResponse"), 713);
        ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "updateUserPassword", "com.zaldetra.arsys.server.domain.service.impl.AccessControlServiceImpl", "com.zaldetra.arsys.domain.context.CallContext:com.zaldetra.arsys.server.domain.accesscontrol.AuthenticationResponse", "context:response", "", "void"), 731);
        ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "checkSpecialOperationAccessTransactional", "com.zaldetra.arsys.server.domain.service.impl.AccessControlServiceImpl", "java.lang.reflect.Method:[Ljava.lang.Object;", "method:args", "", "boolean"), 2180);
        ajc$tjp_3 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "addUserSession", "com.zaldetra.arsys.server.domain.service.impl.AccessControlServiceImpl", "com.zaldetra.arsys.domain.context.CallContext:com.zaldetra.arsys.server.domain.accesscontrol.AuthenticationResponse", "context:authenticationResponse", "", "void"), 3486);
        ajc$tjp_4 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "updateUserSession", "com.zaldetra.arsys.server.domain.service.impl.AccessControlServiceImpl", "com.zaldetra.arsys.domain.context.CallContext", "context", "", "void"), 3824);
        ajc$tjp_5 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "removeLDAPUserFromInternalCache", "com.zaldetra.arsys.server.domain.service.impl.AccessControlServiceImpl", "com.zaldetra.arsys.domain.context.CallContext:com.zaldetra.arsys.domain.user.User", "callContext:user", "", "void"), 4127);
        ajc$tjp_6 = factory.makeSJP("method-execution", factory.makeMethodSig("4", "getUserByUserName", "com.zaldetra.arsys.server.domain.service.impl.AccessControlServiceImpl", "com.zaldetra.arsys.domain.context.CallContext:java.lang.String", "callContext:userName", "com.zaldetra.arsys.domain.etc.ARException", "com.zaldetra.arsys.domain.user.User"), 4579);
        ajc$tjp_7 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "getValidOverlayGroup", "com.zaldetra.arsys.server.domain.service.impl.AccessControlServiceImpl", "com.zaldetra.arsys.domain.context.CallContext", "callContext", "com.zaldetra.arsys.domain.etc.ARException", "java.lang.Integer"), 4617);
        ajc$tjp_8 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getUserAccessibleOverlayGroups", "com.zaldetra.arsys.server.domain.service.impl.AccessControlServiceImpl", "com.zaldetra.arsys.domain.context.CallContext", "context", "com.zaldetra.arsys.domain.etc.ARException", "java.util.Collection"), 4762);
        ajc$tjp_9 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getPreferredUserLocale", "com.zaldetra.arsys.server.domain.service.impl.AccessControlServiceImpl", "java.lang.String", "userName", "", "java.lang.String"), 4962);
        ajc$tjp_10 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getPreferredLocaleConfiguration", "com.zaldetra.arsys.server.domain.service.impl.AccessControlServiceImpl", "", "", "", "java.lang.String"), 5035);
        ajc$tjp_11 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "setInternalCallContext", "com.zaldetra.arsys.server.domain.service.impl.AccessControlServiceImpl", "", "", "", "void"), 5094);
    }

    // Throws any throwable unchecked, so the woven bodies pass checked exceptions on unchanged.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // Declared to return RuntimeException so each catch can end with throw rethrow$(...) and
        // needs no return after it; the unchecked cast lets checked exceptions out undeclared.
        throw (T) thrown;
    }
}
