/*
 * Holds one ArControlStruct12 and encodes or decodes it as XDR purely by delegating to that
 * struct, under the ArRpcXdrIn base. getControl overrides the base accessor, so code holding the
 * base type reaches this control.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArVerifyUser12In extends ArRpcXdrIn implements XdrAble, Serializable {
    public ArControlStruct12 control;
    private static final long serialVersionUID = -1424655958389836709L;

    public void setControl(ArControlStruct12 control) {
        this.control = control;
    }

    @Override
    public ArControlStruct12 getControl() {
        return this.control;
    }

    public ArVerifyUser12In() {
        this.setControl(new ArControlStruct12());
    }

    public ArVerifyUser12In(ArControlStruct12 control) {
        // A null control is replaced by an empty struct, leaving xdrEncode an object to call on
        // right after construction.
        this.control = control == null?new ArControlStruct12():control;
    }

    /**
     * Decoding is the only thing that sets the field here; a failing stream throws out of the
     * constructor and returns no object.
     */
    public ArVerifyUser12In(XdrDecodingStream xdr) throws OncRpcException, IOException {
        this.xdrDecode(xdr);
    }

    public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException {
        this.control.xdrEncode(xdr);
    }

    public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException {
        this.control = new ArControlStruct12(xdr);
    }
}
