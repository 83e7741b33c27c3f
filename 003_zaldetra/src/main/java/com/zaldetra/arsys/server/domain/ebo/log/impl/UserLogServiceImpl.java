/*
 * Sets up the user log by passing the base log service its system form, the "USER" tag, appender
 * names, the number 4 and a ServerInfo key. The overrides create new UserLogImpl entries and read
 * the user log file name from a LoggingConfiguration. EBOInfo gives the entry-backed object layer
 * the entry class and its inherited field list.
 */
package com.zaldetra.arsys.server.domain.ebo.log.impl;

import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.entry.EBOProperties;
import com.zaldetra.arsys.domain.entry.EBOPropertiesProvider;
import com.zaldetra.arsys.server.domain.configuration.data.LoggingConfiguration;
import com.zaldetra.arsys.server.domain.ebo.log.UserLog;
import com.zaldetra.arsys.server.domain.ebo.log.UserLogService;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;

public class UserLogServiceImpl extends AbstractLogServiceImpl<UserLog> implements UserLogService {

	private static final String LOG_TAG = "USER";

	private static final String FORM_APPENDER_NAME = "UserLogToForm";

	public UserLogServiceImpl() {
		// The number passed here is 4; the constant arguments follow the base constructor's order.
		super(SystemFormType.LOG_USER, LOG_TAG, FORM_APPENDER_NAME, "UserLog", 4, ServerInfo.USER_LOG_FILE);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public UserLog createLogEntry() {
		// Each call returns a separate, new entry.
		return new UserLogImpl();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getLogFileNameFromConfiguration(final LoggingConfiguration configuration) {
		// The configured value is returned unchanged; a null configuration throws
		// NullPointerException.
		return configuration.getUserLogFile();
	}

	public static class EBOInfo implements EBOPropertiesProvider {
		@Override
		public EBOProperties getEBOProperties() {
			// This resolves to the nested Fields inherited from AbstractLogImpl, the same list
			// used by the other log types.
			return new EBOProperties(UserLogImpl.class, 1, null, UserLogImpl.Fields.DATAFIELDS);
		}
	}
}
