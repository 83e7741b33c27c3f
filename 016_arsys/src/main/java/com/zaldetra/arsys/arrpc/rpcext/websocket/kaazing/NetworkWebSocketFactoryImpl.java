package com.zaldetra.arsys.arrpc.rpcext.websocket.kaazing;

import com.zaldetra.arsys.arrpc.rpcext.NetworkSocket;
import com.zaldetra.arsys.arrpc.rpcext.NetworkWebSocketFactory;

import java.io.IOException;
import java.net.InetAddress;

/**
 * The default tunnel factory that ArOncRpcSocketClient loads by name: makes a
 * NetworkWebSocketImpl (not yet connected).
 */
public class NetworkWebSocketFactoryImpl implements NetworkWebSocketFactory {

    public NetworkWebSocketFactoryImpl() {
    }

    @Override
    public NetworkSocket create(InetAddress host, int port, int connectionTimeout, String url, String login,
            String password) throws IOException {
        return new NetworkWebSocketImpl(host, port, connectionTimeout, url, login, password);
    }
}
