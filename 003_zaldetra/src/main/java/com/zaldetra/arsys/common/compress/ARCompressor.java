/*
 * Compresses a single byte array, or a file's bytes, with raw DEFLATE and wraps it in a small
 * frame. The frame is an eight-byte header (two marker bytes, a format version, a zero byte and
 * the little-endian input length), then the deflate stream, then the low 32 bits of the input's
 * CRC32, little-endian. setInput records the length and checksum and finishes the Deflater, so the
 * next deflate call produces the whole frame in one pass. Each deflate call ends the Deflater, so
 * an instance compresses one input.
 */
package com.zaldetra.arsys.common.compress;

import com.zaldetra.arsys.common.utils.ARByteArrayBuffer;
import com.zaldetra.arsys.common.utils.ARFileHandler;
import com.zaldetra.arsys.common.utils.bytes.StringByteUtil;
import com.zaldetra.arsys.common.utils.file.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class ARCompressor implements Compressable {
    /**
     * Number of bytes before the deflate data; ARDecompressor skips the same count.
     */
    public static final int COMPRESSION_HEADER_SIZE = 8;

    /**
     * Written as the first two header bytes; ARDecompressor checks them to recognise a frame.
     */
    protected static final byte[] ARZIP_MAGIC = {(byte) 0x1f,(byte) 0x8c};

    /**
     * Stored in header byte 2.
     */
    protected final static int CURRENT_FORMAT_VERSION = 2;

    private static final int DEFAULT_PACKING_LEVEL = 6;

    /**
     * Created with nowrap true, so the output has no zlib header or trailer; the frame's own
     * header and CRC take their place.
     */
    private final Deflater compressor;

    private int uncompressedLen;

    private long checksum;

    public ARCompressor() {
        this.compressor = new Deflater(DEFAULT_PACKING_LEVEL,true);

        cleanCompressor();
    }

    @Override
    public void setInput(byte[] ibytes) {
        // Null or empty input clears any earlier input, so deflate then returns 0 or an empty
        // array.
        if (ibytes == null || ibytes.length == 0) {
            this.cleanCompressor();

            return;
        }

        this.uncompressedLen = ibytes.length;

        this.compressor.setInput(ibytes);

        // finish() marks the input complete, which lets a single deflate call emit the whole
        // stream including its final block.
        this.compressor.finish();

        CRC32 checkr = new CRC32();

        checkr.update(ibytes);

        this.checksum = checkr.getValue();
    }

    @Override
    public void setInput(File ifile) throws IOException {
        this.setInput(FileUtil.readBytesFromFile(ifile));
    }

    private void cleanCompressor() {
        this.uncompressedLen = 0;

        this.checksum = 0;

        this.compressor.reset();
    }

    public int deflate(ARByteArrayBuffer buf) {
        if (uncompressedLen == 0) {
            return 0;
        }

        // Worst-case buffer size: input plus header plus 1% plus 12 bytes; for 1000 input bytes
        // that is 1000 + 8 + 10 + 12 = 1030.
        int outBytesLen = this.getCompressLenEstimation();

        byte[] outBytes = new byte[outBytesLen];

        outBytes[0] = ARCompressor.ARZIP_MAGIC[0];
        outBytes[1] = ARCompressor.ARZIP_MAGIC[1];

        outBytes[2] = (byte) ARCompressor.CURRENT_FORMAT_VERSION;
        outBytes[3] = (byte) 0x0;

        // Input length in little-endian order; 300 (0x12C) gives bytes 0x2C, 0x01, 0x00, 0x00.
        outBytes[4] = new Integer(uncompressedLen & 0xff).byteValue();
        outBytes[5] = new Integer((uncompressedLen >> 8) & 0xff).byteValue();
        outBytes[6] = new Integer((uncompressedLen >> 16) & 0xff).byteValue();
        outBytes[7] = new Integer((uncompressedLen >> 24) & 0xff).byteValue();

        int outputLen = ARCompressor.COMPRESSION_HEADER_SIZE;

        // One deflate call writes the compressed bytes after the header and returns how many it
        // wrote, which advances outputLen.
        outputLen += compressor.deflate(outBytes, ARCompressor.COMPRESSION_HEADER_SIZE, outBytes.length - ARCompressor.COMPRESSION_HEADER_SIZE);

        // The CRC32 trailer follows the compressed data, low byte first.
        outBytes[outputLen++] = new Long(this.checksum & 0xff).byteValue();
        outBytes[outputLen++] = new Long((this.checksum >> 8) & 0xff).byteValue();
        outBytes[outputLen++] = new Long((this.checksum >> 16) & 0xff).byteValue();
        outBytes[outputLen++] = new Long((this.checksum >> 24) & 0xff).byteValue();

        this.cleanCompressor();

        this.compressor.setInput(new byte[0]);

        // Ending the Deflater releases its native memory, so the Deflater cannot be used again
        // after this call.
        this.compressor.end();

        buf.setContentLen(outputLen);
        buf.setBuffer(outBytes);

        outBytes = null;

        // Trimming is requested only when the estimate was larger than the actual frame.
        if (outputLen < outBytesLen) {
            buf.trimByteArray();
        }

        return outputLen;
    }

    /**
     * Builds the same frame as deflate(ARByteArrayBuffer) but returns it as an array sized exactly
     * to the frame.
     */
    @Override
    public byte[] deflate() {
        if (uncompressedLen == 0) {
            return new byte[0];
        }

        int outBytesLen = this.getCompressLenEstimation();

        byte[] outBytes = new byte[outBytesLen];

        outBytes[0] = ARCompressor.ARZIP_MAGIC[0];
        outBytes[1] = ARCompressor.ARZIP_MAGIC[1];

        outBytes[2] = (byte) ARCompressor.CURRENT_FORMAT_VERSION;
        outBytes[3] = (byte) 0x0;

        outBytes[4] = new Integer(uncompressedLen & 0xff).byteValue();
        outBytes[5] = new Integer((uncompressedLen >> 8) & 0xff).byteValue();
        outBytes[6] = new Integer((uncompressedLen >> 16) & 0xff).byteValue();
        outBytes[7] = new Integer((uncompressedLen >> 24) & 0xff).byteValue();

        int outputLen = ARCompressor.COMPRESSION_HEADER_SIZE;

        outputLen += compressor.deflate(outBytes, ARCompressor.COMPRESSION_HEADER_SIZE, outBytes.length - ARCompressor.COMPRESSION_HEADER_SIZE);

        outBytes[outputLen++] = new Long(this.checksum & 0xff).byteValue();
        outBytes[outputLen++] = new Long((this.checksum >> 8) & 0xff).byteValue();
        outBytes[outputLen++] = new Long((this.checksum >> 16) & 0xff).byteValue();
        outBytes[outputLen++] = new Long((this.checksum >> 24) & 0xff).byteValue();

        this.cleanCompressor();

        this.compressor.setInput(new byte[0]);

        this.compressor.end();

        byte[] returnBytes;

        if (outputLen < outBytes.length) {
            returnBytes = StringByteUtil.resizeByteArray(outBytes, outputLen);
        } else {
            returnBytes = outBytes;
        }

        return returnBytes;
    }

    /**
     * Compresses into a buffer and writes it to oFile; when there is no input nothing is written
     * and 0 is returned.
     */
    @Override
    public int deflate(File oFile) throws IOException {
        ARByteArrayBuffer buf = new ARByteArrayBuffer();

        int len =this.deflate(buf);

        if (len > 0) {
            ARFileHandler.writeBytesIntoFile(buf, oFile);
        }

        return len;
    }

    /**
     * Releases the Deflater; use it when an instance is discarded without calling deflate.
     */
    public void end() {
        this.compressor.end();
    }

    /**
     * Sizes the output buffer; see the worked example in deflate.
     */
    private int getCompressLenEstimation() {
        return uncompressedLen + ARCompressor.COMPRESSION_HEADER_SIZE + (uncompressedLen + ARCompressor.COMPRESSION_HEADER_SIZE) / 100 + 12;
    }
}
