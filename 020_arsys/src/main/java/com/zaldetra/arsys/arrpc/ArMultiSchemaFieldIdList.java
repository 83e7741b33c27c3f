/*
 * Holds an ordered array of field ID structures and converts it to and from XDR as a count
 * followed by each entry. Encoding writes value.length and then lets each element encode itself in
 * array order. Decoding reads the count, rejects a negative one, and builds a new array from that
 * many decoded elements.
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
 * Contains a list of field ids from the related schemas.
 *  
 */
public class ArMultiSchemaFieldIdList implements XdrAble, Serializable {

    public ArMultiSchemaFieldIdStruct[] value;
    private static final long serialVersionUID = -1735609740980558990L;

    /**
     * Default constructor for ArMultiSchemaFieldIdList.
     */
    public ArMultiSchemaFieldIdList() {
        // Starts empty, which encodes as a count of zero with no elements after it.
        value = new ArMultiSchemaFieldIdStruct[0];
    }

    /**
     * Constructor for ArMultiSchemaFieldIdList.
     *
     * @param value An array of <code>ArMultiSchemaFieldIdStruct</code> objects.
     */
    public ArMultiSchemaFieldIdList(ArMultiSchemaFieldIdStruct[] value) {
        // The caller's array is stored as passed, not copied, so later changes to it show in this
        // list.
        this.value = value;
    }

    /**
     * Returns the array of <code>ArMultiSchemaFieldIdStruct</code> objects in this list.
     *
     * @return The array of <code>ArMultiSchemaFieldIdStruct</code> objects.
     */
    public ArMultiSchemaFieldIdStruct[] getValue() {
        return value;
    }

    public ArMultiSchemaFieldIdList(XdrDecodingStream xdr) throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException {
        int size = value.length;
        xdr.xdrEncodeInt(size);
        for(int i=0;i<size;i++) {
            value[i].xdrEncode(xdr);
        }
    }

    public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException {
        int size = xdr.xdrDecodeInt();
        // A negative count is rejected before any element is read; a count of zero gives an empty
        // array.
        if (size < 0) {
            throw new OncRpcException("invalid list size " + size);
        }
        List<ArMultiSchemaFieldIdStruct> items = new ArrayList<ArMultiSchemaFieldIdStruct>();
        for(int i=0;i<size;i++) {
            // Elements are read in stream order, so a count of 2 consumes two structures one after
            // the other.
            items.add(new ArMultiSchemaFieldIdStruct(xdr));
        }
        value = items.toArray(new ArMultiSchemaFieldIdStruct[items.size()]);
    }
}
