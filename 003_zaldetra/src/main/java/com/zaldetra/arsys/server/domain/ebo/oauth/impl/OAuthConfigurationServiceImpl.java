/*
 * Keeps the OAuth configurations of the OAuth configuration form in the cache given to the
 * constructor and answers lookups by bundle, or by bundle and provider, using form qualifications
 * on the bundle id and provider fields. Start-up is split in three steps. init hands a closure
 * over the service and its join point to ARTransactionalManager. init_aroundBody2 hands a second
 * closure to Spring's transaction aspect. init_aroundBody0 holds the work itself: the parent init,
 * then loading every configuration into the cache. The static join point is built once when the
 * class loads and is shared by init and init_aroundBody2.
 */
package com.zaldetra.arsys.server.domain.ebo.oauth.impl;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.oauth.OAuthConfiguration;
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
import com.zaldetra.arsys.server.domain.ebo.oauth.OAuthConfigurationService;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

/**
 * The OAuth configurations of the OAuth configuration form, one per bundle and OAuth provider,
 * cached in the {@link OAuthConfigurationCacheImpl} under "bundleId/provider"
 * ({@link OAuthConfigurationImpl#buildCacheName}). Lookups answer from the cache and read the form
 * on a miss.
 */
public class OAuthConfigurationServiceImpl extends EBOServiceImpl<OAuthConfiguration> implements OAuthConfigurationService {

	/**
	 * Join point of init, set by ajc$preClinit in the static block and null until that block has
	 * run.
	 */
	private static JoinPoint.StaticPart ajc$tjp_0;

	static {
		ajc$preClinit();
	}

	/**
	 * The cache passed in is the one that every lookup and reload below reads and fills.
	 */
	public OAuthConfigurationServiceImpl(EBOCache<OAuthConfiguration> cache) {
		super(cache, SystemFormType.OAUTH_CONFIGURATION);
	}

	@Override
	@Transactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
	public void init() throws ARException {
		try {
			// Ties this call to the static signature of init, with this service as both the this
			// object and the target.
			JoinPoint jp = Factory.makeJP(ajc$tjp_0, this, this);
			ARTransactionalManager.aspectOf().manageTransaction(
					new OAuthConfigurationServiceImpl$AjcClosure3(new Object[] { this, jp }).linkClosureAndJoinPoint(69648));
		} catch (Throwable t) {
			throw rethrow$(t);
		}
	}

	/**
	 * A static method cannot call super.init, so this private bridge lets init_aroundBody0 reach
	 * EBOServiceImpl.init on the given service.
	 */
	private void superInit() throws ARException {
		super.init();
	}

	@Override
	public void reloadCache(boolean invalidateBeforeReload) throws ARException {
		// With false, the current entries are kept and the loaded ones are added over them.
		if (invalidateBeforeReload) {
			removeAllFromCache();
		}
		loadCache();
	}

	private void loadCache() throws ARException {
		// Every configuration read here is added, with no filter on bundle or provider.
		for (OAuthConfiguration configuration : getObjects(0L)) {
			addToCache(configuration);
		}
	}

	/**
	 * The configuration of the bundle for the provider; the form is read when the cache has none.
	 * No configuration at all raises error 302.
	 */
	@Override
	public OAuthConfiguration getOAuthConfiguration(String rxBundleId, String oauthProvider) throws ARException {
		// The key and the qualification are both built from the same bundle and provider, so a
		// form read answers the same question as the cache.
		String name = OAuthConfigurationImpl.buildCacheName(rxBundleId, oauthProvider);
		return get(name, buildConfigurationQualification(rxBundleId, oauthProvider));
	}

	/** The configurations of the bundle, read from the form and added to the cache. */
	@Override
	public Collection<OAuthConfiguration> getAllOAuthConfigurations(String rxBundleId) throws ARException {
		List<OAuthConfiguration> result = new ArrayList<>();
		Collection<OAuthConfiguration> configurations = getObjects(buildBundleQualification(rxBundleId));
		// Every row read is offered to the cache before any result is built.
		for (OAuthConfiguration configuration : configurations) {
			addToCacheForGetOperation(configuration);
		}
		for (OAuthConfiguration configuration : configurations) {
			// Rows are checked again with Objects.equals, so a null bundle id matches only rows
			// whose bundle id is null; each kept row goes through copy.
			if (Objects.equals(rxBundleId, configuration.getRxBundleId())) {
				result.add(copy(configuration));
			}
		}
		return result;
	}

	/**
	 * An Equal test of the bundle id field against the given value.
	 */
	private static Qualification buildBundleQualification(String bundleId) {
		return new RelationalQualificationImpl(new FieldOperand(OAuthConfigurationImpl.Fields.RX_BUNDLE_ID),
				RelationalQualification.OPERATOR.Equal, new ValueOperand(new ValueImpl(bundleId)));
	}

	private static Qualification buildConfigurationQualification(String bundleId, String provider) {
		Qualification providerQual = new RelationalQualificationImpl(new FieldOperand(OAuthConfigurationImpl.Fields.OAUTH_PROVIDER),
				RelationalQualification.OPERATOR.Equal, new ValueOperand(new ValueImpl(provider)));
		// Bundle test And provider test; for example, bundle "b1" and provider "p1" match only
		// rows that hold both values.
		return new BinaryLogicalQualificationImpl(buildBundleQualification(bundleId), BinaryLogicalQualification.OPERATOR.And,
				providerQual);
	}

	// ------------------------------------------------------------------ woven bodies

	static final void init_aroundBody0(OAuthConfigurationServiceImpl service, JoinPoint point) {
		// The parent init runs before loadCache, and any exception from either, checked or not,
		// leaves unchanged through rethrow$.
		try {
			service.superInit();
			service.loadCache();
		} catch (Throwable t) {
			throw rethrow$(t);
		}
	}

	static final void init_aroundBody2(OAuthConfigurationServiceImpl service, JoinPoint point) {
		// Spring's AnnotationTransactionAspect applies the @Transactional settings of init around
		// a closure over the service and its join point.
		AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
				service, new OAuthConfigurationServiceImpl$AjcClosure1(new Object[] { service, point }), ajc$tjp_0);
	}

	/**
	 * Describes init as a public method of this class with no parameters, declaring ARException
	 * and returning void.
	 */
	private static void ajc$preClinit() {
		Factory factory = new Factory("OAuthConfigurationServiceImpl.java", OAuthConfigurationServiceImpl.class);
		String cls = "com.zaldetra.arsys.server.domain.ebo.oauth.impl.OAuthConfigurationServiceImpl";
		String are = "com.zaldetra.arsys.domain.etc.ARException";
		ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "init", cls, "", "", are, "void"), 1);
	}

	// rethrows any exception, checked ones too, without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
		// The cast is not checked at run time, so the throwable leaves as it is and the caller
		// never has to declare it.
		throw (T) thrown;
	}
}
