/*
 * Declares the administration-side service that manages UCWA chat applications for chatbot
 * channels. It registers, unregisters, re-registers, starts, stops and restarts them, and sends
 * messages through them. Because it extends the queue handler, the event listener and Initializer,
 * one implementation publishes and handles chat events and lifecycle messages and also takes the
 * events the applications raise. Most operations are keyed by a ChatbotChannelConfiguration, while
 * an overloaded set takes only a tenant id. Collaborators come in through setters: the chat,
 * server group, tenant and channel services and the info cache.
 */
package com.zaldetra.arsys.server.rx.services.chat.skype.ucwa;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.server.ServerGroupMessageType;
import com.zaldetra.arsys.rx.services.chat.ChatService;
import com.zaldetra.arsys.rx.services.chat.domain.ChatbotChannelConfiguration;
import com.zaldetra.arsys.server.cache.impl.ehcache.UCWAChatApplicationInfoCache;
import com.zaldetra.arsys.server.domain.ebo.chat.ChatbotChannelService;
import com.zaldetra.arsys.server.domain.runtime.init.Initializer;
import com.zaldetra.arsys.server.domain.servergroup.ServerGroupContext;
import com.zaldetra.arsys.server.domain.servergroup.impl.OperationType;
import com.zaldetra.arsys.server.domain.service.ServerGroupService;
import com.zaldetra.arsys.server.domain.tenant.TenantService;
import com.zaldetra.arsys.server.internal.annotation.servergroup.OnFailover;
import com.zaldetra.arsys.server.internal.annotation.servergroup.OnTakeover;
import com.zaldetra.arsys.server.internal.annotation.servergroup.ServerGroupComponent;
import com.zaldetra.arsys.server.internal.annotation.servergroup.ServerGroupInit;
import com.fasterxml.jackson.databind.JsonMappingException;

import java.io.IOException;

/**
 * Marks the service as a server group component of operation type ADMINISTRATION. Three methods
 * below carry the matching server group init, takeover and failover annotations.
 */
@ServerGroupComponent(type = OperationType.ADMINISTRATION)
public interface UCWAChatApplicationService extends UCWAChatEventQueueHandler, UCWAChatApplicationEventListener, Initializer {

	boolean registerChatApplication(ChatbotChannelConfiguration chatbotChannelConfiguration) throws ARException;
	boolean unregisterChatApplication(ChatbotChannelConfiguration chatbotChannelConfiguration) throws ARException;
	boolean reRegisterChatApplication(ChatbotChannelConfiguration chatbotChannelConfiguration) throws ARException;
	boolean sendMessage(ChatbotChannelConfiguration chatbotChannelConfiguration, String conversationId, String senderId, String message);
	
	@ServerGroupInit
	void initChatApplications(ServerGroupContext serverGroupContext) throws ARException;

	@OnTakeover
	void startManagingChatApplications() throws ARException;

	@OnFailover
	void stopManagingChatApplications() throws ARException;

	void handleChannelLifeCycleEvent(ChatbotChannelConfiguration chatbotChannelConfiguration, ServerGroupMessageType messageType) throws ARException;
	
    void setChatService( final ChatService chatService );

    void setServerGroupService( final ServerGroupService newServerGroupService );

    void setTenantService( final TenantService newTenantService );

	/**
	 * The tenant-id overloads return only a boolean. Of these, only unRegisterChatApplication
	 * declares ARException, and its capital R keeps it apart from unregisterChatApplication, which
	 * takes a configuration.
	 */
	public boolean registerChatApplication(String newTenantId);
	
	public boolean reRegisterChatApplication(String newTenantId);

	public boolean unRegisterChatApplication(String newTenantId) throws ARException;
	
	public boolean statusRegisterChatApplication(String newTenantId);

	/**
	 * Compares an old and a new configuration and answers whether the chatbot must register again.
	 */
	boolean isChatBotReRegistrationNeeded(ChatbotChannelConfiguration oldChatbotChannelConfiguration, ChatbotChannelConfiguration newChatbotChannelConfiguration);
	
	void setChatbotChannelService(ChatbotChannelService chatbotChannelService);
	
	void getChatApplication(ChatbotChannelConfiguration chatbotChannelConfiguration) throws ARException;
	
	boolean isManagingChatApplications(final String tenantId);
	
	void setUcwaChatApplicationInfoCache(UCWAChatApplicationInfoCache ucwaChatApplicationInfoCache);
	
	void startChatApplication(ChatbotChannelConfiguration chatbotChannelConfiguration) throws ARException;
	
	void stopChatApplication(ChatbotChannelConfiguration chatbotChannelConfiguration) throws ARException, JsonMappingException, IOException;

	void restartChatApplication(ChatbotChannelConfiguration chatbotChannelConfiguration) throws ARException;
	
	/**
	 * Takes the call context explicitly, alongside the configuration and the application. It can
	 * fail with JSON mapping or IO errors as well as ARException.
	 */
	void setUCWAApplicationInEbo(CallContext callCOntext, ChatbotChannelConfiguration chatbotChannelConfiguration,
			UCWAChatApplication ucwaChatApplication) throws JsonMappingException, ARException, IOException;
	
	/**
	 * Looks up one tenant's channel configuration and can fail on IO as well as with ARException.
	 */
	ChatbotChannelConfiguration getChatbotChannelConfiguration(final String tenantId) throws ARException, IOException;
	
	void setInCache(ChatbotChannelConfiguration chatbotChannelConfiguration, UCWAChatApplication ucwaChatApplication) throws JsonMappingException, ARException, IOException;
}
