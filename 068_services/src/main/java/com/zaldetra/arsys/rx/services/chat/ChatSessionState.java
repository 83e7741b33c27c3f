/*
 * Lists the states of a chat session, from cognitive chat through a queued, active, cancelled or
 * closed agent chat to live-chat states. Each state carries a text tag that getTag returns, and
 * the tag can differ from the constant's name: COGNITIVE_CHAT_ACTIVE has the tag ChatConnected.
 */
package com.zaldetra.arsys.rx.services.chat;

import java.io.Serializable;

public enum ChatSessionState implements Serializable {
    COGNITIVE_CHAT_ACTIVE("ChatConnected"),
    AGENT_CHAT_QUEUED("AgentChatQueued"),
    AGENT_CHAT_ACTIVE("AgentConnected"),
    AGENT_CHAT_CANCELLED("AgentChatCancelled"),
    AGENT_CHAT_CLOSED("AgentChatClosed"),
    CHAT_CANCELLED("ChatCancelled"),
    CHAT_CLOSED("ChatClosed"),
    USER_LIVE_CHAT_LOGGED_IN("UserLiveChatLogggedIn"),
    USER_LIVE_CHAT_RLA_CONNECTED("UserLiveChatRLAConnected");

    private String tag;

    public String getTag() {
        return this.tag;
    }

    private ChatSessionState(String tag) {
        this.tag = tag;
    }
}
