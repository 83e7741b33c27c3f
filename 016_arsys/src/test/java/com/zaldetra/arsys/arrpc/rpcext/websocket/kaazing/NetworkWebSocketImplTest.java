/*
 * Checks that connect() throws IOException when the WebSocket URL names a local port with no
 * listener.
 */
package com.zaldetra.arsys.arrpc.rpcext.websocket.kaazing;

import static org.junit.Assert.fail;

import java.io.IOException;
import java.net.ServerSocket;

import org.junit.Test;

/** connect() to a gateway that cannot be reached. */
public class NetworkWebSocketImplTest {

    @Test(timeout = 30000)
    public void connectToAnUnreachableGatewayThrows() throws Exception {
        int port;
        // Binding port 0 and closing the socket at once yields a local port that was just freed.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        NetworkWebSocketImpl socket = new NetworkWebSocketImpl(null, 0, 2000, "ws://127.0.0.1:" + port + "/", null, null);
        try {
            socket.connect();
            fail("connect() returned although nothing listens on port " + port);
        } catch (IOException expected) {
        }
    }
}
