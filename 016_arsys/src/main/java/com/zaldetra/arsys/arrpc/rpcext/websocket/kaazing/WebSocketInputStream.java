/*
 * The ByteSocket's callbacks (onMessage, onClose) and the reader's calls share the stream's
 * monitor. fill is the waiting step behind both read methods: it hands out one whole message at a
 * time from the queue as current. After the tunnel ends, queued bytes are still read before -1 is
 * returned. After close, queued bytes are dropped and reads throw.
 */
package com.zaldetra.arsys.arrpc.rpcext.websocket.kaazing;

import com.kaazing.gateway.client.html5.ByteSocket;
import com.kaazing.gateway.client.html5.ByteSocketEvent;
import com.kaazing.gateway.client.html5.ByteSocketListener;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.util.ArrayDeque;

/**
 * The bytes received on a tunnel's ByteSocket, as a stream. Each message is queued as it
 * arrives; a read blocks until bytes are there, the tunnel closes (end of stream) or the
 * socket timeout passes (SocketTimeoutException, as a plain socket's read does).
 */
class WebSocketInputStream extends InputStream implements ByteSocketListener {

    private final NetworkWebSocketImpl owner;
    private final ByteSocket socket;
    private final ArrayDeque<ByteBuffer> messages = new ArrayDeque<>();
    /**
     * The message being read; null before the first fill and after close.
     */
    private ByteBuffer current;
    private boolean closed;
    private boolean endOfStream;
    /**
     * Volatile because setTimeout is not synchronized; fill reads it once per call to fix its
     * deadline.
     */
    private volatile int timeout;

    WebSocketInputStream(NetworkWebSocketImpl owner, ByteSocket socket) {
        this.owner = owner;
        this.socket = socket;
        // Registering here queues messages from construction on, even before any read.
        socket.addByteSocketListener(this);
    }

    /** Read timeout in milliseconds; 0 waits for ever. */
    void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    @Override
    public void onOpen(ByteSocketEvent event) {
    }

    @Override
    public synchronized void onMessage(ByteSocketEvent event) {
        ByteBuffer data = event.getData();
        // Null or empty payloads are skipped, so each buffer is queued with bytes in it.
        if (data != null && data.hasRemaining()) {
            // A counter shared by every stream, since it is reached through the class.
            NetworkWebSocketImpl.ON_MESSAGE_COUNT.incrementAndGet();
            messages.add(data);
            notifyAll();
        }
    }

    @Override
    public synchronized void onClose(ByteSocketEvent event) {
        endOfStream = true;
        notifyAll();
    }

    /** Waits for bytes; false at end of stream. */
    private boolean fill() throws IOException {
        if (current != null && current.hasRemaining()) {
            return true;
        }
        // Zero means wait for ever. A timeout of 3000 taken at time T gives a deadline of T+3000,
        // and each wakeup works out the time left again, so other notifies don't stretch the wait.
        long deadline = timeout > 0 ? System.currentTimeMillis() + timeout : 0;
        while (messages.isEmpty()) {
            // closed is checked before endOfStream, so a closed stream throws even after the
            // tunnel has ended.
            if (closed) {
                throw new IOException("Stream closed");
            }
            if (endOfStream) {
                return false;
            }
            try {
                if (deadline == 0) {
                    wait();
                } else {
                    long left = deadline - System.currentTimeMillis();
                    if (left <= 0) {
                        throw new SocketTimeoutException("Read timed out");
                    }
                    wait(left);
                }
            } catch (InterruptedException e) {
                // Restores the interrupt flag before turning the interruption into an IOException.
                Thread.currentThread().interrupt();
                throw new IOException("Read interrupted", e);
            }
        }
        current = messages.poll();
        return true;
    }

    @Override
    public synchronized int read() throws IOException {
        if (!fill()) {
            return -1;
        }
        // Masking gives 0 to 255, which leaves -1 free for end of stream.
        return current.get() & 0xff;
    }

    @Override
    public synchronized int read(byte[] b, int off, int len) throws IOException {
        if (len == 0) {
            return 0;
        }
        if (!fill()) {
            return -1;
        }
        // A read never spans two messages: with 10 bytes left in current and len 100, it returns
        // 10 and the next read moves on to the next message.
        int n = Math.min(len, current.remaining());
        current.get(b, off, n);
        owner.log(b, off, n, "WebSocketInputStream.read");
        return n;
    }

    @Override
    public synchronized int available() {
        // Counts only bytes already received and never blocks.
        int n = current == null ? 0 : current.remaining();
        for (ByteBuffer m : messages) {
            n += m.remaining();
        }
        return n;
    }

    @Override
    public synchronized void close() throws IOException {
        if (!closed) {
            closed = true;
            // Removing the listener stops further callbacks, and notifyAll wakes a reader blocked
            // in fill so that it sees closed and throws.
            socket.removeByteSocketListener(this);
            messages.clear();
            current = null;
            notifyAll();
        }
    }
}
