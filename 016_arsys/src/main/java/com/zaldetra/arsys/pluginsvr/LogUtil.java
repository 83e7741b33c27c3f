/*
 * Static helpers that change the plugin server's log4j logging while it runs. Most of them find
 * the logger named by COM_BMC_ARSYS_PLUGINSVR and look up its "PluginLog" rolling file appender,
 * checking the parent logger if needed. They then either change that appender's manager in place
 * (backup count, size trigger) or build an equivalent appender with one setting changed and swap
 * it onto the logger. A separate static AOBufferAppender backs the always-on buffer, and its
 * update and dump methods do nothing until enableAlwaysOnLogging has created it.
 */
package com.zaldetra.arsys.pluginsvr;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.ServerInfoMap;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.logger.ARLogger;
import com.zaldetra.arsys.pluginsvr.logging.AOBufferAppender;

import java.io.File;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.core.Appender;
import org.apache.logging.log4j.core.Layout;
import org.apache.logging.log4j.core.appender.RollingFileAppender;
import org.apache.logging.log4j.core.appender.rolling.DefaultRolloverStrategy;
import org.apache.logging.log4j.core.appender.rolling.RollingFileManager;
import org.apache.logging.log4j.core.appender.rolling.RolloverStrategy;
import org.apache.logging.log4j.core.appender.rolling.SizeBasedTriggeringPolicy;
import org.apache.logging.log4j.core.appender.rolling.TriggeringPolicy;
import org.apache.logging.log4j.core.config.Configurator;
import org.apache.logging.log4j.core.layout.PatternLayout;

public class LogUtil {

	private static final String COM_BMC_ARSYS_PLUGINSVR_PLUGINS = "com.zaldetra.arsys.pluginsvr.plugins";
	private static final String COM_BMC_ARSYS_PLUGINSVR = "com.zaldetra.arsys.pluginsvr";
	private static final String PLUGINLOG_APPENDER_NAME = "PluginLog";
	private static final String AO_BUFFER_APPENDER_NAME = "AOBufferAppender";
	private static final String PLUGINSVR_LOG_FILE_NAME = "arjavaplugin.log";
	private static final String DB_FOLDER = "db";
	private static final String ARSERVER_FOLDER = "arserver";
	/**
	 * The single server-info id requested in the path-resolving updateLogFileName; the same id is
	 * then used as the key into the returned map.
	 */
	private static final int[] serverInfoList = { 480 };
	/**
	 * Read once at class load from os.name; it picks which default log folder layout relative
	 * names fall back to.
	 */
	private static final boolean isWindows = System.getProperty("os.name").toLowerCase().contains("win");

	/**
	 * Every line starts with a <PLUGINSVR> tag, then the MDC traceId padded to 30, thread name to
	 * 25, level to 5, simple class name to 50, and source file:line, followed by the timestamp and
	 * the message.
	 */
	private static final String PLUGINSVR_CONVERTION_PATTERN = "<PLUGINSVR> <TrID: %-30X{traceId}> <TNAME: %-25t> <%-5p> <%-50C{1}> <%50F:%-10L> "
			+ "/* %d{EEE MMM dd yyyy HH:mm:ss.SSS} */  %m%n";

	/**
	 * Null until enableAlwaysOnLogging runs; each always-on method checks for null, so calls made
	 * before that are no-ops.
	 */
	private static AOBufferAppender bufferAppender = null;

	public static String getPluginAppenderName() {
		return PLUGINLOG_APPENDER_NAME;
	}

	/**
	 * Returns null unless the appender found is a RollingFileAppender, because callers read its
	 * file name, file pattern and manager, which only that type exposes.
	 */
	private static RollingFileAppender getPluginAppender(ARLogger logger) {
		Appender appender = getAppender(logger, PLUGINLOG_APPENDER_NAME);
		if (appender != null && appender instanceof RollingFileAppender) {
			return (RollingFileAppender) appender;
		}
		return null;
	}

	/**
	 * Searches the given logger and then only its direct parent, with no further ancestors; a null
	 * logger yields null.
	 */
	private static Appender getAppender(ARLogger logger, String appenderName) {
		Appender appender = null;
		if (logger != null) {
			appender = logger.getAppender(appenderName);
			if (appender == null && logger.getParent() != null) {
				appender = logger.getParent().getAppender(appenderName);
			}
		}
		return appender;
	}

