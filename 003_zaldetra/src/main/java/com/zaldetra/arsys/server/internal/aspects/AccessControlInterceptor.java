package com.zaldetra.arsys.server.internal.aspects;

import com.zaldetra.arsys.domain.constants.Constants;
import com.zaldetra.arsys.domain.constants.ServerConfigKey;
import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.Transport;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.domain.license.LicenseLevel;
import com.zaldetra.arsys.domain.user.User;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.server.domain.accesscontrol.AuthenticationResponse;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.AuthConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.service.AccessControlService;
import com.zaldetra.arsys.server.domain.service.StructAdminAccessControlService;
import com.zaldetra.arsys.server.domain.service.SystemFormService;
import com.zaldetra.arsys.server.domain.service.impl.AccessControlServiceImpl;
import com.zaldetra.arsys.server.domain.statistics.ararm.data.AccessControlUserType;
import com.zaldetra.arsys.server.domain.statistics.ararm.monitor.AccessControlMonitor;
import com.zaldetra.arsys.server.domain.statistics.ararm.monitor.ArArmMonitorFactory;
import com.zaldetra.arsys.server.domain.tenant.TenantService;
import com.zaldetra.arsys.server.domain.tenant.impl.TenantServiceImpl;
import com.zaldetra.arsys.server.exception.ExceptionUtil;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.internal.annotation.AccessControlledMethod;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;
import com.zaldetra.arsys.services.v1.platform.RpcExecutorFactory;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;
import org.opengroup.arm40.transaction.ArmTransaction;
import org.opengroup.arm40.transaction.CompletionStatus;

/**
 * AccessControl interceptor for (Facade and Service)
 */
@Aspect
public class AccessControlInterceptor {

	private SystemFormService systemFormService;

	private AccessControlService accessControlService;

	private StructAdminAccessControlService structAdminAccessControlService;

	private Configurator configurator;

	private TenantService tenantService;

	private static final String GET_SERVER_INFO = "getServerInfo";

	private static final String HANDLE_SIGNAL = "handleSignal";

	private RpcExecutorFactory arRpcExecutorFactory;

	private ArArmMonitorFactory monitorFactory;

	private static final Set<String> AR_CACHE_METHODS = new HashSet<String>();

	/**
	 * Set of AR API calls that would work from a non-admin server.
	 */
	private static final Set<String> ADMIN_USER_CALLS_ALLOWED_FROM_NON_ADMIN_SERVER = new HashSet<String>();

	static {
		// Proceed once authenticated and authorized, skip the remaining checks
		AR_CACHE_METHODS.add("createUser");
		AR_CACHE_METHODS.add("deleteUser");
		AR_CACHE_METHODS.add("createGroup");
		AR_CACHE_METHODS.add("deleteGroup");
		ADMIN_USER_CALLS_ALLOWED_FROM_NON_ADMIN_SERVER.add("SSI");
		ADMIN_USER_CALLS_ALLOWED_FROM_NON_ADMIN_SERVER.add("CL");
		ADMIN_USER_CALLS_ALLOWED_FROM_NON_ADMIN_SERVER.add("DL");
		ADMIN_USER_CALLS_ALLOWED_FROM_NON_ADMIN_SERVER.add("EXL");
		ADMIN_USER_CALLS_ALLOWED_FROM_NON_ADMIN_SERVER.add("GLL");
		ADMIN_USER_CALLS_ALLOWED_FROM_NON_ADMIN_SERVER.add("IML");
		ADMIN_USER_CALLS_ALLOWED_FROM_NON_ADMIN_SERVER.add("GAS");
		ADMIN_USER_CALLS_ALLOWED_FROM_NON_ADMIN_SERVER.add("GLF");
		ADMIN_USER_CALLS_ALLOWED_FROM_NON_ADMIN_SERVER.add("GLES");
	}

	public void setSystemFormService(SystemFormService systemFormService) {
		this.systemFormService = systemFormService;
	}

