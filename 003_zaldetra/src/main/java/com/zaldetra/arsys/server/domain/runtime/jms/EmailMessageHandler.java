/*
 * Launches an external Java process for each email admin text message. The constructor reads the
 * server group email admin port once from configuration. handleMessage converts the JMS message to
 * a string and builds a `java -jar` command for EmailAdminAgent.jar under the home directory, or
 * under its bin subdirectory when not on Windows. It then hands that command to
 * ExternalProcessHelper. Failures while building or running the command go to ExceptionUtil and
 * are not rethrown to the caller.
 */
package com.zaldetra.arsys.server.domain.runtime.jms;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.configuration.ConfigurationFileFinder;
import com.zaldetra.arsys.domain.constants.LogLevel;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.messaging.AbstractMessageHandler;
import com.zaldetra.arsys.messaging.MessagingException;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.ServerGroupConfiguration;
import com.zaldetra.arsys.server.exception.ExceptionUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.jms.Message;

import org.slf4j.Logger;

/**
 * Message handler for email message data.
 */
public class EmailMessageHandler extends AbstractMessageHandler {

	private static Logger logger = PlatformLogFactory
			.getCommonLogger(EmailMessageHandler.class);
	/**
	 * Stays 0 when the configuration lookup fails, and 0 means no -port argument is passed to the
	 * agent.
	 */
	private int portNumber;
	public EmailMessageHandler(Configurator serverGroupConfig) {
		try {
		final ServerGroupConfiguration sgConf = serverGroupConfig.getConfiguration(ServerGroupConfiguration.class);
		this.portNumber = sgConf.getServerGroupEmailAdminPort();
		} catch (ARException e) {
			// The stack trace is logged only when info logging is on; otherwise a single error
			// line is written and the handler is still built.
			if (logger.isInfoEnabled()) {
				logger.info("Unable to get configured server group administration port for the Email Engine", e);
			} else {
				logger.error("Unable to get configured server group administration port for the Email Engine");
			}
		}
	}
	public void handleMessage(final Message message) throws MessagingException {
		// The payload is used as the agent's last argument; a null payload ends handling with no
		// process started.
		final String messageStr = (String) this.convertMessage(message);
		/* 
		 * Determine the Path and build a file object for the Java Email Agent
		 * Jar
		 * 
		 * Build the process and then call the program execution helper to run
		 * the email jar.
		 */
		if (messageStr == null) {
			return;
		}

		try {
			File directory = null;
			directory = ConfigurationFileFinder.getHomeDirectory();
			// The Windows check picks the folder: the jar is looked up in the home directory
			// itself there, and in its bin subdirectory elsewhere.
			if (!ConfigurationFileFinder.isWindows()) {
				directory = new File(directory, "bin");
			}
			final File jarFile = new File(directory, "EmailAdminAgent.jar");
			List<String> programAndArgs = new ArrayList<String>();
			programAndArgs.add("-jar");
			programAndArgs.add(jarFile.getAbsolutePath());
			// Example: port 1100 gives the arguments [-jar, <home>/bin/EmailAdminAgent.jar, -port,
			// 1100, <message>]; port 0 gives the same list without the two port entries.
			if (portNumber!=0) {
				programAndArgs.add("-port");
				programAndArgs.add(Integer.toString(portNumber));
			}
			// The whole message is one list element, so ProcessBuilder passes it as a single
			// argument even if it contains spaces.
			programAndArgs.add(messageStr);
			ExternalProcessData command = new ExternalProcessData("java", programAndArgs);
			ExternalProcessHelper.runExternalProcess(command);
		} catch (final Throwable t) {
			try {
				// The error is reported at ERROR level, and any ARException raised while reporting
				// is dropped, so the JMS consumer never sees a failure from this message.
				ExceptionUtil.handleException(t, 0,
						LogLevel.ERROR, null, null);
			} catch (final ARException e) {
				// the handled exception is not propagated further
			}
		}
	}

}
