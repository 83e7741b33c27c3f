/*
 * Counts how often each object name is fetched and writes this server's totals into its statistics
 * form on a timer. updateObjectCacheStatistics only bumps an AtomicLong in pendingCounts; postInit
 * starts a daemon thread that calls flush every 300 seconds. flush hands pending counts to
 * createOrUpdateStatistics, which drains them, adds them to the stored entry or creates one, and
 * puts them back if writing fails. init loads this server's stored statistics into the cache when
 * counting is enabled, and getTopNFormsByFetchCount ranks those entries for preloading. The
 * enabled flag is read from CommonConfiguration at init, at postInit and on each flush.
 */
package com.zaldetra.arsys.server.domain.ebo.serverstatistics.impl;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.ImmutableConfiguration;
import com.zaldetra.arsys.server.domain.ebo.EBOCache;
import com.zaldetra.arsys.server.domain.ebo.EBOServiceImpl;
import com.zaldetra.arsys.server.domain.ebo.serverstatistics.CacheStatistics;
import com.zaldetra.arsys.server.domain.ebo.serverstatistics.CacheStatisticsService;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.service.impl.AccessControlServiceImpl;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.slf4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

/**
 * Counts how often each form is fetched from the metadata cache, and keeps the counts of this
 * server in the "Object Cache Access Statistics" form. The counting itself only adds to a map in
 * memory; the counts are written to the form at a fixed interval. At start-up the forms fetched
 * most often can be preloaded ({@link #getTopNFormsByFetchCount()}).
 */
public class CacheStatisticsServiceImpl extends EBOServiceImpl<CacheStatistics> implements CacheStatisticsService {

	private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(CacheStatisticsServiceImpl.class);

	/** The object type recorded for a form (the number of the form metadata type). */
	private static final int FORM_OBJECT_TYPE = 1;

	/** Seconds between two writes of the counts. */
	private static final long FLUSH_INTERVAL_SECONDS = 300L;

	private final Configurator configurator;
	/**
	 * Fixed at construction; part of every cache name and the filter for stored entries, so
	 * entries written under another server name are not read back.
	 */
	private final String serverName;

	/** Fetches counted since the last write, by object name. */
	private final Map<String, AtomicLong> pendingCounts = new ConcurrentHashMap<String, AtomicLong>();

	/**
	 * Volatile because the flush thread rewrites it while request threads read it in
	 * updateObjectCacheStatistics.
	 */
	private volatile boolean enabled;
	/**
	 * Null until postInit starts it; only written inside the synchronized postInit.
	 */
	private ScheduledExecutorService flushExecutor;

	private static JoinPoint.StaticPart ajc$tjp_0;
	private static JoinPoint.StaticPart ajc$tjp_1;
	private static JoinPoint.StaticPart ajc$tjp_2;

	static {
		// Fills the descriptors read by createOrUpdateStatistics, init and getAllCachedStats.
		ajc$preClinit();
	}

	public CacheStatisticsServiceImpl(EBOCache<CacheStatistics> cache, Configurator configurator) {
		super(cache, SystemFormType.OBJECT_CACHE_ACCESS_STATS);
		this.configurator = configurator;
		// The connect name comes first; a configuration error or an empty value falls back to the
		// server name, and failing that the name is empty.
		String name = null;
		try {
			name = configurator.getConfiguration(ImmutableConfiguration.class).getServerConnectName();
		} catch (ARException e) {
			name = null;
		}
		if (name == null || name.isEmpty()) {
			try {
				name = configurator.getConfiguration(CommonConfiguration.class).getServerName();
			} catch (ARException e) {
				name = null;
			}
		}
		this.serverName = name == null ? "" : name;
	}

	// ------------------------------------------------------------------ start-up

