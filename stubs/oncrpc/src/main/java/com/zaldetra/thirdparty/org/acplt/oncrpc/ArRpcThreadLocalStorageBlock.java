/*
 * Stands in for the class ArRpcThreadLocalStorageBlock of the Remote Tea build this project's code
 * was written against (package org.acplt.oncrpc, relocated to com.zaldetra.thirdparty.org.acplt.oncrpc):
 * Remote Tea 1.1.3 has no such class. Only the members this project's code calls.
 */
package com.zaldetra.thirdparty.org.acplt.oncrpc;

/**
 * Per-thread ONC RPC settings of a server or client thread. A thread registers its block with
 * {@link #registerTLB(ArRpcThreadLocalStorageBlock)} before it builds RPC transports; the
 * transports read the settings of the thread that builds them through {@link #getTLB()}.
 */
public class ArRpcThreadLocalStorageBlock {

    private static final ThreadLocal<ArRpcThreadLocalStorageBlock> TLB =
            new ThreadLocal<ArRpcThreadLocalStorageBlock>();

    /** Whether server sockets bind to the configured host address only (false: all addresses). */
    private boolean tcpBind;

    public ArRpcThreadLocalStorageBlock() {
    }

    /**
     * Registers the block for the current thread, replacing any earlier one.
     * @param tlb the block; null removes the current thread's block
     */
    public static void registerTLB(ArRpcThreadLocalStorageBlock tlb) {
        if (tlb == null) {
            TLB.remove();
        } else {
            TLB.set(tlb);
        }
    }

    /**
     * @return the block of the current thread, null when none is registered
     */
    public static ArRpcThreadLocalStorageBlock getTLB() {
        return TLB.get();
    }

    public boolean isTcpBind() {
        return tcpBind;
    }

    public void setTcpBind(boolean tcpBind) {
        this.tcpBind = tcpBind;
    }
}
