package com.zaldetra.arsys.arcompress;

import com.zaldetra.arsys.utils.ARByteArrayBuffer;
import com.zaldetra.arsys.utils.ARFileHandler;
import com.zaldetra.arsys.utils.StringByteUtil;

import java.io.File;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * <p/>
 * This class compresses data using the default implementation of the {@link java.util.zip.Deflater} class.
 * <p/>
 * The raw deflate output is prefixed with an 8 byte header (two magic bytes, the compression flag, a zero byte and the
 * number of uncompressed bytes) and followed by the 4 byte CRC32 checksum of the uncompressed data.
 */
public class ARCompressor implements Compressable {

    /**
     * Magic bytes at the start of the header.
     */
    protected static final byte[] GZIP_MAGIC = {
            (byte) 31, (byte) 140
    };

    /**
     * <p/>
     * Total number of bytes that are prefixed to the compressed byte array by the {@code deflate} method.
     * 
     */
    public static final int COMPRESSION_HEADER_SIZE = 8;

    private static final int COMPRESSION_LEVEL = 6;

    /*
     * Using the Method field to designate the type of compression used by the compressor class.
     */
    protected static final int COMPRESSION_FLAG = 2;

    /*
     *  The default deflater implementation used by the compression class 
     */
    private Deflater deflater;

    /*
     * The total number of uncompressed bytes set as the input to the compression class 
     */
    private int inputLength;

    /*
     * The checksum value calculated on the uncompressed byte array as per CRC32 algorithm 
     */
    private long checksum;

    /**
     * <p/>
     * Constructs a new instance of the default deflater with compression level 6, producing raw deflate data without a
     * zlib wrapper.
     */
    public ARCompressor() {
        // creating deflater with default gzip parameters.
        deflater = new Deflater(COMPRESSION_LEVEL, true);
        this.reset();
    }

    @Override
    public void setInput(byte[] inputData) {

        if ((inputData == null) || (inputData.length == 0)) {
            this.reset();
        } else {
            inputLength = inputData.length;
            deflater.setInput(inputData);
            deflater.finish();
            CRC32 crc = new CRC32();
            crc.update(inputData);
            checksum = crc.getValue();
        }
    }

    @Override
    public void setInput(File inputFile) throws IOException {
        setInput(ARFileHandler.readBytesFromFile(inputFile));
    }

    /**
     * <p/>
     * Resets the compression class to its default initial values. Both input length and checksum are set to 0.
     */
    private void reset() {
        inputLength = 0;
        checksum = 0L;
        deflater.reset();
    }

    @Override
    /**
     * <p/>
     * Compresses the input bytes and returns a byte array containing the compressed bytes. The compressed bytes are
     * prefixed with an 8 byte header holding the two magic bytes, the compression flag, a zero byte and the number of
     * uncompressed bytes, and followed by the 4 byte CRC32 checksum of the input bytes. Returns an empty array when no
     * input is set.
     */
    public byte[] deflate() {

        if (inputLength == 0) {
            return new byte[0];
        }

        byte[] result = new byte[maxOutputSize()];

        int pos = 0;

        // Preparing and prepending header bytes
        result[pos++] = GZIP_MAGIC[0];
        result[pos++] = GZIP_MAGIC[1];
        result[pos++] = new Integer(COMPRESSION_FLAG & 0xff).byteValue();
        result[pos++] = new Integer(0 & 0xff).byteValue();
        result[pos++] = new Integer(inputLength & 0xff).byteValue();
        result[pos++] = new Integer((inputLength >> 8) & 0xff).byteValue();
        result[pos++] = new Integer((inputLength >> 16) & 0xff).byteValue();
        result[pos++] = new Integer((inputLength >> 24) & 0xff).byteValue();

        // Deflating the bytes and adding it to return byte array from position 8.
        int compressedBytes = deflater.deflate(result, COMPRESSION_HEADER_SIZE, (result.length - COMPRESSION_HEADER_SIZE));
        pos += compressedBytes;

        // appending the crc checksum to the output array
        result[pos++] = new Long(checksum & (long) 0xff).byteValue();
        result[pos++] = new Long((checksum >> (long) 8) & (long) 0xff).byteValue();
        result[pos++] = new Long((checksum >> (long) 16) & (long) 0xff).byteValue();
        result[pos++] = new Long((checksum >> (long) 24) & (long) 0xff).byteValue();

        // Resets the compression class to initial state
        this.reset();
        byte[] returnData = null;

        // adjusting the result size the output if required.
        if (pos < result.length) {
            returnData = StringByteUtil.resizeByteArray(result, pos);
        } else {
            returnData = result;
        }
        return returnData;
    }

    /**
     * <p/>
     * Compresses the input bytes, framed as by {@link #deflate()}, into the given buffer: its array becomes the
     * compressed bytes and its content window covers all of them. Returns the number of compressed bytes, 0 when no
     * input is set.
     */
    public int deflate(ARByteArrayBuffer buffer) {
        byte[] compressed = this.deflate();
        buffer.setBuffer(compressed);
        buffer.setIdx(0);
        buffer.setContentLen(compressed.length);
        return compressed.length;
    }

    /*
     * Upper bound for the size of the output buffer.
     */
    private int maxOutputSize() {

        int header = COMPRESSION_HEADER_SIZE;

        // Extra room for the deflate overhead and the checksum.
        int offsetForAdditionData = 12;

        int maxValue = (inputLength + header);

        return (maxValue + (maxValue) / 100 + offsetForAdditionData);

    }

    @Override
    public int deflate(File outputfile) throws IOException {
        byte[] returnData = this.deflate();

        if (returnData.length > 0) {
            ARFileHandler.writeBytesIntoFile(returnData, outputfile);
        }
        return returnData.length;
    }

    /**
     * Finalizes the compression class invoking deflater.end(), and does clear up all resources allocated for the deflater implementation.
     */
    public void end() {
        deflater.end();
    }

}
