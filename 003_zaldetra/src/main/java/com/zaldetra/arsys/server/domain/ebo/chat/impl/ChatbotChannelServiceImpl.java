/*
 * Reads chatbot channel records from the CHATBOT_CHANNEL system form and returns them as
 * ChatbotChannelConfiguration values whose descriptor JSON has been parsed into a map. init and
 * reloadCache fill the cache from the form. The lookups getChatbotChannel and getChatbotChannels
 * run under ARTransactionalManager, with their logic in static _aroundBody methods. Those methods
 * read through getChannels, which falls back to the form on an empty cache, and convert through
 * toConfiguration. getChatbotChannels carries both a Spring and a cache-only annotation, so its
 * call passes through a chain of _aroundBody methods before reaching the scan.
 */
package com.zaldetra.arsys.server.domain.ebo.chat.impl;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.chat.ChatbotChannel;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.rx.services.chat.domain.ChatbotChannelConfiguration;
import com.zaldetra.arsys.rx.services.record.domain.FieldInstance;
import com.zaldetra.arsys.rx.services.record.domain.RecordInstance;
import com.zaldetra.arsys.server.domain.ebo.EBOCache;
import com.zaldetra.arsys.server.domain.ebo.EBOServiceImpl;
import com.zaldetra.arsys.server.domain.ebo.chat.ChatbotChannelService;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.internal.annotation.CacheOnlyTransactional;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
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
 * The channels (Slack, Skype, Twilio, ...) through which a chatbot configuration is reached, from
 * the chatbot channel form and cached in the {@link ChatbotChannelCacheImpl}. A channel's
 * descriptor is stored as JSON and handed out as a map in a {@link ChatbotChannelConfiguration}
 * whose bot id is the chatbot configuration id.
 */
public class ChatbotChannelServiceImpl extends EBOServiceImpl<ChatbotChannel> implements ChatbotChannelService {

	private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(ChatbotChannelServiceImpl.class);

	/**
	 * One Jackson mapper per service instance, used only to read descriptor JSON in
	 * toConfiguration.
	 */
	private final ObjectMapper objectMapper = new ObjectMapper();

	private static JoinPoint.StaticPart ajc$tjp_0;
	private static JoinPoint.StaticPart ajc$tjp_1;
	private static JoinPoint.StaticPart ajc$tjp_2;

	static {
		// Fills the three ajc$tjp_ descriptors before any public method passes one to
		// Factory.makeJP.
		ajc$preClinit();
	}

	/**
	 * Binds the base service to the given cache and to the chatbot channel system form.
	 */
	public ChatbotChannelServiceImpl(EBOCache<ChatbotChannel> cache) {
		super(cache, SystemFormType.CHATBOT_CHANNEL);
	}

	@Override
	@Transactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
	public void init() throws ARException {
		try {
			JoinPoint jp = Factory.makeJP(ajc$tjp_0, this, this);
			ARTransactionalManager.aspectOf().manageTransaction(
					new ChatbotChannelServiceImpl$AjcClosure3(new Object[] { this, jp }).linkClosureAndJoinPoint(69648));
		} catch (Throwable t) {
			throw rethrow$(t);
		}
	}

	/**
	 * Lets the static init_aroundBody0 run the base class's init, which Java allows only through
	 * super from an instance method.
	 */
	private void superInit() throws ARException {
		super.init();
	}

	/**
	 * Runs without a transaction annotation of its own.
	 */
	@Override
	public void reloadCache(boolean invalidateBeforeReload) throws ARException {
		// Only a true flag removes entries; without it, channels deleted from the form stay
		// cached.
		if (invalidateBeforeReload) {
			removeAllFromCache();
		}
		loadCache();
	}

	/**
	 * Every channel read by getObjects(0L) is added in turn; an exception stops the loop and keeps
	 * the channels added so far.
	 */
	private void loadCache() throws ARException {
		List<ChatbotChannel> channels = getObjects(0L);
		for (ChatbotChannel channel : channels) {
			addToCache(channel);
		}
	}

	/**
	 * The channel of the given type for the chatbot configuration, or null when it has none.
	 */
	@Override
	@CacheOnlyTransactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
	public ChatbotChannelConfiguration getChatbotChannel(CallContext context, String chatbotConfigurationId, String channelType)
			throws ARException, IOException {
		// ARException and IOException from the managed call leave unchanged through rethrow$.
		try {
			JoinPoint jp = Factory.makeJP(ajc$tjp_1, this, this, new Object[] { context, chatbotConfigurationId, channelType });
			return (ChatbotChannelConfiguration) ARTransactionalManager.aspectOf().manageCacheOnlyTransaction(
					new ChatbotChannelServiceImpl$AjcClosure5(new Object[] { this, context, chatbotConfigurationId, channelType, jp })
							.linkClosureAndJoinPoint(69648));
		} catch (Throwable t) {
			throw rethrow$(t);
		}
	}

