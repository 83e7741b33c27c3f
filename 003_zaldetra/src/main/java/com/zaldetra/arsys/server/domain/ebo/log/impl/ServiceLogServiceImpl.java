/*
 * Sets up the service log by passing the base log service its system form, the "SERVICE" tag, two
 * appender names, a numeric setting and a ServerInfo key. The two overrides read the service log
 * file name from a LoggingConfiguration and create new ServiceLogImpl entries. EBOInfo gives that
 * entry class and its field list to the entry-backed object layer.
 */
package com.zaldetra.arsys.server.domain.ebo.log.impl;

import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.entry.EBOProperties;
import com.zaldetra.arsys.domain.entry.EBOPropertiesProvider;
import com.zaldetra.arsys.server.domain.configuration.data.LoggingConfiguration;
import com.zaldetra.arsys.server.domain.ebo.log.ServiceLog;
import com.zaldetra.arsys.server.domain.ebo.log.ServiceLogService;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;

public class ServiceLogServiceImpl extends AbstractLogServiceImpl<ServiceLog> implements ServiceLogService {

	private static final String LOG_TAG = "SERVICE";

	private static final String FORM_APPENDER_NAME = "ServiceLogToForm";

	public ServiceLogServiceImpl() {
		// The number 2 * 1024 * 1024 evaluates to 2097152, the largest value among the log
		// services here.
		super(SystemFormType.LOG_SERVICE, LOG_TAG, FORM_APPENDER_NAME, "ServiceLogFile", 2 * 1024 * 1024, ServerInfo.SERVICE_LOG_FILE);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getLogFileNameFromConfiguration(final LoggingConfiguration configuration) {
		// The configured value passes through unchanged; a null configuration throws
		// NullPointerException.
		return configuration.getServiceLogFile();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ServiceLog createLogEntry() {
		// Every call builds a fresh entry.
		return new ServiceLogImpl();
	}


	public static class EBOInfo implements EBOPropertiesProvider {
		@Override
		public EBOProperties getEBOProperties() {
			// This resolves to AbstractLogImpl's nested Fields, since ServiceLogImpl declares none
			// of its own.
			return new EBOProperties(ServiceLogImpl.class, 1, null, ServiceLogImpl.Fields.DATAFIELDS);
		}
	}
}
