/*
 * Holds a single ArControlStruct2 and passes it through XDR by calling that struct's own encode
 * and decode, with ArRpcXdrIn as its base. getControl overrides the base accessor so code holding
 * the base type can read the control.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArVerifyUser2In extends ArRpcXdrIn implements XdrAble, Serializable {
    public ArControlStruct2 control;
    private static final long serialVersionUID = 5843982309329303986L;

    public void setControl(ArControlStruct2 control) {
        this.control = control;
    }

    @Override
    public ArControlStruct2 getControl() {
        return this.control;
    }

    public ArVerifyUser2In() {
        this.setControl(new ArControlStruct2());
    }

    public ArVerifyUser2In(ArControlStruct2 control) {
        // Null is turned into an empty struct, so the encoder has an object to call even when no
        // control was supplied.
        this.control = control == null?new ArControlStruct2():control;
    }

    /**
     * The field is set solely by xdrDecode; if the stream fails, the constructor throws and
     * returns nothing.
     */
    public ArVerifyUser2In(XdrDecodingStream xdr) throws OncRpcException, IOException {
        this.xdrDecode(xdr);
    }

    public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException {
        this.control.xdrEncode(xdr);
    }

    public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException {
        this.control = new ArControlStruct2(xdr);
    }
}
