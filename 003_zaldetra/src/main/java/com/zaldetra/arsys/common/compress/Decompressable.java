/*
 * Contract for decompressors: take input as a whole array, an array slice or a file, then inflate
 * it to bytes or a file.
 */
package com.zaldetra.arsys.common.compress;

import java.io.File;
import java.io.IOException;
import java.util.zip.DataFormatException;

public interface Decompressable {
    void setInput(byte[] inBytes);

    void setInput(byte[] inBytes, int off, int len);

    void setInput(File ifile) throws IOException;

    byte[] inflate() throws DataFormatException;

    int inflate(File ofile) throws DataFormatException, IOException;
}
