/*
 * Serves the records of the chatbot application system form as ChatbotApplicationConfiguration
 * values, and writes their chat workspace id. init fills the cache from the form inside a
 * read-only transaction, and reloadCache refills it on demand. Each public lookup builds an
 * AspectJ join point and passes a closure with its arguments to ARTransactionalManager. The
 * matching static _aroundBody method holds the logic, reading through getApplications, which falls
 * back to the form when the cache is empty. Results pass through toConfiguration, which copies the
 * descriptor map; writes pass through storeWorkspaceId, which changes a copy and saves it with
 * setPartial.
 */
package com.zaldetra.arsys.server.domain.ebo.chat.impl;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.chat.ChatbotApplication;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.services.chat.domain.ChatbotApplicationConfiguration;
import com.zaldetra.arsys.rx.services.record.domain.FieldInstance;
import com.zaldetra.arsys.rx.services.record.domain.RecordInstance;
import com.zaldetra.arsys.server.domain.ebo.EBOCache;
import com.zaldetra.arsys.server.domain.ebo.EBOServiceImpl;
import com.zaldetra.arsys.server.domain.ebo.chat.ChatbotApplicationService;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.internal.annotation.CacheOnlyTransactional;
import com.zaldetra.arsys.server.internal.annotation.EntryApiTransactional;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.slf4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

/**
 * The chatbot applications of the chatbot application form: one per bundle and chatbot provider,
 * cached in the {@link ChatbotApplicationCacheImpl} under "bundleId:provider" and with the
 * chatbot application id as GUID. Callers get them as {@link ChatbotApplicationConfiguration}s.
 */
public class ChatbotApplicationServiceImpl extends EBOServiceImpl<ChatbotApplication> implements ChatbotApplicationService {

	private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(ChatbotApplicationServiceImpl.class);

	/**
	 * Static join point descriptors, one per advised public method in the order init, the three
	 * lookups, updateChatWorkspaceId. Each is filled once by ajc$preClinit and reused on every
	 * call through Factory.makeJP.
	 */
	private static JoinPoint.StaticPart ajc$tjp_0;
	private static JoinPoint.StaticPart ajc$tjp_1;
	private static JoinPoint.StaticPart ajc$tjp_2;
	private static JoinPoint.StaticPart ajc$tjp_3;
	private static JoinPoint.StaticPart ajc$tjp_4;

	static {
		// Must run before any public method is called, because each one passes its ajc$tjp_ field
		// to Factory.makeJP and would otherwise pass null.
		ajc$preClinit();
	}

	/**
	 * Binds the base service to the given cache and to the chatbot application system form, so
	 * every getObjects read in this class goes to that form.
	 */
	public ChatbotApplicationServiceImpl(EBOCache<ChatbotApplication> cache) {
		super(cache, SystemFormType.COGNITIVE_SERVICE_CHATBOT_APPLICATION);
	}

	/**
	 * The Spring annotation asks for a read-only transaction that rolls back on ARException and
	 * joins a transaction already open on the caller.
	 */
	@Override
	@Transactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
	public void init() throws ARException {
		try {
			JoinPoint jp = Factory.makeJP(ajc$tjp_0, this, this);
			// Any Throwable from the managed call, checked ARException included, leaves this
			// method through rethrow$ unchanged rather than wrapped.
			ARTransactionalManager.aspectOf().manageTransaction(
					new ChatbotApplicationServiceImpl$AjcClosure3(new Object[] { this, jp }).linkClosureAndJoinPoint(69648));
		} catch (Throwable t) {
			throw rethrow$(t);
		}
	}

	/**
	 * A static method cannot call super.init() on another instance, so init_aroundBody0 reaches
	 * the base initialisation through this instance method.
	 */
	private void superInit() throws ARException {
		super.init();
	}

