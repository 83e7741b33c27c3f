package com.zaldetra.arsys.demo.javadriver;

import java.io.IOException;

/**
 * Reads the answers to the driver's prompts from the current thread's input file. Lines starting
 * with '#' are comments (the API recorder writes them around each call). An empty line takes the
 * default. The end of a file returns to the file that opened it.
 */
public class InputReader {

    /**
     * Returns the next line that is not a comment, without trailing white space, or null at the
     * end of the last input.
     */
    static String readLine(String prompt) throws IOException {
        ThreadControlBlock block = JavaDriver.getThreadControlBlockPtr();
        while (true) {
            InputFile in = block.getCurrentInputFile();
            if (in == null) {
                return null;
            }
            JavaDriver.outputWriter.driverPrintPrompt(prompt);
            String line = in.getFileReader().readLine();
            if (line == null) {
                if (!block.popInputFile()) {
                    return null;
                }
                continue;
            }
            in.addToCurrentPosition(1);
            if (line.startsWith("#")) {
                continue;
            }
            line = stripTrailing(line);
            if (!in.isFileStdIn()) {
                // Echo what was read from a file so the output shows each answer.
                JavaDriver.outputWriter.printResult(prompt + line + "\n");
            }
            return line;
        }
    }

    private static String stripTrailing(String s) {
        int end = s.length();
        while (end > 0 && Character.isWhitespace(s.charAt(end - 1))) {
            end--;
        }
        return s.substring(0, end);
    }

    public static String getString(String prompt, String defaultValue) throws IOException {
        String line = readLine(prompt);
        if (line == null || line.length() == 0) {
            return defaultValue;
        }
        return line;
    }

    public static long getLong(String prompt, long defaultValue) throws IOException {
        String line = readLine(prompt);
        if (line == null || line.trim().length() == 0) {
            return defaultValue;
        }
        try {
            return Long.parseLong(line.trim());
        } catch (NumberFormatException e) {
            JavaDriver.outputWriter.driverPrintError(" **** not a number: " + line.trim() + "\n");
            return defaultValue;
        }
    }

    public static int getInt(String prompt, int defaultValue) throws IOException {
        return (int) getLong(prompt, defaultValue);
    }

    public static boolean getBoolean(String prompt, boolean defaultValue) throws IOException {
        String line = readLine(prompt);
        if (line == null || line.trim().length() == 0) {
            return defaultValue;
        }
        String s = line.trim().toUpperCase();
        return s.startsWith("T") || s.startsWith("Y") || s.equals("1");
    }
}
