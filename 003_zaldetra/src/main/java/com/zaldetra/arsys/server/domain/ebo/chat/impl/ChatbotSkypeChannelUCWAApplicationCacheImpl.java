/*
 * Ehcache-backed EBOCacheImpl for ChatbotSkypeChannelUCWAApplication objects. It only forwards a
 * main cache, a domain-key cache and a node name to the base class, and overrides nothing.
 */
package com.zaldetra.arsys.server.domain.ebo.chat.impl;

import com.zaldetra.arsys.domain.chat.ChatbotSkypeChannelUCWAApplication;
import com.zaldetra.arsys.server.domain.ebo.EBOCacheImpl;

import net.sf.ehcache.Ehcache;

public class ChatbotSkypeChannelUCWAApplicationCacheImpl extends
		EBOCacheImpl<ChatbotSkypeChannelUCWAApplication> {
	public ChatbotSkypeChannelUCWAApplicationCacheImpl(
			Ehcache cache,
			Ehcache domainKeyCache, String nodeFqn) {
		super(cache, domainKeyCache, nodeFqn);
	}
}
