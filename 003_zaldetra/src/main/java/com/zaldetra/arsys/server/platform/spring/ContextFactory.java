package com.zaldetra.arsys.server.platform.spring;

import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.support.AbstractApplicationContext;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.core.io.DefaultResourceLoader;

/**
 * This class is used to locate bean objects in any deployed bundle. The basic
 * premise is that beans will differ from deployment to deployment and will be
 * located in the respective spring configuration files.
 */
public class ContextFactory implements ApplicationContextAware {
	private ApplicationContext applicationContext; // Spring application context
	private static ClassLoader classLoader;
	/**
	 * Shared by every caller. Whichever of setApplicationContext or createSpringAppContext ran
	 * last wins.
	 */
	private static ApplicationContext globalAppContext;
	
	/**
	 * This method should be called in order to hold the bundle class loader
	 * from OSGI mode.
	 * 
	 * @param loader
	 */
	public static void setClassLoader(ClassLoader loader) {
		classLoader = loader;
	}
	public static ClassLoader getClassLoader(){
		return classLoader;
	}

	/**
	 * Clears the reference to the global app context.
	 */
	public static void close() {
		// Only drops the reference, unlike shutdown, which also closes the context.
		globalAppContext = null;
	}

	/**
	 * This utility provides a way to create an entire spring app context. This
	 * is of course called in Java mode (not OSGI mode). It is meant for lazy
	 * startup and has little utility in OSGI mode.
	 */
	public static ApplicationContext getSpringAppContext() {
		// Lazily builds the installer context on first use, or again after close or shutdown.
		if (globalAppContext == null) {
			String configFiles[] = { 
					"/spring-context/installer_context.xml", };
			createSpringAppContext(configFiles);
		}

		return globalAppContext;
	}
	
	public static void createSpringAppContext(String[] configFiles){
		// create the app context
		final GenericApplicationContext appContext = new GenericApplicationContext();
		// Published before refresh, so a bean calling getSpringAppContext during refresh gets this
		// context instead of starting another build.
		globalAppContext = appContext;
		final XmlBeanDefinitionReader reader = new XmlBeanDefinitionReader(appContext);
		final DefaultResourceLoader resourceLoader = new DefaultResourceLoader();
		// Set the class loader to the bundle class loader so that we can find
		// resources.
		if (classLoader == null) {
			// The fallback is stored, so later calls reuse it.
			classLoader = ContextFactory.class.getClassLoader();
		}

		resourceLoader.setClassLoader(classLoader);

		appContext.setClassLoader(classLoader);
		appContext.getBeanFactory().setBeanClassLoader(classLoader);
		// The thread's context class loader is changed and not restored.
		Thread.currentThread().setContextClassLoader(classLoader);
		reader.setResourceLoader(resourceLoader);
		// Initialize the context from the configuration file
		reader.loadBeanDefinitions(configFiles);
		appContext.refresh();
	}

	/**
	 * Return the application context object.
	 */
	public ApplicationContext getApplicationContext() {
		return applicationContext;
	}

	/**
	 * Set the application context according to spring contract.
	 * 
	 * @param appContext New application context
	 */
	@Override
	public void setApplicationContext(ApplicationContext appContext) {
		this.applicationContext = appContext;
		// A Spring-managed context replaces any installer context for all static lookups.
		globalAppContext = appContext;
	}

	/**
	 * Gets a named bean from a deployed bundle spring configuration.
	 * 
	 * @param beanName
	 * @return bean object
	 */
	public static Object createSpringBean(String beanName) {

		return getSpringAppContext().getBean(beanName);
	}

	/**
	 * Gets a bean from a deployed bundle spring configuration based on class.
	 * 
	 * @param clazzType
	 * @return bean object
	 */
	public static Object getBean(Class<?> clazzType) {

		return getSpringAppContext().getBean(clazzType);
	}

	/**
	 * Calls the shutdown function on the global context.
	 * 
	 */
	public static void shutdown() {
		// Only AbstractApplicationContext can be closed here. The reference is cleared either way,
		// so the next lookup builds a new context.
		if (globalAppContext instanceof AbstractApplicationContext)
			((AbstractApplicationContext) globalAppContext).close();
		globalAppContext = null;
	}
}
