/*
 * Wraps an array of schema inheritance entries as an XDR variable-length array: a four-byte count
 * followed by each entry in order. Decoding rebuilds the array from the stream and hands each
 * element to the entry type's stream constructor.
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

public class ArSchemaInheritanceList implements XdrAble, Serializable {
    public ArSchemaInheritanceStruct[] value;

    public ArSchemaInheritanceList() {
        this.value = new ArSchemaInheritanceStruct[0];
    }

    public ArSchemaInheritanceList(ArSchemaInheritanceStruct[] value) {
        this.value = value;
    }

    public ArSchemaInheritanceStruct[] getValue() {
        return value;
    }

    public ArSchemaInheritanceList(XdrDecodingStream xdr) throws OncRpcException, IOException {
        this.xdrDecode(xdr);
    }

    public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException {
        int size = value.length;
        xdr.xdrEncodeInt(size);
        for (int i = 0; i < size; ++i) {
            value[i].xdrEncode( xdr );
        }
    }

    /**
     * A negative count is rejected before any element is read, and a count of zero yields an empty
     * array rather than null. For example, a count of 2 reads two entries back to back, each
     * consuming exactly the bytes its own xdrDecode needs.
     */
    public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException {
        int size = xdr.xdrDecodeInt();
        if (size < 0) {
            throw new OncRpcException("invalid array size: " + size);
        }
        List<ArSchemaInheritanceStruct> items = new ArrayList<ArSchemaInheritanceStruct>();
        for (int i = 0; i < size; ++i) {
            items.add(new ArSchemaInheritanceStruct(xdr));
        }
        value = items.toArray(new ArSchemaInheritanceStruct[items.size()]);
    }

    private static final long serialVersionUID = -1211914264389066089L;
}
