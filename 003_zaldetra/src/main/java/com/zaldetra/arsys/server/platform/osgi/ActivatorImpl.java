/*
 * Wires this bundle into the OSGi framework for its lifetime: start installs services, listeners
 * and trackers, and stop closes them again and finally closes the Spring context factory. Log
 * forwarding shares state between start, stop and the anonymous serviceListener: readers records
 * each LogReaderService that received the shared listener, so stop can detach it from every one.
 * The Javassist, weaving and log stages catch any failure and log it, so the steps after them
 * still run; the registrar stage catches only a bad filter syntax.
 */
package com.zaldetra.arsys.server.platform.osgi;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.rx.services.process.domain.record.ObjectFieldDefinition;
import com.zaldetra.arsys.rx.services.process.domain.record.ProcessCharacterFieldDefinition;
import com.zaldetra.arsys.rx.services.process.domain.record.RecordInstanceFieldDefinition;
import com.zaldetra.arsys.rx.services.record.domain.DataPartitionFieldDefinition;
import com.zaldetra.arsys.rx.services.record.domain.FieldDefinition;
import com.zaldetra.arsys.server.domain.service.UpgradeService;
import com.zaldetra.arsys.server.platform.spring.ContextFactory;
import com.zaldetra.arsys.server.rx.services.action.ServiceRegistrar;
import com.zaldetra.arsys.server.rx.services.action.ServiceRegistrarImpl;
import com.zaldetra.arsys.server.rx.services.bundle.BundleContentProviderServiceRegistrar;
import com.zaldetra.arsys.server.rx.services.bundle.BundleDeployDefinitionHandler;

import java.util.Dictionary;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;

import javassist.ClassPool;
import javassist.LoaderClassPath;

import org.eclipse.gemini.blueprint.util.BundleDelegatingClassLoader;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleEvent;
import org.osgi.framework.Filter;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceEvent;
import org.osgi.framework.ServiceListener;
import org.osgi.framework.hooks.weaving.WeavingHook;
import org.osgi.service.log.LogReaderService;
import org.osgi.util.tracker.BundleTracker;
import org.osgi.util.tracker.ServiceTracker;
import org.slf4j.Logger;

/**
 * Bundle activator. Start sets the context class loader, registers the upgrade and weaving
 * services, forwards OSGi log entries, opens the service registrars and the tracker that imports
 * each started bundle's definitions, and registers the extended field definition classes.
 */
public class ActivatorImpl implements BundleActivator {

	private static Logger logger = PlatformLogFactory.getLogger(ExtensionServiceListener.class);

	/**
	 * One instance is attached to every reader, so stop can remove it by the same reference.
	 */
	private FelixFileInstallLogListener 	listener = new FelixFileInstallLogListener();
	/**
	 * Readers currently carrying listener; filled by start and serviceListener, drained by stop.
	 */
	private List<LogReaderService>			readers = new LinkedList<LogReaderService>();
	private ServiceRegistrar 				serviceTracker;
	private BundleContentProviderServiceRegistrar bundleContentProviderServiceTracker;
	private BundleTracker 					rxBundleTracker;
	private ServiceTracker					logReaderTracker;