	/**
	 * Only loggers that carry a rolling PluginLog appender directly are switched to OFF; the
	 * appenders themselves stay attached.
	 */
	public static void disableLogging() {
		List<ARLogger> loggers = getPlugInLoggers();
		for (ARLogger logger : loggers) {
			Appender appender = logger.getAppender(PLUGINLOG_APPENDER_NAME);
			if (appender instanceof RollingFileAppender) {
				logger.setLevel(Level.OFF);
			}
		}
	}

	public static void enableLogging() {
		try {
			// The XML is found through the context class loader; if it is absent, reconfiguration
			// is skipped and the current configuration stays, but the pattern below is still
			// applied.
			URL url = Thread.currentThread().getContextClassLoader().getResource("log4j_pluginsvr.xml");
			if (url != null) {
				Configurator.reconfigure(url.toURI());
			}
			ARLogger arLogger = getPluginSvrLogger();
			setPluginServerPattern(arLogger);
		} catch (URISyntaxException e) {
			ARLogger.getRootLogger().error(e.getMessage(), e);
		}
	}

	/**
	 * Keeps the appender's name, file, file pattern, rollover strategy and triggering policy, and
	 * replaces only the layout with PLUGINSVR_CONVERTION_PATTERN.
	 */
	private static void setPluginServerPattern(ARLogger arLogger) {
		PatternLayout layout = PatternLayout.newBuilder().withPattern(PLUGINSVR_CONVERTION_PATTERN).build();
		RollingFileAppender.Builder<?> builder = RollingFileAppender.newBuilder();
		builder.withAppend(true);
		builder.withLocking(false);
		builder.withImmediateFlush(true);
		builder.withBufferedIo(false);
		builder.withAdvertise(false);
		builder.setIgnoreExceptions(false);
		builder.setLayout(layout);

		RollingFileAppender appender = getPluginAppender(arLogger);
		String appenderName = appender.getName();
		String fileName = appender.getFileName();
		String filePattern = appender.getFilePattern();
		TriggeringPolicy triggeringPolicy = appender.getManager().getTriggeringPolicy();
		RolloverStrategy rolloverStrategy = appender.getManager().getRolloverStrategy();

		builder.setName(appenderName);
		builder.withFileName(fileName);
		builder.withFilePattern(filePattern);
		builder.withStrategy(rolloverStrategy);
		builder.withPolicy(triggeringPolicy);

		// The old appender is removed before the new one is added because both carry the same
		// name.
		arLogger.removeAppender(appender);
		RollingFileAppender newAppender = builder.build();
		newAppender.start();
		arLogger.addAppender(newAppender);
	}

	/**
	 * Linear scan over all loggers for an exact name match; returns null when none matches.
	 */
	private static ARLogger getPluginSvrLogger() {
		Enumeration<ARLogger> currentLoggers = ARLogger.getAllLoggers();
		if (currentLoggers != null) {
			while (currentLoggers.hasMoreElements()) {
				ARLogger logger = currentLoggers.nextElement();
				if (logger.getName() != null && logger.getName().equals(COM_BMC_ARSYS_PLUGINSVR)) {
					return logger;
				}
			}
		}
		return null;
	}

	/**
	 * A null or empty name leaves the current appender untouched; otherwise the old appender is
	 * removed by name and the rebuilt one, which keeps that name, is added.
	 */
	public static void updateLogFileName(String newLogFileName) {
		String appenderName = null;
		if (newLogFileName != null && !newLogFileName.isEmpty()) {
			RollingFileAppender appender = getPluginAppender(getPluginSvrLogger());
			appenderName = appender.getName();
			appender = (RollingFileAppender) setFileName(appender, newLogFileName);
			getPluginSvrLogger().removeAppender(appenderName);
			getPluginSvrLogger().addAppender(appender);
		}
	}

	/**
	 * Stops the given appender first so its file is released, then builds a started copy that
	 * differs only in file name. The result is not attached to any logger, so the caller must add
	 * it.
	 */
	public static Appender setFileName(RollingFileAppender appender, String newLogFileName) {
		String appenderName = appender.getName();
		String pattern = appender.getFilePattern();
		TriggeringPolicy triggeringPolicy = appender.getManager().getTriggeringPolicy();
		RolloverStrategy rolloverStrategy = appender.getManager().getRolloverStrategy();
		Layout<?> layout = appender.getLayout();
		appender.stop();
		RollingFileAppender.Builder<?> builder = RollingFileAppender.newBuilder();
		builder.setName(appenderName);
		builder.withAppend(true);
		builder.withLocking(false);
		builder.withImmediateFlush(true);
		builder.withBufferedIo(false);
		builder.withAdvertise(false);
		builder.setIgnoreExceptions(false);
		builder.withFileName(newLogFileName);
		builder.withFilePattern(pattern);
		builder.withStrategy(rolloverStrategy);
		builder.withPolicy(triggeringPolicy);
		builder.setLayout(layout);
		RollingFileAppender newAppender = builder.build();
		newAppender.start();
		return newAppender;
	}

