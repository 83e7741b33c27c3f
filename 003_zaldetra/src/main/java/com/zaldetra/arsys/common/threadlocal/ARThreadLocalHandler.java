/*
 * Keeps one ARThreadLocalStorable per thread; setTLB replaces the calling thread's value, and
 * getTLB returns it or null.
 */
package com.zaldetra.arsys.common.threadlocal;

public class ARThreadLocalHandler {
    private ThreadLocal<ARThreadLocalStorable> tLocal = new ThreadLocal<ARThreadLocalStorable>();

    public void setTLB(ARThreadLocalStorable arThreadLocalVar) {
        tLocal.set(arThreadLocalVar);
    }

    public ARThreadLocalStorable getTLB() {
        return tLocal.get();
    }
}
