/*
 * Sends a counted array of ArLicenseValidStruct records: a 32-bit length, then each record's own
 * encoding back to back. Decoding reads the length, builds that many records straight from the
 * stream, and stores them as a new array.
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

public class ArLicenseValidList implements XdrAble, Serializable {

    public ArLicenseValidStruct[] value;

    public ArLicenseValidList() {
        this.value = new ArLicenseValidStruct[0];
    }

    public ArLicenseValidList(ArLicenseValidStruct[] value) {
        this.value = value;
    }

    public ArLicenseValidStruct[] getValue() {
        return this.value;
    }

    public ArLicenseValidList(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        xdrDecode(xdr);
    }
    private static final long serialVersionUID = 640662403490414989L;

    @Override
    public void xdrEncode(XdrEncodingStream xdr)
            throws OncRpcException, IOException {
        int out_size = this.value.length;
        xdr.xdrEncodeInt(out_size);

        for (int i = 0; i < out_size; i++) {
            // Elements must be non-null. The count is emitted first, so a null entry fails after a
            // partial write.
            this.value[i].xdrEncode(xdr);
        }
    }

    @Override
    public void xdrDecode(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        int in_size = xdr.xdrDecodeInt();
        // A negative length is treated as a corrupt stream.
        if (in_size < 0) {
            throw new OncRpcException("invalid array length: " + in_size);
        }
        // The list grows as records arrive instead of being sized from the decoded count.
        List<ArLicenseValidStruct> items = new ArrayList<ArLicenseValidStruct>();
        for (int i = 0; i < in_size; i++) {
            items.add(new ArLicenseValidStruct(xdr));
        }
        // Assigned last, so if any record fails to decode, the previous contents of value survive.
        this.value = items.toArray(new ArLicenseValidStruct[items.size()]);
    }
}
