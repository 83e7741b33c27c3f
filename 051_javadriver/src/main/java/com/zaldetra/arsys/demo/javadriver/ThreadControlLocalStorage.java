package com.zaldetra.arsys.demo.javadriver;

/**
 * Holds each driver thread's ThreadControlBlock. A thread gets its own block on its first access,
 * so every thread launched by the driver keeps its own session, input files and output.
 * PerfThreadControlLocalStorage overrides initialValue to hand out PerfThreadControlBlocks.
 */
class ThreadControlLocalStorage extends ThreadLocal<Object> {
    protected Object initialValue() {
        set(new ThreadControlBlock());
        return get();
    }

    ThreadControlBlock getBlock() {
        return (ThreadControlBlock) get();
    }
}
