package com.zaldetra.arsys.jdbc.util;

import java.util.NoSuchElementException;

/**
 * Buffers tokens pulled from nextElement() so callers can look ahead, consume them one at a time
 * and rewind to a mark.
 */
public abstract class LookaheadStream extends TokenSource
{

    /**
     * Counts consumed tokens; seek and rewind do not change it.
     */
    protected int index = 0; 

    public static final int MAX_LOOKAHEAD = Integer.MAX_VALUE;

    protected Object lastToken;

    /**
     * The EOF token, once it has been read; returned for lookahead
     * past the end of the buffered tokens.
     */
    public Object eofToken = null;

    /**
     * Buffer position saved by the last call to mark().
     */
    protected int marker;

    /**
     * Track the number of outstanding marks we must keep things
     */
    protected int markDepth = 0;

    public void reset()
    {
       super.reset();
       index = 0;
       position = 0;
       lastToken = null;
    }

    /**
     * Absorb the next token from the stream.  Return the
     * token found, or the EOF token if they've rung the
     * dinner bell already.  This function should never throw
     * an exception.
     */
    public abstract Object nextElement();

    /**
     * Is the passed-in token the EOF token for this stream?
     */
    public abstract boolean isEOF(Object token);

    /**
     * Remove and return the element at the current position.
     * The buffer is cleared once it is fully consumed and
     * no marks are outstanding.
     */
    public Object removeFirst()
    {
    	Object o = elementAt(0);
    	this.position++;
    	// The buffer is cleared only when every buffered token is consumed and no mark is
    	// outstanding, so a marked position stays valid for rewind.
    	if ( this.position == this.buffer.size() && markDepth == 0 )
    		clear();
    	return o;
    }
    
    /**
     * Consume the next token, remembering it for a
     * one-token look-behind.
     */
    public void consume()
    {
    	ensureLookahead(1); 
    	// Kept so that lookAhead(-1) can return the token just consumed.
    	lastToken = removeFirst();
    	index++;
    }

    /**
     * Make sure that i tokens of lookahead are buffered.
     */
    protected void ensureLookahead(int i)
    {
        // Loads only the shortfall. For example, position 2, buffer size 3 and i = 2 give
        // 2+2-1-3+1 = 1 token to load.
        int numToLoad = position + i - 1 - buffer.size() + 1;
        if ( numToLoad>0 ) {
    		fillBuffer(numToLoad);
    	}
    }
     
    /**
     * Load numToLoad tokens from nextElement() into the buffer,
     * remembering the EOF token when it is seen.
     */
    public void fillBuffer(int numToLoad)
    {
        for (int i=1; i<=numToLoad; i++) {
    		Object o = nextElement();
            if ( isEOF(o) ) {
                eofToken = o;
            }
            buffer.add(o);
    	}
    }

    /**
     * The size of a stream is unknown.
     */
    public int size()
    {
    	throw new UnsupportedOperationException("streams are of unknown size");
    }

    public Object lookAhead(int i)
    {
        // Zero has no token and gives null. Negative values look backwards, and only -1 is
        // supported.
        if ( i==0 ) {
            return null;
        }
        if ( i<0 ) {
            return lookBehind(-i);
        }
    	ensureLookahead(i);
    	if ( position+i-1 <= buffer.size() ) {
            return elementAt(i-1);
        }
        else {
            // Requested element beyond end of stream, return EOF token
            return eofToken;
        }
    }
    
    public int getIndex() {
    	return index;
    }
    
    /**
     * Get a marker that is an offset into my tokens deque
     */
    public int mark()
    {
    	// Only the latest position is kept in marker, so rewindToMark returns to the most recent
    	// mark. markDepth counts marks still outstanding.
    	markDepth++;
    	marker = position;
    	return marker;
    }

    /**
     * For general integer/type streams, releasing the marker
     * has no functionality.
     */
    public void release(int marker) 
    {}

    /**
     * Reset and reuse the stream from previous mark
     */
    public void rewind(int name)
    {
    	// Dropping the depth lets removeFirst clear the buffer again once no marks remain.
    	markDepth--;
    	seek(name);
    }

    /**
     * Reset and reuse the stream from previous mark
     */
    public void rewindToMark()
    {
    	// Unlike rewind, this leaves markDepth unchanged.
    	seek(marker);
    }

    public void seek(int delta)
    {
        this.position = delta;
    }

    protected Object lookBehind(int i)
    {
        if ( i==1 ) {
            // return last token
            return lastToken;
        }
        else {
            // Only lastToken is remembered, so anything further back cannot be served.
            throw new NoSuchElementException("can't look backwards more than one token in this stream");
        }
    }

}
