/*
 * Holds a fixed 16-byte entry identifier and writes or reads it as XDR fixed-length opaque data.
 * That form has no length prefix, and because 16 is a multiple of four it has no padding either.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * Structure: ArEntryIdType
 * Description: fixed-size (16 byte) entry ID
 *
 */
public class ArEntryIdType implements XdrAble, Serializable {

    private static final long serialVersionUID = -2201338317447930693L;

    public byte value[];

    public ArEntryIdType() {
        // The default identifier is 16 zero bytes, matching the size xdrEncode writes.
        value = new byte[16];
    }

    public ArEntryIdType(byte[] v) {
        value = v;
    }

    public byte[] getValue() {
        return value;
    }

    public ArEntryIdType(XdrDecodingStream xdr) throws OncRpcException,
            IOException {
        xdrDecode(xdr);
    }

    public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException,
            IOException {
        // The length passed is the constant 16, not value.length, so the array's own size does not
        // change how many bytes are written.
        xdr.xdrEncodeOpaque(value, 16);
    }

    public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException,
            IOException {
        value = xdr.xdrDecodeOpaque(16);
    }

}
// End of ArEntryIdType.java
