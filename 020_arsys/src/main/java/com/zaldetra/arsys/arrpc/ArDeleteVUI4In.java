package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * Request carried as XDR in the order control, name, vuiId, with an ArControlStruct2 as the
 * control.
 */
public class ArDeleteVUI4In extends ArRpcXdrIn implements XdrAble, Serializable {
    private static final long serialVersionUID = -8903191960671842279L;

    public ArControlStruct2 control;

    public void setControl(ArControlStruct2 control) {
        this.control = control;
    }

    /**
     * Overrides the base getControl and returns the ArControlStruct2 this request holds.
     */
    @Override
    public ArControlStruct2 getControl() {
        return control;
    }

    /**
     * @serial
     */
    public String name = "";

    public void setName(String val) {
        name = val;
    }

    public String getName() {
        return name;
    }

    /**
     * @serial
     */
    public ArInternalId vuiId;

    public void setVuiId(ArInternalId val) {
        vuiId = val;
    }

    public ArInternalId getVuiId() {
        return vuiId;
    }

    /**
     * Constructs an ArDeleteVUI4In object with empty default values.
     */
    public ArDeleteVUI4In() {
        // name already starts as an empty string, so a new instance can be encoded at once.
        setControl(new ArControlStruct2());
        setVuiId(new ArInternalId());
    }

    /**
     * Constructs an ArDeleteVUI4In object with the specified values.
     */
    public ArDeleteVUI4In(ArControlStruct2 control, String name,
            ArInternalId vuiId) {
        // Null arguments get empty defaults; non-null objects are stored as given, not copied.
        this.control = (control == null) ? new ArControlStruct2() : control;
        this.name = (name == null) ? "" : name;
        this.vuiId = (vuiId == null) ? new ArInternalId() : vuiId;
    }

    /**
     * Constructs an ArDeleteVUI4In object from input XDR stream.
     */
    public ArDeleteVUI4In(XdrDecodingStream xdr) throws OncRpcException,
            IOException {
        xdrDecode(xdr);
    }

    /**
     * Serialize the ArDeleteVUI4In object to an output XDR stream.
     */
    public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException,
            IOException {
        // Order must match xdrDecode, since XDR fields are positional with no tags.
        control.xdrEncode(xdr);
        xdr.xdrEncodeString(name);
        vuiId.xdrEncode(xdr);
    }

    /**
     * Deserialize the ArDeleteVUI4In object from an input XDR stream.
     */
    public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException,
            IOException {
        // The sender must have encoded the same control type, or every following field is read
        // from the wrong offset.
        control = new ArControlStruct2(xdr);
        name = xdr.xdrDecodeString();
        vuiId = new ArInternalId(xdr);
    }

}
// End of ArDeleteVUI4In.java
