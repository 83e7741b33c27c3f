/*
 * Carries a request holding just an ArControlStruct12 control block, and converts it to and from
 * XDR. The stream constructor delegates to xdrDecode, which reads back what xdrEncode writes.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

public class ArGetListNotificationUser12In extends ArRpcXdrIn implements XdrAble, java.io.Serializable {

    public void setControl(ArControlStruct12 control) {
        this.control = control;
    }

    @Override
    public ArControlStruct12 getControl() {
        return control;
    }

    public ArControlStruct12 control;

    public ArGetListNotificationUser12In() {
        setControl(new ArControlStruct12());
    }

    /**
     * Substitutes a fresh default for null, so control is never null right after construction.
     */
    public ArGetListNotificationUser12In(ArControlStruct12 control
    ) {

        if (control == null) {
            control = new ArControlStruct12();
        }
        this.control = control;

    }

    public ArGetListNotificationUser12In(XdrDecodingStream xdr)
            throws OncRpcException, java.io.IOException {
        xdrDecode(xdr);
    }

    /**
     * Dereferences control, so a null set through setControl must be replaced first.
     */
    public void xdrEncode(XdrEncodingStream xdr)
            throws OncRpcException, java.io.IOException {
        control.xdrEncode(xdr);
    }

    public void xdrDecode(XdrDecodingStream xdr)
            throws OncRpcException, java.io.IOException {
        // Discards the previous control reference and stores a newly decoded one.
        control = new ArControlStruct12(xdr);
    }

    private static final long serialVersionUID = 730157647210947824L;

}
