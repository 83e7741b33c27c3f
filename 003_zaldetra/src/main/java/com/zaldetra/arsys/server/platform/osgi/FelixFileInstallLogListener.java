/*
 * Forwards OSGi log entries into the server error log. An entry passes when it carries an
 * exception, which is logged at error level with its stack trace, or when it comes from the Felix
 * File Install bundle, which is logged at the level matching its OSGi level.
 */
package com.zaldetra.arsys.server.platform.osgi;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.server.logger.ARErrorLogger;

import org.osgi.service.log.LogEntry;
import org.osgi.service.log.LogListener;
import org.osgi.service.log.LogService;
import org.slf4j.Logger;

public class FelixFileInstallLogListener implements LogListener {
	
	private static final String FELIX_FILEINSTALL_BUNDLE = "org.apache.felix.fileinstall";
	private static final Logger LOGGER = PlatformLogFactory.getLogger(ARErrorLogger.class);
	
	@Override
	public void logged(LogEntry entry) {
		// The bundle name check ignores case; an entry without a bundle or symbolic name passes
		// only through the exception test.
		if (entry.getException() != null || 
			 (entry.getBundle() != null && entry.getBundle().getSymbolicName() != null && entry.getBundle().getSymbolicName().equalsIgnoreCase(FELIX_FILEINSTALL_BUNDLE))) {

			if (entry.getException() != null) {
				LOGGER.error(entry.getMessage(), entry.getException());
				return;
			}
			
			// Levels other than the four LogService constants fall through the switch and are
			// dropped.
			switch (entry.getLevel()) {
				case LogService.LOG_ERROR:
					LOGGER.error(entry.getMessage());
					break;
				case LogService.LOG_WARNING:
					LOGGER.warn(entry.getMessage());
					break;
				case LogService.LOG_INFO:
					LOGGER.info(entry.getMessage());
					break;
				case LogService.LOG_DEBUG:
					LOGGER.debug(entry.getMessage());
					break;
			}
		}

	}

}
