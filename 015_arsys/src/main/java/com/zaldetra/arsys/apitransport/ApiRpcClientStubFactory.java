package com.zaldetra.arsys.apitransport;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.arencrypt.AREncryptionException;

import java.io.IOException;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;

/**
 * Creates the RPC client stubs that connect a user context to its server.
 */
public abstract class ApiRpcClientStubFactory {

    /**
     * Creates a client stub connected to the server of apiContext.
     *
     * @param apiContext               the user context, naming server and port
     * @param config                   the API configuration, naming the stub class
     * @param xdrBufferLen             the size of the XDR buffers
     * @param xdrSizeLimitCompensation the RPC version offset to start the handshake at
     */
    public abstract ApiRpcClientStubI createARRpcClientStub(ApiUserContextI apiContext, ApiConfigI config,
                                                            int xdrBufferLen, int xdrSizeLimitCompensation)
        throws OncRpcException, IOException, AREncryptionException, ARException;
}
