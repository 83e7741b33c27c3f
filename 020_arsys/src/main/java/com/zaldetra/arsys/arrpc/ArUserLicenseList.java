/*
 * Wraps an array of license entries and reads or writes it as an XDR counted array: one int
 * holding the element count, followed by each element in order. Decoding rebuilds the array from
 * scratch, and encoding writes the current array as it is.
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

public class ArUserLicenseList
        implements XdrAble, Serializable
{
    private static final long serialVersionUID = -1198669364276768123L;
    public com.zaldetra.arsys.arrpc.ArUserLicenseStruct value[];

    public ArUserLicenseList()
    {
        value = new com.zaldetra.arsys.arrpc.ArUserLicenseStruct[0];
    }

    /**
     * Keeps the caller's array itself rather than a copy, so later changes to it show up here.
     */
    public ArUserLicenseList(com.zaldetra.arsys.arrpc.ArUserLicenseStruct[] value)
    {
        this.value = value;
    }

    public com.zaldetra.arsys.arrpc.ArUserLicenseStruct[] getValue()
    {
        return value;
    }

    public ArUserLicenseList(XdrDecodingStream xdr)
            throws OncRpcException, IOException
    {
        xdrDecode(xdr);
    }

    public void xdrEncode(XdrEncodingStream xdr)
            throws OncRpcException, IOException
    {
        // Each element is asked to encode itself, so no slot may be null.
        int n = value.length;
        xdr.xdrEncodeInt(n);
        for(int i = 0; i < n; i++) {
            value[i].xdrEncode(xdr);
        }
    }

    public void xdrDecode(XdrDecodingStream xdr)
            throws OncRpcException, IOException
    {
        int l = xdr.xdrDecodeInt();
        // A negative count cannot be an array length, so decoding stops with a
        // can't-decode-arguments error. A count of 0 yields an empty array.
        if (l < 0) {
            throw new OncRpcException(OncRpcException.RPC_CANTDECODEARGS);
        }
        List<com.zaldetra.arsys.arrpc.ArUserLicenseStruct> items = new ArrayList<com.zaldetra.arsys.arrpc.ArUserLicenseStruct>();
        for(int i = 0; i < l; i++) {
            items.add(new com.zaldetra.arsys.arrpc.ArUserLicenseStruct(xdr));
        }
        value = items.toArray(new com.zaldetra.arsys.arrpc.ArUserLicenseStruct[items.size()]);
    }
}
