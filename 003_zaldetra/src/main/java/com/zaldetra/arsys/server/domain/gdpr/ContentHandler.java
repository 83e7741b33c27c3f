/*
 * Contract for rewriting one field's contents by replacing a search string with a replacement.
 */
package com.zaldetra.arsys.server.domain.gdpr;

import com.zaldetra.arsys.domain.etc.ARException;

public interface ContentHandler {
	
	public String handle(String latestFieldContents, String searchString, String replaceString) throws ARException;

}
