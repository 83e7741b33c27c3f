package com.zaldetra.arsys.artools;

import com.zaldetra.arsys.utils.CatalogReader;

import java.util.Locale;

/**
 * Thrown to indicate that an error as occured while processing command.
 * 
 */

@SuppressWarnings("serial")
public class ARToolsException extends Exception {
	/**
	 * There are two kinds of exception. Id-based constructors resolve text from the message
	 * catalog. Plain message or cause constructors keep Throwable's message.
	 */
	private static final long serialVersionUID = -8130109398650244204L;
	private static final String WHITE_SPACE = " ";
	private static final String OPENING_BRACE = "(";
	private static final String CLOSING_BRACE = "):";

	private int messageId;
	private String defaultMessage; // default message
	private Object[] args; // message arguments
	private String appendMessage;
	private String messageSet;

	/**
	 * When true, getMessage returns Throwable's message unchanged, without a catalog lookup or
	 * "(id):" prefix.
	 */
	private boolean isNonLocalizedMessage = false;

	/**
	 * Constructs a ARToolsException with user defined messages and message id
	 * 
	 * @param messageId
	 * @param defaultMessage
	 */
	public ARToolsException(int messageId, String defaultMessage) {
		// Id-based constructors set no cause, so getCause returns null.
		this.messageId = messageId;
		this.defaultMessage = defaultMessage;
	}

	/**
	 * Constructs a ARToolsException with user defined messages and message id
	 * 
	 * @param messageId
	 * @param defaultMessage
	 */
	public ARToolsException(String messageSet, int messageId,
			String defaultMessage) {
		this.messageSet = messageSet;
		this.messageId = messageId;
		this.defaultMessage = defaultMessage;
	}

	/**
	 * Constructs a ARToolsException without a localized message
	 */
	public ARToolsException() {
		isNonLocalizedMessage = true;
	}

	/**
	 * @param message
	 */
	public ARToolsException(String message) {
		super(message);
		isNonLocalizedMessage = true;
	}

	/**
	 * @param cause
	 */
	public ARToolsException(Exception cause) {
		super(cause);
		isNonLocalizedMessage = true;
	}

	/**
	 * @param message
	 * @param cause
	 */
	public ARToolsException(String message, Throwable cause) {
		super(message, cause);
		isNonLocalizedMessage = true;
	}

	/**
	 * Constructs ARToolsException with the default message and message args.
	 * 
	 * @param messageId
	 * @param defaultMessage
	 * @param args
	 */
	public ARToolsException(int messageId, String defaultMessage, Object[] args) {
		this.messageId = messageId;
		this.defaultMessage = defaultMessage;
		this.args = args;
	}

	/**
	 * Constructs ARToolsException with the default message and message args.
	 * 
	 * @param messageId
	 * @param defaultMessage
	 * @param args
	 */
	public ARToolsException(String messageSet, int messageId,
			String defaultMessage, Object[] args) {
		this.messageSet = messageSet;
		this.messageId = messageId;
		this.defaultMessage = defaultMessage;
		this.args = args;
	}

	/**
	 * Constructs exception with message, AR error message and its type
	 * containing field names.
	 * 
	 * @param messageId
	 * @param defaultMessage
	 * @param args
	 * @param appendMessage
	 */
	public ARToolsException(int messageId, String defaultMessage, Object[] args, String appendMessage) {
		// Delegation sets id, default text and args before appendMessage is stored.
		this(messageId, defaultMessage, args);
		this.appendMessage = appendMessage;
	}

	/**
	 * Constructs exception with message, AR error message and its type
	 * containing field names.
	 * 
	 * @param messageId
	 * @param defaultMessage
	 * @param args
	 * @param appendMessage
	 */
	public ARToolsException(String messageSet, int messageId, String defaultMessage, Object[] args, String appendMessage){
		this(messageSet, messageId, defaultMessage, args);
		this.appendMessage = appendMessage;
	}
	
	/**
	 * Constructs exception with message, appendMessage
	 * 
	 * @param messageId
	 * @param defaultMessage
	 * @param appendMessage
	 */
	public ARToolsException(int messageId, String defaultMessage, String appendMessage){
		this(messageId, defaultMessage);
		this.appendMessage = appendMessage;
	}

	/**
	 * Constructs exception with message, AR error message and its type
	 * containing field names.
	 * 
	 * @param messageSet
	 * @param messageId
	 * @param defaultMessage
	 * @param appendMessage
	 */
	public ARToolsException(String messageSet, int messageId, String defaultMessage, String appendMessage){
		this(messageSet, messageId, defaultMessage);
		this.appendMessage = appendMessage;
	}
	
	/**
	 * Getter method for message id
	 * 
	 * @return
	 */
	public int getMessageId() {
		return messageId;
	}

	/**
	 * Getter method for default message
	 * 
	 * @return
	 */
	public String getDefaultMessage() {
		return defaultMessage;
	}

	/**
	 * Getter method for message args of the exception
	 * 
	 * @return
	 */
	public Object[] getArgs() {
		return args;
	}

	public String getMessageSet() {
		return messageSet;
	}

	@Override
	public String getMessage() {
		// Catalog text is resolved on every call using the current default locale. A messageSet,
		// when present, selects which catalog set is searched.
		if (isNonLocalizedMessage) {
			return super.getMessage();
		}

		CatalogReader catalogReader = CatalogReader.getInstance();

		String message = null;

		if (messageSet != null) {
			message = catalogReader.getMessage(messageSet, this.messageId,
					this.args, this.defaultMessage, Locale.getDefault());
		} else {
			message = catalogReader.getMessage(this.messageId, this.args,
					this.defaultMessage, Locale.getDefault());
		}

		// Appended text follows after one space, for example "text extra".
		if (appendMessage != null) {
			message = message + WHITE_SPACE + appendMessage;
		}
		// CLOSING_BRACE includes the colon. Id 3 with catalog text "Form doesn't exist. Re-check
		// form name" yields "(3): Form doesn't exist. Re-check form name".
		return OPENING_BRACE + messageId + CLOSING_BRACE + WHITE_SPACE
				+ message;
	}

}
