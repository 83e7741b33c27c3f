/*
 * Ehcache-backed EBOCacheImpl for ChatbotLocale objects. It answers true to
 * hasEntryIdToGUIDMappingNode and names each locale from its configuration id and locale code.
 */
package com.zaldetra.arsys.server.domain.ebo.chat.impl;

import com.zaldetra.arsys.domain.chat.ChatbotLocale;
import com.zaldetra.arsys.server.domain.ebo.EBOCacheImpl;

import net.sf.ehcache.Ehcache;

public class ChatbotLocaleCacheImpl extends
		EBOCacheImpl<ChatbotLocale> {
	public ChatbotLocaleCacheImpl(Ehcache cache, Ehcache id2nameCache,
			String nodeFqn) {
		super(cache, id2nameCache, nodeFqn);
	}

	protected boolean hasEntryIdToGUIDMappingNode() {
		return true;
	}

	protected String getName(ChatbotLocale locale) {
		// Joins the two parts with a colon: configuration id CB1 and locale en_US give CB1:en_US.
		// A null part is appended as the text null.
		return new StringBuilder().append(locale
				.getChatbotConfigurationId()).append(":").append(locale
				.getChatbotLocale()).toString();
	}
}
