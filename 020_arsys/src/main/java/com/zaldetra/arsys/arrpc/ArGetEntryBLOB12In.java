package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * Request for the content of one attachment field of an entry.
 */
public class ArGetEntryBLOB12In extends ArRpcXdrIn implements XdrAble, Serializable {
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

    public ArInternalId fieldId;

    public void setFieldId(ArInternalId value) {
        this.fieldId = value;
    }

    public ArInternalId getFieldId() {
        return this.fieldId;
    }

    private static final long serialVersionUID = 1214008353519993281L;

    /**
     * Default constructor. Every part that xdrEncode calls directly is created, so a new
     * instance can be encoded at once.
     */
    public ArGetEntryBLOB12In() {
        setControl(new ArControlStruct12());
        setEntryId(new ArEntryIdList());
        setFieldId(new ArInternalId());
    }

    /**
     * All value constructor. A null part is replaced by a new empty one, so encoding never
     * reaches a null.
     */
    public ArGetEntryBLOB12In(ArControlStruct12 control,
                              String schema,
                              ArEntryIdList entryId,
                              ArInternalId fieldId) {
        this.control = control != null ? control : new ArControlStruct12();
        this.schema = schema != null ? schema : "";
        this.entryId = entryId != null ? entryId : new ArEntryIdList();
        this.fieldId = fieldId != null ? fieldId : new ArInternalId();
    }

    /**
     * Deserializing constructor.
     */
    public ArGetEntryBLOB12In(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    //////// XdrAble interface

    public void xdrEncode(XdrEncodingStream xdr)
            throws OncRpcException, IOException {
        // Wire order: control, schema, entryId, fieldId. Nothing marks where a part starts.
        this.control.xdrEncode(xdr);
        xdr.xdrEncodeString(this.schema);
        this.entryId.xdrEncode(xdr);
        this.fieldId.xdrEncode(xdr);
    }

    public void xdrDecode(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        // Reads in the same order xdrEncode writes; each struct part becomes a new object.
        this.control = new ArControlStruct12(xdr);
        this.schema = xdr.xdrDecodeString();
        this.entryId = new ArEntryIdList(xdr);
        this.fieldId = new ArInternalId(xdr);
    }
}
