/*
 * Service for FTS log entries. The constructor passes the FTS form type, tag, appender name, a
 * second name, a number and a file constant to the base class. This subclass supplies only the
 * entry class and the file name from configuration.
 */
package com.zaldetra.arsys.server.domain.ebo.log.impl;

import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.entry.EBOProperties;
import com.zaldetra.arsys.domain.entry.EBOPropertiesProvider;
import com.zaldetra.arsys.server.domain.configuration.data.LoggingConfiguration;
import com.zaldetra.arsys.server.domain.ebo.log.FTSLog;
import com.zaldetra.arsys.server.domain.ebo.log.FTSLogService;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;

public class FTSLogServiceImpl extends AbstractLogServiceImpl<FTSLog> implements FTSLogService
{	
	
	private static final String LOG_TAG = "FTI" ;
	private static final String FORM_APPENDER_NAME = "FTSLogToForm" ;
	
	public FTSLogServiceImpl( )
	{
		// The file constant and the configuration getter below both use the indexer name, while
		// the tag is FTI.
		super( SystemFormType.LOG_FTS, LOG_TAG, FORM_APPENDER_NAME, "FTSLog", 512L, ServerInfo.FTINDEXER_LOG_FILE) ;
	}
	
	
	@Override
	public String getLogFileNameFromConfiguration(LoggingConfiguration config) 
	{
		// Reads the indexer file setting; a null config throws NullPointerException.
		return config.getFtindexerLogFile( ) ; 
	}
	
	@Override
	public FTSLog createLogEntry() 
	{
		// Returns a new FTSLogImpl on each call, for the caller to fill.
		return new FTSLogImpl() ;
	}

	public static class EBOInfo implements EBOPropertiesProvider
	{

		@Override
		public EBOProperties getEBOProperties() 
		{
			// Uses the shared field list, so FTS entries carry the same fields as the others.
			return new EBOProperties(FTSLogImpl.class, 1, null, AbstractLogImpl.Fields.DATAFIELDS);
		}
	}
	
}
