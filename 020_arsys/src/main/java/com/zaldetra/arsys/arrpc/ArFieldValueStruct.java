package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * One field of an entry: the field id, then its value.
 */
public class ArFieldValueStruct implements XdrAble, Serializable {
    public ArInternalId fieldId;

    public void setFieldId(ArInternalId value) {
        this.fieldId = value;
    }

    public ArInternalId getFieldId() {
        return this.fieldId;
    }

    public ArValueStruct value;

    public void setValue(ArValueStruct value) {
        this.value = value;
    }

    public ArValueStruct getValue() {
        return this.value;
    }

    private static final long serialVersionUID = 3973235491340481128L;

    /**
     * Default constructor. Every part that xdrEncode calls directly is created, so a new
     * instance can be encoded at once.
     */
    public ArFieldValueStruct() {
        setFieldId(new ArInternalId());
        setValue(new ArValueStruct());
    }

    /**
     * All value constructor. A null part is replaced by a new empty one, so encoding never
     * reaches a null.
     */
    public ArFieldValueStruct(ArInternalId fieldId,
                              ArValueStruct value) {
        this.fieldId = fieldId != null ? fieldId : new ArInternalId();
        this.value = value != null ? value : new ArValueStruct();
    }

    /**
     * Deserializing constructor.
     */
    public ArFieldValueStruct(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    //////// XdrAble interface

    public void xdrEncode(XdrEncodingStream xdr)
            throws OncRpcException, IOException {
        // Wire order: fieldId, value. Nothing marks where a part starts.
        this.fieldId.xdrEncode(xdr);
        this.value.xdrEncode(xdr);
    }

    public void xdrDecode(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        // Reads in the same order xdrEncode writes; each struct part becomes a new object.
        this.fieldId = new ArInternalId(xdr);
        this.value = new ArValueStruct(xdr);
    }
}
