/*
 * Reads and writes an array of currency detail structs in XDR form: a count, then each element in
 * array order. Decoding checks the count before reading any element.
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
 * XDR variable-length array: a count followed by that many ArCurrencyDetailStruct elements.
 */
public class ArCurrencyDetailList implements XdrAble, Serializable {
    public ArCurrencyDetailStruct[] value;

    private static final long serialVersionUID = 422883783350221386L;

    public ArCurrencyDetailList() {
        this.value = new ArCurrencyDetailStruct[0];
    }

    public ArCurrencyDetailList(ArCurrencyDetailStruct[] value) {
        // Keeps the caller's array as given; no copy is made.
        this.value = value;
    }

    public ArCurrencyDetailStruct[] getValue() {
        return this.value;
    }

    public ArCurrencyDetailList(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    public void xdrEncode(XdrEncodingStream xdr)
            throws OncRpcException, IOException {
        // The count written is the array length, so three elements give a count of 3 followed by
        // three encoded structs.
        int size = this.value.length;
        xdr.xdrEncodeInt(size);
        for (int i = 0; i < size; i++) {
            this.value[i].xdrEncode(xdr);
        }
    }

    public void xdrDecode(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        int size = xdr.xdrDecodeInt();
        // A negative count, such as -1, stops decoding with an exception before any element is
        // read, and value keeps its earlier contents.
        if (size < 0) {
            throw new OncRpcException("invalid array size " + size);
        }
        // value is replaced only after every element decoded.
        List<ArCurrencyDetailStruct> decoded = new ArrayList<ArCurrencyDetailStruct>();
        for (int i = 0; i < size; i++) {
            // Each struct reads its own bytes from the stream, so elements must be decoded one
            // after another in wire order.
            decoded.add(new ArCurrencyDetailStruct(xdr));
        }
        this.value = decoded.toArray(new ArCurrencyDetailStruct[decoded.size()]);
    }
}
