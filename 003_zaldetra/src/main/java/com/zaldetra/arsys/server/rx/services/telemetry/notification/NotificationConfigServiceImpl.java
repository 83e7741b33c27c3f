/*
 * Stores telemetry notification configurations of the external type in an EBO cache, and converts
 * them to and from the REST NotificationConfiguration. Add, update and read all build the same
 * lookup name from the external type, domain and action, then resolve it through find, which tries
 * the cache before get. Add and update validate their input first; copyInto then carries capacity,
 * period, operation and event statistics GUID onto the stored config, and reads map it back
 * through toNotificationConfiguration. init must call super.init before loadCache fills the cache,
 * and storage failures are logged and rethrown as RxFrameworkException.
 */
package com.zaldetra.arsys.server.rx.services.telemetry.notification;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.telemetry.NotificationConfig;
import com.zaldetra.arsys.domain.telemetry.Operation;
import com.zaldetra.arsys.domain.telemetry.Period;
import com.zaldetra.arsys.domain.telemetry.impl.NotificationConfigImpl;
import com.zaldetra.arsys.rx.services.telemetry.notification.NotificationConfigService;
import com.zaldetra.arsys.rx.services.telemetry.notification.domain.NotificationConfiguration;
import com.zaldetra.arsys.server.domain.ebo.EBOCache;
import com.zaldetra.arsys.server.domain.ebo.EBOServiceImpl;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.internal.annotation.CacheOnlyTransactional;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.slf4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

/**
 * The notification configurations of the consumption measures, kept in the "Telemetry
 * Notification Config" form and its EBO cache. A configuration is named by its type, domain and
 * action ({@link NotificationConfigImpl#generateNameForConfig}); those made through this service
 * are of the external type.
 */
public class NotificationConfigServiceImpl extends EBOServiceImpl<NotificationConfig> implements NotificationConfigService {

	private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(NotificationConfigServiceImpl.class);

	/** The type of the configurations that customers make, as opposed to "INTERNAL" ones. */
	static final String EXTERNAL_CONFIG_TYPE = "EXTERNAL";

	/** Message of an invalid argument of the notification services. */
	private static final int INVALID_INPUT_ERROR = 6701;

	/** Separators of the percentages in a threshold string, e.g. "50,75;90". */
	private static final String THRESHOLD_SEPARATORS = "[,;\\s]+";

	/**
	 * Describes the execution of loadCache as a join point; ajc$preClinit sets it in the static
	 * initializer, so it is ready before any instance calls loadCache.
	 */
	private static JoinPoint.StaticPart ajc$tjp_0;

	static {
		ajc$preClinit();
	}

	/**
	 * Binds the service to the telemetry notification config system form; the cache is passed in
	 * and filled later by init.
	 */
	public NotificationConfigServiceImpl(EBOCache<NotificationConfig> cache) {
		super(cache, SystemFormType.TELEMETRY_NOTIFICATION_CONFIG);
	}

	@Override
	public void init() throws ARException {
		// Runs the parent's setup before loadCache, since loading reads objects through inherited
		// methods that this setup may prepare.
		super.init();
		loadCache();
	}

	@Transactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
	@CacheOnlyTransactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
	private void loadCache() {
		try {
			// The join point names this instance as both target and this, and is handed to
			// ARTransactionalManager together with a closure over the loading work.
			JoinPoint jp = Factory.makeJP(ajc$tjp_0, this, this);
			ARTransactionalManager.aspectOf().manageCacheOnlyTransaction(
					new NotificationConfigServiceImpl$AjcClosure5(new Object[] { this, jp }).linkClosureAndJoinPoint(69648));
		} catch (Throwable t) {
			// Passes any Throwable through unchanged, so a checked exception from the transaction
			// manager reaches the caller without wrapping.
			throw rethrow$(t);
		}
	}

	// ------------------------------------------------------------------ the service