	public void setTenantService(TenantService tenantService) {
		this.tenantService = tenantService;
	}

	public void setArRpcExecutorFactory(RpcExecutorFactory arRpcExecutorFactory) {
		this.arRpcExecutorFactory = arRpcExecutorFactory;
	}

	public void init(AccessControlService accessControlService, ArArmMonitorFactory monitorFactory, StructAdminAccessControlService structAdminAccessControlService, Configurator configurator) {
		this.accessControlService = accessControlService;
		this.monitorFactory = monitorFactory;
		this.structAdminAccessControlService = structAdminAccessControlService;
		this.configurator = configurator;
	}

	public void destroy() {
		accessControlService = null;
		monitorFactory = null;
	}

	/**
	 * Acquires the lock on the tenant metadata for design calls on overlay
	 * group 0. When this returns without exception and <code>true</code>, the
	 * lock is acquired.
	 * 
	 * @param callContext
	 * @return <code>true</code> if the lock was acquired
	 */
	private boolean acquireTenantMetadataWriteLock(CallContext callContext) {

		if (callContext.isDesignCall() && callContext.getOverlayGroup() == 0) {
			((TenantServiceImpl) tenantService).acquireMetadataWriteLock();
			return true;
		}
		return false;
	}

	private void releaseTenantMetadataWriteLock(CallContext callContext) {
		((TenantServiceImpl) tenantService).releaseMetadataWriteLock();
	}

	/**
	 * Acquires the lock on the metadata before any design time calls can
	 * proceed.
	 * 
	 * @param callContext
	 * @return <code>true</code> if the lock was acquired
	 */
	private boolean acquireMetadataWriteLock(CallContext callContext) {

		if (callContext.isDesignCall()) {
			((AccessControlServiceImpl) accessControlService).acquireMetadataWriteLock();
			return true;
		}
		return false;
	}

	private void releaseMetadataWriteLock(CallContext callContext) {
		((AccessControlServiceImpl) accessControlService).releaseMetadataWriteLock();
	}

	@Around("anyAccessControlledFacadeMethod(acmAnnotation) || " + "anyAccessControlledExtensionMethod(acmAnnotation) || " + "anyAccessControlledRxServiceAuthMethod(acmAnnotation)")
	public Object monitorFacadeMethod(final ProceedingJoinPoint pjp, final AccessControlledMethod acmAnnotation) throws Throwable {
		Object ret = null;
		Object[] args = pjp.getArgs();

		CallContext callContext = ParameterLocator.locateCallContext(args);
		if (callContext == null) {
			throw new ARException(2, 233);
		}
		int originalOverlayGroup = 0;
		boolean isOverlayGroupSet = false;
		boolean origDesignCall = false;

		if (callContext != null) {
			originalOverlayGroup = callContext.getOverlayGroup();
			isOverlayGroupSet = callContext.isOverlayGroupSet();
			origDesignCall = callContext.isDesignCall();

			MethodSignature signature = (MethodSignature) pjp.getStaticPart().getSignature();
			// 1. does the method call has a design call argument? 2. if not
			// return false
			boolean designCall = ParameterLocator.locateDesignCallFlag(signature.getMethod());
			callContext.setDesignCall(designCall);
		}
		try {
			ret = monitorFacadeMethod(pjp, acmAnnotation, callContext, true);
		} finally {
			if (callContext != null) {
				callContext.setAssignedOverlayGroup(callContext.getOverlayGroup());
				callContext.setOverlayGroup(originalOverlayGroup);
				callContext.setDesignCall(origDesignCall);
				if (!isOverlayGroupSet) {
					callContext.resetOverlayGroupSetFlag();
				}
			}
		}
		return ret;
	}

