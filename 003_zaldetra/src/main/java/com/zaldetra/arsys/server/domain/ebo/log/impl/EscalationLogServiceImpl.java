/*
 * Service for escalation log entries. The constructor passes the escalation form type, tag,
 * appender name, a second name, a number and a file constant to the base class. This subclass
 * supplies only the entry class and the file name read from the logging configuration.
 */
package com.zaldetra.arsys.server.domain.ebo.log.impl;

import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.entry.EBOProperties;
import com.zaldetra.arsys.domain.entry.EBOPropertiesProvider;
import com.zaldetra.arsys.server.domain.configuration.data.LoggingConfiguration;
import com.zaldetra.arsys.server.domain.ebo.log.EscalationLog;
import com.zaldetra.arsys.server.domain.ebo.log.EscalationLogService;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;

public class EscalationLogServiceImpl extends AbstractLogServiceImpl<EscalationLog> implements EscalationLogService
{	
	
	private static final String LOG_TAG = "ESCL" ;
	private static final String FORM_APPENDER_NAME = "EscalationLogToForm" ;
	
	public EscalationLogServiceImpl( )
	{
		// All six values go directly to the base constructor, and this class keeps none of them
		// itself.
		super( SystemFormType.LOG_ESCALATION, LOG_TAG, FORM_APPENDER_NAME, "EscalationLog", 8L, ServerInfo.ESCALATION_LOG_FILE) ;
	}
	
	@Override
	public String getLogFileNameFromConfiguration(LoggingConfiguration config) 
	{
		// Reads the escalation-specific file setting; a null config throws NullPointerException.
		return config.getEscalationLogFile( ) ; 
	}
	
	@Override
	public EscalationLog createLogEntry() 
	{
		// Returns a new EscalationLogImpl on every call, ready to be filled through the
		// AbstractLog setters.
		return new EscalationLogImpl() ;
	}
	
	public static class EBOInfo implements EBOPropertiesProvider
	{

		@Override
		public EBOProperties getEBOProperties() 
		{
			// Uses the shared field list, so escalation entries have the same fields as every
			// other kind.
			return new EBOProperties(EscalationLogImpl.class, 1, null, AbstractLogImpl.Fields.DATAFIELDS);
		}
	}
}
