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

@SuppressWarnings("PMD.TooManyFields")
public class AccessControlServiceImpl implements AccessControlService {

	private AuthenticationProcessor authenticationProcessor;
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

	private final ReentrantReadWriteLock adminOperationsReadWriteLock;
	private static final Set<PredefinedClientType> NON_TRACKABLE_API_CLIENTS;

	private SessionDataCache sessionDataCache;
	private AccessControlCacheManager accessControlCacheManager;
	private GenericAccessControl genericAccessControl;
	/**
	 * Volatile because the value is read from threads that hold no lock.
	 */
	private volatile long lastReloadTimestamp;
	private String workflowAuthToken;
	private static final ThreadLogger THREAD_LOGGER;
	private Timer timer;
	private static AccessControlService accessControlService;
	private static final int LICENSING_ADMINISTRATOR = -170;
	private static final int LICENSING_VIEWER = -180;
	private static final int AR_SYSTEM_ADMINISTRATOR = -110;
	private static final String APP_OWNER = "AR System Administration";
	private boolean expiredMonitorLogged = false;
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

	static {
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
		NON_TRACKABLE_API_CLIENTS = Collections.unmodifiableSet(nonTrackableApiClients);
	}

	public AccessControlServiceImpl() {
		this.lastReloadTimestamp = System.currentTimeMillis();
		// The static field points at the most recently constructed instance.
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
	 * Every acquire must be matched by a release on the same thread. The lock is reentrant, but a
	 * thread that holds the read lock cannot then take the write lock; that call blocks forever.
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
		// The new instance is thrown away, but it is built with the configurator before the static
		// generate call, so keep this order.
		new Uuid32Generator(this.configurator);
		// One workflow token per init call. Every workflow context made afterwards carries this
		// token, so init must run before createWorkflowCallContext; before that the token is null.
		this.workflowAuthToken = Uuid32Generator.generate32ByteGuiD("WF");
		// Each call starts another single-thread executor, and this class never shuts it down.
		ExecutorService executor = Executors.newSingleThreadExecutor(new NamedThreadFactory("ExpiredLicenseAndSessionMonitor"));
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
		return createWorkflowCallContext(context, runAsUser, false);
	}

	/**
	 * {@inheritDoc}
	 * 
	 */
	@SuppressWarnings("PMD.BooleanInversion")
	@Override
	public InternalCallContext createWorkflowCallContext(CallContext context, boolean runAsUser, boolean useImpersonatedUserObject) {
		String userName = context.getActualUser();
		// The workflow context is built fresh for the actual user. Only the fields copied below
		// carry over from the caller.
		CallContext user = new CallContext(userName, "");
		if (context.isImpersonating()) {
			user.setImpersonatedUser(context.getImpersonatedUser());
		}
		user.setAuthGuid(this.workflowAuthToken);
		user.setOverlayGroup(context.getOverlayGroup());
		user.setCacheId(context.getCacheId());
		user.setWithinRxDefinitionTransaction(context.isWithinRxDefinitionTransaction());
		user.setWithinRxInstanceTransaction(context.isWithinRxInstanceTransaction());
		// These copies keep the caller's transaction flags, process, localization and log mask
		// inside the workflow.
		user.setCurrentProcess(context.getCurrentProcess());
		user.setLocalizationInfo(context.getLocalizationInfo());
		user.setLogMask(context.getLogMask());
		user.setAuthString(context.getAuthString());
		user.setSkipProcessHistory(context.isSkipProcessHistory());
		// If the user lookup or the clone throws, the exception is swallowed and the context is
		// returned without a user object.
		try {
			if (useImpersonatedUserObject) {
				User userObject = null;
				// If the impersonated user cannot be found, a clone of the caller's own user
				// object is used instead.
				userObject = getUser(context.getImpersonatedUser());
				if (null != userObject) {
					user.setUserObject(userObject);
				} else {
					userObject = (User) ((Entry) context.getUserObject()).clone();
					user.setUserObject(userObject);
				}
			} else {
				// The workflow gets a clone, not the caller's user object itself.
				User userObject = (User) ((Entry) context.getUserObject()).clone();
				user.setUserObject(userObject);
			}
		} catch (CloneNotSupportedException | ARException e) {
		}
		// when not running as the user, the workflow runs with admin rights
		if (!runAsUser) {
			user.setAdminUser(true);
		} else {
			// When running as the user, admin rights come from the user object set above.
			user.setAdminUser(this.genericAccessControl.isAdminUser(user.getUserObject()));
		}
		return user;
	}

