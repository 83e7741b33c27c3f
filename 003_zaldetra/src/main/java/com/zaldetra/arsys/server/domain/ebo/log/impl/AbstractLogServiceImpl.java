package com.zaldetra.arsys.server.domain.ebo.log.impl;

import ch.qos.logback.classic.spi.ILoggingEvent;

import com.zaldetra.arsys.common.threadlocal.ThreadContext;
import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.configuration.data.LoggingConfiguration;
import com.zaldetra.arsys.server.domain.ebo.EBOServiceImpl;
import com.zaldetra.arsys.server.domain.ebo.log.AbstractLog;
import com.zaldetra.arsys.server.domain.ebo.log.AbstractLogService;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;

import java.util.Date;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;
import org.slf4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Base of the services that write one kind of server log into its log form. Each subclass names
 * its form, its tag, the logback appender that writes the same log to a file, the bit of the
 * log-to-form mask that turns it on and the server setting that holds its file name.
 * <p>
 * Entries reach the service either already built (an {@link AbstractLog} sent over the message
 * bus by another server of the group) or as a logback event of this server; both end in
 * {@link #createLogEntry(AbstractLog)}, which writes in a transaction of its own so that a failed
 * caller transaction never loses its log lines.
 */
public abstract class AbstractLogServiceImpl<T extends AbstractLog> extends EBOServiceImpl<T> implements AbstractLogService<T> {

	private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(AbstractLogServiceImpl.class);

	private static JoinPoint.StaticPart ajc$tjp_0;

	static {
		ajc$preClinit();
	}

	/** Tag written into every entry (field 6004), null for the combined log. */
	private final String logTag;

	/** Name of the logback appender that hands this log's events to the form. */
	private final String formAppenderName;

	/** Name of the logback appender that writes the same log to its file. */
	private final String fileAppenderName;

	/** Bit of the log-to-form mask that enables this log. */
	private final long logToFormMask;

	/** Server setting that holds this log's file name, null when the log has no file. */
	private final ServerInfo logFileInfo;

	protected AbstractLogServiceImpl(SystemFormType systemFormType, String logTag, String formAppenderName,
			String fileAppenderName, long logToFormMask, ServerInfo logFileInfo) {
		super(null, systemFormType);
		this.logTag = logTag;
		this.formAppenderName = formAppenderName;
		this.fileAppenderName = fileAppenderName;
		this.logToFormMask = logToFormMask;
		this.logFileInfo = logFileInfo;
	}

	public String getLogTag() {
		return logTag;
	}

	public String getFormAppenderName() {
		return formAppenderName;
	}

	public String getFileAppenderName() {
		return fileAppenderName;
	}

	public long getLogToFormMask() {
		return logToFormMask;
	}

	public ServerInfo getLogFileInfo() {
		return logFileInfo;
	}

	/**
	 * Whether this log is switched on for the form in the given configuration. A log without a
	 * mask bit (the combined log) takes every entry.
	 */
	public boolean isLogToFormEnabled(LoggingConfiguration config) {
		if (logToFormMask == 0L) {
			return true;
		}
		return config != null && (config.getLogToForm() & logToFormMask) != 0L;
	}

	/**
	 * The file name of this log from its own setting in the configuration; null for a log that
	 * keeps no file of its own, such as the combined log. Subclasses read their setting directly.
	 */
	@Override
	public String getLogFileNameFromConfiguration(LoggingConfiguration config) {
		if (logFileInfo == null || config == null) {
			return null;
		}
		switch (logFileInfo) {
		case API_LOG_FILE:
			return config.getApiLogFile();
		case ALERT_LOG_FILE:
			return config.getAlertLogFile();
		case ARCHIVE_LOG_FILE:
			return config.getArchiveLogFile();
		case ESCALATION_LOG_FILE:
			return config.getEscalationLogFile();
		case FILTER_LOG_FILE:
			return config.getFilterLogFile();
		case FTINDEXER_LOG_FILE:
			return config.getFtindexerLogFile();
		case PROCESS_LOG_FILE:
			return config.getProcessLogFile();
		case SERVERGROUP_LOG_FILE:
			return config.getServerGroupLogFile();
		case SERVICE_LOG_FILE:
			return config.getServiceLogFile();
		case SQL_LOG_FILE:
			return config.getSqlLogFile();
		case THREAD_LOG_FILE:
			return config.getThreadLogFile();
		case USER_LOG_FILE:
			return config.getUserLogFile();
		default:
			return null;
		}
	}

	/**
	 * Writes an entry received from the message bus or from this server's appender. Entries of
	 * another type are dropped with a warning; a failed write is logged and not passed on, as
	 * logging must never break the caller.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void appendLogEntry(Object entry) {
		if (entry == null) {
			return;
		}
		T logEntry;
		try {
			if (entry instanceof AbstractLog) {
				logEntry = (T) entry;
			} else if (entry instanceof ILoggingEvent) {
				logEntry = toLogEntry((ILoggingEvent) entry);
			} else {
				LOGGER.warn("{} ignores a log entry of type {}", getClass().getSimpleName(), entry.getClass().getName());
				return;
			}
			createLogEntry(logEntry);
		} catch (ClassCastException e) {
			LOGGER.warn("{} ignores a log entry of type {}", getClass().getSimpleName(), entry.getClass().getName());
		} catch (ARException e) {
			LOGGER.error("Could not write a log entry to form " + getSystemFormType(), e);
		}
	}

	/**
	 * Builds an entry of this log from a logback event of this server: the message and time from
	 * the event, the call values from the thread that logged it when it is the current one.
	 */
	protected T toLogEntry(ILoggingEvent event) {
		T logEntry = createLogEntry();
		logEntry.setTag(logTag);
		logEntry.setLogMessage(event.getFormattedMessage());
		logEntry.setTime(new Date(event.getTimeStamp()));
		logEntry.setThreadId(Thread.currentThread().getId());

		ThreadContext tc = ThreadLocalContext.getThreadContext();
		if (tc != null) {
			logEntry.setClientRpc(tc.getClientRpcSocketNumber());
			logEntry.setQueue(CallContext.getCallType(tc.getRpcSocketNumber()));
			logEntry.setRpcId(tc.getProgram());
		}
		if (serverGroupService != null) {
			logEntry.setServer(serverGroupService.getThisServerName());
		}
		return logEntry;
	}

	@Override
	@Transactional(readOnly = false, rollbackFor = { ARException.class }, propagation = Propagation.REQUIRES_NEW)
	public void createLogEntry(T logEntry) throws ARException {
		try {
			JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, logEntry);
			ARTransactionalManager manager = ARTransactionalManager.aspectOf();
			// The order must match AbstractLogServiceImpl$AjcClosure1.run: the service, the
			// entry, then the join point.
			Object[] os = new Object[3];
			os[0] = this;
			os[1] = logEntry;
			os[2] = point;
			manager.manageTransaction(((AroundClosure) new AbstractLogServiceImpl$AjcClosure1(os))
					.linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	/**
	 * Body of createLogEntry, run inside the new transaction: the entry is created in the log
	 * form.
	 */
	@SuppressWarnings("unchecked")
	static final void createLogEntry_aroundBody0(AbstractLogServiceImpl self, AbstractLog logEntry, JoinPoint point) {
		try {
			self.create(logEntry);
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	private static void ajc$preClinit() {
		Factory factory = new Factory("AbstractLogServiceImpl.java", AbstractLogServiceImpl.class);
		ajc$tjp_0 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "createLogEntry",
						"com.zaldetra.arsys.server.domain.ebo.log.impl.AbstractLogServiceImpl",
						"com.zaldetra.arsys.server.domain.ebo.log.AbstractLog", "logEntry",
						"com.zaldetra.arsys.domain.etc.ARException", "void"), 166);
	}

	// Rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <E extends Throwable> RuntimeException rethrow$(Throwable thrown) throws E {
		throw (E) thrown;
	}
}
