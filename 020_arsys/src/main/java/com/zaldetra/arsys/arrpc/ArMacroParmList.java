/*
 * Wraps an array of macro parameter structs as an XDR counted array: an int count followed by each
 * element's own encoding in array order. Decoding reads the count, rejects a negative one with an
 * IOException, then decodes that many elements and replaces the array.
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

public class ArMacroParmList implements XdrAble, Serializable
{
    public ArMacroParmStruct[] value;
    private static final long serialVersionUID = 7559570651324637972L;
    
    public ArMacroParmList() {
        // Starts empty rather than null, so encoding a default list writes just the count 0.
        this.value = new ArMacroParmStruct[0];
    }
    
    /**
     * Keeps the caller's array itself, not a copy; it must be non-null with no null elements
     * before xdrEncode runs.
     */
    public ArMacroParmList(final ArMacroParmStruct[] value) {
        this.value = value;
    }
    
    public ArMacroParmStruct[] getValue() {
        return this.value;
    }
    
    public ArMacroParmList(final XdrDecodingStream xdrDecodingStream) throws OncRpcException, IOException {
        this.xdrDecode(xdrDecodingStream);
    }
    
    public void xdrEncode(final XdrEncodingStream xdrEncodingStream) throws OncRpcException, IOException {
        final int length = this.value.length;
        xdrEncodingStream.xdrEncodeInt(length);
        for (int i = 0; i < length; ++i) {
            this.value[i].xdrEncode(xdrEncodingStream);
        }
    }
    
    public void xdrDecode(final XdrDecodingStream xdrDecodingStream) throws OncRpcException, IOException {
        final int xdrDecodeInt = xdrDecodingStream.xdrDecodeInt();
        if (xdrDecodeInt < 0) {
            throw new IOException("Invalid list length: " + xdrDecodeInt);
        }
        // Collects into a growing list rather than allocating the decoded count up front, so
        // memory follows the elements actually read; a count of 0 yields an empty array, not null.
        final List<ArMacroParmStruct> list = new ArrayList<ArMacroParmStruct>();
        for (int i = 0; i < xdrDecodeInt; ++i) {
            list.add(new ArMacroParmStruct(xdrDecodingStream));
        }
        this.value = list.toArray(new ArMacroParmStruct[list.size()]);
    }
}
