/*
 * Carries a request holding only an ArControlStruct6 control block, and converts it to and from
 * XDR. xdrEncode writes the block, and xdrDecode, also reached through the stream constructor,
 * reads it back.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

public class ArGetListNotificationUserIn extends ArRpcXdrIn implements XdrAble, java.io.Serializable {

    public void setControl(ArControlStruct6 control) {
        this.control = control;
    }

    @Override
    public ArControlStruct6 getControl() {
        return control;
    }

    public ArControlStruct6 control;

    public ArGetListNotificationUserIn() {
        setControl(new ArControlStruct6());
    }

    /**
     * A null argument becomes a new default; otherwise the caller's object is kept by reference.
     */
    public ArGetListNotificationUserIn(ArControlStruct6 control
    ) {

        if (control == null) {
            control = new ArControlStruct6();
        }
        this.control = control;

    }

    public ArGetListNotificationUserIn(XdrDecodingStream xdr)
            throws OncRpcException, java.io.IOException {
        xdrDecode(xdr);
    }

    /**
     * Needs control non-null; only the constructors supply a default for null.
     */
    public void xdrEncode(XdrEncodingStream xdr)
            throws OncRpcException, java.io.IOException {
        control.xdrEncode(xdr);
    }

    public void xdrDecode(XdrDecodingStream xdr)
            throws OncRpcException, java.io.IOException {
        // Stores a newly decoded control object in place of the old reference.
        control = new ArControlStruct6(xdr);
    }

    private static final long serialVersionUID = 5620012815673315171L;

}
