package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * Request carried as XDR in the order control, name, vuiId, with an ArControlStruct6 as the
 * control.
 */
public class ArDeleteVUI8In extends ArRpcXdrIn implements XdrAble, Serializable {
    private static final long serialVersionUID = 3977381119318185572L;

    public ArControlStruct6 control;

    public void setControl(ArControlStruct6 control) {
        this.control = control;
    }

    /**
     * Overrides the base getControl and returns the ArControlStruct6 this request holds.
     */
    @Override
    public ArControlStruct6 getControl() {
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
     * Constructs an ArDeleteVUI8In object with empty default values.
     */
    public ArDeleteVUI8In() {
        // name already starts as an empty string, so a new instance can be encoded at once.
        setControl(new ArControlStruct6());
        setVuiId(new ArInternalId());
    }

    /**
     * Constructs an ArDeleteVUI8In object with the specified values.
     */
    public ArDeleteVUI8In(ArControlStruct6 control, String name,
            ArInternalId vuiId) {
        // Null arguments get empty defaults; non-null objects are stored as given, not copied.
        this.control = (control == null) ? new ArControlStruct6() : control;
        this.name = (name == null) ? "" : name;
        this.vuiId = (vuiId == null) ? new ArInternalId() : vuiId;
    }

    /**
     * Constructs an ArDeleteVUI8In object from input XDR stream.
     */
    public ArDeleteVUI8In(XdrDecodingStream xdr) throws OncRpcException,
            IOException {
        xdrDecode(xdr);
    }

    /**
     * Serialize the ArDeleteVUI8In object to an output XDR stream.
     */
    public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException,
            IOException {
        // Order must match xdrDecode, since XDR fields are positional with no tags.
        control.xdrEncode(xdr);
        xdr.xdrEncodeString(name);
        vuiId.xdrEncode(xdr);
    }

    /**
     * Deserialize the ArDeleteVUI8In object from an input XDR stream.
     */
    public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException,
            IOException {
        // The sender must have encoded the same control type, or every following field is read
        // from the wrong offset.
        control = new ArControlStruct6(xdr);
        name = xdr.xdrDecodeString();
        vuiId = new ArInternalId(xdr);
    }

}
// End of ArDeleteVUI8In.java
