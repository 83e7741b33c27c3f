package com.zaldetra.arsys.domain.upgrade;

import java.sql.Connection;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * This class is a wrapper around a JDBC Connection that allow tracking the number
 * of times that the connection has been locked.
 *
 */
public class DatabaseLockInfo {

    /**
     * The connection that has been locked.
     */
    private final Connection connection;
    /**
     * A counter of how many times the lock has been locked.
     */
    private final AtomicInteger lockCount;

    /**
     * Creates a new lock for this connection.
     * @param connection A JDBC connection.
     */
    public DatabaseLockInfo(Connection connection) {
        this.lockCount = new AtomicInteger(0);
        this.connection = connection;
    }

    /**
     * Increments the number of times that this connection has been locked.
     */
    public synchronized void incrementDatabaseLockCount() {
        this.lockCount.incrementAndGet();
    }

    /**
     * Decrements the number of times that this connection has been locked,
     * never going below zero.
     */
    public synchronized void decrementDatabaseLockCount() {
        // The check and the decrement must run as one step. The method lock ensures this, which
        // the AtomicInteger alone would not, so two callers cannot both see 1 and push the count
        // to -1.
        if (this.lockCount.get() != 0) {
            this.lockCount.decrementAndGet();
        }
    }

    /**
     * Returns the connection for this lock.
     * @return The JDBC connection for this lock.
     */
    public Connection getConnection() {
        // Not synchronized; the field is final and is set once in the constructor.
        return this.connection;
    }

    /**
     * Returns the number of times that this connection has been locked.
     * @return The number of times that the connection has been locked.
     */
    public synchronized int getLockCount() {
        return this.lockCount.get();
    }

    @Override
	public String toString() {
        // Reads the counter without the method lock, so the count shown may already be stale if
        // other threads change it.
        return "DatabaseLockInfo [connection=" + this.connection + ", lockCount="
            + this.lockCount + "]";
    }
}
