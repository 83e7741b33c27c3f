/*
 * Service for entries on the LOG_ALL system form. It passes null or zero for each setting except
 * the form type. It overrides only createLogEntry and has no getLogFileNameFromConfiguration of
 * its own, so that method comes from the base class.
 */
package com.zaldetra.arsys.server.domain.ebo.log.impl;

import com.zaldetra.arsys.domain.entry.EBOProperties;
import com.zaldetra.arsys.domain.entry.EBOPropertiesProvider;
import com.zaldetra.arsys.server.domain.ebo.log.CombinedLog;
import com.zaldetra.arsys.server.domain.ebo.log.CombinedLogService;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;

public class CombinedLogServiceImpl extends AbstractLogServiceImpl<CombinedLog> implements CombinedLogService {

	public CombinedLogServiceImpl( )
	{
		// Combined log has no tag, form appender or log file of its own
		super( SystemFormType.LOG_ALL, null, null, null, 0L, null ) ;
	}

	@Override
	public CombinedLog createLogEntry() 
	{
		// Returns a fresh CombinedLogImpl each call.
		return new CombinedLogImpl() ;
	}

	public static class EBOInfo implements EBOPropertiesProvider
	{

		@Override
		public EBOProperties getEBOProperties() 
		{
			// Same shared field list as every other log kind.
			return new EBOProperties(CombinedLogImpl.class, 1, null, AbstractLogImpl.Fields.DATAFIELDS);
		}
	}


}
