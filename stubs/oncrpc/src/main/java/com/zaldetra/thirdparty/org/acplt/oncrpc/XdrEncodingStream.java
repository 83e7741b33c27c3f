/*
 * Stands in for the Remote Tea class org.acplt.oncrpc.XdrEncodingStream (relocated to
 * com.zaldetra.thirdparty.org.acplt.oncrpc), with the members Remote Tea's own classes use and
 * with xdrEncodeString open to overriding, as this project's encoding streams do.
 */
package com.zaldetra.thirdparty.org.acplt.oncrpc;

import java.io.IOException;
import java.net.InetAddress;

/**
 * Base of all XDR encoders (RFC 4506). A subclass supplies the two primitives, 32-bit integers
 * and opaque bytes; every other XDR type is built from them here.
 */
public abstract class XdrEncodingStream {

    private String characterEncoding = null;

    public XdrEncodingStream() {
    }

    /** Starts a new message to the given receiver. Nothing to do in the base. */
    public void beginEncoding(InetAddress receiverAddress, int receiverPort) throws OncRpcException, IOException {
    }

    /** Ends the current message. Nothing to do in the base. */
    public void endEncoding() throws OncRpcException, IOException {
    }

    /** Releases what the stream holds. Nothing to do in the base. */
    public void close() throws OncRpcException, IOException {
    }

    public abstract void xdrEncodeInt(int value) throws OncRpcException, IOException;

    /** Writes length bytes of value from offset, padded with zeros to a multiple of four. */
    public abstract void xdrEncodeOpaque(byte[] value, int offset, int length) throws OncRpcException, IOException;

    /** Variable-length opaque data: the length, then the bytes. */
    public final void xdrEncodeDynamicOpaque(byte[] value) throws OncRpcException, IOException {
        xdrEncodeInt(value.length);
        xdrEncodeOpaque(value);
    }

    public final void xdrEncodeOpaque(byte[] value) throws OncRpcException, IOException {
        xdrEncodeOpaque(value, 0, value.length);
    }

    /** Fixed-length opaque data of exactly length bytes. */
    public final void xdrEncodeOpaque(byte[] value, int length) throws OncRpcException, IOException {
        xdrEncodeOpaque(value, 0, length);
    }

    /** A byte vector: the count, then each byte in an XDR integer of its own. */
    public final void xdrEncodeByteVector(byte[] value) throws OncRpcException, IOException {
        xdrEncodeInt(value.length);
        xdrEncodeByteFixedVector(value, value.length);
    }

    public final void xdrEncodeByteFixedVector(byte[] value, int length) throws OncRpcException, IOException {
        checkLength(value.length, length);
        for (int i = 0; i < length; i++) {
            xdrEncodeByte(value[i]);
        }
    }

    public final void xdrEncodeByte(byte value) throws OncRpcException, IOException {
        xdrEncodeInt(value);
    }

    public final void xdrEncodeShort(short value) throws OncRpcException, IOException {
        xdrEncodeInt(value);
    }

    /** A hyper integer: the high 32 bits first. */
    public final void xdrEncodeLong(long value) throws OncRpcException, IOException {
        xdrEncodeInt((int) (value >>> 32));
        xdrEncodeInt((int) value);
    }

    public final void xdrEncodeFloat(float value) throws OncRpcException, IOException {
        xdrEncodeInt(Float.floatToIntBits(value));
    }

    public final void xdrEncodeDouble(double value) throws OncRpcException, IOException {
        xdrEncodeLong(Double.doubleToLongBits(value));
    }

    public final void xdrEncodeBoolean(boolean value) throws OncRpcException, IOException {
        xdrEncodeInt(value ? 1 : 0);
    }

    /** A string: its bytes in the stream's character encoding, as variable-length opaque data. */
    public void xdrEncodeString(String value) throws OncRpcException, IOException {
        byte[] bytes = characterEncoding != null ? value.getBytes(characterEncoding) : value.getBytes();
        xdrEncodeDynamicOpaque(bytes);
    }

    public final void xdrEncodeShortVector(short[] value) throws OncRpcException, IOException {
        xdrEncodeInt(value.length);
        xdrEncodeShortFixedVector(value, value.length);
    }

    public final void xdrEncodeShortFixedVector(short[] value, int length) throws OncRpcException, IOException {
        checkLength(value.length, length);
        for (int i = 0; i < length; i++) {
            xdrEncodeShort(value[i]);
        }
    }

    public final void xdrEncodeIntVector(int[] value) throws OncRpcException, IOException {
        xdrEncodeInt(value.length);
        xdrEncodeIntFixedVector(value, value.length);
    }

    public final void xdrEncodeIntFixedVector(int[] value, int length) throws OncRpcException, IOException {
        checkLength(value.length, length);
        for (int i = 0; i < length; i++) {
            xdrEncodeInt(value[i]);
        }
    }

    public final void xdrEncodeLongVector(long[] value) throws OncRpcException, IOException {
        xdrEncodeInt(value.length);
        xdrEncodeLongFixedVector(value, value.length);
    }

    public final void xdrEncodeLongFixedVector(long[] value, int length) throws OncRpcException, IOException {
        checkLength(value.length, length);
        for (int i = 0; i < length; i++) {
            xdrEncodeLong(value[i]);
        }
    }

    public final void xdrEncodeFloatVector(float[] value) throws OncRpcException, IOException {
        xdrEncodeInt(value.length);
        xdrEncodeFloatFixedVector(value, value.length);
    }

    public final void xdrEncodeFloatFixedVector(float[] value, int length) throws OncRpcException, IOException {
        checkLength(value.length, length);
        for (int i = 0; i < length; i++) {
            xdrEncodeFloat(value[i]);
        }
    }

    public final void xdrEncodeDoubleVector(double[] value) throws OncRpcException, IOException {
        xdrEncodeInt(value.length);
        xdrEncodeDoubleFixedVector(value, value.length);
    }

    public final void xdrEncodeDoubleFixedVector(double[] value, int length) throws OncRpcException, IOException {
        checkLength(value.length, length);
        for (int i = 0; i < length; i++) {
            xdrEncodeDouble(value[i]);
        }
    }

    public final void xdrEncodeBooleanVector(boolean[] value) throws OncRpcException, IOException {
        xdrEncodeInt(value.length);
        xdrEncodeBooleanFixedVector(value, value.length);
    }

    public final void xdrEncodeBooleanFixedVector(boolean[] value, int length) throws OncRpcException, IOException {
        checkLength(value.length, length);
        for (int i = 0; i < length; i++) {
            xdrEncodeBoolean(value[i]);
        }
    }

    public final void xdrEncodeStringVector(String[] value) throws OncRpcException, IOException {
        xdrEncodeInt(value.length);
        xdrEncodeStringFixedVector(value, value.length);
    }

    public final void xdrEncodeStringFixedVector(String[] value, int length) throws OncRpcException, IOException {
        checkLength(value.length, length);
        for (int i = 0; i < length; i++) {
            xdrEncodeString(value[i]);
        }
    }

    /** Sets the character encoding of strings; null means the platform default. */
    public void setCharacterEncoding(String characterEncoding) {
        this.characterEncoding = characterEncoding;
    }

    public String getCharacterEncoding() {
        return characterEncoding;
    }

    private static void checkLength(int actual, int expected) {
        if (actual != expected) {
            throw new IllegalArgumentException("array size " + actual + " does not match the protocol's " + expected);
        }
    }
}
