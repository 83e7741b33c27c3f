package com.zaldetra.arsys.apitransport.chunking;

import com.zaldetra.arsys.apitransport.session.ApiThreadLocalStorageBlock;
import com.zaldetra.arsys.arrpc.ArBoolean;
import com.zaldetra.arsys.arrpc.xdr.ArRpcControlStruct;

import java.nio.ByteBuffer;

/**
 * Base chunking support class to help abstract out the repetitive chunking calls in CallapiI from different API buffer types.
 * 
 * ARChunkProcessorBase.java
 * 
 */
public abstract class ARChunkProcessorBase implements IARChunkable
{
    /** The compressed the flag for this chunking process. */
    private boolean compressed = false;
    /** The chunkingDone flag. */
    private boolean chunkingDone;
    /** The current round number. */
    private int roundNumber = 0;
    /** The server char set name. */
    private String serverCharSetName;

    protected ByteBuffer totalByteBuf;
    protected byte[] returnedByteArray;
    
    protected int chunkingRoundRetryCount = 0;
    /**
     * A round may be attempted once and then repeated twice more. The third repeat of the same
     * round is refused.
     */
    private static int maxChunkingRoundRetries = 2;

    public static String CHUNK_PROCESSOR_KEY = "AR_CHUNK_CALL_PROCESSS_KEY";



    /**
     * @return true if not done with rounds.
     */
    @Override
    public boolean hasNextRound()
    {
        return !isChunkingDone();
    }

    /**
     * Update round number as the round process completes.
     */
    @Override
    public void nextRound()
    {
        // roundNumber starts at 0, so isFirstRound is only true after the first call here.
        roundNumber++;
    }

    /**
     * @return true if this processor is processing the first round in a chunk process.
     */
    @Override
    public boolean isFirstRound()
    {
        return roundNumber == 1;
    }

    /**
     * @return true if this processor has just one (1) round in its process.
     */
    protected boolean isOnlyOneRound()
    {
        boolean isOnly = false;
        
        // Both conditions are needed. Round 1 that is not yet done still has more rounds to come.
        if (roundNumber == 1 && chunkingDone)
        {
            isOnly = true;
        }
        
        return isOnly;
    }

    /**
     * @return the round number of a chunking process.
     */
    @Override
    public int getRoundNumber()
    {
        return roundNumber;
    }

    /**
     * @param roundNumber
     *            chunking processor's current round number to set.
     */
    @Override
    public void setRoundNumber(int roundNumber)
    {
        this.roundNumber = roundNumber;
    }

    /**
     * @return the server CharSet for when this processor serializes data to server
     */
    protected String getServerCharSetName()
    {
        return serverCharSetName;
    }

    /**
     * @param serverCharSetName
     *            the server CharSet to set when this processor serializes data to server
     */
    @Override
    public void setServerCharSetName(String serverCharSetName)
    {
        this.serverCharSetName = serverCharSetName;
    }

    /**
     * @param compressed
     *            the compressed flag for chunking process.
     */
    protected void setCompressed(boolean compressed)
    {
        this.compressed = compressed;
    }

    /**
     * @return the chunkingDone flag.
     */
    protected boolean isChunkingDone()
    {
        return chunkingDone;
    }

    /**
     * @param chunkingDone
     *            the chunkingDone flag.
     */
    protected void setChunkingDone(boolean chunkingDone)
    {
        this.chunkingDone = chunkingDone;
    }

    /**
     * Used to set chunkingDone flag as well as the ArControlStruct of RPC chunk
     * 
     * @param done
     * @param control
     */
    protected void setChunkingDone(boolean done, ArRpcControlStruct control)
    {
        setChunkingDone(done);
        ArBoolean arBool = null;
        if (done)
        {
            // The done flag is sent to the server as byte 1 for true and 0 for false.
            arBool = new ArBoolean((byte) 1);
        }
        else
        {
            arBool = new ArBoolean((byte) 0);
        }
        control.setDone(arBool);
    }

    /**
     * @return the compressed flag for chunking process.
     */
    protected boolean isCompressed()
    {
        return this.compressed;
    }

    /**
     * Called by the protocol to let the processor know it is starting a new calls processing.
     * @param in
     */
    @Override
    public void init(Object in)
    {
    }

    /**
     * Called by protocol when a chunking process call is completed. This is used by processors to clear out any class fields if needed.
     */
    @Override
    public void end()
    {
    }

    /**
     * Called by the protocol to let the processor know if the round to process is a repeat of the last round, 
     * and the the proceeding round should be retried. Note that the round number should be the same because 
     * eventually a retry will exhaust the maxChunkingRoundRetries max.
     * @param round.
     * @return boolean determines whether a retry should be attempted.
     */
    public boolean shouldRetry(int round)
    {
        boolean retry = true;
        
        // The last round seen is kept per thread under CHUNK_PROCESSOR_KEY, but the retry count
        // lives in this instance. A call with round 0 and nothing stored counts as a repeat, not a
        // new round.
        int currentRound = 0;
        
        // Initialize current round value for thread from storage.
        Object lastRound = ApiThreadLocalStorageBlock.getTLB().getApiThreadInfo().get(CHUNK_PROCESSOR_KEY);
        if (lastRound != null && lastRound instanceof Integer)
            currentRound = (Integer)lastRound;
        
        // Example: round 3 seen first gives count 0 and returns true. Repeats give counts 1 and 2,
        // both true. The next repeat gives 3, which is more than 2, so it returns false.
        if (round != currentRound)
        {
            // New round, reset the retry count.
            currentRound = round;
            chunkingRoundRetryCount = 0;
        }
        else
        {
            // Increment for the next try.
            chunkingRoundRetryCount++;
        }
        
        if (chunkingRoundRetryCount > maxChunkingRoundRetries)
            retry = false;
        
        // Update state and return flag.
        if (retry)
            ApiThreadLocalStorageBlock.getTLB().getApiThreadInfo().put(CHUNK_PROCESSOR_KEY, (Integer) currentRound);
        else
            ApiThreadLocalStorageBlock.getTLB().getApiThreadInfo().remove(CHUNK_PROCESSOR_KEY);
        
        return retry;
    }
}