	/**
	 * Every channel of the given type, over all chatbot configurations.
	 */
	@Override
	@Transactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
	@CacheOnlyTransactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
	public List<ChatbotChannelConfiguration> getChatbotChannels(CallContext context, String channelType)
			throws ARException, JsonMappingException, IOException {
		// The manager returns Object, so the list cast is unchecked.
		try {
			JoinPoint jp = Factory.makeJP(ajc$tjp_2, this, this, context, channelType);
			@SuppressWarnings("unchecked")
			List<ChatbotChannelConfiguration> result = (List<ChatbotChannelConfiguration>) ARTransactionalManager.aspectOf()
					.manageCacheOnlyTransaction(new ChatbotChannelServiceImpl$AjcClosure11(
							new Object[] { this, context, channelType, jp }).linkClosureAndJoinPoint(69648));
			return result;
		} catch (Throwable t) {
			throw rethrow$(t);
		}
	}

	/**
	 * A new channel record of the given type, with the provider's default descriptor and no chatbot
	 * configuration yet.
	 */
	@Override
	public RecordInstance getDefaultChatbotChannelConfigurationRecord(String channelType, String descriptorJson) {
		// Builds the record in memory only; it is not saved here.
		RecordInstance recordInstance = new RecordInstance();
		recordInstance.setRecordDefinitionName(SystemFormType.CHATBOT_CHANNEL.getDefaultName());
		recordInstance.putFieldInstance(new FieldInstance(ChatbotChannelImpl.Fields.CHATBOT_CHANNEL_TYPE, channelType));
		// A null descriptor is stored as an empty string. toConfiguration later treats that as an
		// empty map instead of parsing it.
		recordInstance.putFieldInstance(new FieldInstance(ChatbotChannelImpl.Fields.CHATBOT_CHANNEL_VALUE,
				descriptorJson != null ? descriptorJson : ""));
		// Starts with an empty chatbot configuration id, so getChatbotChannel, which compares ids
		// exactly, does not match it for any non-empty configuration id.
		recordInstance.putFieldInstance(new FieldInstance(ChatbotChannelImpl.Fields.CHATBOT_CONFIGURATION_ID, ""));
		// Channel type "T" gives "channel configuration for T integration.".
		recordInstance.putFieldInstance(new FieldInstance(ReservedFieldId.CORE_SHORT_DESCRIPTION.id(),
				"channel configuration for " + channelType + " integration."));
		return recordInstance;
	}

	/** The channels of the cache, else those read from the form. */
	private Collection<ChatbotChannel> getChannels() throws ARException {
		// A null or empty cache sends each call to the form; when the cache holds anything, only
		// cached channels are searched.
		Collection<ChatbotChannel> channels = getAllCached();
		if (channels == null || channels.isEmpty()) {
			channels = getObjects(0L);
		}
		return channels;
	}

	/**
	 * Parses a new map on every call, so callers never share a map with each other or with the
	 * cached channel.
	 */
	private ChatbotChannelConfiguration toConfiguration(ChatbotChannel channel, TypeReference<Map<String, Object>> typeReference)
			throws IOException {
		String descriptor = channel.getDescriptor();
		// A null, empty or whitespace-only descriptor gives an empty map without calling Jackson.
		// Any other text must be JSON that maps to an object, or readValue throws an IOException.
		Map<String, Object> descriptorMap = (descriptor == null || descriptor.trim().isEmpty())
				? new HashMap<String, Object>() : objectMapper.readValue(descriptor, typeReference);
		return new ChatbotChannelConfiguration(channel.getType(), descriptorMap, channel.getChatbotConfigurationId(),
				channel.getBundleId());
	}

	// ------------------------------------------------------------------ woven bodies

	static final void init_aroundBody0(ChatbotChannelServiceImpl service, JoinPoint point) {
		// Base setup first, then the cache is filled from the form.
		try {
			service.superInit();
			service.loadCache();
		} catch (Throwable t) {
			throw rethrow$(t);
		}
	}

