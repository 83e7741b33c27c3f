/*
 * Holds an array of ArMultiSchemaFieldValueList elements and converts it to and from XDR as a
 * counted sequence: an int count, then each element's own encoding in array order. xdrDecode
 * replaces the array with a new one of the decoded length, so it reads back exactly what xdrEncode
 * writes.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArMultiSchemaFieldValueListList implements XdrAble, Serializable {
    private static final long serialVersionUID = -1979078404777803921L;
    public ArMultiSchemaFieldValueList value[];

    public ArMultiSchemaFieldValueListList() {
        // Starts empty rather than null, so encoding a default instance writes only the count 0
        // instead of failing on value.length.
        value = new ArMultiSchemaFieldValueList[0];
    }

    public ArMultiSchemaFieldValueListList(ArMultiSchemaFieldValueList args[]) {
        value = args;
    }

    public ArMultiSchemaFieldValueList[] getValue() {
        return value;
    }

    public ArMultiSchemaFieldValueListList(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    public void xdrEncode(XdrEncodingStream xdr)
            throws OncRpcException, IOException {
        int size = value.length;
        // For two elements the stream gets the int 2, then element 0, then element 1; every slot
        // must be non-null or the element call throws NullPointerException.
        xdr.xdrEncodeInt(size);
        for (int i = 0; i < size; i++) {
            value[i].xdrEncode(xdr);
        }
    }

    public void xdrDecode(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        int size;
        // A negative count makes the array allocation throw NegativeArraySizeException before any
        // element is read; a count of 0 reads nothing more.
        size = xdr.xdrDecodeInt();
        value = new ArMultiSchemaFieldValueList[size];
        for (int i = 0; i < size; i++) {
            value[i] = new ArMultiSchemaFieldValueList(xdr);
        }
    }

}
// End of ArMultiSchemaFieldValueListList.java
