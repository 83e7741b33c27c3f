/*
 * Wraps one ArControlStruct as the argument of the user verification call and moves it to and from
 * an XDR stream. Encoding hands the stream to the control structure, and decoding replaces it with
 * one built from the stream, so the whole wire form is that structure's.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArVerifyUserIn extends ArRpcXdrIn implements XdrAble, Serializable {

    private static final long serialVersionUID = 4905972214358455210L;

    public ArControlStruct control;   /* authenticate info */

    public void setControl(ArControlStruct control) {
        this.control = control;
    }

    @Override
    public ArControlStruct getControl() {
        return control;
    }

    /**
     * Starts with an empty control structure so an encode right after construction has something
     * to write.
     */
    public ArVerifyUserIn() {
        setControl(new ArControlStruct());
    }

    /**
     * A null argument is replaced with a new empty ArControlStruct instead of being stored.
     */
    public ArVerifyUserIn(ArControlStruct control /* authenticate info */) {
        ArControlStruct controlStruct_Tmp = control;
        if (null == controlStruct_Tmp) {controlStruct_Tmp = new ArControlStruct();} this.control = controlStruct_Tmp;
    }

    public ArVerifyUserIn(XdrDecodingStream xdr) throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException {
        control.xdrEncode(xdr);
    }

    public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException {
        control = new ArControlStruct(xdr);
    }

}
