/*
 * Pairs a 16-byte entry identifier with a short description string and moves them over XDR in that
 * order. The identifier is written as fixed opaque bytes, then the string with its length prefix.
 * The decoding constructor and xdrDecode read the same two items in the same order, replacing both
 * fields.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * Structure: ArEntryListStruct
 * Description: entry list structure holding an entry ID and a short description
 *
 */
public class ArEntryListStruct implements XdrAble, Serializable {

    private static final long serialVersionUID = -3284591066896968085L;

    public ArEntryIdType entryId;

    /**
     * Starting non-null means a default-constructed object can be encoded without setting a
     * description.
     */
    public String shortDesc = "";

    public void setEntryId(ArEntryIdType v) {
        entryId = v;
    }

    public ArEntryIdType getEntryId() {
        return entryId;
    }

    public void setShortDesc(String v) {
        shortDesc = v;
    }

    public String getShortDesc() {
        return shortDesc;
    }

    public ArEntryListStruct() {
        setEntryId(new ArEntryIdType());
    }

    public ArEntryListStruct(ArEntryIdType entryId, String shortDesc) {
        this.entryId = entryId == null ? new ArEntryIdType() : entryId;
        // Null arguments are replaced by defaults, so xdrEncode has a non-null identifier and
        // string to write.
        this.shortDesc = shortDesc == null ? "" : shortDesc;
    }

    public ArEntryListStruct(XdrDecodingStream xdr) throws OncRpcException,
            IOException {
        xdrDecode(xdr);
    }

    public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException,
            IOException {
        entryId.xdrEncode(xdr);
        xdr.xdrEncodeString(shortDesc);
    }

    public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException,
            IOException {
        entryId = new ArEntryIdType(xdr);
        shortDesc = xdr.xdrDecodeString();
    }

}
// End of ArEntryListStruct.java
