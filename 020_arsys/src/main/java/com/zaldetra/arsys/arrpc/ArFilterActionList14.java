/*
 * Turns a Java array of filter actions into an XDR stream and back. Encoding writes the array
 * length, then has each element encode itself. Decoding reads a count, rejects negative counts,
 * then builds each element from the stream in the same order.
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

/**
 * XDR variable-length array: a count followed by that many ArFilterActionStruct14 actions.
 */
public class ArFilterActionList14 implements XdrAble, Serializable {
    /**
     * Must be non-null and hold no null elements before xdrEncode, because encoding reads its
     * length and calls each element.
     */
    public ArFilterActionStruct14[] value;

    private static final long serialVersionUID = 3046091803806507665L;

    public ArFilterActionList14() {
        // A zero-length array, so encoding a default instance writes only the count 0.
        this.value = new ArFilterActionStruct14[0];
    }

    public ArFilterActionList14(ArFilterActionStruct14[] value) {
        // Keeps the caller's array itself, so later changes to it show up in what gets encoded.
        this.value = value;
    }

    public ArFilterActionStruct14[] getValue() {
        return this.value;
    }

    public ArFilterActionList14(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    public void xdrEncode(XdrEncodingStream xdr)
            throws OncRpcException, IOException {
        int size = this.value.length;
        // The count comes first so the decoder knows how many actions follow; two actions encode
        // as 2, then the two actions in order.
        xdr.xdrEncodeInt(size);
        for (int i = 0; i < size; i++) {
            this.value[i].xdrEncode(xdr);
        }
    }

    public void xdrDecode(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        int size = xdr.xdrDecodeInt();
        // A count of 0 gives an empty array; any negative count stops decoding before an element
        // is read.
        if (size < 0) {
            throw new OncRpcException("invalid array size " + size);
        }
        // value is replaced only after every element decoded.
        List<ArFilterActionStruct14> decoded = new ArrayList<ArFilterActionStruct14>();
        for (int i = 0; i < size; i++) {
            decoded.add(new ArFilterActionStruct14(xdr));
        }
        // The array is sized to the decoded count, so its length matches the count that was on the
        // wire.
        this.value = decoded.toArray(new ArFilterActionStruct14[decoded.size()]);
    }
}
