/*
 * Holds one service of a given class. The constructor seeds the held service from the current
 * registrations and then listens for later ones; each REGISTERED event replaces the held object,
 * and UNREGISTERING sets it to null.
 */
package com.zaldetra.arsys.server.platform.osgi;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;

import org.osgi.framework.BundleContext;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceEvent;
import org.osgi.framework.ServiceListener;
import org.osgi.framework.ServiceReference;
import org.slf4j.Logger;

/**
 * finds/registers only one Service with given Class
 */
public class ServiceFinder<T> implements ServiceListener {
	private final BundleContext bundleContext;
	private T service;
	private final Class<?> clazz;
	
	private static final Logger LOGGER = PlatformLogFactory.getLogger(ServiceFinder.class);

	public ServiceFinder(BundleContext bundleContext, Class<?> clazz) {
		this.bundleContext = bundleContext;
		this.clazz = clazz;

		// Matches services registered under the class's name, whether it names an interface or a
		// class.
		String filter = new StringBuilder().append("(objectclass=")
				.append(clazz.getName()).append(")").toString();
		try {
			ServiceReference[] srl = bundleContext.getServiceReferences(
					(String) null, filter);
			// With several existing matches the last one in the array wins; a null array leaves
			// service null.
			for (int i = 0; srl != null && i < srl.length; i++) {
				this.serviceChanged(new ServiceEvent(ServiceEvent.REGISTERED,
						srl[i]));
			}
			bundleContext.addServiceListener(this, filter);
		} catch (InvalidSyntaxException e) {
			// Only the message is logged; the finder then holds nothing and receives no events.
			LOGGER.error(e.getMessage());
		}

	}

	public T getService() {
		return service;
	}

	public Class<?> getServiceClass() {
		return clazz;
	}

	@Override
	public void serviceChanged(ServiceEvent event) {
		final ServiceReference serviceReference = event.getServiceReference();
		switch (event.getType()) {
		case ServiceEvent.REGISTERED:
			// MODIFIED events are ignored; the unchecked cast means a wrong type shows up only
			// where the caller uses the result.
			service = (T) bundleContext.getService(serviceReference);
			break;
		case ServiceEvent.UNREGISTERING:
			service = null;
			break;
		}
	}
}
