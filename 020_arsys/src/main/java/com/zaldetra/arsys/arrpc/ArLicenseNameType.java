/*
 * Wraps a fixed-length opaque of 51 bytes. xdrEncode writes the buffer at that length and
 * xdrDecode reads the same count back, so no length prefix travels on the wire.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArLicenseNameType implements XdrAble, Serializable {

    public byte[] value;

    public ArLicenseNameType() {
        // The default buffer already has the fixed wire length, so a fresh instance can be encoded
        // unchanged.
        this.value = new byte[51];
    }

    public ArLicenseNameType(byte[] value) {
        this.value = value;
    }

    public byte[] getValue() {
        return this.value;
    }

    public ArLicenseNameType(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        xdrDecode(xdr);
    }
    private static final long serialVersionUID = -1444958066935143362L;

    @Override
    public void xdrEncode(XdrEncodingStream xdr)
            throws OncRpcException, IOException {
        // XDR pads the 51 bytes to 52, the next multiple of four.
        xdr.xdrEncodeOpaque(this.value, 51);
    }

    @Override
    public void xdrDecode(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        this.value = xdr.xdrDecodeOpaque(51);
    }
}
