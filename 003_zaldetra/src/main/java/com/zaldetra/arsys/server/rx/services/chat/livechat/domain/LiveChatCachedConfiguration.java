/*
 * Cacheable snapshot of live chat settings: the auth model, the configuration, a timestamp and the
 * additional settings, each stored and returned unchanged through its getter and setter. Every
 * instance reports the same fixed ID and an empty permission list, so identity comes from the
 * class, not the contents.
 */
package com.zaldetra.arsys.server.rx.services.chat.livechat.domain;

import com.zaldetra.arsys.rx.services.cache.Cacheable;
import com.zaldetra.arsys.rx.services.cache.PermissionItem;

import java.util.Collection;
import java.util.Collections;

/**
 * The Class LiveChatCachedConfiguration.
 */
public class LiveChatCachedConfiguration implements Cacheable {
	
	/**
	 * Returned by getId for every instance, whatever settings it holds.
	 */
	public static final String ID = "LIVE_CHAT_CACHED_CONFIGURATION";
	
	private static final long serialVersionUID = 1L;
	
    private LiveChatAuthModel liveChatAuthModel;
    
    private LiveChatConfiguration liveChatConfiguration; 
    
    /**
     * Stored and returned as a raw long; nothing in this class reads or compares it.
     */
    private long liveChatTimeStamp;
    
    private LiveChatAdditionalSettings liveChatAdditionalSettings;
    
	/**
	 * Returns the immutable empty list from Collections, so callers cannot add permissions to it.
	 */
	public Collection<PermissionItem> getPermissions() {
		return Collections.emptyList();
	}

	@Override
	public String getId() {
		return ID;
	}

	public LiveChatAuthModel getLiveChatAuthModel() {
		return liveChatAuthModel;
	}

	public void setLiveChatAuthModel(LiveChatAuthModel liveChatAuthModel) {
		this.liveChatAuthModel = liveChatAuthModel;
	}

	public LiveChatConfiguration getLiveChatConfiguration() {
		return liveChatConfiguration;
	}

	public void setLiveChatConfiguration(LiveChatConfiguration liveChatConfiguration) {
		this.liveChatConfiguration = liveChatConfiguration;
	}

	public long getLiveChatTimeStamp() {
		return liveChatTimeStamp;
	}

	public void setLiveChatTimeStamp(long liveChatTimeStamp) {
		this.liveChatTimeStamp = liveChatTimeStamp;
	}

	public LiveChatAdditionalSettings getLiveChatAdditionalSettings() {
		return liveChatAdditionalSettings;
	}

	public void setLiveChatAdditionalSettings(LiveChatAdditionalSettings liveChatAdditionalSettings) {
		this.liveChatAdditionalSettings = liveChatAdditionalSettings;
	}



}
