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
 * Contains a list of field/value structures.
 *  
 */
public class ArMultiSchemaFieldValueList implements XdrAble, Serializable {
    /**
     * The wire form is a 4-byte element count, then each field/value struct in array order.
     */
    public ArMultiSchemaFieldValueStruct[] value;
    /**
     * Changing this value breaks Java deserialization of earlier stored lists.
     */
    private static final long serialVersionUID = 9454864976412825L;

    /**
     * Default constructor for ArMultiSchemaFieldValueList.
     */
    public ArMultiSchemaFieldValueList() {
        // Starting from a zero-length array lets an empty list encode as a single count of 0.
        value = new ArMultiSchemaFieldValueStruct[0];
    }

    /**
     * Constructor for ArMultiSchemaFieldValueList, using an array of ArMultiSchemaFieldValueStruct.
     * @param value The array of ArMultiSchemaFieldValueStruct to use.
     */
    public ArMultiSchemaFieldValueList(ArMultiSchemaFieldValueStruct[] value) {
        // The array is kept by reference, not copied. It must be non-null, and every element must
        // be non-null, for xdrEncode to succeed.
        this.value = value;
    }

    /**
     * Returns the array of <code>ArMultiSchemaFieldValueStruct</code> objects in this list.
     *
     * @return The array of field value structs.
     */
    public ArMultiSchemaFieldValueStruct[] getValue() {
        return value;
    }

    public ArMultiSchemaFieldValueList(XdrDecodingStream xdr) throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException {
        // The count written is the array length. For 3 elements, the int 3 is followed by three
        // encoded structs.
        int size = value.length;
        xdr.xdrEncodeInt(size);
        for(int i=0;i<size;i++) {
            value[i].xdrEncode(xdr);
        }
    }

    public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException {
        int size = xdr.xdrDecodeInt();
        // A negative count is refused with OncRpcException before any element is decoded.
        if (size < 0) {
            throw new OncRpcException("invalid list size " + size);
        }
        // The list grows only as elements decode successfully. A stream error partway leaves value
        // unchanged.
        List<ArMultiSchemaFieldValueStruct> items = new ArrayList<ArMultiSchemaFieldValueStruct>();
        for(int i=0;i<size;i++) {
            items.add(new ArMultiSchemaFieldValueStruct(xdr));
        }
        // Zero elements give an empty array, so value is never null after decoding.
        value = items.toArray(new ArMultiSchemaFieldValueStruct[items.size()]);
    }
}
