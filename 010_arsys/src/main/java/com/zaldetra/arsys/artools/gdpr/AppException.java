/*
 * An exception that carries either a plain message or a catalog message reference made of an id,
 * default text, optional arguments, an optional message set and optional trailing text.
 * Constructors that take a message id leave the plain flag false, and getMessage then looks up
 * localized text through CatalogReader for the default locale. The other four constructors set the
 * flag, and getMessage then returns the standard Throwable message.
 */
package com.zaldetra.arsys.artools.gdpr;

import com.zaldetra.arsys.utils.CatalogReader;

import java.util.Locale;

/**
 * 
 * Use this exception to throw error or warning defined as messageXXX in
 * messaage catalog. And use other exceptions to throw only non-localized
 * messages
 * 
 */

public class AppException extends Exception {
 
	private static final long serialVersionUID = -8130109398650244204L;
	private int messageId;
	private String defaultMessage;
	private Object[] args;
	private String appendMessage;
	private String messageSet;
	/**
	 * Only the constructors that take no message id set this flag; it decides which branch
	 * getMessage takes.
	 */
	private boolean isNonLocalizedMessage = false;

	private static final String WHITE_SPACE = " ";
	private static final String OPENING_BRACE = "(";
	private static final String CLOSING_BRACE = "):";
	
	public AppException(int messageId, String defaultMessage){
		this.messageId = messageId;
		this.defaultMessage = defaultMessage;
	}
	
	public AppException(String messageSet, int messageId, String defaultMessage){
		this.messageSet = messageSet;
		this.messageId = messageId;
		this.defaultMessage = defaultMessage;
	}
	
	public AppException() {
		isNonLocalizedMessage = true;
	}

	public AppException(String message) {
		super(message);
		isNonLocalizedMessage = true;
	}

	public AppException(Exception e) {
		super(e);
		isNonLocalizedMessage = true;
	}

	public AppException(String message, Throwable cause) {
		super(message, cause);
		isNonLocalizedMessage = true;
	}
	
	public AppException(int messageId, String defaultMessage, Object[] args){
		this.messageId = messageId;
		this.defaultMessage = defaultMessage;
		this.args = args;
	}

	public AppException(String messageSet, int messageId, String defaultMessage, Object[] args){
		this.messageSet = messageSet;
		this.messageId = messageId;
		this.defaultMessage = defaultMessage;
		this.args = args;
	}
	
	/**
	 * Chains to the three-argument constructor, so id, default text and arguments are set before
	 * the trailing text.
	 */
	public AppException(int messageId, String defaultMessage, Object[] args, String appendMessage) {
		this(messageId, defaultMessage, args);
		this.appendMessage = appendMessage;
	}

	public AppException(String messageSet, int messageId, String defaultMessage, Object[] args, String appendMessage) {
		this(messageSet, messageId, defaultMessage, args);
		this.appendMessage = appendMessage;
	}
	
	public AppException(int messageId, String defaultMessage, String appendMessage) {
		this(messageId, defaultMessage);
		this.appendMessage = appendMessage;
	}

	public AppException(String messageSet, int messageId, String defaultMessage, String appendMessage) {
		this(messageSet, messageId, defaultMessage);
		this.appendMessage = appendMessage;
	}
	
	public int getMessageId() {
		return messageId;
	}

	public String getDefaultMessage() {
		return defaultMessage;
	}
	
	public Object[] getArgs() {
		return args;
	}

	public String getMessageSet() {
		return messageSet;
	}

	@Override
	public String getMessage() {
		// For the no-argument constructor this returns null, because no message was ever passed to
		// Throwable.
		if (isNonLocalizedMessage)
			return super.getMessage();
		
		CatalogReader catalogReader = CatalogReader.getInstance();
		String message;
		// Without a message set, the catalog lookup uses the overload that takes no set name.
		if (messageSet != null)
			message = catalogReader.getMessage(messageSet, messageId, args, defaultMessage, Locale.getDefault());
		else
			message = catalogReader.getMessage(messageId, args, defaultMessage, Locale.getDefault());
		
		if (appendMessage != null)
			message += WHITE_SPACE+appendMessage;
		// The id is always put in front of the text; for example, id 11001 with catalog text "X"
		// and trailing text "Y" gives "(11001): X Y".
		StringBuilder appendMessage = new StringBuilder().append(OPENING_BRACE).append(messageId).append(CLOSING_BRACE).append(WHITE_SPACE).append(message);
		return appendMessage.toString();
	}
}
