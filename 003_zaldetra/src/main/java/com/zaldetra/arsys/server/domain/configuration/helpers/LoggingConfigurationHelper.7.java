package com.zaldetra.arsys.server.domain.configuration.helpers;

import com.zaldetra.arsys.server.domain.configuration.ConfigurationChangeListener;
import com.zaldetra.arsys.server.domain.configuration.ConfigurationHelper;
import com.zaldetra.arsys.server.logger.ARExceptionLogger;

public class LoggingConfigurationHelper extends ConfigurationHelper implements ConfigurationChangeListener
{
	/**
	 * Lazily initialized holder for the exception logger.
	 */
	private static class ExceptionLog
	{
		/**
		 * The JVM initializes this class once, on first access to LOG, so creation needs no
		 * explicit locking.
		 */
		static final ARExceptionLogger LOG = new ARExceptionLogger(ExceptionLog.class);
	}

}
