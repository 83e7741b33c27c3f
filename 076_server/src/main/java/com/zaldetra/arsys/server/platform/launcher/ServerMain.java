package com.zaldetra.arsys.server.platform.launcher;

import com.zaldetra.arsys.domain.constants.ServerConfigKey;
import com.zaldetra.arsys.rx.services.common.RestfulResource;
import com.zaldetra.arsys.server.domain.configuration.impl.AuthTokenSecretManager;
import com.zaldetra.arsys.server.domain.plugin.ExtensionFactory;
import com.zaldetra.arsys.server.domain.runtime.init.ServerInitializer;
import com.zaldetra.arsys.server.platform.spring.ContextFactory;
import com.zaldetra.arsys.services.v2.platform.Configuration;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Dictionary;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.Set;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.glassfish.jersey.jackson.JacksonFeature;
import org.glassfish.jersey.media.multipart.MultiPartFeature;
import org.glassfish.jersey.server.ResourceConfig;
import org.glassfish.jersey.servlet.ServletContainer;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.connect.ConnectFrameworkFactory;
import org.osgi.framework.launch.Framework;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * Starts the server as its OSGi host would: the server's Spring context from
 * /spring-context/server_context.xml (003), ServerInitializer.init(), then an embedded framework
 * (Apache Felix, through OSGi Connect) in which the server's modules on the class path are bundles
 * and are started (003's ActivatorImpl, 063's RxWebActivator, the Rx bundles of 064-066 and 069),
 * the platform services of the Spring context published in it for them, and every RestfulResource
 * registered there published with Jersey on Jetty under /api, on the settings' Jetty-Port (8008).
 * <p>
 * The home directory is the one the server reads its ar.conf from
 * (-Dcom.zaldetra.arsys.homedir).
 */
public class ServerMain {

	static final String SPRING_CONTEXT = "/spring-context/server_context.xml";
	static final String SERVER_BUNDLE = "com.zaldetra.arsys.server";
	/** The packages of the platform service interfaces the bundles look up in the framework. */
	static final String SERVICE_PACKAGE = "com.zaldetra.arsys.rx.services.";
	/** The package of the server's API, log and process workflow services the bundles bind. */
	static final String PLATFORM_SERVICE_PACKAGE = "com.zaldetra.arsys.services.v1.platform.";

	private final ApplicationContext applicationContext;
	private final Framework framework;
	private final Server jetty;

	private ServerMain(ApplicationContext applicationContext, Framework framework, Server jetty) {
		this.applicationContext = applicationContext;
		this.framework = framework;
		this.jetty = jetty;
	}

	public static void main(String[] args) throws Exception {
		ServerMain server;
		try {
			server = start();
		} catch (Exception | Error e) {
			// what start made keeps threads of its own running: end them with the process
			e.printStackTrace();
			System.exit(1);
			return;
		}
		Runtime.getRuntime().addShutdownHook(new Thread(server::stop, "server-shutdown"));
		System.out.println("AR System server listening on port " + server.getPort() + " under /api");
		server.jetty.join();
	}

	/** Starts the server; it answers on {@link #getPort()} when this returns. */
	public static ServerMain start() throws Exception {
		// ehcache's TransactionController woven as the server bundle's weaving hook does, whatever
		// the boot flavor (the installer's, upgradeutils, builds caches without transactions)
		EhcacheTransactionWeaving.apply();
		ContextFactory.createSpringAppContext(new String[] { SPRING_CONTEXT });
		ApplicationContext applicationContext = ContextFactory.getSpringAppContext();
		applicationContext.getBean(ServerInitializer.class).init();
		// the session tokens' signature salt, made at the first start
		applicationContext.getBean(AuthTokenSecretManager.class).init();

		Framework framework = startFramework(applicationContext);

		ResourceConfig resources = new ResourceConfig();
		BundleContext systemContext = framework.getBundleContext();
		for (ServiceReference<RestfulResource> reference : systemContext.getServiceReferences(RestfulResource.class, null)) {
			resources.registerInstances(systemContext.getService(reference));
		}
		resources.register(JacksonFeature.class);
		resources.register(MultiPartFeature.class);
		resources.register(new AuthTokenRequestFilter());
		resources.register(new RxExceptionMapper());

		int port = applicationContext.getBean(Configuration.class).getInt(ServerConfigKey.JettyPort);
		Server jetty = new Server(port);
		ServletContextHandler api = new ServletContextHandler(ServletContextHandler.NO_SESSIONS);
		api.setContextPath("/api");
		ServletHolder servlet = new ServletHolder(new ServletContainer(resources));
		// the resources that create, change and delete take a @Suspended AsyncResponse
		servlet.setAsyncSupported(true);
		api.addServlet(servlet, "/*");
		jetty.setHandler(api);
		jetty.start();
		return new ServerMain(applicationContext, framework, jetty);
	}

