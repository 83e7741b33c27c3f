/*
 * Mutable single-value box; callers share the holder to read or replace one reference.
 */
package com.zaldetra.arsys.common;

public class Holder<T> {
    private T item;

    public Holder(T item) {
        set(item);
    }

    public T get() {
        return item;
    }

    public void set(T item) {
        this.item = item;
    }
}