	/**
	 * Unlike init, this runs without a transaction annotation of its own, so it uses whatever
	 * transaction its caller has open.
	 */
	@Override
	public void reloadCache(boolean invalidateBeforeReload) throws ARException {
		// Only this branch removes entries. With false, loadCache adds the form's current records,
		// but an entry whose record has left the form stays in the cache.
		if (invalidateBeforeReload) {
			removeAllFromCache();
		}
		loadCache();
	}

	/**
	 * Adds every record that getObjects(0L) returns. If a read or an add throws, the exception
	 * propagates and records added before it remain in the cache.
	 */
	private void loadCache() throws ARException {
		for (ChatbotApplication application : getObjects(0L)) {
			addToCache(application);
		}
	}

	/**
	 * Cache-only transaction handling, read-only, with rollback on ARException.
	 */
	@Override
	@CacheOnlyTransactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
	public ChatbotApplicationConfiguration getChatbotApplicationConfigurationByChatbotApplicationId(CallContext context,
			String chatbotApplicationId) throws ARException {
		try {
			JoinPoint jp = Factory.makeJP(ajc$tjp_1, this, this, context, chatbotApplicationId);
			return (ChatbotApplicationConfiguration) ARTransactionalManager.aspectOf().manageCacheOnlyTransaction(
					new ChatbotApplicationServiceImpl$AjcClosure5(new Object[] { this, context, chatbotApplicationId, jp })
							.linkClosureAndJoinPoint(69648));
		} catch (Throwable t) {
			throw rethrow$(t);
		}
	}

	@Override
	@CacheOnlyTransactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
	public ChatbotApplicationConfiguration getChatbotApplicationConfigurationByBundleIdAndChatbotProvider(CallContext context,
			String bundleId, String chatbotProvider) throws ARException {
		// Three arguments exceed the overloads of makeJP that take them one by one, so they are
		// passed as an array.
		try {
			JoinPoint jp = Factory.makeJP(ajc$tjp_2, this, this, new Object[] { context, bundleId, chatbotProvider });
			return (ChatbotApplicationConfiguration) ARTransactionalManager.aspectOf().manageCacheOnlyTransaction(
					new ChatbotApplicationServiceImpl$AjcClosure7(new Object[] { this, context, bundleId, chatbotProvider, jp })
							.linkClosureAndJoinPoint(69648));
		} catch (Throwable t) {
			throw rethrow$(t);
		}
	}

	@Override
	@CacheOnlyTransactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
	public List<ChatbotApplicationConfiguration> getChatbotApplicationConfigurationByBundleId(CallContext context, String bundleId)
			throws ARException {
		// The manager returns Object, so the list is cast unchecked; its element type rests on
		// getChatbotApplicationConfigurationByBundleId_aroundBody8 building only configurations.
		try {
			JoinPoint jp = Factory.makeJP(ajc$tjp_3, this, this, context, bundleId);
			@SuppressWarnings("unchecked")
			List<ChatbotApplicationConfiguration> result = (List<ChatbotApplicationConfiguration>) ARTransactionalManager.aspectOf()
					.manageCacheOnlyTransaction(new ChatbotApplicationServiceImpl$AjcClosure9(
							new Object[] { this, context, bundleId, jp }).linkClosureAndJoinPoint(69648));
			return result;
		} catch (Throwable t) {
			throw rethrow$(t);
		}
	}

