/*
 * Tracks OSGi services matching the given filter and keeps a concurrent map from each service's
 * "bundleId" property to its BundleContentProviderService. The first BundleContentServiceImpl the
 * tracker sees is given this registrar, so it can find providers through
 * getBundleContentProviderService. The add, modify and remove callbacks keep the map in step with
 * the service registry.
 */
package com.zaldetra.arsys.server.rx.services.bundle;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.rx.services.bundle.BundleContentProviderService;
import com.zaldetra.arsys.rx.services.bundle.BundleContentService;
import com.zaldetra.arsys.rx.services.common.Service;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringUtils;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.Filter;
import org.osgi.framework.ServiceReference;
import org.osgi.util.tracker.ServiceTracker;
import org.slf4j.Logger;

/**
 * Tracks services and keeps the bundle content provider services by bundle id.
 * Adds, updates or removes the services when they become available, change or go away.
 */
public class BundleContentProviderServiceRegistrar extends ServiceTracker<Service, Service> 
{
	private final BundleContext bundleContext;
	private final Map<String, BundleContentProviderService>bundleContentProviderServices;
	
	/**
	 * LDAP filter matching services registered under the Service, BundleContentProviderService or
	 * BundleContentService object classes.
	 */
	public final static String SERVICE_FILTER = String.format("(|(%s=%s)(%s=%s)(%s=%s))", Constants.OBJECTCLASS, Service.class.getName(), Constants.OBJECTCLASS,BundleContentProviderService.class.getName(),Constants.OBJECTCLASS,BundleContentService.class.getName());

	private static Logger logger = PlatformLogFactory.getCommonLogger(BundleContentProviderServiceRegistrar.class);
	/**
	 * Set once this registrar has been handed to a BundleContentServiceImpl; later instances of
	 * that class then go through the provider check like any other service.
	 */
	private boolean initialized;
	
	public BundleContentProviderServiceRegistrar(BundleContext context, Filter filter) 
	{
		// With a null customizer, the tracker uses this class's own overridden callbacks.
		super(context, filter, null);
		this.bundleContext = context;
		this.bundleContentProviderServices = new ConcurrentHashMap<>();
	}

	@Override
	public Service addingService(ServiceReference<Service> reference) 
	{
		String bundleId = (String) reference.getProperty("bundleId");
		Service service = bundleContext.getService(reference);
		if(service != null)
		{		
			logger.info(String.format("adding service %s for bundle %s", getServiceClassName(service), bundleId));
			if(!initialized && service instanceof BundleContentServiceImpl)
			{
				((BundleContentServiceImpl)service).setServiceRegistrar(this);
				initialized = true;
			}
			else if(service instanceof BundleContentProviderService && bundleId != null)
				bundleContentProviderServices.put(bundleId, (BundleContentProviderService) service);
		}
	
		// A non-null return keeps the reference tracked even when nothing was stored, so the
		// modify and remove callbacks still fire for it; a null service returns null and stays
		// untracked.
		return service;
	}
	
	@Override
	public void removedService(ServiceReference<Service> reference, Service service) 
	{
		String bundleId = (String) reference.getProperty("bundleId");
		
		// Removal needs a non-empty bundleId and is keyed by bundleId alone.
		if(StringUtils.isNotEmpty(bundleId) && service instanceof BundleContentProviderService)
		{
			logger.info(String.format("removing service %s for bundle %s", getServiceClassName(service), bundleId));
			System.out.println(String.format("Removing Service for bundle %s", bundleId));
			bundleContentProviderServices.remove(bundleId);
		}
	}
	
	@Override
	public void modifiedService(ServiceReference<Service> reference, Service service) 
	{
		String bundleId = (String) reference.getProperty("bundleId");
		
		if(bundleId != null && service instanceof BundleContentProviderService)
		{
			logger.info(String.format("readding service %s for bundle %s", getServiceClassName(service), bundleId));
			// Overwrites the provider held for the same bundleId, so the most recent one is kept.
			bundleContentProviderServices.put(bundleId, (BundleContentProviderService) service);
		}
	}
	
	/**
	 * Returns null when no provider is held for the bundleId.
	 */
	public BundleContentProviderService getBundleContentProviderService(String bundleId)
	{
		return bundleContentProviderServices.get(bundleId);
	}

	
	private String getServiceClassName(Service service) {
		Class<? extends Service> serviceClass = service.getClass();

		String serviceClassName = serviceClass.getName();
		return serviceClassName;
	}
}
