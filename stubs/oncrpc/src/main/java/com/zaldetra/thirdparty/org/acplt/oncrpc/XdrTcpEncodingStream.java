/*
 * Stands in for the Remote Tea class org.acplt.oncrpc.XdrTcpEncodingStream (relocated to
 * com.zaldetra.thirdparty.org.acplt.oncrpc), with the members Remote Tea's own classes use and
 * those this project's code calls: construction over an ArNetworkSocket or a caller's array, and
 * access to the buffer, its index and high mark, and the flush of a record fragment.
 */
package com.zaldetra.thirdparty.org.acplt.oncrpc;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;

/**
 * XDR encoder onto a TCP connection, with the record marking of ONC RPC over TCP (RFC 5531,
 * section 11): a message is sent as one or more fragments, each led by a four-byte header that
 * holds the fragment's length, with the top bit set on the last fragment of the message.
 * <p>
 * The buffer keeps the first four bytes for that header; data is written from index 4. When the
 * buffer is full, the fragment is sent ({@link #streamFlush(boolean)}) and writing starts again at
 * index 4. The high mark is the last index at which a whole XDR integer still fits.
 */
public class XdrTcpEncodingStream extends XdrEncodingStream {

    private static final int MIN_BUFFER_SIZE = 1024;
    private static final int HEADER_SIZE = 4;
    private static final int LAST_FRAGMENT = 0x80000000;

    private ArNetworkSocket socket;
    OutputStream stream;
    private byte[] buffer;
    private int bufferIndex;
    private int bufferHighmark;

    /** An encoder onto a connected socket with a buffer of bufferSize bytes. */
    public XdrTcpEncodingStream(Socket socket, int bufferSize) throws IOException {
        this(new ArNetworkSocketHelper(socket), bufferSize);
    }

    /** An encoder onto a connected socket that uses the caller's array as its buffer. */
    public XdrTcpEncodingStream(Socket socket, byte[] buffer) throws IOException {
        this(new ArNetworkSocketHelper(socket), buffer);
    }

    /** An encoder onto a connected network socket with a buffer of bufferSize bytes. */
    public XdrTcpEncodingStream(ArNetworkSocket socket, int bufferSize) throws IOException {
        this(socket, new byte[bufferSizeFor(bufferSize)]);
    }

    /** An encoder onto a connected network socket that uses the caller's array as its buffer. */
    public XdrTcpEncodingStream(ArNetworkSocket socket, byte[] buffer) throws IOException {
        this.socket = socket;
        this.stream = socket != null ? socket.getOutputStream() : null;
        if (buffer == null || buffer.length < 2 * HEADER_SIZE) {
            buffer = new byte[MIN_BUFFER_SIZE];
        }
        this.buffer = buffer;
        this.bufferIndex = HEADER_SIZE;
        this.bufferHighmark = buffer.length - 4;
    }

    static int bufferSizeFor(int bufferSize) {
        if (bufferSize < MIN_BUFFER_SIZE) {
            bufferSize = MIN_BUFFER_SIZE;
        }
        return (bufferSize + 3) & ~3;
    }

    /** The address of the receiving end of the connection. */
    public InetAddress getSenderAddress() {
        Object s = socket != null ? socket.getSocket() : null;
        return s instanceof Socket ? ((Socket) s).getInetAddress() : null;
    }

    /** The port of the receiving end of the connection. */
    public int getSenderPort() {
        Object s = socket != null ? socket.getSocket() : null;
        return s instanceof Socket ? ((Socket) s).getPort() : 0;
    }

    /** Starts a message: writing begins behind the room kept for the fragment header. */
    @Override
    public void beginEncoding(InetAddress receiverAddress, int receiverPort) throws OncRpcException, IOException {
        bufferIndex = HEADER_SIZE;
    }

    /** Sends the rest of the message as its last fragment and flushes the connection. */
    @Override
    public void endEncoding() throws OncRpcException, IOException {
        endEncoding(true);
    }

    /**
     * Sends the rest of the message as its last fragment; with flush false the connection's
     * output is not flushed, so that batched calls can leave together.
     */
    public void endEncoding(boolean flush) throws OncRpcException, IOException {
        sendFragment(true);
        if (flush && stream != null) {
            stream.flush();
        }
    }

    /** Writes the fragment header for the bytes in the buffer, sends them, and starts anew. */
    private void sendFragment(boolean lastFragment) throws IOException {
        int length = bufferIndex - HEADER_SIZE;
        int header = length | (lastFragment ? LAST_FRAGMENT : 0);
        buffer[0] = (byte) (header >>> 24);
        buffer[1] = (byte) (header >>> 16);
        buffer[2] = (byte) (header >>> 8);
        buffer[3] = (byte) header;
        streamFlush(lastFragment);
        bufferIndex = HEADER_SIZE;
    }

    /**
     * Sends the buffer up to the buffer index, fragment header included, onto the connection.
     * Subclasses may hold the bytes back or send them another way.
     *
     * @param lastFragment whether this is the last fragment of the message
     */
    protected void streamFlush(boolean lastFragment) throws IOException {
        if (stream == null) {
            throw new IOException("XDR TCP encoding stream is closed");
        }
        ArLogBytes.logBytes("ONC/RPC TCP send" + (lastFragment ? " (last fragment)" : ""), buffer, 0, bufferIndex);
        stream.write(buffer, 0, bufferIndex);
        if (lastFragment) {
            stream.flush();
        }
    }

    /** Drops the stream's hold on the connection; the connection itself stays open. */
    @Override
    public void close() throws OncRpcException, IOException {
        stream = null;
        socket = null;
    }

    @Override
    public void xdrEncodeInt(int value) throws OncRpcException, IOException {
        if (bufferIndex > bufferHighmark) {
            sendFragment(false);
        }
        buffer[bufferIndex++] = (byte) (value >>> 24);
        buffer[bufferIndex++] = (byte) (value >>> 16);
        buffer[bufferIndex++] = (byte) (value >>> 8);
        buffer[bufferIndex++] = (byte) value;
    }

    @Override
    public void xdrEncodeOpaque(byte[] value, int offset, int length) throws OncRpcException, IOException {
        int padding = (4 - (length & 3)) & 3;
        while (length > 0) {
            int room = roomInBuffer();
            if (room <= 0) {
                sendFragment(false);
                room = roomInBuffer();
            }
            int chunk = Math.min(room, length);
            System.arraycopy(value, offset, buffer, bufferIndex, chunk);
            bufferIndex += chunk;
            offset += chunk;
            length -= chunk;
        }
        if (padding > 0) {
            if (roomInBuffer() < padding) {
                sendFragment(false);
            }
            for (int i = 0; i < padding; i++) {
                buffer[bufferIndex++] = 0;
            }
        }
    }

    /** Whole XDR units that still fit in the buffer, in bytes. */
    private int roomInBuffer() {
        return (bufferHighmark + 4 - bufferIndex) & ~3;
    }

    /** The buffer the stream encodes into. */
    public byte[] getBuffer() {
        return buffer;
    }

    /** The buffer array itself, whatever a subclass makes getBuffer() return. */
    public byte[] getBufferArray() {
        return buffer;
    }

    /** Puts another array in place of the buffer; its index and high mark are the caller's to set. */
    protected void replaceBuffer(byte[] newBuffer) {
        this.buffer = newBuffer;
        this.bufferHighmark = newBuffer.length - 4;
        if (bufferIndex > newBuffer.length) {
            bufferIndex = HEADER_SIZE;
        }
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

    /** The connection the stream writes to. */
    public ArNetworkSocket getNetworkSocket() {
        return socket;
    }
}
