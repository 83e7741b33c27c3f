package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * Currency code held in a fixed 4-byte opaque: three letters and a terminating zero byte.
 * No length goes on the wire.
 */
public class ArCurrencyCodeType implements XdrAble, Serializable {
    public byte[] value;

    public void setValue(byte[] value) {
        this.value = value;
    }

    public byte[] getValue() {
        return this.value;
    }

    private static final long serialVersionUID = 2557039541341099235L;

    /**
     * Default constructor. Every part that xdrEncode calls directly is created, so a new
     * instance can be encoded at once.
     */
    public ArCurrencyCodeType() {
        setValue(new byte[4]);
    }

    /**
     * All value constructor. A null part is replaced by a new empty one, so encoding never
     * reaches a null.
     */
    public ArCurrencyCodeType(byte[] value) {
        this.value = value != null ? value : new byte[4];
    }

    /**
     * Deserializing constructor.
     */
    public ArCurrencyCodeType(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    //////// XdrAble interface

    public void xdrEncode(XdrEncodingStream xdr)
            throws OncRpcException, IOException {
        // Wire order: value. Nothing marks where a part starts.
        xdr.xdrEncodeOpaque(this.value, 4);
    }

    public void xdrDecode(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        // Reads in the same order xdrEncode writes; each struct part becomes a new object.
        this.value = xdr.xdrDecodeOpaque(4);
    }
}
