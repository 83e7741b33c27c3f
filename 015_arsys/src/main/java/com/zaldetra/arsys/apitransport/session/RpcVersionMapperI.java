package com.zaldetra.arsys.apitransport.session;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrOut;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;

/**
 * Maps the arguments and results of RPC calls between the client's RPC version and an older
 * version the server speaks.
 */
public interface RpcVersionMapperI {

    /**
     * The arguments of procedure method in the server's RPC version.
     */
    XdrAble mapRpcArgument(int method, XdrAble in) throws OncRpcException;

    /**
     * An empty result object of procedure method in the server's RPC version, to receive the reply.
     */
    ArRpcXdrOut mapRpcResult(int method, ArRpcXdrOut sink) throws OncRpcException;

    /**
     * Copies the result received in the server's RPC version (sinkIn) into the client's (sinkOut).
     */
    void mapRpcResult(int method, ArRpcXdrOut sinkIn, ArRpcXdrOut sinkOut) throws OncRpcException;
}