	@Override
	public AuthenticationResponse authenticate(CallContext context) throws ARException {
		String userName = context.getActualUser().intern();
		// When the caller is impersonating, the lock and the serialization follow the impersonated
		// name, not the actual user.
		if(context.getImpersonatedUser()!=null){
			userName = context.getImpersonatedUser().intern();
		}
		AuthenticationResponse response = null;
		// Authentications for the same name run one at a time. Locking on the interned string
		// makes every thread that uses an equal name share one monitor, so the name must be
		// interned.
		synchronized (userName) {
			response = authenticateWithTransaction(context);
		}
		// The password update runs only after the per-user lock is released and only when the
		// login status is below 2. It runs in its own new transaction, separate from the
		// authentication one.
		if (response != null && response.getLoginStatus() < 2) {
			updateUserPassword(context, response);
		}
		return response;
	}

	// runs the authentication through the transaction manager aspect
	@Override
	@Transactional(readOnly = false, rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW)
	public AuthenticationResponse authenticateWithTransaction(CallContext context) throws ARException {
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
			throw rethrow$(undeclared$);
		}
	}

	// runs the password update through the transaction manager aspect
	@Transactional(readOnly = false, rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW)
	private void updateUserPassword(CallContext context, AuthenticationResponse response) {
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

	/**
	 * Narrows the user's groups to the custom group list carried by the context. Nothing changes
	 * when no custom list is defined. Ids that do not exist are ignored. If none match, the user
	 * ends up with two empty lists, and duplicates in the custom list are kept.
	 */
	private void updateUserWithCustomGroupList(CallContext context, User user) throws ARException {
		if(context.isCustomGroupListDefined()){
			boolean isAdminUser = genericAccessControl.isAdminUser(user);
			List<Integer> regularGroupList 	= user.getGroupList();
			List<Integer> newRegularGroupList 	= new ArrayList<>();
			List<Integer> computedGroupList 	= user.getComputedGroupList();
			List<Integer> newComputedGroupList = new ArrayList<>();
			for (Integer tokenGroupInt : context.getCustomGroupList()) {
				if(this.groupService.existsById(tokenGroupInt)){
					// An admin may take any existing group, filed by its category. Groups with
					// another category or no category are dropped.
					if(isAdminUser){
						GroupCategoryType groupCategoryType = this.groupService.getGroupById(tokenGroupInt).getGroupCategory();
						if(null != groupCategoryType){
							// Categories are compared by their value, not by identity.
							if(groupCategoryType.getValue() == GroupCategoryType.REGULAR.getValue()){
								newRegularGroupList.add(tokenGroupInt);
							}else if(groupCategoryType.getValue() == GroupCategoryType.COMPUTED.getValue()){
								newComputedGroupList.add(tokenGroupInt);
							}
						}
					}else{
						// A non-admin keeps only groups already held. The regular list is checked
						// first, and the computed list may be null.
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

			// Both lists are replaced, even when the new ones are empty.
			user.setGroupList(newRegularGroupList);
			user.setComputedGroupList(newComputedGroupList);

		}
	}

	@Override
	public void resolveFunctionalRolesToGroup(User userCopy){
		if(InternalUsers.getInternalUserByName(userCopy.getName())!=null){
			return;
		}

		if(functionalRoleService==null){
			return;
		}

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
				// Role mappings are read as the ARSERVER internal user. Any call context the
				// thread had before this is not put back in the finally block.
				ContextUtils.setCallContext(adminContext);
				ThreadLocalStorage.setCallContext(adminContext);
				// A set, so a group mapped by several roles, or already held, is added only once.
				Set<Integer> resultGroups = new HashSet<>();
				for(String functionalRoleId: functionalRoles) {
					// A failing role is skipped. If a group id is not numeric, the groups of that
					// role added before it stay and the rest are lost.
					try{
						Set<String> groups = functionalRoleService.getMappedGroupsToFunctionalRole(functionalRoleId);
						if(groups!=null) {
							for (String groupID : groups) {
								resultGroups.add(Integer.valueOf(groupID));
							}
						}
					}catch(Exception e){
						continue;
					}
				}
				// The group list is replaced only when at least one group resolved. The existing
				// groups are merged in, but their order is not kept.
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
				ContextUtils.resetCallContext();
			}
		}

	}
}
