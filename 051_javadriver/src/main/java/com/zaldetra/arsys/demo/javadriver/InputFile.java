/*
 * Wraps either a named file or a given input stream in a BufferedReader. It also keeps a running
 * line position that callers advance, read or reset while transactions are read in.
 */
package com.zaldetra.arsys.demo.javadriver;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * The input file.
 */
public class InputFile {
    BufferedReader fp = null;
    String name = null;
    boolean isStdIn = false;

    // this variable is used to display the current line number
    // as the transaction is read in from the file
    long position = 0;

    public InputFile(String name) throws FileNotFoundException {
        this.name = name;
        fp = new BufferedReader(new FileReader(name));
        this.isStdIn = false;
        position = 0;
    }

    /**
     * The name is always "stdin" here, even when isStdIn is false, and position keeps its default
     * of zero.
     */
    public InputFile(InputStream istr, boolean isStdIn) {
        this.name = "stdin";
        fp = new BufferedReader(new InputStreamReader(istr));
        this.isStdIn = isStdIn;
    }

    public void addToCurrentPosition(long inc) {
        position += inc;
    }

    public long getCurrentPosition() {
        return position;
    }

    public void setCurrentPosition(long pos) {
        position = pos;
    }

    /**
     * A reader marked as standard input is only dropped, not closed, so the process's stdin stays
     * open. The name and the reader become null in both cases.
     */
    public void close() throws IOException {
        name = null;
        if ((!isStdIn) && (fp != null)) {
            fp.close();
        }
        fp = null;
    }

    public boolean isFileStdIn() {
        return isStdIn;
    }

    public String getFileName() {
        return name;
    }

    public BufferedReader getFileReader() {
        return fp;
    }
}
