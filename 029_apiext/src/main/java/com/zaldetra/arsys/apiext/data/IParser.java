/*
 * Parser contract: listeners are added and removed, events are fired, possibly throwing
 * ARImportException or ARException, and abort and copy-to-log flags can be read and set.
 */
package com.zaldetra.arsys.apiext.data;

import com.zaldetra.arsys.api.ARException;

public interface IParser
{
	public void addListener(IParseListener listener);
	public void removeListener(IParseListener listener);
	public void fireEvent(ParseEvent event) throws ARImportException, ARException;
	public abstract boolean isAbort();
	public abstract void setAbort(boolean abort);
	public abstract boolean isCopyToLog();
	public abstract void setCopyToLog(boolean copyToLog);
}
