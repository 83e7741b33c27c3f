/*
 * Returned state of a live agent chat: the session state, the agent's typing flag and name, and a
 * list of chat messages. The no-argument constructor leaves the state and lists null and typing
 * false.
 */
package com.zaldetra.arsys.rx.services.chat.domain;

import com.zaldetra.arsys.rx.services.chat.ChatSessionState;

import java.util.List;

public class LiveAgentChatResponse {

	private ChatSessionState state;
    private boolean typing;
	private String typingName;
    private List<ChatText> messages;

    public LiveAgentChatResponse() {
        super();
    }

    /**
     * Stores the messages list by reference, so later changes to it show through getMessages.
     */
    public LiveAgentChatResponse(ChatSessionState state, boolean typing, String typingName, List<ChatText> messages) {
        super();
        this.state = state;
        this.typing = typing;
        this.typingName = typingName;
        this.messages = messages;
    }

	public ChatSessionState getState() {
		return this.state;
	}

	public void setState(ChatSessionState state) {
		this.state = state;
	}

	public List<ChatText> getMessages() {
		return this.messages;
	}

	public void setMessages(List<ChatText> messages) {
		this.messages = messages;
	}

	/**
	 * Boxes the primitive field, so the result is never null.
	 */
	public Boolean isTyping() {
		return typing;
	}

	public void setTyping(boolean typing) {
		this.typing = typing;
	}

	public String getTypingName() {
		return typingName;
	}

	public void setTypingName(String typingName) {
		this.typingName = typingName;
	}
}
