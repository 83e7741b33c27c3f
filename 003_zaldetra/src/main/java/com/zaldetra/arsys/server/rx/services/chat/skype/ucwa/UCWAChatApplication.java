/*
 * Declares the lifecycle of one UCWA chat application. It can register, unregister, reRegister,
 * start and stop the application, report whether it is alive, registered and available, and send
 * messages into a conversation. Its state is exchanged as a UCWAChatApplicationInfo, and the
 * events it raises go to the listener set on it.
 */
package com.zaldetra.arsys.server.rx.services.chat.skype.ucwa;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.rx.services.cache.Cacheable;
import com.zaldetra.arsys.server.rx.services.chat.skype.ucwa.impl.UCWAChatApplicationInfo;

public interface UCWAChatApplication extends Cacheable {

	/**
	 * Fixed at 60000; interface fields are implicitly public static final, so every implementation
	 * shares this one value.
	 */
	final static int UCWA_APPLICATION_KEEP_ALIVE_TASK_INTERVAL = 60000;

	boolean register() throws ARException;

	boolean unregister();

	void start() throws ARException;

	void stop();

	boolean isAlive();

	boolean isRegistered();

	boolean isAvailable();

	boolean setApplicationOnline();

	void sendMessage(String conversationId, String senderId, String message);

	boolean reRegister() throws ARException;

	void refreshOAuthToken() throws Exception;

	String getChatApplicationJson();

	void setEventListener(UCWAChatApplicationEventListener eventListener);

	UCWAChatApplicationInfo getUcwaChatApplicationInfo();

	void setUcwaChatApplicationInfo(UCWAChatApplicationInfo ucwaChatApplicationInfo);

	CallContext getContext();

}
