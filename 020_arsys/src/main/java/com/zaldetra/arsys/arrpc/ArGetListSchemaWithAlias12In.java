/*
 * Carries a request for a list of forms and reads or writes it as XDR. The constructors fill every
 * object part, and the plain field initializers fill the two strings, so xdrEncode can write the
 * fields straight away. xdrEncode and xdrDecode must handle the same fields in the same order.
 * Between inheritanceList and objPropList the wire holds multiSegmentedForm, which is a string,
 * not a field id.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * Form-with-alias list request: ArGetListSchema12In with a field id before the properties.
 */
public class ArGetListSchemaWithAlias12In extends ArRpcXdrIn implements XdrAble, Serializable {
    public ArControlStruct12 control;

    public void setControl(ArControlStruct12 value) {
        this.control = value;
    }

    public ArControlStruct12 getControl() {
        return this.control;
    }

    public ArTimestamp changedSince;

    public void setChangedSince(ArTimestamp value) {
        this.changedSince = value;
    }

    public ArTimestamp getChangedSince() {
        return this.changedSince;
    }

    /**
     * Starts as "" so the default constructor can leave it unset and xdrEncodeString still gets a
     * string.
     */
    public String name = "";

    public void setName(String value) {
        this.name = value;
    }

    public String getName() {
        return this.name;
    }

    /**
     * Written and read as a bare int with no range check, so any value passes through unchanged.
     */
    public int schemaType;

    public void setSchemaType(int value) {
        this.schemaType = value;
    }

    public int getSchemaType() {
        return this.schemaType;
    }

    public ArInternalIdList inheritanceList;

    public void setInheritanceList(ArInternalIdList value) {
        this.inheritanceList = value;
    }

    public ArInternalIdList getInheritanceList() {
        return this.inheritanceList;
    }

    /** The name of a multi-segmented form whose segments are listed; "" for none. */
    public String multiSegmentedForm = "";

    public void setMultiSegmentedForm(String value) {
        this.multiSegmentedForm = value;
    }

    public String getMultiSegmentedForm() {
        return this.multiSegmentedForm;
    }

    public ArPropList objPropList;

    public void setObjPropList(ArPropList value) {
        this.objPropList = value;
    }

    public ArPropList getObjPropList() {
        return this.objPropList;
    }

    private static final long serialVersionUID = 3971157652285855136L;

    /**
     * Default constructor. Every part that xdrEncode calls directly is created, so a new
     * instance can be encoded at once.
     */
    public ArGetListSchemaWithAlias12In() {
        // name and multiSegmentedForm are not set here because their initializers already hold "".
        // schemaType stays 0.
        setControl(new ArControlStruct12());
        setChangedSince(new ArTimestamp());
        setInheritanceList(new ArInternalIdList());
        setObjPropList(new ArPropList());
    }

    /**
     * All value constructor. A null part is replaced by a new empty one, so encoding never
     * reaches a null.
     */
    public ArGetListSchemaWithAlias12In(ArControlStruct12 control,
                                        ArTimestamp changedSince,
                                        String name,
                                        int schemaType,
                                        ArInternalIdList inheritanceList,
                                        String multiSegmentedForm,
                                        ArPropList objPropList) {
        this.control = control != null ? control : new ArControlStruct12();
        this.changedSince = changedSince != null ? changedSince : new ArTimestamp();
        this.name = name != null ? name : "";
        // schemaType is the only argument with no null case, so it is stored as given.
        this.schemaType = schemaType;
        this.inheritanceList = inheritanceList != null ? inheritanceList : new ArInternalIdList();
        this.multiSegmentedForm = multiSegmentedForm != null ? multiSegmentedForm : "";
        this.objPropList = objPropList != null ? objPropList : new ArPropList();
    }

    /**
     * Deserializing constructor.
     */
    public ArGetListSchemaWithAlias12In(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        // The field initializers run before this call. xdrDecode then overwrites every field,
        // including the two "" defaults, with what it reads from the stream.
        xdrDecode(xdr);
    }

    //////// XdrAble interface

    public void xdrEncode(XdrEncodingStream xdr)
            throws OncRpcException, IOException {
        // Wire order: control, changedSince, name, schemaType, inheritanceList, multiSegmentedForm, objPropList. Nothing marks where a part starts.
        this.control.xdrEncode(xdr);
        this.changedSince.xdrEncode(xdr);
        xdr.xdrEncodeString(this.name);
        xdr.xdrEncodeInt(this.schemaType);
        this.inheritanceList.xdrEncode(xdr);
        // This string sits between inheritanceList and objPropList. If this line moved, xdrDecode
        // would read objPropList from the string's bytes and misplace every later field.
        xdr.xdrEncodeString(this.multiSegmentedForm);
        this.objPropList.xdrEncode(xdr);
    }

    /**
     * A new object replaces each part rather than filling the old one. A reference obtained from a
     * getter before decoding keeps its old values.
     */
    public void xdrDecode(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        this.control = new ArControlStruct12(xdr);
        this.changedSince = new ArTimestamp(xdr);
        this.name = xdr.xdrDecodeString();
        this.schemaType = xdr.xdrDecodeInt();
        this.inheritanceList = new ArInternalIdList(xdr);
        // This read must stay in step with the write in xdrEncode, after inheritanceList and
        // before objPropList.
        this.multiSegmentedForm = xdr.xdrDecodeString();
        this.objPropList = new ArPropList(xdr);
    }
}
