/*
 * Launches one external process from a configured command line, keeps it running, and stops it on
 * request; run() is the thread body that waits for the child to exit and starts it again. The
 * command is expanded from the controller's environment map and split into arguments. It is then
 * started through ProcessBuilder, by startProcess for ordinary processes or by startServerProcess
 * for the process named ARSERVER. The server path binds a notification port before launch and
 * hands it to a startup listener, while a reader thread copies the child's console into the log.
 * stopProcess sets stopMonitor before ending the child so that the waiting run() loop exits
 * instead of restarting it, and process ids are added to and removed from the process properties
 * as children start and stop.
 */
package com.zaldetra.arsys.armonitor.util;

import com.zaldetra.arsys.armonitor.exception.ARMonitorException;
import com.zaldetra.arsys.logger.ARLogger;
import com.zaldetra.arsys.utils.CatalogReader;
import com.sun.jna.Pointer;
import com.sun.jna.platform.win32.Kernel32;
import com.sun.jna.platform.win32.WinNT;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.logging.log4j.core.appender.RollingFileAppender;
import org.apache.logging.log4j.core.appender.rolling.DefaultRolloverStrategy;
import org.apache.logging.log4j.core.appender.rolling.SizeBasedTriggeringPolicy;
import org.apache.logging.log4j.core.layout.PatternLayout;

/**
 * One instance watches one named process. The thread must be started only after startProcess or
 * startServerProcess has set process, since run() calls process.waitFor() at once.
 */
public class ProcessMonitor extends Thread {

    private static ARLogger logger = ARLogger.getLogger("armonitor");
    /**
     * Shared by every monitor and built once, on the first plugin server start, by
     * createLoggerForPluginsvr.
     */
    private static ARLogger pluginsvrLogger;

    private String processCommand = null;
    private String processName = null;
    /**
     * Replaced on each restart and read by the console reader threads and by run(), so it is
     * volatile to let each thread see the newest child.
     */
    private volatile Process process = null;
    /**
     * Loaded for both kinds of process, but only the restart logic for ordinary processes in run()
     * reads it, as the size of the restart window.
     */
    private int retryLimit = 0;
    private ProcessController controller = null;
    /**
     * Set by stopProcess before it ends the child. run() checks it after each exit so that a
     * requested stop is not followed by a restart, and both start methods clear it.
     */
    private boolean stopMonitor = false;
    /**
     * Buffered stdin of the child. stopProcess writes STOP_SERVER here, then closes it and sets it
     * back to null.
     */
    private BufferedOutputStream processOutputStream = null;
    /**
     * Matches a run of spaces only when an even number of double quotes follows it to the end of
     * the string, that is, spaces lying outside quoted sections. In a "b c" d the space between b
     * and c is followed by one quote, so no split is made there.
     */
    private static final String REGEX = "[ ]+(?=([^\"]*\"[^\"]*\")*[^\"]*$)";
    Thread serverProcessLogger = null;
    ProcessConsoleLogger processLogger = null;
    /**
     * Ring of the times, in epoch seconds, of the last retryLimit exits of an ordinary process; it
     * stays null for the server.
     */
    long[] processRetryLog = null;
    int processRetryCounter = 0;
    /**
     * True from the launch of the server until startServerProcess returns, and readable through
     * isProcessStarting().
     */
    boolean isProcessStarting = false;
    private String processID = null;
    private final String processType;

    public ProcessMonitor(ProcessController controller, String processCommand, String processName, String processType) {
        this.controller = controller;
        setProcessCommand(processCommand);
        this.processName = processName;
        this.processType = processType;
        // The server defaults to a retry limit of 2 and gets no retry log; other processes default
        // to 4.
        if (isServerProcess()) {
            retryLimit = ARMonitorProperties.getIntPropertyWithDefaultValue("com.zaldetra.arsys.armonitor.server.startupretrylimit", 2);
        } else {
            retryLimit = ARMonitorProperties.getIntPropertyWithDefaultValue("com.zaldetra.arsys.armonitor.process.startupretrylimit", 4);
            // Seeding the slots with 0, 1, 2 and so on puts them far in the past compared with
            // current epoch seconds, so the first retryLimit exits never count as rapid failures.
            processRetryLog = new long[retryLimit];
            for (int i = 0; i < retryLimit; i++) {
                processRetryLog[i] = i;
            }
        }
    }

