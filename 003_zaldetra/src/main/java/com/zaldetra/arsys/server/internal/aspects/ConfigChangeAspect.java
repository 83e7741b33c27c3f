package com.zaldetra.arsys.server.internal.aspects;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.service.SystemFormService;
import com.zaldetra.arsys.server.internal.annotation.CacheOnlyTransactional;
import com.zaldetra.arsys.server.logger.ServerGroupLogger;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.Lock;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.AfterThrowing;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;
import org.springframework.transaction.annotation.Propagation;

/**
 * Handle send-/clearForceReload on server-side configuration change.
 *
 */
@Aspect
public class ConfigChangeAspect {

	private volatile Configurator configurator;

	/**
	 * Records a reload requested before a configurator was set. init replays it once.
	 */
	private volatile boolean reloadBeforeInit;

	private Set<String> configformNames;
	
	/**
	 * Treated as a configuration form in addition to the system forms of the CONFIGURATION
	 * category.
	 */
	private final List<String> externalConfigformNames = new ArrayList<>(Arrays.asList("Configuration ARDBC")); 

	/**
	 * Advised calls running on this thread while their context holds the lock, per context. Only
	 * the outermost of them may release it.
	 */
	private final ThreadLocal<Map<CallContext, Integer>> lockedCallDepth = ThreadLocal.withInitial(IdentityHashMap::new);

	
	private static final ServerGroupLogger LOGGER = new ServerGroupLogger(ConfigChangeAspect.class);

	public void init(Configurator configurator) {
		this.configurator = configurator;
		if (reloadBeforeInit) {
			configurator.sendForceReload();
			reloadBeforeInit = false;
		}
	}

	@CacheOnlyTransactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
	public void postInit(SystemFormService systemFormService) {
		try {
			configformNames = systemFormService
					.getFormNamesForCategory(SystemFormType.SystemFormCategory.CONFIGURATION);
			configformNames.addAll(externalConfigformNames);
		} catch (ARException e) {
			// 'not really' an error
			LOGGER.debug(null, "failed to get list of configuration form names", e);
		}
	}
	
	public void setConfigurator(Configurator configurator) {
		this.configurator = configurator;
	}

	@Before("configChangeMethod()")
	public void beforeConfigChanged(final JoinPoint jp) {
		lock(jp);
	}

	/**
	 * Runs only on normal return. Without a configurator, the reload is deferred to init.
	 */
	@AfterReturning(value = "configChangeMethod()", returning = "o")
	public void sendForceReload(final JoinPoint jp, final Object o){
		if (configurator != null) {
			configurator.sendForceReload();
		} else {
			reloadBeforeInit = true;
		}
	}

	@AfterThrowing(value = "configChangeMethod()", throwing = "e")
	public void doRecoveryActions(Exception e) {
	}

	/**
	 * Runs after both return and throw, so the lock is released and the force-reload flag cleared
	 * either way.
	 */
	@After("configChangeMethod()")
	public void clearForceReload(final JoinPoint jp) {
		unlock(jp);
		if (configurator != null) {
			configurator.clearForceReload();
		}
	}

	/**
	 * Pointcut for methods which trigger sendForceReload/clearForceReload.
	 */
	@Pointcut("execution(@com.zaldetra.arsys.server.internal.annotation.ConfigChangeMethod * *(..))")
	public void configChangeMethod() {
		// dummy joinpoint
	}

	/**
	 * Check if the configuration change write-lock should be acquired and do so
	 * if needed.
	 *
	 * @param jp
	 *            join point
	 */
	private void lock(final JoinPoint jp) {

		CallContext callContext = ParameterLocator.locateCallContext(jp.getArgs());
		// No context means no lock. unlock makes the same check, so lock and unlock stay paired.
		if (callContext == null) {
			// no call context available: nothing to lock
			return;
		}

		final MethodSignature methodSignature = (MethodSignature) jp.getSignature();
		Method method = methodSignature.getMethod();

		String formName = ParameterLocator.locateFormName(method, jp.getArgs());

		// Special Case for SSI: recognized by the name of the API method called
		boolean isSSICall = isSSICall(method);

		if ((formName != null && isConfigForm(callContext, formName)) || isSSICall){
			// The context flag marks the lock holder. Nested config-change calls with the same
			// context do not lock again.
			if (!callContext.isConfigEntryApiCall()) {
				final Lock lock = configurator.getConfigChangeLock();
				lock.lock();
				callContext.setConfigEntryApiCall(true);
			}
		}
		if (callContext.isConfigEntryApiCall()) {
			lockedCallDepth.get().merge(callContext, 1, Integer::sum);
		}
	}

	/**
	 * Unlock the configuration change write-lock if possible
	 * @param jp join point
	 */
	private void unlock(JoinPoint jp) {

		CallContext callContext2 = ParameterLocator.locateCallContext(jp.getArgs());
		if (callContext2 == null) {
			// no call context available: nothing to unlock
			return;
		}

		// A nested advised call leaves the lock to the outer call with this context. Inside a bulk
		// entry transaction, the lock stays held. It is released by a later advised call with this
		// context outside the bulk transaction.
		boolean nested = callContext2.isConfigEntryApiCall()
			&& lockedCallDepth.get().computeIfPresent(callContext2, (c, n) -> n == 1 ? null : n - 1) != null;
		if (callContext2.isConfigEntryApiCall() && !nested
			&& !callContext2.isWithinBulkEntryTransaction()) {
			final Lock lock = configurator.getConfigChangeLock();
			callContext2.setConfigEntryApiCall(false);
			lock.unlock();
		}
	}

	private boolean isConfigForm(CallContext context, String formName) {
		boolean isConfigForm = false;

		if ( configformNames != null && configformNames.contains(formName)) {
			isConfigForm = true;
		}
		return isConfigForm;
	}
	
	private boolean isSSICall(Method method) {
		boolean isSSICall = false;
		// Matching is case-insensitive, so setServerInfo counts.
		String methodName = method.getName().toLowerCase();

		if (methodName.equals("setserverinfo")) {
			isSSICall = true;
		}
		return isSSICall;
	}
	

}
