/*
 * Serves chatbot configuration records of the CHATBOT_CONFIGURATION system form, filtered by
 * bundle, id or chatbot name. init and reloadCache fill the cache from the form. Lookups without a
 * qualification scan getConfigurations, which falls back to the form on an empty cache, and hand
 * back copies, so callers may change results without touching cached objects. The lookup with a
 * caller's qualification instead builds a query, combining a bundle condition with that
 * qualification, and reads the form through getObjects. Each public lookup runs its static
 * _aroundBody method under ARTransactionalManager.
 */
package com.zaldetra.arsys.server.domain.ebo.chat.impl;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.chat.ChatbotConfiguration;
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
import com.zaldetra.arsys.server.domain.ebo.chat.ChatbotConfigurationService;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.internal.annotation.CacheOnlyTransactional;
import com.zaldetra.arsys.server.internal.annotation.EntryApiTransactional;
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
 * The chatbot configurations of the chatbot configuration form, partitioned by the bundle that
 * owns them and cached in the {@link ChatbotConfigurationCacheImpl} under "bundleId:id". Lookups
 * answer from the cache; lookups with a caller's qualification read the form.
 */
public class ChatbotConfigurationServiceImpl extends EBOServiceImpl<ChatbotConfiguration> implements ChatbotConfigurationService {

	private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(ChatbotConfigurationServiceImpl.class);

	/**
	 * One join point descriptor per advised public method, filled in ajc$preClinit and passed to
	 * Factory.makeJP on each call.
	 */
	private static JoinPoint.StaticPart ajc$tjp_0;
	private static JoinPoint.StaticPart ajc$tjp_1;
	private static JoinPoint.StaticPart ajc$tjp_2;
	private static JoinPoint.StaticPart ajc$tjp_3;
	private static JoinPoint.StaticPart ajc$tjp_4;
	private static JoinPoint.StaticPart ajc$tjp_5;
	private static JoinPoint.StaticPart ajc$tjp_6;

	static {
		// Must fill the descriptors before any public method runs, or makeJP would receive null
		// static parts.
		ajc$preClinit();
	}

	/**
	 * Binds the base service to the given cache and to the chatbot configuration system form.
	 */
	public ChatbotConfigurationServiceImpl(EBOCache<ChatbotConfiguration> cache) {
		super(cache, SystemFormType.CHATBOT_CONFIGURATION);
	}

	@Override
	@Transactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
	public void init() throws ARException {
		try {
			JoinPoint jp = Factory.makeJP(ajc$tjp_0, this, this);
			ARTransactionalManager.aspectOf().manageTransaction(
					new ChatbotConfigurationServiceImpl$AjcClosure3(new Object[] { this, jp }).linkClosureAndJoinPoint(69648));
		} catch (Throwable t) {
			throw rethrow$(t);
		}
	}

	/**
	 * The only way for the static init_aroundBody0 to call the base init, since super is usable
	 * only inside an instance method of this class.
	 */
	private void superInit() throws ARException {
		super.init();
	}

	/**
	 * Runs in the caller's transaction, having no annotation of its own.
	 */
	@Override
	public void reloadCache(boolean invalidateBeforeReload) throws ARException {
		// Only with true are stale entries dropped; otherwise configurations deleted from the form
		// stay cached.
		if (invalidateBeforeReload) {
			removeAllFromCache();
		}
		loadCache();
	}

	/**
	 * Adds every configuration read by getObjects(0L); a failure part way leaves the earlier ones
	 * cached.
	 */
	private void loadCache() throws ARException {
		for (ChatbotConfiguration configuration : getObjects(0L)) {
			addToCache(configuration);
		}
	}

	/** The configurations of the bundle; all configurations for a null partition. */
	@Override
	@CacheOnlyTransactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
	public List<ChatbotConfiguration> getChatbotConfigurations(CallContext context, String partitionId) throws ARException {
		try {
			// The result list is new on every call and never null.
			JoinPoint jp = Factory.makeJP(ajc$tjp_1, this, this, context, partitionId);
			@SuppressWarnings("unchecked")
			List<ChatbotConfiguration> result = (List<ChatbotConfiguration>) ARTransactionalManager.aspectOf()
					.manageCacheOnlyTransaction(new ChatbotConfigurationServiceImpl$AjcClosure5(
							new Object[] { this, context, partitionId, jp }).linkClosureAndJoinPoint(69648));
			return result;
		} catch (Throwable t) {
			throw rethrow$(t);
		}
	}

