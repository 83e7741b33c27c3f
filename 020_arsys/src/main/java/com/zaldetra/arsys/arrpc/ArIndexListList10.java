/*
 * Holds an array of ArIndexList10 values and converts it to and from XDR as a counted array: an
 * int element count, then each element's own encoding in order. Decoding reads that count, rejects
 * negatives, and rebuilds the array element by element from the stream.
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

public class ArIndexListList10 implements XdrAble, Serializable {
    public ArIndexList10[] value;

    private static final long serialVersionUID = 4351062657643046695L;

    public ArIndexListList10() {
        // Starts as an empty array, so xdrEncode writes a count of zero instead of failing on a
        // null array.
        this.value = new ArIndexList10[0];
    }

    public ArIndexListList10(ArIndexList10[] value) {
        // Stores the caller's array as given; a null array or a null element makes xdrEncode throw
        // NullPointerException.
        this.value = value;
    }

    public ArIndexList10[] getValue() {
        return this.value;
    }

    public ArIndexListList10(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    public void xdrEncode(XdrEncodingStream xdr)
            throws OncRpcException, IOException {
        int size = value.length;
        xdr.xdrEncodeInt(size);
        for (int i = 0; i < size; i++) {
            value[i].xdrEncode(xdr);
        }
    }

    public void xdrDecode(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        int size = xdr.xdrDecodeInt();
        if (size < 0) {
            // A negative count cannot describe an array, so decoding stops here before any element
            // is read.
            throw new OncRpcException("negative array length: " + size);
        }
        // Elements collect in a list and become an array only after all of them decode, so a
        // failure partway leaves the previous value untouched.
        List<ArIndexList10> items = new ArrayList<ArIndexList10>();
        for (int i = 0; i < size; i++) {
            items.add(new ArIndexList10(xdr));
        }
        value = items.toArray(new ArIndexList10[items.size()]);
    }
}
