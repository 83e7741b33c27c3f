/*
 * Application exception that works in two modes. The constructors that take a message id store an
 * optional message set, default text, format arguments and trailing text, and getMessage builds a
 * localized string from the catalog. The constructors without an id behave like a plain Exception,
 * and getMessage returns the standard message. The mode is fixed by isNonLocalizedMessage when the
 * exception is built.
 */
package com.zaldetra.arsys.common;

import com.zaldetra.arsys.utils.CatalogReader;

import java.util.Locale;

public class AppException extends Exception
{
	private static final long serialVersionUID = -8130109398650244204L;
	private static final String WHITE_SPACE = " ";
    private static final String OPENING_BRACE = "(";
    private static final String CLOSING_BRACE = "):";
    /**
     * AppArErrorLogCriteria matches this id against its list; the id-less constructors leave it at
     * zero.
     */
    private int messageId;
    private String defaultMessage;
    private Object[] args;
    private String appendMessage;
    private String messageSet;
    /**
     * Only the id-less constructors set this, so the id-based ones leave it false and the
     * superclass message null.
     */
    private boolean isNonLocalizedMessage = false;

    public AppException(int messageId, String defaultMessage)
    {
        this.messageId = messageId;
        this.defaultMessage = defaultMessage;
    }

    public AppException(String messageSet, int messageId, String defaultMessage)
    {
    	this.messageSet = messageSet;
        this.messageId = messageId;
        this.defaultMessage = defaultMessage;
    }

    public AppException() {
    	super();
    	isNonLocalizedMessage = true;
    }
    
    public AppException(String message) {
    	super(message);
    	isNonLocalizedMessage = true;
    }
    
    public AppException(Exception rootCause) {
    	super(rootCause);
    	isNonLocalizedMessage = true;
    }
    
    public AppException(String message, Throwable rootCause) {
    	super(message, rootCause);
    	isNonLocalizedMessage = true;
    }
    
    public AppException(int messageId, String defaultMessage, Object[] args)
    {
        this.messageId = messageId;
        this.defaultMessage = defaultMessage;
        this.args = args;
    }

    public AppException(String messageSet, int messageId, String defaultMessage, Object[] args)
    {
    	this.messageSet = messageSet;
        this.messageId = messageId;
        this.defaultMessage = defaultMessage;
        this.args = args;
    }

    public AppException(int messageId, String defaultMessage, Object[] args, String appendMessage)
    {
        this(messageId, defaultMessage, args);
        this.appendMessage = appendMessage;
    }

    public AppException(String messageSet, int messageId, String defaultMessage, Object[] args, String appendMessage)
    {
        this(messageSet, messageId, defaultMessage, args);
        this.appendMessage = appendMessage;
    }

    public AppException(int messageId, String defaultMessage, String appendMessage)
    {
        this(messageId, defaultMessage);
        this.appendMessage = appendMessage;
    }

	public AppException(String messageSet, int messageId, String defaultMessage, String appendMessage) {
		this(messageSet, messageId, defaultMessage);
        this.appendMessage = appendMessage;
	}
    
    public int getMessageId()
    {
        return messageId;
    }

    public String getDefaultMessage()
    {
        return defaultMessage;
    }

    public Object[] getArgs()
    {
        return args;
    }
    
    public String getMessageSet() {
    	return messageSet;
    }
    
    @Override
    public String getMessage()
    {
    	
    	if (isNonLocalizedMessage)
    		return super.getMessage();
    	
        // The message is resolved again on every call, so the result follows the current default
        // locale.
        String message;
        CatalogReader catalog = CatalogReader.getInstance();
        // With a message set, the catalog is queried in that set; otherwise the overload without a
        // set is used. Both pass the args, the default text and the JVM default locale.
        if (messageSet != null) {
        	message = catalog.getMessage(messageSet, messageId, args, defaultMessage, Locale.getDefault());
        } else {
            message = catalog.getMessage(messageId, args, defaultMessage, Locale.getDefault());
        }
        if(appendMessage != null) {	
	        message += ( WHITE_SPACE + appendMessage);
        }
        StringBuilder buff = new StringBuilder();
        // For example, id 11001 with catalog text X and appendMessage Y gives "(11001): X Y". The
        // closing constant carries the colon, and the space follows it.
        buff.append(OPENING_BRACE).append(messageId).append(CLOSING_BRACE)
        .append(WHITE_SPACE).append(message);
        return buff.toString();
    }
}
