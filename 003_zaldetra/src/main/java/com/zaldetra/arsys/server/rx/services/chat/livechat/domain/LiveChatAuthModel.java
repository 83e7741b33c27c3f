/*
 * Lists the live chat authentication models, each paired with a display string, and maps such a
 * string back to its constant.
 */
package com.zaldetra.arsys.server.rx.services.chat.livechat.domain;

import java.io.Serializable;

public enum LiveChatAuthModel implements Serializable {
	
	USER_FORM_LOGIN_ID("Authentication - User Form (Login ID)"),
	PEOPLE_PROFILE_LOGIN_ID("Authentication - People Profile (Login ID)"),
	PEOPLE_PROFILE_PEOPLE_ID("Authentication - People Profile (People ID)"),
	SSO_MID_TIER_SINGLE_SIGN_ON("Authentication - MidTier Sign On (Typically SSO)");
	
	private String liveChatAuthModelValue;
	
	LiveChatAuthModel(String liveChatAuthModelValue) {
		this.liveChatAuthModelValue = liveChatAuthModelValue;
	}
	
	/**
	 * Scans the constants in order and compares ignoring case, so "authentication - user form
	 * (login id)" gives USER_FORM_LOGIN_ID. Returns null when nothing matches, including for a
	 * null argument, because equalsIgnoreCase(null) is false.
	 */
	public static LiveChatAuthModel getAuthModel(String authModel) {
		
		for(LiveChatAuthModel value: LiveChatAuthModel.values()) {
			if(value.liveChatAuthModelValue.equalsIgnoreCase(authModel))
				return value;
		}
		return null;
		
	}
	
	public String getLiveChatAuthModelValue() {
		return liveChatAuthModelValue;
	}
}
