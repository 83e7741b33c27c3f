/*
 * Serves process definitions on top of the generic metadata repository. At start-up, init reads
 * every process through the DAO manager and then puts the processes into the cache. The read and
 * the cache fill each run as a private method whose body is handed, as a closure, to
 * ARTransactionalManager's read-only cache-only transaction. Searches query the DAO manager and
 * then filter the results by the caller's overlay group and by the requested properties. An update
 * first computes, by key, which flow elements and process variables of the stored definition are
 * gone, deletes them through the DAO manager, and then calls the generic update.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.ProcessSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.locators.impl.MetadataDefLocatorImpl;
import com.zaldetra.arsys.domain.metadata.MetadataInfo;
import com.zaldetra.arsys.domain.process.Process;
import com.zaldetra.arsys.domain.process.ProcessFlowElement;
import com.zaldetra.arsys.domain.process.ProcessVariable;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.server.cache.MetadataCache;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.CacheConfiguration;
import com.zaldetra.arsys.server.domain.repository.MetadataRelationshipRepository;
import com.zaldetra.arsys.server.domain.repository.ProcessRepository;
import com.zaldetra.arsys.server.internal.annotation.CacheOnlyTransactional;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;
import com.zaldetra.arsys.server.persistence.dao.metadata.manager.MetadataDAOManager;
import com.zaldetra.arsys.server.persistence.dao.metadata.manager.ProcessDAOManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.annotation.Propagation;

/**
 * Process definition repository. Processes are loaded whole at start-up (the DAO manager merges
 * each sub-process, stored as a process of its own, into the process that contains it). A change
 * of a process removes from the store the flow elements and process variables that the new
 * definition no longer holds.
 */
public class ProcessRepositoryImpl extends MetadataRepositoryImpl<Process, MetadataInfo> implements ProcessRepository {

	/** Separates the parts of the name under which a sub-process is stored. */
	private static final String SUB_PROCESS_NAME_SEPARATOR = ":";

	/** Prefix of the name under which a sub-process is stored. */
	private static final String SUB_PROCESS_NAME_PREFIX = "SubProcess";

	/**
	 * Static join-point descriptions, one per transactional private method. They are created once
	 * in ajc$preClinit, and each call passes the matching one to the transaction manager so it
	 * knows which method it is wrapping.
	 */
	private static JoinPoint.StaticPart ajc$tjp_0;
	private static JoinPoint.StaticPart ajc$tjp_1;
	private static JoinPoint.StaticPart ajc$tjp_2;

	static {
		// This runs in the static initializer, so the three static parts are set before any
		// instance can call getProcessObjects, addProcessInfoToCache or addProcessToCache.
		ajc$preClinit();
	}

	public ProcessRepositoryImpl(MetadataRelationshipRepository relationshipRepository,
			MetadataDAOManager<Process> manager, MetadataCache<MetadataInfo> cache, Configurator configurator) {
		super(relationshipRepository, manager, cache, configurator);
	}

	/**
	 * The name under which the sub-process with the given guid, inside the top-level process with
	 * the given id, is stored: unique per process, and the same on every load.
	 */
	public static String buildSubProcessName(String subProcessGuid, int parentProcessId) {
		// For example, guid "abc" inside process 42 gives "SubProcess:42:abc".
		return SUB_PROCESS_NAME_PREFIX + SUB_PROCESS_NAME_SEPARATOR + parentProcessId + SUB_PROCESS_NAME_SEPARATOR
				+ subProcessGuid;
	}

	// ------------------------------------------------------------------ start-up

