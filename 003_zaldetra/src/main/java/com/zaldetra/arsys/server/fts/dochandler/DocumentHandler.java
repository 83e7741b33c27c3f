/*
 * Contract for turning a document's byte stream into plain text.
 */
package com.zaldetra.arsys.server.fts.dochandler;

import com.zaldetra.arsys.domain.etc.ARException;

import java.io.InputStream;

public interface DocumentHandler {
	public String getText(InputStream in) throws ARException;
}
