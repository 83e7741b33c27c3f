/*
 * Pairs an int locType with an ArBufStruct8 and moves both over XDR, the int first and then the
 * buffer's own encoding. This is not a tagged union: locType does not steer the layout, and the
 * buffer is always written and always read whatever the type value.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArLocStruct11 implements XdrAble, Serializable {

    public int locType;
    public ArBufStruct8 buf;
	private static final long serialVersionUID = -7463082248663470077L;

    public void setLocType(int locType) {
        this.locType = locType;
    }

    public int getLocType() {
        return this.locType;
    }

    public void setBuf(ArBufStruct8 buf) {
        this.buf = buf;
    }

    public ArBufStruct8 getBuf() {
        return this.buf;
    }

    public ArLocStruct11() {
        setBuf(new ArBufStruct8());
    }

    public ArLocStruct11(int locType, ArBufStruct8 buf) {
        this.locType = locType;
        // A null buffer is swapped for an empty ArBufStruct8 so that xdrEncode can always call
        // into it.
        this.buf = buf == null ? new ArBufStruct8() : buf;
    }

    public ArLocStruct11(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    public void xdrEncode(XdrEncodingStream xdr)
            throws OncRpcException, IOException {
        xdr.xdrEncodeInt(this.locType);
        this.buf.xdrEncode(xdr);
    }

    public void xdrDecode(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        this.locType = xdr.xdrDecodeInt();
        // Builds a new buffer from the stream instead of decoding into the existing one.
        this.buf = new ArBufStruct8(xdr);
    }
}
