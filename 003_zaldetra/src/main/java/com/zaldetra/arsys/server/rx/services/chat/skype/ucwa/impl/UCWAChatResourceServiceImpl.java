/*
 * Exposes chat application registration operations for a chatbot configuration id by passing each
 * call to an injected UCWAChatApplicationService and returning its boolean result. The delegate
 * must be set through setUcwaChatApplicationService before any operation is called, since the
 * field is otherwise null. Only unregistration deals with a checked exception, converting
 * ARException into RxFrameworkException.
 */
package com.zaldetra.arsys.server.rx.services.chat.skype.ucwa.impl;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.rx.services.chat.skype.ucwa.UCWAChatResourceService;
import com.zaldetra.arsys.rx.services.common.Service;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.chat.skype.ucwa.UCWAChatApplicationService;

public class UCWAChatResourceServiceImpl implements UCWAChatResourceService, Service {
	
    private UCWAChatApplicationService ucwaChatApplicationService;
    
	public UCWAChatApplicationService getUcwaChatApplicationService() {
		return ucwaChatApplicationService;
	}

	public void setUcwaChatApplicationService(UCWAChatApplicationService ucwaChatApplicationService) {
		this.ucwaChatApplicationService = ucwaChatApplicationService;
	}

	public boolean registerChatApplication(String chatbotConfigurationId) {
		
		return ucwaChatApplicationService.reRegisterChatApplication(chatbotConfigurationId);
	}
	
	public boolean reRegisterChatApplication(String chatbotConfigurationId) {
		
		return ucwaChatApplicationService.reRegisterChatApplication(chatbotConfigurationId);
	}
	
	public boolean unRegisterChatApplication(String chatbotConfigurationId) {
		
		try
		{
			return ucwaChatApplicationService.unRegisterChatApplication(chatbotConfigurationId);
		}
		catch (ARException e) 
		{
			// The ARException is kept as the cause, so callers can still inspect the underlying
			// error.
			throw new RxFrameworkException(e);	
		}
	}

	public boolean statusRegisterChatApplication(String chatbotConfigurationId) {
		
		return ucwaChatApplicationService.statusRegisterChatApplication(chatbotConfigurationId);
	}
}
