/*
 * Converts the text fields of AR forms to varchar through an IARTextAccessDriver and writes a
 * per-form report. execute validates the parameters, opens the report, runs init to create and
 * connect the driver, starts a PauseResumeCommand thread, runs performOperation, then interrupts
 * that thread and terminates the driver connection. performOperation walks forms and fields and
 * calls checkSignal between steps. The lock and its three conditions coordinate this worker with
 * the listener thread: pause records a request, checkSignal turns it into the paused state and
 * blocks until resume clears it, and stop makes checkSignal return false. Without -udb the driver
 * is not put in update mode, and the tool only reports.
 */
package com.zaldetra.arsys.artools.arnvarcharconversion;

import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.artools.ARAbstractCommand;
import com.zaldetra.arsys.artools.ARCommandContext;
import com.zaldetra.arsys.artools.ARCommandFactory;
import com.zaldetra.arsys.artools.ARCommandType;
import com.zaldetra.arsys.artools.ARToolsException;
import com.zaldetra.arsys.artools.IARCommand;
import com.zaldetra.arsys.artools.InputReader;
import com.zaldetra.arsys.artools.OutputWriter;
import com.zaldetra.arsys.artools.ParameterMap;
import com.zaldetra.arsys.artools.arnvarcharconversion.arconnection.ARTextAccessDriverFactory;
import com.zaldetra.arsys.artools.arnvarcharconversion.arconnection.IARTextAccessDriver;
import com.zaldetra.arsys.artools.arnvarcharconversion.formdata.FieldInfo;
import com.zaldetra.arsys.artools.arnvarcharconversion.formdata.FormInfo;
import com.zaldetra.arsys.artools.arnvarcharconversion.report.ITextFieldReportWriter;
import com.zaldetra.arsys.artools.arnvarcharconversion.report.TextFieldReportWriterFactory;
import com.zaldetra.arsys.logger.ARLogger;

import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.core.Appender;
import org.apache.logging.log4j.core.appender.ConsoleAppender;

public class VarcharConverter extends ARAbstractCommand {

    private static ARLogger logger = ARLogger.getLogger("artools");
    private ARServerUser serverUser = null;
    private IARTextAccessDriver driver = null;
    List<String> formList = null;
    String dbType = null;
    boolean unicode = true;
    List<FormInfo> formNTextInfo = null;

    /**
     * One lock guards pause, paused and stop. condPaused tells the listener that the worker has
     * parked, condResume wakes the parked worker, and condResumed tells the listener that the
     * worker has left the parked state.
     */
    ReentrantLock lock = new ReentrantLock();
    Condition condPaused = lock.newCondition();
    Condition condResume = lock.newCondition();
    Condition condResumed = lock.newCondition();
    /**
     * pause is a request set by the listener, paused is true while the worker waits inside
     * checkSignal, and stop makes checkSignal return false.
     */
    private boolean pause = false;
    private boolean paused = false;
    private boolean stop = false;
    ITextFieldReportWriter reportFile = null;

    /**
     * Method for Pause operation on the varchar converter command
     */
    public void pause() {
        // Only records the request. The worker acts on it at its next checkSignal call, so a
        // driver step already running finishes first.
        lock.lock();
        pause = true;
        lock.unlock();
    }

    public void stop() {
        lock.lock();
        stop = true;
        lock.unlock();
    }

    /**
     * Clearing paused and signalling condResume releases a worker waiting in checkSignal. With
     * value true it also sets stop, so that the same checkSignal call returns false.
     */
    public void resume(boolean value) {

        lock.lock();
        paused = false;
        if (value) {
            stop = true;
        }
        condResume.signalAll();
        lock.unlock();
    }

    /**
     * Method for asserting the provided parameter
     */
    private void validateParameters(ParameterMap parameterMap) throws ARToolsException {
        // Both checks run before anything else in execute, so a missing map or an empty -durl
        // fails before the report file or the driver is created.
        if (parameterMap == null) {
            throw new ARToolsException("No arguments specified");
        }

        String strdbURL = parameterMap.getParameterStringValue("durl");
        if (strdbURL == null || strdbURL.isEmpty()) {
            throw new ARToolsException("DB url not specified -durl");
        }
    }

