/*
 * Extends the driver to time each API call and write one timing line per call to a per-thread perf
 * log. beginAPICall stores the start time in the thread's PerfThreadControlBlock aux count.
 * endAPICall replaces it with the elapsed milliseconds and passes the start time to logResult,
 * which formats the line with getStatString and writes it through the block. The output mode bits
 * sit in a static field shared by all threads: 0x02 writes lines straight to a file, while 0x04
 * buffers them in memory. The buffered lines are written out when the thread's control block is
 * destroyed.
 */
package com.zaldetra.arsys.demo.javadriver;

import com.zaldetra.arsys.api.ProxyManager;
import com.zaldetra.arsys.api.StatusInfo;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;
import java.util.Stack;

public class PerfJavaDriver extends JavaDriver {
    /**
     * Mode bit for writing perf lines straight to a numbered perf log file as they are produced.
     */
    static long OUT_MODE_PERF_LOG = 0x02;

    /**
     * Mode bit for buffering perf lines on a stack in memory. When it is set, it takes precedence
     * over OUT_MODE_PERF_LOG in the control block and in isForOutputFile.
     */
    static long OUT_MODE_PERF_LOG_MEM = 0x04;

    /**
     * Mask of the three low bits (1|2|4); if any of them is set, beginAPICall and endAPICall time
     * each call.
     */
    static long OUT_MODE_ANY = 0x07;

    /**
     * Static, so it is set through setOutputSetting and read by every thread and by
     * PerfThreadControlBlock.
     */
    private static long outputSetting;

    /**
     * Next index for perf log names, read and advanced only through the synchronized methods below
     * so that concurrent threads get distinct numbers.
     */
    static int fileCount = 0;

    /**
     * Wall-clock milliseconds at startup in a perf mode; every perf line records its time relative
     * to this value.
     */
    static long driverStartTime;

    public static void main(String[] s) {
        try {
            ProxyManager.setUseConnectionPooling(false);
            PerfJavaDriver javaDriver = new PerfJavaDriver();
            javaDriver.setCommandLineArgs(s);
            javaDriver.setPrimaryThread(true);
            // Clearing this flag lets PerfThreadControlBlock.logTransaction copy transaction lines
            // into the perf output.
            javaDriverOnly = false;
            javaDriver.start();
        } catch (Exception e) {
            outputWriter.printString("Error in executing the command\n");
        }
    }

    /**
     * Installs the perf thread-local so that each thread's control block is a
     * PerfThreadControlBlock, which the casts throughout this class depend on.
     */
    protected ThreadControlBlock initThreadControlBlockPtr() {
        localStorage = new PerfThreadControlLocalStorage();
        return (ThreadControlBlock) localStorage.get();
    }

    public void initCommandProcessing() {
        super.initCommandProcessing();
        // Seeds the shared counter from the current thread's result file count. The first log then
        // takes the number given through setOutputCount, and later logs are numbered on from it.
        if ((getOutputSetting() & (OUT_MODE_PERF_LOG | OUT_MODE_PERF_LOG_MEM)) != 0) {
            driverStartTime = System.currentTimeMillis();
            setFileCount(getOutputCount());
        }
    }

    /**
     * True only when the file bit is set and the memory bit is clear; for example, setting 2 gives
     * true and setting 6 gives false.
     */
    protected static boolean isForOutputFile() {
        boolean isForOutputLogFile = false;
        if ((getOutputSetting() & OUT_MODE_PERF_LOG) != 0
                && (getOutputSetting() & OUT_MODE_PERF_LOG_MEM) == 0)
            isForOutputLogFile = true;

        return isForOutputLogFile;
    }

    static synchronized void setFileCount(int count) {
        fileCount = count;
    }

    /**
     * Post-increment under the class lock, so it returns the current index and then advances it,
     * and no two threads get the same index.
     */
    static synchronized int getAndIncrementTheFileCount() {
        return fileCount++;
    }

