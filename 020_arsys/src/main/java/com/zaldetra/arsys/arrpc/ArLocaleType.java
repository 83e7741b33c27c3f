/*
 * Holds a fixed 16-byte opaque value. Encode and decode both use that fixed length, so the wire
 * form has no length prefix and is exactly 16 bytes, already a multiple of four.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArLocaleType implements XdrAble, Serializable {

    public byte[] value;
    private static final long serialVersionUID = 5009770866791444418L;

    public ArLocaleType() {
        // Sized to the wire length so a default instance encodes without further setup.
        this.value = new byte[16];
    }

    public ArLocaleType(byte[] value) {
        this.value = value;
    }

    public byte[] getValue() {
        return this.value;
    }

    public ArLocaleType(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    @Override
    public void xdrEncode(XdrEncodingStream xdr)
            throws OncRpcException, IOException {
        xdr.xdrEncodeOpaque(this.value, 16);
    }

    @Override
    public void xdrDecode(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        // Replaces the buffer with the bytes read rather than copying them into the old array.
        this.value = xdr.xdrDecodeOpaque(16);
    }
}