	@Override
	public void addNotificationConfig(NotificationConfiguration notificationConfig) {
		// Validates before building the name, so a null config fails here rather than with a
		// NullPointerException in getDomain.
		validate(notificationConfig);
		String name = NotificationConfigImpl.generateNameForConfig(EXTERNAL_CONFIG_TYPE, notificationConfig.getDomain(),
				notificationConfig.getAction());
		try {
			// Only one configuration may exist per domain and action, because the name is built
			// from those two values plus the fixed external type.
			if (find(name) != null) {
				throw new RxFrameworkException(INVALID_INPUT_ERROR, "A notification configuration for domain "
						+ notificationConfig.getDomain() + " and action " + notificationConfig.getAction() + " exists already");
			}
			NotificationConfig config = new NotificationConfigImpl();
			// A null entry id marks a new entry of this service's form; create is expected to
			// assign the id.
			config.setEntryId(getEboFormName(), null);
			config.setConfigType(EXTERNAL_CONFIG_TYPE);
			config.setDomain(notificationConfig.getDomain());
			config.setAction(notificationConfig.getAction());
			config.setDisabled(false);
			// Capacity, period and operation are copied only when given, but the event statistics
			// GUID is copied even when null.
			copyInto(notificationConfig, config);
			create(config);
		} catch (ARException e) {
			LOGGER.error("Unable to add the notification configuration " + name, e);
			throw new RxFrameworkException(e);
		}
	}

	@Override
	public void updateNotificationConfig(NotificationConfiguration notificationConfig) {
		validate(notificationConfig);
		String name = NotificationConfigImpl.generateNameForConfig(EXTERNAL_CONFIG_TYPE, notificationConfig.getDomain(),
				notificationConfig.getAction());
		try {
			// Domain and action identify the entry and so cannot be changed by an update; only the
			// fields that copyInto sets change.
			NotificationConfig config = find(name);
			if (config == null) {
				throw new RxFrameworkException(INVALID_INPUT_ERROR, "No notification configuration for domain "
						+ notificationConfig.getDomain() + " and action " + notificationConfig.getAction());
			}
			// A null capacity, period or operation in the request keeps the stored value, while a
			// null event statistics GUID clears it.
			copyInto(notificationConfig, config);
			set(config);
		} catch (ARException e) {
			LOGGER.error("Unable to update the notification configuration " + name, e);
			throw new RxFrameworkException(e);
		}
	}

	@Override
	public NotificationConfiguration getNotificationConfig(String domain, String action) {
		// Missing configurations raise an error here; use the three-argument form with false to
		// get null instead.
		return getNotificationConfig(domain, action, true);
	}

	@Override
	public NotificationConfiguration getNotificationConfig(String domain, String action, boolean failIfMissing) {
		NotificationConfigParamValidator.validateNotNullOrEmptyStringParams(Arrays.asList(domain, action),
				"Domain and action must be provided");
		String name = NotificationConfigImpl.generateNameForConfig(EXTERNAL_CONFIG_TYPE, domain, action);
		NotificationConfig config;
		try {
			config = find(name);
		} catch (ARException e) {
			LOGGER.error("Unable to read the notification configuration " + name, e);
			throw new RxFrameworkException(e);
		}
		// When failIfMissing is false, a missing configuration gives null rather than an
		// exception.
		if (config == null) {
			if (failIfMissing) {
				throw new RxFrameworkException(INVALID_INPUT_ERROR, "No notification configuration for domain " + domain
						+ " and action " + action);
			}
			return null;
		}
		return toNotificationConfiguration(config);
	}

	/**
	 * The percentages of a configuration's threshold string, in ascending order; an empty set for
	 * an empty string. Parts that are no numbers are left out.
	 */
	public Set<Integer> getListFromThresholdString(String thresholds) {
		// TreeSet keeps the values ascending and collapses duplicates, so "90, 50 50" gives {50,
		// 90}.
		Set<Integer> values = new TreeSet<Integer>();
		if (thresholds == null || thresholds.trim().isEmpty()) {
			return values;
		}
		// Trimming first removes outer whitespace, but a leading comma still yields an empty first
		// part: " ,5" splits into "" and "5", and the empty part is skipped below.
		for (String part : thresholds.trim().split(THRESHOLD_SEPARATORS)) {
			if (part.isEmpty()) {
				continue;
			}
			try {
				values.add(Integer.valueOf(part));
			} catch (NumberFormatException e) {
				// A part that is not a number, such as "x" in "x,10", is logged and dropped, and
				// the result is {10}.
				LOGGER.warn("Ignoring the threshold \"" + part + "\" of \"" + thresholds + "\"");
			}
		}
		return values;
	}

	// ------------------------------------------------------------------ helpers

	private NotificationConfig find(String name) throws ARException {
		// A cache hit is returned through copy rather than as the cached object; on a miss the
		// lookup falls back to get.
		NotificationConfig config = getFromCacheByName(name);
		if (config != null) {
			return copy(config);
		}
		return get(name);
	}

