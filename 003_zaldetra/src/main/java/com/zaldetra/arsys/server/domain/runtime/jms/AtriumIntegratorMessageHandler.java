/*
 * Reacts to any message on its destination by running an external script about 55 seconds later on
 * a background thread, without reading the message payload. The script path is built from the
 * configuration home directory. The run happens in a single-thread executor created for this one
 * call, so each delivery gets its own thread and its own delay.
 */
package com.zaldetra.arsys.server.domain.runtime.jms;

import com.zaldetra.arsys.domain.configuration.ConfigurationFileFinder;
import com.zaldetra.arsys.domain.constants.LogLevel;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.messaging.AbstractMessageHandler;
import com.zaldetra.arsys.messaging.MessagingException;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.exception.ExceptionUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.jms.Message;

public class AtriumIntegratorMessageHandler extends AbstractMessageHandler {

	private final static long delay = 55;

	public AtriumIntegratorMessageHandler(final Configurator serverGroupConfig) {
		super();
	}

	public void handleMessage(final Message message) throws MessagingException {
		try {
			File directory = ConfigurationFileFinder.getHomeDirectory();
			List<String> args = new ArrayList<String>();
			final String filePath;
			// Non-Windows hosts run bin/cartesignal.sh under the home directory; Windows runs
			// cartesignal.cmd directly in it.
			if (!ConfigurationFileFinder.isWindows()) {
				directory = new File(directory, "bin/cartesignal.sh");
			} else {
				directory = new File(directory, "cartesignal.cmd");
			}
			filePath = directory.getAbsolutePath();
			final ExternalProcessData command = new ExternalProcessData(filePath, args);
			ExecutorService executorService = Executors.newSingleThreadExecutor(new AtriumIntegratorMessageHandlerThreadFactory("AtriumIntegratorMessageHandler"));
			executorService.execute(new Runnable() {
				
				@Override
				public void run() {
					try {
						// 55000 ms is 55 seconds, spent on the pool thread so the delivering
						// thread returns at once.
						Thread.sleep(55000);
						ExternalProcessHelper.runExternalProcess(command);
					} catch (Throwable e) {
						try {
							ExceptionUtil.handleException(e, 0, e.getMessage(), LogLevel.ERROR, null, null);
						} catch (ARException e1) {
						}
					}
				}
			});
			// shutdown still runs the task already submitted, then lets the thread end instead of
			// keeping an idle pool for each message.
			executorService.shutdown();
		} catch (Throwable e) {
			try {
				// Errors go to ExceptionUtil at ERROR level, and an ARException thrown by that
				// call is dropped, so nothing escapes the handler.
				ExceptionUtil.handleException(e, 0, e.getMessage(), LogLevel.ERROR, null, null);
			} catch (ARException e1) {
			}
		}
	}

	private class AtriumIntegratorMessageHandlerThreadFactory implements ThreadFactory {
		private int counter = 0;
		private String prefix = "";

		public AtriumIntegratorMessageHandlerThreadFactory(final String prefix) {
			this.prefix = prefix;
		}

		@Override
		public Thread newThread(final Runnable r) {
			// Each handleMessage call makes a new factory, so the counter starts at 0 and the
			// thread is named AtriumIntegratorMessageHandler-0.
			return new Thread(r, this.prefix + "-" + (counter++));
		}
	}

}
