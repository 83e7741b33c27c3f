/*
 * Contract for a parser with listeners managed by addListener and removeListener, a fireEvent that
 * can throw import or server errors, and read-write abort and copy-to-log flags.
 */
package com.zaldetra.arsys.server.domain.imports.data;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.imports.data.service.impl.ARImportException;

public interface IParser {

    public void addListener(IParseListener listener);

    public void removeListener(IParseListener listener);

    public void fireEvent(ParseEvent event) throws ARImportException, ARException;

    public boolean isAbort();

    public void setAbort(boolean abort);

    public boolean isCopyToLog();

    public void setCopyToLog(boolean copyToLog);

}
