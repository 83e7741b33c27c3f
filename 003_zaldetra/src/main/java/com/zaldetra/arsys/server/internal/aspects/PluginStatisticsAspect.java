/*
 * Times plugin calls on PluginServiceRPCImpl as ARM transactions, each recorded under a plugin
 * type and a plugin name. Every around advice first checks isMonitoringEnabled and the argument
 * count, and simply proceeds when either check fails. Otherwise it gets an ArmTransaction from the
 * PluginArmMonitor of the shared monitorFactory, starts it, proceeds, and stops it with GOOD or
 * with FAIL and the throwable's message before rethrowing. The plugin name comes from a different
 * place per advice: a fixed "AREA", the second argument, or the third argument resolved through
 * the object that runs the call.
 */
package com.zaldetra.arsys.server.internal.aspects;

import com.zaldetra.arsys.domain.form.VendorForm;
import com.zaldetra.arsys.server.binding.rpc.plugin.PluginServiceRPCImpl;
import com.zaldetra.arsys.server.domain.plugin.PluginServerIdentification;
import com.zaldetra.arsys.server.domain.statistics.ararm.data.PluginType;
import com.zaldetra.arsys.server.domain.statistics.ararm.monitor.ArArmMonitorFactory;
import com.zaldetra.arsys.server.domain.statistics.ararm.monitor.PluginArmMonitor;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.opengroup.arm40.transaction.ArmTransaction;
import org.opengroup.arm40.transaction.CompletionStatus;

@Aspect
public class PluginStatisticsAspect {

	/**
	 * The single instance carries the monitorFactory state that every advice reads, so
	 * setMonitorFactory and destroy on it affect all woven calls.
	 */
	private static final PluginStatisticsAspect INSTANCE = new PluginStatisticsAspect();

	/**
	 * @return the one instance of this aspect, on which the woven code calls the advice
	 */
	public static PluginStatisticsAspect aspectOf() {
		return INSTANCE;
	}

	public static boolean hasAspect() {
		return true;
	}

	/**
	 * Used as the plugin name whenever the argument meant to name the plugin is null or of an
	 * unexpected type.
	 */
	private static final String UNKNOWN_NAME = "Unknown";
	private ArArmMonitorFactory monitorFactory;

	public void setMonitorFactory(final ArArmMonitorFactory monitorFactory) {
		this.monitorFactory = monitorFactory;
	}

	/**
	 * Method to release any resources held by this aspect which need explicit
	 * release.
	 */
	public void destroy(){
		monitorFactory = null;
	}

	/**
	 * Returns true only when the factory is set, initialized and its configurator reports the
	 * library enabled; short-circuit evaluation keeps getArmStatisticsConfigurator from being
	 * called on a null factory, so after destroy this returns false.
	 */
	private boolean isMonitoringEnabled() {
		boolean enabled = false;
		if ((monitorFactory != null) && monitorFactory.isInitialized()
				&& monitorFactory.getArmStatisticsConfigurator()
						.isLibraryEnabled()) {
			enabled = true;
		}
		return enabled;
	}

	/**
	 * Static access to isMonitoringEnabled() for the advice bodies inlined into the woven classes.
	 */
	public static boolean ajc$inlineAccessMethod$com_zaldetra_arsys_server_internal_aspects_PluginStatisticsAspect$com_zaldetra_arsys_server_internal_aspects_PluginStatisticsAspect$isMonitoringEnabled(PluginStatisticsAspect aspect) {
		return aspect.isMonitoringEnabled();
	}

	/**
	 * Static read access to the private monitorFactory field for the advice bodies inlined into
	 * the woven classes.
	 */
	public static ArArmMonitorFactory ajc$inlineAccessFieldGet$com_zaldetra_arsys_server_internal_aspects_PluginStatisticsAspect$com_zaldetra_arsys_server_internal_aspects_PluginStatisticsAspect$monitorFactory(PluginStatisticsAspect aspect) {
		return aspect.monitorFactory;
	}

