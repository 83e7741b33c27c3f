/*
 * Stands in for the Remote Tea class org.acplt.oncrpc.XdrDecodingStream (relocated to
 * com.zaldetra.thirdparty.org.acplt.oncrpc), with the members Remote Tea's own classes use and
 * with xdrDecodeString open to overriding, as this project's decoding streams do.
 */
package com.zaldetra.thirdparty.org.acplt.oncrpc;

import java.io.IOException;
import java.net.InetAddress;

/**
 * Base of all XDR decoders (RFC 4506). A subclass supplies the primitives, 32-bit integers and
 * opaque bytes; every other XDR type is built from them here.
 */
public abstract class XdrDecodingStream {

    private String characterEncoding = null;

    public XdrDecodingStream() {
    }

    public abstract InetAddress getSenderAddress();

    public abstract int getSenderPort();

    public abstract void beginDecoding() throws OncRpcException, IOException;

    /** Ends the current message. Nothing to do in the base. */
    public void endDecoding() throws OncRpcException, IOException {
    }

    /** Releases what the stream holds. Nothing to do in the base. */
    public void close() throws OncRpcException, IOException {
    }

    public abstract int xdrDecodeInt() throws OncRpcException, IOException;

    /** Reads length bytes of opaque data and skips their padding. */
    public abstract byte[] xdrDecodeOpaque(int length) throws OncRpcException, IOException;

    /** Reads length bytes of opaque data into opaque from offset, and skips their padding. */
    public abstract void xdrDecodeOpaque(byte[] opaque, int offset, int length) throws OncRpcException, IOException;

    public final void xdrDecodeOpaque(byte[] opaque) throws OncRpcException, IOException {
        xdrDecodeOpaque(opaque, 0, opaque.length);
    }

    /** Variable-length opaque data: the length, then the bytes. */
    public final byte[] xdrDecodeDynamicOpaque() throws OncRpcException, IOException {
        int length = xdrDecodeInt();
        byte[] opaque = new byte[length];
        if (length != 0) {
            xdrDecodeOpaque(opaque);
        }
        return opaque;
    }

    public final byte[] xdrDecodeByteVector() throws OncRpcException, IOException {
        return xdrDecodeByteFixedVector(xdrDecodeInt());
    }

    /** A fixed number of bytes, each carried in an XDR integer of its own. */
    public final byte[] xdrDecodeByteFixedVector(int length) throws OncRpcException, IOException {
        byte[] bytes = new byte[length];
        for (int i = 0; i < length; i++) {
            bytes[i] = xdrDecodeByte();
        }
        return bytes;
    }

    public final byte xdrDecodeByte() throws OncRpcException, IOException {
        return (byte) xdrDecodeInt();
    }

    public final short xdrDecodeShort() throws OncRpcException, IOException {
        return (short) xdrDecodeInt();
    }

    /** A hyper integer: the high 32 bits first. */
    public final long xdrDecodeLong() throws OncRpcException, IOException {
        long high = xdrDecodeInt();
        long low = xdrDecodeInt() & 0xffffffffL;
        return (high << 32) | low;
    }

    public final float xdrDecodeFloat() throws OncRpcException, IOException {
        return Float.intBitsToFloat(xdrDecodeInt());
    }

    public final double xdrDecodeDouble() throws OncRpcException, IOException {
        return Double.longBitsToDouble(xdrDecodeLong());
    }

    public final boolean xdrDecodeBoolean() throws OncRpcException, IOException {
        return xdrDecodeInt() != 0;
    }

    /** A string: variable-length opaque data read in the stream's character encoding. */
    public String xdrDecodeString() throws OncRpcException, IOException {
        int length = xdrDecodeInt();
        if (length == 0) {
            return "";
        }
        byte[] bytes = new byte[length];
        xdrDecodeOpaque(bytes, 0, length);
        return characterEncoding != null ? new String(bytes, characterEncoding) : new String(bytes);
    }

    public final short[] xdrDecodeShortVector() throws OncRpcException, IOException {
        return xdrDecodeShortFixedVector(xdrDecodeInt());
    }

    public final short[] xdrDecodeShortFixedVector(int length) throws OncRpcException, IOException {
        short[] value = new short[length];
        for (int i = 0; i < length; i++) {
            value[i] = xdrDecodeShort();
        }
        return value;
    }

    public final int[] xdrDecodeIntVector() throws OncRpcException, IOException {
        return xdrDecodeIntFixedVector(xdrDecodeInt());
    }

    public final int[] xdrDecodeIntFixedVector(int length) throws OncRpcException, IOException {
        int[] value = new int[length];
        for (int i = 0; i < length; i++) {
            value[i] = xdrDecodeInt();
        }
        return value;
    }

    public final long[] xdrDecodeLongVector() throws OncRpcException, IOException {
        return xdrDecodeLongFixedVector(xdrDecodeInt());
    }

    public final long[] xdrDecodeLongFixedVector(int length) throws OncRpcException, IOException {
        long[] value = new long[length];
        for (int i = 0; i < length; i++) {
            value[i] = xdrDecodeLong();
        }
        return value;
    }

    public final float[] xdrDecodeFloatVector() throws OncRpcException, IOException {
        return xdrDecodeFloatFixedVector(xdrDecodeInt());
    }

    public final float[] xdrDecodeFloatFixedVector(int length) throws OncRpcException, IOException {
        float[] value = new float[length];
        for (int i = 0; i < length; i++) {
            value[i] = xdrDecodeFloat();
        }
        return value;
    }

    public final double[] xdrDecodeDoubleVector() throws OncRpcException, IOException {
        return xdrDecodeDoubleFixedVector(xdrDecodeInt());
    }

    public final double[] xdrDecodeDoubleFixedVector(int length) throws OncRpcException, IOException {
        double[] value = new double[length];
        for (int i = 0; i < length; i++) {
            value[i] = xdrDecodeDouble();
        }
        return value;
    }

    public final boolean[] xdrDecodeBooleanVector() throws OncRpcException, IOException {
        return xdrDecodeBooleanFixedVector(xdrDecodeInt());
    }

    public final boolean[] xdrDecodeBooleanFixedVector(int length) throws OncRpcException, IOException {
        boolean[] value = new boolean[length];
        for (int i = 0; i < length; i++) {
            value[i] = xdrDecodeBoolean();
        }
        return value;
    }

    public final String[] xdrDecodeStringVector() throws OncRpcException, IOException {
        return xdrDecodeStringFixedVector(xdrDecodeInt());
    }

    public final String[] xdrDecodeStringFixedVector(int length) throws OncRpcException, IOException {
        String[] value = new String[length];
        for (int i = 0; i < length; i++) {
            value[i] = xdrDecodeString();
        }
        return value;
    }

    /** Sets the character encoding of strings; null means the platform default. */
    public void setCharacterEncoding(String characterEncoding) {
        this.characterEncoding = characterEncoding;
    }

    public String getCharacterEncoding() {
        return characterEncoding;
    }
}
