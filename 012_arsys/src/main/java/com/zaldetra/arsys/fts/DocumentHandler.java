/*
 * Contract for turning an input stream's content into a String; failures raise
 * DocumentHandlerException.
 */
package com.zaldetra.arsys.fts;

import com.zaldetra.arsys.fts.impl.DocHandler.DocumentHandlerException;

import java.io.InputStream;

public interface DocumentHandler {
	public String getText(InputStream is) throws DocumentHandlerException;
}
