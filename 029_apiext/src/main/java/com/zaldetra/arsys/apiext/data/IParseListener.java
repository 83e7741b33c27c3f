/*
 * Receives parse events from a parser and reports whether to abort.
 */
package com.zaldetra.arsys.apiext.data;

import com.zaldetra.arsys.api.ARException;

public interface IParseListener
{
	public void handleEvent(ParseEvent event) throws ARImportException, ARException;
	public boolean isAbort();
}
