/*
 * Carries an array of ArPermissionList over XDR as a count followed by each inner list. Each inner
 * list writes its own count and elements, so the stream is a count of counted lists.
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

public class ArPermissionListList
        implements XdrAble, Serializable
{
    public ArPermissionList[] value;
    private static final long serialVersionUID = 3490758549906384550L;

    public ArPermissionListList()
    {
        // Starts as an empty outer array, so a default instance encodes as the single int 0.
        this.value = new ArPermissionList[0];
    }

    public ArPermissionListList(ArPermissionList[] value) {
        this.value = value;
    }

    public ArPermissionList[] getValue() {
        return this.value;
    }

    public ArPermissionListList(XdrDecodingStream xdr) throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    /**
     * For an outer array holding one list with a single entry a, and then one empty list, the
     * stream holds 2, then 1 followed by a, then 0.
     */
    public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException {
        int __valueLen = this.value.length;
        xdr.xdrEncodeInt(__valueLen);
        for (int __i0 = 0; __i0 < __valueLen; __i0++)
            this.value[__i0].xdrEncode(xdr);
    }

    public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
    {
        // The outer count must be zero or more, or OncRpcException is thrown. Each inner list then
        // runs its own decode, including its own negative-count check.
        int __valueLen = xdr.xdrDecodeInt();
        if (__valueLen < 0) {
            throw new OncRpcException("invalid array length: " + __valueLen);
        }
        List<ArPermissionList> __values = new ArrayList<ArPermissionList>();
        for (int __i0 = 0; __i0 < __valueLen; __i0++)
            __values.add(new ArPermissionList(xdr));
        this.value = __values.toArray(new ArPermissionList[__values.size()]);
    }
}
