package com.zaldetra.arsys.arrpc.nio;

import com.zaldetra.thirdparty.org.acplt.oncrpc.server.OncRpcCallInformation;

/**
 * The information of one RPC call received by an {@link ArRpcCallHandler}: the call header, the
 * peer, and the handler through which the arguments are read and the reply is sent.
 */
public class ArRpcCallInformation extends OncRpcCallInformation {

    /**
     * Creates the call information of a call received by the handler.
     *
     * @param handler the handler of the connection the call came in on
     */
    public ArRpcCallInformation(ArRpcCallHandler handler) {
        super(handler);
    }
}
