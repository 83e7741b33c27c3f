/*
 * Moves an ArControlStruct12, three ArBoolean flags and an ArStatusList6 through XDR under the
 * ArRpcXdrOut base. Encoding writes control, adminFlag, subadminFlag, customFlag and status in
 * that order, and decoding rebuilds each from the stream in the same order. Fields carry no tags,
 * so both methods must list them identically. getControl and getStatus override base accessors
 * used by code that holds the base type.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrOut;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArVerifyUser12Out extends ArRpcXdrOut implements XdrAble, Serializable {
    public ArControlStruct12 control;
    public ArBoolean adminFlag;
    public ArBoolean subadminFlag;
    public ArBoolean customFlag;
    public ArStatusList6 status;
    private static final long serialVersionUID = -5323757587787642529L;

    public void setControl(ArControlStruct12 control) {
        this.control = control;
    }

    @Override
    public ArControlStruct12 getControl() {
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

    public void setStatus(ArStatusList6 status) {
        this.status = status;
    }

    @Override
    public ArStatusList6 getStatus() {
        return this.status;
    }

    /**
     * Gives each field an empty object so xdrEncode works on a freshly built instance without any
     * setter calls.
     */
    public ArVerifyUser12Out() {
        this.setControl(new ArControlStruct12());
        this.setAdminFlag(new ArBoolean());
        this.setSubadminFlag(new ArBoolean());
        this.setCustomFlag(new ArBoolean());
        this.setStatus(new ArStatusList6());
    }

    /**
     * Any null argument is replaced by a new empty object, so a caller can fill in only some
     * parts.
     */
    public ArVerifyUser12Out(ArControlStruct12 control, ArBoolean adminFlag, ArBoolean subadminFlag, ArBoolean customFlag, ArStatusList6 status) {
        this.control = control == null?new ArControlStruct12():control;
        this.adminFlag = adminFlag == null?new ArBoolean():adminFlag;
        this.subadminFlag = subadminFlag == null?new ArBoolean():subadminFlag;
        this.customFlag = customFlag == null?new ArBoolean():customFlag;
        this.status = status == null?new ArStatusList6():status;
    }

    /**
     * Only xdrDecode sets the fields here; if reading fails the exception propagates and no
     * half-built object is handed back.
     */
    public ArVerifyUser12Out(XdrDecodingStream xdr) throws OncRpcException, IOException {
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
     * New objects are assigned to every field, so references obtained earlier from the getters
     * still point to the previous values.
     */
    public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException {
        this.control = new ArControlStruct12(xdr);
        this.adminFlag = new ArBoolean(xdr);
        this.subadminFlag = new ArBoolean(xdr);
        this.customFlag = new ArBoolean(xdr);
        this.status = new ArStatusList6(xdr);
    }
}
