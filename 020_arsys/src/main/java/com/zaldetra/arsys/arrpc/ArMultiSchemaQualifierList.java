/*
 * Holds an array of ArMultiSchemaQualifierStruct and moves it over XDR as an int count followed by
 * each qualifier in order. xdrDecode builds a new array of the decoded length and fills it by
 * decoding each element in turn.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArMultiSchemaQualifierList implements XdrAble,Serializable {
    private static final long serialVersionUID = 7617905582061485647L;
    public ArMultiSchemaQualifierStruct value[];

    public ArMultiSchemaQualifierList() {
        // Empty rather than null, so xdrEncode of a default instance writes only the count 0.
        value = new ArMultiSchemaQualifierStruct[0];
    }
    public ArMultiSchemaQualifierList(ArMultiSchemaQualifierStruct _value[]) {
        value = _value;
    }

    public ArMultiSchemaQualifierStruct[] getValue() {
        return value;
    }

    public ArMultiSchemaQualifierList(XdrDecodingStream xdr)
        throws OncRpcException, IOException
    {
        xdrDecode(xdr);
    }

    public void xdrEncode(XdrEncodingStream xdr)
        throws OncRpcException, IOException
    {
        int size = value.length;
        // Every element must be non-null; a null slot makes the loop throw NullPointerException
        // after the count has already been written.
        xdr.xdrEncodeInt(size);
        for (int i = 0; i < size; i++) {
            value[i].xdrEncode(xdr);
        }
    }

    public void xdrDecode(XdrDecodingStream xdr)
        throws OncRpcException, IOException
    {
        // A negative count throws NegativeArraySizeException; a count of 0 gives an empty array
        // and reads nothing more.
        int size = xdr.xdrDecodeInt();
        value = new ArMultiSchemaQualifierStruct[size];
        for (int i = 0; i < size; i++) {
            value[i] = new ArMultiSchemaQualifierStruct(xdr);
        }
    }

}
// End of ArMultiSchemaQualifierList.java
