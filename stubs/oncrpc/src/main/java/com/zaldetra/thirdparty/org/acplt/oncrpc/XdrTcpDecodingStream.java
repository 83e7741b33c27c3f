/*
 * Stands in for the Remote Tea class org.acplt.oncrpc.XdrTcpDecodingStream (relocated to
 * com.zaldetra.thirdparty.org.acplt.oncrpc), with the members Remote Tea's own classes use and
 * those this project's code calls: construction over an ArNetworkSocket or a caller's array,
 * access to the buffer, its index and high mark, and the reading of record fragments.
 */
package com.zaldetra.thirdparty.org.acplt.oncrpc;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.Socket;

/**
 * XDR decoder from a TCP connection, with the record marking of ONC RPC over TCP (RFC 5531,
 * section 11): a message arrives as one or more fragments, each led by a four-byte header that
 * holds the fragment's length, with the top bit set on the last fragment of the message.
 * <p>
 * The buffer holds the bytes of the current fragment read so far; {@link #fill()} reads the next
 * piece, going on to the next fragment when one is used up. The high mark is the last index at
 * which a whole XDR integer can still be read, i.e. four less than the end of the data.
 */
public class XdrTcpDecodingStream extends XdrDecodingStream {

    private static final int MIN_BUFFER_SIZE = 1024;
    private static final int HEADER_SIZE = 4;

    private ArNetworkSocket socket;
    InputStream stream;
    private byte[] buffer;
    private int bufferIndex;
    private int bufferHighmark;
    /** Bytes of the current fragment not read from the connection yet. */
    private int fragmentLength;
    private boolean lastFragment;
    private final byte[] headerBuffer = new byte[HEADER_SIZE];

    /** A decoder from a connected socket with a buffer of bufferSize bytes. */
    public XdrTcpDecodingStream(Socket socket, int bufferSize) throws IOException {
        this(new ArNetworkSocketHelper(socket), bufferSize);
    }

    /** A decoder from a connected socket that uses the caller's array as its buffer. */
    public XdrTcpDecodingStream(Socket socket, byte[] buffer) throws IOException {
        this(new ArNetworkSocketHelper(socket), buffer);
    }

    /** A decoder from a connected network socket with a buffer of bufferSize bytes. */
    public XdrTcpDecodingStream(ArNetworkSocket socket, int bufferSize) throws IOException {
        this(socket, new byte[XdrTcpEncodingStream.bufferSizeFor(bufferSize)]);
    }

    /** A decoder from a connected network socket that uses the caller's array as its buffer. */
    public XdrTcpDecodingStream(ArNetworkSocket socket, byte[] buffer) throws IOException {
        this.socket = socket;
        this.stream = socket != null ? socket.getInputStream() : null;
        if (buffer == null || buffer.length < 2 * HEADER_SIZE) {
            buffer = new byte[MIN_BUFFER_SIZE];
        }
        this.buffer = buffer;
        this.bufferIndex = 0;
        this.bufferHighmark = -4;
        this.fragmentLength = 0;
        this.lastFragment = true;
    }

    @Override
    public InetAddress getSenderAddress() {
        Object s = socket != null ? socket.getSocket() : null;
        return s instanceof Socket ? ((Socket) s).getInetAddress() : null;
    }

    @Override
    public int getSenderPort() {
        Object s = socket != null ? socket.getSocket() : null;
        return s instanceof Socket ? ((Socket) s).getPort() : 0;
    }

    /** Starts on the next message: reads its first fragment header and the first bytes. */
    @Override
    public void beginDecoding() throws OncRpcException, IOException {
        fragmentLength = 0;
        lastFragment = false;
        bufferIndex = 0;
        bufferHighmark = -4;
        fill();
    }

    /** Skips what is left of the current message, so that the next one can be read. */
    @Override
    public void endDecoding() throws OncRpcException, IOException {
        while (!(lastFragment && fragmentLength == 0)) {
            if (fragmentLength == 0) {
                readIncomingFragmentInfo(stream, headerBuffer, HEADER_SIZE);
                continue;
            }
            int n = Math.min(fragmentLength, buffer.length);
            readBuffer(stream, buffer, n);
            fragmentLength -= n;
        }
        bufferIndex = 0;
        bufferHighmark = -4;
    }

    /** Drops the stream's hold on the connection; the connection itself stays open. */
    @Override
    public void close() throws OncRpcException, IOException {
        stream = null;
        socket = null;
    }

