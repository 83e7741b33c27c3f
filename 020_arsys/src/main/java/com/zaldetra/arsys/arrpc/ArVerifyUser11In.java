/*
 * Holds a single ArControlStruct11 and moves it through XDR by delegating to that struct, with
 * ArRpcXdrIn as the shared base type. The getControl override lets code holding the base type
 * reach the control without knowing this subclass.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArVerifyUser11In extends ArRpcXdrIn implements XdrAble, Serializable {
    public ArControlStruct11 control;
    private static final long serialVersionUID = 3261690799597516358L;

    public void setControl(ArControlStruct11 control) {
        this.control = control;
    }

    @Override
    public ArControlStruct11 getControl() {
        return this.control;
    }

    public ArVerifyUser11In() {
        this.setControl(new ArControlStruct11());
    }

    public ArVerifyUser11In(ArControlStruct11 control) {
        // A null argument is swapped for an empty struct so encoding right after construction has
        // an object to delegate to.
        this.control = control == null?new ArControlStruct11():control;
    }

    /**
     * The field is filled only by xdrDecode; if the stream fails, the exception leaves the
     * constructor and no instance is returned.
     */
    public ArVerifyUser11In(XdrDecodingStream xdr) throws OncRpcException, IOException {
        this.xdrDecode(xdr);
    }

    public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException {
        this.control.xdrEncode(xdr);
    }

    public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException {
        this.control = new ArControlStruct11(xdr);
    }
}
