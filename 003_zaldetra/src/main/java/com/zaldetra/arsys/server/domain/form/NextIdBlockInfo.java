/*
 * Tracks a block of ids by its next and last values, with a fair lock that callers take through
 * getLock. The methods here do not lock on their own and never compare next against last, so
 * callers must hold the lock and decide when the block is used up.
 */
package com.zaldetra.arsys.server.domain.form;

import java.util.concurrent.locks.ReentrantLock;

public class NextIdBlockInfo {
    private long nextIdInBlock;
    private long lastIdInBlock;
    private final ReentrantLock lock;

    public NextIdBlockInfo(long nextIdInBlock, long lastIdInBlock) {
        this.nextIdInBlock = nextIdInBlock;
        this.lastIdInBlock = lastIdInBlock;
        // Fair mode grants the lock to the longest-waiting thread.
        this.lock = new ReentrantLock(true);
    }


    public ReentrantLock getLock() {
        return lock;
    }

    public long getNextIdInBlock() {
        return nextIdInBlock;
    }

    public long getLastIdInBlock() {
        return lastIdInBlock;
    }

    //do we need to synchronize this method?
    public long incrementNextEntryIdInBlock() {
        // Post-increment: with next at 100 this returns 100 and leaves 101 for the following call.
        return nextIdInBlock++;
    }

    public void setNextIdInBlock(long nextIdInBlock) {
        this.nextIdInBlock = nextIdInBlock;
    }

    public void setLastIdInBlock(long lastIdInBlock) {
        this.lastIdInBlock = lastIdInBlock;
    }

}
