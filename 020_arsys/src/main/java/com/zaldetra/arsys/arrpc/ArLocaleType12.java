/*
 * Wraps a 65-byte opaque value whose length is fixed in both xdrEncode and xdrDecode, so only the
 * bytes and XDR padding go on the wire.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArLocaleType12 implements XdrAble, Serializable {

    public byte[] value;
	private static final long serialVersionUID = -7993642238721485321L;

    public ArLocaleType12() {
        // A fresh instance already holds the 65 bytes that the encoder expects.
        this.value = new byte[65];
    }

    public ArLocaleType12(byte[] value) {
        this.value = value;
    }

    public byte[] getValue() {
        return this.value;
    }

    public ArLocaleType12(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    @Override
    public void xdrEncode(XdrEncodingStream xdr)
            throws OncRpcException, IOException {
        // XDR adds three fill bytes to the 65 so the total reaches 68, a multiple of four.
        xdr.xdrEncodeOpaque(this.value, 65);
    }

    @Override
    public void xdrDecode(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        this.value = xdr.xdrDecodeOpaque(65);
    }
}
