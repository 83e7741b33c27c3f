package com.zaldetra.arsys.server.rx.services.chat.livechat.domain;

import java.io.Serializable;
import java.util.Objects;

/**
 * Live chat settings read from the admin settings: the root and virtual chat URLs, the user and
 * password the server logs in with, and the URL of the AR server the live chat uses. Kept in the
 * cache; two configurations are equal when all their settings are.
 */
public class LiveChatConfiguration implements Serializable {

	private static final long serialVersionUID = 4190287519573468391L;

	private String liveChatRootUrl;

	private String virtualChatUrl;

	private String userName;

	private String password;

	private String arServerUrl;

	public String getLiveChatRootUrl() {
		return liveChatRootUrl;
	}

	public void setLiveChatRootUrl(String liveChatRootUrl) {
		this.liveChatRootUrl = liveChatRootUrl;
	}

	public String getVirtualChatUrl() {
		return virtualChatUrl;
	}

	public void setVirtualChatUrl(String virtualChatUrl) {
		this.virtualChatUrl = virtualChatUrl;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getArServerUrl() {
		return arServerUrl;
	}

	public void setArServerUrl(String arServerUrl) {
		this.arServerUrl = arServerUrl;
	}

	@Override
	public int hashCode() {
		return Objects.hash(liveChatRootUrl, virtualChatUrl, userName, password, arServerUrl);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		LiveChatConfiguration other = (LiveChatConfiguration) obj;
		return Objects.equals(liveChatRootUrl, other.liveChatRootUrl)
				&& Objects.equals(virtualChatUrl, other.virtualChatUrl)
				&& Objects.equals(userName, other.userName) && Objects.equals(password, other.password)
				&& Objects.equals(arServerUrl, other.arServerUrl);
	}
}
