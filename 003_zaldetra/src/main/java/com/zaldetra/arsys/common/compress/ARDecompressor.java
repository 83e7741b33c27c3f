/*
 * Reverses ARCompressor's framing: setInput inspects the header, and inflate either unpacks and
 * verifies a frame or returns the input slice unchanged when no frame is recognised. A frame is
 * accepted only if the decompressed size equals the header's length field and the CRC32 of the
 * output equals the last four bytes of the slice. Every inflate outcome, success or failure,
 * clears the stored input and resets the Inflater and checksum. So one setInput serves one
 * inflate, and the instance can then be given new input.
 */
package com.zaldetra.arsys.common.compress;

import com.zaldetra.arsys.common.utils.file.FileUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public class ARDecompressor implements Decompressable {
    private static final int COMPRESSION_HEADER_SIZE = ARCompressor.COMPRESSION_HEADER_SIZE;

    private final Inflater decompressor;

    private final CRC32 checker;

    private byte[] compressedBytes;

    private int offset;

    private int length;

    private int uncompressedLen;

    public ARDecompressor() {
        // nowrap true matches the raw deflate stream that ARCompressor writes.
        this.decompressor = new Inflater(true);

        this.checker = new CRC32();

        cleanDecompressor();
    }

    @Override
    public void setInput(byte[] inBytes, int off, int len) {
        if (inBytes == null || len == 0) {
            this.cleanDecompressor();

            return;
        }

        // Frame detection needs at least eight bytes and both marker bytes; any other input, or a
        // zero length field, makes inflate return the slice unchanged.
        if (len >= ARDecompressor.COMPRESSION_HEADER_SIZE && 
            inBytes[off] == ARCompressor.ARZIP_MAGIC[0] && 
            inBytes[off + 1] == ARCompressor.ARZIP_MAGIC[1]) {
            // Reassembles the little-endian length; a set top bit makes it negative, and inflate
            // rejects that.
            this.uncompressedLen = (inBytes[off + 4] & 0xff);

            this.uncompressedLen |= ((inBytes[off + 5] & 0xff) << 8);

            this.uncompressedLen |= ((inBytes[off + 6] & 0xff) << 16);

            this.uncompressedLen |= ((inBytes[off + 7] & 0xff) << 24);
        } else {
            this.uncompressedLen = 0;
        }

        this.compressedBytes = inBytes;
        this.offset = off;
        this.length = len;

        if (uncompressedLen != 0) {
            // The Inflater gets everything after the header, trailer included; inflation stops at
            // the stream end or at the declared length, so the four checksum bytes are not read as
            // data.
            this.decompressor.setInput(inBytes,ARDecompressor.COMPRESSION_HEADER_SIZE + offset,len - ARDecompressor.COMPRESSION_HEADER_SIZE);
        }
    }

    @Override
    public void setInput(byte[] inBytes) {
        this.setInput(inBytes,0,inBytes == null ? 0 : inBytes.length);
    }

    @Override
    public void setInput(File ifile) throws IOException {
        this.setInput(FileUtil.readBytesFromFile(ifile));
    }

    private void cleanDecompressor() {
        this.compressedBytes = null;
        this.offset = 0;
        this.length = 0;
        this.uncompressedLen = 0;

        this.checker.reset();
        this.decompressor.reset();
    }

    @Override
    public byte[] inflate() throws DataFormatException {
        // Returns null when no input is held, including after a completed inflate.
        if (compressedBytes == null || compressedBytes.length == 0) {
            return null;
        }

        byte[] outBytes = null;

        if (uncompressedLen == 0) {
            // Pass-through copies only the off/len slice.
            outBytes = new byte[length];

            System.arraycopy(compressedBytes,offset,outBytes,0,length);
        } else {
            if (uncompressedLen < 0) {
                this.cleanDecompressor();

                throw new DataFormatException("invalid uncompressed length");
            }

            try {
                outBytes = inflateUpTo(uncompressedLen);
            } catch (DataFormatException e) {
                this.cleanDecompressor();

                throw e;
            }

            // Shorter output means the stream ended or stalled before the declared length.
            if (outBytes.length != uncompressedLen) {
                this.cleanDecompressor();

                throw new DataFormatException("uncompressed length does not match");
            }

            this.checker.update(outBytes);

            long checksum = this.checker.getValue();

            // The checksum trailer takes up the last four bytes of the slice.
            int off = offset + length - 4;

            int embededchecksum = (compressedBytes[off++] & 0xff);
            embededchecksum |= ((compressedBytes[off++] & 0xff) << 8);
            embededchecksum |= ((compressedBytes[off++] & 0xff) << 16);
            embededchecksum |= ((compressedBytes[off++] & 0xff) << 24);

            // The int cast keeps the CRC's low 32 bits, which is the part stored in the trailer.
            if (embededchecksum != (int) (checksum & 0xffffffff)) {
                this.cleanDecompressor();

                throw new DataFormatException("checksum does not match");
            }
        }

        this.cleanDecompressor();

        return outBytes;
    }

    @Override
    public int inflate(File ofile) throws DataFormatException,IOException {
        // Writes only non-empty output and returns 0 otherwise.
        int outLen = 0;

        byte[] b = this.inflate();

        if (b != null && b.length > 0) {
            outLen = b.length;

            FileUtil.writeBytesIntoFile(b,ofile);
        }

        return outLen;
    }

    /**
     * Inflates in chunks of at most 8192 bytes, with each read capped at the bytes still allowed,
     * so the result never exceeds maxLen; for 20000 the reads are 8192, 8192 and 3616. A read
     * returning 0 (more input or a dictionary needed) ends the loop with a short result.
     */
    private byte[] inflateUpTo(int maxLen) throws DataFormatException {
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(maxLen, 8192));
        byte[] chunk = new byte[Math.min(maxLen, 8192)];

        while (out.size() < maxLen && !decompressor.finished()) {
            int n = decompressor.inflate(chunk, 0, Math.min(chunk.length, maxLen - out.size()));

            if (n == 0) {
                break;
            }

            out.write(chunk, 0, n);
        }

        return out.toByteArray();
    }

    /**
     * Releases the Inflater's native resources; call it when discarding the instance.
     */
    public void end() {
        this.decompressor.end();
    }
}
