package com.zaldetra.arsys.logging;

import com.zaldetra.arsys.server.domain.configuration.data.LoggingConfiguration;
import com.zaldetra.arsys.server.logger.LogUtil;

import ch.qos.logback.core.rolling.FixedWindowRollingPolicy;

/**
 * A fixed-window rolling policy whose number of backups is the server's configured log history
 * (the "max log history" setting), read when the policy starts.
 */
public class ConfiguredFixedWindowRollingPolicy extends FixedWindowRollingPolicy {

	@Override
	public void start() {
		LoggingConfiguration config = LogUtil.getLoggingConfig();
		if (config != null && config.getMaxLogHistory() > 0) {
			setMaxIndex(getMinIndex() + config.getMaxLogHistory() - 1);
		}
		super.start();
	}
}
