/*
 * Carries a request whose only content is an ArControlStruct11 control block, and converts it to
 * and from XDR. xdrEncode writes it, and xdrDecode, also run by the stream constructor, reads it
 * back.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

public class ArGetListNotificationUser11In extends ArRpcXdrIn implements XdrAble, java.io.Serializable {

    public void setControl(ArControlStruct11 control) {
        this.control = control;
    }

    @Override
    public ArControlStruct11 getControl() {
        return control;
    }

    public ArControlStruct11 control;

    public ArGetListNotificationUser11In() {
        setControl(new ArControlStruct11());
    }

    /**
     * A null argument is replaced by a new default, so control is non-null after construction.
     */
    public ArGetListNotificationUser11In(ArControlStruct11 control
    ) {

        if (control == null) {
            control = new ArControlStruct11();
        }
        this.control = control;

    }

    public ArGetListNotificationUser11In(XdrDecodingStream xdr)
            throws OncRpcException, java.io.IOException {
        xdrDecode(xdr);
    }

    /**
     * Requires control to be non-null; setControl does not check this, unlike the constructors.
     */
    public void xdrEncode(XdrEncodingStream xdr)
            throws OncRpcException, java.io.IOException {
        control.xdrEncode(xdr);
    }

    public void xdrDecode(XdrDecodingStream xdr)
            throws OncRpcException, java.io.IOException {
        // Replaces control with a newly decoded object rather than filling the existing one.
        control = new ArControlStruct11(xdr);
    }

    private static final long serialVersionUID = -4943704562109778621L;

}
