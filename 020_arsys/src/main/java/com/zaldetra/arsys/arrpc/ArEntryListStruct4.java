/*
 * Pairs an ArEntryIdList with a short description string and moves them over XDR in that order:
 * the list first with its own encoding, then the string. xdrDecode reads both back in the same
 * order and replaces the fields. The string can only be found after the whole ID list has been
 * read.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * Structure: ArEntryListStruct4
 * Description: entry list structure holding an entry ID list and a short
 * description
 *
 */
public class ArEntryListStruct4 implements XdrAble, Serializable {

    private static final long serialVersionUID = 797864732020725093L;

    public ArEntryIdList entryId;

    public String shortDesc = "";

    public void setEntryId(ArEntryIdList v) {
        entryId = v;
    }

    public ArEntryIdList getEntryId() {
        return entryId;
    }

    public void setShortDesc(String v) {
        shortDesc = v;
    }

    public String getShortDesc() {
        return shortDesc;
    }

    public ArEntryListStruct4() {
        setEntryId(new ArEntryIdList());
    }

    public ArEntryListStruct4(ArEntryIdList entryId, String shortDesc) {
        this.entryId = entryId == null ? new ArEntryIdList() : entryId;
        // Null arguments fall back to a new ArEntryIdList and the same default description as the
        // field initializer, so xdrEncode has no null field to write.
        this.shortDesc = shortDesc == null ? "" : shortDesc;
    }

    public ArEntryListStruct4(XdrDecodingStream xdr) throws OncRpcException,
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
        entryId = new ArEntryIdList(xdr);
        shortDesc = xdr.xdrDecodeString();
    }

}
// End of ArEntryListStruct4.java
