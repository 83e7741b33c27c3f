/*
 * Looks up and caches each user's OAuth token mapping from the OAuth token mapping system form,
 * keyed by a name that joins login name and configuration GUID with "_". init runs the base
 * initialisation and then loads every form entry into the cache, all inside a read-only
 * transaction applied through the transactional aspects. The cached lookup queries the form only
 * on a miss and caches what it finds, while the FromDB lookup goes to the form every time. Removal
 * by login name and GUID runs as a cache-only transaction and drops the entry under the same
 * joined name.
 */
package com.zaldetra.arsys.server.domain.ebo.oauth.impl;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.oauth.OAuthTokenMapping;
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
import com.zaldetra.arsys.server.domain.ebo.oauth.OAuthTokenMappingService;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.internal.annotation.CacheOnlyTransactional;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.slf4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

/**
 * The OAuth tokens of the users, one entry of the OAuth token mapping form per login name and
 * OAuth configuration GUID, cached in the {@link OAuthTokenMappingCacheImpl} under
 * "loginName_configGUID" ({@link OAuthTokenMappingImpl#getName}). A mapping that neither the
 * cache nor the form holds raises error 6520.
 */
public class OAuthTokenMappingServiceImpl extends EBOServiceImpl<OAuthTokenMapping> implements OAuthTokenMappingService {

	/**
	 * Used only for the debug message written when a mapping is removed from the cache.
	 */
	private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(OAuthTokenMappingServiceImpl.class);

	/** No token mapping for the login name and configuration GUID. */
	private static final int TOKEN_MAPPING_NOT_FOUND = 6520;

	/** Joins login name and configuration GUID in the cached name, as the mapping does. */
	private static final String NAME_SEPARATOR = "_";

	/**
	 * Static join point descriptions of init and removeFromCacheByLoginNameAndConfigGUID;
	 * ajc$preClinit sets them, and each call passes them to the aspects.
	 */
	private static JoinPoint.StaticPart ajc$tjp_0;
	private static JoinPoint.StaticPart ajc$tjp_1;

	static {
		// Runs in the static initialiser, so both join point parts are set before any init or
		// removal builds a JoinPoint from them.
		ajc$preClinit();
	}

	public OAuthTokenMappingServiceImpl(EBOCache<OAuthTokenMapping> cache) {
		super(cache, SystemFormType.OAUTH_TOKEN_MAPPING);
	}

	@Override
	@Transactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
	public void init() throws ARException {
		try {
			// The work of init lives in the woven bodies below (base init, then loadCache); here
			// it is wrapped so that the read-only transaction declared on this method surrounds
			// it.
			JoinPoint jp = Factory.makeJP(ajc$tjp_0, this, this);
			ARTransactionalManager.aspectOf().manageTransaction(
					new OAuthTokenMappingServiceImpl$AjcClosure3(new Object[] { this, jp }).linkClosureAndJoinPoint(69648));
		} catch (Throwable t) {
			// rethrow$ lets a checked ARException from the wrapped body leave init as itself, not
			// wrapped in another exception.
			throw rethrow$(t);
		}
	}

	private void superInit() throws ARException {
		// The static woven body cannot call super.init() itself, so it calls EBOServiceImpl.init
		// through this instance method.
		super.init();
	}

	@Override
	public void reloadCache(boolean invalidateBeforeReload) throws ARException {
		// With true the cache is emptied first, so mappings deleted from the form disappear; with
		// false, cached entries that are no longer in the form stay cached.
		if (invalidateBeforeReload) {
			removeAllFromCache();
		}
		loadCache();
	}

	private void loadCache() throws ARException {
		// Each mapping returned by getObjects(0L) is added to the cache in turn; an exception on
		// one ends the load and leaves the remaining mappings uncached.
		for (OAuthTokenMapping mapping : getObjects(0L)) {
			addToCache(mapping);
		}
	}

	/**
	 * The mapping of the user for the configuration, from the cache; a miss reads the form and
	 * caches what it finds.
	 */
	@Override
	public OAuthTokenMapping getOAuthTokenMappingByLoginNameAndConfigGUID(CallContext context, String loginName,
			String oAuthConfigGUID) throws ARException {
		// For "jdoe" and "C7" the cache is asked for "jdoe_C7"; if either part is null or empty,
		// the empty name is looked up instead.
		OAuthTokenMapping mapping = getFromCacheByName(buildName(loginName, oAuthConfigGUID));
		if (mapping == null) {
			// findInForm throws 6520 when the form has no match, so a null mapping is never cached
			// or returned here.
			mapping = findInForm(loginName, oAuthConfigGUID);
			// Caches the row the form returned, so the next call with the same pair is answered
			// from the cache.
			addToCacheForGetOperation(mapping);
		}
		return copy(mapping);
	}

	/** The mapping of the user for the configuration as the form holds it; the cache is not used. */
	@Override
	public OAuthTokenMapping getOAuthTokenMappingByLoginNameAndConfigGUIDFromDB(CallContext context, String loginName,
			String oAuthConfigGuid) throws ARException {
		// Neither reads nor fills the cache, so a stale cached entry has no effect on this result.
		return findInForm(loginName, oAuthConfigGuid);
	}

