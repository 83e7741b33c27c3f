/*
 * Specializes the generic entity cache for chatbot channels, turning on the entry-ID-to-GUID
 * mapping node.
 */
package com.zaldetra.arsys.server.domain.ebo.chat.impl;

import com.zaldetra.arsys.domain.chat.ChatbotChannel;
import com.zaldetra.arsys.server.domain.ebo.EBOCacheImpl;

import net.sf.ehcache.Ehcache;

public class ChatbotChannelCacheImpl extends EBOCacheImpl<ChatbotChannel> {

	public ChatbotChannelCacheImpl(Ehcache cache, Ehcache id2nameCache,
			String tableFqn) {
		super(cache, id2nameCache, tableFqn);
	}

	@Override
	protected boolean hasEntryIdToGUIDMappingNode() {
		return true;
	}

	@Override
	protected String getName(ChatbotChannel in) {
		// Joins the configuration ID and descriptor with a colon: ID "42" and descriptor "x" give
		// "42:x", and a null ID gives "null:x".
		return new StringBuilder(String.valueOf(in.getChatbotConfigurationId()))
								.append(":")
								.append(in.getDescriptor())
								.toString();
	}

}
