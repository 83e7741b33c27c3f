package com.zaldetra.arsys.arcompress;

import java.io.File;
import java.io.IOException;
import java.util.zip.DataFormatException;

/**
 * <p/>
 * The decompressable interface defines the methods required to implement any decompression algorithm on bytes or
 * files. Call setInput before each inflate.
 */
public interface Decompressable {

    /**
     * Sets the input bytes for the implementing class.
     * 
     * @param inputBytes
     *            Represents the compressed bytes that need to be decompressed.
     */
    public void setInput(byte[] inputBytes);

    /**
     * Sets part of a byte array as the input for the implementing class.
     * 
     * @param inputBytes
     *            The array holding the compressed bytes.
     * @param offset
     *            Index of the first compressed byte.
     * @param length
     *            Number of compressed bytes.
     */
    public void setInput(byte[] inputBytes, int offset, int length);

    /**
     * Sets the input file for the implementing class.
     * 
     * @param inputFile
     *            Represents the file containing the compressed bytes.
     * @throws IOException
     *             Thrown when there is any I/O error while reading the provided file.
     */
    public void setInput(File inputFile) throws IOException;

    /**
     * Returns a byte array containing the decompressed bytes.
     * 
     * @return Byte array containing the decompressed bytes.
     * @throws DataFormatException
     *             Thrown when the input is not valid compressed data.
     */
    public byte[] inflate() throws DataFormatException;

    /**
     * Decompressed bytes are written to a file denoted by outputfile parameter.
     * 
     * @param outputfile
     *            The target file to which the decompressed bytes should be written.
     * @return Total bytes written to the file.
     * @throws DataFormatException
     *             Thrown when the input is not valid compressed data.
     * @throws IOException
     *             Thrown when there is any I/O error while writing to the provided file.
     */
    public int inflate(File outputfile) throws DataFormatException, IOException;

}