	@Around("areaMethods()")
	public Object monitorAREAMethod(final ProceedingJoinPoint pjp)
			throws Throwable {
		Object ret = null;
		// When monitoring is off the call runs untimed, and monitorFactory, which may be null at
		// this point, is never touched.
		if (!isMonitoringEnabled()) {
			return pjp.proceed();
		}
		final PluginArmMonitor pluginArmMonitor = monitorFactory
				.getPluginArmMonitor();
		// verifyLogin and syncNeeded both record under the one name "AREA", so their timings are
		// not told apart.
		final ArmTransaction armTransaction = pluginArmMonitor
				.getArmTransaction(PluginType.AREA, "AREA");
		try {
			armTransaction.start();
			ret = pjp.proceed();
			// The transaction is stopped before the result is returned; on any throwable it is
			// stopped with FAIL instead and the same throwable is rethrown, so callers still see
			// the original error.
			armTransaction.stop(CompletionStatus.GOOD);
			return ret;
		} catch (final Throwable t) {
			armTransaction.stop(CompletionStatus.FAIL, t.getMessage());
			throw t;
		}
	}

	@Around("filterAPIMethods()")
	public Object monitorFilterAPIMethod(final ProceedingJoinPoint pjp)
			throws Throwable {
		Object ret = null;
		// Requiring two arguments guarantees index 1 exists; for example, a call with one argument
		// proceeds without timing rather than failing on the array access.
		if (!isMonitoringEnabled() || (pjp.getArgs().length < 2)) {
			return pjp.proceed();
		}
		final PluginArmMonitor pluginArmMonitor = monitorFactory
				.getPluginArmMonitor();
		String pluginName = UNKNOWN_NAME;
		final Object pluginNameObj = pjp.getArgs()[1];
		// A null or non-String second argument fails the instanceof test, so the name stays
		// "Unknown".
		if (pluginNameObj instanceof String) {
			pluginName = (String) pluginNameObj;
		}
		final ArmTransaction armTransaction = pluginArmMonitor
				.getArmTransaction(PluginType.ARFilter, pluginName);
		try {
			armTransaction.start();
			ret = pjp.proceed();
			armTransaction.stop(CompletionStatus.GOOD);
			return ret;
		} catch (final Throwable t) {
			armTransaction.stop(CompletionStatus.FAIL, t.getMessage());
			throw t;
		}
	}

	@Around("ardbcMethods()")
	public Object monitorARDBCMethod(final ProceedingJoinPoint pjp)
			throws Throwable {
		Object ret = null;
		if (!isMonitoringEnabled() || (pjp.getArgs().length < 2)) {
			return pjp.proceed();
		}
		final PluginArmMonitor pluginArmMonitor = monitorFactory
				.getPluginArmMonitor();
		final Object obj = pjp.getArgs()[1];
		String pluginName = UNKNOWN_NAME;

		// A VendorForm is named by its vendor name and a String is used as is; any other type, or
		// null, keeps "Unknown".
		if (obj instanceof VendorForm) {
			pluginName = ((VendorForm) obj).getVendorName();
		} else if (obj instanceof String) {
			pluginName = (String) obj;
		}

		final ArmTransaction armTransaction = pluginArmMonitor
				.getArmTransaction(PluginType.ODBC, pluginName);
		try {
			armTransaction.start();
			ret = pjp.proceed();
			armTransaction.stop(CompletionStatus.GOOD);
			return ret;
		} catch (final Throwable t) {
			armTransaction.stop(CompletionStatus.FAIL, t.getMessage());
			throw t;
		}
	}

