/*
 * Holds the arguments of one request that names an escalation, and converts them to and from XDR
 * as a control block followed by the escalation name as an XDR string. xdrEncode and xdrDecode
 * walk the two fields in the same order, so the byte layout depends on that order staying matched.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArRunEscalation14In extends ArRpcXdrIn implements XdrAble, Serializable {
    public ArControlStruct12 control;
    public String escalationName = "";

    public void setControl(ArControlStruct12 control) {
        this.control = control;
    }

    public ArControlStruct12 getControl() {
        return this.control;
    }

    public void setEscalationName(String escalationName) {
        this.escalationName = escalationName;
    }

    public String getEscalationName() {
        return this.escalationName;
    }

    public ArRunEscalation14In() {
        this.setControl(new ArControlStruct12());
    }

    /**
     * A null argument is replaced by a fresh control block or an empty name, so xdrEncode never
     * meets a null field on an object built this way.
     */
    public ArRunEscalation14In(ArControlStruct12 control, String escalationName) {
        this.control = control == null ? new ArControlStruct12() : control;
        this.escalationName = escalationName == null ? "" : escalationName;
    }

    public ArRunEscalation14In(XdrDecodingStream xdr) throws OncRpcException, IOException {
        this.xdrDecode(xdr);
    }

    public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException {
        this.control.xdrEncode(xdr);
        xdr.xdrEncodeString(this.escalationName);
    }

    /**
     * Replaces both fields with values read from the stream. The control block is decoded first
     * because it precedes the name on the wire.
     */
    public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException {
        this.control = new ArControlStruct12(xdr);
        this.escalationName = xdr.xdrDecodeString();
    }

    private static final long serialVersionUID = -2693699723717540792L;
}