	/** The configurations of the bundle that also meet the qualification, read from the form. */
	@Override
	@EntryApiTransactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
	public List<ChatbotConfiguration> getChatbotConfigurations(CallContext context, String partitionId, Qualification qual)
			throws ARException {
		// Uses entry API transaction handling, read-only, because this overload reads the form
		// instead of the cache.
		try {
			JoinPoint jp = Factory.makeJP(ajc$tjp_2, this, this, new Object[] { context, partitionId, qual });
			@SuppressWarnings("unchecked")
			List<ChatbotConfiguration> result = (List<ChatbotConfiguration>) ARTransactionalManager.aspectOf()
					.manageEntryApiTransaction(new ChatbotConfigurationServiceImpl$AjcClosure7(
							new Object[] { this, context, partitionId, qual, jp }).linkClosureAndJoinPoint(69648));
			return result;
		} catch (Throwable t) {
			throw rethrow$(t);
		}
	}

	/** The configuration with the given id, or null. */
	@Override
	@CacheOnlyTransactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
	public ChatbotConfiguration getChatbotConfiguration(CallContext context, String chatbotConfigurationId) throws ARException {
		// A missing id or a failed lookup both come back as null.
		try {
			JoinPoint jp = Factory.makeJP(ajc$tjp_3, this, this, context, chatbotConfigurationId);
			return (ChatbotConfiguration) ARTransactionalManager.aspectOf().manageCacheOnlyTransaction(
					new ChatbotConfigurationServiceImpl$AjcClosure9(new Object[] { this, context, chatbotConfigurationId, jp })
							.linkClosureAndJoinPoint(69648));
		} catch (Throwable t) {
			throw rethrow$(t);
		}
	}

	/** True when every name is the name of a configuration field that callers may read. */
	@Override
	public boolean validateFields(List<String> fields) {
		// A null list is rejected. An empty list passes, because the loop never runs and the
		// method returns true.
		if (fields == null) {
			return false;
		}
		for (String field : fields) {
			// Any null entry, or a name that is not a key of DATA_NAME_WITH_FIELD_IDS, fails the
			// whole list at its first occurrence.
			if (field == null || !ChatbotConfigurationImpl.Fields.DATA_NAME_WITH_FIELD_IDS.containsKey(field)) {
				return false;
			}
		}
		return true;
	}

	/** The first configuration with the chatbot name, over all bundles, or null. */
	@Override
	@CacheOnlyTransactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
	public ChatbotConfiguration getChatbotConfigurationByName(CallContext context, String name) throws ARException {
		// Returns the first match only; several bundles may hold the same name.
		try {
			JoinPoint jp = Factory.makeJP(ajc$tjp_4, this, this, context, name);
			return (ChatbotConfiguration) ARTransactionalManager.aspectOf().manageCacheOnlyTransaction(
					new ChatbotConfigurationServiceImpl$AjcClosure11(new Object[] { this, context, name, jp })
							.linkClosureAndJoinPoint(69648));
		} catch (Throwable t) {
			throw rethrow$(t);
		}
	}

	/** Every configuration with the chatbot name, over all bundles. */
	@Override
	@CacheOnlyTransactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
	public List<ChatbotConfiguration> getChatbotConfigurationsByName(CallContext context, String name) throws ARException {
		// Returns every match as copies, and an empty list for a null or unmatched name.
		try {
			JoinPoint jp = Factory.makeJP(ajc$tjp_5, this, this, context, name);
			@SuppressWarnings("unchecked")
			List<ChatbotConfiguration> result = (List<ChatbotConfiguration>) ARTransactionalManager.aspectOf()
					.manageCacheOnlyTransaction(new ChatbotConfigurationServiceImpl$AjcClosure13(
							new Object[] { this, context, name, jp }).linkClosureAndJoinPoint(69648));
			return result;
		} catch (Throwable t) {
			throw rethrow$(t);
		}
	}

