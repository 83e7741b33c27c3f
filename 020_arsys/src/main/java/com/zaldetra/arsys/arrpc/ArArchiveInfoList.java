/*
 * Wraps an array of archive info entries and carries it over XDR as an integer count followed by
 * each entry in index order. Decoding reads the count, allocates an array of that size and fills
 * it by decoding one entry per slot.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArArchiveInfoList implements XdrAble, Serializable {
    
    public ArArchiveInfoStruct value[];
    private static final long serialVersionUID = 5774757428186775537L;

    public ArArchiveInfoList() {
        this.value = new ArArchiveInfoStruct[0];
    }
    
    
    /**
     * Keeps the given array itself rather than a copy. A null array makes xdrEncode throw
     * NullPointerException when it reads the length.
     */
    public ArArchiveInfoList(ArArchiveInfoStruct[] value) {
        this.value = value;
    }

    public ArArchiveInfoStruct[] getValue() {
        return this.value;
    }

    public ArArchiveInfoList(XdrDecodingStream xdr)
           throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    public void xdrEncode(XdrEncodingStream xdr)
           throws OncRpcException, IOException {
        // Each element is encoded without a null check, so every slot must be filled. An empty
        // array writes only the count 0.
        int size0 = value.length;
        xdr.xdrEncodeInt(size0);
        for (int idx0 = 0; idx0 < size0; ++idx0) {
            value[idx0].xdrEncode(xdr);
        }
    }

    public void xdrDecode(XdrDecodingStream xdr)
           throws OncRpcException, IOException {
        // A negative count makes the allocation throw NegativeArraySizeException. The old array is
        // replaced before any element is read.
        int size0 = xdr.xdrDecodeInt();
        value = new ArArchiveInfoStruct[size0];
        for (int idx0 = 0; idx0 < size0; ++idx0) {
            value[idx0] = new ArArchiveInfoStruct(xdr);
        } 
    }

}