    /**
     * Substitutes values from the controller's environment map into the command, using %KEY% on
     * Windows and ${KEY} elsewhere. For example, with AR_HOME mapped to /opt/ar,
     * ${AR_HOME}/bin/run becomes /opt/ar/bin/run on Linux. The controller must already be
     * assigned, as the constructor does before calling this.
     */
    private void setProcessCommand(String processCommand) {
        String osType = ARMonitorProperties.getOSType();
        Map<String, String> envVariablesMap = controller.getEnvironmentMap();
        Iterator<Map.Entry<String, String>> it = envVariablesMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> entry = it.next();
            String key = entry.getKey();
            String value = entry.getValue();
            // The bare key test is only a filter. Only the delimited form is replaced, so a key
            // written without delimiters stays as it is.
            if (processCommand.contains(key)) {
                String replaceString = null;
                if (osType.equalsIgnoreCase("WINDOWS")) {
                    replaceString = "%" + key + "%";
                } else {
                    replaceString = "${" + key + "}";
                }
                processCommand = processCommand.replace(replaceString, value);
            }
        }
        this.processCommand = processCommand;
    }

    /**
     * Expands a new command with the same substitution; the next start uses it.
     */
    protected void updateProcessCommand(String processCommand) {
        setProcessCommand(processCommand);
    }

    public String getProcessName() {
        return processName;
    }

    /**
     * Renaming also changes equals, hashCode and whether the monitor is treated as the server.
     */
    public void setProcessName(String newName) {
        processName = newName;
    }

    public String getProcessType() {
        return processType;
    }

    public String getProcessCommand() {
        return processCommand;
    }

    public String getProcessID() {
        return processID;
    }

    /**
     * Launches an ordinary process from processCommand. Every failure is caught and logged here,
     * so the caller learns of it only from the log and from isProcessRunning().
     */
    protected void startProcess() throws ARMonitorException {

        logger.info(String.format("ProcessMonitor starting process [ %s ].", getProcessName()));

        stopMonitor = false;

        // A blank command returns without touching process, leaving any earlier Process in place.
        if (processCommand.trim().isEmpty()) {
            logger.error(String.format("Process Command not provided."));
            return;
        }

        try {
            List<String> commandArgs = getStringParamsFromCommandLine(processCommand);

            if (logger.isDebugEnabled()) {
                logger.debug(String.format("%s commands List - %s", processName, commandArgs));
            }

            ProcessBuilder processBuilder = new ProcessBuilder(commandArgs);
            // Only the plugin server's console is read, so only there is stderr merged into stdout
            // for the single reader thread.
            if (processType.equals(ProcessNameTypeMapping.DEFLT_JAVA_PLUGINSVR.getType())) {
                processBuilder.redirectErrorStream(true);
            } else {
                // No thread reads these streams, so their output is discarded.
                processBuilder.redirectOutput(ProcessBuilder.Redirect.DISCARD);
                processBuilder.redirectError(ProcessBuilder.Redirect.DISCARD);
            }
            Map<String, String> environment = processBuilder.environment();
            // Controller entries are added on top of the inherited environment and replace
            // variables of the same name.
            environment.putAll(controller.getEnvironmentMap());
            process = processBuilder.start();

            // The id is recorded straight after launch so that stopProcess and run() can later
            // remove the same entry.
            processID = getProcessId(process);
            ARMonitorProperties.storeProcessProperties(processID);

            if (processType.equals(ProcessNameTypeMapping.DEFLT_JAVA_PLUGINSVR.getType())) {
                if (pluginsvrLogger == null) {
                    createLoggerForPluginsvr();
                }
                try {
                    // Waits ten seconds before checking the child, so a plugin server that dies at
                    // once gets no reader thread. An interrupt only cuts the wait short.
                    Thread.sleep(10000);
                } catch (InterruptedException e1) {
                }

                processOutputStream = new BufferedOutputStream(process.getOutputStream());
                if (isProcessRunning()) {
                    if (processOutputStream == null) {
                        pluginsvrLogger.fatal(String.format("Output Stream for Server process not initialized. This will cause problem when shutting down the server."));
                    }
                    // Copies each console line into the plugin server log until the child closes
                    // its output, then closes the reader.
                    Thread pluginsvrProcessLogger = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            BufferedReader output = new BufferedReader(new InputStreamReader(process.getInputStream()));

                            try {
                                String pluginSvrLog;
                                while ((pluginSvrLog = output.readLine()) != null) {
                                    pluginsvrLogger.info(pluginSvrLog);
                                }
                            } catch (Throwable e) {
                                pluginsvrLogger.warn(String.format("Unable to fetch Plugin Server activity Logs."), e);
                            } finally {
                                try {
                                    output.close();
                                } catch (IOException e) {

                                }
                            }
                        }
                    });
                    pluginsvrProcessLogger.start();
                }
            }

        } catch (Throwable e1) {
            logger.error(String.format("Server start failed with exception - %s", e1.getMessage()), e1);
        }
    }

    /**
     * Builds a rolling file appender that writes old_plugin_log.log under the armonitor.log.dir
     * system property. If that property is unset, string concatenation puts the text null at the
     * front of the path. The file rolls at 10 MB into numbered files .1 onward, keeping at most
     * 10, and writes are unbuffered and flushed at once so each console line reaches disk as it is
     * logged.
     */
    private void createLoggerForPluginsvr() {

        RollingFileAppender.Builder<?> builder = RollingFileAppender.newBuilder();
        builder.setName("pluginsvr_Appender");
		String logFileName = System.getProperty("armonitor.log.dir") +
				File.separator + "old_plugin_log.log";
        builder.withFileName(logFileName);
        builder.withFilePattern(logFileName + ".%i");
        builder.withAppend(true);
        builder.withLocking(false);
        builder.withImmediateFlush(true);
        builder.withBufferedIo(false);
        builder.withAdvertise(false);
        builder.setIgnoreExceptions(false);

        PatternLayout layout = PatternLayout.newBuilder().withPattern("%d %-5p [%t] %C (%F:%L) - %m%n").build();

        builder.setLayout(layout);
        DefaultRolloverStrategy strategy = DefaultRolloverStrategy.newBuilder().withMax("10").build();
        builder.withStrategy(strategy);
        builder.withPolicy(SizeBasedTriggeringPolicy.createPolicy("10MB"));
        RollingFileAppender appender = builder.build();
        appender.start();

        // The appender goes on the logger named pluginsvr_logger, apart from the armonitor logger.
        pluginsvrLogger = ARLogger.getLogger("pluginsvr_logger");
        pluginsvrLogger.addAppender(appender);
    }

    /**
     * Returns the child's id as a string. The lookup is chosen by the OS type that
     * ARMonitorProperties reports, not by the running JVM.
     */
    private static String getProcessId(Process process) throws Exception {

        String osName = ARMonitorProperties.getOSType();
        if (osName.equalsIgnoreCase("WINDOWS")) {
            // This reads the native handle from the platform's Process implementation by
            // reflection. Kernel32 GetProcessId then turns that handle into a PID. When
            // reflective access to java.lang internals is denied, Process.pid() is used instead.
            try {
                Field f = process.getClass().getDeclaredField("handle");
                f.setAccessible(true);
                long handl = f.getLong(process);
                Kernel32 kernel = Kernel32.INSTANCE;
                WinNT.HANDLE handle = new WinNT.HANDLE();
                handle.setPointer(Pointer.createConstant(handl));
                return Integer.toString(kernel.GetProcessId(handle));
            } catch (Exception e) {
                return Long.toString(process.pid());
            }
        } else {
            return getUnixMacProcessId(process);
        }
    }

    /**
     * Reads the pid field only when the Process class is one of the two named platform classes,
     * and otherwise falls back to Process.pid(). The result is the string -1 only when both ways
     * fail.
     */
    public static String getUnixMacProcessId(Process p) {
        long pid = -1;
        try {
            if (p.getClass().getName().equals("java.lang.UNIXProcess") || p.getClass().getName().equals("java.lang.ProcessImpl")) {
                Field f = p.getClass().getDeclaredField("pid");
                f.setAccessible(true);
                pid = f.getLong(p);
                f.setAccessible(false);
            }
        } catch (Exception e) {
            pid = -1;
        }
        // Java 17 no longer opens java.lang to reflection, so the field read above fails there;
        // the platform's own Process.pid() gives the same id.
        if (pid == -1) {
            try {
                pid = p.pid();
            } catch (UnsupportedOperationException e) {
                pid = -1;
            }
        }
        return Long.toString(pid);
    }

    /**
     * Starts the server and returns true only when ARServerStartupListener reports success on the
     * notification port. The port is bound before launch and its number is passed to the child in
     * ARSERVERPORT.
     */
    protected boolean startServerProcess() {

        boolean isServerStarted = false;

        stopMonitor = false;

        ServerSocket armonitorSocket = null;

        logger.info(String.format("ProcessMonitor starting process [ %s ].", processName));

        try {

            int arserverPort = ARMonitorProperties.getIntPropertyWithDefaultValue("com.zaldetra.arsys.armonitor.notificationPort",
                    7300);
            logger.info("Trying to bind to server startup notification port [" + arserverPort + "]");
            // If the port is already taken, this constructor throws and the catch below logs it,
            // so the server is never launched.
            armonitorSocket = new ServerSocket(arserverPort);

            List<String> commandArgs = getStringParamsFromCommandLine(processCommand);

            if (logger.isDebugEnabled()) {
                logger.debug(String.format("Process commands List - %s", commandArgs));
            }

            ProcessBuilder processBuilder = new ProcessBuilder(commandArgs);
            Map<String, String> environment = processBuilder.environment();

            environment.put("ARSERVERPORT", String.valueOf(arserverPort));
            // Controller entries are applied after ARSERVERPORT, so a controller entry of that
            // name would replace the port given to the child.
            environment.putAll(controller.getEnvironmentMap());

            processBuilder.redirectErrorStream(true);

            process = processBuilder.start();

            isProcessStarting = true;

            try {
                // Ten-second pause before checking that the child is still alive; an interrupt
                // only shortens it.
                Thread.sleep(10000);
            } catch (InterruptedException e1) {
            }
            processOutputStream = new BufferedOutputStream(process.getOutputStream());
            if (isProcessRunning()) {

                if (processOutputStream == null) {
                    logger.error(String.format("Output Stream for Server process not initialized. This will cause problem when shutting down the server."));
                }
                serverProcessLogger = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        BufferedReader output = new BufferedReader(new InputStreamReader(process.getInputStream()));

                		try {
                            String serverLog;
                            while ((serverLog = output.readLine()) != null) {
								if (serverLog.contains("Server Process ID: ")) {
									// For the line Server Process ID: 4120, the substring starts
									// at index 18, the trailing space of the prefix, giving "
									// 4120", which trim turns into 4120. startServerProcess sets
									// processID only here, from the server's own log.
									String processId = serverLog.substring("Server Process ID: ".length() - 1, serverLog.length());
									processId = processId.trim();
									if (processId != null && !processId.isEmpty()) {
										ARMonitorProperties.storeProcessProperties(processId);
										processID = processId;
									}
                                }
                                logger.info(serverLog);
                            }
                        } catch (Throwable e) {
                            logger.warn(String.format("Unable to fetch Server activity Logs."), e);
                        } finally {
                            try {
                                output.close();
                            } catch (IOException e) {

                            }
                        }
                    }
                });
                serverProcessLogger.start();

                /* Wait for the server startup notification on the notification port. */
                ARServerStartupListener listener = new ARServerStartupListener(this);

                // The listener is told whether the OS type is Linux or HP-UX; HP-UX is grouped
                // with Linux here.
                boolean isLinux = ("LINUX".equalsIgnoreCase(ARMonitorProperties.getOSType())|| 
                		"HP-UX".equalsIgnoreCase(ARMonitorProperties.getOSType())) ? true : false;
                isServerStarted = listener.isServerStarted(armonitorSocket , isLinux);

            } else {
                // A child that has already exited gets no reader, and its error stream is logged
                // instead. Because stderr was merged into stdout, that stream is the empty null
                // stream that ProcessBuilder supplies, so this normally yields null.
                String serverStartupErrorMsg = getServerProcessErrorMessage();
                if (serverStartupErrorMsg != null && !serverStartupErrorMsg.trim().isEmpty()) {
                    logger.error(String.format("Server failed to start with error [ %s ].", serverStartupErrorMsg));
                }
            }
        } catch (Throwable e1) {
            logger.error(String.format("Server start failed with exception - %s", e1.getMessage()), e1);
        } finally {
            // Cleared, and the socket closed, on every path, including failures before the child
            // starts.
            isProcessStarting = false;
            if (armonitorSocket != null) {
                try {
                    armonitorSocket.close();
                } catch (Exception e) {

                }
            }
        }
        return isServerStarted;
    }

    public boolean isProcessStarting() {
        return isProcessStarting;
    }

    /* Reads the error output of the process, if any */
    private String getServerProcessErrorMessage() {
        String errorMessage = null;
        InputStream errorStream = null;
        try {
            errorStream = process.getErrorStream();
            byte[] bytes = new byte[20000];
            int length = errorStream.read(bytes);
            errorMessage = new String(bytes, 0, length);
        } catch (Throwable e) {
        } finally {
            try {
                if (errorStream != null) {
                    errorStream.close();
                }
            } catch (Exception e) {

            }
        }
        return errorMessage;
    }

    /**
     * Splits the command at spaces outside double quotes, then adjusts the quotes per OS. For
     * example, java -Dx="a b" -jar app.jar first gives four tokens: java, -Dx="a b", -jar and
     * app.jar. A null or blank command returns null rather than an empty list.
     */
    private List<String> getStringParamsFromCommandLine(String command) {

        List<String> commandArgList = new ArrayList<String>();
        if (command != null && !command.trim().isEmpty()) {
            String[] cmdTokens = command.split(REGEX);
            for (String cmd : cmdTokens) {
                // Outside Windows every token loses its quotes. On Windows, a token whose first
                // quote is past index 0 loses all its quotes and is wrapped whole. For example,
                // -Dx="a b" becomes "-Dx=a b". A token that starts with a quote is kept as is.
                if (!"WINDOWS".equalsIgnoreCase(ARMonitorProperties.getOSType())) {
                    cmd = cmd.replace("\"", "");
                } else if (cmd.indexOf("\"") > 0) {
                    cmd = cmd.replaceAll("\"", "");
                    cmd = new StringBuilder("\"").append(cmd).append("\"").toString();
                }
                commandArgList.add(cmd);
            }
            return commandArgList;
        }
        return null;
    }

    /**
     * Writes the signal text straight to the child's stdin and flushes it. Nothing is sent if the
     * child has exited or was never started.
     */
    protected void signalProcess(String signal) {
        if (isProcessRunning()) {
            try {
                OutputStream outputStream = process.getOutputStream();
                outputStream.write(signal.getBytes());
                outputStream.flush();
            } catch (IOException ex) {
                logger.warn(String.format("Exception occurred while sending signal to process - %s", ex.getMessage()), ex);
            }
        }
    }

    /**
     * Returns true when the child is gone afterwards, including when it was not running.
     * stopMonitor is set first so that run(), which wakes when the child exits, does not restart
     * it.
     */
    protected boolean stopProcess() {

        boolean isProcessStopped = false;
        stopMonitor = true;
        if (isProcessRunning()) {
            if (!isServerProcess()) {

                logger.info(String.format("Process Monitor Stopping process - [ %s ]", getProcessName()));
                // Ordinary processes are killed forcibly up to five times. After each kill it
                // waits 100 ms, and two more seconds if the child still lives, so the whole loop
                // takes at most about 10.5 seconds.
                for (int i = 0; i < 5; i++) {
                    process.destroyForcibly();
                    try {
                        Thread.sleep(100);
                    } catch (Exception e) {

                    }
                    if (process.isAlive()) {
                        try {
                            Thread.sleep(2000);
                        } catch (Exception e) {

                        }
                    } else {
                        break;
                    }
                }

                if (process.isAlive()) {
                    logger.error(String.format("Failed to stop process [ %s ].", getProcessName()));
                } else {
                    isProcessStopped = true;
                }
            } else {
                // The server is asked to stop by writing STOP_SERVER to its stdin. The stream is
                // created here if the start path never made one.
                if (processOutputStream == null) {
                    processOutputStream = new BufferedOutputStream(process.getOutputStream());
                }
                logger.info(String.format("Process Monitor Stopping server process - [ %s ] by Process Signalling.", getProcessName()));

                byte[] stopSignal = "STOP_SERVER".getBytes();

                try {
                    processOutputStream.write(stopSignal);
                    processOutputStream.flush();
                } catch (IOException e) {
                    logger.error(String.format("Exception occurred while sending STOP signal to ARServer - %s", e.getMessage()), e);
                } finally {
                    try {
                        if (processOutputStream != null) {
                            // Resetting the field makes a later start build a fresh stream for the
                            // new child.
                            processOutputStream.close();
                            processOutputStream = null;
                        }
                    } catch (IOException e) {
                    }

                }

                // The console reader is interrupted once the stop signal has been sent.
                if (serverProcessLogger != null && serverProcessLogger.isAlive()) {
                    try {
                        serverProcessLogger.interrupt();
                    } catch (Exception e) {

                    }
                }

                // One grace period of four seconds. A server still alive after it counts as not
                // stopped, and its properties entry is kept.
                if (process.isAlive()) {
                    try {
                        Thread.sleep(4000);
                    } catch (Exception e) {

                    }
                    if (process.isAlive()) {
                        logger.error(String.format("Failed to stop process [ %s ].", getProcessName()));
                    }
                }
                if (!process.isAlive()) {
                    isProcessStopped = true;
                    logger.error(CatalogReader.getInstance().getMessage(32));
                }
            }
        } else {
            isProcessStopped = true;
            if (logger.isDebugEnabled()) {
                logger.debug(String.format("The process is not Running - [ %s ]", getProcessName()));
            }
        }
        // The properties entry is removed only for a stopped child. A failure there is logged at
        // info and does not change the result.
        if (isProcessStopped) {
            try {
                ARMonitorProperties.removeProcessProperties(processID);
            } catch (Exception e) {
                logger.info("Error while removing the properties from the processId.properties file for process: " + processID);
            }
        }
        return isProcessStopped;
    }

    /**
     * Monitors are equal when their process names match case-sensitively, so a set of monitors
     * holds at most one per name. hashCode below follows the same name.
     */
    @Override
    public boolean equals(Object object) {

        if (object instanceof ProcessMonitor && ((ProcessMonitor) object).getProcessName().equals(this.getProcessName())) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return getProcessName().hashCode();
    }

    /**
     * Process.exitValue throws while the child runs, so reaching the catch means it is running. A
     * null process counts as not running, and each call on an exited child logs its exit value
     * again.
     */
    public boolean isProcessRunning() {

        boolean isProcessRunning = true;

        try {
            if (process == null) {
                isProcessRunning = false;
            } else {
                int k = process.exitValue();
                logger.info(String.format("Process [ %s ] stopped with exit value - [ %d ].", getProcessName(), k));

                isProcessRunning = false;
            }
        } catch (Exception e) {
            /* The process is running */
        }

        return isProcessRunning;
    }

    /**
     * Each loop handles one exit of the child: wait, leave if a stop was asked, check the restart
     * rate, then restart. It ends on a stop request, on too many quick exits of an ordinary
     * process, or on a failed server restart.
     */
    @Override
    public void run() {

        int retryCounter = 0;
        boolean isProcessStopped = false;
        boolean processMovedToFailedProcessesList = false;
        while (true) {
            isProcessStopped = false;

            try {
                // Blocks until the child ends. An interrupt skips the logging and leaves
                // isProcessStopped false, so the child is restarted below only if it is no longer
                // running.
                int returnCode = process.waitFor();
                String serverProcessErrorMsg = getServerProcessErrorMessage();

                if (serverProcessErrorMsg != null && !serverProcessErrorMsg.isEmpty()) {
                    logger.info(String.format("Process [ %s ] stopped with return code - [ %d ] and error - [ %s ].", getProcessName(), returnCode,
                            serverProcessErrorMsg));
                } else {
                    logger.info(String.format("Process [ %s ] stopped with return code - [ %d ].", getProcessName(), returnCode));
                }

                isProcessStopped = true;

            } catch (InterruptedException e) {
            }

            if (stopMonitor) {
                break;
            }

            if (isServerProcess() == false) {
                // Compares now, in epoch seconds, with the exit time stored retryLimit exits
                // earlier in the same ring slot. With retryLimit 4 and exits at 100, 105, 110, 115
                // and 120, the fifth exit reads slot 0, which holds 100. Since 120 minus 100 is
                // 20, at most 30, the process is abandoned, while exits spread further apart
                // overwrite the slot and carry on.
                long currentTime = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());
                int timeDiff = (int) (currentTime - processRetryLog[retryCounter % retryLimit]);
                if (timeDiff <= 30) {
                    logger.info(
                            String.format("Failed to Start Process [ %s ] in [ %d ] attempts in 30 seconds, abandoning the process.", processName, retryLimit));
                    controller.moveProcessToFailedToStartProcessesList(this);
                    processMovedToFailedProcessesList = true;
                    break;
                } else {
                    processRetryLog[retryCounter % retryLimit] = currentTime;
                }
                retryCounter++;
            }

            // The old id is dropped before restarting; startProcess, or the server's log reader,
            // records the new one.
            if (isProcessStopped || !isProcessRunning()) {
            	ARMonitorProperties.removeProcessProperties(processID);
                try {
                    if (isServerProcess() == false) {
                        logger.info(String.format("Attempting to start Process [ %s ], attempt [ %d ].", getProcessName(), retryCounter));
                        // When the start fails, process still holds the exited child, so waitFor
                        // returns at once and the rate check above abandons the process after a
                        // few quick rounds.
                        startProcess();
                    } else {
                        logger.info(String.format("Attempting to start Server Process [ %s ], attempt [ %d ].", getProcessName(), retryCounter));
                        boolean isServerStarted = startServerProcess();
                        // A server that does not report startup ends the loop, and the code after
                        // it moves the monitor to the failed list.
                        if (!isServerStarted) {
                            break;
                        }
                    }
                } catch (ARMonitorException e) {
                    logger.info(String.format("Process [ %s ] not started in [ %d ] attempts..", getProcessName(), retryCounter));
                    continue;
                }

            }
        }

        // Skipped after a stop request or an earlier move to the failed list, so the controller is
        // told at most once.
        if (!stopMonitor && !processMovedToFailedProcessesList) {
            logger.error(String.format("Unable to start process [ %s ].", getProcessName()));
            controller.moveProcessToFailedToStartProcessesList(this);
        }
    }

    /**
     * Server handling is chosen by name alone, ignoring case.
     */
    private boolean isServerProcess() {
        if (getProcessName().equalsIgnoreCase("ARSERVER")) {
            return true;
        }
        return false;
    }
}
