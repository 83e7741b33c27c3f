/*
 * Holds an array of owner lists, each an ArContainerOwnerObjList8, and converts it to and from XDR
 * as a counted array of counted arrays. The outer count is written first, then each inner list
 * writes its own count followed by its owners. Decoding reads the outer count, rejects a negative
 * one, and builds that many inner lists from the stream. The default constructor makes an empty
 * outer array, encoded as a single count of 0.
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

public class ArContainerOwnerObjListList implements XdrAble,  Serializable {
    public com.zaldetra.arsys.arrpc.ArContainerOwnerObjList8[] value;

	private static final long serialVersionUID = 4821418095169281602L;

	public ArContainerOwnerObjListList() {
        value = new com.zaldetra.arsys.arrpc.ArContainerOwnerObjList8[0];
    }

    public ArContainerOwnerObjListList(com.zaldetra.arsys.arrpc.ArContainerOwnerObjList8[] value) {
        this.value = value;
    }

    public com.zaldetra.arsys.arrpc.ArContainerOwnerObjList8[] getValue() {
        return this.value;
    }

    public ArContainerOwnerObjListList(XdrDecodingStream xdr)
           throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    public void xdrEncode(XdrEncodingStream xdr)
           throws OncRpcException, IOException {
        // Counts nest: lists holding owners [a] and [b, c] go out as 2, then 1 and a, then 2, b
        // and c; every inner list must be non-null.
        int size = value.length;
        xdr.xdrEncodeInt(size);
        for (int idx = 0; idx < size; idx++) {
            value[idx].xdrEncode(xdr);
        }
    }

    public void xdrDecode(XdrDecodingStream xdr)
           throws OncRpcException, IOException {
        // Only the outer count is checked here; each inner list checks its own count while it
        // decodes.
        int size = xdr.xdrDecodeInt();
        if (size < 0) {
            throw new OncRpcException(OncRpcException.RPC_CANTDECODEARGS);
        }
        List<com.zaldetra.arsys.arrpc.ArContainerOwnerObjList8> items = new ArrayList<com.zaldetra.arsys.arrpc.ArContainerOwnerObjList8>();
        for (int idx = 0; idx < size; idx++) {
            items.add(new com.zaldetra.arsys.arrpc.ArContainerOwnerObjList8(xdr));
        }
        // The outer array is replaced by a new one whose length equals the decoded outer count.
        value = items.toArray(new com.zaldetra.arsys.arrpc.ArContainerOwnerObjList8[items.size()]);
    }

}