	/**
	 * Based on the call context, if context call is design call, set overlay
	 * group 0, else based on the server configuration setting
	 * 
	 * @param pjp
	 *            Method call used for identification whether Method call is
	 *            design call, based on passed in parameter.
	 * @param callContext
	 *            Context in which call is at present.
	 */
	private void assignDefaultOverlayGroup(ProceedingJoinPoint pjp, CallContext callContext) {
		int overlayGroup;
		MethodSignature signature = (MethodSignature) pjp.getSignature();
		Method method = signature.getMethod();
		boolean isDesignCall = ParameterLocator.locateDesignCallFlag(method);
		if (isDesignCall) {
			overlayGroup = 0;
		} else {
			overlayGroup = getDefaultOverlayMode();
		}
		callContext.setOverlayGroup(overlayGroup);
	}

	/**
	 * Method to retrieve the overlay mode set while configuration.
	 * 
	 * @return the configured overlay mode, or the default overlay mode if the
	 *         configuration cannot be read
	 */
	private int getDefaultOverlayMode() {
		int overlayGroup = 0;
		try {
			CommonConfiguration commonConfig = configurator.getConfiguration(CommonConfiguration.class);
			overlayGroup = commonConfig.getOverlayMode();
		} catch (ARException e) {
			overlayGroup = ServerConfigKey.DefaultOverlayMode.getIntDefaultValue();
		}
		return overlayGroup;
	}

