/*
 * Per-thread perf state: the start time or duration of the current API call, and the destination
 * for perf lines. That destination is a PrintWriter on a perf log file, or a stack of lines in
 * memory mode, chosen by the static mode bits in PerfJavaDriver. The destination is created lazily
 * through initLogMethod, and PerfJavaDriver.processResultFile writes it out and closes it when the
 * thread finishes.
 */
package com.zaldetra.arsys.demo.javadriver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Stack;

public class PerfThreadControlBlock extends ThreadControlBlock {
    /**
     * Holds the start time in milliseconds between beginAPICall and endAPICall, and the elapsed
     * milliseconds after endAPICall.
     */
    long auxCount;

    private int resultFileCount;

    private String resultFileName;

    PrintWriter resultFile;

    Stack<String> resultStack;

    /**
     * In memory mode, "opened" means the stack exists; otherwise it means the writer exists.
     */
    public boolean isResultFileOpened() {
        if ((PerfJavaDriver.getOutputSetting() & PerfJavaDriver.OUT_MODE_PERF_LOG_MEM) != 0)
            if (resultStack == null) {
                return false;
            } else {
                return true;
            }
        else {
            if (resultFile == null) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * In file mode the writer must already be open, which is why callers run initLogMethod first
     * when isResultFileOpened is false. When neither perf bit is set, the line is dropped.
     */
    public void writeInResultFile(String result) {
        if ((PerfJavaDriver.getOutputSetting() & PerfJavaDriver.OUT_MODE_PERF_LOG_MEM) != 0) {
            if (resultStack == null) {
                resultStack = new Stack<String>();
            }
            resultStack.push(result);
        } else if (PerfJavaDriver.isForOutputFile()) {
            resultFile.println(result);
        }
    }

    protected void logTransaction(String line) throws IOException {
        super.logTransaction(line);
        if (!JavaDriver.javaDriverOnly
                && (PerfJavaDriver.getOutputSetting() & (PerfJavaDriver.OUT_MODE_PERF_LOG | PerfJavaDriver.OUT_MODE_PERF_LOG_MEM)) != 0) {
            // Prepare for the result file.
            if (!isResultFileOpened()) {
                initLogMethod();
            }
            writeInResultFile(line);
            // Flushing at each transaction end puts the completed transaction on disk in file
            // mode.
            if (line.startsWith("## transaction end")) {
                // Flush the log at the end of every transaction.
                if (resultFile != null)
                    resultFile.flush();
            }
        }
    }

    /**
     * In file mode, each call opens a new numbered file and starts it with a link to the matching
     * output file, if there is one.
     */
    public void initLogMethod() throws IOException {
        if ((PerfJavaDriver.getOutputSetting() & PerfJavaDriver.OUT_MODE_PERF_LOG_MEM) != 0) {
            setResultStack();
        } else {
            setResultFile(preparePerfResultFileName());
            if (getOutputFileName() != null)
                writeInResultFile("\nCorresponding Output File: "
                        + getOutputFileName() + "\n");
        }
    }

    /**
     * Takes the next shared index and zero-pads it to five digits, so 42 gives "perf_00042.log",
     * prefixed with the result directory when one is set. Indexes above 99999 simply get more
     * digits.
     */
    protected String preparePerfResultFileName() {
        resultFileCount = PerfJavaDriver.getAndIncrementTheFileCount();
        String indexString = String.valueOf(resultFileCount);
        StringBuilder sBuffer = new StringBuilder();
        for (int i = indexString.length(); i < 5; i++)
            sBuffer.append("0");
        sBuffer.append(indexString);
        String resultFileName = "perf_" + sBuffer.toString() + ".log";

        if (JavaDriver.getResultDirectory() != null)
            resultFileName = JavaDriver.getResultDirectory() + File.separator
                    + resultFileName;
        return resultFileName;
    }

    public long getAuxCount() {
        return auxCount;
    }

    public void setAuxCount(long auxCount) {
        this.auxCount = auxCount;
    }

    public Stack getResultStack() {
        return resultStack;
    }

    public PrintWriter getResultFile() {
        return resultFile;
    }

    public void closeResultFile() {
        if (resultFile != null) {
            resultFile.flush();
            resultFile.close();
            resultFile = null;
        }
    }

    /**
     * Empties the stack but keeps it, so isResultFileOpened still returns true in memory mode
     * afterwards.
     */
    public void closeResultStack() {
        if (resultStack != null && !resultStack.empty()) {
            resultStack.clear();
        }
    }

    public void setResultStack() {
        resultStack = new Stack<String>();
    }

    public void setResultFile(String performanceFile) throws IOException {
        resultFileName = performanceFile;
        // FileOutputStream truncates any existing file with the same name.
        resultFile = new PrintWriter(new FileOutputStream(new File(
                performanceFile)));
    }

    public boolean hasResultFile() {
        return resultFileName != null;
    }

    public void setResultFileCount(int resultFileCount) {
        this.resultFileCount = resultFileCount;
    }

    public int getResultFileCount() {
        return resultFileCount;
    }

    /**
     * Before sleeping, logs a line with record id 0 and the sleep length in milliseconds, which
     * getStatString scales by 1000. It flushes the file so that the line reaches disk while the
     * thread sleeps.
     */
    protected void threadSleep(long time) {
        long sleepTime = (time / 1L);

        writeInResultFile(PerfJavaDriver.getStatString(System
                .currentTimeMillis()
                - PerfJavaDriver.driverStartTime, getCurrentCommand(), 0,
                sleepTime));

        if (resultFile != null)
            resultFile.flush();
        super.threadSleep(sleepTime);
    }
}