	static final void init_aroundBody2(ChatbotChannelServiceImpl service, JoinPoint point) {
		// Applies the @Transactional settings of init through Spring's AnnotationTransactionAspect
		// around advice.
		AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
				service, new ChatbotChannelServiceImpl$AjcClosure1(new Object[] { service, point }), ajc$tjp_0);
	}

	static final ChatbotChannelConfiguration getChatbotChannel_aroundBody4(ChatbotChannelServiceImpl service, CallContext context,
			String chatbotConfigurationId, String channelType, JoinPoint point) {
		try {
			// A null id or null type returns null without scanning.
			if (chatbotConfigurationId == null || channelType == null) {
				return null;
			}
			for (ChatbotChannel channel : service.getChannels()) {
				// Both values compare exactly and case-sensitively; the first matching channel in
				// iteration order is returned.
				if (chatbotConfigurationId.equals(channel.getChatbotConfigurationId()) && channelType.equals(channel.getType())) {
					// An unreadable descriptor makes this lookup fail with the IOException,
					// whereas getChatbotChannels logs and skips such a channel.
					return service.toConfiguration(channel, new ChatbotChannelServiceImpl$2(service));
				}
			}
			return null;
		} catch (Throwable t) {
			throw rethrow$(t);
		}
	}

	static final List<ChatbotChannelConfiguration> getChatbotChannels_aroundBody6(ChatbotChannelServiceImpl service,
			CallContext context, String channelType, JoinPoint point) {
		try {
			List<ChatbotChannelConfiguration> result = new ArrayList<>();
			// A null type gives an empty list, never null.
			if (channelType == null) {
				return result;
			}
			for (ChatbotChannel channel : service.getChannels()) {
				// The type compares case-sensitively, so "slack" and "Slack" are different channel
				// types here.
				if (!channelType.equals(channel.getType())) {
					continue;
				}
				try {
					result.add(service.toConfiguration(channel, new ChatbotChannelServiceImpl$3(service)));
				} catch (IOException e) {
					// One channel with an unreadable descriptor does not hide the others.
					LOGGER.error("Unreadable descriptor of the " + channelType + " channel of chatbot configuration "
							+ channel.getChatbotConfigurationId(), e);
				}
			}
			return result;
		} catch (Throwable t) {
			throw rethrow$(t);
		}
	}

	static final List<ChatbotChannelConfiguration> getChatbotChannels_aroundBody8(ChatbotChannelServiceImpl service,
			CallContext context, String channelType, JoinPoint point) {
		@SuppressWarnings("unchecked")
		List<ChatbotChannelConfiguration> result = (List<ChatbotChannelConfiguration>) AnnotationTransactionAspect.aspectOf()
				.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(service,
						new ChatbotChannelServiceImpl$AjcClosure7(new Object[] { service, context, channelType, point }), ajc$tjp_2);
		return result;
	}

	static final List<ChatbotChannelConfiguration> getChatbotChannels_aroundBody10(ChatbotChannelServiceImpl service,
			CallContext context, String channelType, JoinPoint point) {
		try {
			@SuppressWarnings("unchecked")
			List<ChatbotChannelConfiguration> result = (List<ChatbotChannelConfiguration>) ARTransactionalManager.aspectOf()
					.manageTransaction(new ChatbotChannelServiceImpl$AjcClosure9(
							new Object[] { service, context, channelType, point }).linkClosureAndJoinPoint(69648));
			return result;
		} catch (Throwable t) {
			throw rethrow$(t);
		}
	}

	/**
	 * Builds the three method signatures; the exception lists match each method's throws clause,
	 * IOException for getChatbotChannel and JsonMappingException plus IOException for
	 * getChatbotChannels.
	 */
	private static void ajc$preClinit() {
		Factory factory = new Factory("ChatbotChannelServiceImpl.java", ChatbotChannelServiceImpl.class);
		String cls = "com.zaldetra.arsys.server.domain.ebo.chat.impl.ChatbotChannelServiceImpl";
		String are = "com.zaldetra.arsys.domain.etc.ARException";
		String ctx = "com.zaldetra.arsys.domain.context.CallContext";
		ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "init", cls, "", "", are, "void"), 1);
		ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getChatbotChannel", cls,
				ctx + ":java.lang.String:java.lang.String", "context:chatbotConfigurationId:channelType",
				are + ":java.io.IOException", "com.zaldetra.arsys.rx.services.chat.domain.ChatbotChannelConfiguration"), 2);
		ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getChatbotChannels", cls,
				ctx + ":java.lang.String", "context:channelType",
				are + ":com.fasterxml.jackson.databind.JsonMappingException:java.io.IOException", "java.util.List"), 3);
	}

	// rethrows any exception, checked ones too, without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
		// The cast to the type parameter lets checked exceptions escape undeclared. Callers write
		// throw rethrow$(t), so the RuntimeException return type is never produced.
		throw (T) thrown;
	}
}