	public Object monitorFacadeMethod(final ProceedingJoinPoint pjp, final AccessControlledMethod acmAnnotation, final CallContext callContext, final boolean runOnAdminThreadIfDesignCall)
			throws Throwable {
		Object ret = null;
		ArmTransaction armTransaction = null;

		Object[] args = pjp.getArgs();

		if (callContext == null) {
			throw new ARException(2, 233);
		}

		if ((monitorFactory != null) && monitorFactory.isInitialized() && monitorFactory.getArmStatisticsConfigurator().isLibraryEnabled()) {
			AccessControlMonitor accessControlMonitor = monitorFactory.getAccessControlMonitor();
			// create an ARM transaction and start measuring user
			// authentication and authorization
			armTransaction = accessControlMonitor.getArmTransaction(AccessControlUserType.UNKNOWN);
			armTransaction.start();
		}

		try {
			MethodSignature signature = (MethodSignature) pjp.getSignature();
			Method method = signature.getMethod();

			// prevent calling these APIs from within a filter API.
			WorkflowExecutorContext wfContext = ThreadLocalStorage.getWorkFlowExecutorContext();
			if ((wfContext != null) && (wfContext.getFilterExtensionCallDepth() > 0)) {
				throw new ARException(2, 9757);
			}

			if (performingInitialHandShake(signature, args)) {
				// proceed without authorization for the handshake
				// getServerInfo call
				return pjp.proceed(args);
			}

			AuthConfiguration authConfig = configurator.getConfiguration(AuthConfiguration.class);
			if (!authConfig.isAllowGuests() && InternalUsers.ARSIGNAL_USER.getName().equals(callContext.getUser()) && !HANDLE_SIGNAL.equals(signature.getMethod().getName())) {
				throw new ARException(2, 623);
			}

			if (AR_CACHE_METHODS.contains(signature.getMethod().getName())) {
				AuthenticationResponse cacheResponse = accessControlService.authenticate(callContext);
				if (cacheResponse.getLoginStatus() >= 2) {
					throw new ARException(2, cacheResponse.getErrorOrWarningCode(), callContext.getUser());
				}
				callContext.setAuthenticated(true);
				if (!accessControlService.authorizeOperation(callContext, acmAnnotation.authorization(), method, args)) {
					throw new ARException(2, 304, ExceptionUtil.getAppendedTextForMustBeAdminException(callContext));
				}
				callContext.setAdminUser(true);
				callContext.setCallReceivedFromArcache(true);
				return pjp.proceed(args);
			}

			AuthenticationResponse response = accessControlService.authenticate(callContext);

			// update AuthContext Authenticated
			callContext.setAuthenticated(true);

			if (response.getLoginStatus() >= 2) {
				throw new ARException(2, response.getErrorOrWarningCode(), callContext.getUser());
			}

			accessControlService.validateAndUpdateTenantIdInContext(callContext);
			accessControlService.validateAndUpdateOverlayGroupForTenantInContext(callContext);

			// if promotion of struct admin is required, do it now before
			// set
			// struct admin privileges in call context
			if (acmAnnotation.promoteStructAdmin()) {
				structAdminAccessControlService.setStructAdminAccess(callContext, pjp);
			}
			structAdminAccessControlService.setStructAdminInfo(callContext);

			if (!accessControlService.authorizeOperation(callContext, acmAnnotation.authorization(), method, args)) {
				if (accessControlService.inAdminOnlyMode()) {
					throw new ARException(2, 394);
				} else {
					throw new ARException(2, 304, ExceptionUtil.getAppendedTextForMustBeAdminException(callContext));
				}
			}

			isApiCallCurrentlyAllowed(acmAnnotation, signature, args, callContext);

			setApiLicensingLevel(callContext, acmAnnotation, method, args);

			// CHECK UNICODE ACCESS IF NON SUPPORTED CLIENT IS USED
			accessControlService.checkUnicodeAccess(callContext);

			// update user session in database
			accessControlService.addUserSession(callContext, response);

			// stop the transaction with a GOOD status to signal
			// completion of
			// the the monitoring
			if ((armTransaction != null) && (armTransaction.getStatus() != CompletionStatus.FAIL)) {
				AccessControlUserType userType = getAccessControlUserType(callContext);
				AccessControlMonitor.updateUserType(armTransaction, userType);
				armTransaction.stop(CompletionStatus.GOOD);
			}

			checkOverlayAccess(callContext, acmAnnotation);

		} catch (Throwable t) {
			if (armTransaction != null) {
				armTransaction.stop(CompletionStatus.FAIL, t.getMessage());
			}
			throw t;
		}

		boolean acquiredLock = false;
		boolean acquiredMetadataLock = false;
		final CallContext userCallContext = ThreadLocalStorage.getCallContext();
		try {
			if (runOnAdminThreadIfDesignCall && callContext.isDesignCall() && (callContext.getTransport() != Transport.RPC)
					&& (!Thread.currentThread().getName().startsWith("pool-Admin-thread")) && (arRpcExecutorFactory != null)) {
				Callable<Object> callable = new Callable<Object>() {
					@Override
					public Object call() throws Exception {
						boolean acquiredLock = false;
						boolean acquiredMetadatLock = false;
						try {
							ThreadLocalStorage.initialize(userCallContext);
							acquiredLock = acquireTenantMetadataWriteLock(callContext);
							acquiredMetadatLock = acquireMetadataWriteLock(callContext);

							return pjp.proceed(args);
						} catch (Throwable t) {
							throw (Exception) t;
						} finally {
							if (acquiredLock) {
								releaseTenantMetadataWriteLock(callContext);
							}
							if (acquiredMetadatLock) {
								releaseMetadataWriteLock(callContext);
							}
							ThreadLocalStorage.cleanUp();
						}
					}
				};
				FutureTask<Object> futureTask = new FutureTask<Object>(callable);
				Executor adminQueue = arRpcExecutorFactory.getAdminQueueExecutor();
				try {
					adminQueue.execute(futureTask);
					ret = futureTask.get();
				} catch (ExecutionException e) {
					Throwable cause = e.getCause();
					if (cause == null) {
						// defensive: no cause to unwrap
						throw e;
					} else if (cause instanceof ARException) {
						throw (ARException) cause;
					} else {
						throw cause;
					}
				}
			} else {
				acquiredLock = acquireTenantMetadataWriteLock(callContext);
				acquiredMetadataLock = acquireMetadataWriteLock(callContext);

				ret = pjp.proceed(args);
			}
		} catch (Throwable e) {
			if (acquiredLock) {
				releaseTenantMetadataWriteLock(callContext);
			}
			if (acquiredMetadataLock) {
				releaseMetadataWriteLock(callContext);
			}
			// update user session in database before rethrowing the
			// exception thrown by the actual operation
			try {
				if (armTransaction != null) {
					// start the transaction to measure user session update
					armTransaction.start();
				}

				accessControlService.updateUserSession(callContext);

				if (armTransaction != null) {
					// stop the transaction with a GOOD status to signal
					// completion of
					// the the monitoring
					armTransaction.stop(CompletionStatus.GOOD);
				}
			} catch (Throwable t) {
				if (armTransaction != null) {
					armTransaction.stop(CompletionStatus.FAIL, t.getMessage());
				}
				throw t;
			}

			throw e;
		}
		if (acquiredLock) {
			releaseTenantMetadataWriteLock(callContext);
		}
		if (acquiredMetadataLock) {
			releaseMetadataWriteLock(callContext);
		}
		// update user session in database
		try {
			if (armTransaction != null) {
				// start the transaction to measure user session update
				armTransaction.start();
			}

			accessControlService.updateUserSession(callContext);

			if (armTransaction != null) {
				// stop the transaction with a GOOD status to signal
				// completion of
				// the the monitoring
				armTransaction.stop(CompletionStatus.GOOD);
			}
		} catch (Throwable t) {
			if (armTransaction != null) {
				armTransaction.stop(CompletionStatus.FAIL, t.getMessage());
			}
			throw t;
		}

		return ret;
	}

