/*
 * Appends one line to a per-filter log file for the current workflow item. The line holds the
 * user, the filter event, the form name, the entry id and every field id=value pair. logAction
 * attaches a rolling file appender to a logger named after the workflow definition, then builds
 * the text. When the entry has no id yet, writing is queued as a post-persist action on the
 * context so the id assigned at save time can be logged. Otherwise writeLog runs at once. The line
 * layout comes from createOutputFormat, which caps each column's length.
 */
package com.zaldetra.arsys.server.domain.runtime.impl.actions;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.encoder.PatternLayoutEncoder;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.rolling.FixedWindowRollingPolicy;
import ch.qos.logback.core.rolling.RollingFileAppender;

import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.locators.FieldLocator;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.domain.workflow.LogAction;
import com.zaldetra.arsys.logging.ARSizeBasedTriggeringPolicy;
import com.zaldetra.arsys.logging.ConfiguredFixedWindowRollingPolicy;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.ImmutableConfiguration;
import com.zaldetra.arsys.server.domain.runtime.PostEntryPersistActionData;
import com.zaldetra.arsys.server.domain.runtime.PostEntryPersistActionExecutor;
import com.zaldetra.arsys.server.domain.runtime.context.FilterExecutorContextItem;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContextItem;

import java.io.File;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.Map;

import org.slf4j.LoggerFactory;

public class LogActionExecutor extends AbstractActionExecutor<LogAction>
{
    /**
     * Keys under which the deferred write stores its values in PostEntryPersistActionData and
     * later reads them back.
     */
    private static final String DATA_ITEM_LOGGER = "DATA_ITEM_LOGGER";
    private static final String DATA_ITEM_FORM_NAME = "DATA_ITEM_FORM_NAME";
    private static final String DATA_ITEM_ID_VALUE_PAIRS = "DATA_ITEM_ID_VALUE_PAIRS";
    private static final String DATA_ITEM_OUTPUT_FORMAT = "DATA_ITEM_OUTPUT_FORMAT";
    private static final String DATA_ITEM_OPERATION = "DATA_ITEM_OPERATION";

    private final Configurator configurator;

    public LogActionExecutor(Configurator configurator) {
        this.configurator = configurator;
    }

    @Override
	public void execute(WorkflowExecutorContext context, LogAction action) throws ARException
    {
        String filePath = action.getFilePath();
        String filterName = action.getWorkflowDef().getName();

        logAction(configurator, context, filePath, filterName);
    }

