package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * Field assignment of the oldest protocol: the target field id, then the value to assign.
 */
public class ArFieldAssignStruct implements XdrAble, Serializable {
    public ArInternalId fieldId;

    public void setFieldId(ArInternalId value) {
        this.fieldId = value;
    }

    public ArInternalId getFieldId() {
        return this.fieldId;
    }

    public ArAssignStruct assignment;

    public void setAssignment(ArAssignStruct value) {
        this.assignment = value;
    }

    public ArAssignStruct getAssignment() {
        return this.assignment;
    }

    private static final long serialVersionUID = 2833581063840878701L;

    /**
     * Default constructor. Every part that xdrEncode calls directly is created, so a new
     * instance can be encoded at once.
     */
    public ArFieldAssignStruct() {
        setFieldId(new ArInternalId());
        setAssignment(new ArAssignStruct());
    }

    /**
     * All value constructor. A null part is replaced by a new empty one, so encoding never
     * reaches a null.
     */
    public ArFieldAssignStruct(ArInternalId fieldId,
                               ArAssignStruct assignment) {
        this.fieldId = fieldId != null ? fieldId : new ArInternalId();
        this.assignment = assignment != null ? assignment : new ArAssignStruct();
    }

    /**
     * Deserializing constructor.
     */
    public ArFieldAssignStruct(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    //////// XdrAble interface

    public void xdrEncode(XdrEncodingStream xdr)
            throws OncRpcException, IOException {
        // Wire order: fieldId, assignment. Nothing marks where a part starts.
        this.fieldId.xdrEncode(xdr);
        this.assignment.xdrEncode(xdr);
    }

    public void xdrDecode(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        // Reads in the same order xdrEncode writes; each struct part becomes a new object.
        this.fieldId = new ArInternalId(xdr);
        this.assignment = new ArAssignStruct(xdr);
    }
}
