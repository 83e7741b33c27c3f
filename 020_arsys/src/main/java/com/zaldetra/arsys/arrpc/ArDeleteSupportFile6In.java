/*
 * Carries a control structure, an int file type, a name string and two ArInternalId objects, and
 * moves them to and from an XDR stream. xdrEncode writes the five fields in one fixed order and
 * xdrDecode reads them back in exactly that order, so the two must change together or every later
 * field is misread. Both value constructors leave no field null, which is what xdrEncode relies
 * on.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArDeleteSupportFile6In extends ArRpcXdrIn implements XdrAble,
        Serializable {
    private static final long serialVersionUID = -4818474265019626636L;

    public ArControlStruct6 control;

    /**
     * Stores the reference as given; control must be non-null by the time xdrEncode runs, because
     * encoding calls a method on it.
     */
    public void setControl(ArControlStruct6 control) {
        this.control = control;
    }

    /**
     * Overrides the supertype accessor with the narrower ArControlStruct6 return type, so callers
     * need no cast.
     */
    @Override
    public ArControlStruct6 getControl() {
        return control;
    }

    /**
     * @serial
     */
    public int fileType;

    public void setFileType(int val) {
        fileType = val;
    }

    public int getFileType() {
        return fileType;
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
    public ArInternalId id2;

    public void setId2(ArInternalId val) {
        id2 = val;
    }

    public ArInternalId getId2() {
        return id2;
    }

    /**
     * @serial
     */
    public ArInternalId fileId;

    public void setFileId(ArInternalId val) {
        fileId = val;
    }

    public ArInternalId getFileId() {
        return fileId;
    }

    /**
     * Constructs an ArDeleteSupportFile6In object with empty default values.
     */
    public ArDeleteSupportFile6In() {
        // The name field already starts as "" from its initializer, so only the three object
        // fields need instances here, and fileType stays 0.
        setControl(new ArControlStruct6());
        setId2(new ArInternalId());
        setFileId(new ArInternalId());
    }

    /**
     * Constructs an ArDeleteSupportFile6In object with the specified values.
     */
    public ArDeleteSupportFile6In(ArControlStruct6 control, int fileType,
            String name, ArInternalId id2, ArInternalId fileId) {
        // Each null argument becomes a fresh empty object or "", so an instance built here can be
        // encoded at once; the primitive fileType needs no check.
        this.control = (control == null) ? new ArControlStruct6() : control;
        this.fileType = fileType;
        this.name = (name == null) ? "" : name;
        this.id2 = (id2 == null) ? new ArInternalId() : id2;
        this.fileId = (fileId == null) ? new ArInternalId() : fileId;
    }

    /**
     * Constructs an ArDeleteSupportFile6In object from input XDR stream.
     */
    public ArDeleteSupportFile6In(XdrDecodingStream xdr) throws OncRpcException,
            IOException {
        xdrDecode(xdr);
    }

    /**
     * Serialize the ArDeleteSupportFile6In object to an output XDR stream.
     */
    public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException,
            IOException {
        // This order is the wire layout: control, fileType as an XDR int, name, id2, then fileId.
        control.xdrEncode(xdr);
        xdr.xdrEncodeInt(fileType);
        xdr.xdrEncodeString(name);
        id2.xdrEncode(xdr);
        fileId.xdrEncode(xdr);
    }

    /**
     * Deserialize the ArDeleteSupportFile6In object from an input XDR stream.
     */
    public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException,
            IOException {
        // Decoding builds new nested objects rather than updating the old ones, so references
        // taken earlier through the getters keep their previous contents.
        control = new ArControlStruct6(xdr);
        fileType = xdr.xdrDecodeInt();
        name = xdr.xdrDecodeString();
        id2 = new ArInternalId(xdr);
        fileId = new ArInternalId(xdr);
    }

}
// End of ArDeleteSupportFile6In.java