	/**
	 * The framework with the server's modules installed as bundles and started, the server bundle
	 * first; the platform services are published under the server bundle before the others start,
	 * as they look them up.
	 */
	static Framework startFramework(ApplicationContext applicationContext) throws Exception {
		ClasspathModuleConnector connector = new ClasspathModuleConnector(ServerMain.class.getClassLoader());
		Map<String, String> configuration = new HashMap<>();
		File storage = Files.createTempDirectory("arserver-osgi").toFile();
		storage.deleteOnExit();
		configuration.put(Constants.FRAMEWORK_STORAGE, storage.getAbsolutePath());
		configuration.put(Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT);
		// the bundles' classes come from the class path: everything is delegated to it
		configuration.put(Constants.FRAMEWORK_BOOTDELEGATION, "*");
		configuration.put(Constants.FRAMEWORK_BUNDLE_PARENT, Constants.FRAMEWORK_BUNDLE_PARENT_APP);
		ConnectFrameworkFactory factory = ServiceLoader.load(ConnectFrameworkFactory.class,
				ServerMain.class.getClassLoader()).iterator().next();
		Framework framework = factory.newFramework(configuration, connector);
		framework.init();
		ClasspathFrameworkUtilHelper.setFramework(framework);
		framework.start();

		List<Bundle> bundles = new ArrayList<>();
		Bundle serverBundle = null;
		for (String location : connector.getLocations()) {
			Bundle bundle = framework.getBundleContext().installBundle(location);
			if (SERVER_BUNDLE.equals(bundle.getSymbolicName())) {
				serverBundle = bundle;
			} else {
				bundles.add(bundle);
			}
		}
		if (serverBundle == null) {
			throw new IllegalStateException("The server module (" + SERVER_BUNDLE + ") is not on the class path");
		}
		serverBundle.start();
		// the data source extensions (ARDBC) are looked up among the services of the framework
		applicationContext.getBean(ExtensionFactory.class).setBundleContext(serverBundle.getBundleContext());
		publishServices(applicationContext, serverBundle.getBundleContext());
		for (Bundle bundle : bundles) {
			bundle.start();
		}
		return framework;
	}

	/** Each bean of the context under the platform service interfaces it implements. */
	private static void publishServices(ApplicationContext applicationContext, BundleContext serverContext) {
		for (String name : applicationContext.getBeanDefinitionNames()) {
			if (!applicationContext.isSingleton(name)) {
				continue;
			}
			Object bean = applicationContext.getBean(name);
			Set<String> interfaces = new LinkedHashSet<>();
			for (Class<?> type = bean.getClass(); type != null; type = type.getSuperclass()) {
				collectServiceInterfaces(type, interfaces);
			}
			if (!interfaces.isEmpty()) {
				Dictionary<String, Object> properties = new Hashtable<>();
				properties.put("beanName", name);
				serverContext.registerService(interfaces.toArray(new String[0]), bean, properties);
			}
		}
	}

	private static void collectServiceInterfaces(Class<?> type, Set<String> interfaces) {
		for (Class<?> implemented : type.getInterfaces()) {
			if (implemented.getName().startsWith(SERVICE_PACKAGE)
					|| implemented.getName().startsWith(PLATFORM_SERVICE_PACKAGE)) {
				interfaces.add(implemented.getName());
			}
			collectServiceInterfaces(implemented, interfaces);
		}
	}

	/** The port the server answers on. */
	public int getPort() {
		return ((ServerConnector) jetty.getConnectors()[0]).getLocalPort();
	}

	/** Stops the web server, the framework and the Spring context. */
	public void stop() {
		try {
			jetty.stop();
		} catch (Exception e) {
			// stopping goes on with the rest
		}
		try {
			framework.stop();
			framework.waitForStop(10000L);
		} catch (Exception e) {
			// stopping goes on with the rest
		} finally {
			ClasspathFrameworkUtilHelper.setFramework(null);
		}
		if (applicationContext instanceof ConfigurableApplicationContext) {
			((ConfigurableApplicationContext) applicationContext).close();
		}
	}
}
