/*
 * Wraps an array of ArBulkEntryReturn11 results for XDR transfer, sent as a count followed by each
 * element's own encoding. Decoding therefore returns the results in the order they were written.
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

public class ArBulkEntryReturnList11 implements XdrAble, Serializable {
    public ArBulkEntryReturn11[] value;

    public ArBulkEntryReturnList11() {
        this.value = new ArBulkEntryReturn11[0];
    }

    /**
     * Stores the given array itself; a null array would fail when xdrEncode reads its length.
     */
    public ArBulkEntryReturnList11(ArBulkEntryReturn11[] value) {
        this.value = value;
    }

    public ArBulkEntryReturn11[] getValue() {
        return this.value;
    }

    public ArBulkEntryReturnList11(XdrDecodingStream xdr) throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    private static final long serialVersionUID = 7799537902769171587L;

    public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException {
        int length = this.value.length;
        xdr.xdrEncodeInt(length);
        for (int i = 0; i < length; i++) {
            this.value[i].xdrEncode(xdr);
        }
    }

    /**
     * A count of 3 yields a three-element array. A negative count throws OncRpcException, and
     * value changes only after every element has been read.
     */
    public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException {
        int length = xdr.xdrDecodeInt();
        if (length < 0) {
            throw new OncRpcException("Invalid array length: " + length);
        }
        List<ArBulkEntryReturn11> decoded = new ArrayList<ArBulkEntryReturn11>();
        for (int i = 0; i < length; i++) {
            decoded.add(new ArBulkEntryReturn11(xdr));
        }
        this.value = decoded.toArray(new ArBulkEntryReturn11[decoded.size()]);
    }
}
