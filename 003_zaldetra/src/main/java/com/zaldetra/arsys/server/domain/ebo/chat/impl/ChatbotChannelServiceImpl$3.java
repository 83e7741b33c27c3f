/*
 * Second Jackson type token for Map<String,Object>, identical in shape to the first one; it holds
 * a reference to the enclosing service.
 */
package com.zaldetra.arsys.server.domain.ebo.chat.impl;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.Map;

class ChatbotChannelServiceImpl$3 extends TypeReference<Map<String,Object>> {
	final ChatbotChannelServiceImpl outer;
	ChatbotChannelServiceImpl$3(ChatbotChannelServiceImpl outer)
	{
		this.outer = outer;
	}
}
