/*
 * Specializes the generic entity cache for chatbot configurations and turns on the
 * entry-ID-to-GUID mapping node.
 */
package com.zaldetra.arsys.server.domain.ebo.chat.impl;

import com.zaldetra.arsys.domain.chat.ChatbotConfiguration;
import com.zaldetra.arsys.server.domain.ebo.EBOCacheImpl;

import net.sf.ehcache.Ehcache;

public class ChatbotConfigurationCacheImpl extends EBOCacheImpl<ChatbotConfiguration> {

	public ChatbotConfigurationCacheImpl(Ehcache cache, Ehcache id2nameCache,
			String tableFqn) {
		super(cache, id2nameCache, tableFqn);
	}

	@Override
	protected boolean hasEntryIdToGUIDMappingNode() {
		return true;
	}

	@Override
	protected String getName(ChatbotConfiguration in) {
		// Names each entry by bundle ID and GUID joined with a colon: bundle "b1" and GUID "g7"
		// give "b1:g7".
		return new StringBuilder(String.valueOf(in.getRxBundleId())).append(":").append(in.getGUID()).toString();
	}

}
