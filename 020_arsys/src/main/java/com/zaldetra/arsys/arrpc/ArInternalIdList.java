/*
 * Holds an array of internal ids and converts it to and from XDR as a counted array: an int count,
 * then each id as its own int. For example, ids 7 and 9 go out as the ints 2, 7, 9, and decoding
 * that sequence rebuilds a two-element array.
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

public class ArInternalIdList implements XdrAble, Serializable {
    public ArInternalId[] value;

    private static final long serialVersionUID = 5539640646373204925L;

    public ArInternalIdList() {
        // An empty array lets a fresh list encode as just the count zero.
        this.value = new ArInternalId[0];
    }

    public ArInternalIdList(ArInternalId[] value) {
        this.value = value;
    }

    public ArInternalId[] getValue() {
        return this.value;
    }

    public ArInternalIdList(XdrDecodingStream xdr)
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
            // Rejected before any element is read, so a negative count leaves value as it was.
            throw new OncRpcException("negative array length: " + size);
        }
        List<ArInternalId> items = new ArrayList<ArInternalId>();
        for (int i = 0; i < size; i++) {
            items.add(new ArInternalId(xdr));
        }
        // Assigned only after every id has decoded, so a read failure midway keeps the earlier
        // array.
        value = items.toArray(new ArInternalId[items.size()]);
    }
}
