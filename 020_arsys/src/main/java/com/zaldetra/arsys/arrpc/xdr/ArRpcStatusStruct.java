package com.zaldetra.arsys.arrpc.xdr;

/**
 * Common view of the status entries the server returns, whatever the protocol version
 * (ArStatusStruct, ArStatusStruct6 ...).
 */
public abstract class ArRpcStatusStruct {

    /**
     * The kind of the status entry: note, warning, error, fatal error ...
     */
    public abstract int getMessageType();
}
