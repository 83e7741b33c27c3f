/*
 * Holds a server name as a fixed 65-byte buffer and writes it as XDR fixed-length opaque data with
 * no length prefix.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArServerNameType implements XdrAble, Serializable {
    public byte[] value;

    /**
     * New instances start as 65 zero bytes, so encoding has an array of the expected size.
     */
    public ArServerNameType() {
        this.value = new byte[65];
    }

    public ArServerNameType(byte[] value) {
        this.value = value;
    }

    public byte[] getValue() {
        return value;
    }

    public ArServerNameType(XdrDecodingStream xdr) throws OncRpcException, IOException {
        this.xdrDecode(xdr);
    }

    public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException {
        xdr.xdrEncodeOpaque( value, 65 );
    }

    public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException {
        // Reads exactly 65 bytes plus XDR padding and replaces the current array.
        value = xdr.xdrDecodeOpaque( 65 );
    }

    private static final long serialVersionUID = -1586301635988157660L;
}
