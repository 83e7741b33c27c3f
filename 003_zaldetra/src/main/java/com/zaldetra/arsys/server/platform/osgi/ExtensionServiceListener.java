/*
 * Routes OSGi services of five extension interfaces to the extension service and the message
 * catalog reader. init subscribes to their registration events and replays each one already
 * registered as a REGISTERED event, so both paths go through serviceChanged. ApiEvent subscribers
 * and message catalogs are handled on the calling thread; every other match is loaded or unloaded
 * as an Extension on a background thread, keyed by the pid from getPid. setBundleContext and
 * setExtensionService must run before init.
 */
package com.zaldetra.arsys.server.platform.osgi;

import com.zaldetra.arsys.common.utils.ARContextThreadFactory;
import com.zaldetra.arsys.common.utils.CatalogReader;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.extension.ExtensionService;
import com.zaldetra.arsys.services.v1.extension.ARDBCExtension;
import com.zaldetra.arsys.services.v1.extension.AREAExtension;
import com.zaldetra.arsys.services.v1.extension.ApiEvent;
import com.zaldetra.arsys.services.v1.extension.Extension;
import com.zaldetra.arsys.services.v1.extension.FilterExtension;
import com.zaldetra.arsys.services.v1.extension.MessageCatalog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.eclipse.gemini.blueprint.context.BundleContextAware;
import org.eclipse.gemini.blueprint.io.OsgiBundleResourcePatternResolver;
import org.osgi.framework.BundleContext;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceEvent;
import org.osgi.framework.ServiceListener;
import org.osgi.framework.ServiceReference;
import org.slf4j.Logger;

public class ExtensionServiceListener implements BundleContextAware, ServiceListener {

	private static Logger logger = PlatformLogFactory.getLogger(ExtensionServiceListener.class);

	private BundleContext bundleContext;
	private ExtensionService extensionService;

	/**
	 * With a core size of zero and an unbounded queue only one worker thread is ever started, so
	 * loads and unloads run one at a time in submission order; the idle thread ends after 60
	 * seconds.
	 */
	private final ExecutorService executor = new ThreadPoolExecutor(0,
	  		1, 60L, TimeUnit.SECONDS,
	  		new LinkedBlockingQueue<Runnable>(),
	  		new ARContextThreadFactory("serverExtensionInitalizer", 10));

	public void setExtensionService(ExtensionService extensionService) {
		this.extensionService = extensionService;
	}

	@Override
	public void setBundleContext(BundleContext bundleContext) {
		this.bundleContext = bundleContext;
	}

	public void init() {
		// OR filter matching a service registered under any of the five interface names.
		String filter = new StringBuilder()
		  .append("(|(objectclass=")
		  .append(FilterExtension.class.getName())
		  .append(")(objectclass=")
		  .append(AREAExtension.class.getName())
		  .append(")(objectclass=")
		  .append(ApiEvent.class.getName())
		  .append(")(objectclass=")
		  .append(MessageCatalog.class.getName())
		  .append(")(objectclass=")
		  .append(ARDBCExtension.class.getName())
		  .append("))")
		  .toString();

		try {
			// The listener is added before existing services are listed, so no registration
			// between the two calls is missed; such a service can reach serviceChanged twice.
			bundleContext.addServiceListener(this, filter);
			// A null class name lists services of any class that match the filter; a null result
			// means none, which the loop condition handles.
			ServiceReference[] srl = bundleContext.getServiceReferences((String) null, filter);

			for (int i = 0; srl != null && i < srl.length; i++) {
				this.serviceChanged(new ServiceEvent(ServiceEvent.REGISTERED, srl[i]));
			}
		}
		catch (InvalidSyntaxException e) {
			logger.error("Unable to register service listener with filter '" + filter + "'.", e);
		}

	}

