/*
 * Moves an ArControlStruct2, three ArBoolean flags and an ArStatusList through XDR under the
 * ArRpcXdrOut base. Compared with the two-flag layout that uses the same control and status types,
 * subadminFlag sits between adminFlag and customFlag, so the two layouts are not interchangeable.
 * xdrEncode and xdrDecode walk the five fields in the same order, and getControl and getStatus
 * override base accessors.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrOut;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArVerifyUser3Out extends ArRpcXdrOut implements XdrAble, Serializable {
    public ArControlStruct2 control;
    public ArBoolean adminFlag;
    public ArBoolean subadminFlag;
    public ArBoolean customFlag;
    public ArStatusList status;
    private static final long serialVersionUID = 2485459674292478873L;

    public void setControl(ArControlStruct2 control) {
        this.control = control;
    }

    @Override
    public ArControlStruct2 getControl() {
        return this.control;
    }

    public void setAdminFlag(ArBoolean adminFlag) {
        this.adminFlag = adminFlag;
    }

    public ArBoolean getAdminFlag() {
        return this.adminFlag;
    }

    public void setSubadminFlag(ArBoolean subadminFlag) {
        this.subadminFlag = subadminFlag;
    }

    public ArBoolean getSubadminFlag() {
        return this.subadminFlag;
    }

    public void setCustomFlag(ArBoolean customFlag) {
        this.customFlag = customFlag;
    }

    public ArBoolean getCustomFlag() {
        return this.customFlag;
    }

    public void setStatus(ArStatusList status) {
        this.status = status;
    }

    @Override
    public ArStatusList getStatus() {
        return this.status;
    }

    /**
     * Starts each field as an empty object so encoding works before any setter runs.
     */
    public ArVerifyUser3Out() {
        this.setControl(new ArControlStruct2());
        this.setAdminFlag(new ArBoolean());
        this.setSubadminFlag(new ArBoolean());
        this.setCustomFlag(new ArBoolean());
        this.setStatus(new ArStatusList());
    }

    /**
     * A null for any part is replaced by a fresh empty object, letting callers omit parts.
     */
    public ArVerifyUser3Out(ArControlStruct2 control, ArBoolean adminFlag, ArBoolean subadminFlag, ArBoolean customFlag, ArStatusList status) {
        this.control = control == null?new ArControlStruct2():control;
        this.adminFlag = adminFlag == null?new ArBoolean():adminFlag;
        this.subadminFlag = subadminFlag == null?new ArBoolean():subadminFlag;
        this.customFlag = customFlag == null?new ArBoolean():customFlag;
        this.status = status == null?new ArStatusList():status;
    }

    /**
     * The fields stay unset until xdrDecode fills them; a read failure throws out of the
     * constructor, so no object is returned.
     */
    public ArVerifyUser3Out(XdrDecodingStream xdr) throws OncRpcException, IOException {
        this.xdrDecode(xdr);
    }

    public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException {
        this.control.xdrEncode(xdr);
        this.adminFlag.xdrEncode(xdr);
        this.subadminFlag.xdrEncode(xdr);
        this.customFlag.xdrEncode(xdr);
        this.status.xdrEncode(xdr);
    }

    /**
     * Reads in exactly the order xdrEncode writes; a missing or extra flag would shift status onto
     * the wrong bytes.
     */
    public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException {
        this.control = new ArControlStruct2(xdr);
        this.adminFlag = new ArBoolean(xdr);
        this.subadminFlag = new ArBoolean(xdr);
        this.customFlag = new ArBoolean(xdr);
        this.status = new ArStatusList(xdr);
    }
}
