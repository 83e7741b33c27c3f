/*
 * Gathers static helpers that connect the server's own log levels, log types and contexts to
 * Logback. Messages go through log, which builds a fresh logger for the log type via getARLogger.
 * It passes the message on only when the level is not a NOLOG level and that logger reports it
 * enabled. The appender helpers create rolling file appenders, find them across every logger in
 * the Logback context, suspend or reconfigure them, and detach them. The header helpers write a
 * banner line to the shared logger that matches an appender name. The configuration set through
 * setLoggingConfig decides whether long messages are cut, and logReConfigureTime records the last
 * reconfiguration.
 */
package com.zaldetra.arsys.server.logger;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.encoder.PatternLayoutEncoder;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.Appender;
import ch.qos.logback.core.rolling.SizeBasedTriggeringPolicy;
import ch.qos.logback.core.util.FileSize;

import com.zaldetra.arsys.common.threadlocal.ThreadContext;
import com.zaldetra.arsys.common.utils.logger.LogType;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.constants.LogLevel;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.LogContext;
import com.zaldetra.arsys.logging.AlwaysOnAppender;
import com.zaldetra.arsys.logging.ConfigurationFinalAppender;
import com.zaldetra.arsys.logging.LogEntry;
import com.zaldetra.arsys.logging.ReconfigurableRollingFileAppender;
import com.zaldetra.arsys.logging.StoredRollingPolicy;
import com.zaldetra.arsys.logging.SuspendableAppender;
import com.zaldetra.arsys.server.domain.alert.impl.AlerterImpl;
import com.zaldetra.arsys.server.domain.configuration.data.LoggingConfiguration;
import com.zaldetra.arsys.server.domain.ebo.log.impl.AbstractLogServiceImpl;
import com.zaldetra.arsys.server.domain.runtime.impl.ArchiveExecutorImpl;
import com.zaldetra.arsys.server.domain.runtime.impl.EscalationExecutorImpl;
import com.zaldetra.arsys.server.domain.service.impl.FTSServiceImpl;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class LogUtil {

    /**
     * Every member is static, so the private constructor only blocks instances.
     */
    private LogUtil() {};

	/*
	 * trace header
	 */
	private static final String TRACE_LOG_HEADER = "<%-4s> <TID: %010d> <RPC ID: %010d> <Queue: %-10s> <Client-RPC: %-9d> <USER: %-45s> <Overlay-Group: %-10d> /* %s */"; //Header line of trace log
	/**
	 * Joins the formatted header and the detail text with one space; formatLog passes an empty
	 * string when the detail is null.
	 */
	private static final String TRACE_LOG_LINE      = "%s %s";

	private static final Logger LOGGER = PlatformLogFactory.getLogger(LogUtil.class);

	/**
	 * These shared loggers are created once at class load and are used only by the header helpers
	 * below; the log method builds its own loggers instead.
	 */
	private static final SqlLogger          SQL_LOGGER    = new SqlLogger(SqlLogger.class);	
	private static final FilterLogger       FILTER_LOGGER = new FilterLogger(FilterLogger.class);
	private static final ProcessLogger    PROCESS_LOGGER    = new ProcessLogger(ProcessLogger.class);
	private static final ServiceLogger    SERVICE_LOGGER    = new ServiceLogger(ServiceLogger.class);

	/**
	 * Escalation and alert use the plain ARLogger with a fixed log type, while archive has its own
	 * subclass held under the ARLogger type.
	 */
	private static final ARLogger ESCALATION_LOGGER = new ARLogger(EscalationExecutorImpl.class,LogType.ESCL);
	private static final ARLogger ARCHIVE_LOGGER    = new ArchiveLogger(ArchiveExecutorImpl.class);
	private static final ARLogger ALERT_LOGGER      = new ARLogger(AlerterImpl.class,LogType.ALRT);
	private static final ApiLogger API_LOGGER        = new ApiLogger(ApiLogger.class);

	private static final ThreadLogger THREAD_LOGGER        = new ThreadLogger(ThreadLogger.class);
	private static final UserLogger USER_LOGGER          = new UserLogger(UserLogger.class);
	private static final ServerGroupLogger SERVER_GROUP_LOGGER  = new ServerGroupLogger(ServerGroupLogger.class);

	private static final FtsLogger FTS_LOGGER          = new FtsLogger(FTSServiceImpl.class);	
	private static final ComputedGroupLogger COMP_GROUP_LOGGER   = new ComputedGroupLogger(ComputedGroupLogger.class);

	/**
	 * Stays null until setLoggingConfig is called; while it is null, isUnlimitedLogLength reports
	 * false, so messages are cut to 4096 bytes.
	 */
	private static LoggingConfiguration loggingConfig;   
	/**
	 * Default client RPC value, used by formatLog and the populate methods when no context
	 * supplies one.
	 */
	private static final int ADMIN_PORT = 390600;
	private static final String ADMIN_QUEUE = "Admin";

    /**
     * Cached formatter returned by getLogDateFormat; formatLog builds its own instance rather than
     * using this one.
     */
    private static SimpleDateFormat dateFormatter;
    /**
     * Holds the class-load time at first. It is overwritten with the current time on each
     * configureAppender call that a configuration-final appender does not reject.
     */
    public static long logReConfigureTime = Calendar.getInstance().getTimeInMillis();
    static {
        // The static block fills the cached formatter at class load, so the null check in
        // getLogDateFormat is only a second guard.
        if (null == dateFormatter) {
            dateFormatter = initDateFormatter();
        }
    }

    /**
     * The flag is fixed at false, so the pattern always gets a trailing '0'. SimpleDateFormat
     * prints that as a literal digit after the three millisecond digits, so a time of 12:30:05.123
     * prints as 12:30:05.1230.
     */
    private static SimpleDateFormat initDateFormatter() {
		boolean useStandardTimeformat = false;
        String timeFormatStr = "EEE MMM dd yyyy HH:mm:ss.SSS";
		if ( !useStandardTimeformat ) {
			timeFormatStr = timeFormatStr + "0";
		} 
        return new SimpleDateFormat(timeFormatStr, Locale.getDefault());
    }

    public static SimpleDateFormat getLogDateFormat() {
    	if ( null == dateFormatter )
    		dateFormatter = initDateFormatter();
    	return dateFormatter;
    }

    public static LoggingConfiguration getLoggingConfig() {
    	return loggingConfig;
    }

    public static void setLoggingConfig(LoggingConfiguration config) {
    	loggingConfig = config;
    }

    /**
     * Cuts the text to its first 4096 UTF-8 bytes unless unlimited line length is configured. For
     * 5000 ASCII characters the result is the first 4096 characters; a shorter string comes back
     * unchanged, and null comes back as null.
     */
    public static String getStringForLog(String rawString) {
    	if (!isUnlimitedLogLength()) {
    		int maxByte = 4096 ;
    		byte[] bytesofString = null;
    		try {
    			if (rawString == null)
    				return rawString;
    			bytesofString = rawString.getBytes("UTF-8");
    			// A string of exactly 4096 bytes takes the copy path but comes back with the same
    			// content.
    			if (bytesofString.length < maxByte){
    				return rawString;
    			} else {
    				// The cut can land inside a multi-byte character. Decoding then turns the
    				// partial bytes into a replacement character, so the result may not be an
    				// exact prefix of the input.
    				byte[] truncatedBytes = Arrays.copyOf(bytesofString, maxByte);
    				return new String(truncatedBytes, "UTF-8");
    			}
    		} catch (UnsupportedEncodingException e) {
    			return rawString;
    		}
    	}

    	return rawString;
    }

    /**
     * Defaults to false, so without a configuration the 4096-byte cap in getStringForLog applies.
     */
    public static  boolean isUnlimitedLogLength() {
    	boolean unlimitedLogLength = false;

    	LoggingConfiguration loggingConfig = getLoggingConfig();
    	if ( null != loggingConfig ) {
    		unlimitedLogLength = loggingConfig.isUnlimitedLogLine();
    	} 

    	return unlimitedLogLength;
    }

	/**
	 * Builds one trace line: a fixed-width header followed by the detail. Without a context the
	 * RPC ID and overlay group are 0, the queue is Admin and the client RPC is ADMIN_PORT. The
	 * header then contains <RPC ID: 0000000000> and <Queue: Admin     >, with the queue padded to
	 * ten characters.
	 */
	public static String formatLog(LogContext context, String user, String detailString, LogType logtype) {
		int rpcId = 0;                             // default = 0
		String queueName = ADMIN_QUEUE;            // default = "Admin"
		int clientRpc = ADMIN_PORT;                // default = 390600
		int overlayGroup = 0;

		if (null != context) {
			rpcId = context.getApiSeqId();          // RPC ID
			// With a context, the call type is used as is, so a null call type prints as null.
			// populateLogEntryWithCallContextValues instead substitutes Admin, and a client RPC of
			// 0 also stays 0 here.
			queueName = context.getCallType();      // call type as queue name
			clientRpc = context.getClientRpc();
			overlayGroup = context.getOverlayGroup();
		}

		// A null log type prints as UNKNOWN. The timestamp comes from a new formatter on each
		// call, so this path does not share the cached, non-thread-safe SimpleDateFormat.
		String prefix = String.format(TRACE_LOG_HEADER, (null==logtype?"UNKNOWN":logtype.toString()), Thread.currentThread().getId(), rpcId, queueName, clientRpc, user, overlayGroup, initDateFormatter().format(new Date()));

		return String.format(TRACE_LOG_LINE, prefix, null==detailString?"":detailString);    	
	}

	/**
	 * Both NOLOG levels become OFF and FATAL folds into ERROR. Null, or any level not listed,
	 * falls back to DEBUG.
	 */
	public static Level getSLF4jLevel(LogLevel level) {
		Level lvl = Level.DEBUG;

		if ( null!= level ) {	       	
			if ( LogLevel.NOLOGERROR.equals(level) ) {
				lvl = Level.OFF;
			} else if ( LogLevel.NOLOGFATAL.equals(level) ) {
				lvl = Level.OFF;
			} else if ( LogLevel.TRACE.equals(level) ) {
				lvl = Level.TRACE;
			} else if ( LogLevel.DEBUG.equals(level) ) {
				lvl = Level.DEBUG;
			} else if ( LogLevel.INFO.equals(level) ) {
				lvl = Level.INFO;
			} else if ( LogLevel.WARN.equals(level) ) {
				lvl = Level.WARN;
			} else if ( LogLevel.ERROR.equals(level) ) {
				lvl = Level.ERROR;
			} else if ( LogLevel.FATAL.equals(level) ) {
				lvl = Level.ERROR;
			}  
		}

		if ( LOGGER.isDebugEnabled() ) {
			LOGGER.debug("LogLevel:"+level+" is translated to slf4j level:"+lvl);
		}

		return lvl;
	}

	/**
	 * This reverse mapping is not a full inverse: FATAL maps to ERROR and comes back as ERROR,
	 * NOLOGFATAL comes back as NOLOGERROR, and null maps to ERROR.
	 */
	public static LogLevel getLogLevelFromSLF4jLevel(Level level) {
		if (level == null) {
			return LogLevel.ERROR;
		}
		
		switch (level.toInt()) {
			case Level.TRACE_INT:
				return LogLevel.TRACE;
			case Level.DEBUG_INT:
				return LogLevel.DEBUG;
			case Level.INFO_INT:
				return LogLevel.INFO;
			case Level.WARN_INT:
				return LogLevel.WARN;
			case Level.ERROR_INT:
				return LogLevel.ERROR;
			// OFF and any other value, such as ALL, both map to NOLOGERROR, which shouldLog treats
			// as do-not-log.
			case Level.OFF_INT:
				return LogLevel.NOLOGERROR;
			default:
				return LogLevel.NOLOGERROR;
		}
	}


	/**
	 * Builds a new logger on every call. SQL, API and filter types get their dedicated subclasses,
	 * while null and every other type get a plain ARLogger carrying that type.
	 */
	public static ARLogger getARLogger(LogType type, String className){
		ARLogger arLogger = null;	

		if (null == type){
			arLogger = new ARLogger(className,type);
		} else if (LogType.SQL.equals(type)){
			arLogger = new SqlLogger(className);
		} else if (LogType.API.equals(type)){
			arLogger = new ApiLogger(className);
		} else if (LogType.FLTR.equals(type)){
			arLogger = new FilterLogger(className);
		} else {
			arLogger = new ARLogger(className,type);
		} 

		if ( LOGGER.isDebugEnabled() ) {
			LOGGER.debug("LogType:"+type+" className:"+className+" arLogger:"+arLogger);
		}

		return  arLogger;
	}
	
	/**
	 * Reads the class name at the given position of a fresh stack trace, where position 0 is this
	 * method and 1 its direct caller. A position outside the trace throws; the exception is logged
	 * at error level and defaultClassName is returned.
	 */
	public static String getCallingClassName(final String defaultClassName, final int stackElementPosition){
		String ccName = null;
		try {
			// With debug logging on, the whole trace is dumped one debug line per frame before the
			// lookup.
			StackTraceElement[] sTraceElement = new Throwable().getStackTrace();
			if ( LOGGER.isDebugEnabled() ) {
				LOGGER.debug("StackTraceLength:"+sTraceElement.length);
				for( int i=0; i<sTraceElement.length; i++ ) {
					LOGGER.debug("StackTraceElement["+i+"] className:"+sTraceElement[i].getClassName()+" methodName:"+sTraceElement[i].getMethodName());
				}
			}

			ccName = sTraceElement[stackElementPosition].getClassName();
		} catch (Exception e) {
			LOGGER.error("defaultClassName:"+defaultClassName,e);
		}

		if ( null == ccName ) {
			ccName = defaultClassName;
		}

		if ( LOGGER.isDebugEnabled() ) {
			LOGGER.debug("defaultClassName:"+defaultClassName+" CallingClassName:"+ccName);
		}

		return ccName;
	}

	/**
	 * Renders the full printStackTrace output between two '------' lines. A null throwable gives a
	 * fixed message instead of an exception.
	 */
	public static String stack2String(Throwable t) {
		try {
			if (t == null) {
				return "Null Exception object";
			}
			final String newLine = System.getProperty("line.separator");
			final StringWriter sw = new StringWriter();
			final PrintWriter pw = new PrintWriter(sw);
			t.printStackTrace(pw);
			return new StringBuilder().append("------").append(newLine).append(
					sw.toString()).append("------").append(newLine).toString();
		} catch (Exception e) {
			return "bad stack2String";
		}
	}
	
	/**
	 * The logger is built before the level check, so a null or NOLOG level still costs one logger
	 * instance. A ContextLogger decides using the context and the level, while other loggers use
	 * the level alone. In both branches the message is written only when that check passes.
	 */
	public static void log(final Throwable t,final String message,final LogLevel logLevel,final String className,final LogType type,final LogContext logContext) {
    	ARLogger arLogger = getARLogger(type,className);
    	if ( shouldLog(logLevel) ) {
    		if ( LOGGER.isDebugEnabled() ) {
    			LOGGER.debug("arLogger:"+arLogger);
    		}

    		if ( arLogger instanceof ContextLogger ) {
    			ContextLogger cLogger = (ContextLogger)arLogger;
    			if ( cLogger.isLogEnabled(logContext,logLevel) ) {
    				cLogger.log(logContext,logLevel,message,t);
    			}
    		} else {
    			if ( arLogger.isLogEnabled(logLevel) ) {
    				arLogger.log(logContext, logLevel, message, t);
    			}
    		}
    	}
	}
	
	/**
	 * Null and both NOLOG levels return false; every other level returns true.
	 */
	public static boolean shouldLog(final LogLevel logLevel) {
		if ( null == logLevel || logLevel.equals(LogLevel.NOLOGERROR) || logLevel.equals(LogLevel.NOLOGFATAL)  ) {
    		return false;
    	}

		return true;
	}

	/**
	 * Walks every logger in the Logback context and returns the first appender attached under that
	 * name, or null if none. An appender attached to several loggers is found through whichever
	 * comes first in the list.
	 */
	public static Appender<ILoggingEvent> findAppenderByName(final String name) {
		LoggerContext lc = (LoggerContext) LoggerFactory.getILoggerFactory();

		for(ch.qos.logback.classic.Logger logger : lc.getLoggerList()){
	    	Appender<ILoggingEvent> appender = logger.getAppender(name);
	    	if ( appender != null )
	    		return appender;
	    }
		return null;
	}

    /**
     * Collects the appenders of all loggers into a set, so an appender attached to several loggers
     * appears once.
     */
    public static Set<Appender<ILoggingEvent>> getAllAppenders() {
    	Set<Appender<ILoggingEvent>> appenders = new HashSet<Appender<ILoggingEvent>>();	
		LoggerContext lc = (LoggerContext) LoggerFactory.getILoggerFactory();
	    for(ch.qos.logback.classic.Logger logger : lc.getLoggerList()){
	        Iterator<Appender<ILoggingEvent>> iter = logger.iteratorForAppenders();
	        while (iter.hasNext()) {
	            appenders.add(iter.next());
	        }
	    }
	    return appenders;
    }

    /**
     * A configuration-final appender is left untouched and the reconfigure time is not updated.
     * Otherwise suspension is applied first, then a rolling appender is reconfigured. The time is
     * still recorded when the appender is null or of neither kind.
     */
    public static void configureAppender(final long timestamp,final Appender<ILoggingEvent> appender,final boolean append,final String fileName,final long maxLogFileSize,final int numberOfBackupFiles,
    		final boolean suspend,final boolean logPerThread,final boolean loggingConfigured,final boolean duringInitialization) {
    	if ( appender != null 
    			&& appender instanceof ConfigurationFinalAppender ) {
    		if ( ((ConfigurationFinalAppender) appender).getConfigurationFinal() ) {
    			return; // system level configuration of this appender.  change wouldn't be accepted.
    		}
    	}

    	if ( appender instanceof SuspendableAppender ) {
    		//suspend or resume appender before reconfiguring the log file
    		((SuspendableAppender)appender).setSuspended(suspend);
    	}

    	if ( appender instanceof ReconfigurableRollingFileAppender ) {
    		//reconfigure log file even if parameters are unchanged
    		ReconfigurableRollingFileAppender fa = (ReconfigurableRollingFileAppender)appender;
    		fa.reconfigure(timestamp,append,fileName,maxLogFileSize,numberOfBackupFiles,logPerThread);
    	}

    	// Records the current wall-clock time; the timestamp argument goes only to reconfigure.
    	logReConfigureTime = Calendar.getInstance().getTimeInMillis();
    }

    /**
     * Builds and starts a rolling file appender with the given encoder, and both policies are set
     * before start. Backups are kept up to numberOfBackupFiles, and the file rolls once it passes
     * maxFileSize.
     */
    public static Appender<ILoggingEvent> createAppender(final String appenderName,final String fileName,final long maxFileSize,
    		final int numberOfBackupFiles,final boolean logPerThread,final String encoding,final PatternLayoutEncoder encoder,
    		final boolean append) {
		LoggerContext context = (LoggerContext) LoggerFactory.getILoggerFactory();

		ReconfigurableRollingFileAppender appender = new ReconfigurableRollingFileAppender();
		appender.setContext(context);
		appender.setName(appenderName);
		appender.setEncoder(encoder);
		appender.setNeedPreLoading(true);
		appender.setAppend(append);
		appender.setFile(fileName);
		appender.setPerThreadLogging(logPerThread);

		StoredRollingPolicy rollingPolicy = new StoredRollingPolicy();
		rollingPolicy.setMaxIndex(numberOfBackupFiles);
		// Backup names add the index and a ${threadId} placeholder to the base name, so app.log
		// gives the pattern app.log.%i${threadId}.
		rollingPolicy.setFileNamePattern(fileName+".%i${threadId}");
		appender.setRollingPolicy(rollingPolicy);

		SizeBasedTriggeringPolicy<ILoggingEvent> triggeringPolicy = new SizeBasedTriggeringPolicy<ILoggingEvent>();
		// FileSize takes a byte count, so maxFileSize is in bytes.
		triggeringPolicy.setMaxFileSize(new FileSize(maxFileSize));
		triggeringPolicy.setContext(context);
		appender.setTriggeringPolicy(triggeringPolicy);

		appender.start();

		return appender;
    }

    /**
     * Builds and starts a pattern encoder, then delegates; the encoder is started before the
     * appender receives it.
     */
    public static Appender<ILoggingEvent> createAppender(final String appenderName,final String fileName,final long maxFileSize,
    		final int numberOfBackupFiles,final boolean logPerThread,final String encoding,final String pattern,
    		final boolean append) {
		LoggerContext context = (LoggerContext) LoggerFactory.getILoggerFactory();

    	PatternLayoutEncoder encoder = new PatternLayoutEncoder();
		encoder.setPattern(pattern);
    	encoder.setContext(context);
    	encoder.start();

    	return createAppender(appenderName,fileName,maxFileSize,numberOfBackupFiles,logPerThread,encoding,encoder,append);
    }

    /**
     * Writes a banner saying ON or OFF to the shared logger that matches the appender name, and
     * ignores names not in the list. The version resource is read on every call, even when no name
     * matches.
     */
    public static void logHeadersForAppenderTypes(final String appenderName,final boolean suspend,final LogContext logContext) {
        // Top of file just says what type of trace: sql, filter, etc.
    	String flag = "ON";
    	if ( suspend ) {
    		flag = "OFF";
    	}
    	
        String arServerVersion = getARVersionString();
        if (null != appenderName 
        		&& appenderName.length() > 0) {
        	if ("SqlLog".equals(appenderName)){
        		logHeader(SQL_LOGGER,logContext,"SQL Trace Log -- ",flag,arServerVersion);
        	} else if ("FilterLog".equals(appenderName)){
        		logHeader(FILTER_LOGGER,logContext,"Filter Trace Log -- ",flag,arServerVersion);
        	} else if ("EscalationLog".equals(appenderName)){
        		logHeader(ESCALATION_LOGGER,logContext,"Escalation Trace Log -- ",flag,arServerVersion);
        	} else if ("ArchiveLog".equals(appenderName)){
        		logHeader(ARCHIVE_LOGGER,logContext,"Archive Trace Log -- ",flag,arServerVersion);
        	} else if ("ApiLog".equals(appenderName)){
        		logHeader(API_LOGGER,logContext,"Api Trace Log -- ",flag,arServerVersion);  
            } else if ("ThreadLog".equals(appenderName)){
                logHeader(THREAD_LOGGER,logContext,"Thread Trace Log -- ",flag,arServerVersion);
            } else if ("UserLog".equals(appenderName)){
                logHeader(USER_LOGGER,logContext,"User Trace Log -- ",flag,arServerVersion);
            } else if ("ServerGroupLog".equals(appenderName)){
                logHeader(SERVER_GROUP_LOGGER,logContext,"Server Group Trace Log -- ",flag,arServerVersion);
            } else if ("FTSLog".equals(appenderName)){
                logHeader(FTS_LOGGER,logContext,"Full Text Index Trace Log -- ",flag,arServerVersion);
            } else if ("CompGrpLog".equals(appenderName)){
                logHeader(COMP_GROUP_LOGGER,logContext,"Computed Group Trace Log -- ",flag,arServerVersion);
        	} else if ("AlertLog".equals(appenderName)){
        		logHeader(ALERT_LOGGER,logContext,"Alert Trace Log -- ",flag,arServerVersion);
        	} else if ("ProcessLogFile".equals(appenderName)){
        		logHeader(PROCESS_LOGGER,logContext,"Process Trace Log -- ",flag,arServerVersion);
        	} else if ("ServiceLogFile".equals(appenderName)){
        		logHeader(SERVICE_LOGGER,logContext,"Service Trace Log -- ",flag,arServerVersion);
        	} 
        }
    }

    /**
     * Only the SQL, filter, API and service appenders report filters. For them, a non-empty filter
     * description is written as 'Logging Filters ON -- ' followed by that text, and nothing is
     * written when it is empty.
     */
    public static void logFiltersChanged(String appenderName, LogContext logContext) {
    	if (null != appenderName 
    			&& appenderName.length() > 0) {
    		ARLogger logger = null;
    		if ("SqlLog".equals(appenderName)){
    			logger = SQL_LOGGER;
    		} else if ("FilterLog".equals(appenderName)){
    			logger = FILTER_LOGGER;
    		} else if ("ApiLog".equals(appenderName)){
    			logger = API_LOGGER;   
    		} else if ("ServiceLogFile".equals(appenderName)){
    			logger = SERVICE_LOGGER;
    		} 
    		if ( null != logger ) {
    			String filterInfo = logger.getFiltersInfo();
    			if ( !filterInfo.isEmpty() ) {
		    		StringBuilder header = new StringBuilder();
		    		header.append("Logging Filters ON");
		    		header.append(" -- ");
		    		header.append(filterInfo);
		    		logger.header(logContext,header.toString());
    			}
    		}
    	}
	}

    /**
     * Joins the parts into one line, such as 'SQL Trace Log -- OFF (AR Server )' when the version
     * string is empty.
     */
    private static void logHeader(ARLogger logger, LogContext logContext, String traceString, String flag, String arServerVersion) {
		StringBuilder header = new StringBuilder();
		header.append(traceString);
		header.append(flag);
		header.append(" (AR Server ");
		header.append(arServerVersion);
		header.append(")");
		logger.header(logContext,header.toString());    	
    }

    /**
     * Reads version.version from the properties resource through the class loader of
     * AbstractLogServiceImpl. A missing resource, a missing key or a read error all give an empty
     * string. The finally block closes the stream whenever it was opened.
     */
    public static  String getARVersionString() {
        String arversion = "";
        InputStream is = null;
        try {
            Properties props = new Properties();
            is = AbstractLogServiceImpl.class.getClassLoader().getResourceAsStream(PROPERTIES_FILE);
            if (null != is) {
                props.load(is);
                Object p = props.get("version.version");
                if (null != p) {
                    arversion = p.toString();
                }
            }
        } catch (IOException e) {
        } finally {
            if (null != is) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }
        return arversion;
    }

    /**
     * Path of a class-loader resource, resolved from the classpath root rather than a directory on
     * disk.
     */
    public static final String PROPERTIES_FILE = "META-INF/bmc/com.zaldetra.arsys/version.properties";

    /**
     * Detaches every appender from the logger and first shuts each one down according to its kind.
     */
    public static  void removeLogger(ch.qos.logback.classic.Logger logger) {
    	Iterator<Appender<ILoggingEvent>> appenderList = logger.iteratorForAppenders();
        while (appenderList.hasNext()) {
            Appender<ILoggingEvent> appender = appenderList.next();
            // Always-on appenders are detached but not stopped, so they stay usable wherever else
            // they are attached. Rolling appenders release their own resources, and any other
            // appender is stopped.
            if (appender instanceof AlwaysOnAppender) {
                // always-on appenders are only detached, not stopped
            } else if (appender instanceof ReconfigurableRollingFileAppender) {
            	((ReconfigurableRollingFileAppender)appender).stopParent();
            	((ReconfigurableRollingFileAppender)appender).releaseAppenders();
            } else {
            	appender.stop();
            }
            
            // Detaching follows the stop step for every kind, so no appender stays attached to
            // this logger.
            logger.detachAppender(appender);
        }
    }
    
    /**
     * Copies request details from the context into the entry; the context must not be null. A
     * client RPC of 0 becomes ADMIN_PORT, and a null call type becomes Admin.
     */
    public static  void populateLogEntryWithCallContextValues(LogContext context, LogEntry logEntry) {
		StringBuilder user = new StringBuilder();
		
		String coreId = context.getCoreId();
		int counter  = context.getCounter();
		logEntry.setCoreId(coreId != null ? coreId : "");
		logEntry.setCounter(counter);
		logEntry.setRpcId(context.getApiSeqId()); // RPC ID
		logEntry.setClientRpc(context.getClientRpc() == 0 ? ADMIN_PORT : context.getClientRpc());
		logEntry.setQueue(context.getCallType() == null ? ADMIN_QUEUE  : context.getCallType());
		logEntry.setOverlayGroup(context.getOverlayGroup());
		logEntry.setPoolNumber(context.getActualPoolNumber());

		// When impersonating, the user reads 'U1 -- Impersonated by U2 --', where U1 is the
		// impersonated user and U2 the actual one.
		if (context.isImpersonating()) {
			user.append(context.getImpersonatedUser());
			user.append(" -- Impersonated by ");
			user.append(context.getActualUser());
			user.append(" --");
		} else {
			user.append(context.getUser());
		}
		logEntry.setUser(user.toString());
    }
    
	/**
	 * Fills the entry from a thread context, or with Admin defaults when the context is null. In
	 * both cases the pool number is 1, the overlay group 0 and the user empty.
	 */
	public static void populateLogEntryWithThreadContextValues(ThreadContext context, LogEntry logEntry) {
		
		if (context != null) {
        	logEntry.setClientRpc(context.getClientRpcSocketNumber());
        	logEntry.setQueue(CallContext.getCallType(context.getRpcSocketNumber()));
			// The RPC ID comes from the context's program value, and the queue is derived from the
			// RPC socket number through CallContext.
			logEntry.setRpcId(context.getProgram());
			logEntry.setOverlayGroup(0);
			logEntry.setPoolNumber(1);
			logEntry.setCoreId(context.getCoreId() != null ? context.getCoreId() : "");
			logEntry.setCounter(context.getCounter());

		} else {
			// Without a context the counter is not set, so the entry keeps whatever counter it
			// already had.
			logEntry.setClientRpc(ADMIN_PORT);
			logEntry.setQueue(ADMIN_QUEUE);
			logEntry.setRpcId(0);
			logEntry.setOverlayGroup(0);
			logEntry.setPoolNumber(1);
			logEntry.setCoreId("");
		}
		logEntry.setUser("");
	}

}
