/*
 * Service for API log entries. The constructor hands the base class this log's form type, tag,
 * appender name, a second name, a number and a file constant. The subclass itself only supplies
 * the entry class and the configured file name.
 */
package com.zaldetra.arsys.server.domain.ebo.log.impl;

import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.entry.EBOProperties;
import com.zaldetra.arsys.domain.entry.EBOPropertiesProvider;
import com.zaldetra.arsys.server.domain.configuration.data.LoggingConfiguration;
import com.zaldetra.arsys.server.domain.ebo.log.APILog;
import com.zaldetra.arsys.server.domain.ebo.log.APILogService;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;

public class APILogServiceImpl extends AbstractLogServiceImpl<APILog> implements APILogService
{	
	
	private static final String LOG_TAG = "API" ;
	private static final String FORM_APPENDER_NAME = "ApiLogToForm" ;
	
	public APILogServiceImpl( )
	{
		// All six arguments go straight to the base class; this class keeps none of them in its
		// own fields.
		super( SystemFormType.LOG_API, LOG_TAG, FORM_APPENDER_NAME, "ApiLog", 16L, ServerInfo.API_LOG_FILE) ;
	}
	
	
	@Override
	public String getLogFileNameFromConfiguration(LoggingConfiguration config) 
	{
		// Reads the API-specific file setting; a null config throws NullPointerException here.
		return config.getApiLogFile( ) ; 
	}
	
	@Override
	public APILog createLogEntry() 
	{
		// Returns a fresh entry on each call, for callers to fill through the AbstractLog setters.
		return new APILogImpl() ;
	}

	public static class EBOInfo implements EBOPropertiesProvider
	{

		@Override
		public EBOProperties getEBOProperties() 
		{
			// Describes API entries with the same shared field list as every other log kind.
			return new EBOProperties(APILogImpl.class, 1, null, AbstractLogImpl.Fields.DATAFIELDS);
		}
	}
	
}
