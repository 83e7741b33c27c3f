package com.zaldetra.arsys.apitransport.chunking;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;

/**
 * A chunk processor for calls whose arguments are sent in chunks.
 */
public interface IARChunkSendable extends IARChunkable {

    /**
     * Loads the next chunk of the arguments, at most chunkSize bytes, into the call's arguments.
     */
    void loadOneChunkToParamIn(int chunkSize, ArRpcXdrIn xdrIn) throws ARException;
}
