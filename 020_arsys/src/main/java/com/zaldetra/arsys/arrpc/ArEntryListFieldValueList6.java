/*
 * Carries an array of ArEntryListFieldValueStruct6 elements over XDR as an int count followed by
 * each element in array order, and rebuilds it the same way. Each element may include an optional
 * value list behind a presence flag, so the byte size of an element varies. Elements can therefore
 * only be read one after another, each starting where the previous one stopped.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * Structure: ArEntryListFieldValueList6
 * Description: list of zero or more ArEntryListFieldValueStruct6
 * structures
 *
 */
public class ArEntryListFieldValueList6 implements XdrAble, Serializable {

    private static final long serialVersionUID = 5043303734952260457L;

    public ArEntryListFieldValueStruct6 value[];

    public ArEntryListFieldValueList6() {
        value = new ArEntryListFieldValueStruct6[0];
    }

    public ArEntryListFieldValueList6(ArEntryListFieldValueStruct6[] v) {
        // Stores the caller's array by reference, so encoding later reads whatever that array
        // holds at that time.
        value = v;
    }

    public ArEntryListFieldValueStruct6[] getValue() {
        return value;
    }

    public ArEntryListFieldValueList6(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException,
            IOException {
        int _size_0 = value.length;
        xdr.xdrEncodeInt(_size_0);
        for (int _i_0 = 0; _i_0 < _size_0; _i_0++) {
            value[_i_0].xdrEncode(xdr);
        }
    }

    public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException,
            IOException {
        int _size_0 = xdr.xdrDecodeInt();
        value = new ArEntryListFieldValueStruct6[_size_0];
        for (int _i_0 = 0; _i_0 < _size_0; _i_0++) {
            value[_i_0] = new ArEntryListFieldValueStruct6(xdr);
        }
    }

}
// End of ArEntryListFieldValueList6.java
