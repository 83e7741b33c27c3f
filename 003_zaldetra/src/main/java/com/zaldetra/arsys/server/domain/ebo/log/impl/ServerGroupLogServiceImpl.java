/*
 * Sets up the server group log: the constructor passes the base log service its system form, the
 * "SGRP" tag, appender names, the number 256 and a ServerInfo key. The overrides create new
 * ServerGroupLogImpl entries and read the server group log file name from a LoggingConfiguration.
 * EBOInfo reports the entry class and its inherited field list to the entry-backed object layer.
 */
package com.zaldetra.arsys.server.domain.ebo.log.impl;

import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.entry.EBOProperties;
import com.zaldetra.arsys.domain.entry.EBOPropertiesProvider;
import com.zaldetra.arsys.server.domain.configuration.data.LoggingConfiguration;
import com.zaldetra.arsys.server.domain.ebo.log.ServerGroupLog;
import com.zaldetra.arsys.server.domain.ebo.log.ServerGroupLogService;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;

public class ServerGroupLogServiceImpl extends AbstractLogServiceImpl<ServerGroupLog> implements ServerGroupLogService {

	private static final String LOG_TAG = "SGRP";

	private static final String FORM_APPENDER_NAME = "ServerGroupLogToForm";

	public ServerGroupLogServiceImpl() {
		// The number passed here is 256; the constant arguments must stay in the base
		// constructor's order.
		super(SystemFormType.LOG_SERVER_GROUP, LOG_TAG, FORM_APPENDER_NAME, "ServerGroupLog", 256, ServerInfo.SERVERGROUP_LOG_FILE);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ServerGroupLog createLogEntry() {
		// Returns a new entry on each call, never a shared one.
		return new ServerGroupLogImpl();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getLogFileNameFromConfiguration(final LoggingConfiguration configuration) {
		// No fallback is applied if the configuration holds no file name; a null configuration
		// throws NullPointerException.
		return configuration.getServerGroupLogFile();
	}


	public static class EBOInfo implements EBOPropertiesProvider {
		@Override
		public EBOProperties getEBOProperties() {
			// ServerGroupLogImpl declares no Fields, so this refers to the AbstractLogImpl field
			// list.
			return new EBOProperties(ServerGroupLogImpl.class, 1, null, ServerGroupLogImpl.Fields.DATAFIELDS);
		}
	}
}
