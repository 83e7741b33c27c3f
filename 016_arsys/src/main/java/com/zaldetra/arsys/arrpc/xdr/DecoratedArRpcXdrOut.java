package com.zaldetra.arsys.arrpc.xdr;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;

/**
 * Wraps the result object of a call so that it can be passed where any ArRpcXdrOut is taken
 * (such as ApiRpcClientStubBase.arCall, which may swap in a mapped result for an older server):
 * encoding, decoding, control and status all go to the wrapped object, which the caller reads the
 * reply from afterwards with {@link #getTheObject()}.
 */
public class DecoratedArRpcXdrOut extends ArRpcXdrOut {

    private final ArRpcXdrOut theObject;

    public DecoratedArRpcXdrOut(ArRpcXdrOut theObject) {
        if (theObject == null) {
            throw new IllegalArgumentException("no result object to decorate");
        }
        this.theObject = theObject;
    }

    /** The wrapped result object, holding the decoded reply once the call returned. */
    public ArRpcXdrOut getTheObject() {
        return theObject;
    }

    @Override
    public ArRpcControlStruct getControl() {
        return theObject.getControl();
    }

    @Override
    public ArRpcStatusList getStatus() {
        return theObject.getStatus();
    }

    @Override
    public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException {
        theObject.xdrEncode(xdr);
    }

    @Override
    public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException {
        theObject.xdrDecode(xdr);
    }
}
