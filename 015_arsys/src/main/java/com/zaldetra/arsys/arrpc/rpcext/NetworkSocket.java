package com.zaldetra.arsys.arrpc.rpcext;

import com.zaldetra.thirdparty.org.acplt.oncrpc.ArNetworkSocket;

/**
 * A connection made by a {@link NetworkWebSocketFactory}, such as a web socket tunnel, that
 * {@link ArOncRpcSocketClient} talks ONC RPC through in place of a plain socket.
 */
public interface NetworkSocket extends ArNetworkSocket {
}
