/*
 * Callback for parse events; handleEvent may throw import or server errors, and isAbort reports
 * the listener's abort flag.
 */
package com.zaldetra.arsys.server.domain.imports.data;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.imports.data.service.impl.ARImportException;

public interface IParseListener {

	/**
	 * 
	 * @param event The event generated.
	 * @throws ARImportException
	 * 
	 */
	void handleEvent(ParseEvent event) throws ARImportException, ARException;

	boolean isAbort();

}
