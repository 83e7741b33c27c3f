package com.zaldetra.arsys.apitransport;

import com.zaldetra.arsys.apitransport.session.RpcVersionMapperI;

/**
 * An RPC client stub of the API: it speaks the client's RPC version and maps calls to older
 * versions the server speaks, down to a minimum.
 */
public interface ApiRpcClientStubI extends RpcVersionMapperI {

    /** The RPC version of this client. */
    int getClientRpcVersion();

    /** The oldest server RPC version this client can talk to. */
    int getMinimumSupportedServerRpcVersion();
}