	/**
	 * Stores the chat workspace id on the chatbot application with the given id. Callers that know
	 * only the bundle pass its id instead; every application of that bundle then gets the
	 * workspace id.
	 */
	@Override
	@EntryApiTransactional(readOnly = false, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
	public void updateChatWorkspaceId(CallContext context, String chatbotApplicationId, String chatWorkspaceId) throws ARException {
		try {
			// Unlike the lookups, this goes through manageEntryApiTransaction with readOnly false,
			// because storeWorkspaceId writes through setPartial.
			JoinPoint jp = Factory.makeJP(ajc$tjp_4, this, this, new Object[] { context, chatbotApplicationId, chatWorkspaceId });
			ARTransactionalManager.aspectOf().manageEntryApiTransaction(new ChatbotApplicationServiceImpl$AjcClosure11(
					new Object[] { this, context, chatbotApplicationId, chatWorkspaceId, jp }).linkClosureAndJoinPoint(69648));
		} catch (Throwable t) {
			throw rethrow$(t);
		}
	}

	/**
	 * A new chatbot application record of the bundle for the provider, with the provider's default
	 * descriptor and no workspace or application id yet.
	 */
	@Override
	public RecordInstance getDefaultChatApplicationConfigurationRecord(String bundleId, String chatbotProvider, String descriptorJson) {
		// Builds the record in memory only; nothing here saves it.
		RecordInstance recordInstance = new RecordInstance();
		recordInstance.setRecordDefinitionName(SystemFormType.COGNITIVE_SERVICE_CHATBOT_APPLICATION.getDefaultName());
		// Workspace id and application id start as empty strings and are filled later, the
		// workspace id by updateChatWorkspaceId.
		recordInstance.putFieldInstance(new FieldInstance(ReservedFieldId.COGNITIVE_SERVICE_CHAT_WORKSPACE_ID.id(), ""));
		recordInstance.putFieldInstance(new FieldInstance(ReservedFieldId.COGNITIVE_SERVICE_CHATBOT_PROVIDER.id(), chatbotProvider));
		// For provider "X" the short description becomes "configuration for X integration.".
		recordInstance.putFieldInstance(new FieldInstance(ReservedFieldId.CORE_SHORT_DESCRIPTION.id(),
				"configuration for " + chatbotProvider + " integration."));
		recordInstance.putFieldInstance(new FieldInstance(ReservedFieldId.COGNITIVE_SERVICE_CHATBOT_APPLICATION_ID.id(), ""));
		// A null descriptor is stored as an empty string rather than left unset.
		recordInstance.putFieldInstance(new FieldInstance(ReservedFieldId.COGNITIVE_SERVICE_CHATBOT_APPLICATION_DESCRIPTOR.id(),
				descriptorJson != null ? descriptorJson : ""));
		recordInstance.putFieldInstance(new FieldInstance(ChatbotApplicationImpl.Fields.RX_BUNDLE_ID, bundleId));
		return recordInstance;
	}

	/** The applications of the cache, else those read from the form. */
	private Collection<ChatbotApplication> getApplications() throws ARException {
		// A null or empty cache sends every call here to the form, so with an empty form each
		// lookup reads the form again.
		Collection<ChatbotApplication> applications = getAllCached();
		if (applications == null || applications.isEmpty()) {
			applications = getObjects(0L);
		}
		return applications;
	}

	/**
	 * A null application gives null, which lets lookups that found nothing return
	 * toConfiguration(application) directly.
	 */
	private static ChatbotApplicationConfiguration toConfiguration(ChatbotApplication application) {
		if (application == null) {
			return null;
		}
		Map<String, Object> descriptor = application.getChatbotApplicationDescriptor();
		// The descriptor map is copied shallowly, so a caller adding or removing keys does not
		// change the cached application's map, though nested values are still shared. A null
		// descriptor becomes an empty map.
		ChatbotApplicationConfiguration configuration = new ChatbotApplicationConfiguration(application.getChatbotProvider(),
				application.getRxBundleId(), application.getChatbotApplicationId(), application.getChatWorkspaceId(),
				descriptor != null ? new HashMap<>(descriptor) : new HashMap<String, Object>());
		// The constructor takes no description, so it is set afterwards.
		configuration.setChatbotConfigDescription(application.getDescription());
		return configuration;
	}

	/**
	 * Saves only the workspace id field of the application. The new value is written to a copy,
	 * leaving the object passed in, which may be the cached one from getNoCopyByGUID, unchanged.
	 */
	private void storeWorkspaceId(CallContext context, ChatbotApplication application, String chatWorkspaceId) throws ARException {
		ChatbotApplication changed = copy(application);
		// A null workspace id is stored as a ValueImpl built with no argument rather than as a
		// string value.
		changed.put(ChatbotApplicationImpl.Fields.CHAT_WORKSPACE_ID,
				chatWorkspaceId != null ? new ValueImpl(chatWorkspaceId) : new ValueImpl());
		setPartial(context, changed);
		LOGGER.debug("Chat workspace id of chatbot application " + application.getChatbotApplicationId() + " set to " + chatWorkspaceId);
	}

	// ------------------------------------------------------------------ woven bodies

	static final void init_aroundBody0(ChatbotApplicationServiceImpl service, JoinPoint point) {
		// Base setup runs before the cache is filled.
		try {
			service.superInit();
			service.loadCache();
		} catch (Throwable t) {
			throw rethrow$(t);
		}
	}

	static final void init_aroundBody2(ChatbotApplicationServiceImpl service, JoinPoint point) {
		// Hands a closure over the service and join point to Spring's AnnotationTransactionAspect
		// around advice, which applies the @Transactional settings of init.
		AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
				service, new ChatbotApplicationServiceImpl$AjcClosure1(new Object[] { service, point }), ajc$tjp_0);
	}

