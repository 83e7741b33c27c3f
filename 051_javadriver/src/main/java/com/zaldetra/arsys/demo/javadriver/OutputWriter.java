package com.zaldetra.arsys.demo.javadriver;

import com.zaldetra.arsys.api.ObjectPrinter;

import java.io.PrintStream;

/**
 * The driver's printer. One instance serves every thread; each line goes to the output of the
 * thread that prints it (its output file, or standard out).
 */
public class OutputWriter extends ObjectPrinter {

    private PrintStream out() {
        ThreadControlBlock block = JavaDriver.getThreadControlBlockPtr();
        PrintStream out = block != null ? block.getOutFile() : null;
        return out != null ? out : System.out;
    }

    @Override
    public void printResult(String result) {
        PrintStream out = out();
        out.print(result);
        out.flush();
    }

    public void driverPrintHeader(String header) {
        printResult("\n   " + header + "\n");
    }

    public void driverPrintError(String error) {
        printResult(error);
        if (out() != System.out) {
            System.err.print(error);
        }
    }

    /** Prints a prompt when commands are typed at a terminal; prompts are not echoed for files. */
    public void driverPrintPrompt(String prompt) {
        InputFile in = JavaDriver.getThreadControlBlockPtr().getCurrentInputFile();
        if (in == null || in.isFileStdIn()) {
            System.out.print(prompt);
            System.out.flush();
        }
    }
}
