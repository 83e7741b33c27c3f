/*
 * Holds an array of ArPropStruct and sends it over XDR as an int count followed by each element in
 * array order. Decoding rebuilds the array from that same layout.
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

public class ArPropList
        implements XdrAble, Serializable
{
    public ArPropStruct[] value;
    private static final long serialVersionUID = 3207163088415908991L;

    public ArPropList()
    {
        // An empty array, not null, so a default instance encodes as just the count 0.
        this.value = new ArPropStruct[0];
    }

    public ArPropList(ArPropStruct[] value) {
        this.value = value;
    }

    public ArPropStruct[] getValue() {
        return this.value;
    }

    public ArPropList(XdrDecodingStream xdr) throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    /**
     * The count is taken from the array length before the loop. Three elements, for example, give
     * the int 3 followed by three element encodings. Every element must be non-null.
     */
    public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException {
        int __valueLen = this.value.length;
        xdr.xdrEncodeInt(__valueLen);
        for (int __i0 = 0; __i0 < __valueLen; __i0++)
            this.value[__i0].xdrEncode(xdr);
    }

    public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
    {
        // Rejects a negative count with OncRpcException. The elements are decoded one by one into
        // a list, and the list is turned into an array only after the last one succeeds.
        int __valueLen = xdr.xdrDecodeInt();
        if (__valueLen < 0) {
            throw new OncRpcException("invalid array length: " + __valueLen);
        }
        List<ArPropStruct> __values = new ArrayList<ArPropStruct>();
        for (int __i0 = 0; __i0 < __valueLen; __i0++)
            __values.add(new ArPropStruct(xdr));
        this.value = __values.toArray(new ArPropStruct[__values.size()]);
    }
}
