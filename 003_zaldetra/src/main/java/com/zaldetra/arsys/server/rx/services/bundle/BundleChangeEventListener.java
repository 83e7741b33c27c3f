package com.zaldetra.arsys.server.rx.services.bundle;

import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.tenant.Tenant;
import com.zaldetra.arsys.rx.services.chat.ChatService;
import com.zaldetra.arsys.server.domain.tenant.TenantService;
import com.zaldetra.arsys.server.rx.services.cache.repository.ArApplicationDataCacheRepository;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.gemini.blueprint.context.BundleContextAware;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleEvent;
import org.osgi.framework.BundleListener;
import org.slf4j.Logger;
import org.springframework.transaction.annotation.Transactional;

/**
 * Listens to the bundle life cycle and performs any cleanup for the particular bundle.
 */
public class BundleChangeEventListener implements BundleListener, BundleContextAware
{
    /**
     * The logger
     */
    public static final Logger LOGGER = PlatformLogFactory.getCommonLogger(BundleChangeEventListener.class);

    /**
     * The bundleContext.
     */
    private BundleContext bundleContext;

    /**
     * The interface for application data cache operations like create, update, get and delete for tenant.
     */
    private ArApplicationDataCacheRepository applicationDataCacheRepository;

    /**
     * The TenantService for getting all tenants of AR
     */
    private TenantService tenantService;

    private ChatService chatService;

    /**
     * Sets the bundle context.
     *
     * @param bundleContext the bundleContext.
     */
    @Override
    public void setBundleContext(BundleContext bundleContext)
    {
        this.bundleContext = bundleContext;
    }

    /**
     * Sets the application data cache repository object
     * @param applicationDataCacheRepository
     */
    public void setApplicationDataCacheRepository(ArApplicationDataCacheRepository applicationDataCacheRepository)
    {
        this.applicationDataCacheRepository = applicationDataCacheRepository;
    }

    /**
     * Sets the tenant service object
     * @param tenantService
     */
    public void setTenantService(TenantService tenantService)
    {
        this.tenantService = tenantService;
    }

    public void setChatService(ChatService chatService)
    {
        this.chatService = chatService;
    }


    /**
     * Makes this object become a listener to the bundle life cycle.
     */
    public void init()
    {
        // Must run after setBundleContext, since it registers through that context; only from then
        // on does this object receive bundle events.
        bundleContext.addBundleListener(this);
    }

    /**
     * Listens to the bundle change events and performs any cleanup for the particular bundle.
     *
     * @param bundleEvent the bundle event.
     * 
     */
    @Override
    public void bundleChanged(BundleEvent bundleEvent)
    {
        // Only STOPPED triggers cleanup. Other event types are ignored, so a bundle that is only
        // resolved or uninstalled without being stopped is not cleaned up here.
        if(bundleEvent.getType() == BundleEvent.STOPPED)
        {
            LOGGER.info(String.format("Bundle change event : %s, %s", bundleEvent.getBundle().getSymbolicName(),
                    "STOPPED"));
            cleanupApplicationCache(bundleEvent);
            // Each step runs its own tenant loop and sets up and tears down the thread-local
            // context again, so a failure in cache cleanup does not stop chat session removal.
            removeCognitiveChatSessions(bundleEvent);
        }
    }


    /**
     * Cleans up application cache associated with this bundle for all tenants.
     * 
     * @param bundleEvent the bundle event.
     */
    protected void cleanupApplicationCache(final BundleEvent bundleEvent)
    {
        Bundle bundle = bundleEvent.getBundle();
        final String bundleName = bundleEvent.getBundle().getSymbolicName();
        LOGGER.info(String.format("Clean up cache for : %s, %s", bundle, bundleName));

        Consumer<Tenant> task = (tenant) -> {
            // The call is keyed only by bundle name; the tenant argument is not used.
            applicationDataCacheRepository.deleteAllCache(bundleName);
        };
        doPerformForAllTenants(bundle, task, true);
    }

    /**
     * This method removes cognitive chat session objects during the undeploy
     * @param bundleEvent
     */
    protected void removeCognitiveChatSessions(final BundleEvent bundleEvent){
        Bundle bundle = bundleEvent.getBundle();
        final String bundleName = bundleEvent.getBundle().getSymbolicName();
        Consumer<Tenant> task = (tenant) -> {
            chatService.removeChatContextsOnBundleUndeploy(bundleName);
        };
        doPerformForAllTenants(bundle, task, false);
    }

    /**
     * The helper method that performs the given task for all the tenants.
     * @param bundle
     * @param task
     */
    protected void doPerformForAllTenants(final Bundle bundle, Consumer<Tenant> task, final boolean performOnBaseTenant)
    {
        // Holds the bundle scope that was active before this call so it can be restored in the
        // finally block.
        Object contextBundle = null;
        try
        {
            // Setup admin user context, since we process across tenants
            CallContext callContext = new CallContext();
            callContext.setAdminUser(true);
            // Set before fetching tenants, because the lookup spans all tenants and needs admin
            // rights.
            ThreadLocalContext.setContext(InternalCallContext.class.getName(), callContext);

            List<Tenant> allTenants = getAllTenants(bundle);
            // Run the tasks in the scope of the given bundle, restoring the previous scope afterwards
            contextBundle = ThreadLocalContext.getValue("default-bundle-scope");
            // Tasks look up the bundle scope from the thread, not from a parameter.
            ThreadLocalContext.putValue("default-bundle-scope", bundle.getSymbolicName());

            for (Tenant curTenant : allTenants)
            {
                try
                {
                    task.accept(curTenant);
                }
                catch (Throwable t)
                {
                    LOGGER.error("Error in cache cleanup for tenant : " + curTenant.getTenantId(), t);
                }
            }
        }
        finally
        {
            ThreadLocalContext.removeValue("default-bundle-scope");
            // With no previous scope, the key stays removed rather than being set to null.
            if(contextBundle != null)
            {
                ThreadLocalContext.putValue("default-bundle-scope", contextBundle);
            }
            // Clears the admin context set above so it does not stay on this thread.
            ThreadLocalContext.resetContext(InternalCallContext.class.getName());
        }
    }

    @Transactional
    private List<Tenant> getAllTenants(Bundle bundle)
    {

        Collection<Tenant> tenants = tenantService.getAllTenants();
        // Copies into a new list so the loop works on a fixed snapshot.
        List<Tenant> allTenants = new ArrayList<>(tenants);

        return allTenants;
    }
}
