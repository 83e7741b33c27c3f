/*
 * Serves the per-locale chatbot settings from a cache filled from the chatbot locale form, and
 * reads the form again whenever that cache is empty. The public init and the lookup by
 * configuration id and locale do not run their steps directly. Each builds a join point from a
 * static part set up by ajc$preClinit and hands a closure to ARTransactionalManager. The static
 * aroundBody methods hold those steps: base init followed by loadCache, or a lookup by cache name
 * followed by a scan. Scans return their results through copy, and updateChatbotWorkspaceId writes
 * its change back with setPartial.
 */
package com.zaldetra.arsys.server.domain.ebo.chat.impl;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.chat.ChatbotLocale;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.ebo.EBOCache;
import com.zaldetra.arsys.server.domain.ebo.EBOServiceImpl;
import com.zaldetra.arsys.server.domain.ebo.chat.ChatbotLocaleService;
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
 * The per-locale settings of the chatbot configurations, read from the chatbot locale form and
 * cached in the {@link ChatbotLocaleCacheImpl} under "configurationId:locale", with the chatbot
 * locale id as GUID. Lookups return copies, so callers may change them.
 */
public class ChatbotLocaleServiceImpl extends EBOServiceImpl<ChatbotLocale> implements ChatbotLocaleService {

	private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(ChatbotLocaleServiceImpl.class);

	/**
	 * Static parts for init and the lookup by configuration id and locale. The static block fills
	 * them through ajc$preClinit before any instance exists, so every join point built from them
	 * has a value.
	 */
	private static JoinPoint.StaticPart ajc$tjp_0;
	private static JoinPoint.StaticPart ajc$tjp_1;

	static {
		ajc$preClinit();
	}

	public ChatbotLocaleServiceImpl(EBOCache<ChatbotLocale> cache) {
		// SystemFormType.CHATBOT_LOCALE selects the form that the base class reads and caches.
		super(cache, SystemFormType.CHATBOT_LOCALE);
	}

	@Override
	@Transactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
	public void init() throws ARException {
		try {
			// The join point passes this as both the executing object and the target. Any
			// Throwable from the transaction manager, checked or not, leaves unchanged through
			// rethrow$.
			JoinPoint jp = Factory.makeJP(ajc$tjp_0, this, this);
			ARTransactionalManager.aspectOf().manageTransaction(
					new ChatbotLocaleServiceImpl$AjcClosure3(new Object[] { this, jp }).linkClosureAndJoinPoint(69648));
		} catch (Throwable t) {
			throw rethrow$(t);
		}
	}

	/**
	 * A static aroundBody method cannot call super.init() itself, so this instance method makes
	 * that call on its behalf.
	 */
	private void superInit() throws ARException {
		super.init();
	}

	@Override
	public void reloadCache(boolean invalidateBeforeReload) throws ARException {
		// With true, the cache is emptied first. With false, nothing is removed, and the form's
		// rows are simply added again.
		if (invalidateBeforeReload) {
			removeAllFromCache();
		}
		loadCache();
	}

	private void loadCache() throws ARException {
		// Every entry that getObjects(0L) reads from the form is added to the cache.
		for (ChatbotLocale locale : getObjects(0L)) {
			addToCache(locale);
		}
	}

	/** Every locale of the chatbot configuration. */
	@Override
	public List<ChatbotLocale> getChatbotLocaleByChatbotConfigurationId(CallContext context, String chatbotConfigurationId)
			throws ARException {
		List<ChatbotLocale> result = new ArrayList<>();
		// A null id returns an empty, modifiable list rather than null.
		if (chatbotConfigurationId == null) {
			return result;
		}
		// Scans every locale, from the cache or from the form, and passes each match through copy.
		for (ChatbotLocale locale : getLocales()) {
			if (chatbotConfigurationId.equals(locale.getChatbotConfigurationId())) {
				result.add(copy(locale));
			}
		}
		return result;
	}

	/** The locale of the chatbot configuration for the given locale name, or null. */
	@Override
	@CacheOnlyTransactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
	public ChatbotLocale getChatbotLocaleByChatbotConfigurationIdAndLocale(CallContext context, String chatbotConfigurationId,
			String option) throws ARException {
		try {
			// The arguments go into the join point and the closure in the order context, id,
			// option, which matches the parameter list recorded in ajc$tjp_1.
			JoinPoint jp = Factory.makeJP(ajc$tjp_1, this, this, new Object[] { context, chatbotConfigurationId, option });
			return (ChatbotLocale) ARTransactionalManager.aspectOf().manageCacheOnlyTransaction(
					new ChatbotLocaleServiceImpl$AjcClosure5(new Object[] { this, context, chatbotConfigurationId, option, jp })
							.linkClosureAndJoinPoint(69648));
		} catch (Throwable t) {
			throw rethrow$(t);
		}
	}

