package com.zaldetra.arsys.arcompress;

import java.io.File;
import java.io.IOException;

/**
 * <p/>
 * The compressable interface defines the methods required to implement any compression algorithm on bytes or files.
 */
public interface Compressable {

    /**
     * Sets the input bytes for the implementing class.
     * 
     * @param inputBytes
     *            Represents the input bytes that needs to be compressed.
     */
    public void setInput(byte[] inputBytes);

    /**
     * Sets the input file for the implementing class.
     * 
     * @param inputFile
     *            Represents the file containing bytes that needs to be compressed.
     * @throws IOException
     *             Thrown when there is any I/O error while reading the provided file.
     */
    public void setInput(File inputFile) throws IOException;

    /**
     * Returns a byte array containing the compressed bytes.
     * 
     * @return Byte array containing the compressed bytes.
     */
    public byte[] deflate();

    /**
     * Compressed bytes are written to a file denoted by outputfile parameter.
     * 
     * @param outputfile
     *            The target file to which the compressed bytes from the input provided should be written.
     * @return Total bytes written to the file.
     * @throws IOException
     *             Thrown when there is any I/O error while writing to the provided file.
     */
    public int deflate(File outputfile) throws IOException;

}
