/*
 * Serializable state of one live agent chat session. It holds the session's ids and keys, the
 * chosen topic and offered topics, the agent and support queue, the queue position, typing
 * indicators and closing flags. Everything is set and read through plain accessors, except
 * getSessionDetails, which copies the session id and login key into a new map.
 */
package com.zaldetra.arsys.rx.services.chat.domain;

import com.zaldetra.arsys.rx.services.chat.ChatSessionState;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Session specific details.
 */
public class LiveAgentChatContext implements Serializable {

	/**
	 * Kept fixed at 1 so that serialised instances stay readable when fields are added; any field
	 * missing from the stream takes its default value.
	 */
	private static final long serialVersionUID = 1L;

	private String sid;
	
	private String loginKey;
	
	private String ssoToken;
	
	private String topic;
	
	private String agentName;
	
	private String supportQueue;
	
	/**
	 * Stored as a raw long; nothing here sets or checks its unit or origin.
	 */
	private long sessionTimeStamp;
	
	/**
	 * sessionClosed and sessionClosedInProgress below are separate flags, and neither setter
	 * changes the other.
	 */
	private boolean sessionClosed = false;
	
	private ChatSessionState userStatus;
	
	private List<String> topics;
	
	/**
	 * Starts at -1, so a new context reports -1 until setChatQueuePosition is called.
	 */
	private int chatQueuePosition = -1;

	/**
	 * typing and typingName are independent; setting one does not clear or change the other.
	 */
	private boolean typing;
	
	private String typingName;

	public String getSid() {
	
		return this.sid;
	}

	public void setSid(String sid) {
	
		this.sid = sid;
	}

	public String getLoginKey() {
	
		return this.loginKey;
	}

	public void setLoginKey(String loginKey) {
	
		this.loginKey = loginKey;
	}

	public String getSsoToken() {
	
		return this.ssoToken;
	}

	public void setSsoToken(String ssoToken) {
	
		this.ssoToken = ssoToken;
	}

	public String getTopic() {
	
		return this.topic;
	}

	public void setTopic(String topic) {
	
		this.topic = topic;
	}
	
	public List<String> getTopics() {
		
		return this.topics;
	}

	public void setTopics(List<String> topics) {
		
		this.topics = topics;
	}

	public String getAgentName() {
	
		return this.agentName;
	}

	public void setAgentName(String agentName) {
	
		this.agentName = agentName;
	}

	public long getSessionTimeStamp() {
	
		return this.sessionTimeStamp;
	}

	public void setSessionTimeStamp(long sessionTimeStamp) {
	
		this.sessionTimeStamp = sessionTimeStamp;
	}

	public boolean isSessionClosed() {
	
		return this.sessionClosed;
	}

	public void setSessionClosed(boolean sessionClosed) {
	
		this.sessionClosed = sessionClosed;
	}

	public int getChatQueuePosition() {
		return this.chatQueuePosition;
	}

	public void setChatQueuePosition(int chatQueuePosition) {
		this.chatQueuePosition = chatQueuePosition;
	}

	public boolean isTyping() {
		return this.typing;
	}

	public void setTyping(boolean typing) {
		this.typing = typing;
	}

	public String getTypingName() {
		return this.typingName;
	}

	public void setTypingName(String typingName) {
		this.typingName = typingName;
	}

	public String getSupportQueue() {
		return supportQueue;
	}

	public void setSupportQueue(String supportQueue) {
		this.supportQueue = supportQueue;
	}

	public ChatSessionState getUserStatus() {
		return userStatus;
	}

	public void setUserStatus(ChatSessionState userStatus) {
		this.userStatus = userStatus;
	}
	
	/**
	 * Builds a new HashMap on each call with the keys "sessionId" and "loginKey". A null sid or
	 * login key is stored as a null value rather than left out.
	 */
	public Map<String, String> getSessionDetails(){
		Map<String, String> details = new HashMap<String, String>();
		details.put("sessionId", this.getSid());
		details.put("loginKey",  this.getLoginKey());
		return details;
	}

	/**
	 * A flag kept beside typing. setTyping does not touch it, so callers update both themselves.
	 */
	private boolean typingStatusChanged;

	private boolean sessionClosedInProgress;

	/**
	 * Whether the agent's typing status changed since the user was last told.
	 */
	public boolean isTypingStatusChanged() {
		return typingStatusChanged;
	}

	public void setTypingStatusChanged(boolean typingStatusChanged) {
		this.typingStatusChanged = typingStatusChanged;
	}

	/**
	 * Whether the session is being closed, before the agent's side confirms it.
	 */
	public boolean isSessionClosedInProgress() {
		return sessionClosedInProgress;
	}

	public void setSessionClosedInProgress(boolean sessionClosedInProgress) {
		this.sessionClosedInProgress = sessionClosedInProgress;
	}
}
