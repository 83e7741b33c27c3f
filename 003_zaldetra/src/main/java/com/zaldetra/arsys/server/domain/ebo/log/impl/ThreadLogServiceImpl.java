/*
 * Sets up the thread log by passing the base log service its system form, the "THRD" tag, appender
 * names, the number 32 and a ServerInfo key. The overrides create new ThreadLogImpl entries and
 * take the thread log file name from a LoggingConfiguration. EBOInfo reports that entry class and
 * the field list it inherits.
 */
package com.zaldetra.arsys.server.domain.ebo.log.impl;

import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.entry.EBOProperties;
import com.zaldetra.arsys.domain.entry.EBOPropertiesProvider;
import com.zaldetra.arsys.server.domain.configuration.data.LoggingConfiguration;
import com.zaldetra.arsys.server.domain.ebo.log.ThreadLog;
import com.zaldetra.arsys.server.domain.ebo.log.ThreadLogService;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;

public class ThreadLogServiceImpl extends AbstractLogServiceImpl<ThreadLog> implements ThreadLogService {

	private static final String LOG_TAG = "THRD";

	private static final String FORM_APPENDER_NAME = "ThreadLogToForm";

	public ThreadLogServiceImpl() {
		// The number passed here is 32; the argument order must match the base constructor.
		super(SystemFormType.LOG_THREAD, LOG_TAG, FORM_APPENDER_NAME, "ThreadLog", 32, ServerInfo.THREAD_LOG_FILE);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ThreadLog createLogEntry() {
		// Returns a new, unshared entry on each call.
		return new ThreadLogImpl();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getLogFileNameFromConfiguration(final LoggingConfiguration configuration) {
		// No default is applied to the configured name; a null configuration throws
		// NullPointerException.
		return configuration.getThreadLogFile();
	}

	public static class EBOInfo implements EBOPropertiesProvider {
		@Override
		public EBOProperties getEBOProperties() {
			// ThreadLogImpl declares no Fields, so this is the AbstractLogImpl field list.
			return new EBOProperties(ThreadLogImpl.class, 1, null, ThreadLogImpl.Fields.DATAFIELDS);
		}
	}
}
