/*
 * Sends an array of ArPropList over XDR as an outer count followed by each inner list. Each inner
 * list writes its own count and elements, so decoding mirrors this nesting.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ArPropListList
        implements XdrAble, Serializable
{
    public ArPropList[] value;
    private static final long serialVersionUID = -3403153548659782513L;

    public ArPropListList()
    {
        // An empty outer array, not null, so a default instance encodes as the single int 0.
        this.value = new ArPropList[0];
    }

    public ArPropListList(ArPropList[] value) {
        this.value = value;
    }

    public ArPropList[] getValue() {
        return this.value;
    }

    public ArPropListList(XdrDecodingStream xdr) throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    /**
     * For two inner lists holding one element p and no elements, the stream reads 2, then 1
     * followed by p, then 0.
     */
    public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException {
        int __valueLen = this.value.length;
        xdr.xdrEncodeInt(__valueLen);
        for (int __i0 = 0; __i0 < __valueLen; __i0++)
            this.value[__i0].xdrEncode(xdr);
    }

    public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
    {
        // A negative outer count throws OncRpcException. Each inner list decodes itself, including
        // its own count check, before the next one begins.
        int __valueLen = xdr.xdrDecodeInt();
        if (__valueLen < 0) {
            throw new OncRpcException("invalid array length: " + __valueLen);
        }
        List<ArPropList> __values = new ArrayList<ArPropList>();
        for (int __i0 = 0; __i0 < __valueLen; __i0++)
            __values.add(new ArPropList(xdr));
        this.value = __values.toArray(new ArPropList[__values.size()]);
    }
}
