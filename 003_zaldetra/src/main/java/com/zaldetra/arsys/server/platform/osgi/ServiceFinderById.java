/*
 * Keeps a map from service pid to service object for every registered service of one class. The
 * constructor fills it from current registrations and then listens for changes; REGISTERED and
 * MODIFIED events store the service under its service.pid, and UNREGISTERING removes that entry.
 * Lookups by id and the list snapshots all read this map.
 */
package com.zaldetra.arsys.server.platform.osgi;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.osgi.framework.BundleContext;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceEvent;
import org.osgi.framework.ServiceListener;
import org.osgi.framework.ServiceReference;
import org.slf4j.Logger;

public class ServiceFinderById<T> implements ServiceListener {
	private final BundleContext bundleContext;
	/**
	 * Two services with the same pid leave only the one stored last; a service without a pid is
	 * kept under the null key, which HashMap allows.
	 */
	private final Map<String, T> services = new HashMap();
	private final Class<?> clazz;
	private static Logger logger = PlatformLogFactory.getLogger(ServiceFinderById.class);

	public ServiceFinderById(BundleContext bundleContext, Class<?> clazz) {
		this.bundleContext = bundleContext;
		this.clazz = clazz;

		String filter = new StringBuilder()
						.append("(objectclass=")
						.append(clazz.getName())
						.append(")").toString();

		try {
			ServiceReference[] srl = bundleContext.getServiceReferences(
					(String) null, filter);

			// A null array, meaning no current match, skips the loop and leaves the map empty.
			for (int i = 0; srl != null && i < srl.length; i++) {
				this.serviceChanged(new ServiceEvent(ServiceEvent.REGISTERED,
						srl[i]));
			}

			bundleContext.addServiceListener(this, filter);
		}
		catch (InvalidSyntaxException e) {
			logger.error(e.getMessage(), e);
		}
	}

	public T getService(final String serviceId) {
		return services.get(serviceId);
	}

	public List<String> getAllServiceNames() {
		// Returns a new list, so callers can change it without touching the map.
		List<String> allServiceNames = new ArrayList<String>();
		allServiceNames.addAll(services.keySet());
		return allServiceNames;
	}

	public List<T> getAllServices() {
		List<T> allServices = new ArrayList<T>();
		allServices.addAll(services.values());
		return allServices;
	}

	public Class<?> getServiceClass() {
		return clazz;
	}

	@Override
	public void serviceChanged(ServiceEvent event) {
		final ServiceReference serviceReference = event.getServiceReference();
		String serviceId = (String) serviceReference.getProperty("service.pid");

		switch (event.getType()) {
			case ServiceEvent.REGISTERED:
			case ServiceEvent.MODIFIED: {
				// MODIFIED fetches the object again and stores it under the reference's current
				// pid.
				services.put(serviceId, (T) bundleContext.getService(serviceReference));
				break;
			}
			case ServiceEvent.UNREGISTERING: {
				services.remove(serviceId);
				break;
			}
		}
	}
}