	private static void validate(NotificationConfiguration notificationConfig) {
		if (notificationConfig == null) {
			throw new RxFrameworkException(INVALID_INPUT_ERROR, "A notification configuration must be provided");
		}
		NotificationConfigParamValidator.validateNotNullOrEmptyStringParams(
				Arrays.asList(notificationConfig.getDomain(), notificationConfig.getAction()),
				"Domain and action must be provided");
		// The capacity must be greater than zero, as the message states; this is checked even
		// though copyInto tolerates a null capacity.
		NotificationConfigParamValidator.validateNonZeroCapacity(notificationConfig.getCapacity(),
				"The capacity must be greater than zero");
	}

	private static void copyInto(NotificationConfiguration from, NotificationConfig to) {
		if (from.getCapacity() != null) {
			to.setTotalCapacity(from.getCapacity().intValue());
		}
		if (from.getPeriod() != null) {
			// Enums are converted by constant name, so a name that the domain enum lacks throws
			// IllegalArgumentException from valueOf.
			to.setPeriod(Period.valueOf(from.getPeriod().name()));
		}
		if (from.getOperation() != null) {
			to.setOperation(Operation.valueOf(from.getOperation().name()));
		}
		to.setEventStatisticsGuid(from.getEventStatisticsGuid());
	}

	private static NotificationConfiguration toNotificationConfiguration(NotificationConfig config) {
		NotificationConfiguration result = new NotificationConfiguration();
		result.setDomain(config.getDomain());
		result.setAction(config.getAction());
		// The stored capacity is a primitive int, so the returned capacity is never null.
		result.setCapacity(Integer.valueOf(config.getTotalCapacity()));
		result.setEventStatisticsGuid(config.getEventStatisticsGuid());
		Period period = config.getPeriod();
		if (period != null) {
			// Period is matched by name and is left unset when nothing matches, while operation
			// uses valueOf below, which throws on a mismatch.
			for (NotificationConfiguration.Period value : NotificationConfiguration.Period.values()) {
				if (value.name().equals(period.name())) {
					result.setPeriod(value);
				}
			}
		}
		Operation operation = config.getOperation();
		if (operation != null) {
			result.setOperation(NotificationConfiguration.Operation.valueOf(operation.name()));
		}
		return result;
	}

	// ------------------------------------------------------------------ woven bodies

	static final void loadCache_aroundBody0(NotificationConfigServiceImpl service, JoinPoint point) {
		try {
			// Every object that getObjects returns is added to the cache one at a time; a failure
			// partway leaves the earlier objects cached.
			List<NotificationConfig> configs = service.getObjects(0L);
			for (NotificationConfig config : configs) {
				service.addToCache(config);
			}
		} catch (Throwable t) {
			throw rethrow$(t);
		}
	}

	/**
	 * Runs the closure under Spring's annotation transaction around advice, using the static part
	 * of loadCache.
	 */
	static final void loadCache_aroundBody2(NotificationConfigServiceImpl service, JoinPoint point) {
		AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
				service, new NotificationConfigServiceImpl$AjcClosure1(new Object[] { service, point }), ajc$tjp_0);
	}

	/**
	 * Hands the closure to the manager's full transaction handling rather than the cache-only
	 * handling used by loadCache.
	 */
	static final void loadCache_aroundBody4(NotificationConfigServiceImpl service, JoinPoint point) {
		try {
			ARTransactionalManager.aspectOf().manageTransaction(
					new NotificationConfigServiceImpl$AjcClosure3(new Object[] { service, point }).linkClosureAndJoinPoint(69648));
		} catch (Throwable t) {
			throw rethrow$(t);
		}
	}

	private static void ajc$preClinit() {
		// Builds the method-execution static part with loadCache's signature for the join points
		// created in loadCache.
		Factory factory = new Factory("NotificationConfigServiceImpl.java", NotificationConfigServiceImpl.class);
		ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "loadCache",
				"com.zaldetra.arsys.server.rx.services.telemetry.notification.NotificationConfigServiceImpl", "", "", "",
				"void"), 1);
	}

	/**
	 * The unchecked cast to T is erased, so any Throwable, checked ones included, is thrown as is;
	 * the RuntimeException return type only lets callers write "throw rethrow$(t)".
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