	/**
	 * Get AccessControlUserType
	 * 
	 * @param callContext
	 * @return AccessControlUserType
	 */
	private AccessControlUserType getAccessControlUserType(CallContext callContext) {
		AccessControlUserType ret = AccessControlUserType.UNKNOWN;
		if (callContext != null) {
			if (callContext.isAdminUser()) {
				ret = AccessControlUserType.ADMIN;
			} else {
				ret = AccessControlUserType.NON_ADMIN;
			}
		}
		return ret;
	}

	/**
	 * Set of server info tags that the server reponds to request made during a
	 * handshake.
	 */
	private static final Set<ServerInfo> HANDSHAKE_TAGS;
	static {
		EnumSet<ServerInfo> handshakeTags = EnumSet.of(ServerInfo.SERVER_LICENSE, ServerInfo.REM_SERV_ID, ServerInfo.SERVER_IDENT, ServerInfo.VERSION, ServerInfo.SERVER_LANG, ServerInfo.LOCALIZED_SERVER,
				ServerInfo.ALERT_SCHEMA, ServerInfo.RPC_CLIENT_XDR_LIMIT, ServerInfo.CACHE_MODE, ServerInfo.WFD_QUEUES, ServerInfo.MAX_ATTACH_SIZE, ServerInfo.MAX_CLIENT_MANAGED_TRANSACTIONS,
				ServerInfo.CLIENT_MANAGED_TRANSACTION_TIMEOUT, ServerInfo.RPC_QUEUE_BY_CLIENT_TYPE, ServerInfo.USE_SHA256, ServerInfo.FORCE_RSSO_AUTHENTICATION, ServerInfo.RSSO_EXTERNAL_URL,
				ServerInfo.RSSO_CLIENT_ID_AND_SECRET, ServerInfo.RSSO_INTERNAL_URL, ServerInfo.PASSWORD_ENCRYPTION_VERSION);
		HANDSHAKE_TAGS = Collections.unmodifiableSet(handshakeTags);
	}

