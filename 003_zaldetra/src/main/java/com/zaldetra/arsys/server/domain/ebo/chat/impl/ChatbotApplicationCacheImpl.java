/*
 * Caches chatbot applications under their application ID as GUID, keeps an entry-ID-to-GUID
 * mapping node, and names each one by its bundle and provider.
 */
package com.zaldetra.arsys.server.domain.ebo.chat.impl;

import com.zaldetra.arsys.domain.chat.ChatbotApplication;
import com.zaldetra.arsys.server.domain.ebo.EBOCacheImpl;

import net.sf.ehcache.Ehcache;

public class ChatbotApplicationCacheImpl extends EBOCacheImpl<ChatbotApplication> {
	public ChatbotApplicationCacheImpl(Ehcache cache, Ehcache id2nameCache, String nodeFqn) {
		super(cache, id2nameCache, nodeFqn);
	}

	@Override
	protected boolean hasEntryIdToGUIDMappingNode() {
		return true;
	}

	@Override
	protected String getName(ChatbotApplication in) {
		// Bundle "b1" with provider "p" gives the name "b1:p"; String.valueOf turns a null bundle
		// into "null".
		return new StringBuilder(String.valueOf(in.getRxBundleId())).append(":").append(in.getChatbotProvider()).toString();
	}

	@Override
	protected String getGUID(ChatbotApplication in) {
		return in.getChatbotApplicationId();
	}
}
