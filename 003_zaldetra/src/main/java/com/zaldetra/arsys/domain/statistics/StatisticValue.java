/*
 * Holds one long counter that several threads can read and change. Reads and writes go through a
 * fair read-write lock. The two mutators are synchronized, so each read-then-write pair finishes
 * before another mutator starts. Increments add the given amount but reset to zero instead of
 * overflowing, and decrements subtract one but never go below zero.
 */
package com.zaldetra.arsys.domain.statistics;

import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;

import java.util.concurrent.locks.ReentrantReadWriteLock;

public class StatisticValue {

    // In essence all this is doing is incrementing or decrementing long values
    private long value;
    /**
     * Built with fairness on, so waiting readers and writers get the lock roughly in arrival order
     * rather than writers being starved by a stream of reads.
     */
    private final ReentrantReadWriteLock valueLock;

    public StatisticValue(long value) {
        this.value = value;
        valueLock = new ReentrantReadWriteLock(true);
    }

    private long getVal() {
        valueLock.readLock().lock();
        try {
            return value;
        } finally {
            valueLock.readLock().unlock();
        }
    }

    private void setVal(long newValue) {
        valueLock.writeLock().lock();
        try {
            value = newValue;
        } finally {
            valueLock.writeLock().unlock();
        }
    }

    public long getLong() {
        return getVal();
    }

    public Value getValue() {
        return new ValueImpl(getVal());
    }

    /**
     * With the value at Long.MAX_VALUE - 5, adding 5 gives exactly Long.MAX_VALUE, but adding 10
     * fails the check (10 > 5) and the counter becomes 0, not a wrapped negative number.
     */
    public synchronized void incrementStatisticValue(long valueToIncrement) {
        long curValue = getVal();

        //if adding valueToIncrement overflow long, reset value
        if (valueToIncrement > Long.MAX_VALUE - curValue) {
            setVal(0L);
        } else {
            setVal(curValue + valueToIncrement);
        }
    }

    public synchronized void decrementStatisticValue() {
        long curValue = getVal();

        // if we get to zero then we stay at 0
        if (curValue > 0) {
            setVal(curValue - 1);
        }
    }

    @Override
    public String toString() {
        return String.valueOf(getVal());
    }
}
