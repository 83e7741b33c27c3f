package com.zaldetra.arsys.arthreadlocal;

/**
 * Holds one ARThreadLocalStorable per thread.
 */
public class ARThreadLocalHandler {
    private ThreadLocal<ARThreadLocalStorable> tLocal = new ThreadLocal<ARThreadLocalStorable>();
    
    /**
     * Registers the block for the current thread.
     * @param tlb the storage block
     */
    public void setTLB(ARThreadLocalStorable tlb) {
        tLocal.set(tlb);
    }
    
    /**
     * Gets the block of the current thread.
     * @return ARThreadLocalStorable, null when none is registered
     */
    public ARThreadLocalStorable getTLB() {
        return tLocal.get();
    }
}