    /**
     * Check the pause stop operation status
     *
     */
    private boolean checkSignal() {
        // Example: the listener calls pause(); the worker's next checkSignal clears pause, sets
        // paused, signals condPaused and waits; the listener calls resume(true); the worker sees
        // paused false and stop true, and the call returns false.
        boolean result = true;
        lock.lock();

        if (stop) {
            result = false;
        }

        if (pause) {
            pause = false;
            paused = true;
            condPaused.signalAll();
            // Looping on paused rather than waiting once means a wake-up that is not caused by
            // resume sends the worker back to waiting. await releases the lock, so resume can
            // acquire it meanwhile.
            while (paused) {
                try {
                    condResume.await();
                } catch (InterruptedException ex) {
                }
            }
            if (stop) {
                result = false;
            }
            // Signalled only after the wait loop exits, which releases a listener blocked in
            // checkResumed.
            condResumed.signalAll();
        }
        lock.unlock();

        return result;
    }

    /**
     * method to check status of resume
     *
     * @return boolean value
     */
    public boolean checkResumed() {
        // Waits while paused is still true and always returns true; it is used only to tell when
        // the worker has left the pause.
        boolean result = true;
        lock.lock();
        while (paused) {
            try {
                condResumed.await();
            } catch (InterruptedException ex) {
            }
        }
        lock.unlock();

        return result;
    }

    /**
     * method to check status of pause
     *
     * @return boolean value
     */
    public boolean checkPaused() {
        lock.lock();
        while (!paused) {
            try {
                condPaused.await();
            } catch (InterruptedException ex) {
            }
        }
        lock.unlock();
        return true;
    }

    public VarcharConverter() {
        commandName = "arnvarcharconv";
        // AR connection options and database options are joined with a comma into one schema
        // string passed to setSchema.
        String arSchemaArguments = "x*,u*,p*,a*,t#,r#,timeout*";
        String dbArguments = "ddrv*,durl*,du*,dp*,m#,f*,nonunicode, udb";
        StringBuffer schema = new StringBuffer(arSchemaArguments);
        schema.append(",").append(dbArguments);
        super.setSchema(schema.toString());
    }

    @Override
    public boolean execute(ParameterMap parameterMap) throws ARToolsException {
        // result is taken only from init. The return value of performOperation is not used, so a
        // run the user stops early still returns true.
        boolean result = true;
        try {
            validateParameters(parameterMap);

            String reportFileName = parameterMap.getParameterStringValue("f");
            if (reportFileName == null || reportFileName.isEmpty()) {
                reportFileName = "varCharConvertReport.txt";
                logger.info("Report file not specified. Saving to default report file" + reportFileName);
            }
            // The header is written before init, so the report file gets its header even when
            // driver creation or connection fails.
            reportFile = TextFieldReportWriterFactory.createReportWriter(0, reportFileName);
            reportFile.writeHeader();

            logger.debug("Initialize command resources");
            result = init(parameterMap);
            if (!result) {
                logger.debug("Initialize command resources failed");
                throw new ARToolsException("Initialize command resources failed");
            }

            logger.debug("Start Pause/Resume thread");
            // The listener starts only after init succeeds, so no pause prompt appears when the
            // connection cannot be made.
            Thread pauseResume = new Thread(new PauseResumeCommand(this, parameterMap));
            pauseResume.start();

            try {
                logger.debug("Perform operation.");
                performOperation(parameterMap);
                logger.debug("Perform operation done.");
            } finally {
                // The interrupt runs in finally, so the listener is told to end whether
                // performOperation completes or throws.
                pauseResume.interrupt();
            }
        } catch (ARToolsException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new ARToolsException("Error occured while executing nvarcharconverter - ", ex);

        } finally {
            // The driver is null when execution fails before init creates it. Otherwise its
            // connection is terminated on every path, including after exceptions.
            if (driver != null) {
                driver.terminateConnection();
            }
        }

        return result;
    }