	/**
	 * Loads every process. With complete caching the definitions go to the cache with their
	 * application ownership, otherwise they are put in the cache as they are.
	 */
	@Override
	public void init() {
		try {
			CacheConfiguration cacheConfig = configurator.getConfiguration(CacheConfiguration.class);
			// If either the form preloading strategy or the cache mode is 1, the processes go
			// through addProcessToCache. Any other combination, such as both 0, sends them through
			// setInCache with local set to true.
			boolean preloadAll = cacheConfig.getFormPreloadingStrategy() == 1 || cacheConfig.getCacheMode() == 1;
			List<Process> processes = getProcessObjects();
			if (STARTUP_LOGGER.isStartupTraceEnabled()) {
				STARTUP_LOGGER.info("Loading all process objects into cache. Total number of objects are : ["
						+ processes.size() + "]");
			}
			if (preloadAll) {
				addProcessToCache(processes);
			} else {
				addProcessInfoToCache(processes, true);
			}
			initDisabledBundlesCache();
			if (STARTUP_LOGGER.isStartupTraceEnabled()) {
				STARTUP_LOGGER.info("Finished loading all process objects into cache.");
			}
		} catch (ARException e) {
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("Failed to initialize", e);
			} else {
				LOGGER.error("Failed to initialize MetadataRepository");
			}
			// init declares no checked exception, so the ARException is wrapped and start-up
			// stops. Only the debug branch logs the stack trace; otherwise a single error line is
			// logged.
			throw new RuntimeException(e);
		}
	}

	@SuppressWarnings("unchecked")
	@CacheOnlyTransactional(readOnly = true, rollbackFor = { ARException.class }, propagation = Propagation.REQUIRED)
	private List<Process> getProcessObjects() throws ARException {
		try {
			// The join point for this call is built from ajc$tjp_1. The closure carries this
			// object and the join point, and getProcessObjects_aroundBody2 performs the actual
			// read inside the transaction.
			JoinPoint point = Factory.makeJP(ajc$tjp_1, this, this);
			return (List<Process>) ARTransactionalManager.aspectOf().manageCacheOnlyTransaction(
					new ProcessRepositoryImpl$AjcClosure3(new Object[] { this, point }).linkClosureAndJoinPoint(69648));
		} catch (Throwable thrown) {
			// rethrow passes any Throwable on unchanged, ARException included, without wrapping
			// it. Its RuntimeException return type exists only so this line can be written as a
			// throw.
			throw rethrow(thrown);
		}
	}

	@CacheOnlyTransactional(readOnly = true, rollbackFor = { ARException.class }, propagation = Propagation.REQUIRED)
	private void addProcessInfoToCache(List<Process> processes, boolean local) throws ARException {
		try {
			// The flag is boxed because both the join-point arguments and the closure state are
			// Object arrays. The closure's body is addProcessInfoToCache_aroundBody0.
			JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, processes, Conversions.booleanObject(local));
			ARTransactionalManager.aspectOf().manageCacheOnlyTransaction(new ProcessRepositoryImpl$AjcClosure1(
					new Object[] { this, processes, Conversions.booleanObject(local), point }).linkClosureAndJoinPoint(69648));
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	@CacheOnlyTransactional(readOnly = true, rollbackFor = { ARException.class }, propagation = Propagation.REQUIRED)
	private void addProcessToCache(List<Process> processes) throws ARException {
		try {
			JoinPoint point = Factory.makeJP(ajc$tjp_2, this, this, processes);
			// The closure's body is addProcessToCache_aroundBody4, which receives the same process
			// list.
			ARTransactionalManager.aspectOf().manageCacheOnlyTransaction(
					new ProcessRepositoryImpl$AjcClosure5(new Object[] { this, processes, point }).linkClosureAndJoinPoint(69648));
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	// ------------------------------------------------------------------ repository

	@Override
	protected void expandMetadataInfoProperties(Collection<MetadataInfo> metadataInfos) throws ARException {
		// Process infos carry no properties that need expanding.
	}

	@Override
	protected int getDupErrorCode() {
		return 900;
	}

	@Override
	protected int getObjectNotExistError() {
		return 901;
	}

	@Override
	public int getNoAccessError() {
		return 902;
	}

	@Override
	protected String getInfoTypeString() {
		return "ProcessInfo";
	}

	@Override
	protected String getTypeString() {
		return "Process";
	}

	ProcessDAOManager getDAOManager() {
		// The cast succeeds only if the DAO manager given to the constructor is a
		// ProcessDAOManager. Otherwise the first search, update or caller lookup fails with a
		// ClassCastException.
		return (ProcessDAOManager) this.daoManager;
	}

	@Override
	public List<MetadataDefLocator> getObjectLocators(long changedSince, ObjectPropertyMap propsToSearch)
			throws ARException {
		// Delegates with a null qualification, so only changedSince and the properties narrow the
		// search.
		return getObjectLocators(changedSince, propsToSearch, (Qualification) null);
	}

	@Override
	public List<MetadataDefLocator> getObjectLocators(long changedSince, ObjectPropertyMap propsToSearch,
			Qualification additionalQualification) throws ARException {
		int userOverlayGroup = getCurrentUserOverlayGroup();
		// The user's overlay group and its family tree of groups bound which overlay versions the
		// DAO search returns. The group is then checked again, locator by locator, below.
		int[] groupFamilyTree = getOverlayGroupsFamilyTree(userOverlayGroup);
		// The DAO leaves the sub-processes out: they are parts of their processes, not processes.
		List<MetadataDefLocator> found = getDAOManager().getSearchMetadata(changedSince, groupFamilyTree,
				additionalQualification);
		boolean isPropertySearch = propsToSearch != null && propsToSearch.size() > 0;
		List<MetadataDefLocator> locators = new ArrayList<MetadataDefLocator>();
		for (MetadataDefLocator locator : found) {
			// Repeated locators in the DAO result are dropped, keeping the first occurrence.
			// contains is a linear scan, so the work grows with the square of the result size.
			if (locators.contains(locator)) {
				continue;
			}
			// A locator whose overlay version does not fit the user's overlay group is skipped.
			if (!checkSearchResultOverlayVersion(locator, userOverlayGroup)) {
				continue;
			}
			if (isPropertySearch) {
				// The info is fetched only for a property search, and the locator is kept only if
				// it holds every requested property. A null or empty propsToSearch skips this
				// lookup entirely.
				MetadataInfo info = getInfo(locator.getMetadataDefId(), userOverlayGroup);
				if (!containAllProperties(propsToSearch, info)) {
					continue;
				}
			}
			locators.add(locator);
		}
		return locators;
	}

	@Override
	public List<String> getObjectNames(long changedSince, ObjectPropertyMap propsToSearch) throws ARException {
		return getObjectNames(changedSince, propsToSearch, (Qualification) null);
	}

	@Override
	public List<String> getObjectNames(long changedSince, ObjectPropertyMap propsToSearch, Qualification qual)
			throws ARException {
		// The names are taken from the same filtered locators, so both kinds of search return the
		// same objects.
		return MetadataDefLocatorImpl.toNamesList(getObjectLocators(changedSince, propsToSearch, qual));
	}

	@Override
	public String getNameByGuid(String guid) throws ARException {
		return super.getNameByGuid(guid);
	}

	@Override
	public int getIdByGuid(String guid) throws ARException {
		return super.getIdByGuid(guid);
	}

	/**
	 * Stores the changed process. When the criteria set the flow elements or the process
	 * variables, those of the stored definition that the new one no longer holds are deleted
	 * first.
	 */
	@Override
	public void update(CallContext context, Process definition, ProcessSetCriteria setCriteria) throws ARException {
		// The stored version is looked up under the new definition's name and overlay group. If
		// none exists, nothing is deleted, but update(definition) below still runs.
		Process stored = get(definition.getName(), definition.getOverlayGroupId(), true);
		if (stored != null) {
			// A null setCriteria counts as setting everything, so both cleanups run.
			if (setCriteria == null || setCriteria.shouldSetProcessFlowElement()) {
				Map<String, ProcessFlowElement> excessElements = getExcessFlowElements(stored.getFlowElements(),
						definition.getFlowElements());
				if (!excessElements.isEmpty()) {
					// For example, if the stored elements are keyed "a", "b" and "c" and the new
					// ones "a" and "c", only "b" is deleted here.
					getDAOManager().deleteExcessFlowElements(excessElements);
				}
			}
			if (setCriteria == null || setCriteria.shouldSetProcessVariables()) {
				List<ProcessVariable> excessVariables = getExcessProcessVariables(stored.getProcessVariables(),
						definition.getProcessVariables());
				if (!excessVariables.isEmpty()) {
					getDAOManager().deleteExcessProcessVariables(excessVariables);
				}
			}
		}
		// The deletions, if any, always happen before this generic update stores the new
		// definition.
		update(definition);
	}

	private static Map<String, ProcessFlowElement> getExcessFlowElements(Map<String, ProcessFlowElement> oldElements,
			Map<String, ProcessFlowElement> newElements) {
		Map<String, ProcessFlowElement> excess = new LinkedHashMap<String, ProcessFlowElement>();
		// A null old map gives an empty result. A null new map makes every old entry excess.
		if (oldElements == null) {
			return excess;
		}
		for (Map.Entry<String, ProcessFlowElement> element : oldElements.entrySet()) {
			if (newElements == null || !newElements.containsKey(element.getKey())) {
				// Entries are compared by key only. An element kept under the same key but with
				// changed content is not excess and is not deleted.
				excess.put(element.getKey(), element.getValue());
			}
		}
		return excess;
	}

	private static List<ProcessVariable> getExcessProcessVariables(Map<Integer, ProcessVariable> oldVariables,
			Map<Integer, ProcessVariable> newVariables) {
		List<ProcessVariable> excess = new ArrayList<ProcessVariable>();
		if (oldVariables == null) {
			return excess;
		}
		for (Map.Entry<Integer, ProcessVariable> variable : oldVariables.entrySet()) {
			// Variables are compared by their Integer key. For example, old keys 1, 2 and 3
			// against new key 1 yield variables 2 and 3.
			if (newVariables == null || !newVariables.containsKey(variable.getKey())) {
				excess.add(variable.getValue());
			}
		}
		return excess;
	}

	@Override
	public List<String> getCallerProcessDefinitionNames(String name) throws ARException {
		return getDAOManager().getCallerProcessDefinitionNames(name);
	}

	// ------------------------------------------------------------------ woven bodies

	static final void addProcessInfoToCache_aroundBody0(ProcessRepositoryImpl repository, List<Process> processes,
			boolean local, JoinPoint point) {
		// Runs inside the cache-only transaction for addProcessInfoToCache and hands each process
		// to setInCache with the caller's local flag. The first failure stops the loop, leaving
		// the processes before it in the cache.
		try {
			for (Process process : processes) {
				repository.setInCache(process, local);
			}
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	static final List<Process> getProcessObjects_aroundBody2(ProcessRepositoryImpl repository, JoinPoint point) {
		try {
			// Runs inside the transaction for getProcessObjects. A changedSince of 0 asks the DAO
			// manager for every process.
			return repository.daoManager.getObjects(0L);
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	static final void addProcessToCache_aroundBody4(ProcessRepositoryImpl repository, List<Process> processes,
			JoinPoint point) {
		try {
			for (Process process : processes) {
				// Runs inside the transaction for addProcessToCache and adds each process through
				// addToCache with true.
				repository.addToCache(process, true);
			}
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	private static void ajc$preClinit() {
		// Builds one static part per method from its name, parameter types and names, declared
		// exception and return type. These must match the private methods above, which read them
		// at call time.
		Factory factory = new Factory("ProcessRepositoryImpl.java", ProcessRepositoryImpl.class);
		String cls = "com.zaldetra.arsys.server.domain.repository.impl.ProcessRepositoryImpl";
		String are = "com.zaldetra.arsys.domain.etc.ARException";
		ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "addProcessInfoToCache", cls,
				"java.util.List:boolean", "processes:local", are, "void"), 1);
		ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "getProcessObjects", cls, "", "",
				are, "java.util.List"), 2);
		ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "addProcessToCache", cls,
				"java.util.List", "processes", are, "void"), 3);
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The unchecked cast to T lets a checked Throwable leave the method without being
		// declared. The method never returns normally.
		throw (T) thrown;
	}
}
