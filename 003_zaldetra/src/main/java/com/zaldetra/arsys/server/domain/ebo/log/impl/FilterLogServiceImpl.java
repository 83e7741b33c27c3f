/*
 * Service for filter log entries. The constructor passes the filter form type, tag, appender name,
 * a second name, a number and a file constant to the base class. This subclass supplies only the
 * entry class and the file name from the logging configuration.
 */
package com.zaldetra.arsys.server.domain.ebo.log.impl;

import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.entry.EBOProperties;
import com.zaldetra.arsys.domain.entry.EBOPropertiesProvider;
import com.zaldetra.arsys.server.domain.configuration.data.LoggingConfiguration;
import com.zaldetra.arsys.server.domain.ebo.log.FilterLog;
import com.zaldetra.arsys.server.domain.ebo.log.FilterLogService;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;

public class FilterLogServiceImpl extends AbstractLogServiceImpl<FilterLog> implements FilterLogService
{	
	
	private static final String LOG_TAG = "FLTR" ;
	private static final String FORM_APPENDER_NAME = "FilterLogToForm" ;
	
	public FilterLogServiceImpl( )
	{
		// All six arguments go directly to the base constructor; this class keeps none of them
		// itself.
		super( SystemFormType.LOG_FILTER, LOG_TAG, FORM_APPENDER_NAME, "FilterLog", 2L, ServerInfo.FILTER_LOG_FILE) ;
	}
	
	@Override
	public String getLogFileNameFromConfiguration(LoggingConfiguration config) 
	{
		// Reads the filter-specific file setting; a null config throws NullPointerException.
		return config.getFilterLogFile( ) ; 
	}
	
	@Override
	public FilterLog createLogEntry() 
	{
		// Returns a new FilterLogImpl on every call, ready for the setters.
		return new FilterLogImpl() ;
	}

	public static class EBOInfo implements EBOPropertiesProvider
	{

		@Override
		public EBOProperties getEBOProperties() 
		{
			// Uses the shared field list, so filter entries have the same fields as every other
			// kind.
			return new EBOProperties(FilterLogImpl.class, 1, null, AbstractLogImpl.Fields.DATAFIELDS);
		}
	}
	
	
}
