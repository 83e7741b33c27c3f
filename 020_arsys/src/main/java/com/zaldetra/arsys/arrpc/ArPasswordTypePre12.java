/*
 * Wraps one ArNameType and adds no wire data of its own. Encoding and decoding both delegate to
 * that value, so the XDR form is the same as a bare ArNameType.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArPasswordTypePre12
        implements XdrAble, Serializable
{
    public ArNameType value;
    private static final long serialVersionUID = -888601991197548754L;

    public ArPasswordTypePre12()
    {
        // Gives the default instance a non-null value, so xdrEncode can run without a
        // NullPointerException.
        this.value = new ArNameType();
    }

    public ArPasswordTypePre12(ArNameType value) {
        this.value = value;
    }

    public ArNameType getValue() {
        return this.value;
    }

    public ArPasswordTypePre12(XdrDecodingStream xdr) throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException {
        this.value.xdrEncode(xdr);
    }

    /**
     * Replaces the held value with a newly decoded object instead of filling in the existing one.
     */
    public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException {
        this.value = new ArNameType(xdr);
    }
}