	@Override
	public void serviceChanged(ServiceEvent event) {
		if (event.getType() == ServiceEvent.REGISTERED) {
			final ServiceReference<?> reference = event.getServiceReference();
			final String pid = getPid(reference);
			// The object's type, not the registered interface names, picks the branch below.
			final Object obj = bundleContext.getService(reference);

			if (obj instanceof ApiEvent) {
				final String apiNames =
				  (String) reference.getProperty("com.zaldetra.arsys.services.v1.platform.api");

				// An ApiEvent whose api property is missing or empty is not subscribed; otherwise
				// the string is passed on as it stands.
				if (apiNames == null || apiNames.isEmpty()) {
					return;
				}

				extensionService.registerApiEventSubscriber(pid, (ApiEvent) obj, apiNames);
			}
			else if (obj instanceof MessageCatalog) {
				final String catalogBaseNames =
				  (String) reference.getProperty("basenames");

				// The resolver works over the providing bundle, so catalog files are looked up
				// inside that bundle.
				if (catalogBaseNames != null && !catalogBaseNames.isEmpty()) {
					OsgiBundleResourcePatternResolver resourceLoader = new OsgiBundleResourcePatternResolver(reference.getBundle());
					CatalogReader.getInstance().registerCatalog(catalogBaseNames, resourceLoader);
				}
			}
			else {
				// These are read from the service properties, so they are null unless the provider
				// set them on its registration.
				final String name =
				  (String) reference.getProperty("Bundle-SymbolicName");

				final String version =
				  (String) reference.getProperty("Bundle-Version");

				logger.info(new StringBuilder()
				  .append("Extension loaded: ")
				  .append(name)
				  .append(" ")
				  .append(version)
				  .append(" ")
				  .append(pid)
				  .toString());

				// The cast to Extension happens on this thread, before the load is queued.
				final Extension extension = (Extension) bundleContext.getService(reference);
                
                // serviceChanged returns without waiting for the load; a failure is only logged.
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            extensionService
                              .loadExtension(extension, pid);
                        }
                        catch (ARException e) {
                            logger.error("Cannot register extension", e);
                        }
                    }
                });

			}
		}
		else if (event.getType() == ServiceEvent.UNREGISTERING) {
			final ServiceReference<?> reference = event.getServiceReference();
			final String pid = getPid(reference);
			// The object is fetched again to decide which kind of registration to undo.
			final Object obj = bundleContext.getService(reference);

			if (obj instanceof ApiEvent) {
				extensionService.unregisterApiEventSubscriber(pid);
			}
			else if (obj instanceof MessageCatalog) {
				final String catalogBaseNames =
				  (String) reference.getProperty("basenames");

				// Removal uses only the basenames string, so it must equal the one used at
				// registration.
				if (catalogBaseNames != null && !catalogBaseNames.isEmpty()) {
					CatalogReader.getInstance().unregisterCatalog(catalogBaseNames);
				}
			}
			else {
				final String name =
				  (String) reference.getProperty("Bundle-SymbolicName");

				final String version =
				  (String) reference.getProperty("Bundle-Version");

				logger.info(new StringBuilder()
				  .append("Extension unloaded: ")
				  .append(name)
				  .append(" ")
				  .append(version)
				  .append(" ")
				  .append(pid)
				  .toString());

				executor.execute(new Runnable() {
					@Override
					public void run() {
						try {
							// Unloading is queued on the executor, so it runs after any pending load
							// of the same extension.
							extensionService.unloadExtension(pid);
						}
						catch (ARException e) {
							logger.error("Cannot unregister extension", e);
						}
					}
				});
			}
		}
	}

	/**
	 * Prefers "com.zaldetra.arsys.extension.pid" and falls back to service.pid.
	 */
	private static String getPid(final ServiceReference<?> reference) {
		// Returns null when neither property is set; callers pass that on unchanged.
		String pid = (String) reference.getProperty("com.zaldetra.arsys.extension.pid");

		if (pid == null) {
			pid = (String) reference.getProperty(org.osgi.framework.Constants.SERVICE_PID);
		}

		return pid;
	}

}
