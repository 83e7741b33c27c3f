/*
 * Loads the webhook callback processor configurations returned by getObjects into their cache at
 * startup and on reload. init hands a closure to ARTransactionalManager's cache-only transaction
 * handling, and inside it init_aroundBody0 runs the base initialization and then loadCache.
 * reloadCache can empty the cache before loading again.
 */
package com.zaldetra.arsys.server.domain.ebo.webhook.consumer.impl;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.ebo.EBOCache;
import com.zaldetra.arsys.server.domain.ebo.EBOServiceImpl;
import com.zaldetra.arsys.server.domain.ebo.webhook.consumer.WebhookCallbackProcessorConfiguration;
import com.zaldetra.arsys.server.domain.ebo.webhook.consumer.WebhookCallbackProcessorConfigurationService;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.internal.annotation.CacheOnlyTransactional;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.annotation.Propagation;

/**
 * The webhook callback processor configurations of their form, cached in the
 * {@link WebhookCallbackProcessorConfigurationCacheImpl} by "bundleId:configName" and by their
 * "WCP" GUID. {@link #getByGUID} answers from the cache and reads the form on a miss.
 */
public class WebhookCallbackProcessorConfigurationServiceImpl extends EBOServiceImpl<WebhookCallbackProcessorConfiguration>
		implements WebhookCallbackProcessorConfigurationService {

	/**
	 * Describes the execution of init; set once during class initialization and reused by each
	 * join point built in init.
	 */
	private static JoinPoint.StaticPart ajc$tjp_0;

	static {
		ajc$preClinit();
	}

	public WebhookCallbackProcessorConfigurationServiceImpl(EBOCache<WebhookCallbackProcessorConfiguration> cache) {
		super(cache, SystemFormType.WEBHOOK_CALLBACK_PROCESSOR_CONFIGURATION);
	}

	@Override
	@CacheOnlyTransactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
	public void init() throws ARException {
		try {
			JoinPoint jp = Factory.makeJP(ajc$tjp_0, this, this);
			// Each call builds a join point for this instance; the cache-only manager receives the
			// closure, matching the CacheOnlyTransactional annotation rather than Spring's
			// Transactional.
			ARTransactionalManager.aspectOf().manageCacheOnlyTransaction(
					new WebhookCallbackProcessorConfigurationServiceImpl$AjcClosure1(new Object[] { this, jp })
							.linkClosureAndJoinPoint(69648));
		} catch (Throwable t) {
			// Any throwable from the closure, checked or not, leaves init unchanged.
			throw rethrow$(t);
		}
	}

	private void superInit() throws ARException {
		// Gives the static init_aroundBody0 a way to run the base init, which super cannot reach
		// from a static method.
		super.init();
	}

	@Override
	public void reloadCache(boolean invalidateBeforeReload) throws ARException {
		// True empties the cache first; false only adds the loaded configurations.
		if (invalidateBeforeReload) {
			removeAllFromCache();
		}
		loadCache();
	}

	private void loadCache() throws ARException {
		// Each configuration read from the form is added to the cache in turn.
		for (WebhookCallbackProcessorConfiguration configuration : getObjects(0L)) {
			addToCache(configuration);
		}
	}

	// ------------------------------------------------------------------ woven bodies

	static final void init_aroundBody0(WebhookCallbackProcessorConfigurationServiceImpl service, JoinPoint point) {
		try {
			// The base initialization runs first, then the cache is filled.
			service.superInit();
			service.loadCache();
		} catch (Throwable t) {
			throw rethrow$(t);
		}
	}

	private static void ajc$preClinit() {
		Factory factory = new Factory("WebhookCallbackProcessorConfigurationServiceImpl.java",
				WebhookCallbackProcessorConfigurationServiceImpl.class);
		String cls = "com.zaldetra.arsys.server.domain.ebo.webhook.consumer.impl.WebhookCallbackProcessorConfigurationServiceImpl";
		String are = "com.zaldetra.arsys.domain.etc.ARException";
		// Signature of init: public, no parameters, declares ARException, returns void.
		ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "init", cls, "", "", are, "void"), 1);
	}

	// rethrows any exception, checked ones too, without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
		// The cast is unchecked, so the throwable propagates as it is; the RuntimeException return
		// type only allows throw rethrow$(t) at the call sites.
		throw (T) thrown;
	}
}
