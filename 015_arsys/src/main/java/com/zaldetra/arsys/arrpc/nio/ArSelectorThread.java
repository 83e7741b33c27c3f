package com.zaldetra.arsys.arrpc.nio;

import java.io.IOException;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.Iterator;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.apache.log4j.Logger;

/**
 * Selector loop for the client connections of a server transport. Each connection's call
 * handler is registered with one selector thread; when its channel becomes readable the handler
 * takes the call, with read selection off until the call is processed.
 * <p>
 * Run it on a thread of its own ({@link #run()}); {@link #close()} ends the loop and closes the
 * connections it serves.
 */
public class ArSelectorThread implements Runnable {

    private static Logger logger = Logger.getLogger(ArSelectorThread.class);

    /** The selector of the connections. */
    private final Selector selector;

    /** Work that must run on the selector thread, such as registering a new channel. */
    private final Queue<Runnable> pendingTasks = new ConcurrentLinkedQueue<Runnable>();

    private volatile boolean closed = false;

    /**
     * Creates a selector thread with a selector of its own.
     *
     * @throws IOException if the selector cannot be opened
     */
    public ArSelectorThread() throws IOException {
        this.selector = Selector.open();
    }

    /**
     * Registers the call handler of a new connection with this selector. The registration is
     * done on the selector thread, which is woken up for it.
     *
     * @param handler the handler of the new connection
     */
    public void addHandler(final ArRpcCallHandler handler) {
        if (closed) {
            handler.close();
            return;
        }
        pendingTasks.add(new Runnable() {
            @Override
            public void run() {
                try {
                    handler.register(selector);
                } catch (ClosedChannelException e) {
                    logger.debug("Connection closed before its handler was registered.");
                    handler.close();
                }
            }
        });
        selector.wakeup();
    }

    /**
     * Switches read selection of a key on or off.
     *
     * @param read   true to select the key's channel for reading, false to stop
     * @param key    the key of a connection registered with this selector
     * @param wakeup true to wake the selector, so that the change takes effect at once
     */
    public void registerForRead(boolean read, SelectionKey key, boolean wakeup) {
        if (key == null || !key.isValid()) {
            return;
        }
        try {
            if (read) {
                key.interestOps(key.interestOps() | SelectionKey.OP_READ);
            } else {
                key.interestOps(key.interestOps() & ~SelectionKey.OP_READ);
            }
        } catch (java.nio.channels.CancelledKeyException e) {
            return;
        }
        if (wakeup) {
            key.selector().wakeup();
        }
    }

    /**
     * Stops read selection of a key while its call is processed.
     *
     * @param key the key of a connection registered with this selector
     */
    public void unregisterForRead(SelectionKey key) {
        registerForRead(false, key, false);
    }

    /**
     * The selector loop: waits for readable connections and hands each to the handler attached
     * to its key, until {@link #close()} is called.
     */
    @Override
    public void run() {
        logger.debug("Selector thread started " + Thread.currentThread().getId());
        try {
            while (!closed) {
                runPendingTasks();
                selector.select();
                if (closed) {
                    break;
                }
                Iterator<SelectionKey> keys = selector.selectedKeys().iterator();
                while (keys.hasNext()) {
                    SelectionKey key = keys.next();
                    keys.remove();
                    Object attachment = key.attachment();
                    if (key.isValid() && attachment instanceof ArClientRequestHandler) {
                        ((ArClientRequestHandler) attachment).handleRequest(key);
                    }
                }
            }
        } catch (Throwable t) {
            logger.error("Exception in selector thread.", t);
        } finally {
            closeAll();
        }
    }

    private void runPendingTasks() {
        Runnable task;
        while ((task = pendingTasks.poll()) != null) {
            task.run();
        }
    }

    /**
     * Ends the selector loop; the connections registered with it are closed.
     */
    public void close() {
        closed = true;
        selector.wakeup();
    }

    private void closeAll() {
        closed = true;
        try {
            for (SelectionKey key : selector.keys()) {
                Object attachment = key.attachment();
                if (attachment instanceof ArClientRequestHandler) {
                    ((ArClientRequestHandler) attachment).close();
                }
            }
        } catch (Throwable t) {
            logger.debug("Closing the connections of a selector failed: " + t.getMessage());
        }
        try {
            selector.close();
        } catch (IOException e) {
            // nothing is left to do with a selector that fails to close
        }
    }

    /**
     * Returns the selector of this thread.
     */
    protected Selector getSelector() {
        return selector;
    }
}
