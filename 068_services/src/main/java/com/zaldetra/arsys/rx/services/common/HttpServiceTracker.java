/*
 * Tracks the OSGi HttpService for an RxBundle. When a service is added, it is stored and the
 * bundle, if there is one, is asked to register its HTTP services. The register methods then act
 * on that stored service. Resource aliases are recorded as they register, so removedService can
 * unregister each of them from the departing service and clear the record. Registration failures
 * are wrapped in RxServicesException.
 */
package com.zaldetra.arsys.rx.services.common;

import com.zaldetra.arsys.rx.services.internal.RxServicesException;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServlet;

import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.osgi.service.http.HttpService;
import org.osgi.service.http.NamespaceException;
import org.osgi.util.tracker.ServiceTracker;

public class HttpServiceTracker extends ServiceTracker<HttpService, HttpService>
{
    private HttpService httpService;
    private final List<String> registeredAliases = new ArrayList<String>();
    private final RxBundle rxBundle;

    public HttpServiceTracker(BundleContext context, RxBundle rxBundle)
    {
        super(context, HttpService.class.getName(), null);
        this.rxBundle = rxBundle;

    }

    /**
     * addingService must have run first, because this uses the stored service. The alias is
     * recorded only after registration succeeds.
     */
    protected void registerWebResource(String alias, String jettyBasePath)
    {
        try
        {
            httpService.registerResources(alias, jettyBasePath, null);
            registeredAliases.add(alias);
        }
        catch (NamespaceException e)
        {
            throw new RxServicesException(12050, e);
        }
    }

    protected void unregisterWebResource(String alias)
    {
        httpService.unregister(alias);
        registeredAliases.remove(alias);
    }

    protected void registerServlet(String endPoint, HttpServlet servlet)
    {
        try
        {
            httpService.registerServlet(endPoint, servlet, null, null);
        }
        catch (Exception e)
        {
            throw new RxServicesException(12051, e);
        }
    }

    @Override
    public HttpService addingService(ServiceReference<HttpService> reference)
    {
        httpService = super.addingService(reference);

        if(this.rxBundle != null) {
        	rxBundle.registerHttpServices();
        }

        return httpService;
    }

    @Override
    public void removedService(ServiceReference<HttpService> reference, HttpService service)
    {
        // Unregisters each alias on the service passed in, then clears the list so a later service
        // starts with no aliases.
        for (String alias : registeredAliases)
            service.unregister(alias);
        registeredAliases.clear();
        super.removedService(reference, service);
    }
}
