package com.zaldetra.arsys.apitransport.session;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.apitransport.ApiValueBase;
import com.zaldetra.arsys.apitransport.arxdrenc.ArApiRpcTcpClient;
import com.zaldetra.arsys.arencrypt.AREncryptionException;

import java.io.IOException;
import java.net.InetAddress;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;

/**
* <p>The ArEsRpcClientStub is the actual client stub built to connect with an encrypted rpc server.</p>
* <p>ArEsRpcClientStub negotiates for encryption support from server during the handshake.</p>
*
*/
public class ArEsRpcClientStub extends ApiRpcClientStubBase {
    private static int clientRpcVersion = 4;

    private static int minimumServerRpcVersion = 1;

    public ArEsRpcClientStub(InetAddress serverAddr, int port, int requestedVersion, int appID)
            throws OncRpcException, IOException, AREncryptionException, ARException {
        // The program number given to the TCP client is the same value stored as session variable
        // 5 below. That variable accepts only listed numbers, and this one lies in an accepted
        // range. It is set before handShake so the handshake runs with it.
        super(new ArApiRpcTcpClient(new ArRpcCallContext(serverAddr.getHostName(), port),
                serverAddr, 390695, clientRpcVersion, port,
                requestedVersion));

        //register the encrypted client program number before the handshake
        getArRpcCallContext().setSessionVariable(5,
                new ApiValueBase(390695L));
        // Runs last because it needs the call context built by the super constructor.
        handShake(serverAddr.getHostName(), true, appID, requestedVersion);
    }

    @Override
    protected ARRpcKeyExchangeBase createKeyExchanger() {
        return new ArEsKeyExchanger(this);
    }

    @Override
    protected ARServerContext initializeServerContext() throws OncRpcException, ARException {
        return getArRpcCallContext().getServerContext();
    }

    /**
     * Always uses the normal RPC timeout session variable.
     */
    protected int getTimeOutSetting(int errorNum) {
        // errorNum is ignored, so the long and xlong settings and the 28800 cases in
        // ArRpcCallContext never apply here. Variable 2 still returns the thread's connect timeout
        // when that exceeds 120.
        return getArRpcCallContext().getSessionVariable(2)
                .getIntValue();
    }

    /**
     * return the minimum requested RPC protocol version from server
     * 
     * @return {@link #minimumServerRpcVersion} minimum RPC protocol
     */
    @Override
    public int getMinimumSupportedServerRpcVersion() {
        return minimumServerRpcVersion;
    }

    /**
     * return the client RPC protocol version
     * 
     * @return {@link #clientRpcVersion} client RPC protocol
     */
    @Override
    public int getClientRpcVersion() {
        return clientRpcVersion;
    }
}
