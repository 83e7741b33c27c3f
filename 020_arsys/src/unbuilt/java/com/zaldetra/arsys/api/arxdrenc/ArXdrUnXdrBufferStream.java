/*
 * Static helpers that convert single values between Java form and XDR bytes. Each one uses a
 * short-lived in-memory XDR buffer stream and closes it in a finally block whatever the outcome.
 * Encoding methods copy only the encoded length out of the stream. Decoding methods wrap the given
 * array and read one value from its start.
 */
package com.zaldetra.arsys.api.arxdrenc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrBufferDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrBufferEncodingStream;

import java.io.IOException;

/**
 * XDR encoding and decoding helpers for byte buffers.
 *
 */
public class ArXdrUnXdrBufferStream {

    public static byte[] xdrBytes(byte[] unxdred) throws OncRpcException, IOException {
        byte[] xdred = null;
        XdrBufferEncodingStream encodingStream = null;

        try {
            // Fixed-length opaque data carries no length prefix and is padded with zeros to a
            // multiple of four bytes; for example, 6 bytes become 8. The extra 4 bytes of buffer
            // leave room for that padding.
            encodingStream = new XdrBufferEncodingStream(unxdred.length+4);
            encodingStream.xdrEncodeOpaque(unxdred);
            // Only the first len encoded bytes are copied, so unused buffer space is not returned.
            int len = encodingStream.getXdrLength();
            xdred = new byte[len];
            System.arraycopy(encodingStream.getXdrData(), 0, xdred, 0, len);
        } finally {
            if (encodingStream != null) {
                encodingStream.close();
                encodingStream = null;
            }
        }

        return xdred;
    }

    public static byte[] unXdrBytes(byte[] data) throws OncRpcException, IOException {
        byte[] unxdred = null;
        XdrBufferDecodingStream decodingStream = null;

        try {
            decodingStream = new XdrBufferDecodingStream(data, data.length);
            decodingStream.beginDecoding();
            // The whole array is read as fixed-length opaque data of data.length bytes, with no
            // length prefix expected. A null array fails at data.length before any stream is
            // created.
            unxdred = decodingStream.xdrDecodeOpaque(data.length);
        } finally {
            if (decodingStream != null) {
                decodingStream.close();
                decodingStream = null;
            }
        }

        return unxdred;
    }

    public static byte[] xdrInt(int unxdred) throws OncRpcException, IOException {
        byte[] xdred = null;
        XdrBufferEncodingStream encodingStream = null;

        try {
            // An XDR int is four big-endian bytes, so the eight-byte buffer always has room and
            // len comes out as 4.
            encodingStream = new XdrBufferEncodingStream(8);
            encodingStream.xdrEncodeInt(unxdred);
            int len = encodingStream.getXdrLength();
            xdred = new byte[len];
            System.arraycopy(encodingStream.getXdrData(), 0, xdred, 0, len);
        } finally {
            if (encodingStream != null) {
                encodingStream.close();
                encodingStream = null;
            }
        }

        return xdred;
    }

    public static int unXdrInt(byte[] data) throws OncRpcException, IOException {
        int unxdred = 0;
        XdrBufferDecodingStream decodingStream = null;

        try {
            decodingStream = new XdrBufferDecodingStream(data, data.length);
            decodingStream.beginDecoding();
            // Reads the first four bytes as a big-endian int; any bytes after them are ignored.
            unxdred = decodingStream.xdrDecodeInt();
        } finally {
            if (decodingStream != null) {
                decodingStream.close();
                decodingStream = null;
            }
        }

        return unxdred;
    }

    /**
     * Decodes an XDR encoded double.
     * 
     * @param data XDR encoded bytes
     * @return the decoded double
     * @throws OncRpcException
     * @throws IOException
     */
    public static double unXdrDouble(byte[] data) throws OncRpcException, IOException {
        double unxdred = 0;
        XdrBufferDecodingStream decodingStream = null;

        try {
            decodingStream = new XdrBufferDecodingStream(data, data.length);
            decodingStream.beginDecoding();
            // An XDR double takes eight bytes in IEEE 754 form; only the first eight bytes of the
            // array are read.
            unxdred = decodingStream.xdrDecodeDouble();
        } finally {
            if (decodingStream != null) {
                decodingStream.close();
                decodingStream = null;
            }
        }

        return unxdred;
    }
}