    protected void logResult(List<StatusInfo> statusList, long startTime)
            throws IOException {
        super.logResult(statusList, startTime);

        if ((getOutputSetting() & (OUT_MODE_PERF_LOG | OUT_MODE_PERF_LOG_MEM)) != 0) {
            long recId = 0;
            // The record id comes from the message number of the first status entry, but only when
            // that entry's message type is 2; otherwise 0 is logged.
            if (statusList != null && statusList.size() != 0
                    && statusList.get(0).getMessageType() == 2) {
                recId = statusList.get(0).getMessageNum();
            }
            logPerfResults(recId, startTime);
        }
    }

    /**
     * Opens the thread's file or stack lazily on the first result. The line's time is relative to
     * driverStartTime, and its duration is the aux count left by endAPICall.
     */
    protected void logPerfResults(long blockRecID, long queryTime)
            throws IOException {
        PerfThreadControlBlock threadControlBlockPtr = (PerfThreadControlBlock) getThreadControlBlockPtr();
        if (!threadControlBlockPtr.isResultFileOpened())
            threadControlBlockPtr.initLogMethod();

        threadControlBlockPtr.writeInResultFile(getStatString(queryTime
                - driverStartTime, threadControlBlockPtr.getCurrentCommand(),
                blockRecID, threadControlBlockPtr.getAuxCount()));
    }

    /**
     * Builds a fixed-width line: the start time zero-padded to 8 digits, the name space-padded to
     * 6, the record id right-aligned in 10, and the duration times 1000 right-aligned in 10.
     * Longer values are not cut. For example, (1234, "GE", 17, 5) gives "00001234 GE", five
     * spaces, "17" right-aligned in 10, a space, then "5000" right-aligned in 10.
     */
    static String getStatString(long queryStartTime, String operName,
            long blockRecID, long queryTime) {
        // write the starttime, type of the operation, record id and
        // microseconds of query.
        StringBuilder sBuffer = null;
        String stime = queryStartTime + "";
        sBuffer = new StringBuilder();
        for (int i = stime.length(); i < 8; i++)
            sBuffer.append("0");
        sBuffer.append(stime).append(" ").append(operName);

        for (int i = operName.length(); i < 6; i++) {
            sBuffer.append(" ");
        }
        sBuffer.append(" ");

        stime = blockRecID + "";
        for (int i = stime.length(); i < 10; i++) {
            sBuffer.append(" ");
        }
        sBuffer.append(stime).append(" ");

        // The duration arrives in milliseconds, so multiplying by 1000 reports it in microseconds.
        stime = queryTime * 1000 + "";
        for (int i = stime.length(); i < 10; i++) {
            sBuffer.append(" ");
        }
        sBuffer.append(stime);

        return sBuffer.toString();
    }

    /**
     * The finally block writes and closes the perf output even when the base teardown throws.
     */
    protected void destroyThreadControlBlockPtr(boolean logESTime)
            throws IOException {
        try {
            super.destroyThreadControlBlockPtr(logESTime);
        } finally {
            processResultFile();
        }
    }