	/**
	 * The configuration with the chatbot name in the given bundle, or null. Callers pass the
	 * bundle that owns the configuration as the third argument.
	 */
	@Override
	@CacheOnlyTransactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
	public ChatbotConfiguration getChatbotConfigurationByName(CallContext context, String name, String bundleId) throws ARException {
		// A null bundle id matches every bundle, as in the one-argument lookup.
		try {
			JoinPoint jp = Factory.makeJP(ajc$tjp_6, this, this, new Object[] { context, name, bundleId });
			return (ChatbotConfiguration) ARTransactionalManager.aspectOf().manageCacheOnlyTransaction(
					new ChatbotConfigurationServiceImpl$AjcClosure15(new Object[] { this, context, name, bundleId, jp })
							.linkClosureAndJoinPoint(69648));
		} catch (Throwable t) {
			throw rethrow$(t);
		}
	}

	/** The configurations of the cache, else those read from the form. */
	private Collection<ChatbotConfiguration> getConfigurations() throws ARException {
		// A null or empty cache makes each call read the form; otherwise only cached
		// configurations are searched.
		Collection<ChatbotConfiguration> configurations = getAllCached();
		if (configurations == null || configurations.isEmpty()) {
			configurations = getObjects(0L);
		}
		return configurations;
	}

	/**
	 * Collects copies of the configurations whose chatbot name equals name exactly, limited to
	 * bundleId unless it is null. A null name gives an empty list before any read. The order, and
	 * so which match callers take as first, follows getConfigurations.
	 */
	private List<ChatbotConfiguration> findByName(String name, String bundleId) throws ARException {
		List<ChatbotConfiguration> result = new ArrayList<>();
		if (name == null) {
			return result;
		}
		for (ChatbotConfiguration configuration : getConfigurations()) {
			if (name.equals(configuration.getChatbotName())
					&& (bundleId == null || bundleId.equals(configuration.getRxBundleId()))) {
				result.add(copy(configuration));
			}
		}
		return result;
	}

	/**
	 * A single condition: the configuration's bundle id field equals bundleId.
	 */
	private static Qualification buildBundleQualification(String bundleId) {
		return new RelationalQualificationImpl(new FieldOperand(ChatbotConfigurationImpl.Fields.RX_BUNDLE_ID),
				RelationalQualification.OPERATOR.Equal, new ValueOperand(new ValueImpl(bundleId)));
	}

	// ------------------------------------------------------------------ woven bodies

	static final void init_aroundBody0(ChatbotConfigurationServiceImpl service, JoinPoint point) {
		// Base setup before the cache is filled from the form.
		try {
			service.superInit();
			service.loadCache();
		} catch (Throwable t) {
			throw rethrow$(t);
		}
	}