    /**
     * Reads the next piece of the message into the buffer, from index 0, in place of what it
     * held. When the current fragment is used up, the next fragment's header is read first.
     *
     * @throws OncRpcException RPC_BUFFERUNDERFLOW when the message has no more bytes
     */
    protected void fill() throws OncRpcException, IOException {
        while (fragmentLength == 0) {
            if (lastFragment) {
                throw new OncRpcException(OncRpcException.RPC_BUFFERUNDERFLOW);
            }
            readIncomingFragmentInfo(stream, headerBuffer, HEADER_SIZE);
        }
        int n = Math.min(fragmentLength, buffer.length);
        readBuffer(stream, buffer, n);
        fragmentLength -= n;
        bufferIndex = 0;
        bufferHighmark = n - 4;
    }

    /**
     * Reads a fragment header of headerLength bytes from stream through headerBuf and takes the
     * fragment's length and last-fragment flag from it.
     */
    public void readIncomingFragmentInfo(InputStream stream, byte[] headerBuf, int headerLength) throws IOException, OncRpcException {
        readBuffer(stream, headerBuf, headerLength);
        int header = ((headerBuf[0] & 0xff) << 24) | ((headerBuf[1] & 0xff) << 16)
            | ((headerBuf[2] & 0xff) << 8) | (headerBuf[3] & 0xff);
        lastFragment = (header & 0x80000000) != 0;
        fragmentLength = header & 0x7fffffff;
        if (fragmentLength == 0 && !lastFragment) {
            throw new OncRpcException(OncRpcException.RPC_CANTRECV,
                "empty ONC/RPC XDR fragment which is not a trailing fragment");
        }
    }

    /** Reads exactly length bytes from stream into b, from index 0. */
    protected void readBuffer(InputStream stream, byte[] b, int length) throws IOException, OncRpcException {
        if (stream == null) {
            throw new IOException("XDR TCP decoding stream is closed");
        }
        int done = 0;
        while (done < length) {
            int n = stream.read(b, done, length - done);
            if (n < 0) {
                // the peer closed the connection
                throw new OncRpcException(OncRpcException.RPC_CANTRECV);
            }
            done += n;
        }
        ArLogBytes.logBytes("ONC/RPC TCP receive", b, 0, length);
    }

    private int remaining() {
        return bufferHighmark + 4 - bufferIndex;
    }

    @Override
    public int xdrDecodeInt() throws OncRpcException, IOException {
        if (remaining() <= 0) {
            fill();
        }
        if (remaining() >= 4) {
            int value = ((buffer[bufferIndex] & 0xff) << 24) | ((buffer[bufferIndex + 1] & 0xff) << 16)
                | ((buffer[bufferIndex + 2] & 0xff) << 8) | (buffer[bufferIndex + 3] & 0xff);
            bufferIndex += 4;
            return value;
        }
        // the integer spans two pieces of the message
        int value = 0;
        for (int i = 0; i < 4; i++) {
            if (remaining() <= 0) {
                fill();
            }
            value = (value << 8) | (buffer[bufferIndex++] & 0xff);
        }
        return value;
    }

    @Override
    public byte[] xdrDecodeOpaque(int length) throws OncRpcException, IOException {
        byte[] opaque = new byte[length];
        xdrDecodeOpaque(opaque, 0, length);
        return opaque;
    }

    @Override
    public void xdrDecodeOpaque(byte[] opaque, int offset, int length) throws OncRpcException, IOException {
        int padding = (4 - (length & 3)) & 3;
        while (length > 0) {
            if (remaining() <= 0) {
                fill();
            }
            int chunk = Math.min(remaining(), length);
            System.arraycopy(buffer, bufferIndex, opaque, offset, chunk);
            bufferIndex += chunk;
            offset += chunk;
            length -= chunk;
        }
        while (padding > 0) {
            if (remaining() <= 0) {
                fill();
            }
            int chunk = Math.min(remaining(), padding);
            bufferIndex += chunk;
            padding -= chunk;
        }
    }

    /** The buffer the stream decodes from. */
    public byte[] getBuffer() {
        return buffer;
    }

    /** The buffer array itself, whatever a subclass makes getBuffer() return. */
    public byte[] getBufferArray() {
        return buffer;
    }

    /** Puts another array in place of the buffer; its index and high mark are the caller's to set. */
    protected void setBuffer(byte[] newBuffer) {
        this.buffer = newBuffer;
    }

    public int getBufferIndex() {
        return bufferIndex;
    }

    public void setBufferIndex(int bufferIndex) {
        this.bufferIndex = bufferIndex;
    }

    public int getBufferHighmark() {
        return bufferHighmark;
    }

    public void setBufferHighmark(int bufferHighmark) {
        this.bufferHighmark = bufferHighmark;
    }

    /** Bytes of the current fragment still to be read from the connection. */
    public int getFragmentLength() {
        return fragmentLength;
    }

    /** Whether the current fragment is the last one of the message. */
    public boolean isLastFragment() {
        return lastFragment;
    }

    /** The connection the stream reads from. */
    public ArNetworkSocket getNetworkSocket() {
        return socket;
    }
}
