/*
 * Loads theme content entries, with their attachment data, into the theme cache and answers
 * lookups by file name. init passes through ARTransactionalManager and then Spring's transaction
 * aspect, and inside them init_aroundBody0 runs the base initialization and then loadCache.
 * reloadCache repeats the load.
 */
package com.zaldetra.arsys.server.domain.ebo.theme.impl;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.theme.Theme;
import com.zaldetra.arsys.server.domain.ebo.EBOCache;
import com.zaldetra.arsys.server.domain.ebo.EBOServiceImpl;
import com.zaldetra.arsys.server.domain.ebo.theme.ArThemeService;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

/**
 * The theme contents (compiled stylesheets and other theme files) of the theme content form,
 * cached in the {@link ThemeCacheImpl} by file name.
 */
public class ArThemeServiceImpl extends EBOServiceImpl<Theme> implements ArThemeService {

	/**
	 * Describes the execution of init; set once during class initialization and shared by every
	 * join point that init builds.
	 */
	private static JoinPoint.StaticPart ajc$tjp_0;

	static {
		ajc$preClinit();
	}

	public ArThemeServiceImpl(EBOCache<Theme> cache) {
		super(cache, SystemFormType.THEME_CONTENT);
	}

	@Override
	@Transactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
	public void init() throws ARException {
		try {
			JoinPoint jp = Factory.makeJP(ajc$tjp_0, this, this);
			// Each call builds its own join point for this instance, and ARTransactionalManager
			// runs the rest of init through the closure that carries it.
			ARTransactionalManager.aspectOf().manageTransaction(
					new ArThemeServiceImpl$AjcClosure3(new Object[] { this, jp }).linkClosureAndJoinPoint(69648));
		} catch (Throwable t) {
			throw rethrow$(t);
		}
	}

	/**
	 * Lets the static init_aroundBody0 reach the base init, which it cannot call through super.
	 */
	private void superInit() throws ARException {
		super.init();
	}

	@Override
	public void reloadCache(boolean invalidateBeforeReload) throws ARException {
		// True empties the cache first; false skips that step and only adds what loadCache reads.
		if (invalidateBeforeReload) {
			removeAllFromCache();
		}
		loadCache();
	}

	private void loadCache() throws ARException {
		for (Theme theme : getObjectsWithAttachmentData(null)) {
			addToCache(theme);
		}
	}

	/**
	 * The theme content stored under this file name, from the cache or else the form. A name that
	 * is not stored raises the ARException 302 of the lookup by name.
	 */
	@Override
	public Theme getThemeByName(String name) throws ARException {
		return get(name);
	}

	// ------------------------------------------------------------------ woven bodies

	static final void init_aroundBody0(ArThemeServiceImpl service, JoinPoint point) {
		try {
			service.superInit();
			service.loadCache();
		} catch (Throwable t) {
			throw rethrow$(t);
		}
	}

	static final void init_aroundBody2(ArThemeServiceImpl service, JoinPoint point) {
		// Passes a closure over init_aroundBody0 to Spring's transaction aspect, which applies the
		// read-only, REQUIRED settings declared on init.
		AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
				service, new ArThemeServiceImpl$AjcClosure1(new Object[] { service, point }), ajc$tjp_0);
	}

	private static void ajc$preClinit() {
		Factory factory = new Factory("ArThemeServiceImpl.java", ArThemeServiceImpl.class);
		String cls = "com.zaldetra.arsys.server.domain.ebo.theme.impl.ArThemeServiceImpl";
		String are = "com.zaldetra.arsys.domain.etc.ARException";
		// Signature of init: public, no parameters, declares ARException, returns void.
		ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "init", cls, "", "", are, "void"), 1);
	}

	// rethrows any exception, checked ones too, without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
		// The unchecked cast lets the original throwable leave as it is; the return type only lets
		// callers write throw rethrow$(t).
		throw (T) thrown;
	}
}