	/**
	 * Is the client performing initial handshake.
	 * 
	 * @param signature
	 *            the JoinPoint method signature
	 * @param args
	 *            the arguments passed to the call.
	 * @return <code>true</code> if the client is performing initial handshake;
	 *         <code>false</code> otherwise.
	 */
	private boolean performingInitialHandShake(MethodSignature signature, Object[] args) {
		boolean isHandshakeCall = false;
		if (GET_SERVER_INFO.equals(signature.getName()) && (args[1] instanceof List)) {
			@SuppressWarnings("unchecked")
			List<ServerInfo> infoTags = (List<ServerInfo>) args[1];

			isHandshakeCall = true;

			// every tag must be a handshake tag or lie above 929
			for (ServerInfo infoTag : infoTags) {
				if (HANDSHAKE_TAGS.contains(infoTag)) {
					continue;
				} else if (infoTag.intValue() > 929) {
					continue;
				} else {
					isHandshakeCall = false;
					break;
				}
			}
			// a call starting with the tags 2, 23, 41, 55 marks a handshake call
			if (isHandshakeCall) {
				if ((infoTags.size() >= 4) && infoTags.get(0).intValue() == 2 && infoTags.get(1).intValue() == 23
						&& infoTags.get(2).intValue() == 41 && infoTags.get(3).intValue() == 55) {
					ThreadLocalStorage.setDuringHandshakeCall(true);
				}
			}
		}
		return isHandshakeCall;
	}

	/**
	 * set the api licensing level after looking at the api, form name and
	 * system forms
	 * 
	 * @param context
	 * @param acmAnnotation
	 * @param method
	 * @param args
	 */
	private void setApiLicensingLevel(CallContext context, AccessControlledMethod acmAnnotation, Method method, Object[] args) {
		if (acmAnnotation.checkSchemaForSpecialAccess()) {
			String formName = ParameterLocator.locateFormName(method, args);
			if (formName != null) {
				SystemFormType sysForm = systemFormService.checkIfSystemFormCandidate(formName);
				if ((sysForm != null) && sysForm.isFloatingLicenseExempt()) {
					context.setApiLicensingLevel(LicenseLevel.None);
					return;
				}
			}
		}
		context.setApiLicensingLevel(LicenseLevel.get(acmAnnotation.licensing().ordinal()));
	}

	/**
	 * Confirm whether caller has access to the overlay context.
	 * 
	 * @param context
	 * @param acmAnnotation
	 * @throws ARException
	 */
	protected void checkOverlayAccess(CallContext context, AccessControlledMethod acmAnnotation) throws ARException {
		boolean needOverlayCheck = acmAnnotation.checkOverlayAccess();
		if (!needOverlayCheck) {
			return;
		}
		int contextOverlayGroup = context.getOverlayGroup();

		User user = context.getUserObject();
		if (user == null) {
			return;
		}

		List<Integer> userOverlay = user.getOverlayGroupList();
		if ((userOverlay == null) || userOverlay.isEmpty()) {
			return;
		}

		Set<Integer> userOverlaySet = new HashSet<Integer>(userOverlay);
		if (userOverlaySet.contains(Integer.valueOf(contextOverlayGroup))) {
			if (!userOverlaySet.contains(Integer.parseInt(Constants.AR_OVERLAY_GROUP_READ_ONLY_ADMIN))) {
				// has access
				return;
			}
		}

		if (contextOverlayGroup == 0) {
			if (acmAnnotation.designCall() || !user.isBusinessAnalyst()) {
				throw new ARException(2, 8877);
			}
		} else {
			throw new ARException(2, 8878, "OverlayGroup : " + contextOverlayGroup);
		}
	}

