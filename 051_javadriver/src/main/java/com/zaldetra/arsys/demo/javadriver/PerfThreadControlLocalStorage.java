/*
 * A thread-local whose first get on each thread creates and stores a PerfThreadControlBlock.
 */
package com.zaldetra.arsys.demo.javadriver;

class PerfThreadControlLocalStorage extends ThreadControlLocalStorage {
    protected Object initialValue() {
        set(new PerfThreadControlBlock());
        return get();
    }
}
