/*
 * Keeps ChatContext objects in an Ehcache-backed cache, each under the key nodeFqn plus chat id,
 * and also keeps a map from chat session id to chat id in this object only. Adding a context
 * stores the cache element (local or not) and records its session mapping. Removing a context
 * drops the element and every session entry that points at that chat id. Lookups and the list of
 * active contexts read the cache, not the session map.
 */
package com.zaldetra.arsys.server.rx.services.chat;

import com.zaldetra.arsys.rx.services.chat.domain.ChatContext;
import com.zaldetra.arsys.rx.services.chat.domain.ChatContextCache;
import com.zaldetra.arsys.server.cache.impl.ehcache.AbstractCacheImpl;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.sf.ehcache.Ehcache;
import net.sf.ehcache.Element;

public class ChatContextCacheImpl extends AbstractCacheImpl implements ChatContextCache
{
	/**
	 * Chat session id to chat id. synchronizedMap makes single calls synchronized, but iterating
	 * needs a lock on the map itself, as removeChatContext takes.
	 */
	Map<String, String> chatIdByChatSessionIdMap = Collections.synchronizedMap(new HashMap<String, String>());

	public ChatContextCacheImpl(Ehcache cache, String nodeFqn, boolean stopReplicationInAppsUpgradeMode)
	{
		super(cache, null, nodeFqn, stopReplicationInAppsUpgradeMode);
	}

	@Override
	public ChatContext getChatContext(String chatID)
	{
		ChatContext chatContext = null;
		// Returns null when no element is stored under this key.
		String fqn = buildFqnPath( chatID );
		Element e = getElement( fqn );
		if(e != null)
		{
			chatContext = (ChatContext)e.getObjectValue();
		}
		return chatContext;
	}

	@Override
	public void addChatContext(ChatContext chatContext)
	{
		// Defaults to a non-local put.
		addChatContext(chatContext, false);
	}

	@Override
	public void addChatContext(ChatContext chatContext, boolean local)
	{
		String fqn = buildFqnPath(chatContext.getChatId());
		putElement(fqn, chatContext, local);

		// A repeated session id replaces its earlier chat id, while one chat id may be held by
		// several session ids.
		this.chatIdByChatSessionIdMap.put(chatContext.getChatSessionId(), chatContext.getChatId());
	}

	@Override
	public void removeChatContext(String chatID)
	{
		String fqn = buildFqnPath(chatID);
		removeElement(fqn, false);

		// The lock is held across containsValue and the iteration, so a concurrent put cannot
		// change the map mid-loop.
		synchronized (this.chatIdByChatSessionIdMap)
		{
		// containsValue skips the loop when no session maps to this chat id; otherwise every
		// matching entry is removed, not just the first.
		if (this.chatIdByChatSessionIdMap.containsValue(chatID))
		{
			Iterator<Map.Entry<String, String>> iter = this.chatIdByChatSessionIdMap.entrySet().iterator();
			while (iter.hasNext())
			{
				String val = iter.next().getValue();
				if (val != null && val.equals(chatID))
				{
					// i.e. remove the current entry
					iter.remove();
				}
			}
		}
		}
	}

	@Override
	public Collection<String> getAllActiveChatContexts()
	{
		// Answers from the cache keys, not from the session map.
		return getAllElementKeys();
	}


	private String buildFqnPath(String chatID)
	{
		// No separator is added: nodeFqn "/chat/" and chatID "abc" give "/chat/abc", so nodeFqn
		// must end with its own separator.
		return new StringBuilder().append(nodeFqn).append(chatID).toString();
	}
}
