package com.zaldetra.arsys.arthreadlocal;

/**
 * Thread local storage block kept by ARThreadLocalHandler.
 */
public interface ARThreadLocalStorable {
    
    /**
     * Initializes the block with minimal state.
     * @param t initialization argument
     */
    void init(Object t);
    
    /**
     * Cleans up the block's state.
     */
    void cleanUp();
}