	static final void init_aroundBody2(ChatbotConfigurationServiceImpl service, JoinPoint point) {
		// Runs init under Spring's AnnotationTransactionAspect around advice with the init
		// descriptor ajc$tjp_0.
		AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
				service, new ChatbotConfigurationServiceImpl$AjcClosure1(new Object[] { service, point }), ajc$tjp_0);
	}

	static final List<ChatbotConfiguration> getChatbotConfigurations_aroundBody4(ChatbotConfigurationServiceImpl service,
			CallContext context, String partitionId, JoinPoint point) {
		try {
			List<ChatbotConfiguration> result = new ArrayList<>();
			for (ChatbotConfiguration configuration : service.getConfigurations()) {
				// A null partition keeps every configuration; otherwise bundle ids compare
				// exactly. Each match is copied before it is returned.
				if (partitionId == null || partitionId.equals(configuration.getRxBundleId())) {
					result.add(service.copy(configuration));
				}
			}
			return result;
		} catch (Throwable t) {
			throw rethrow$(t);
		}
	}

	static final List<ChatbotConfiguration> getChatbotConfigurations_aroundBody6(ChatbotConfigurationServiceImpl service,
			CallContext context, String partitionId, Qualification qual, JoinPoint point) {
		try {
			Qualification query = qual;
			// With partition "p" and a qualification q, the query is bundle = "p" AND q. With no
			// q, it is bundle = "p" alone. With a null partition, q is used unchanged, so
			// getObjects receives null when both are null.
			if (partitionId != null) {
				Qualification bundleQual = buildBundleQualification(partitionId);
				query = (qual == null) ? bundleQual
						: new BinaryLogicalQualificationImpl(bundleQual, BinaryLogicalQualification.OPERATOR.And, qual);
			}
			List<ChatbotConfiguration> result = service.getObjects(query);
			// A null result from getObjects becomes an empty list.
			return result != null ? result : new ArrayList<ChatbotConfiguration>();
		} catch (Throwable t) {
			throw rethrow$(t);
		}
	}

	static final ChatbotConfiguration getChatbotConfiguration_aroundBody8(ChatbotConfigurationServiceImpl service,
			CallContext context, String chatbotConfigurationId, JoinPoint point) {
		try {
			// Null and empty ids return null without a lookup.
			if (chatbotConfigurationId == null || chatbotConfigurationId.isEmpty()) {
				return null;
			}
			try {
				// Unlike findByName, this takes the result straight from getByGUID, without
				// calling copy.
				return service.getByGUID(chatbotConfigurationId);
			} catch (ARException e) {
				// The ARException is logged at debug level and turned into null, so callers cannot
				// tell a missing id from a failed read.
				LOGGER.debug("No chatbot configuration with id " + chatbotConfigurationId, e);
				return null;
			}
		} catch (Throwable t) {
			throw rethrow$(t);
		}
	}

	static final ChatbotConfiguration getChatbotConfigurationByName_aroundBody10(ChatbotConfigurationServiceImpl service,
			CallContext context, String name, JoinPoint point) {
		try {
			// Every match is copied before the first is taken, so the cost grows with the number
			// of same-named configurations.
			List<ChatbotConfiguration> found = service.findByName(name, null);
			return found.isEmpty() ? null : found.get(0);
		} catch (Throwable t) {
			throw rethrow$(t);
		}
	}

	static final List<ChatbotConfiguration> getChatbotConfigurationsByName_aroundBody12(ChatbotConfigurationServiceImpl service,
			CallContext context, String name, JoinPoint point) {
		try {
			return service.findByName(name, null);
		} catch (Throwable t) {
			throw rethrow$(t);
		}
	}

	static final ChatbotConfiguration getChatbotConfigurationByName_aroundBody14(ChatbotConfigurationServiceImpl service,
			CallContext context, String name, String bundleId, JoinPoint point) {
		try {
			// Same as the one-argument lookup, but limited to bundleId when it is not null.
			List<ChatbotConfiguration> found = service.findByName(name, bundleId);
			return found.isEmpty() ? null : found.get(0);
		} catch (Throwable t) {
			throw rethrow$(t);
		}
	}

	/**
	 * Builds the seven method signatures. The two getChatbotConfigurationByName overloads differ
	 * only in their parameter lists, and so do the two getChatbotConfigurations overloads.
	 */
	private static void ajc$preClinit() {
		Factory factory = new Factory("ChatbotConfigurationServiceImpl.java", ChatbotConfigurationServiceImpl.class);
		String cls = "com.zaldetra.arsys.server.domain.ebo.chat.impl.ChatbotConfigurationServiceImpl";
		String are = "com.zaldetra.arsys.domain.etc.ARException";
		String ctx = "com.zaldetra.arsys.domain.context.CallContext";
		String conf = "com.zaldetra.arsys.domain.chat.ChatbotConfiguration";
		ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "init", cls, "", "", are, "void"), 1);
		ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getChatbotConfigurations", cls,
				ctx + ":java.lang.String", "context:partitionId", are, "java.util.List"), 2);
		ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getChatbotConfigurations", cls,
				ctx + ":java.lang.String:com.zaldetra.arsys.domain.qual.Qualification", "context:partitionId:qual", are,
				"java.util.List"), 3);
		ajc$tjp_3 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getChatbotConfiguration", cls,
				ctx + ":java.lang.String", "context:chatbotConfigurationId", are, conf), 4);
		ajc$tjp_4 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getChatbotConfigurationByName", cls,
				ctx + ":java.lang.String", "context:name", are, conf), 5);
		ajc$tjp_5 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getChatbotConfigurationsByName", cls,
				ctx + ":java.lang.String", "context:name", are, "java.util.List"), 6);
		ajc$tjp_6 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getChatbotConfigurationByName", cls,
				ctx + ":java.lang.String:java.lang.String", "context:name:bundleId", are, conf), 7);
	}

	// rethrows any exception, checked ones too, without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
		// The generic cast lets checked exceptions pass undeclared. The RuntimeException return
		// type exists so that callers can write throw rethrow$(t); nothing is ever returned.
		throw (T) thrown;
	}
}
