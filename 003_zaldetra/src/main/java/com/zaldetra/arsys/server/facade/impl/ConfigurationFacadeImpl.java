/*
 * Exposes reads and writes of server configuration as a facade in which every method hands its
 * work straight to ConfigurationService. The two write methods are annotated with SubAdministrator
 * authorization and a read-write entry transaction. The two read methods need only a ValidUser and
 * run in a Spring read-only transaction. Each operation has an overload that also takes a
 * ConfigSettingType.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.constants.ConfigSettingType;
import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.server.domain.events.EventHandlingService;
import com.zaldetra.arsys.server.domain.service.AccessControlService;
import com.zaldetra.arsys.server.domain.service.ConfigurationService;
import com.zaldetra.arsys.server.facade.ConfigurationFacade;
import com.zaldetra.arsys.server.internal.annotation.AccessControlledMethod;
import com.zaldetra.arsys.server.internal.annotation.ConfigChangeMethod;
import com.zaldetra.arsys.server.internal.annotation.EntryApiTransactional;
import com.zaldetra.arsys.server.internal.annotation.PostTransactionalOps;
import com.zaldetra.arsys.server.internal.annotation.TraceableApiMethod;

import java.util.List;

import org.springframework.transaction.annotation.Transactional;

public class ConfigurationFacadeImpl implements ConfigurationFacade {

	private final ConfigurationService configurationService;
	private final EventHandlingService eventHandlingService;

	/**
	 * Both services are supplied by the caller and kept in final fields, so each call's result
	 * depends only on its arguments and these services.
	 */
	public ConfigurationFacadeImpl(final ConfigurationService configurationService,
								   final EventHandlingService eventHandlingService) {
		this.configurationService = configurationService;
		this.eventHandlingService = eventHandlingService;
	}

	@TraceableApiMethod(logMessage = "as user %s, context.getUser()")
	@AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.SubAdministrator, promoteStructAdmin = true)
	@EntryApiTransactional(readOnly = false, rollbackFor = ARException.class)
	@ConfigChangeMethod
	@PostTransactionalOps
	@Override
	public void setServerInfo(final CallContext context, final ServerInfoMap serverInfoMap) throws ARException {
		// The whole call context goes to the service along with the settings map, and any
		// ARException thrown here leaves the method as is; that exception type is the one named in
		// rollbackFor.
		configurationService.setServerInfo(context, serverInfoMap);
	}

	@TraceableApiMethod(logMessage = "as user %s, context.getUser()")
	@AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.SubAdministrator, promoteStructAdmin = true)
	@EntryApiTransactional(readOnly = false, rollbackFor = ARException.class)
	@ConfigChangeMethod
	@PostTransactionalOps
	@Override
	public void setServerInfo(final CallContext context, final ServerInfoMap serverInfoMap,
							  ConfigSettingType configSettingType) throws ARException {
		// Works like the two-argument form, but passes configSettingType unchanged to the
		// service's three-argument overload.
		configurationService.setServerInfo(context, serverInfoMap, configSettingType);
	}

	@TraceableApiMethod(logMessage = "as user %s, context.getUser()")
	@AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.ValidUser)
	@Transactional(rollbackFor = ARException.class, readOnly = true)
	@Override
	public ServerInfoMap getServerInfo(final CallContext context, final List<ServerInfo> requestServerInfoTagList) throws ARException {
		// The context is not passed on, so the result depends only on the requested tags; under
		// Spring's rollbackFor, an ARException rolls back the read-only transaction.
		return configurationService.getServerInfo(requestServerInfoTagList);
	}

	@TraceableApiMethod(logMessage = "as user %s, context.getUser()")
	@AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.ValidUser)
	@Transactional(rollbackFor = ARException.class, readOnly = true)
	@Override
	public ServerInfoMap getServerInfo(final CallContext context, final List<ServerInfo> requestServerInfoTagList,
									   ConfigSettingType configSettingType) throws ARException {
		// Forwards configSettingType with the requested tags; the context is again not passed to
		// the service.
		return configurationService.getServerInfo(requestServerInfoTagList, configSettingType);
	}
}
