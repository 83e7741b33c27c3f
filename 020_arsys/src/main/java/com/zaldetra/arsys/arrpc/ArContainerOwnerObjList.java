/*
 * Holds a variable-length array of ArContainerOwnerObj and converts it to and from XDR as a
 * counted array: an element count followed by each element's own encoding. The default constructor
 * gives an empty array, which encodes as just a count of 0. The one-argument constructor stores
 * the array it is given and getValue returns the held array, so changes made through either show
 * up in the next encode.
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

public class ArContainerOwnerObjList implements XdrAble,  Serializable {
    public com.zaldetra.arsys.arrpc.ArContainerOwnerObj[] value;

	private static final long serialVersionUID = -8018312215320103299L;

	public ArContainerOwnerObjList() {
        value = new com.zaldetra.arsys.arrpc.ArContainerOwnerObj[0];
    }

    public ArContainerOwnerObjList(com.zaldetra.arsys.arrpc.ArContainerOwnerObj[] value) {
        this.value = value;
    }

    public com.zaldetra.arsys.arrpc.ArContainerOwnerObj[] getValue() {
        return this.value;
    }

    public ArContainerOwnerObjList(XdrDecodingStream xdr)
           throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    public void xdrEncode(XdrEncodingStream xdr)
           throws OncRpcException, IOException {
        // Every element must be non-null, since each encodes itself; two owners go out as the
        // count 2, then the first owner's type and name, then the second's.
        int size = value.length;
        xdr.xdrEncodeInt(size);
        for (int idx = 0; idx < size; idx++) {
            value[idx].xdrEncode(xdr);
        }
    }

    public void xdrDecode(XdrDecodingStream xdr)
           throws OncRpcException, IOException {
        // A negative count is rejected with RPC_CANTDECODEARGS before any element is read; a count
        // of 0 yields an empty array.
        int size = xdr.xdrDecodeInt();
        if (size < 0) {
            throw new OncRpcException(OncRpcException.RPC_CANTDECODEARGS);
        }
        List<com.zaldetra.arsys.arrpc.ArContainerOwnerObj> items = new ArrayList<com.zaldetra.arsys.arrpc.ArContainerOwnerObj>();
        for (int idx = 0; idx < size; idx++) {
            items.add(new com.zaldetra.arsys.arrpc.ArContainerOwnerObj(xdr));
        }
        // The decoded elements replace value with a new array of exactly the decoded count.
        value = items.toArray(new com.zaldetra.arsys.arrpc.ArContainerOwnerObj[items.size()]);
    }

}