	@Override
	@CacheOnlyTransactional(readOnly = false, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
	public void removeFromCacheByLoginNameAndConfigGUID(CallContext context, String loginName, String oAuthConfigGuid)
			throws ARException {
		try {
			// The arguments go into the join point, so the cache-only transaction aspect sees the
			// real call; the removal itself is
			// removeFromCacheByLoginNameAndConfigGUID_aroundBody4.
			JoinPoint jp = Factory.makeJP(ajc$tjp_1, this, this, new Object[] { context, loginName, oAuthConfigGuid });
			ARTransactionalManager.aspectOf().manageCacheOnlyTransaction(new OAuthTokenMappingServiceImpl$AjcClosure5(
					new Object[] { this, context, loginName, oAuthConfigGuid, jp }).linkClosureAndJoinPoint(69648));
		} catch (Throwable t) {
			throw rethrow$(t);
		}
	}

	/** The first mapping of the form for the login name and configuration GUID; none raises 6520. */
	private OAuthTokenMapping findInForm(String loginName, String oAuthConfigGUID) throws ARException {
		// The query must match both the login name and the configuration GUID exactly; null values
		// go into the qualification as they are.
		List<OAuthTokenMapping> mappings = getObjects(buildMappingQualification(loginName, oAuthConfigGUID));
		if (mappings == null || mappings.isEmpty()) {
			// A null list and an empty list both raise 6520, with both keys in the message. When
			// several entries match, the first one in the list is returned.
			throw new ARException(2, TOKEN_MAPPING_NOT_FOUND, "loginName=" + loginName + ", oAuthConfigGUID=" + oAuthConfigGUID);
		}
		return mappings.get(0);
	}

	/** "loginName_configGUID"; empty when either part is null or empty, as in the mapping. */
	private static String buildName(String loginName, String oAuthConfigGUID) {
		// A missing part gives "" rather than a half key such as "jdoe_null".
		if (loginName == null || loginName.isEmpty() || oAuthConfigGUID == null || oAuthConfigGUID.isEmpty()) {
			return "";
		}
		// For example, loginName "jdoe" and GUID "C7" give "jdoe_C7".
		return new StringBuilder(loginName).append(NAME_SEPARATOR).append(oAuthConfigGUID).toString();
	}

	private static Qualification buildMappingQualification(String loginName, String oAuthConfigGUID) {
		Qualification loginQual = new RelationalQualificationImpl(new FieldOperand(OAuthTokenMappingImpl.Fields.LOGIN_NAME),
				RelationalQualification.OPERATOR.Equal, new ValueOperand(new ValueImpl(loginName)));
		Qualification configQual = new RelationalQualificationImpl(new FieldOperand(OAuthTokenMappingImpl.Fields.OAUTH_CONFIG_GUID),
				RelationalQualification.OPERATOR.Equal, new ValueOperand(new ValueImpl(oAuthConfigGUID)));
		// Two equality tests, one on the login name field and one on the configuration GUID field,
		// joined with And.
		return new BinaryLogicalQualificationImpl(loginQual, BinaryLogicalQualification.OPERATOR.And, configQual);
	}

	// ------------------------------------------------------------------ woven bodies

	static final void init_aroundBody0(OAuthTokenMappingServiceImpl service, JoinPoint point) {
		try {
			// Base init and the cache load run as one unit inside the transaction; an exception
			// from either is rethrown unchanged, so init fails as a whole.
			service.superInit();
			service.loadCache();
		} catch (Throwable t) {
			throw rethrow$(t);
		}
	}

	static final void init_aroundBody2(OAuthTokenMappingServiceImpl service, JoinPoint point) {
		// Passes the body and ajc$tjp_0 to Spring's AnnotationTransactionAspect, so the
		// @Transactional attributes on init decide the transaction.
		AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
				service, new OAuthTokenMappingServiceImpl$AjcClosure1(new Object[] { service, point }), ajc$tjp_0);
	}

	static final void removeFromCacheByLoginNameAndConfigGUID_aroundBody4(OAuthTokenMappingServiceImpl service,
			CallContext context, String loginName, String oAuthConfigGuid, JoinPoint point) {
		try {
			// Builds the same joined name that the cached lookup uses, so the removal hits the
			// entry that lookup cached.
			String name = buildName(loginName, oAuthConfigGuid);
			// The check skips building the message string when debug logging is off.
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("Remove OAuth token mapping \"" + name + "\" from the cache");
			}
			// Only the cache changes; the form entry stays, so the next cached lookup reads it
			// from the form again.
			service.removeFromCacheByName(name);
		} catch (Throwable t) {
			throw rethrow$(t);
		}
	}

	private static void ajc$preClinit() {
		// Each signature gives the modifier ("1" is public), the method name, the declaring class,
		// the parameter types and names, the declared ARException and the return type; the
		// trailing number gives each join point its position.
		Factory factory = new Factory("OAuthTokenMappingServiceImpl.java", OAuthTokenMappingServiceImpl.class);
		String cls = "com.zaldetra.arsys.server.domain.ebo.oauth.impl.OAuthTokenMappingServiceImpl";
		String are = "com.zaldetra.arsys.domain.etc.ARException";
		ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "init", cls, "", "", are, "void"), 1);
		ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "removeFromCacheByLoginNameAndConfigGUID", cls,
				"com.zaldetra.arsys.domain.context.CallContext:java.lang.String:java.lang.String", "context:loginName:oAuthConfigGuid",
				are, "void"), 2);
	}

	// rethrows any exception, checked ones too, without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
		// The unchecked cast to T means no checked exception has to be declared, yet the Throwable
		// passed in is thrown unchanged; the RuntimeException return type only lets callers write
		// throw rethrow$(t).
		throw (T) thrown;
	}
}
