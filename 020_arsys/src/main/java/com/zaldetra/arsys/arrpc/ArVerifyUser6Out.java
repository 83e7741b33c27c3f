/*
 * Holds the reply of the version-6 user verification call: a control structure, three ArBoolean
 * flags and a status list, each a nested XDR type. Both building constructors leave every field
 * non-null by putting fresh empty instances in place of missing values. The decoding constructor
 * creates each member from the stream. Encoding and decoding walk the fields in one fixed order
 * (control, adminFlag, subadminFlag, customFlag, status), and that order is the whole wire layout.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrOut;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArVerifyUser6Out extends ArRpcXdrOut implements XdrAble, Serializable {

    private static final long serialVersionUID = 3674625037195929353L;

    public ArControlStruct6 control;                  // for the authenticate info
    public ArBoolean adminFlag;
    public ArBoolean subadminFlag;
    public ArBoolean customFlag;
    public ArStatusList6 status;

    public void setControl(ArControlStruct6 control) {
        this.control = control;
    }

    @Override
    public ArControlStruct6 getControl() {
        return control;
    }

    public void setAdminFlag(ArBoolean adminFlag) {
        this.adminFlag = adminFlag;
    }

    public ArBoolean getAdminFlag() {
        return adminFlag;
    }

    public void setSubadminFlag(ArBoolean subadminFlag) {
        this.subadminFlag = subadminFlag;
    }

    public ArBoolean getSubadminFlag() {
        return subadminFlag;
    }

    public void setCustomFlag(ArBoolean customFlag) {
        this.customFlag = customFlag;
    }

    public ArBoolean getCustomFlag() {
        return customFlag;
    }

    public void setStatus(ArStatusList6 status) {
        this.status = status;
    }

    @Override
    public ArStatusList6 getStatus() {
        return status;
    }

    /**
     * Gives every member an empty instance so xdrEncode can call each member's encoder without
     * meeting a null.
     */
    public ArVerifyUser6Out() {
        setControl(new ArControlStruct6());

        setAdminFlag(new ArBoolean());

        setSubadminFlag(new ArBoolean());

        setCustomFlag(new ArBoolean());

        setStatus(new ArStatusList6());
    }

    /**
     * Each null argument is swapped for a new empty instance. For example, passing null only for
     * subadminFlag stores a fresh ArBoolean there, and the other four arguments are stored as
     * given.
     */
    public ArVerifyUser6Out(
    ArControlStruct6 control /* for the authenticate info */,
    ArBoolean adminFlag,
    ArBoolean subadminFlag,
    ArBoolean customFlag,
    ArStatusList6 status) {
        ArControlStruct6 controlStruct6Tmp = control;
        if (null == controlStruct6Tmp) {controlStruct6Tmp = new ArControlStruct6();} this.control = controlStruct6Tmp;

        ArBoolean adminFlagTmp = adminFlag;
        if (null == adminFlagTmp) {adminFlagTmp = new ArBoolean();} this.adminFlag = adminFlagTmp;

        ArBoolean subadminFlagTmp = subadminFlag;
        if (null == subadminFlagTmp) {subadminFlagTmp = new ArBoolean();} this.subadminFlag = subadminFlagTmp;

        ArBoolean customFlagTmp = customFlag;
        if (null == customFlagTmp) {customFlagTmp = new ArBoolean();} this.customFlag = customFlagTmp;

        ArStatusList6 statusTmp = status;
        if (null == statusTmp) {statusTmp = new ArStatusList6();} this.status = statusTmp;
    }

    public ArVerifyUser6Out(XdrDecodingStream xdr) throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    /**
     * Writes the five members back to back with no tags or counts between them, so a reader must
     * know this exact order.
     */
    public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException {
        control.xdrEncode(xdr);
        adminFlag.xdrEncode(xdr);
        subadminFlag.xdrEncode(xdr);
        customFlag.xdrEncode(xdr);
        status.xdrEncode(xdr);
    }

    /**
     * Reads in the order xdrEncode writes. Swapping any two lines would read one member's bytes as
     * another's. Each field gets a newly built object rather than having its old one refilled.
     */
    public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException {
        control = new ArControlStruct6(xdr);
        adminFlag = new ArBoolean(xdr);
        subadminFlag = new ArBoolean(xdr);
        customFlag = new ArBoolean(xdr);
        status = new ArStatusList6(xdr);
    }

}
