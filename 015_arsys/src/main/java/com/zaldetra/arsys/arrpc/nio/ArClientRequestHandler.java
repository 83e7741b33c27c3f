package com.zaldetra.arsys.arrpc.nio;

import java.nio.channels.SelectionKey;

/**
 * What a selector finds attached to a ready key: the connection acceptor of a server transport
 * or the call handler of one client connection.
 */
public interface ArClientRequestHandler {

    /**
     * Handles the readiness reported for the key this handler is attached to.
     *
     * @param selectionKey the key, selected as acceptable or readable
     */
    void handleRequest(SelectionKey selectionKey);

    /**
     * Closes what the handler serves.
     */
    void close();
}
