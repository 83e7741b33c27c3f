/*
 * Answers questions about cognitive data set descriptors: lookups by name and by data set id, and
 * which search data sets point at a record definition. Name lookups read the database on a cache
 * miss and store the result in the cache. List scans use the cached collection, or a fresh read of
 * the form when that collection is empty. A descriptor counts as a search data set when its type
 * equals the ordinal of CognitiveServiceType.SEARCH, and its data source holds a record definition
 * name. Lookups by record definition GUID therefore first turn the GUID into a name through
 * formRepository.
 */
package com.zaldetra.arsys.server.domain.ebo.cognitive.impl;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.cognitive.CognitiveDataSetDescriptor;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.rx.services.cognitive.domain.CognitiveSearchDataSetType;
import com.zaldetra.arsys.rx.services.cognitive.domain.CognitiveServiceType;
import com.zaldetra.arsys.server.domain.ebo.EBOCache;
import com.zaldetra.arsys.server.domain.ebo.EBOServiceImpl;
import com.zaldetra.arsys.server.domain.ebo.cognitive.CognitiveDataSetDescriptorService;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.slf4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

/**
 * The data set descriptors of the cognitive services (the training and search data sets), kept in
 * the "Cognitive Service Data Set Descriptor" form and cached by name, with the data set id as
 * GUID. A search data set names in its data source the record definition it searches.
 */
