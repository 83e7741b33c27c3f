/*
 * A single instance is built when the class is first loaded, and its constructor starts the
 * consumer thread. The unbounded queue is the only state shared between callers of produce and
 * that thread. Because there is one consumer, a slow blockedConnect holds up every tunnel queued
 * after it.
 */
package com.zaldetra.arsys.arrpc.rpcext.websocket.kaazing;

import java.io.IOException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.log4j.Logger;

/**
 * Opens tunnels one at a time: connect() hands its NetworkWebSocketImpl to produce, and one
 * daemon thread takes them in turn and runs their blockedConnect.
 */
final class WebSocketConnectionManager {

    private static final Logger logger = Logger.getLogger(WebSocketConnectionManager.class);

    private static final WebSocketConnectionManager INSTANCE = new WebSocketConnectionManager();

    private final BlockingQueue<NetworkWebSocketImpl> queue = new LinkedBlockingQueue<>();

    private WebSocketConnectionManager() {
        Thread consumer = new Thread(this::consume, "WebSocketConnectionManager");
        // Daemon, so a thread waiting on an empty queue never keeps the JVM alive.
        consumer.setDaemon(true);
        consumer.start();
    }

    static WebSocketConnectionManager getInstance() {
        return INSTANCE;
    }

    /** Queues socket for connecting. */
    void produce(NetworkWebSocketImpl socket) {
        // On an unbounded LinkedBlockingQueue, add never blocks; a socket queued twice has its
        // blockedConnect run twice.
        queue.add(socket);
    }

    private void consume() {
        while (true) {
            NetworkWebSocketImpl socket;
            try {
                socket = queue.take();
            } catch (InterruptedException e) {
                // Interruption ends the consumer for good, and sockets produced later then stay
                // queued.
                return;
            }
            try {
                socket.blockedConnect();
            } catch (IOException e) {
                logger.error("WebSocket connect failed: " + e.getMessage(), e);
            } catch (RuntimeException e) {
                logger.error("WebSocket connect failed", e);
            }
        }
    }
}