	@Override
	public void start(BundleContext context) {
		// Set before the bundle tracker opens, because addingBundle creates Spring beans through
		// ContextFactory.
		final ClassLoader cl = BundleDelegatingClassLoader.createBundleClassLoaderFor(context.getBundle());
		ContextFactory.setClassLoader(cl);

		final Dictionary<String, String> props = new Hashtable<String, String>();

		context.registerService(UpgradeService.class.getName(), new UpgradeServiceProxy(), props);
		try {
			ClassPool classPool = ClassPool.getDefault();
			// insertClassPath puts this bundle's class loader ahead of the default pool's existing
			// paths, so Javassist finds classes visible to this bundle.
			LoaderClassPath lcp = new LoaderClassPath(getClass().getClassLoader());
			classPool.insertClassPath(lcp);
		}
		catch (Exception e) {
			logger.error("Unable to update Javassist classpath", e);
		}

		try {
			final String serviceName = WeavingHook.class.getName();
			WeavingHook weavingHook = new WeavingHookImpl();
			Dictionary<String, ?> weavingProps = new Hashtable<String, Object>();
			// Registered under the WeavingHook interface name so the framework calls it as bundle
			// classes are defined; Throwable is caught so that errors too leave the rest of start
			// running.
			context.registerService(serviceName, weavingHook, weavingProps);
		}
		catch (Throwable t) {
			logger.error("", t);
		}

		/*
		 * Assign a log listener to all available log reader services
		 */
		try {
			// No customizer is given, so the tracker holds the LogReaderService objects
			// themselves.
			logReaderTracker =
					new ServiceTracker(context, org.osgi.service.log.LogReaderService.class.getName(), null);

			// The tracker must be open before getServices. getServices returns null when no reader
			// is tracked, and then only the loop below is skipped.
			logReaderTracker.open();
			Object[] services = logReaderTracker.getServices();

			if (services != null) {
				for (int i = 0; i < services.length; i++) {
					LogReaderService lrs = (LogReaderService) services[i];
					readers.add(lrs);
					lrs.addLogListener(listener);
				}
			}

			// Readers registered or unregistered after the snapshot above reach serviceListener
			// through this filter.
			String filter = new StringBuilder()
					.append("(objectclass=")
					.append(LogReaderService.class.getName())
					.append(")").toString();

			context.addServiceListener(serviceListener, filter);
		}
		catch (Throwable t) {
			logger.error("", t);
		}

		/*
		 * Register serviceTracker to monitor all services with given property
		 */
		Filter filter;

		try {
			// If either filter fails to parse, that registrar and any after it stay null, which
			// stop tolerates.
			filter = context.createFilter(ServiceRegistrarImpl.SERVICE_FILTER);
			serviceTracker = new ServiceRegistrarImpl(context, filter);
			serviceTracker.open();

			filter = context.createFilter(BundleContentProviderServiceRegistrar.SERVICE_FILTER);
			bundleContentProviderServiceTracker = new BundleContentProviderServiceRegistrar(context, filter);
			bundleContentProviderServiceTracker.open();
		} catch (InvalidSyntaxException e) {
			logger.error("", e);
		}

		// Each bundle's packaged definitions are imported once it has started.
		rxBundleTracker = new BundleTracker<Bundle>(context, Bundle.ACTIVE, null) {
			@Override
			public Bundle addingBundle(Bundle bundle, BundleEvent event) {
				// The handler bean is looked up for each bundle; a failure is logged and the
				// bundle stays tracked.
				try {
					((BundleDeployDefinitionHandler) ContextFactory.createSpringBean("bundleDeployDefinitionHandler"))
							.importBundleDefinitions(bundle, false);
				} catch (Exception e) {
					logger.error("Unable to import the definitions of bundle " + bundle.getSymbolicName(), e);
				}
				// A non-null return keeps the bundle tracked, so it is not offered again until it
				// leaves and re-enters ACTIVE.
				return bundle;
			}
		};
		// open also reports bundles that are already ACTIVE, so their definitions are imported as
		// well.
		rxBundleTracker.open();

		//Add Extended FieldDefinition Support
		FieldDefinition.registerFrameworkFieldDefinitionClass(ProcessCharacterFieldDefinition.class);
		FieldDefinition.registerFrameworkFieldDefinitionClass(RecordInstanceFieldDefinition.class);
		FieldDefinition.registerFrameworkFieldDefinitionClass(ObjectFieldDefinition.class);
		FieldDefinition.registerFrameworkFieldDefinitionClass(DataPartitionFieldDefinition.class);
	}

	@Override
	public void stop(BundleContext context) {
		// The null checks cover a start that ended before creating a tracker.
		if (serviceTracker != null)	{
			serviceTracker.close();
		}
		if (rxBundleTracker != null) {
			rxBundleTracker.close();
		}
		if (bundleContentProviderServiceTracker != null){
			bundleContentProviderServiceTracker.close();
		}
		// Takes back the log forwarding that start set up: the reader listener, the tracker and the
		// listener added to each reader.
		context.removeServiceListener(serviceListener);
		if (logReaderTracker != null) {
			logReaderTracker.close();
		}
		for (LogReaderService lrs : readers) {
			lrs.removeLogListener(listener);
		}
		readers.clear();
		// Closed after the trackers, since addingBundle may create beans through it until
		// rxBundleTracker is closed.
		ContextFactory.close();
	}

	/**
	 * set the LogReaderService listener
	 */
	private ServiceListener serviceListener = new ServiceListener() {
		@Override
		public void serviceChanged(ServiceEvent event) {
			// The reader is fetched through the registering bundle's context rather than this
			// bundle's context.
			BundleContext bc = event.getServiceReference().getBundle().getBundleContext();
			LogReaderService lrs = (LogReaderService) bc.getService(event.getServiceReference());

			// A null service is ignored; MODIFIED events change nothing.
			if (lrs != null) {
				if (event.getType() == ServiceEvent.REGISTERED) {
					readers.add(lrs);
					lrs.addLogListener(listener);
				}
				else if (event.getType() == ServiceEvent.UNREGISTERING) {
					lrs.removeLogListener(listener);
					readers.remove(lrs);
				}
			}
		}
	};
}