	@Override
	@Transactional(readOnly = false, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
	public void init() throws ARException {
		// Runs the work of init through ARTransactionalManager in a read-write transaction;
		// throwables leave unchanged through rethrow$.
		try {
			JoinPoint jp = Factory.makeJP(ajc$tjp_1, this, this);
			ARTransactionalManager.aspectOf().manageTransaction(
					new CacheStatisticsServiceImpl$AjcClosure5(new Object[] { this, jp }).linkClosureAndJoinPoint(69648));
		} catch (Throwable t) {
			throw rethrow$(t);
		}
	}

	/**
	 * Gives the static body methods access to the base init, which they cannot reach through
	 * super.
	 */
	private void superInit() throws ARException {
		super.init();
	}

	/**
	 * Starts writing the counts at a fixed interval, when the server counts cache accesses.
	 */
	@Override
	public synchronized void postInit() {
		// Re-reads the setting on each call; once the executor exists a further call only
		// refreshes the flag, and a call while disabled starts nothing and leaves counting off.
		enabled = readEnabled();
		if (!enabled || flushExecutor != null) {
			return;
		}
		// A daemon thread, so the scheduler never keeps the JVM alive at shutdown.
		flushExecutor = Executors.newSingleThreadScheduledExecutor(runnable -> {
			Thread thread = new Thread(runnable, "Object Cache Access Statistics");
			thread.setDaemon(true);
			return thread;
		});
		// With a fixed delay the first write comes 300 seconds after start and each next one 300
		// seconds after the previous ends, so two writes never overlap.
		flushExecutor.scheduleWithFixedDelay(this::flush, FLUSH_INTERVAL_SECONDS, FLUSH_INTERVAL_SECONDS,
				TimeUnit.SECONDS);
	}

	/**
	 * Every throwable is caught and logged because an exception escaping a scheduled task would
	 * cancel all later runs.
	 */
	private void flush() {
		try {
			// Turning the setting off stops new counts at once, but counts already pending are
			// still written by this and later flushes.
			enabled = readEnabled();
			if (!pendingCounts.isEmpty()) {
				createOrUpdateStatistics();
			}
		} catch (Throwable t) {
			LOGGER.error("Unable to record the object cache access statistics", t);
		}
	}

	private boolean readEnabled() {
		try {
			return configurator.getConfiguration(CommonConfiguration.class).isCalculateObjectCacheStats();
		} catch (ARException e) {
			return false;
		}
	}

	// ------------------------------------------------------------------ the service

	@Override
	public CacheStatistics getCacheStatisticsByObjectName(String objectName) {
		// The cache name joins this server's name and the object name with
		// CacheStatistics.nameSeparator; a lookup error is logged and treated as no entry.
		if (objectName == null) {
			return null;
		}
		try {
			return getFromCacheByName(serverName + CacheStatistics.nameSeparator + objectName);
		} catch (ARException e) {
			LOGGER.debug("No cache statistics for " + objectName, e);
			return null;
		}
	}

	@Override
	public void updateObjectCacheStatistics(String qualifiedObjectName) {
		// Called on each fetch, so it takes no lock: computeIfAbsent creates one counter per name
		// and incrementAndGet adds atomically.
		if (!enabled || qualifiedObjectName == null || qualifiedObjectName.isEmpty()) {
			return;
		}
		pendingCounts.computeIfAbsent(qualifiedObjectName, name -> new AtomicLong()).incrementAndGet();
	}

	/**
	 * The names of the forms fetched most often on this server, the most fetched first; as many as
	 * the "preload forms count from statistics" setting asks for.
	 */
	@Override
	public Set<String> getTopNFormsByFetchCount() {
		Set<String> forms = new LinkedHashSet<String>();
		int count;
		// A configuration error or a count of zero or less returns an empty set.
		try {
			count = configurator.getConfiguration(CommonConfiguration.class).getPreLoadFormsCountFromStats();
		} catch (ARException e) {
			return forms;
		}
		if (count <= 0) {
			return forms;
		}
		// The cache is tried first; when it holds nothing the form is read, and a failure there
		// also yields an empty set.
		Collection<CacheStatistics> stats = cache != null ? cache.getAllCached() : null;
		if (stats == null || stats.isEmpty()) {
			try {
				stats = getAllCachedStats();
			} catch (Throwable t) {
				LOGGER.error("Unable to read the object cache access statistics", t);
				return forms;
			}
		}
		List<CacheStatistics> sorted = new ArrayList<CacheStatistics>();
		for (CacheStatistics stat : stats) {
			// Only this server's entries that have a name and either the form type or no type are
			// ranked.
			if (stat.getObjectName() != null && serverName.equals(stat.getServerName())
					&& (stat.getObjectType() == null || stat.getObjectType().intValue() == FORM_OBJECT_TYPE)) {
				sorted.add(stat);
			}
		}
		// Highest fetch count first, with a missing count ranking as zero. Example: count 2 with A
		// at 10, B at 30 and C at 20 gives B then C.
		Collections.sort(sorted, Comparator.comparing(CacheStatisticsServiceImpl::fetchCount).reversed());
		// The LinkedHashSet keeps the ranking order and drops a repeated name without ending the
		// loop, so the next entry takes its place.
		for (Iterator<CacheStatistics> it = sorted.iterator(); it.hasNext() && forms.size() < count;) {
			forms.add(it.next().getObjectName());
		}
		return forms;
	}

	private static BigDecimal fetchCount(CacheStatistics stat) {
		BigDecimal count = stat.getObjectFetchCount();
		return count == null ? BigDecimal.ZERO : count;
	}

	// ------------------------------------------------------------------ woven methods

	/** Writes the counts gathered since the last write. */
	@Transactional(readOnly = false, rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW)
	private void createOrUpdateStatistics() {
		// Runs the write in a new transaction of its own through the Spring transaction aspect, so
		// a failed write rolls back alone; exceptions leave unchanged through rethrow$.
		try {
			JoinPoint jp = Factory.makeJP(ajc$tjp_0, this, this);
			AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
					this, new CacheStatisticsServiceImpl$AjcClosure1(new Object[] { this, jp }), ajc$tjp_0);
		} catch (Throwable t) {
			throw rethrow$(t);
		}
	}

