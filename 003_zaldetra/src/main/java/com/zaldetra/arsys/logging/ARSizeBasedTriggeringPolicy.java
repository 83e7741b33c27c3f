package com.zaldetra.arsys.logging;

import com.zaldetra.arsys.server.domain.configuration.data.LoggingConfiguration;
import com.zaldetra.arsys.server.logger.LogUtil;

import ch.qos.logback.core.rolling.SizeBasedTriggeringPolicy;
import ch.qos.logback.core.util.FileSize;

/**
 * A size-based triggering policy whose size is the server's configured maximum log file size,
 * read when the policy starts.
 */
public class ARSizeBasedTriggeringPolicy<E> extends SizeBasedTriggeringPolicy<E> {

	@Override
	public void start() {
		LoggingConfiguration config = LogUtil.getLoggingConfig();
		if (config != null && config.getMaxLogFileSize() > 0) {
			setMaxFileSize(new FileSize(config.getMaxLogFileSize()));
		}
		super.start();
	}
}
