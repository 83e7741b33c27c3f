/*
 * Declares factory methods for the server's group, role, user, license, form, event, extension,
 * configuration and escalation services, and exposes one shared INSTANCE backed by
 * ServiceFactoryImpl.
 */
package com.zaldetra.arsys.server.domain.service;

import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.ebo.applicationstate.ApplicationStateService;
import com.zaldetra.arsys.server.domain.ebo.dso.DSOMapService;
import com.zaldetra.arsys.server.domain.ebo.dso.DSOPoolService;
import com.zaldetra.arsys.server.domain.ebo.group.GroupService;
import com.zaldetra.arsys.server.domain.ebo.license.LicenseService;
import com.zaldetra.arsys.server.domain.ebo.role.RoleService;
import com.zaldetra.arsys.server.domain.ebo.user.UserService;
import com.zaldetra.arsys.server.domain.events.EventHandlingService;
import com.zaldetra.arsys.server.domain.service.impl.ServiceFactoryImpl;
import com.zaldetra.arsys.server.extension.ExtensionService;

public interface ServiceFactory
{
	/**
	 * Interface fields are implicitly public static final, so this is one shared factory created
	 * when the interface is initialized. The interface thereby depends on its own implementation
	 * class.
	 */
	ServiceFactory INSTANCE = new ServiceFactoryImpl();

    /**
     * Whether each create call builds a new object is left to the implementation.
     */
    FTSService createFTSService();

    GroupService createGroupService();

    RoleService createRoleService();

    UserService createUserService();

    DSOMapService createDSOMapService();

    DSOPoolService createDSOPoolService();

    LicenseService createLicenseService();

    SystemFormService createSystemFormService();

    ApplicationStateService createApplicationStateService();

    EventHandlingService createEventHandlingService();

	ExtensionService createExtensionService();

    Configurator createConfiguratorService();

    EscalationService createEscalationService();
}
