/*
 * Wraps an array of ArContainerInfoStruct and carries it through XDR as an int count followed by
 * each element in order. xdrDecode reads the count, rejects a negative one with IOException,
 * decodes that many ArContainerInfoStruct values and replaces the array. The no-argument
 * constructor starts with an empty array, so a default instance encodes as the single value 0.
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

public class ArContainerInfoList implements XdrAble, Serializable {

    public ArContainerInfoStruct[] value;

    private static final long serialVersionUID = -7226400930165934193L;

    public ArContainerInfoList() {
        value = new ArContainerInfoStruct[0];
    }

    /**
     * Stores the caller's array directly without copying, so later edits to it change what is
     * encoded; null makes xdrEncode throw.
     */
    public ArContainerInfoList(ArContainerInfoStruct[] acontainerinfostruct) {
        value = acontainerinfostruct;
    }

    public ArContainerInfoStruct[] getValue() {
        return value;
    }

    public ArContainerInfoList(XdrDecodingStream xdrdecodingstream)
            throws OncRpcException, IOException {
        xdrDecode(xdrdecodingstream);
    }

    public void xdrEncode(XdrEncodingStream xdrencodingstream)
            throws OncRpcException, IOException {
        // The count comes from the array length, so for an array of three elements the stream
        // holds 3 and then those three structs.
        int i = value.length;
        xdrencodingstream.xdrEncodeInt(i);
        for (int j = 0; j < i; j++) {
            value[j].xdrEncode(xdrencodingstream);
        }
    }

    public void xdrDecode(XdrDecodingStream xdrdecodingstream)
            throws OncRpcException, IOException {
        int i = xdrdecodingstream.xdrDecodeInt();
        // A negative count is refused before any element is read; 0 is accepted and gives an empty
        // array.
        if (i < 0) {
            throw new IOException("Invalid list length: " + i);
        }
        List<ArContainerInfoStruct> list = new ArrayList<ArContainerInfoStruct>();
        for (int j = 0; j < i; j++) {
            list.add(new ArContainerInfoStruct(xdrdecodingstream));
        }
        // value changes only after every element decodes, so a failure partway keeps the previous
        // array.
        value = list.toArray(new ArContainerInfoStruct[list.size()]);
    }
}
