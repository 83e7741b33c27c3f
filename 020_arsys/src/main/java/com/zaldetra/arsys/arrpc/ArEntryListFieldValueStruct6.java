/*
 * Pairs an entry ID list with an optional list of field values and moves the pair over XDR. The ID
 * list goes first, then a boolean flag, and the values follow only when the flag is true. Decoding
 * reads in the same order and leaves entryValues null when the flag is false. A decoded object can
 * therefore hold null there, while the non-decoding constructors never leave it null.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * Structure: ArEntryListFieldValueStruct6
 * Description: entry ID together with the field values of that entry
 *
 */
public class ArEntryListFieldValueStruct6 implements XdrAble, Serializable {

    private static final long serialVersionUID = -7462694526765410712L;

    public ArEntryIdList entryId;

    public ArFieldValueList entryValues;

    public void setEntryId(ArEntryIdList v) {
        entryId = v;
    }

    public ArEntryIdList getEntryId() {
        return entryId;
    }

    /**
     * Accepts null, which xdrEncode then writes as an absent value list.
     */
    public void setEntryValues(ArFieldValueList v) {
        entryValues = v;
    }

    public ArFieldValueList getEntryValues() {
        return entryValues;
    }

    public ArEntryListFieldValueStruct6() {
        setEntryId(new ArEntryIdList());
        setEntryValues(new ArFieldValueList());
    }

    public ArEntryListFieldValueStruct6(ArEntryIdList entryId,
            ArFieldValueList entryValues) {
        this.entryId = entryId == null ? new ArEntryIdList() : entryId;
        this.entryValues = entryValues == null ? new ArFieldValueList()
                : entryValues;
    }

    public ArEntryListFieldValueStruct6(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException,
            IOException {
        // entryId has no presence flag, so it must be non-null here or a NullPointerException is
        // thrown.
        entryId.xdrEncode(xdr);
        // entryValues is optional: a presence flag precedes it
        if (entryValues != null) {
            xdr.xdrEncodeBoolean(true);
            entryValues.xdrEncode(xdr);
        } else {
            xdr.xdrEncodeBoolean(false);
        }
    }

    public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException,
            IOException {
        entryId = new ArEntryIdList(xdr);
        // A false flag yields null rather than a new ArFieldValueList, so readers of
        // getEntryValues must handle null.
        entryValues = xdr.xdrDecodeBoolean() ? new ArFieldValueList(xdr) : null;
    }

}
// End of ArEntryListFieldValueStruct6.java
