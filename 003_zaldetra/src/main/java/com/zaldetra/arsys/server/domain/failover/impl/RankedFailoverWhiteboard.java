/*
 * Pairs a failover whiteboard with a rank and an unranked flag, both set after construction. Until
 * the setters run, rank is 0 and unranked is false; toString shows the whiteboard and rank but not
 * the flag.
 */
package com.zaldetra.arsys.server.domain.failover.impl;

import com.zaldetra.arsys.server.domain.ebo.failover.FailoverWhiteboard;

public class RankedFailoverWhiteboard {

    /**
     * Fixed at construction; toString calls its toString, so a null whiteboard would throw there.
     */
    private final FailoverWhiteboard failoverWhiteboard;
    private int rank;
    private boolean unranked;

    public RankedFailoverWhiteboard(FailoverWhiteboard fwb) {
        this.failoverWhiteboard = fwb;
    }

    public FailoverWhiteboard getFailoverWhiteboard() {
        return failoverWhiteboard;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    @Override
    public String toString() {
        return new StringBuilder()
                .append("failoverWhiteboard={").append(failoverWhiteboard.toString()).append("}")
                .append(", rank=").append(rank)
                .toString();
    }

    public boolean isUnranked() {
        return unranked;
    }

    public void setUnranked(boolean unranked) {
        this.unranked = unranked;
    }
}
