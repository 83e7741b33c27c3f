/*
 * Caches chat user mappings under their chat user ID as GUID, and reports that an entry-ID-to-GUID
 * mapping node is kept.
 */
package com.zaldetra.arsys.server.domain.ebo.chat.impl;

import com.zaldetra.arsys.domain.chat.ChatUserMapping;
import com.zaldetra.arsys.server.domain.ebo.EBOCacheImpl;

import net.sf.ehcache.Ehcache;

public class ChatUserMappingCacheImpl extends EBOCacheImpl<ChatUserMapping> {
	public ChatUserMappingCacheImpl(Ehcache cache, Ehcache id2nameCache, String nodeFqn) {
		super(cache, id2nameCache, nodeFqn);
	}

	@Override
	protected boolean hasEntryIdToGUIDMappingNode() {
		return true;
	}

	@Override
	protected String getGUID(ChatUserMapping in) {
		return in.getChatUserId();
	}
}
