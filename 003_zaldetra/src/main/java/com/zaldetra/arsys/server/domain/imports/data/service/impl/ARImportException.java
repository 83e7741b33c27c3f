package com.zaldetra.arsys.server.domain.imports.data.service.impl;

/**
 * Generic exception of the data import.
 */
public class ARImportException extends Exception {

    /**
     * Fixed so serialized instances keep a stable version identifier when the class changes.
     */
    private static final long serialVersionUID = -229420272451191585L;

    /**
     * Constructor, creates an ARImportException with a specified message.
     * 
     * @param strMessage
     *        Message to display.
     */
    public ARImportException(String strMessage) {
        super(strMessage);
    }

    /**
     * Constructor, creates an ARImportException with no message.
     */
    public ARImportException() {
        super();
    }

    /**
     * Constructor, creates an ARImportException with a specified message and root cause.
     * 
     * @param message
     *        Message to display.
     * @param cause
     *        Root cause.
     */
    public ARImportException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Constructor, creates an ARImportException with a specified root cause.
     * 
     * @param cause
     *        Root cause.
     */
    public ARImportException(Throwable cause) {
        super(cause);
    }
}
