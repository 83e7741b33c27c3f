package com.zaldetra.arsys.domain.chat;

import com.zaldetra.arsys.domain.entry.EntryBackedObject;

/**
 * Pairs a chat user id with a login name. Unlike the other chat objects here, both values can be
 * set.
 */
public interface ChatUserMapping extends EntryBackedObject {

	/**
	 * Return system defined ChatUserId
	 * 
	 * @return
	 */
	public String getChatUserId();

	/**
	 * Return the loginName
	 * 
	 * @return
	 */
	public String getLoginName();

	/**
	 * Set the chatUserId
	 * 
	 * @param chatUserId
	 */
	public void setChatUserId(String chatUserId);

	/**
	 * Set the loginName
	 * 
	 * @param loginName
	 */
	public void setLoginName(String loginName);
}
