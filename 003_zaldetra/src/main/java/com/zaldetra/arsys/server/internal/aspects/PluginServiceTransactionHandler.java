package com.zaldetra.arsys.server.internal.aspects;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.server.domain.plugin.ExtensionFactory;
import com.zaldetra.arsys.server.domain.plugin.PluginServiceFactory;
import com.zaldetra.arsys.server.domain.repository.ConfigurationRepository;
import com.zaldetra.arsys.server.domain.service.ARDBCPluginService;
import com.zaldetra.arsys.server.domain.service.SystemFormService;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.AfterThrowing;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.annotation.Pointcut;

/**
 * Commits or rolls back the ARDBCPluginService after each entry API call.
 * All commit/rollback calls to the plugin service are wrapped in a try/catch
 * block, so a failing plugin commit/rollback does not affect the API call.
 */
@Aspect
public class PluginServiceTransactionHandler {

	private static final PluginServiceTransactionHandler INSTANCE = new PluginServiceTransactionHandler();

	/**
	 * @return the one instance of this aspect, on which the woven code calls the advice
	 */
	public static PluginServiceTransactionHandler aspectOf() {
		return INSTANCE;
	}

	public static boolean hasAspect() {
		return true;
	}

	private ARDBCPluginService pluginService;
	private SystemFormService systemFormService;
	private ConfigurationRepository configurationRepository;
	private ExtensionFactory extensionFactory;

	/**
	 * Method to release any resources held by this aspect which need explicit
	 * release.
	 */
	public void destroy(){
		this.pluginService = null;
	}
	
	/**
	 * @param pluginServiceFactory
	 *            the factory supplying the ARDBC plugin service
	 */
	public void setPluginServiceFactory(
			final PluginServiceFactory pluginServiceFactory) {
		// The plugin service is looked up once, when the factory is injected. If no service was
		// supplied, or after destroy(), commit and rollback skip the plugin entirely.
		pluginService = (ARDBCPluginService) pluginServiceFactory
				.getPluginService(ARDBCPluginService.class);
	}

	/**
	 * @param configurationRepository
	 *            the configurationRepository to set
	 */
	public void setConfigurationRepository(
			final ConfigurationRepository configurationRepository) {
		this.configurationRepository = configurationRepository;
	}

	/**
	 * @param systemFormService
	 *            the systemFormService to set
	 */
	public void setSystemFormService(final SystemFormService systemFormService) {
		this.systemFormService = systemFormService;
	}

	/**
	 * @param extensionFactory
	 *            the extensionFactory to set
	 */
	public void setExtensionFactory(final ExtensionFactory extensionFactory) {
		this.extensionFactory = extensionFactory;
	}

	/*
	 * Copy cache flag is set to false for the duration of the entry API call.
	 */
	@Before("entryApiMethod()")
	public void setCopyCache(final JoinPoint jp) {
		final Object[] args = jp.getArgs();
		// Calls with no call context among their arguments leave the copy cache flag untouched.
		final CallContext context = ParameterLocator.locateCallContext(args);
		if (context != null) {
			context.setCopyCacheOk(false);
		}
	}

	/*
	 * Reset copy cache flag to true after the entry API call.
	 */
	@After("entryApiMethod()")
	public void resetCopyCache(final JoinPoint jp) {
		// @After advice runs whether the entry call returns or throws, so the flag is restored on
		// both paths.
		final Object[] args = jp.getArgs();
		final CallContext context = ParameterLocator.locateCallContext(args);
		if (context != null) {
			context.setCopyCacheOk(true);
		}
	}

	/**
	 * Runs only when the entry method returns normally. A thrown exception goes to rollback
	 * instead, so exactly one of the two applies per call.
	 */
	@AfterReturning(value = "entryApiMethod()", returning = "o")
	public void commit(final JoinPoint jp, final Object o) {
		if (pluginService != null) {
			// Catching Throwable keeps plugin failures, errors included, from replacing the API
			// result.
			try {
				CallContext callContextClone = null;
				// Commit with a clone of the thread's call context, if any
				if (ThreadLocalStorage.getCallContext() != null) {
					callContextClone = (CallContext) ThreadLocalStorage
							.getCallContext().clone();
				}
				// When the thread has no call context, the plugin commits with null.
				pluginService.commit(callContextClone);
			} catch (final Throwable e) {
				// plugin commit failures are ignored
			}
		}
	}

	@AfterThrowing(value = "entryApiMethod()", throwing = "e")
	public void rollback(final JoinPoint jp, final Exception e) {
		if (pluginService != null) {
			try {
				// Rollback always passes a null context, whatever the thread holds.
				pluginService.rollback(null);
			} catch (final Throwable e1) {
				// plugin rollback failures are ignored
			}
		}
	}

	/**
	 * Matches execution of any method annotated with EntryApiMethod, in any class.
	 */
	@Pointcut("execution(@com.zaldetra.arsys.server.internal.annotation.EntryApiMethod * *(..))")
	public void entryApiMethod() {
		// Intentionally empty
	}
}
