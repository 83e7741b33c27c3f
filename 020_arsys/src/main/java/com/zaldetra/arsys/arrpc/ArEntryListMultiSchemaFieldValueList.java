/*
 * Carries an array of ArMultiSchemaFieldValueList elements over XDR as an int count followed by
 * each element in array order. Decoding reads that count, allocates a new array of exactly that
 * size and fills it by constructing each element from the stream. After xdrDecode the array length
 * always equals the count that was read.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * Structure: ArEntryListMultiSchemaFieldValueList
 * Description: collection of ArMultiSchemaFieldValueList entities
 *
 */
public class ArEntryListMultiSchemaFieldValueList implements XdrAble,
        Serializable {

    private static final long serialVersionUID = -7306010646058351014L;

    public ArMultiSchemaFieldValueList value[];

    public ArEntryListMultiSchemaFieldValueList() {
        value = new ArMultiSchemaFieldValueList[0];
    }

    public ArEntryListMultiSchemaFieldValueList(ArMultiSchemaFieldValueList[] v) {
        // Keeps the given array by reference, so a null argument leaves value null and makes
        // xdrEncode throw NullPointerException.
        value = v;
    }

    public ArMultiSchemaFieldValueList[] getValue() {
        return value;
    }

    public ArEntryListMultiSchemaFieldValueList(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException,
            IOException {
        // For example, three elements encode as the int 3 followed by three element encodings, and
        // an empty array encodes as just the int 0.
        int _size_0 = value.length;
        xdr.xdrEncodeInt(_size_0);
        for (int _i_0 = 0; _i_0 < _size_0; _i_0++) {
            value[_i_0].xdrEncode(xdr);
        }
    }

    public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException,
            IOException {
        int _size_0 = xdr.xdrDecodeInt();
        value = new ArMultiSchemaFieldValueList[_size_0];
        for (int _i_0 = 0; _i_0 < _size_0; _i_0++) {
            value[_i_0] = new ArMultiSchemaFieldValueList(xdr);
        }
    }

}
// End of ArEntryListMultiSchemaFieldValueList.java
