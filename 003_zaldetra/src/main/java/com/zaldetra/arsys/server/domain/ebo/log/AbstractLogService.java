/*
 * Contract each log kind's service fulfils. It builds a blank entry of its own type, saves a
 * filled one, appends raw log data and picks its file name from the logging configuration.
 */
package com.zaldetra.arsys.server.domain.ebo.log;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.configuration.data.LoggingConfiguration;
import com.zaldetra.arsys.server.domain.ebo.EBOService;

public interface AbstractLogService<T extends AbstractLog> extends EBOService<T> {

	public void appendLogEntry(Object entry) ;
	
	public String getLogFileNameFromConfiguration(LoggingConfiguration config) ;
		
	public T createLogEntry() ;

	public void createLogEntry(T logEntry) throws ARException ;

}
