package com.zaldetra.arsys.arrpc.xdr;

import com.zaldetra.arsys.arrpc.ArBoolean;
import com.zaldetra.arsys.arrpc.ArTimestamp;

import java.io.Serializable;

/**
 * Common view of the control block that leads every request and reply, whatever the protocol
 * version. The control structs of the versions (ArControlStruct, ArControlStruct2 ... 12,
 * ArEsControlStruct ...) extend it with their fields; this class keeps the values itself for
 * the versions, or the calls, that carry no control block of their own.
 */
public class ArRpcControlStruct implements Serializable {

    private static final long serialVersionUID = 1L;

    private int rpcCacheId;
    private ArTimestamp rpcOperationTime;
    private int rpcRequestId;
    private ArBoolean rpcDone;

    public void setCacheId(int cacheId) {
        this.rpcCacheId = cacheId;
    }

    public int getCacheId() {
        return this.rpcCacheId;
    }

    public void setOperationTime(ArTimestamp operationTime) {
        this.rpcOperationTime = operationTime;
    }

    public ArTimestamp getOperationTime() {
        return this.rpcOperationTime;
    }

    /** Sets the id of the request a chunked call belongs to. */
    public void setRequestId(int requestId) {
        this.rpcRequestId = requestId;
    }

    public int getRequestId() {
        return this.rpcRequestId;
    }

    /** Sets whether this is the last chunk of a chunked call. */
    public void setDone(ArBoolean done) {
        this.rpcDone = done;
    }

    public ArBoolean getDone() {
        return this.rpcDone;
    }
}
