package com.zaldetra.arsys.arrpc.rpcext.websocket.kaazing;

/** {@link Latch} on the object's monitor; an unlatch before the await is not lost. */
class LatchImpl implements Latch {

    private boolean open;

    @Override
    public synchronized void await(int timeoutMillis) throws InterruptedException {
        long deadline = System.currentTimeMillis() + timeoutMillis;
        try {
            while (!open) {
                long left = deadline - System.currentTimeMillis();
                if (left <= 0) {
                    return;
                }
                wait(left);
            }
        } finally {
            open = false;
        }
    }

    @Override
    public synchronized void unlatch() {
        open = true;
        notifyAll();
    }
}