	/**
	 * Is the client currently allowed to perform the specified AR API call.
	 * 
	 * @param acmAnnotation
	 *            the AccessControlledMethod annotation
	 * @param methodSig
	 *            the actual AR API method that the client is trying to execute
	 * @param args
	 *            the AR API method arguments
	 * @param callContext
	 *            the current user context.
	 * @throws ARException
	 */
	private void isApiCallCurrentlyAllowed(AccessControlledMethod acmAnnotation, MethodSignature methodSig, Object[] args, CallContext callContext) throws ARException {
		boolean operationAllowed = accessControlService.isOperationAllowed(acmAnnotation.authorization());
		if (!operationAllowed && (callContext.getTransport() != Transport.REST)) {
			String apiShortName = callContext.getApiShortName();
			if (ADMIN_USER_CALLS_ALLOWED_FROM_NON_ADMIN_SERVER.contains(apiShortName)) {
				operationAllowed = true;
				if ((args.length > 1) && (args[1] instanceof ServerInfoMap)) {
					ServerInfoMap serverInfoMap = (ServerInfoMap) args[1];
					if (serverInfoMap.containsKey(ServerInfo.SERVERGROUP_INTERVAL) || serverInfoMap.containsKey(ServerInfo.SERVERGROUP_NAME) || isSettingAppsUpgradeMode(serverInfoMap)) {
						throw new ARException(2, 435);
					}
				}
			} else {
				if ((acmAnnotation.authorization() == AccessControlService.AuthorizationLevel.Administrator) && acmAnnotation.allowOperationInServerGroup()) {
					return;
				}
				if ((acmAnnotation.authorization().compareTo(AccessControlService.AuthorizationLevel.SubAdministrator) <= 0) && !acmAnnotation.designCall()) {
					return;
				}
			}
		}
		if (!operationAllowed && (callContext.getTransport() != Transport.REST)) {
			throw new ARException(2, 26);
		}
	}

	/**
	 * Is the user trying to set the server to apps upgrade mode?
	 * 
	 * @param serverInfoMap
	 *            the server info map passed into the setServerInfo AR API call.
	 * @return <code>true</code> if the map indicates that the user is setting
	 *         apps upgrade mode.
	 */
	private boolean isSettingAppsUpgradeMode(ServerInfoMap serverInfoMap) {
		boolean settingApplicationsUpgradeMode = false;
		Value value = serverInfoMap.get(ServerInfo.OPERATING_MODE);
		if ((value != null) && (value.getValue() != null)) {
			if (value.getValue() instanceof Number) {
				// operating mode 3 is apps upgrade mode
				if (value.getIntValue() == 3) {
					settingApplicationsUpgradeMode = true;
				}
			}
		}
		return settingApplicationsUpgradeMode;
	}

	// check for security context
	@Around("anyAccessControlledServiceMethod(acmAnnotation)")
	public Object monitorServiceMethod(final ProceedingJoinPoint pjp, final AccessControlledMethod acmAnnotation) throws Throwable {
		Object ret = null;
		ArmTransaction armTransaction = null;

		if ((monitorFactory != null) && monitorFactory.isInitialized() && monitorFactory.getArmStatisticsConfigurator().isLibraryEnabled()) {
			AccessControlMonitor accessControlMonitor = monitorFactory.getAccessControlMonitor();
			// create an ARM transaction and start measuring user
			// authentication and authorization
			armTransaction = accessControlMonitor.getArmTransaction(AccessControlUserType.UNKNOWN);
			armTransaction.start();
		}
		final Object[] args = pjp.getArgs();
		CallContext callContext = ParameterLocator.locateCallContext(args);

		if (callContext != null) {
			if (callContext.isAdminUser()) {
				if (armTransaction != null) {
					// stop the transaction with a GOOD status to signal
					// completion of the the monitoring
					AccessControlMonitor.updateUserType(armTransaction, AccessControlUserType.ADMIN);
					armTransaction.stop(CompletionStatus.GOOD);
				}
				boolean acquiredLock = acquireTenantMetadataWriteLock(callContext);
				boolean acquiredMetadatLock = acquireMetadataWriteLock(callContext);
				try {
					ret = pjp.proceed(args);
				} finally {
					if (acquiredLock) {
						releaseTenantMetadataWriteLock(callContext);
					}
					if (acquiredMetadatLock) {
						releaseMetadataWriteLock(callContext);
					}
				}
			} else {
				ret = authorize(pjp, acmAnnotation, callContext, armTransaction);
			}
		} else {
			throw new ARException(2, 233);
		}

		return ret;
	}

