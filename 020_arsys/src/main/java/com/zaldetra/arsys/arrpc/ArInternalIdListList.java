/*
 * Holds a list of id lists and converts it to and from XDR as nested counted arrays: an outer
 * count, then each inner list with its own count and ids. For instance, the lists [1] and []
 * encode as the ints 2, 1, 1, 0. Decoding rebuilds each inner list through its stream constructor.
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

public class ArInternalIdListList implements XdrAble, Serializable {
    public ArInternalIdList[] value;

    private static final long serialVersionUID = 3333151232882595436L;

    public ArInternalIdListList() {
        this.value = new ArInternalIdList[0];
    }

    public ArInternalIdListList(ArInternalIdList[] value) {
        // The array is stored as given; a null array or a null element makes xdrEncode throw
        // NullPointerException.
        this.value = value;
    }

    public ArInternalIdList[] getValue() {
        return this.value;
    }

    public ArInternalIdListList(XdrDecodingStream xdr)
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
            // Only the outer count is checked here; each inner list checks its own count when it
            // decodes.
            throw new OncRpcException("negative array length: " + size);
        }
        List<ArInternalIdList> items = new ArrayList<ArInternalIdList>();
        for (int i = 0; i < size; i++) {
            items.add(new ArInternalIdList(xdr));
        }
        // The list-then-array step keeps value unchanged if any inner list fails to decode.
        value = items.toArray(new ArInternalIdList[items.size()]);
    }
}
