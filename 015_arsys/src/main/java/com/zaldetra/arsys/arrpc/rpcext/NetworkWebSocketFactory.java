package com.zaldetra.arsys.arrpc.rpcext;

import java.io.IOException;
import java.net.InetAddress;

/**
 * Makes the tunnelled connections of {@link ArOncRpcSocketClient}. The class is named by the
 * connection setting com.zaldetra.arsys.api.websocket.factoryClass and loaded by name, so an
 * implementation needs a public constructor without arguments.
 */
public interface NetworkWebSocketFactory {

    /**
     * A connection to host and port through the tunnel at url, not connected yet.
     *
     * @param connectionTimeout time in milliseconds the connect may take
     * @param login    the tunnel's login name, or null
     * @param password the tunnel's password, or null
     */
    NetworkSocket create(InetAddress host, int port, int connectionTimeout, String url, String login, String password)
        throws IOException;
}
