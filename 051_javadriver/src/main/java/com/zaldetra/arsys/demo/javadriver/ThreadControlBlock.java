package com.zaldetra.arsys.demo.javadriver;

import com.zaldetra.arsys.api.ARServerUser;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Stack;

/**
 * The state of one driver thread: its server session, the stack of input files it reads
 * commands from, where its output goes, the command it is running and its transaction log.
 */
public class ThreadControlBlock {
    /** One release object for every thread, so "release waiting threads" wakes them all. */
    private static final SyncObject releaseObject = new SyncObject();

    private ARServerUser context;

    private final Stack<InputFile> inputFiles = new Stack<InputFile>();

    private PrintStream outFile = System.out;

    private String outputFileName;

    private String currentCommand = "";

    private String currentTransaction;

    private long transactionStart;

    private int threadNumber;

    public ARServerUser getContext() {
        return context;
    }

    public void setContext(ARServerUser context) {
        this.context = context;
    }

    public SyncObject getReleaseObject() {
        return releaseObject;
    }

    public String getCurrentCommand() {
        return currentCommand;
    }

    public void setCurrentCommand(String currentCommand) {
        this.currentCommand = currentCommand;
    }

    public int getThreadNumber() {
        return threadNumber;
    }

    public void setThreadNumber(int threadNumber) {
        this.threadNumber = threadNumber;
    }

    /** The base block keeps no result file; PerfThreadControlBlock does. */
    public boolean isResultFileOpened() {
        return false;
    }

    public String getOutputFileName() {
        return outputFileName;
    }

    public PrintStream getOutFile() {
        return outFile;
    }

    /** Sends this thread's output to the named file (truncated), or back to standard out for null. */
    public void openOutputFile(String name) throws IOException {
        closeOutputFile();
        if (name != null && name.length() > 0) {
            outFile = new PrintStream(new FileOutputStream(name), true);
            outputFileName = name;
        }
    }

    public void closeOutputFile() {
        if (outFile != null && outFile != System.out) {
            outFile.flush();
            outFile.close();
        }
        outFile = System.out;
        outputFileName = null;
    }

    public void pushInputFile(InputFile file) {
        inputFiles.push(file);
    }

    public InputFile getCurrentInputFile() {
        return inputFiles.empty() ? null : inputFiles.peek();
    }

    /** Closes the current input file and returns to the one that opened it; false when none is left. */
    public boolean popInputFile() throws IOException {
        if (inputFiles.empty()) {
            return false;
        }
        inputFiles.pop().close();
        return !inputFiles.empty();
    }

    public void closeInputFiles() throws IOException {
        while (!inputFiles.empty()) {
            inputFiles.pop().close();
        }
    }

    public void beginTransaction(String name) throws IOException {
        currentTransaction = name;
        transactionStart = System.currentTimeMillis();
        logTransaction("## transaction begin " + name);
    }

    /** Ends the open transaction and logs its elapsed milliseconds; false when none is open. */
    public boolean endTransaction() throws IOException {
        if (currentTransaction == null) {
            return false;
        }
        long elapsed = System.currentTimeMillis() - transactionStart;
        logTransaction("## transaction end " + currentTransaction + " " + elapsed);
        currentTransaction = null;
        return true;
    }

    /** Writes a transaction marker line to this thread's output. */
    protected void logTransaction(String line) throws IOException {
        outFile.println(line);
        outFile.flush();
    }

    /** Sleeps for the given milliseconds; an interrupt ends the sleep early. */
    protected void threadSleep(long time) {
        if (time <= 0) {
            return;
        }
        try {
            Thread.sleep(time);
        } catch (InterruptedException ie) {
            Thread.currentThread().interrupt();
        }
    }
}
