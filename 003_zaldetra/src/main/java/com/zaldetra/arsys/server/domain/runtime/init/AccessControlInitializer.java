/*
 * Starts the access-control services in three phases. init starts only the group service. postInit
 * starts the license and application-state services one after the other, then six services
 * together through InitializerUtils, then the session data cache, then wires services into
 * AccessControlUtil, and finally starts the access control service. postServerInit starts the
 * current-license-use service, and reloadCache rebuilds the group cache and invalidates all cached
 * users.
 */
package com.zaldetra.arsys.server.domain.runtime.init;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.accesscontrol.AccessControlUtil;
import com.zaldetra.arsys.server.accesscontrol.AuthenticationChainProcessor;
import com.zaldetra.arsys.server.domain.accesscontrol.AccessControlCacheManager;
import com.zaldetra.arsys.server.domain.accesscontrol.impl.cachemanager.GenericAccessControl;
import com.zaldetra.arsys.server.domain.ebo.applicationstate.ApplicationStateService;
import com.zaldetra.arsys.server.domain.ebo.group.ComputedGroupService;
import com.zaldetra.arsys.server.domain.ebo.group.GroupService;
import com.zaldetra.arsys.server.domain.ebo.license.LicenseService;
import com.zaldetra.arsys.server.domain.ebo.licensetag.LicenseTagService;
import com.zaldetra.arsys.server.domain.ebo.licenseusecurrent.CurrentLicenseUseService;
import com.zaldetra.arsys.server.domain.ebo.overlay.OverlayGroupService;
import com.zaldetra.arsys.server.domain.ebo.role.RoleService;
import com.zaldetra.arsys.server.domain.ebo.user.UserService;
import com.zaldetra.arsys.server.domain.service.AccessControlService;
import com.zaldetra.arsys.server.domain.user.SessionDataCache;

public class AccessControlInitializer implements Initializer, PostInitializer {

	private final AccessControlUtil accessControlUtil;
	private final AuthenticationChainProcessor authenticationChainProcessor;
	private final AccessControlCacheManager accessControlCacheManager;
	private final GenericAccessControl genericAccessControl;

	private final AccessControlService accessControlService;
	private final GroupService groupService;
	private final RoleService roleService;
	private final UserService userService;
	private final LicenseService licenseService;
	private final LicenseTagService licenseTagService;
	private final CurrentLicenseUseService currentLicenseUseService;
	private final ApplicationStateService applicationStateService;

	private final SessionDataCache sessionDataCache;
	private final ComputedGroupService computedGroupService;
	private final OverlayGroupService overlayGroupService;

	public AccessControlInitializer(final AccessControlUtil accessControlUtil, final AuthenticationChainProcessor authenticationChainProcessor,
			final AccessControlCacheManager accessControlCacheManager, final GenericAccessControl genericAccessControl,
			final AccessControlService accessControlService, final GroupService groupService, final RoleService roleService,
			final UserService userService, final LicenseService licenseService, final LicenseTagService licenseTagService,
			final CurrentLicenseUseService currentLicenseUseService, final ApplicationStateService applicationStateService,
			final SessionDataCache sessionDataCache, final ComputedGroupService computedGroupService,
			final OverlayGroupService overlayGroupService) {
		super();
		this.accessControlUtil = accessControlUtil;
		this.authenticationChainProcessor = authenticationChainProcessor;
		this.accessControlCacheManager = accessControlCacheManager;
		this.accessControlService = accessControlService;
		this.groupService = groupService;
		this.roleService = roleService;
		this.userService = userService;
		this.licenseService = licenseService;
		this.licenseTagService = licenseTagService;
		this.currentLicenseUseService = currentLicenseUseService;
		this.applicationStateService = applicationStateService;
		this.sessionDataCache = sessionDataCache;
		this.genericAccessControl = genericAccessControl;
		this.computedGroupService = computedGroupService;
		this.overlayGroupService = overlayGroupService;
	}

	/**
	 * Only the group service is started in this phase; every other service waits for postInit or
	 * postServerInit.
	 */
	@Override
	public void init() throws ARException {
		groupService.init();
	}

	@Override
	public void postInit() throws ARException {
		// Set only when this call starts the shared runner, so that only this call shuts it down;
		// a runner already enabled by an outer caller is reused and left running.
		boolean enabledInitializer = false;
		InitializerUtils concurrentRunner = InitializerUtils.getInstance();
		try {
			if (!concurrentRunner.isEnabled()) {
				enabledInitializer = true;
				concurrentRunner.init(8);
			}

			// These two services are started one at a time before the concurrent batch begins.
			licenseService.init();
			applicationStateService.init();
			// Concurrent init
			concurrentRunner.runConcurrent(InitializerUtils.OperationType.INIT, authenticationChainProcessor, roleService, userService,
					licenseTagService, computedGroupService, overlayGroupService);

			// Initializing SessionDataCache. Needs: genericAccessControl,
			// license & UserService
			sessionDataCache.init(genericAccessControl, licenseService, userService);

			// AccessControlUtils is initialized through this.
			initAccessControlUtil();

			// Started last, after the session cache and AccessControlUtil have received their
			// services.
			accessControlService.init();

		} finally {
			// Runs even when an init step throws, so a runner this call started is always
			// finished.
			if (enabledInitializer) {
				concurrentRunner.finish();
			}
		}
	}

	/**
	 * Called after the concurrent batch, so the role and license-tag services handed over here
	 * have already run init.
	 */
	private void initAccessControlUtil() {
		accessControlUtil.setGroupService(groupService);
		accessControlUtil.setRoleService(roleService);
		accessControlUtil.setLicenseTagService(licenseTagService);
		accessControlUtil.setAppStateService(applicationStateService);
	}

	/**
	 * Reloads the group cache first, then invalidates every user.
	 */
	public void reloadCache() throws ARException {
		accessControlService.reloadGroupCache(null);
		accessControlService.invalidateAllUsers(null);
	}

	public AccessControlService getAccessControlService() {
		return accessControlService;
	}

	public GroupService getGroupService() {
		return groupService;
	}

	public RoleService getRoleService() {
		return roleService;
	}

	public LicenseService getLicenseService() {
		return licenseService;
	}

	public LicenseTagService getLicenseTagService() {
		return licenseTagService;
	}

	/**
	 * Starts the current-license-use service only in the phase after the server itself has
	 * started.
	 */
	@Override
	public void postServerInit() throws ARException {
		currentLicenseUseService.init();
	}
}
