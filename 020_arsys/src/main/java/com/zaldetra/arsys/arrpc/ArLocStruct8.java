/*
 * Models a discriminated union keyed by locType: 1 carries a filename string, 2 carries an
 * ArBufStruct8, and 0 or any other value carries nothing beyond the int itself. The constructor,
 * getElement, xdrEncode and xdrDecode all switch on the same cases, so adding a case means
 * updating all four.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArLocStruct8 implements XdrAble, Serializable {

    public int locType;
    public String filename;
    public ArBufStruct8 buf;
	private static final long serialVersionUID = -8283521357166839420L;

    /**
     * Leaves locType at 0 with both payload fields null, which encodes as a lone int.
     */
    public ArLocStruct8() {
    }

    /**
     * element is cast to the type the tag expects, so a mismatched object throws
     * ClassCastException. For 0 or an unknown tag, element is ignored.
     */
    public ArLocStruct8(int locType, Object element) {
        this.locType = locType;
        switch (locType) {
            case 0:
                break;
            case 1:
                this.filename = (String) element;
                break;
            case 2:
                this.buf = (ArBufStruct8) element;
                break;
            default:
                break;
        }
    }

    public int getLocType() {
        return this.locType;
    }

    /**
     * Returns only the payload the current tag selects; for example, locType 2 yields buf even if
     * filename also holds a value.
     */
    public Object getElement() {
        switch (this.locType) {
            case 0:
                return null;
            case 1:
                return this.filename;
            case 2:
                return this.buf;
            default:
                return null;
        }
    }

    public ArLocStruct8(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    public void xdrEncode(XdrEncodingStream xdr)
            throws OncRpcException, IOException {
        xdr.xdrEncodeInt(this.locType);
        switch (this.locType) {
            case 0:
                break;
            case 1:
                xdr.xdrEncodeString(this.filename);
                break;
            case 2:
                this.buf.xdrEncode(xdr);
                break;
            default:
                break;
        }
    }

    public void xdrDecode(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        this.locType = xdr.xdrDecodeInt();
        // Only the field matching the tag is assigned, and the other keeps any value from earlier
        // use of this instance.
        switch (this.locType) {
            case 0:
                break;
            case 1:
                this.filename = xdr.xdrDecodeString();
                break;
            case 2:
                this.buf = new ArBufStruct8(xdr);
                break;
            default:
                break;
        }
    }
}
