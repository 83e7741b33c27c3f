package com.zaldetra.arsys.apitransport.chunking;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrOut;

/**
 * A chunk processor for calls whose result arrives in chunks.
 */
public interface IARChunkReceivable extends IARChunkable {

    /** Takes the chunk of one round's result. */
    void retrieveChunkingData(ArRpcXdrOut xdrOut) throws ARException;

    /** Puts the whole result together in xdrOut once the last round is received. */
    void postProcess(ArRpcXdrOut xdrOut) throws ARException;
}
