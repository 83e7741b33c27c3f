package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * Get-entry request: form, entry id, the fields to return and the option mask.
 */
public class ArGetEntry12In extends ArRpcXdrIn implements XdrAble, Serializable {
    public ArControlStruct12 control;

    public void setControl(ArControlStruct12 value) {
        this.control = value;
    }

    public ArControlStruct12 getControl() {
        return this.control;
    }

    public String schema = "";

    public void setSchema(String value) {
        this.schema = value;
    }

    public String getSchema() {
        return this.schema;
    }

    public ArEntryIdList entryId;

    public void setEntryId(ArEntryIdList value) {
        this.entryId = value;
    }

    public ArEntryIdList getEntryId() {
        return this.entryId;
    }

    public ArInternalIdList idList;

    public void setIdList(ArInternalIdList value) {
        this.idList = value;
    }

    public ArInternalIdList getIdList() {
        return this.idList;
    }

    public int mask;

    public void setMask(int value) {
        this.mask = value;
    }

    public int getMask() {
        return this.mask;
    }

    private static final long serialVersionUID = 3690388935357442060L;

    /**
     * Default constructor. Every part that xdrEncode calls directly is created, so a new
     * instance can be encoded at once.
     */
    public ArGetEntry12In() {
        setControl(new ArControlStruct12());
        setEntryId(new ArEntryIdList());
        setIdList(new ArInternalIdList());
    }

    /**
     * All value constructor. A null part is replaced by a new empty one, so encoding never
     * reaches a null.
     */
    public ArGetEntry12In(ArControlStruct12 control,
                          String schema,
                          ArEntryIdList entryId,
                          ArInternalIdList idList,
                          int mask) {
        this.control = control != null ? control : new ArControlStruct12();
        this.schema = schema != null ? schema : "";
        this.entryId = entryId != null ? entryId : new ArEntryIdList();
        this.idList = idList != null ? idList : new ArInternalIdList();
        this.mask = mask;
    }

    /**
     * Deserializing constructor.
     */
    public ArGetEntry12In(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    //////// XdrAble interface

    public void xdrEncode(XdrEncodingStream xdr)
            throws OncRpcException, IOException {
        // Wire order: control, schema, entryId, idList, mask. Nothing marks where a part starts.
        this.control.xdrEncode(xdr);
        xdr.xdrEncodeString(this.schema);
        this.entryId.xdrEncode(xdr);
        this.idList.xdrEncode(xdr);
        xdr.xdrEncodeInt(this.mask);
    }

    public void xdrDecode(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        // Reads in the same order xdrEncode writes; each struct part becomes a new object.
        this.control = new ArControlStruct12(xdr);
        this.schema = xdr.xdrDecodeString();
        this.entryId = new ArEntryIdList(xdr);
        this.idList = new ArInternalIdList(xdr);
        this.mask = xdr.xdrDecodeInt();
    }
}
