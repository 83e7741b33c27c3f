/*
 * Serves alias mappings from the alias mapping system form through the cache kept by the
 * EBOServiceImpl base. init runs the base init and then loads every mapping into the cache, inside
 * a read-only transaction. ARTransactionalManager and the Spring transaction aspect control that
 * transaction. getAliasMapping looks first in the cache under a name built from type, application
 * and alias name. On a miss it queries the form with a three-part equality qualification and
 * caches the first hit. The static join point parts must be set in the static initializer before
 * either of these methods can run.
 */
package com.zaldetra.arsys.server.domain.ebo.aliasmapping.impl;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.qual.BinaryLogicalQualification;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.BinaryLogicalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.ebo.EBOCache;
import com.zaldetra.arsys.server.domain.ebo.EBOServiceImpl;
import com.zaldetra.arsys.server.domain.ebo.aliasmapping.AliasMapping;
import com.zaldetra.arsys.server.domain.ebo.aliasmapping.AliasMappingService;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.internal.annotation.CacheOnlyTransactional;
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
 * The alias mappings of the alias mapping form, cached in the {@link AliasMappingCacheImpl} under
 * "aliasType_applicationId_aliasName" and with the mapping GUID. Lookups return copies, or null
 * when no mapping matches.
 */
public class AliasMappingServiceImpl extends EBOServiceImpl<AliasMapping> implements AliasMappingService {

	/**
	 * Used only for the debug message when a GUID lookup fails.
	 */
	private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(AliasMappingServiceImpl.class);

	/**
	 * These describe the executions of init and getAliasMapping. ajc$preClinit sets them once, and
	 * Factory.makeJP and the Spring aspect receive them on each call.
	 */
	private static JoinPoint.StaticPart ajc$tjp_0;
	private static JoinPoint.StaticPart ajc$tjp_1;

	static {
		// This must run before any instance call, or makeJP would be given null static parts.
		ajc$preClinit();
	}

	/**
	 * Binds the base service to the alias mapping form type.
	 */
	public AliasMappingServiceImpl(EBOCache<AliasMapping> cache) {
		super(cache, SystemFormType.ALIAS_MAPPING);
	}

	@Override
	@Transactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
	public void init() throws ARException {
		// The work itself is in init_aroundBody0, which runs the base init and then loadCache. The
		// closure carries this and the join point to the transaction manager.
		try {
			JoinPoint jp = Factory.makeJP(ajc$tjp_0, this, this);
			ARTransactionalManager.aspectOf().manageTransaction(
					new AliasMappingServiceImpl$AjcClosure3(new Object[] { this, jp }).linkClosureAndJoinPoint(69648));
		} catch (Throwable t) {
			// ARException and other checked exceptions leave unchanged, even though Throwable is
			// caught.
			throw rethrow$(t);
		}
	}

	/**
	 * The static body needs this method because super.init() cannot be called from a static
	 * context.
	 */
	private void superInit() throws ARException {
		super.init();
	}

	@Override
	public void reloadCache(boolean invalidateBeforeReload) throws ARException {
		// With true, the cache is emptied first, so mappings gone from the form drop out. With
		// false, the loaded mappings are added over whatever is cached.
		if (invalidateBeforeReload) {
			removeAllFromCache();
		}
		loadCache();
	}

	/**
	 * Every mapping that getObjects(0L) returns is added, one by one.
	 */
	private void loadCache() throws ARException {
		for (AliasMapping mapping : getObjects(0L)) {
			addToCache(mapping);
		}
	}

	/** The mapping of the alias name with the alias type in the application, or null. */
	@Override
	@CacheOnlyTransactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
	public AliasMapping getAliasMapping(CallContext context, String aliasType, String applicationId, String aliasName)
			throws ARException {
		try {
			JoinPoint jp = Factory.makeJP(ajc$tjp_1, this, this, new Object[] { context, aliasType, applicationId, aliasName });
			return (AliasMapping) ARTransactionalManager.aspectOf().manageCacheOnlyTransaction(
					new AliasMappingServiceImpl$AjcClosure5(new Object[] { this, context, aliasType, applicationId, aliasName, jp })
							.linkClosureAndJoinPoint(69648));
		} catch (Throwable t) {
			throw rethrow$(t);
		}
	}

	/** The mapping with the GUID, or null when there is none. */
	@Override
	public AliasMapping getAliasMappingByGUID(CallContext context, String guid) throws ARException {
		// A null or empty GUID returns null without reading anything.
		if (guid == null || guid.isEmpty()) {
			return null;
		}
		try {
			return getByGUID(guid);
		} catch (ARException e) {
			LOGGER.debug("No alias mapping with GUID " + guid, e);
			return null;
		}
	}

