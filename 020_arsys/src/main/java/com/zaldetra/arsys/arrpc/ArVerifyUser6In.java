/*
 * Carries a single ArControlStruct6 as the whole argument of the version-6 user verification call
 * and moves it to and from an XDR stream. The no-argument and value constructors always leave
 * control non-null, so xdrEncode can hand the stream straight to it. The decoding constructor
 * replaces control with a structure built from the stream.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArVerifyUser6In extends ArRpcXdrIn implements XdrAble, Serializable {

    private static final long serialVersionUID = 1741382428171221712L;

    public ArControlStruct6 control;                  // authenticate info

    public void setControl(ArControlStruct6 control) {
        this.control = control;
    }

    @Override
    public ArControlStruct6 getControl() {
        return control;
    }

    /**
     * Starts with an empty control structure so the object can be encoded before anything is set.
     */
    public ArVerifyUser6In() {
        setControl(new ArControlStruct6());
    }

    /**
     * A null argument is replaced by a fresh control structure, so control is never stored as
     * null.
     */
    public ArVerifyUser6In(ArControlStruct6 control /* authenticate info */) {
        ArControlStruct6 controlStruct6Tmp = control;
        if (null == controlStruct6Tmp) {controlStruct6Tmp = new ArControlStruct6();} this.control = controlStruct6Tmp;
    }

    public ArVerifyUser6In(XdrDecodingStream xdr) throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException {
        control.xdrEncode(xdr);
    }

    public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException {
        control = new ArControlStruct6(xdr);
    }

}
