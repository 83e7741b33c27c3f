package com.zaldetra.arsys.fts.impl.DocHandler;

/**
 * Thrown by a document handler (PDF, Word, Excel, PowerPoint, Tika, plain text) when it cannot read the text of a document; the cause is the parser's own exception.
 */
public class DocumentHandlerException extends Exception {
	private static final long serialVersionUID = 1L;

	public DocumentHandlerException(String message) {
		super(message);
	}

	public DocumentHandlerException(String message, Throwable cause) {
		super(message, cause);
	}
}
