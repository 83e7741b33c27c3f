/*
 * Pairs a shared property list with a variable-length array of display instances and converts both
 * to and from XDR. On the wire the property list comes first, followed by an int element count and
 * then each element in array order. xdrDecode checks the count before reading any elements, and it
 * only builds the array once every element has been decoded.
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

public class ArDisplayInstanceList implements XdrAble, Serializable {
    private static final long serialVersionUID = -4088015225101573572L;

    /**
     * @serial
     */
    public ArPropList commonProps;

    public void setCommonProps(ArPropList val) {
        commonProps = val;
    }

    public ArPropList getCommonProps() {
        return commonProps;
    }

    /**
     * @serial
     */
    public ArDisplayInstanceStruct[] dInstance;

    /**
     * The array is stored without copying, so later changes the caller makes to it will appear in
     * the next encode.
     */
    public void setDInstance(ArDisplayInstanceStruct[] val) {
        dInstance = val;
    }

    /**
     * index must lie in 0..length-1 of the current array; this method cannot grow the array.
     */
    public void setDInstance(int index, ArDisplayInstanceStruct val) {
        dInstance[index] = val;
    }

    public ArDisplayInstanceStruct[] getDInstance() {
        return dInstance;
    }

    public ArDisplayInstanceStruct getDInstance(int index) {
        return dInstance[index];
    }

    /**
     * Constructs an ArDisplayInstanceList object with empty properties and
     * no display instances.
     */
    public ArDisplayInstanceList() {
        setCommonProps(new ArPropList());
        // A zero-length array means a default instance encodes a count of 0 and no elements.
        this.dInstance = new ArDisplayInstanceStruct[0];
    }

    /**
     * Constructs an ArDisplayInstanceList object with the specified values.
     */
    public ArDisplayInstanceList(ArPropList commonProps,
            ArDisplayInstanceStruct[] dInstance) {
        this.commonProps = (commonProps == null) ? new ArPropList()
                : commonProps;
        // Stored as given; dInstance and each of its elements must be non-null before xdrEncode,
        // which reads its length and encodes every element.
        this.dInstance = dInstance;
    }

    /**
     * Constructs an ArDisplayInstanceList object from input XDR stream.
     */
    public ArDisplayInstanceList(XdrDecodingStream xdr) throws OncRpcException,
            IOException {
        xdrDecode(xdr);
    }

    /**
     * Serialize the ArDisplayInstanceList object to an output XDR stream.
     */
    public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException,
            IOException {
        commonProps.xdrEncode(xdr);
        // The count comes from the array length, so three instances encode as the int 3 followed
        // by three structs.
        int dInstanceSize = dInstance.length;
        xdr.xdrEncodeInt(dInstanceSize);
        for (int i = 0; i < dInstanceSize; i++) {
            dInstance[i].xdrEncode(xdr);
        }
    }

    /**
     * Deserialize the ArDisplayInstanceList object from an input XDR stream.
     */
    public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException,
            IOException {
        commonProps = new ArPropList(xdr);
        int dInstanceSize = xdr.xdrDecodeInt();
        // A negative count cannot be a valid length, so decoding stops here instead of quietly
        // yielding an empty array.
        if (dInstanceSize < 0) {
            throw new OncRpcException("invalid display instance count: "
                    + dInstanceSize);
        }
        // Capacity is capped at 1024 so that a huge count read from the stream does not reserve
        // memory before any element is decoded; a count of 5000 starts at 1024 and the list grows
        // as elements arrive.
        List<ArDisplayInstanceStruct> decoded = new ArrayList<ArDisplayInstanceStruct>(
                Math.min(dInstanceSize, 1024));
        for (int i = 0; i < dInstanceSize; i++) {
            decoded.add(new ArDisplayInstanceStruct(xdr));
        }
        // The array is sized exactly to the decoded elements; a count of 0 yields an empty array,
        // not null.
        dInstance = decoded.toArray(new ArDisplayInstanceStruct[decoded.size()]);
    }

}
// End of ArDisplayInstanceList.java
