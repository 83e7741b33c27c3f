/*
 * Collects six request arguments: a control block, a schema name, an entry id list, input field
 * values, an id list and an integer mask. xdrEncode writes them in that order and xdrDecode reads
 * them back in the same order, handing each composite to its own type. The constructors that take
 * no stream make every composite field non-null, so encoding can run on a freshly built object.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArServiceEntry12In extends ArRpcXdrIn implements XdrAble, Serializable {
    public ArControlStruct12 control;
    public String schema = "";
    public ArEntryIdList entryId;
    public ArFieldValueList inputFieldList;
    public ArInternalIdList idList;
    public int mask;

    public void setControl(ArControlStruct12 control) {
        this.control = control;
    }

    public ArControlStruct12 getControl() {
        return this.control;
    }

    public void setSchema(String schema) {
        this.schema = schema;
    }

    public String getSchema() {
        return this.schema;
    }

    public void setEntryId(ArEntryIdList entryId) {
        this.entryId = entryId;
    }

    public ArEntryIdList getEntryId() {
        return this.entryId;
    }

    public void setInputFieldList(ArFieldValueList inputFieldList) {
        this.inputFieldList = inputFieldList;
    }

    public ArFieldValueList getInputFieldList() {
        return this.inputFieldList;
    }

    public void setIdList(ArInternalIdList idList) {
        this.idList = idList;
    }

    public ArInternalIdList getIdList() {
        return this.idList;
    }

    public void setMask(int mask) {
        this.mask = mask;
    }

    public int getMask() {
        return this.mask;
    }

    /**
     * schema keeps its field initializer of an empty string and mask stays 0, so only the four
     * object fields need fresh instances.
     */
    public ArServiceEntry12In() {
        this.setControl(new ArControlStruct12());
        this.setEntryId(new ArEntryIdList());
        this.setInputFieldList(new ArFieldValueList());
        this.setIdList(new ArInternalIdList());
    }

    /**
     * A null becomes an empty instance or an empty string, while mask is stored as given.
     */
    public ArServiceEntry12In(ArControlStruct12 control, String schema, ArEntryIdList entryId, ArFieldValueList inputFieldList, ArInternalIdList idList, int mask) {
        this.control = control == null ? new ArControlStruct12() : control;
        this.schema = schema == null ? "" : schema;
        this.entryId = entryId == null ? new ArEntryIdList() : entryId;
        this.inputFieldList = inputFieldList == null ? new ArFieldValueList() : inputFieldList;
        this.idList = idList == null ? new ArInternalIdList() : idList;
        this.mask = mask;
    }

    public ArServiceEntry12In(XdrDecodingStream xdr) throws OncRpcException, IOException {
        this.xdrDecode(xdr);
    }

    /**
     * The mask is written last as a four-byte int. A decoder that read the fields in any other
     * order would misread every value after the first mismatch.
     */
    public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException {
        this.control.xdrEncode(xdr);
        xdr.xdrEncodeString(this.schema);
        this.entryId.xdrEncode(xdr);
        this.inputFieldList.xdrEncode(xdr);
        this.idList.xdrEncode(xdr);
        xdr.xdrEncodeInt(this.mask);
    }

    /**
     * Each nested constructor consumes exactly its own bytes, so the order here must match
     * xdrEncode field by field.
     */
    public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException {
        this.control = new ArControlStruct12(xdr);
        this.schema = xdr.xdrDecodeString();
        this.entryId = new ArEntryIdList(xdr);
        this.inputFieldList = new ArFieldValueList(xdr);
        this.idList = new ArInternalIdList(xdr);
        this.mask = xdr.xdrDecodeInt();
    }

    private static final long serialVersionUID = 8026718969784679315L;
}
