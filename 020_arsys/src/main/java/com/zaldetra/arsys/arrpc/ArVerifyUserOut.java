/*
 * Holds the reply of the user verification call: a control structure, two plain boolean flags and
 * a status list. The flags are written with the stream's own boolean encoder, while control and
 * status encode themselves. Encoding and decoding follow one fixed order: control, adminFlag,
 * customFlag, status. The decoding constructor fills all four members from the stream.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrOut;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArVerifyUserOut extends ArRpcXdrOut implements XdrAble, Serializable {

    private static final long serialVersionUID = -8795664213897414744L;

    public ArControlStruct control;   /* for the authenticate info */
    public boolean adminFlag;
    public boolean customFlag;
    public ArStatusList status;


    public void setControl(ArControlStruct control) {
        this.control = control;
    }

    @Override
    public ArControlStruct getControl() {
        return control;
    }

    public void setAdminFlag(boolean adminFlag) {
        this.adminFlag = adminFlag;
    }

    public boolean getAdminFlag() {
        return adminFlag;
    }

    public void setCustomFlag(boolean customFlag) {
        this.customFlag = customFlag;
    }

    public boolean getCustomFlag() {
        return customFlag;
    }

    public void setStatus(ArStatusList status) {
        this.status = status;
    }

    @Override
    public ArStatusList getStatus() {
        return status;
    }

    /**
     * Only the two object members need instances here. Both flags start false, the Java default
     * for boolean fields.
     */
    public ArVerifyUserOut() {
        setControl(new ArControlStruct());

        setStatus(new ArStatusList());
    }

    /**
     * control and status fall back to new empty instances when null. The two flags are copied as
     * given.
     */
    public ArVerifyUserOut(
            ArControlStruct control /* for the authenticate info */,
            boolean adminFlag,
            boolean customFlag,
            ArStatusList status) {
        ArControlStruct controlStruct_Tmp = control;
        if (null == controlStruct_Tmp) {controlStruct_Tmp = new ArControlStruct();} this.control = controlStruct_Tmp;

        boolean boolean_Tmp = adminFlag; this.adminFlag = boolean_Tmp;

        boolean boolean_Tmp1 = customFlag; this.customFlag = boolean_Tmp1;

        ArStatusList statusList_Tmp = status;
        if (null == statusList_Tmp) {statusList_Tmp = new ArStatusList();} this.status = statusList_Tmp;
    }

    public ArVerifyUserOut(XdrDecodingStream xdr) throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    /**
     * Each boolean goes out as an XDR boolean, a four-byte integer, placed between the control
     * structure and the status list.
     */
    public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException {
        control.xdrEncode(xdr);
        xdr.xdrEncodeBoolean(adminFlag);
        xdr.xdrEncodeBoolean(customFlag);
        status.xdrEncode(xdr);
    }

    /**
     * Must read in the same order xdrEncode writes. Reading status before the flags would misalign
     * every later value.
     */
    public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException {
        control = new ArControlStruct(xdr);
        adminFlag = xdr.xdrDecodeBoolean();
        customFlag = xdr.xdrDecodeBoolean();
        status = new ArStatusList(xdr);
    }

}
