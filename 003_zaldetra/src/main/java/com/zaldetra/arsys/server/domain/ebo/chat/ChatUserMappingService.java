/*
 * Contract for reading and creating chat user mappings, each pairing a chat user ID with a login
 * name, built on the generic entry-backed-object service.
 */
package com.zaldetra.arsys.server.domain.ebo.chat;

import com.zaldetra.arsys.domain.chat.ChatUserMapping;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.ebo.EBOService;

public interface ChatUserMappingService extends EBOService<ChatUserMapping> {
	ChatUserMapping getChatUserMapping(CallContext context, String chatUserId) throws ARException;
	void createChatUserMapping(CallContext context, String chatUserId, String chatUserLogin) throws ARException;
}
