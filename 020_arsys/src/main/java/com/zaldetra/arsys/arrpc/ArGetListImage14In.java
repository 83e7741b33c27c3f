/*
 * Carries a request made of a control block, a changedSince timestamp, a schema name list and an
 * image type string, and converts it to and from XDR. Callers fill it through a constructor or the
 * setters. xdrEncode then writes the four fields in a fixed order. xdrDecode, which the stream
 * constructor also runs, reads them back in that same order, so the two methods must change
 * together.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

public class ArGetListImage14In extends ArRpcXdrIn implements XdrAble, java.io.Serializable {

    public void setControl(ArControlStruct12 control) {
        this.control = control;
    }

    @Override
    public ArControlStruct12 getControl() {
        return control;
    }

    public ArControlStruct12 control;

    public void setChangedSince(ArTimestamp changedSince) {
        this.changedSince = changedSince;
    }

    public ArTimestamp getChangedSince() {
        return changedSince;
    }

    public ArTimestamp changedSince;

    public void setSchemaList(ArNameList8 schemaList) {
        this.schemaList = schemaList;
    }

    public ArNameList8 getSchemaList() {
        return schemaList;
    }

    public ArNameList8 schemaList;

    public void setImageType(String imageType) {
        this.imageType = imageType;
    }

    public String getImageType() {
        return imageType;
    }

    public String imageType;

    /**
     * Gives each field a fresh default, with imageType as an empty string rather than null, so a
     * new instance can be encoded straight away.
     */
    public ArGetListImage14In() {
        setControl(new ArControlStruct12());
        setChangedSince(new ArTimestamp());
        setSchemaList(new ArNameList8());
        imageType = "";
    }

    /**
     * A null argument gets the same default the no-argument constructor uses; any other argument
     * is stored by reference, so later changes by the caller show through.
     */
    public ArGetListImage14In(ArControlStruct12 control, ArTimestamp changedSince, ArNameList8 schemaList, String imageType
    ) {

        if (control == null) {
            control = new ArControlStruct12();
        }
        this.control = control;

        if (changedSince == null) {
            changedSince = new ArTimestamp();
        }
        this.changedSince = changedSince;

        if (schemaList == null) {
            schemaList = new ArNameList8();
        }
        this.schemaList = schemaList;

        if (imageType == null) {
            imageType = "";
        }
        this.imageType = imageType;

    }

    public ArGetListImage14In(XdrDecodingStream xdr)
            throws OncRpcException, java.io.IOException {
        xdrDecode(xdr);
    }

    /**
     * Dereferences every field, so none may be null here; the setters, unlike the constructors,
     * store null as given.
     */
    public void xdrEncode(XdrEncodingStream xdr)
            throws OncRpcException, java.io.IOException {
        control.xdrEncode(xdr);
        changedSince.xdrEncode(xdr);
        schemaList.xdrEncode(xdr);
        xdr.xdrEncodeString(imageType);
    }

    /**
     * Builds new field objects from the stream instead of refilling the old ones; if a read
     * throws, the fields read before it are already replaced.
     */
    public void xdrDecode(XdrDecodingStream xdr)
            throws OncRpcException, java.io.IOException {
        control = new ArControlStruct12(xdr);
        changedSince = new ArTimestamp(xdr);
        schemaList = new ArNameList8(xdr);
        imageType = xdr.xdrDecodeString();
    }

    private static final long serialVersionUID = 6976722275445455438L;

}
