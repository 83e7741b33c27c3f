package com.zaldetra.arsys.arrpc.nio;

import java.io.IOException;

/**
 * Signals that a call handler ends the processing of a call because its connection is being
 * closed; the handler closes the connection without logging an error.
 */
public class ArNioException extends IOException {

    private static final long serialVersionUID = 1L;

    public ArNioException(String message) {
        super(message);
    }
}
