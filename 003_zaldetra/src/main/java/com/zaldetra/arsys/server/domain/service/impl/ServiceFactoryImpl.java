/*
 * Supplies each domain service by asking ContextFactory for a Spring bean under a fixed name and
 * casting it to the interface the caller asked for. The create methods are independent of each
 * other and the factory keeps no state of its own beyond the constant bean names, so calls may
 * come in any order. Whether a call yields a fresh object or a shared one is up to ContextFactory
 * and the bean's definition, not this class.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.ebo.applicationstate.ApplicationStateService;
import com.zaldetra.arsys.server.domain.ebo.dso.DSOMapService;
import com.zaldetra.arsys.server.domain.ebo.dso.DSOPoolService;
import com.zaldetra.arsys.server.domain.ebo.group.GroupService;
import com.zaldetra.arsys.server.domain.ebo.license.LicenseService;
import com.zaldetra.arsys.server.domain.ebo.role.RoleService;
import com.zaldetra.arsys.server.domain.ebo.user.UserService;
import com.zaldetra.arsys.server.domain.events.EventHandlingService;
import com.zaldetra.arsys.server.domain.service.EscalationService;
import com.zaldetra.arsys.server.domain.service.FTSService;
import com.zaldetra.arsys.server.domain.service.ServiceFactory;
import com.zaldetra.arsys.server.domain.service.SystemFormService;
import com.zaldetra.arsys.server.extension.ExtensionService;
import com.zaldetra.arsys.server.platform.spring.ContextFactory;

public class ServiceFactoryImpl implements ServiceFactory {
    /**
     * Each name must match a bean defined in the Spring context exactly; the compiler cannot check
     * this, so a wrong name shows up only when the matching create method runs.
     */
    private static final String FTS_SERVICE_BEAN = "ftsService";
    /**
     * The group service is registered as "rxGroupService" rather than after its interface name, so
     * this constant and the bean definition have to change together.
     */
    private static final String GROUP_SERVICE_BEAN = "rxGroupService";
    private static final String ROLE_SERVICE_BEAN = "roleService";
    private static final String USER_SERVICE_BEAN = "userService";
    private static final String DSOMAP_SERVICE_BEAN = "dsoMapService";
    private static final String DSOPOOL_SERVICE_BEAN = "dsoPoolService";
    private static final String LICENSE_SERVICE_BEAN = "licenseService";
    private static final String SYSTEMFORM_SERVICE_BEAN = "systemFormService";
    private static final String APPLICATIONSTATE_SERVICE_BEAN = "applicationStateService";
	private static final String EVENT_HANDLING_SERVICE_BEAN = "eventHandlingService";
	private static final String EXTENSION_SERVICE_BEAN = "extensionService"; 
	/**
	 * Looked up by createConfiguratorService and returned as Configurator, the same type
	 * SignalServiceImpl takes for its configuration reads.
	 */
	private static final String CONFIGURATOR_SERVICE_BEAN = "configurator";
	private static final String ESCALATION_SERVICE_BEAN = "escalationService";
	
    @Override
    public FTSService createFTSService() {
        // If the bean found under this name is not an FTSService, the failure is a
        // ClassCastException at this cast, not at the lookup.
        return (FTSService) ContextFactory.createSpringBean(FTS_SERVICE_BEAN);
    }
    
    @Override
    public GroupService createGroupService() {
        return (GroupService) ContextFactory.createSpringBean(GROUP_SERVICE_BEAN);
    }
    
    @Override
    public RoleService createRoleService() {
        return (RoleService) ContextFactory.createSpringBean(ROLE_SERVICE_BEAN);
    }
    
    @Override
    public UserService createUserService() {
        return (UserService) ContextFactory.createSpringBean(USER_SERVICE_BEAN);
    }

    @Override
    public DSOMapService createDSOMapService() {
        return (DSOMapService) ContextFactory.createSpringBean(DSOMAP_SERVICE_BEAN);
    }
    
    @Override
    public DSOPoolService createDSOPoolService() {
        return (DSOPoolService) ContextFactory.createSpringBean(DSOPOOL_SERVICE_BEAN);
    }

    @Override
    public LicenseService createLicenseService() {
        return (LicenseService) ContextFactory.createSpringBean(LICENSE_SERVICE_BEAN);
    }

    @Override
    public SystemFormService createSystemFormService() {
        return (SystemFormService) ContextFactory.createSpringBean(SYSTEMFORM_SERVICE_BEAN);
    }

    @Override
    public ApplicationStateService createApplicationStateService() {
        return (ApplicationStateService) ContextFactory.createSpringBean(APPLICATIONSTATE_SERVICE_BEAN);
    }

	@Override
	public EventHandlingService createEventHandlingService() {
	    return (EventHandlingService) ContextFactory.createSpringBean(EVENT_HANDLING_SERVICE_BEAN);
	}

	@Override
	public ExtensionService createExtensionService() {
		return (ExtensionService) ContextFactory.createSpringBean(EXTENSION_SERVICE_BEAN);
	}

	@Override
	public Configurator createConfiguratorService() {
		// The method name says service but the result is the Configurator bean itself, cast in the
		// same way as the others.
		return (Configurator) ContextFactory.createSpringBean(CONFIGURATOR_SERVICE_BEAN);
	}
	
	@Override
    public EscalationService createEscalationService() {
        // Follows the same lookup and cast pattern, so a new service needs only a name constant,
        // an interface method and one line like this.
        return (EscalationService) ContextFactory.createSpringBean(ESCALATION_SERVICE_BEAN);
    }

}