public class CognitiveDataSetDescriptorServiceImpl extends EBOServiceImpl<CognitiveDataSetDescriptor>
		implements CognitiveDataSetDescriptorService {

	private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(CognitiveDataSetDescriptorServiceImpl.class);

	/** The descriptor type of a search data set: the place of the search service type. */
	private static final int SEARCH_DATA_SET_DESCRIPTOR_TYPE = CognitiveServiceType.SEARCH.ordinal();

	private static JoinPoint.StaticPart ajc$tjp_0;

	static {
		ajc$preClinit();
	}

	public CognitiveDataSetDescriptorServiceImpl(EBOCache<CognitiveDataSetDescriptor> cache) {
		// The form type passed here, COGNITIVE_SERVICE_TRAINING_DATA_DESCRIPTOR, is the form the
		// base class reads and caches.
		super(cache, SystemFormType.COGNITIVE_SERVICE_TRAINING_DATA_DESCRIPTOR);
	}

	// ------------------------------------------------------------------ init and cache

	@Override
	@Transactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
	public void init() throws ARException {
		try {
			// Runs init through ARTransactionalManager with a join point built from ajc$tjp_0. Any
			// Throwable is rethrown unchanged through rethrow$.
			JoinPoint jp = Factory.makeJP(ajc$tjp_0, this, this);
			ARTransactionalManager.aspectOf().manageTransaction(
					new CognitiveDataSetDescriptorServiceImpl$AjcClosure3(new Object[] { this, jp }).linkClosureAndJoinPoint(69648));
		} catch (Throwable t) {
			throw rethrow$(t);
		}
	}

	/**
	 * Lets the static init body reach the base init, which a static method cannot call through
	 * super.
	 */
	private void superInit() throws ARException {
		super.init();
	}

	@Override
	public void reloadCache(boolean invalidateBeforeReload) throws ARException {
		// With true, the cache is cleared first. With false, the form's rows are only added on top
		// of what is already cached.
		if (invalidateBeforeReload) {
			removeAllFromCache();
		}
		loadCache();
	}

	private void loadCache() throws ARException {
		// Every descriptor that getObjects(0L) returns from the form is put into the cache.
		for (CognitiveDataSetDescriptor descriptor : getObjects(0L)) {
			addToCache(descriptor);
		}
	}

	// ------------------------------------------------------------------ service

	@Override
	public CognitiveDataSetDescriptor getCognitiveDatasetDescriptorByName(CallContext context, String name)
			throws ARException {
		// A null or empty name returns null without touching the cache or the database.
		if (name == null || name.isEmpty()) {
			return null;
		}
		CognitiveDataSetDescriptor descriptor = getFromCacheByName(name);
		// On a cache miss, the uncopied object read from the database goes into the cache. The
		// caller receives it only through copy.
		if (descriptor == null) {
			descriptor = getNoCopyFromDB(name);
			if (descriptor != null) {
				addToCache(descriptor);
			}
		}
		return copy(descriptor);
	}

	/**
	 * Whether a search data set searches the record definition of the given name.
	 */
	@Override
	public boolean isCognitiveSearchEnabled(CallContext context, String name) throws ARException {
		// True as soon as at least one search data set names the record definition.
		return !getDataSetNamesForRecordDefinitionName(context, name).isEmpty();
	}

	/**
	 * Whether a search data set searches the record definition of the given GUID.
	 */
	@Override
	public boolean isCognitiveSearchEnabledByGuid(CallContext context, String guid) throws ARException {
		return !getDataSetNamesForRecordDefinitionGuid(context, guid).isEmpty();
	}

	/**
	 * The names of the search data sets that search the record definition of the given name.
	 */
	@Override
	public List<String> getDataSetNamesForRecordDefinitionName(CallContext context, String rdName) throws ARException {
		List<String> names = new ArrayList<String>();
		// A null or empty record definition name gives an empty list.
		if (rdName == null || rdName.isEmpty()) {
			return names;
		}
		for (CognitiveDataSetDescriptor descriptor : getAllDescriptors()) {
			// Both conditions must hold. For example, a search descriptor whose data source is
			// "Incident" matches rdName "Incident", while a descriptor of another type with the
			// same data source is skipped.
			if (isSearchDataSet(descriptor) && rdName.equals(descriptor.getDataSetDescriptorDataSource())) {
				names.add(descriptor.getDataSetDescriptorName());
			}
		}
		return names;
	}

	@Override
	public List<String> getDataSetNamesForRecordDefinitionGuid(CallContext context, String rdGuid) throws ARException {
		// Without a formRepository there is nothing to resolve, so the result is an empty list and
		// search counts as disabled for that GUID.
		if (rdGuid == null || rdGuid.isEmpty() || formRepository == null) {
			return new ArrayList<String>();
		}
		// The resolved name goes through the name-based scan. If the name is null, that scan's
		// null check yields an empty list.
		String rdName = formRepository.getNameByGuid(rdGuid);
		return getDataSetNamesForRecordDefinitionName(context, rdName);
	}

	@Override
	public String getDataSetNameById(CallContext context, String datasetId) throws ARException {
		// findById returns null for a null or empty id, which makes the name null here too.
		CognitiveDataSetDescriptor descriptor = findById(datasetId);
		return descriptor != null ? descriptor.getDataSetDescriptorName() : null;
	}

	@Override
	public CognitiveSearchDataSetType getSearchDataSetTypeById(CallContext context, String id) throws ARException {
		CognitiveDataSetDescriptor descriptor = findById(id);
		// A missing descriptor or a missing stored type gives null. Otherwise the stored int is
		// mapped through CognitiveSearchDataSetType.get.
		if (descriptor == null || descriptor.getSearchDataSetType() == null) {
			return null;
		}
		return CognitiveSearchDataSetType.get(descriptor.getSearchDataSetType().intValue());
	}

	@Override
	public Double getConfidenceScoreThreshold(CallContext context, String id) throws ARException {
		// The threshold is a Double and may itself be null.
		CognitiveDataSetDescriptor descriptor = findById(id);
		return descriptor != null ? descriptor.getConfidenceScoreThreshold() : null;
	}

	/**
	 * The data set ids of all search data sets.
	 */
	@Override
	public List<String> getAllSearchDataSetIds() {
		List<String> ids = new ArrayList<String>();
		// Only getAllDescriptors can throw here, and it does so before any id is added, so a
		// failure is logged and an empty list is returned.
		try {
			for (CognitiveDataSetDescriptor descriptor : getAllDescriptors()) {
				// Search data sets without an id are left out.
				if (isSearchDataSet(descriptor) && descriptor.getDataSetDescriptorId() != null) {
					ids.add(descriptor.getDataSetDescriptorId());
				}
			}
		} catch (ARException e) {
			LOGGER.error("Unable to read the cognitive search data sets", e);
		}
		return ids;
	}

	// ------------------------------------------------------------------ helpers

	private static boolean isSearchDataSet(CognitiveDataSetDescriptor descriptor) {
		Integer type = descriptor.getDataSetDescriptorType();
		// A descriptor with a null type never counts as a search data set.
		return type != null && type.intValue() == SEARCH_DATA_SET_DESCRIPTOR_TYPE;
	}

	private Collection<CognitiveDataSetDescriptor> getAllDescriptors() throws ARException {
		// A null cache, or an empty cached collection, falls back to reading the form on every
		// call without refilling the cache.
		if (cache != null) {
			Collection<CognitiveDataSetDescriptor> cached = cache.getAllCached();
			if (cached != null && !cached.isEmpty()) {
				return cached;
			}
		}
		return getObjects(0L);
	}

	private CognitiveDataSetDescriptor findById(String id) throws ARException {
		if (id == null || id.isEmpty()) {
			return null;
		}
		// getNoCopyByGUID returns the object without copying it, and its callers only read a
		// single field from it.
		return getNoCopyByGUID(id);
	}

	// ------------------------------------------------------------------ woven bodies

	static final void init_aroundBody0(CognitiveDataSetDescriptorServiceImpl service, JoinPoint point) {
		try {
			// The base init runs first, then loadCache, both inside the read-only transaction that
			// init opens.
			service.superInit();
			service.loadCache();
		} catch (Throwable t) {
			throw rethrow$(t);
		}
	}

	static final void init_aroundBody2(CognitiveDataSetDescriptorServiceImpl service, JoinPoint point) {
		// Applies the Spring annotation transaction aspect's around advice to the body closure,
		// using the static part ajc$tjp_0.
		AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
				service, new CognitiveDataSetDescriptorServiceImpl$AjcClosure1(new Object[] { service, point }), ajc$tjp_0);
	}

	private static void ajc$preClinit() {
		Factory factory = new Factory("CognitiveDataSetDescriptorServiceImpl.java", CognitiveDataSetDescriptorServiceImpl.class);
		// Only init has a static part, so it is the only method of this class that goes through a
		// join point.
		ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "init",
				"com.zaldetra.arsys.server.domain.ebo.cognitive.impl.CognitiveDataSetDescriptorServiceImpl", "", "",
				"com.zaldetra.arsys.domain.etc.ARException", "void"), 1);
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
		// The erased cast lets checked exceptions leave undeclared. The return type only makes
		// "throw rethrow$(t)" compile.
		throw (T) thrown;
	}
}
