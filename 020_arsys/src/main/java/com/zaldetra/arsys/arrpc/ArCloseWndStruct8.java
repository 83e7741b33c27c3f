/*
 * Carries one ArBoolean flag through XDR: xdrEncode writes only that flag, and xdrDecode reads it
 * back into a fresh ArBoolean, so the encoded form is exactly that of an ArBoolean. Every
 * constructor except the decoding one leaves closeAll non-null.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArCloseWndStruct8 implements XdrAble, Serializable {

    public ArBoolean closeAll;

    private static final long serialVersionUID = -1605731334051456932L;

    public void setCloseAll(ArBoolean closeAll) {
        this.closeAll = closeAll;
    }

    public ArBoolean getCloseAll() {
        return closeAll;
    }

    public ArCloseWndStruct8() {
        setCloseAll(new ArBoolean());
    }

    public ArCloseWndStruct8(ArBoolean closeAllFlag) {
        // A null argument is swapped for a new default ArBoolean, so xdrEncode can call through
        // closeAll without a null check; the setter does no such check.
        closeAll = closeAllFlag != null ? closeAllFlag : (new ArBoolean());
    }

    public ArCloseWndStruct8(XdrDecodingStream xdrdecodingstream)
            throws OncRpcException, IOException {
        xdrDecode(xdrdecodingstream);
    }

    public void xdrEncode(XdrEncodingStream xdrencodingstream)
            throws OncRpcException, IOException {
        closeAll.xdrEncode(xdrencodingstream);
    }

    public void xdrDecode(XdrDecodingStream xdrdecodingstream)
            throws OncRpcException, IOException {
        closeAll = new ArBoolean(xdrdecodingstream);
    }
}