    /**
     * Static, so other code can log the same way given only a configurator, context, path and
     * logger name.
     */
    public static void logAction(Configurator conf, WorkflowExecutorContext context, String filePath, String filterName) throws ARException
    {
        // All calls for the same filter name share one logback Logger, so its appender setup
        // persists between executions.
        Logger logger = (Logger)LoggerFactory.getLogger(filterName);

        logger.setLevel(Level.INFO);

        File logFile = new File(filePath);
        // relative paths are resolved against the server data directory
        if(!logFile.isAbsolute())
        {
            ImmutableConfiguration config = conf.getConfiguration(ImmutableConfiguration.class);
            String dataDir = config.getServerDataDirectory();
        	File absoluteLogFile = new File(dataDir, filePath);
            filePath = absoluteLogFile.getAbsolutePath();
        }

        // The appender is named by the absolute path, so an existing appender for that file means
        // setup is already done. If the path changed, every older appender on this logger is
        // stopped, so one filter writes to only one file at a time.
        if (logger.getAppender(filePath) == null)
        {
            LoggerContext logContext = (LoggerContext) LoggerFactory.getILoggerFactory();
            logger.detachAndStopAllAppenders();
            // Non-additive so these lines do not also flow to parent loggers and the server's own
            // log output.
            logger.setAdditive(false);

            PatternLayoutEncoder encoder = new PatternLayoutEncoder();
            // Each line is a timestamp such as 3/7/2024 02:05:09 PM, then the formatted message.
            encoder.setPattern("%d{M/d/yyyy hh:mm:ss a} %m%n");
            encoder.setCharset(Charset.forName("UTF-8"));

            encoder.setContext(logContext);
            RollingFileAppender<ILoggingEvent> appender = new RollingFileAppender<ILoggingEvent>();
            appender.setContext(logContext);
            appender.setFile(filePath);
            appender.setName(filePath);
            appender.setAppend(true);

            appender.setEncoder(encoder);
            encoder.start();

            FixedWindowRollingPolicy rollingPolicy = new ConfiguredFixedWindowRollingPolicy();
            // Rolled files get a numeric suffix, for example app.log becomes app.log.1, app.log.2
            // and so on within the configured window.
            rollingPolicy.setFileNamePattern(filePath + ".%i");
            rollingPolicy.setContext(logContext);
            // The rolling policy needs its parent appender to know which file it rolls.
            rollingPolicy.setParent(appender);

            appender.setRollingPolicy(rollingPolicy);
            rollingPolicy.start();

            @SuppressWarnings({ "rawtypes", "unchecked" })
            ARSizeBasedTriggeringPolicy<ILoggingEvent> triggeringPolicy = new ARSizeBasedTriggeringPolicy();
            if (!triggeringPolicy.isStarted())
            {
                triggeringPolicy.start();
            }
            appender.setTriggeringPolicy(triggeringPolicy);

            logger.addAppender(appender);
            // Started last, once the encoder and both policies are set, so the appender starts
            // with all its parts in place.
            appender.start();
        }

        String user = context.getUser();
        WorkflowExecutorContextItem currentWkflowContextItem = context.getCurrentWorkflowContextItem();

        // With no current workflow item there is nothing to describe; the appender may still have
        // been created above.
        if ( currentWkflowContextItem == null )
        {
            return;
        }

        String operation = "";

        // Only filter items carry an entry event; for other items the operation stays empty and
        // its column shrinks to nothing.
        if ( currentWkflowContextItem instanceof FilterExecutorContextItem )
        {
            FilterExecutorContextItem currentFilterContextItem = (FilterExecutorContextItem)currentWkflowContextItem;
            Filter.ExecutionEvent event = currentFilterContextItem.getEntryEvent();
            operation = event.toString();
        }

        String formName = currentWkflowContextItem.getFormName();
        Entry entry = currentWkflowContextItem.getTxnEntry();
        String entryId = entry.getEntryId();
        String idValuePairs = getIdValuePairs( entry );

        // The operation column is capped at 10 characters, or gets no cap when empty so it adds no
        // spacing.
        int opeationSize = (operation.length() == 0) ? 0 : 10;

        String outputFormat = createOutputFormat(254, opeationSize, 254, 15);

        // A null id means the entry is not yet saved, so the line is deferred until after
        // persistence.
        if (entryId == null) {
            // push data for the Post Persist phase
            PostEntryPersistActionData data = new PostEntryPersistActionData();
            data.addDataItem(DATA_ITEM_FORM_NAME, formName);
            data.addDataItem(DATA_ITEM_ID_VALUE_PAIRS, idValuePairs);
            data.addDataItem(DATA_ITEM_LOGGER, logger);
            data.addDataItem(DATA_ITEM_OPERATION, operation);
            data.addDataItem(DATA_ITEM_OUTPUT_FORMAT, outputFormat);
            PostEntryPersistActionExecutor executor = new PostEntryPersistActionExecutor() {
                @Override
                public void executeActionPostEntryPersist(WorkflowExecutorContext context) {
                    PostEntryPersistActionData data = getDataForExecution();
                    Logger logger = (Logger)data.getDataItem(DATA_ITEM_LOGGER, null);
                    String formName = (String)data.getDataItem(DATA_ITEM_FORM_NAME, null);
                    String idValuePairs = (String)data.getDataItem(DATA_ITEM_ID_VALUE_PAIRS, null);
                    String outputFormat = (String)data.getDataItem(DATA_ITEM_OUTPUT_FORMAT, null);
                    String operation = (String)data.getDataItem(DATA_ITEM_OPERATION, null);

                    String user = context.getUser();
                    // The entry id is read at post-persist time, when it has been assigned; the
                    // user is also re-read from the context passed in then.
                    String entryId = (context.getCurrentTxnEntry() == null) ? "" : context.getCurrentTxnEntry().getEntryId();
                    LogActionExecutor.writeLog(logger, user, operation, formName, entryId, idValuePairs, outputFormat);
                }
            };
            executor.setDataForExecution(data);
            context.addPendingPostEntryPersistAction(executor);
        } else {
            // do the logging now
            writeLog(logger, user, operation, formName,
                    entryId, idValuePairs, outputFormat);
        }

    }

    /**
     * The arguments fill the format's five %s slots in order: user, operation, form, entry id,
     * then field pairs.
     */
    private static void writeLog(Logger logger, String user, String operation,
            String formName, String entryId, String idValuePairs, String outputFormat) {
        String output = String.format(outputFormat, user, operation, formName,
                entryId, idValuePairs);
        logger.info(output);
    }

    /**
     * Tracing (254, 10, 254, 15) gives "%.254s %.10s %.254s %.15s %s". With operation size 0 it
     * gives "%.254s%s %.254s %.15s %s": the empty operation takes no precision and no leading
     * space, so user and form are separated by a single space.
     */
    private static String createOutputFormat(int maxNameSize, int maxOperationSize, int maxFormNameSize, int maxEntryIdSize)
    {
        StringBuilder strBuilder = new StringBuilder("%.");
        strBuilder.append(maxNameSize);

        if (maxOperationSize > 0) {
            strBuilder.append("s %.");
            strBuilder.append(maxOperationSize);
        } else {
            strBuilder.append("s%");
        }
        strBuilder.append("s %.");

        strBuilder.append(maxFormNameSize);
        strBuilder.append("s %.");

        strBuilder.append(maxEntryIdSize);
        strBuilder.append("s %s");                // = no limit here

        return strBuilder.toString();
    }

    /**
     * Builds "id=value" pairs joined by "|" in the map's iteration order, for example
     * "1=abc|7=42". An entry with no fields gives an empty string, and each value is appended
     * through its string form.
     */
    private static String getIdValuePairs(Entry entry)
    {
        StringBuilder strBuilder = new StringBuilder();

        Map<FieldLocator, Value> fields = entry.getFieldValues();

        Iterator<Map.Entry<FieldLocator, Value>> it = fields.entrySet().iterator();

        while (it.hasNext())
        {
            Map.Entry<FieldLocator, Value> mapEntry = it.next();

            if (strBuilder.length() > 0)
            {
                strBuilder.append("|");
            }

            strBuilder.append(mapEntry.getKey().getFieldId());
            strBuilder.append("=");
            strBuilder.append(mapEntry.getValue());
        }

        return strBuilder.toString();
    }

	@Override
	public int getCatalogMessageId() {
		return 1522;
	}
}
