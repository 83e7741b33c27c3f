/*
 * Wraps a byte array that travels over ONC RPC as fixed-length XDR opaque data of 40 bytes,
 * written with no length prefix.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArPreMasterKey
        implements XdrAble, Serializable
{
    public byte[] value;
    private static final long serialVersionUID = 4113720981573649472L;

    public ArPreMasterKey()
    {
        // Sized to 40 bytes to match the fixed length that xdrEncode and xdrDecode use.
        this.value = new byte[40];
    }

    public ArPreMasterKey(byte[] value) {
        this.value = value;
    }

    public byte[] getValue() {
        return this.value;
    }

    public ArPreMasterKey(XdrDecodingStream xdr) throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException {
        // 40 is a multiple of four, so XDR adds no padding and the field takes exactly 40 bytes on
        // the wire.
        xdr.xdrEncodeOpaque(this.value, 40);
    }

    public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException {
        this.value = xdr.xdrDecodeOpaque(40);
    }
}
