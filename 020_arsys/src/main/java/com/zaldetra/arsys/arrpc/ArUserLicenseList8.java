/*
 * Serializes an array of ArUserLicenseStruct8 entries as an XDR int count followed by each entry's
 * own encoding, and rebuilds the array the same way on decode. ArUserInfoStruct8 embeds this list
 * in its own wire format, so the count-then-entries layout is part of that record too.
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

public class ArUserLicenseList8
        implements XdrAble, Serializable
{
    private static final long serialVersionUID = -5747603508298543045L;
    public com.zaldetra.arsys.arrpc.ArUserLicenseStruct8 value[];

    public ArUserLicenseList8()
    {
        value = new com.zaldetra.arsys.arrpc.ArUserLicenseStruct8[0];
    }

    /**
     * The array is kept as passed, without copying or null checks.
     */
    public ArUserLicenseList8(com.zaldetra.arsys.arrpc.ArUserLicenseStruct8[] value)
    {
        this.value = value;
    }

    public com.zaldetra.arsys.arrpc.ArUserLicenseStruct8[] getValue()
    {
        return value;
    }

    public ArUserLicenseList8(XdrDecodingStream xdr)
            throws OncRpcException, IOException
    {
        xdrDecode(xdr);
    }

    public void xdrEncode(XdrEncodingStream xdr)
            throws OncRpcException, IOException
    {
        // Writes the length first so the reader knows how many entries to decode. Every element
        // must be non-null.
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
        // A negative length from the stream ends decoding with RPC_CANTDECODEARGS, and zero gives
        // an empty array.
        if (l < 0) {
            throw new OncRpcException(OncRpcException.RPC_CANTDECODEARGS);
        }
        List<com.zaldetra.arsys.arrpc.ArUserLicenseStruct8> items = new ArrayList<com.zaldetra.arsys.arrpc.ArUserLicenseStruct8>();
        for(int i = 0; i < l; i++) {
            items.add(new com.zaldetra.arsys.arrpc.ArUserLicenseStruct8(xdr));
        }
        value = items.toArray(new com.zaldetra.arsys.arrpc.ArUserLicenseStruct8[items.size()]);
    }
}
