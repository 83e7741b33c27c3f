/*
 * Service for archive log entries. The constructor passes the archive form type, the tag, the
 * appender name, a second name, a number and a file constant to the base class. This subclass
 * supplies only the entry class and the file name taken from configuration.
 */
package com.zaldetra.arsys.server.domain.ebo.log.impl;

import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.entry.EBOProperties;
import com.zaldetra.arsys.domain.entry.EBOPropertiesProvider;
import com.zaldetra.arsys.server.domain.configuration.data.LoggingConfiguration;
import com.zaldetra.arsys.server.domain.ebo.log.ArchiveLog;
import com.zaldetra.arsys.server.domain.ebo.log.ArchiveLogService;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;

public class ArchiveLogServiceImpl extends AbstractLogServiceImpl<ArchiveLog> implements ArchiveLogService
{	
	
	private static final String LOG_TAG = "ARCHIVE" ;
	private static final String FORM_APPENDER_NAME = "ArchiveLogToForm" ;
	
	public ArchiveLogServiceImpl( )
	{
		// Each of these six values goes to the base constructor; none is kept in a field of this
		// class.
		super( SystemFormType.LOG_ARCHIVE, LOG_TAG, FORM_APPENDER_NAME, "ArchiveLog", 1024L, ServerInfo.ARCHIVE_LOG_FILE) ;
	}
	
	
	@Override
	public String getLogFileNameFromConfiguration(LoggingConfiguration config) 
	{
		// Reads the archive-specific file setting; a null config throws NullPointerException.
		return config.getArchiveLogFile( ) ; 
	}
	
	@Override
	public ArchiveLog createLogEntry() 
	{
		// Returns a new ArchiveLogImpl on every call, for the caller to fill through the setters.
		return new ArchiveLogImpl() ;
	}

	public static class EBOInfo implements EBOPropertiesProvider
	{

		@Override
		public EBOProperties getEBOProperties() 
		{
			// Uses the shared field list, so archive entries carry the same fields as the others.
			return new EBOProperties(ArchiveLogImpl.class, 1, null, AbstractLogImpl.Fields.DATAFIELDS);
		}
	}
	
}
