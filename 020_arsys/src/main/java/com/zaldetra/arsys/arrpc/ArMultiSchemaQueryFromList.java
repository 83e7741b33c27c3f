/*
 * Holds an array of ArMultiSchemaQueryFromStruct and moves it over XDR as a counted sequence: an
 * int count, then each element's encoding in array order. xdrDecode reads this back into a new
 * array of that length.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArMultiSchemaQueryFromList implements XdrAble,Serializable {
    private static final long serialVersionUID = -4326006560078017442L;
    public ArMultiSchemaQueryFromStruct value[];

    public ArMultiSchemaQueryFromList() {
        // Empty rather than null, so a default instance encodes as the count 0 alone.
        value = new ArMultiSchemaQueryFromStruct[0];
    }
    public ArMultiSchemaQueryFromList(ArMultiSchemaQueryFromStruct _value[]) {
        value = _value;
    }

    public ArMultiSchemaQueryFromStruct[] getValue() {
        return value;
    }

    public ArMultiSchemaQueryFromList(XdrDecodingStream xdr)
        throws OncRpcException, IOException
    {
        xdrDecode(xdr);
    }

    public void xdrEncode(XdrEncodingStream xdr)
        throws OncRpcException, IOException
    {
        int size = value.length;
        xdr.xdrEncodeInt(size);
        for (int i = 0; i < size; i++) {
            // Example: three entries write int 3, then entries 0, 1 and 2; a null entry throws
            // NullPointerException partway through.
            value[i].xdrEncode(xdr);
        }
    }

    public void xdrDecode(XdrDecodingStream xdr)
        throws OncRpcException, IOException
    {
        // A negative decoded count throws NegativeArraySizeException before any element is read.
        int size = xdr.xdrDecodeInt();
        value = new ArMultiSchemaQueryFromStruct[size];
        for (int i = 0; i < size; i++) {
            value[i] = new ArMultiSchemaQueryFromStruct(xdr);
        }
    }

}
// End of ArMultiSchemaQueryFromList.java
