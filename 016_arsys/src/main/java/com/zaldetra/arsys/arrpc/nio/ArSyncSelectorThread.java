package com.zaldetra.arsys.arrpc.nio;

import java.io.IOException;
import java.nio.channels.SelectionKey;

/**
 * A selector thread whose read-interest changes, made from the threads that process calls, are
 * serialised and always wake the selector, so that a change never waits on (nor is lost behind)
 * a select in progress. Some JVMs block SelectionKey.interestOps while another thread is in
 * select; the plugin server then uses this class instead of {@link ArSelectorThread}, as told by
 * {@link #NEED_SYNC_SELECTOR} (the system property com.zaldetra.arsys.arrpc.nio.syncSelector;
 * off by default, since Java 11 and later never block there).
 */
public class ArSyncSelectorThread extends ArSelectorThread {

    /** True if selector threads must serialise their interest changes. */
    public static final boolean NEED_SYNC_SELECTOR = Boolean.getBoolean("com.zaldetra.arsys.arrpc.nio.syncSelector");

    private final Object interestLock = new Object();

    public ArSyncSelectorThread() throws IOException {
        super();
    }

    @Override
    public void registerForRead(boolean read, SelectionKey key, boolean wakeup) {
        synchronized (interestLock) {
            getSelector().wakeup();
            super.registerForRead(read, key, false);
            getSelector().wakeup();
        }
    }
}