	/**
	 * Negative counts are ignored; zero is passed through.
	 */
	public static void updateLogFileMaxBackup(int maxNoOfBackups) {
		if (maxNoOfBackups >= 0) {
			RollingFileAppender appender = getPluginAppender(getPluginSvrLogger());
			setLogFileMaxBackup(appender, maxNoOfBackups);
		}
	}

	/**
	 * The manager's rollover strategy is replaced outright by a fresh DefaultRolloverStrategy that
	 * sets only the maximum. For example, 5 becomes withMax("5"), and no other setting of the
	 * previous strategy carries over.
	 */
	private static void setLogFileMaxBackup(RollingFileAppender appender, int maxNoOfBackups) {
		DefaultRolloverStrategy defaultRolloverStrategy = DefaultRolloverStrategy.newBuilder()
				.withMax(String.valueOf(maxNoOfBackups)).build();
		appender.getManager().setRolloverStrategy(defaultRolloverStrategy);
	}

	/**
	 * Negative sizes are ignored; the value is in bytes.
	 */
	public static void updateLogFileMaxSize(long maxLogFileSizeInBytes) {
		if (maxLogFileSizeInBytes >= 0) {
			RollingFileAppender appender = getPluginAppender(getPluginSvrLogger());
			setLogFileMaxSize(appender, maxLogFileSizeInBytes);
		}
	}

	/**
	 * createPolicy parses the text form of the size, so a plain number such as 1048576 is read as
	 * that many bytes. The whole triggering policy is replaced.
	 */
	private static void setLogFileMaxSize(RollingFileAppender appender, long maxLogFileSizeInBytes) {
		SizeBasedTriggeringPolicy triggeringPolicy = SizeBasedTriggeringPolicy
				.createPolicy(String.valueOf(maxLogFileSizeInBytes));
		appender.getManager().setTriggeringPolicy(triggeringPolicy);
	}

	/**
	 * A null level is ignored.
	 */
	public static void updateLogLevel(Level logLevel) {
		if (logLevel != null) {
			ARLogger arLogger = getPluginSvrLogger();
			setLogLevel(arLogger, logLevel);
		}
	}

	/**
	 * Rebuilds the appender with identical settings through stop, remove, build, start and add,
	 * then sets the logger level. The level is applied even if the build yields null.
	 */
	private static void setLogLevel(ARLogger arLogger, Level level) {
		RollingFileAppender appender = getPluginAppender(arLogger);
		String appenderName = appender.getName(), fileName = appender.getFileName(),
				filePattern = appender.getFilePattern();
		TriggeringPolicy triggeringPolicy = appender.getManager().getTriggeringPolicy();
		RolloverStrategy rolloverStrategy = appender.getManager().getRolloverStrategy();
		Layout<?> layout = appender.getLayout();
		appender.stop();
		arLogger.removeAppender(appender);

		RollingFileAppender.Builder<?> builder = RollingFileAppender.newBuilder();
		builder.setName(appenderName);
		builder.withAppend(true);
		builder.withLocking(false);
		builder.withImmediateFlush(true);
		builder.withBufferedIo(false);
		builder.withAdvertise(false);
		builder.setIgnoreExceptions(false);
		builder.withFileName(fileName);
		builder.withFilePattern(filePattern);
		builder.withStrategy(rolloverStrategy);
		builder.withPolicy(triggeringPolicy);
		builder.setLayout(layout);
		RollingFileAppender newAppender = builder.build();
		if (newAppender != null) {
			newAppender.start();
			arLogger.addAppender(newAppender);
		}
		arLogger.setLevel(level);
	}

	/**
	 * Stops the buffer appender but keeps the reference, so the dump and update methods still
	 * reach the stopped instance.
	 */
	static void disableAlwaysOnLogging() {
		if (bufferAppender != null) {
			bufferAppender.stop();
		}
	}