	/**
	 * Stores the chatbot workspace id on the locale of the chatbot configuration. A missing locale
	 * fails as a missing entry of the form.
	 */
	@Override
	public void updateChatbotWorkspaceId(CallContext context, String chatbotConfigurationId, String option,
			String chatbotWorkspaceId) throws ARException {
		// The locale arrives through copy, so the put below affects only this object until
		// setPartial saves it.
		ChatbotLocale locale = getChatbotLocaleByChatbotConfigurationIdAndLocale(context, chatbotConfigurationId, option);
		if (locale == null) {
			// The message joins the form name with "configurationId:option", for example "<form>,
			// name=cfg1:en".
			throw new ARException(2, 302, getEboFormName() + ", name=" + chatbotConfigurationId + ":" + option);
		}
		// A null workspace id is stored as an empty ValueImpl, which clears the field instead of
		// skipping it.
		locale.put(ChatbotLocaleImpl.Fields.CHATBOT_WORKSPACE,
				chatbotWorkspaceId != null ? new ValueImpl(chatbotWorkspaceId) : new ValueImpl());
		// Without this call the change would stay on the returned object and never reach the form.
		setPartial(context, locale);
		LOGGER.debug("Chatbot workspace id of " + chatbotConfigurationId + ":" + option + " set to " + chatbotWorkspaceId);
	}

	/** The locale with the given chatbot locale id, or null when there is none or it cannot be read. */
	@Override
	public ChatbotLocale getChatbotLocaleByChatbotLocaleId(CallContext context, String chatbotLocaleId) {
		// A null or empty id returns null without a lookup.
		if (chatbotLocaleId == null || chatbotLocaleId.isEmpty()) {
			return null;
		}
		try {
			return getByGUID(chatbotLocaleId);
		} catch (ARException e) {
			LOGGER.debug("No chatbot locale with id " + chatbotLocaleId, e);
			return null;
		}
	}

	/** The first locale that uses the chatbot workspace, or null. */
	@Override
	public ChatbotLocale getChatbotLocaleByWokrspaceId(CallContext context, String chatbotWorkspaceId) throws ARException {
		if (chatbotWorkspaceId == null) {
			return null;
		}
		// The first match in the iteration order of getLocales wins, so when several locales share
		// a workspace id, which one comes back depends on that order.
		for (ChatbotLocale locale : getLocales()) {
			if (chatbotWorkspaceId.equals(locale.getChatbotWorkspace())) {
				return copy(locale);
			}
		}
		return null;
	}

	/** The locales of the cache, else those read from the form. */
	private Collection<ChatbotLocale> getLocales() throws ARException {
		// When the cache is empty, the form is read but the cache is not filled, so every call
		// reads the form again until loadCache runs.
		Collection<ChatbotLocale> locales = getAllCached();
		if (locales == null || locales.isEmpty()) {
			locales = getObjects(0L);
		}
		return locales;
	}

	// ------------------------------------------------------------------ woven bodies

	static final void init_aroundBody0(ChatbotLocaleServiceImpl service, JoinPoint point) {
		try {
			// Base init must run before loadCache. Both steps run inside the transaction that init
			// opens.
			service.superInit();
			service.loadCache();
		} catch (Throwable t) {
			throw rethrow$(t);
		}
	}

	static final void init_aroundBody2(ChatbotLocaleServiceImpl service, JoinPoint point) {
		// Wraps the body closure in the Spring annotation transaction aspect's around advice,
		// using the same static part, ajc$tjp_0.
		AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
				service, new ChatbotLocaleServiceImpl$AjcClosure1(new Object[] { service, point }), ajc$tjp_0);
	}

	static final ChatbotLocale getChatbotLocaleByChatbotConfigurationIdAndLocale_aroundBody4(ChatbotLocaleServiceImpl service,
			CallContext context, String chatbotConfigurationId, String option, JoinPoint point) {
		try {
			// A null argument returns null before the cache key is built, which would otherwise
			// contain "null".
			if (chatbotConfigurationId == null || option == null) {
				return null;
			}
			// The cache names a locale "configurationId:locale".
			ChatbotLocale locale = service.getFromCacheByName(chatbotConfigurationId + ":" + option);
			// On a cache miss, every locale is scanned. For example, id "cfg1" with option "en"
			// matches a candidate whose configuration id is "cfg1" and whose locale is "en".
			if (locale == null) {
				for (ChatbotLocale candidate : service.getLocales()) {
					if (chatbotConfigurationId.equals(candidate.getChatbotConfigurationId())
							&& option.equals(candidate.getChatbotLocale())) {
						locale = candidate;
						break;
					}
				}
			}
			return service.copy(locale);
		} catch (Throwable t) {
			throw rethrow$(t);
		}
	}

	private static void ajc$preClinit() {
		// Each static part records the kind of join point, the modifiers ("1" for public), the
		// method name, the declaring class, the parameter types and names, the declared exception
		// and the return type.
		Factory factory = new Factory("ChatbotLocaleServiceImpl.java", ChatbotLocaleServiceImpl.class);
		String cls = "com.zaldetra.arsys.server.domain.ebo.chat.impl.ChatbotLocaleServiceImpl";
		String are = "com.zaldetra.arsys.domain.etc.ARException";
		ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "init", cls, "", "", are, "void"), 1);
		ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getChatbotLocaleByChatbotConfigurationIdAndLocale",
				cls, "com.zaldetra.arsys.domain.context.CallContext:java.lang.String:java.lang.String",
				"context:chatbotConfigurationId:option", are, "com.zaldetra.arsys.domain.chat.ChatbotLocale"), 2);
	}

	// rethrows any exception, checked ones too, without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
		// The cast to T is erased at run time, so checked exceptions pass through methods that do
		// not declare them. The RuntimeException return type only lets callers write "throw
		// rethrow$(t)".
		throw (T) thrown;
	}
}