	/** Every mapping with the alias type in the application. */
	@Override
	public List<AliasMapping> getAliasMappings(CallContext context, String aliasType, String applicationId) throws ARException {
		List<AliasMapping> result = new ArrayList<>();
		// A null type or application gives an empty list, not an exception. Later matching uses
		// case-sensitive equals on both values.
		if (aliasType == null || applicationId == null) {
			return result;
		}
		for (AliasMapping mapping : getMappings()) {
			if (aliasType.equals(mapping.getAliasType()) && applicationId.equals(mapping.getApplicationId())) {
				// Each match passes through copy, as getAliasMapping's result does.
				result.add(copy(mapping));
			}
		}
		return result;
	}

	/** The mappings of the cache, else those read from the form. */
	private Collection<AliasMapping> getMappings() throws ARException {
		// An empty cache counts as no cache. The form is then read on every call, and the result
		// is not put into the cache.
		Collection<AliasMapping> mappings = getAllCached();
		if (mappings == null || mappings.isEmpty()) {
			mappings = getObjects(0L);
		}
		return mappings;
	}

	/**
	 * For type t, application a and name n, the result is (ALIAS_TYPE = t AND APPLICATION_ID = a)
	 * AND ALIAS_NAME = n.
	 */
	private static Qualification buildAliasQualification(String aliasType, String applicationId, String aliasName) {
		Qualification typeQual = buildEqualQualification(AliasMappingImpl.Fields.ALIAS_TYPE, aliasType);
		Qualification applicationQual = buildEqualQualification(AliasMappingImpl.Fields.APPLICATION_ID, applicationId);
		Qualification nameQual = buildEqualQualification(AliasMappingImpl.Fields.ALIAS_NAME, aliasName);
		return new BinaryLogicalQualificationImpl(new BinaryLogicalQualificationImpl(typeQual,
				BinaryLogicalQualification.OPERATOR.And, applicationQual), BinaryLogicalQualification.OPERATOR.And, nameQual);
	}

	/**
	 * Compares the field, by its id, for equality with the string value.
	 */
	private static Qualification buildEqualQualification(int fieldId, String value) {
		return new RelationalQualificationImpl(new FieldOperand(fieldId), RelationalQualification.OPERATOR.Equal,
				new ValueOperand(new ValueImpl(value)));
	}

	// ------------------------------------------------------------------ woven bodies

	static final void init_aroundBody0(AliasMappingServiceImpl service, JoinPoint point) {
		// Base init comes first, so the cache is only loaded after the base service is set up.
		try {
			service.superInit();
			service.loadCache();
		} catch (Throwable t) {
			throw rethrow$(t);
		}
	}

	static final void init_aroundBody2(AliasMappingServiceImpl service, JoinPoint point) {
		AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
				service, new AliasMappingServiceImpl$AjcClosure1(new Object[] { service, point }), ajc$tjp_0);
	}

	static final AliasMapping getAliasMapping_aroundBody4(AliasMappingServiceImpl service, CallContext context, String aliasType,
			String applicationId, String aliasName, JoinPoint point) {
		try {
			// If any key part is null, the method returns null before the cache is touched.
			if (aliasType == null || applicationId == null || aliasName == null) {
				return null;
			}
			AliasMapping mapping = service.getFromCacheByName(
					AliasMappingImpl.generateNameForAliasMapping(aliasType, applicationId, aliasName));
			if (mapping == null) {
				// On a cache miss, the form is queried and only the first match is used. Cached
				// through addToCacheForGetOperation, it serves later calls from the cache.
				List<AliasMapping> found = service.getObjects(buildAliasQualification(aliasType, applicationId, aliasName));
				if (found != null && !found.isEmpty()) {
					mapping = found.get(0);
					service.addToCacheForGetOperation(mapping);
				}
			}
			// When neither the cache nor the form has a match, null goes into copy.
			return service.copy(mapping);
		} catch (Throwable t) {
			throw rethrow$(t);
		}
	}

	/**
	 * The method names, parameter types, names and exception here must match the real init and
	 * getAliasMapping signatures.
	 */
	private static void ajc$preClinit() {
		Factory factory = new Factory("AliasMappingServiceImpl.java", AliasMappingServiceImpl.class);
		String cls = "com.zaldetra.arsys.server.domain.ebo.aliasmapping.impl.AliasMappingServiceImpl";
		String are = "com.zaldetra.arsys.domain.etc.ARException";
		ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "init", cls, "", "", are, "void"), 1);
		ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getAliasMapping", cls,
				"com.zaldetra.arsys.domain.context.CallContext:java.lang.String:java.lang.String:java.lang.String",
				"context:aliasType:applicationId:aliasName", are,
				"com.zaldetra.arsys.server.domain.ebo.aliasmapping.AliasMapping"), 2);
	}

	// rethrows any exception, checked ones too, without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
		// Because of erasure, the cast to T is unchecked at run time. The thrown object therefore
		// leaves as it is, and callers can write throw rethrow$(t).
		throw (T) thrown;
	}
}
