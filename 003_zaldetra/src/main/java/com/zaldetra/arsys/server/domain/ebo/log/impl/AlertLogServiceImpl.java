/*
 * Service for alert log entries. The constructor passes the alert form type, tag, appender name, a
 * second name, a number and a file constant to the base class. The subclass itself supplies only
 * the entry class and the file name read from configuration.
 */
package com.zaldetra.arsys.server.domain.ebo.log.impl;

import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.entry.EBOProperties;
import com.zaldetra.arsys.domain.entry.EBOPropertiesProvider;
import com.zaldetra.arsys.server.domain.configuration.data.LoggingConfiguration;
import com.zaldetra.arsys.server.domain.ebo.log.AlertLog;
import com.zaldetra.arsys.server.domain.ebo.log.AlertLogService;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;

public class AlertLogServiceImpl extends AbstractLogServiceImpl<AlertLog> implements AlertLogService
{	
	
	private static final String LOG_TAG = "ALRT" ;
	private static final String FORM_APPENDER_NAME = "AlertLogToForm" ;
	
	public AlertLogServiceImpl( )
	{
		// Each argument goes straight to the base class; this class stores none of them itself.
		super( SystemFormType.LOG_ALERT, LOG_TAG, FORM_APPENDER_NAME, "AlertLog", 64L, ServerInfo.ALERT_LOG_FILE) ;
	}
	
	
	@Override
	public String getLogFileNameFromConfiguration(LoggingConfiguration config) 
	{
		// Reads the alert-specific file setting; a null config throws NullPointerException.
		return config.getAlertLogFile( ) ; 
	}
	
	@Override
	public AlertLog createLogEntry() 
	{
		// Returns a new AlertLogImpl on every call, for the caller to fill.
		return new AlertLogImpl() ;
	}

	public static class EBOInfo implements EBOPropertiesProvider
	{

		@Override
		public EBOProperties getEBOProperties() 
		{
			// Uses the shared field list, so alert entries have the same fields as every other
			// kind.
			return new EBOProperties(AlertLogImpl.class, 1, null, AbstractLogImpl.Fields.DATAFIELDS);
		}
	}
	
}