    /**
     * Steps run in order: regular form list, text fields per form, per-field conversion, view
     * update, report entry. Each early return after a false checkSignal returns true, the same
     * value as a full run.
     */
    public boolean performOperation(ParameterMap parameterMap) throws ARToolsException {
        boolean result = true;

        //Get list of regular forms
        logger.info("-----------STEP - Get AR forms.");
        driver.getRegularFormList();
        if (!checkSignal()) {
            return true;
        }

        //Get list of text fields for each form
        logger.info("-----------STEP - Get AR forms text fields.");
        Map<String, FormInfo> formTextInfo = driver.getTextFieldList();
        if (!checkSignal()) {
            return true;
        }

        logger.info("-----------STEP - Process AR forms text fields.");
        for (Map.Entry<String, FormInfo> textFields : formTextInfo.entrySet()) {
            FormInfo form = textFields.getValue();
            logger.info("Form : " + form.getName() + ", Table : " + form.getTableName());

            List<FieldInfo> fields = form.getnTextFieldInfo();

            if (fields.isEmpty()) {
                logger.info("No text fields to update.");
            }

            for (FieldInfo field : fields) {
                // Checking before and after each field lets a pause or stop take effect between
                // field conversions rather than only between forms.
                if (!checkSignal()) {
                    return true;
                }
                logger.info("Process Form : " + form.getName() + ", Field : " + field.getId());

                // Update and change the schema if text field present
                logger.info("Update datatype and data...");
                driver.processTexttoVarchar(form, field);

                if (!checkSignal()) {
                    return true;
                }
            }

            // Views are refreshed only for forms that had at least one text field to process.
            if (!fields.isEmpty()) {
                // refresh the view
                logger.info("Update views...");
                driver.updateTextReferencedViews(form);
            }

            // A report entry is written for every form in the map, including forms with no text
            // fields.
            if (reportFile != null) {
                reportFile.writeFormInfo(form);
            }

            if (!checkSignal()) {
                return true;
            }
        }

        return result;
    }

    /**
     * Initialize the resources of the command
     *
     * @param parameterMap
     * @return boolean value indicating the status of the initialization
     * @throws ARToolsException if the initialization fails
     */
    private boolean init(ParameterMap parameterMap) throws ARToolsException {
        boolean result = true;

        OutputWriter oputWriter = getOutputWriter();

        // Only the presence of -nonunicode matters. Its value is never read, and the default mode
        // is unicode.
        if (parameterMap.getParameter("nonunicode") == null) {
            oputWriter.driverPrintPrompt("\nRunning in unicode mode.\n");
        } else {
            unicode = false;
            oputWriter.driverPrintPrompt("\nRunning in non-unicode mode.\n");
        }

        // 0 = JDBC access driver, 1 = AR API access driver
        if (parameterMap.getParameterStringValue("durl") != null) {
            logger.debug("Create DB access driver.");
            driver = ARTextAccessDriverFactory.createDriver(0);
        } else {
            logger.debug("Create AR API access driver.");
            driver = ARTextAccessDriverFactory.createDriver(1);
        }
        // The unicode setting is passed to the driver before initializeConnection runs below.
        if (driver == null) {
            throw new ARToolsException("Error in driver creation for DB access");
        } else {
            driver.setUnicode(unicode);
        }

        // The database is changed only when requested; otherwise only a report is generated.
        if (parameterMap.getParameter("udb") != null) {
            logger.debug("Running in UPDATE DATABASE MODE.");
            oputWriter.driverPrintPrompt("\nRunning in UPDATE DATABASE MODE.\n");
            driver.setUpdateDB(true);
        } else {
            logger.debug("Running in Report mode.");
            oputWriter.driverPrintPrompt("\nRunning in Report mode.\n");
        }

        logger.debug("Initialize connection.");
        // The connection is opened last, after unicode and update mode are set on the driver. An
        // exception here propagates out of init to execute.
        driver.initializeConnection(parameterMap);

        return result;
    }

