/*
 * write only gathers bytes into pending under the stream's monitor. flush is the only step that
 * sends: it takes the gathered bytes, clears pending and passes one wrapped array to
 * ByteSocket.send. A flush with nothing pending sends nothing.
 */
package com.zaldetra.arsys.arrpc.rpcext.websocket.kaazing;

import com.kaazing.gateway.client.html5.ByteSocket;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;

/**
 * Bytes written to a tunnel's ByteSocket. They are gathered until flush, which sends them as one
 * binary message (an ONC RPC record is written and then flushed).
 */
class WebSocketOutputStream extends OutputStream {

    private final NetworkWebSocketImpl owner;
    private final ByteSocket socket;
    private final ByteArrayOutputStream pending = new ByteArrayOutputStream();
    private boolean closed;

    WebSocketOutputStream(NetworkWebSocketImpl owner, ByteSocket socket) {
        this.owner = owner;
        this.socket = socket;
    }

    /**
     * Once closed is set, every write and flush throws.
     */
    private void ensureOpen() throws IOException {
        if (closed) {
            throw new IOException("Stream closed");
        }
    }

    @Override
    public synchronized void write(int b) throws IOException {
        ensureOpen();
        pending.write(b);
    }

    @Override
    public synchronized void write(byte[] b, int off, int len) throws IOException {
        ensureOpen();
        pending.write(b, off, len);
    }

    @Override
    public synchronized void flush() throws IOException {
        ensureOpen();
        if (pending.size() == 0) {
            return;
        }
        byte[] bytes = pending.toByteArray();
        // pending is cleared before the send, so if send throws, those bytes are gone and a later
        // flush does not resend them.
        pending.reset();
        owner.log(bytes, 0, bytes.length, "WebSocketOutputStream.flush");
        socket.send(ByteBuffer.wrap(bytes));
    }

    @Override
    public synchronized void close() throws IOException {
        if (!closed) {
            try {
                // A final send happens only when there are unflushed bytes and the socket is OPEN;
                // otherwise the pending bytes are dropped.
                if (pending.size() > 0 && socket.getReadyState() == ByteSocket.ReadyState.OPEN) {
                    flush();
                }
            } finally {
                // Set in finally, so the stream ends up closed even when that last flush throws.
                closed = true;
            }
        }
    }
}