	/**
	 * Any non-zero value counts as on, negatives included: -1 gives true, and only 0 gives false.
	 */
	public static boolean isAwaysLoggingOn(long value) {
		if (value == 0) {
			return false;
		}
		return true;
	}

	public static void dumpAlwaysOnBufferContent() {
		if (bufferAppender != null) {
			bufferAppender.triggerDump();
		}
	}

	/**
	 * Each call replaces the instance held in bufferAppender; init must run right after
	 * construction, before the appender is used.
	 */
	public static void enableAlwaysOnLogging(final String alwaysOnFileName, final String stackTraceFileName,
			final int numberOfBackupFiles, final long bufferSize) {
		bufferAppender = new AOBufferAppender(numberOfBackupFiles, bufferSize);
		bufferAppender.init(alwaysOnFileName, stackTraceFileName);
	}

	/**
	 * Collects loggers that hold PluginLog directly, without checking the parent, in enumeration
	 * order; the contains check keeps a logger from being listed twice.
	 */
	public static List<ARLogger> getPlugInLoggers() {
		List<ARLogger> pluginLoggerList = new ArrayList<ARLogger>();
		Enumeration<ARLogger> loggers = ARLogger.getAllLoggers();
		while (loggers.hasMoreElements()) {
			ARLogger logger = loggers.nextElement();
			Appender appender = logger.getAppender(PLUGINLOG_APPENDER_NAME);
			if (appender != null && !pluginLoggerList.contains(logger)) {
				pluginLoggerList.add(logger);
			}
		}
		return pluginLoggerList;
	}

	/**
	 * A blank name does nothing. A relative name is made absolute under the server-info root when
	 * one is returned, otherwise under the install path's db folder, and the result goes to the
	 * single-argument overload.
	 */
	public static void updateLogFileName(String pluginSvrLogFile, boolean activate, final ARServerUser arSvrUsr,
			final String mInstallPath) throws ARException {
		if (pluginSvrLogFile != null && !pluginSvrLogFile.trim().isEmpty()) {

			String rootPath = null;
			// A non-blank value for the requested id becomes the root for relative names; the cast
			// expects that value to be a String.
			ServerInfoMap infoMap = arSvrUsr.getServerInfo(serverInfoList);
			Value value = infoMap.get(480);
			if (value != null && value.getValue() != null && !((String) value.getValue()).trim().isEmpty()) {
				rootPath = (String) value.getValue();
			}

			String logPath = null;
			// On Windows the default is <install>\arserver\db, elsewhere <install>/db, so an
			// install path of /opt/ar gives /opt/ar/db.
			if (isWindows) {
				logPath = new StringBuffer(mInstallPath).append(File.separator).append(ARSERVER_FOLDER)
						.append(File.separator).append(DB_FOLDER).toString();
			} else {
				logPath = new StringBuffer(mInstallPath).append(File.separator).append(DB_FOLDER).toString();
			}

			// On Windows a name such as \logs\a.log has no drive, so it is not absolute yet starts
			// with the separator, and it is rejected with an ARException.
			boolean isAbsolute = Paths.get(pluginSvrLogFile).isAbsolute();
			if (!isAbsolute) {
				if (pluginSvrLogFile.startsWith(File.separator)) {
					throw new ARException(2, 456, pluginSvrLogFile);
				} else if (rootPath != null) {
					// For example, root C:\ar and name plugin.log give C:\ar\plugin.log.
					pluginSvrLogFile = new StringBuffer(rootPath).append(File.separator).append(pluginSvrLogFile)
							.toString();
				} else {
					pluginSvrLogFile = new StringBuffer(logPath).append(File.separator).append(pluginSvrLogFile)
							.toString();
				}
			}

			updateLogFileName(pluginSvrLogFile);
		}
	}

	/**
	 * This and the two update methods below forward to the buffer appender only once
	 * enableAlwaysOnLogging has created it.
	 */
	public static void updateAlwaysOnLoggerFileName(String newFileName) {
		if (bufferAppender != null) {
			bufferAppender.setFileName(newFileName);
		}
	}

	public static void updateAlwaysOnLoggerMaxBackup(int maxBackups) {
		if (bufferAppender != null) {
			bufferAppender.setMaxBackUps(maxBackups);
		}
	}

	public static void updateBufferSize(long maxFileSize) {
		if (bufferAppender != null) {
			bufferAppender.setMaxFileSize(maxFileSize);
		}
	}

}
