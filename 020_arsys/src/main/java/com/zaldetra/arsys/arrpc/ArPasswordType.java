/*
 * Wraps a byte array that travels over ONC RPC as fixed-length XDR opaque data of 31 bytes,
 * written without a length prefix.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArPasswordType
        implements XdrAble, Serializable
{
    public byte[] value;
    private static final long serialVersionUID = -5468686401891338569L;

    public ArPasswordType()
    {
        // Sized to 31 bytes to match the fixed length that xdrEncode writes and xdrDecode reads.
        this.value = new byte[31];
    }

    public ArPasswordType(byte[] value) {
        this.value = value;
    }

    public byte[] getValue() {
        return this.value;
    }

    public ArPasswordType(XdrDecodingStream xdr) throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    /**
     * XDR pads fixed-length opaque data to a multiple of four bytes, so these 31 bytes take 32 on
     * the wire.
     */
    public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException {
        xdr.xdrEncodeOpaque(this.value, 31);
    }

    public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException {
        this.value = xdr.xdrDecodeOpaque(31);
    }
}
