/*
 * Carries a variable-length sequence of ArLicenseNameType entries over XDR as a 32-bit count
 * followed by each entry in order. xdrDecode rebuilds the array from the stream in the same layout
 * that xdrEncode writes, so a round trip keeps the length and the order.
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

public class ArLicenseNameList implements XdrAble, Serializable {
    public ArLicenseNameType[] value;

    public ArLicenseNameList() {
        this.value = new ArLicenseNameType[0];
    }

    public ArLicenseNameList(ArLicenseNameType[] value) {
        this.value = value;
    }

    public ArLicenseNameType[] getValue() {
        return this.value;
    }

    public ArLicenseNameList(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        xdrDecode(xdr);
    }
    private static final long serialVersionUID = -2542526532966396185L;

    @Override
    public void xdrEncode(XdrEncodingStream xdr)
            throws OncRpcException, IOException {
        int out_size = this.value.length;
        xdr.xdrEncodeInt(out_size);

        // A null slot in value throws a NullPointerException after the count has already been
        // written, leaving the stream with fewer entries than announced.
        for (int i = 0; i < out_size; i++) {
            this.value[i].xdrEncode(xdr);
        }
    }

    @Override
    public void xdrDecode(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        int in_size = xdr.xdrDecodeInt();
        // Negative counts are rejected before any element is read.
        if (in_size < 0) {
            throw new OncRpcException("invalid array length: " + in_size);
        }
        List<ArLicenseNameType> items = new ArrayList<ArLicenseNameType>();
        for (int i = 0; i < in_size; i++) {
            items.add(new ArLicenseNameType(xdr));
        }
        // value is replaced only after every element has decoded, so a failure partway through
        // keeps the previous array.
        this.value = items.toArray(new ArLicenseNameType[items.size()]);
    }

}
