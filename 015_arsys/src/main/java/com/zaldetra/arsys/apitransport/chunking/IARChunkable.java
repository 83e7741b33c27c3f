package com.zaldetra.arsys.apitransport.chunking;

/**
 * A processor that carries one API call over several RPC rounds, each round sending or
 * receiving one chunk of the call's data.
 */
public interface IARChunkable {

    /** Whether another round is needed. */
    boolean hasNextRound();

    /** Moves on to the next round. */
    void nextRound();

    /** Whether the current round is the first. */
    boolean isFirstRound();

    int getRoundNumber();

    void setRoundNumber(int roundNumber);

    /** The character set of the server, for the chunks that carry text. */
    void setServerCharSetName(String serverCharSetName);

    /** Prepares the processor for a call, with data the call's chunks come from or go to. */
    void init(Object in);

    /** Releases what the processor holds once the call is over. */
    void end();
}
