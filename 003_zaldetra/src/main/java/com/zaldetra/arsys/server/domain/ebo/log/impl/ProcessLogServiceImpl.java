/*
 * Sets up the process log by passing the base log service its system form, tag, two appender
 * names, a numeric setting and a ServerInfo key. It also overrides the two per-log methods: one
 * reads the process log file name from a LoggingConfiguration, and the other creates an empty
 * ProcessLogImpl entry. The nested EBOInfo supplies the metadata for that entry type.
 */
package com.zaldetra.arsys.server.domain.ebo.log.impl;

import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.entry.EBOProperties;
import com.zaldetra.arsys.domain.entry.EBOPropertiesProvider;
import com.zaldetra.arsys.server.domain.configuration.data.LoggingConfiguration;
import com.zaldetra.arsys.server.domain.ebo.log.ProcessLog;
import com.zaldetra.arsys.server.domain.ebo.log.ProcessLogService;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;

public class ProcessLogServiceImpl extends AbstractLogServiceImpl<ProcessLog> implements ProcessLogService {

	/**
	 * Tag handed to the base class; each log service in this package passes a different one.
	 */
	private static final String LOG_TAG = "PROCESS";

	/**
	 * Form appender name handed to the base class; it differs for each log service here.
	 */
	private static final String FORM_APPENDER_NAME = "ProcessLogToForm";

	public ProcessLogServiceImpl() {
		// Arguments follow the base constructor's order: form type, tag, form appender name, a
		// second name, a number (1024 * 1024 = 1048576 here), then the ServerInfo key.
		super(SystemFormType.LOG_PROCESS, LOG_TAG, FORM_APPENDER_NAME, "ProcessLogFile", 1024 * 1024, ServerInfo.PROCESS_LOG_FILE);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getLogFileNameFromConfiguration(final LoggingConfiguration configuration) {
		// Returns the configured value unchanged, with no default or check; a null configuration
		// throws NullPointerException.
		return configuration.getProcessLogFile();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ProcessLog createLogEntry() {
		// Returns a new instance on every call, so callers never share an entry.
		return new ProcessLogImpl();
	}


	/**
	 * Gives the entry-backed object layer the class and field list for process log entries.
	 */
	public static class EBOInfo implements EBOPropertiesProvider {
		@Override
		public EBOProperties getEBOProperties() {
			// Names AbstractLogImpl.Fields directly; the sibling services write e.g.
			// SQLLogImpl.Fields, which resolves to this same inherited nested class because those
			// subclasses declare no Fields of their own.
			return new EBOProperties(ProcessLogImpl.class, 1, null, AbstractLogImpl.Fields.DATAFIELDS);
		}
	}
}