    protected void processResultFile() throws IOException {
        PerfThreadControlBlock threadControlBlockPtr = (PerfThreadControlBlock) getThreadControlBlockPtr();
        try {
            // Popping the thread's stack onto a second stack reverses the order, so popping the
            // copy yields the lines in the order they were pushed.
            Stack<String> stack = new Stack<String>();
            if ((getOutputSetting() & OUT_MODE_PERF_LOG_MEM) != 0) {
                Stack<String> resultStack = threadControlBlockPtr
                        .getResultStack();
                if (resultStack != null && !resultStack.empty()) {
                    while (!resultStack.empty()) {
                        stack.push(resultStack.pop());
                    }
                }
            }
            if ((getOutputSetting() & (OUT_MODE_PERF_LOG | OUT_MODE_PERF_LOG_MEM)) != 0) {
                // Memory mode opens its perf log only now, to write the buffered lines.
                if (threadControlBlockPtr.getResultFile() == null && !stack.empty())
                    threadControlBlockPtr.setResultFile(threadControlBlockPtr.preparePerfResultFileName());
                PrintWriter resultFile = threadControlBlockPtr.getResultFile();
                // Writes the link to the matching output file only when both the name and an open
                // writer exist.
                if (threadControlBlockPtr.getOutputFileName() != null
                        && resultFile != null) {
                    resultFile.println();
                    resultFile.println("Corresponding Output File: "
                            + threadControlBlockPtr.getOutputFileName());
                    resultFile.flush();
                }
                // If the copy holds any lines, resultFile is not null here, because the step above
                // opened a file when none was open.
                while (!stack.empty()) {
                    resultFile.println(stack.pop());
                }
            }
        } finally {
            // Runs even after a failure, so the writer is closed and any buffered lines are
            // discarded.
            threadControlBlockPtr.closeResultFile();
            threadControlBlockPtr.closeResultStack();
        }
    }

    /**
     * Sets the outputCount
     * <p>
     * This method is called so that the first output file will be named with
     * this specified count (and thenceforth numbered sequentially).
     * 
     * @param outputCount
     *            The outputCount to set
     */
    protected void setOutputCount(String outputCount) {
        ((PerfThreadControlBlock) getThreadControlBlockPtr())
                .setResultFileCount(new Integer(outputCount).intValue());
    }

    /**
     * Returns the outputCount
     * 
     * @return outputCount The outputCount
     */
    protected int getOutputCount() {
        return ((PerfThreadControlBlock) getThreadControlBlockPtr())
                .getResultFileCount();
    }

    /**
     * After endAPICall, the aux count holds the elapsed milliseconds of the last call; multiplying
     * by 1000 shows it in microseconds.
     */
    void printAuxillaryStatus() {
        PerfThreadControlBlock threadControlBlockPtr = (PerfThreadControlBlock) getThreadControlBlockPtr();
        outputWriter.printResult("Elapsed micro seconds: "
                + threadControlBlockPtr.getAuxCount() * 1000 + "\n");
    }

    protected JavaDriver instantiateJavaDriver() {
        return new PerfJavaDriver();
    }

    /**
     * Stores the raw start time, which endAPICall on the same thread later turns into a duration,
     * so the two calls must come in pairs per thread.
     */
    public void beginAPICall() {
        if ((getOutputSetting() & OUT_MODE_ANY) != 0) {
            ((PerfThreadControlBlock) getThreadControlBlockPtr())
                    .setAuxCount(System.currentTimeMillis());
        }
    }

    public void endAPICall(List<StatusInfo> statusList) {
        try {
            if ((getOutputSetting() & OUT_MODE_ANY) != 0) {
                PerfThreadControlBlock threadControlBlockPtr = (PerfThreadControlBlock) getThreadControlBlockPtr();
                long startTime = threadControlBlockPtr.getAuxCount();
                threadControlBlockPtr.setAuxCount(System.currentTimeMillis()
                        - startTime);
                logResult(statusList, startTime);
            }
        } catch (Exception e) {
            // Any failure while timing or logging is printed and swallowed, so it never propagates
            // to the caller.
            System.out.println("Problem in end API Call...");
        }
    }

    protected static long getOutputSetting() {
        return outputSetting;
    }

    /**
     * This method sets the internal state to reflect the output mode setting
     * indicated, it also sets the static settings of PerfJavaDriver
     * 
     * @param setting
     *            The outputSetting to set
     */
    protected void setOutputSetting(String setting) {
        super.setOutputSetting(setting);
        // The base class takes the setting first; the setting is then parsed as a decimal long,
        // and a non-numeric value throws NumberFormatException.
        outputSetting = new Long(setting).longValue();
    }
}