	/** The statistics of this server that the form holds. */
	@SuppressWarnings("unchecked")
	@Transactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
	private List<CacheStatistics> getAllCachedStats() {
		// Joins the caller's transaction when there is one, and otherwise starts a read-only one.
		try {
			JoinPoint jp = Factory.makeJP(ajc$tjp_2, this, this);
			return (List<CacheStatistics>) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
					this, new CacheStatisticsServiceImpl$AjcClosure7(new Object[] { this, jp }), ajc$tjp_2);
		} catch (Throwable t) {
			throw rethrow$(t);
		}
	}

	private List<CacheStatistics> readStatistics() throws ARException {
		// Matches the entries whose server name field equals this server's name, compared as a
		// character value.
		Qualification serverQual = new RelationalQualificationImpl(new FieldOperand(CacheStatisticsImpl.Fields.CACHE_STATS_SERVER_NAME),
				RelationalQualification.OPERATOR.Equal, new ValueOperand(new ValueImpl(serverName, DataType.CHAR)));
		String formName = getEboFormName();
		List<CacheStatistics> result = new ArrayList<CacheStatistics>();
		// Objects of neither type are dropped.
		for (Object object : getObjects(serverQual)) {
			if (object instanceof CacheStatistics) {
				result.add((CacheStatistics) object);
			} else if (object instanceof Entry) {
				// The form's entries come back as plain entries: copy them into statistics.
				Entry entry = (Entry) object;
				CacheStatisticsImpl stat = new CacheStatisticsImpl();
				// Each field of the entry is copied by id, so the statistic reads the same values
				// the entry holds.
				stat.setEntryId(formName, entry.getEntryId());
				for (Integer fieldId : entry.getFieldIds()) {
					stat.put(fieldId.intValue(), entry.get(fieldId.intValue()));
				}
				result.add(stat);
			}
		}
		return result;
	}

	/** Takes the counts gathered so far, leaving zero in their place. */
	private Map<String, Long> drainPendingCounts() {
		Map<String, Long> counts = new HashMap<String, Long>();
		for (Map.Entry<String, AtomicLong> pending : pendingCounts.entrySet()) {
			// getAndSet clears the counter in the same atomic step as the read, so an increment
			// made just after it stays in the counter instead of being lost.
			long count = pending.getValue().getAndSet(0L);
			if (count > 0) {
				counts.put(pending.getKey(), Long.valueOf(count));
			}
		}
		// Only counters still at zero are removed; a name counted again since the read keeps its
		// counter for the next write.
		pendingCounts.entrySet().removeIf(pending -> pending.getValue().get() == 0L);
		return counts;
	}

	private void restorePendingCounts(Map<String, Long> counts) {
		for (Map.Entry<String, Long> count : counts.entrySet()) {
			// Adds to whatever was counted since the drain. Example: 5 drained for X, 2 more
			// counted meanwhile, then a failed write leaves 7.
			pendingCounts.computeIfAbsent(count.getKey(), name -> new AtomicLong()).addAndGet(count.getValue().longValue());
		}
	}

	// ------------------------------------------------------------------ woven bodies

	static final void createOrUpdateStatistics_aroundBody0(CacheStatisticsServiceImpl service, JoinPoint point) {
		// Draining first means fetches made during the write go to the next batch.
		Map<String, Long> counts = service.drainPendingCounts();
		if (counts.isEmpty()) {
			return;
		}
		// The writes are made as the internal server admin, not as any request's user.
		CallContext context = AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ARSERVER);
		try {
			Date now = new Date();
			for (Map.Entry<String, Long> count : counts.entrySet()) {
				String objectName = count.getKey();
				BigDecimal added = BigDecimal.valueOf(count.getValue().longValue());
				CacheStatistics stat = service.getCacheStatisticsByObjectName(objectName);
				if (stat == null) {
					CacheStatisticsImpl created = new CacheStatisticsImpl();
					// A new entry starts with no entry id and with the batch count alone as its
					// total.
					created.setEntryId(service.getEboFormName(), null);
					created.setObjectType(Integer.valueOf(FORM_OBJECT_TYPE));
					created.setObjectName(objectName);
					created.setServerName(service.serverName);
					created.setObjectFetchCount(added);
					created.setModifiedDate(now);
					service.create(context, created);
				} else {
					CacheStatistics changed = service.copy(stat);
					// Example: a stored count of 40 and 5 new fetches are written as 45.
					changed.setObjectFetchCount(fetchCount(stat).add(added));
					changed.setModifiedDate(now);
					service.set(context, changed);
				}
			}
		} catch (Throwable t) {
			// The counts are kept for the next write.
			service.restorePendingCounts(counts);
			throw rethrow$(t);
		}
	}

	static final void init_aroundBody2(CacheStatisticsServiceImpl service, JoinPoint point) {
		try {
			service.superInit();
			// enabled is set here first, so counting already works between init and postInit when
			// the setting is on.
			service.enabled = service.readEnabled();
			if (service.enabled) {
				// Stored statistics are loaded only when counting is on; otherwise
				// getTopNFormsByFetchCount finds an empty cache and reads the form itself.
				for (CacheStatistics stat : service.getAllCachedStats()) {
					service.addToCache(stat);
				}
			}
		} catch (Throwable t) {
			throw rethrow$(t);
		}
	}

	static final void init_aroundBody4(CacheStatisticsServiceImpl service, JoinPoint point) {
		AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
				service, new CacheStatisticsServiceImpl$AjcClosure3(new Object[] { service, point }), ajc$tjp_1);
	}

	/**
	 * The work of getAllCachedStats.
	 */
	static final List<CacheStatistics> getAllCachedStats_aroundBody6(CacheStatisticsServiceImpl service, JoinPoint point) {
		try {
			return service.readStatistics();
		} catch (Throwable t) {
			throw rethrow$(t);
		}
	}

	/**
	 * Builds the three descriptors, each from the signature strings given for its method.
	 */
	private static void ajc$preClinit() {
		Factory factory = new Factory("CacheStatisticsServiceImpl.java", CacheStatisticsServiceImpl.class);
		String cls = "com.zaldetra.arsys.server.domain.ebo.serverstatistics.impl.CacheStatisticsServiceImpl";
		String are = "com.zaldetra.arsys.domain.etc.ARException";
		ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "createOrUpdateStatistics", cls,
				"", "", "", "void"), 1);
		ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "init", cls, "", "", are, "void"), 2);
		ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "getAllCachedStats", cls, "", "",
				"", "java.util.List"), 3);
	}

	/**
	 * The cast to T is not checked at run time, so ARException and other checked throwables pass
	 * through bodies that declare none.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
