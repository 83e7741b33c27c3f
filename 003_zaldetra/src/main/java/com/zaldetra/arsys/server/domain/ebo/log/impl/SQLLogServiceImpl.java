/*
 * Sets up the SQL log by passing the base log service its system form, tag, appender names, a
 * numeric setting and a ServerInfo key. Its two overrides read the SQL log file name from
 * configuration and create new SQLLogImpl entries. EBOInfo gives the metadata for that entry type.
 */
package com.zaldetra.arsys.server.domain.ebo.log.impl;

import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.entry.EBOProperties;
import com.zaldetra.arsys.domain.entry.EBOPropertiesProvider;
import com.zaldetra.arsys.server.domain.configuration.data.LoggingConfiguration;
import com.zaldetra.arsys.server.domain.ebo.log.SQLLog;
import com.zaldetra.arsys.server.domain.ebo.log.SQLLogService;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;

public class SQLLogServiceImpl extends AbstractLogServiceImpl<SQLLog> implements SQLLogService {

	private static final String LOG_TAG = "SQL";

	private static final String FORM_APPENDER_NAME = "SqlLogToForm";

	public SQLLogServiceImpl() {
		// The numeric argument is 1 here, the smallest of the log services in this package
		// (process 1048576, service 2097152, server group 256, thread 32, user 4).
		super(SystemFormType.LOG_SQL, LOG_TAG, FORM_APPENDER_NAME, "SqlLog", 1, ServerInfo.SQL_LOG_FILE);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getLogFileNameFromConfiguration(final LoggingConfiguration configuration) {
		// The configured name is returned as is; a null configuration throws NullPointerException.
		return configuration.getSqlLogFile();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public SQLLog createLogEntry() {
		// Each call yields a separate, new entry.
		return new SQLLogImpl();
	}

	public static class EBOInfo implements EBOPropertiesProvider {
		@Override
		public EBOProperties getEBOProperties() {
			// SQLLogImpl.Fields is the nested class inherited from AbstractLogImpl, so this field
			// list is the one every other log type here uses too.
			return new EBOProperties(SQLLogImpl.class, 1, null, SQLLogImpl.Fields.DATAFIELDS);
		}
	}
}
