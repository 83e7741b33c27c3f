/*
 * Holds an array of ArPermissionStruct and moves it over XDR as a counted array: an int element
 * count followed by each element's own encoding. Decoding reads the same layout back into a new
 * array.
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

public class ArPermissionList
        implements XdrAble, Serializable
{
    public ArPermissionStruct[] value;
    private static final long serialVersionUID = 4506891017678323096L;

    public ArPermissionList()
    {
        // Starts empty rather than null, so a default instance encodes as just the count 0.
        this.value = new ArPermissionStruct[0];
    }

    public ArPermissionList(ArPermissionStruct[] value) {
        this.value = value;
    }

    public ArPermissionStruct[] getValue() {
        return this.value;
    }

    public ArPermissionList(XdrDecodingStream xdr) throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    /**
     * For two elements this writes the int 2, then the first element and then the second. A null
     * array or a null element throws NullPointerException.
     */
    public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException {
        int __valueLen = this.value.length;
        xdr.xdrEncodeInt(__valueLen);
        for (int __i0 = 0; __i0 < __valueLen; __i0++)
            this.value[__i0].xdrEncode(xdr);
    }

    public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
    {
        // A negative count is rejected with OncRpcException before any element is read. Elements
        // go into a list that grows one at a time, so no array of the claimed size exists until
        // all of them have decoded.
        int __valueLen = xdr.xdrDecodeInt();
        if (__valueLen < 0) {
            throw new OncRpcException("invalid array length: " + __valueLen);
        }
        List<ArPermissionStruct> __values = new ArrayList<ArPermissionStruct>();
        for (int __i0 = 0; __i0 < __valueLen; __i0++)
            __values.add(new ArPermissionStruct(xdr));
        this.value = __values.toArray(new ArPermissionStruct[__values.size()]);
    }
}