	static final ChatbotApplicationConfiguration getChatbotApplicationConfigurationByChatbotApplicationId_aroundBody4(
			ChatbotApplicationServiceImpl service, CallContext context, String chatbotApplicationId, JoinPoint point) {
		try {
			// A null or empty id returns null at once, without a cache lookup.
			if (chatbotApplicationId == null || chatbotApplicationId.isEmpty()) {
				return null;
			}
			// A missing application yields null through toConfiguration; an ARException from
			// getNoCopyByGUID propagates to the caller, unlike in updateChatWorkspaceId.
			return toConfiguration(service.getNoCopyByGUID(chatbotApplicationId));
		} catch (Throwable t) {
			throw rethrow$(t);
		}
	}

	static final ChatbotApplicationConfiguration getChatbotApplicationConfigurationByBundleIdAndChatbotProvider_aroundBody6(
			ChatbotApplicationServiceImpl service, CallContext context, String bundleId, String chatbotProvider, JoinPoint point) {
		try {
			// Either key being null gives null; an empty string is still looked up.
			if (bundleId == null || chatbotProvider == null) {
				return null;
			}
			// The cache names an application "bundleId:provider".
			ChatbotApplication application = service.getFromCacheByName(bundleId + ":" + chatbotProvider);
			// On a cache miss, scans the applications. The name key keeps the caller's case, but
			// the scan compares the provider ignoring case, so bundle "b" with provider "abc" can
			// still match an application whose provider is "ABC". The first match in iteration
			// order wins.
			if (application == null) {
				// When the cache is not empty, getApplications returns only cached applications,
				// so an application missing from the cache is not found here.
				for (ChatbotApplication candidate : service.getApplications()) {
					if (bundleId.equals(candidate.getRxBundleId()) && chatbotProvider.equalsIgnoreCase(candidate.getChatbotProvider())) {
						application = candidate;
						break;
					}
				}
			}
			return toConfiguration(application);
		} catch (Throwable t) {
			throw rethrow$(t);
		}
	}

	static final List<ChatbotApplicationConfiguration> getChatbotApplicationConfigurationByBundleId_aroundBody8(
			ChatbotApplicationServiceImpl service, CallContext context, String bundleId, JoinPoint point) {
		try {
			List<ChatbotApplicationConfiguration> result = new ArrayList<>();
			// A null bundle gives an empty list, never null.
			if (bundleId == null) {
				return result;
			}
			// Bundle ids compare exactly, and results keep the iteration order of getApplications.
			for (ChatbotApplication application : service.getApplications()) {
				if (bundleId.equals(application.getRxBundleId())) {
					result.add(toConfiguration(application));
				}
			}
			return result;
		} catch (Throwable t) {
			throw rethrow$(t);
		}
	}