	/**
	 * pluginService is the object executing getListForms, bound through this() in the pointcut,
	 * and is used to turn a server identification into a plugin name.
	 */
	@Around("getArdbcListFormMethods(pluginService)")
	public Object monitorARDBCGetListFormMethod(final ProceedingJoinPoint pjp,
			final PluginServiceRPCImpl pluginService) throws Throwable {
		Object ret = null;
		// Here the plugin is identified by the third argument, so at least three arguments are
		// needed.
		if (!isMonitoringEnabled() || (pjp.getArgs().length < 3)) {
			return pjp.proceed();
		}
		final PluginArmMonitor pluginArmMonitor = monitorFactory
				.getPluginArmMonitor();
		final Object obj = pjp.getArgs()[2];
		String pluginName = UNKNOWN_NAME;

		// Only a PluginServerIdentification is resolved; for any other third argument the call is
		// recorded as "Unknown".
		if (obj instanceof PluginServerIdentification) {
			final PluginServerIdentification serverIdentification = (PluginServerIdentification) obj;
			pluginName = pluginService
					.findPluginNameByServerID(serverIdentification);
		}

		final ArmTransaction armTransaction = pluginArmMonitor
				.getArmTransaction(PluginType.ODBC, pluginName);

		try {
			armTransaction.start();
			ret = pjp.proceed();
			armTransaction.stop(CompletionStatus.GOOD);
			return ret;
		} catch (final Throwable t) {
			armTransaction.stop(CompletionStatus.FAIL, t.getMessage());
			throw t;
		}
	}

	/**
	 * verifyLogin is matched only when public, while syncNeeded is matched at any visibility.
	 */
	@Pointcut("execution(public * com.zaldetra.arsys.server.binding.rpc.plugin.PluginServiceRPCImpl.verifyLogin(..)) "
			+ "|| execution(* com.zaldetra.arsys.server.binding.rpc.plugin.PluginServiceRPCImpl.syncNeeded(..))")
	public void areaMethods() {
		// Intentionally empty
	}

	@Pointcut("execution(public * com.zaldetra.arsys.server.binding.rpc.plugin.PluginServiceRPCImpl.filterApiCall(..)) "
			+ "|| execution(* com.zaldetra.arsys.server.binding.rpc.plugin.PluginServiceRPCImpl.invoke(..))")
	public void filterAPIMethods() {
		// Intentionally empty
	}

	/**
	 * commit and rollback are matched only when their first two parameters are CallContext and
	 * String, which makes the second argument the String that monitorARDBCMethod reads as the
	 * plugin name.
	 */
	@Pointcut("execution(* com.zaldetra.arsys.server.binding.rpc.plugin.PluginServiceRPCImpl.getListEntryWithFields(..)) "
			+ "|| execution(* com.zaldetra.arsys.server.binding.rpc.plugin.PluginServiceRPCImpl.getMultipleFields(..)) "
			+ "|| execution(* com.zaldetra.arsys.server.binding.rpc.plugin.PluginServiceRPCImpl.createEntry(..)) "
			+ "|| execution(* com.zaldetra.arsys.server.binding.rpc.plugin.PluginServiceRPCImpl.getEntry(..)) "
			+ "|| execution(* com.zaldetra.arsys.server.binding.rpc.plugin.PluginServiceRPCImpl.setEntry(..)) "
			+ "|| execution(* com.zaldetra.arsys.server.binding.rpc.plugin.PluginServiceRPCImpl.deleteEntry(..)) "
			+ "|| execution(* com.zaldetra.arsys.server.binding.rpc.plugin.PluginServiceRPCImpl.getBLOB(..)) "
			+ "|| execution(* com.zaldetra.arsys.server.binding.rpc.plugin.PluginServiceRPCImpl.commit(com.zaldetra.arsys.domain.context.CallContext, java.lang.String, ..)) "
			+ "|| execution(* com.zaldetra.arsys.server.binding.rpc.plugin.PluginServiceRPCImpl.rollback(com.zaldetra.arsys.domain.context.CallContext, java.lang.String, ..))")
	public void ardbcMethods() {
		// Intentionally empty
	}

	/**
	 * Matches the private getListForms and binds the executing PluginServiceRPCImpl for use in the
	 * advice.
	 */
	@Pointcut("execution(private * com.zaldetra.arsys.server.binding.rpc.plugin.PluginServiceRPCImpl.getListForms(..)) && "
			+ "this(pluginService)")
	public void getArdbcListFormMethods(final PluginServiceRPCImpl pluginService) {
		// Intentionally empty
	}
}
