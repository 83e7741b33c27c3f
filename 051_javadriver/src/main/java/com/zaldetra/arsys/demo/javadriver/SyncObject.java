package com.zaldetra.arsys.demo.javadriver;

/**
 * A monitor with a flag, shared by the driver's threads. Threads that run the "wait for release"
 * command wait on it until another thread runs "release waiting threads", which sets the flag under
 * the same lock and notifies them all (see CommandProcessor.releaseWaitingThreads).
 */
public class SyncObject {
    private boolean flag = false;

    public synchronized boolean getFlag() {
        return flag;
    }

    public synchronized void setFlag(boolean flag) {
        this.flag = flag;
    }

    /**
     * Waits until the flag is set, then clears it so that a later wait blocks again.
     */
    public synchronized void waitForFlag() {
        while (!flag) {
            try {
                wait();
            } catch (InterruptedException ie) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }
}
