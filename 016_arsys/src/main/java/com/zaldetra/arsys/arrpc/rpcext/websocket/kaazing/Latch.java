package com.zaldetra.arsys.arrpc.rpcext.websocket.kaazing;

/**
 * A one-shot gate that NetworkWebSocketImpl's connect waits on until the tunnel reports open or
 * closed.
 */
interface Latch {

    /**
     * Waits until {@link #unlatch()} is called or timeoutMillis pass, then closes the gate again
     * for the next wait.
     */
    void await(int timeoutMillis) throws InterruptedException;

    /** Opens the gate, releasing a waiting (or the next) await. */
    void unlatch();
}