    @Override
    public boolean isSupported(ARServerUser serverUser) throws ARToolsException {
        // Returns true for any server user without checking anything.
        boolean result = true;

        return result;
    }

    @Override
    public ParameterMap acceptParameters() throws ARToolsException {
        try {
            String arguments = InputReader.getString("\n Specify Arguments : ", null);
            // When no input is read, the map already held is returned unchanged. If that map is
            // null, validateParameters later throws "No arguments specified".
            if (arguments != null) {
                parameterMap = processCommand(arguments);
            }
            return parameterMap;
        } catch (Exception ex) {
            throw new ARToolsException(ex);
        }
    }

    /**
     * Method which display the help for the command
     */
    @Override
    public String printUsage() {
        StringBuffer usage = new StringBuffer("Usage: arsvarcharconv");
        usage.append("\n\t[-durl dbConnectionurl] [-du ARDBUser] [-dp ARDBPassword] No user and password needed if integrated security is used by DB. \n\t Connection url should have all parameters in that case.\n\t[-ddrv JDBC Driver. If not specified default jdbc driver will be used.]\n\t If driver is specified make sure its in classpath. \n\t[-nonunicode To be specified if AR Server installation is non-unicode\n\t[-udb Update DB. If not specified only report will be generated.\n\t[-f Absolute file path of report output CSV file.");
        return new String(usage);
    }

    /**
     * This is the main method of the AR varchar converter tool
     */
    public static void main(String[] args) {

        // Every ConsoleAppender is removed from the root logger, so log output does not appear on
        // the console alongside the interactive prompts.
        ARLogger rootLogger = ARLogger.getRootLogger();
        Enumeration<Appender> appenders = rootLogger.getAllAppenders();

        while (appenders.hasMoreElements()) {
            Appender appender = appenders.nextElement();
            if (appender instanceof ConsoleAppender) {
                rootLogger.removeAppender(appender);

            }
        }

        // Sets the logger with this name to INFO when it is found.
        ARLogger rollingLogger = ARLogger.getLogger("org.apache.logging.log4j.core.appender.RollingFileAppender");
        if(rollingLogger != null) {
	        rollingLogger.setLevel(Level.INFO);
        }

        // Create the command
        IARCommand command = ARCommandFactory.createCommand(ARCommandType.AR_COMMAND_CONVERTTEXTTOVARCHAR);

        //Set the command into context
        ARCommandContext context = ARCommandContext.getInstance();
        command.getParameterMap();

        context.setCommandInContext(command);
        OutputWriter oputWriter = command.getOutputWriter();

        try {
            ParameterMap parameterMap = null;
            if (args.length == 0) {
                oputWriter.driverPrintPrompt(command.printUsage());
                parameterMap = command.acceptParameters();
            } else {
                parameterMap = command.processCommand(args);
            }

            oputWriter.driverPrintPrompt("Processing...\n");
            // Failures reach this point as exceptions, which are caught below. The false branch
            // runs only if execute returns false.
            if (command.execute(parameterMap)) {
                logger.info("AR varchar converter tool executed successfully");
                oputWriter.driverPrintPrompt("\n\nAR varchar converter tool executed successfully\n");
            } else {
                logger.info("Error/Warnings occured while executing AR varchar converter tool");
                oputWriter.driverPrintPrompt("\n\nError/Warnings occured while executing AR varchar converter tool\n");
            }
        } catch (ARToolsException e) {
            // Tool errors are shown without a stack trace. Other exceptions, in the next block,
            // also print their stack trace.
            oputWriter.driverPrintPrompt("\n\nError/Warnings occured while executing AR varchar converter tool" + e + "\n");
        } catch (Exception exception) {
            exception.printStackTrace();

            oputWriter.driverPrintPrompt("\n\nError/Warnings occured while executing AR varchar converter tool" + exception + "\n");
        }
    }
}
