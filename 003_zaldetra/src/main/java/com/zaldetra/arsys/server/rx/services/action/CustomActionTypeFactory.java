/*
 * Chooses the executor and the manager for an action type. On every call, executors are looked up
 * fresh from the OSGi service registry and then followed by the injected list; the first one that
 * claims authority over the type wins. The manager is the one the type carries, or a replaceable
 * default when it has none.
 */
package com.zaldetra.arsys.server.rx.services.action;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.rx.services.action.CustomActionExecutor;
import com.zaldetra.arsys.rx.services.action.CustomActionManager;
import com.zaldetra.arsys.rx.services.action.domain.ActionType;
import com.zaldetra.arsys.server.logger.ProcessLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceReference;
import org.slf4j.Logger;

public class CustomActionTypeFactory {
    private List<CustomActionExecutor> customActionExecutors;
    // An action type without a manager of its own uses the base manager's checks and conversions.
    private CustomActionManager defaultCustomActionManager = new CustomActionManager() {};
    private static final ProcessLogger PROCESS_LOGGER = new ProcessLogger(CustomActionTypeFactory.class);
    private static final Logger LOGGER = PlatformLogFactory
            .getCommonLogger(CustomActionTypeFactory.class);
    public CustomActionExecutor getCustomActionExecutor(ActionType actionType){

        // Bundle executors are placed ahead of the injected ones, so a registered service takes
        // precedence over a configured executor for the same type.
        List<CustomActionExecutor> allCustomActionExecutors = getCustomActionExecutorsFromBundleContext(actionType);
        // The injected list must be set before use, because addAll of a null list throws
        // NullPointerException.
        allCustomActionExecutors.addAll(customActionExecutors);

        // When no executor claims the type, get() throws NoSuchElementException, and
        // ActionServiceImpl's execute methods wrap it with code 38.
        return allCustomActionExecutors.stream()
                .filter(customActionExecutor -> customActionExecutor.isExecutionAuthority(actionType))
                .findFirst()
                .get();
    }

    public void setCustomActionExecutors(List<CustomActionExecutor> customActionExecutors){
        this.customActionExecutors = customActionExecutors;
    }

    /**
     * Replaces the anonymous base-class manager that is used by default.
     */
    public void setDefaultCustomActionManager(CustomActionManager customActionManager){
        this.defaultCustomActionManager = customActionManager;
    }

    public CustomActionManager getCustomActionManager(ActionType actionType) {
        // A null type also gets the default manager rather than an exception.
        if(actionType == null || actionType.getManager() == null){
            return defaultCustomActionManager;
        }else{
            return actionType.getManager();
        }
    }

    /**
     * Returns a new mutable list, so the caller can append to it. The list is empty when no
     * services are registered or the filter is rejected.
     */
    private List<CustomActionExecutor> getCustomActionExecutorsFromBundleContext(ActionType actionType) {
        Collection<ServiceReference<CustomActionExecutor>> serviceReferences;
        List<CustomActionExecutor> bundleCustomActionExecutors = new ArrayList<>();
        // Queries the registry through the bundle that loaded ActionType, matching services on the
        // CustomActionExecutor objectclass.
        BundleContext bundleContext = FrameworkUtil.getBundle(ActionType.class).getBundleContext();
        String filter = "(objectclass=" + CustomActionExecutor.class.getName() + ")";
        try {
            serviceReferences = bundleContext.getServiceReferences(CustomActionExecutor.class, filter);
            if(CollectionUtils.isNotEmpty(serviceReferences)) {
                for (ServiceReference<CustomActionExecutor> serviceReference : serviceReferences) {
                    bundleCustomActionExecutors.add(bundleContext.getService(serviceReference));
                }
            }
        } catch (InvalidSyntaxException exception) {
            PROCESS_LOGGER.debug("Invalid syntax exception for CustomActionExecutor filter : " + filter, exception);
            LOGGER.error("Invalid syntax exception for CustomActionExecutor filter : " + filter, exception);
        }
        return bundleCustomActionExecutors;
    }
}
