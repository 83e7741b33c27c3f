/*
 * Wraps a single int id and converts it to and from XDR as one int, so other structures can embed
 * ids as objects that encode themselves.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArInternalId implements XdrAble, Serializable {
    public int value;

    private static final long serialVersionUID = -1057401176887423267L;

    public ArInternalId() {
        value = 0;
    }

    public ArInternalId(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    public ArInternalId(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    public void xdrEncode(XdrEncodingStream xdr)
            throws OncRpcException, IOException {
        // The id alone is the whole wire form; no tag or length surrounds it.
        xdr.xdrEncodeInt(value);
    }

    public void xdrDecode(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        value = xdr.xdrDecodeInt();
    }
}