	/**
	 * Perform authorization.
	 * 
	 * @param pjp
	 *            the ProceedingJoinPoint providing instance to invoke the
	 *            method being intercepted.
	 * @param acmAnnotation
	 *            the AccessControlledMethod annotation.
	 * @param callContext
	 *            the AR System user context.
	 * @param armTransaction
	 *            the ARM transaction
	 * @return the return value from calling the AR API.
	 * @throws Throwable
	 */
	private Object authorize(final ProceedingJoinPoint pjp, final AccessControlledMethod acmAnnotation, CallContext callContext, ArmTransaction armTransaction) throws Throwable {
		Object retVal = null;
		Object[] args = pjp.getArgs();
		MethodSignature signature = (MethodSignature) pjp.getSignature();
		Method method = signature.getMethod();
		if (!accessControlService.authorizeOperation(callContext, acmAnnotation.authorization(), method, args)) {
			ARException arException = new ARException(2, 304);

			if (armTransaction != null) {
				// stop the transaction with a FAIL status to signal completion
				// of the the monitoring
				armTransaction.stop(CompletionStatus.FAIL, arException.getMessage());
			}

			throw arException;
		}
		boolean acquiredLock = acquireTenantMetadataWriteLock(callContext);
		boolean acquiredMetadataLock = acquireMetadataWriteLock(callContext);
		try {
			retVal = pjp.proceed(args);
		} finally {
			if (acquiredLock) {
				releaseTenantMetadataWriteLock(callContext);
			}
			if (acquiredMetadataLock) {
				releaseMetadataWriteLock(callContext);
			}
		}
		return retVal;
	}

	@Pointcut("execution(@com.zaldetra.arsys.server.internal.annotation.AccessControlledMethod public * com.zaldetra.arsys.server.facade.impl.*.*(..)) && @annotation(acmAnnotation)")
	public void anyAccessControlledFacadeMethod(AccessControlledMethod acmAnnotation) { // NOPMD
	}

	@Pointcut("execution(@com.zaldetra.arsys.server.internal.annotation.AccessControlledMethod * com.zaldetra.arsys.server.rx.services.auth.*.*(..)) && @annotation(acmAnnotation)")
	public void anyAccessControlledRxServiceAuthMethod(AccessControlledMethod acmAnnotation) { // NOPMD
	}

	@Pointcut("execution(@com.zaldetra.arsys.server.internal.annotation.AccessControlledMethod public * com.zaldetra.arsys.server.domain.service.impl.*.*(..)) && @annotation(acmAnnotation)")
	public void anyAccessControlledServiceMethod(AccessControlledMethod acmAnnotation) { // NOPMD
	}

	@Pointcut("execution(@com.zaldetra.arsys.server.internal.annotation.AccessControlledMethod public * com.zaldetra.arsys.server.extension.impl.*.*(..)) && @annotation(acmAnnotation)")
	public void anyAccessControlledExtensionMethod(AccessControlledMethod acmAnnotation) { // NOPMD
	}

	public static AccessControlInterceptor aspectOf() {
		if (perSingletonInstance == null)
			throw new NoAspectBoundException("com.zaldetra.arsys.server.internal.aspects.AccessControlInterceptor", initFailureCause);
		return perSingletonInstance;
	}

	public static boolean hasAspect() {
		if (perSingletonInstance != null)
			return true;
		else
			return false;
	}

	private static Throwable initFailureCause;

	public static AccessControlInterceptor perSingletonInstance;
	static {
		try {
			postClinit();
		} catch (Throwable t) {
			initFailureCause = t;
		}
	}

	private static void postClinit() {
		perSingletonInstance = new AccessControlInterceptor();
	}
}
