package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.arsys.arrpc.xdr.ArEsRpcControlStruct;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * AREA request of plug-in protocol versions 4 and 5: same layout as ArEsRequestIn2 with the
 * newer control block. type 1 asks for a login check, other values for a sync check.
 */
public class ArEsRequest4In extends ArRpcXdrIn implements XdrAble, Serializable {
    public ArEsRpcControlStruct control;

    public void setControl(ArEsRpcControlStruct value) {
        this.control = value;
    }

    public ArEsRpcControlStruct getControl() {
        return this.control;
    }

    public int type;

    public void setType(int value) {
        this.type = value;
    }

    public int getType() {
        return this.type;
    }

    public ArPropList props;

    public void setProps(ArPropList value) {
        this.props = value;
    }

    public ArPropList getProps() {
        return this.props;
    }

    private static final long serialVersionUID = 4289452963544420339L;

    /**
     * Default constructor. Every part that xdrEncode calls directly is created, so a new
     * instance can be encoded at once.
     */
    public ArEsRequest4In() {
        setControl(new ArEsRpcControlStruct());
        setProps(new ArPropList());
    }

    /**
     * All value constructor. A null part is replaced by a new empty one, so encoding never
     * reaches a null.
     */
    public ArEsRequest4In(ArEsRpcControlStruct control,
                          int type,
                          ArPropList props) {
        this.control = control != null ? control : new ArEsRpcControlStruct();
        this.type = type;
        this.props = props != null ? props : new ArPropList();
    }

    /**
     * Deserializing constructor.
     */
    public ArEsRequest4In(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    //////// XdrAble interface

    public void xdrEncode(XdrEncodingStream xdr)
            throws OncRpcException, IOException {
        // Wire order: control, type, props. Nothing marks where a part starts.
        this.control.xdrEncode(xdr);
        xdr.xdrEncodeInt(this.type);
        this.props.xdrEncode(xdr);
    }

    public void xdrDecode(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        // Reads in the same order xdrEncode writes; each struct part becomes a new object.
        this.control = new ArEsRpcControlStruct(xdr);
        this.type = xdr.xdrDecodeInt();
        this.props = new ArPropList(xdr);
    }
}
