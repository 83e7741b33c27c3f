package com.zaldetra.arsys.fts.impl.DocHandler;

/**
 * Thrown by a file handler when a file cannot be opened or its document cannot be handled; the cause is the I/O error or the DocumentHandlerException.
 */
public class FileHandlerException extends Exception {
	private static final long serialVersionUID = 1L;

	public FileHandlerException(String message) {
		super(message);
	}

	public FileHandlerException(String message, Throwable cause) {
		super(message, cause);
	}
}
