package com.zaldetra.arsys.rx.services.requestcontext;

/**
 * 
 * Service to set warnings and info messages on the Request Context.
 *
 */
public interface RequestContextService {
	
	/**
	 * Sets a warning on the Request Context.
	 */
	public void addWarningMessage(int messageNumber, String messageText, String messageParameter);
	
	/**
     * Sets an info message on the Request Context.
	 */
	public void addInfoMessage(int messageNumber, String messageText, String messageParameter);
	
}