	static final void updateChatWorkspaceId_aroundBody10(ChatbotApplicationServiceImpl service, CallContext context,
			String chatbotApplicationId, String chatWorkspaceId, JoinPoint point) {
		try {
			// Rejected before any lookup, so neither a null nor an empty id is ever taken as a
			// bundle id.
			if (chatbotApplicationId == null || chatbotApplicationId.isEmpty()) {
				throw new ARException(2, 442, "chatbotApplicationId");
			}
			ChatbotApplication application = null;
			// A failed lookup is only logged, so the fallback below can still treat the argument
			// as a bundle id.
			try {
				application = service.getNoCopyByGUID(chatbotApplicationId);
			} catch (ARException e) {
				LOGGER.debug("No chatbot application with id " + chatbotApplicationId, e);
			}
			// A match by application id updates that one application and skips the bundle
			// fallback.
			if (application != null) {
				service.storeWorkspaceId(context, application, chatWorkspaceId);
				return;
			}
			// Fallback: the id is compared with each application's bundle id. If "B1" is not an
			// application id but two applications belong to bundle "B1", both receive the
			// workspace id.
			List<ChatbotApplication> ofBundle = new ArrayList<>();
			for (ChatbotApplication candidate : service.getApplications()) {
				if (chatbotApplicationId.equals(candidate.getRxBundleId())) {
					ofBundle.add(candidate);
				}
			}
			// Neither an application nor a bundle matched, so the call fails instead of doing
			// nothing.
			if (ofBundle.isEmpty()) {
				throw new ARException(2, 302, "chatbotApplicationId=" + chatbotApplicationId);
			}
			// Each application is saved by its own setPartial call, one after another.
			for (ChatbotApplication candidate : ofBundle) {
				service.storeWorkspaceId(context, candidate, chatWorkspaceId);
			}
		} catch (Throwable t) {
			throw rethrow$(t);
		}
	}

	/**
	 * Builds the static join point descriptors. Each method signature lists public modifiers as
	 * "1", parameter types and names joined by colons, the thrown exception types and the return
	 * type.
	 */
	private static void ajc$preClinit() {
		Factory factory = new Factory("ChatbotApplicationServiceImpl.java", ChatbotApplicationServiceImpl.class);
		String cls = "com.zaldetra.arsys.server.domain.ebo.chat.impl.ChatbotApplicationServiceImpl";
		String are = "com.zaldetra.arsys.domain.etc.ARException";
		String ctx = "com.zaldetra.arsys.domain.context.CallContext";
		String conf = "com.zaldetra.arsys.rx.services.chat.domain.ChatbotApplicationConfiguration";
		ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "init", cls, "", "", are, "void"), 1);
		ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1",
				"getChatbotApplicationConfigurationByChatbotApplicationId", cls, ctx + ":java.lang.String",
				"context:chatbotApplicationId", are, conf), 2);
		ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("1",
				"getChatbotApplicationConfigurationByBundleIdAndChatbotProvider", cls, ctx + ":java.lang.String:java.lang.String",
				"context:bundleId:chatbotProvider", are, conf), 3);
		ajc$tjp_3 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getChatbotApplicationConfigurationByBundleId",
				cls, ctx + ":java.lang.String", "context:bundleId", are, "java.util.List"), 4);
		ajc$tjp_4 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "updateChatWorkspaceId", cls,
				ctx + ":java.lang.String:java.lang.String", "context:chatbotApplicationId:chatWorkspaceId", are, "void"), 5);
	}

	// rethrows any exception, checked ones too, without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
		// Casting to the type parameter lets a checked Throwable leave without a throws clause.
		// The RuntimeException return type lets callers write throw rethrow$(t), so their catch
		// blocks need no return afterwards; the method itself never returns.
		throw (T) thrown;
	}
}
