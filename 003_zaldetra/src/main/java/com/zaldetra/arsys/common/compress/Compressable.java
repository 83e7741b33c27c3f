/*
 * Contract for compressors: take input as bytes or a file, then deflate it to bytes or a file.
 */
package com.zaldetra.arsys.common.compress;

import java.io.File;
import java.io.IOException;

public interface Compressable {
    void setInput(byte[] inBytes);

    void setInput(File ifile) throws IOException;

    byte[] deflate();

    int deflate(File ofile) throws IOException;
}
