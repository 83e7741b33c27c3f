/*
 * Carries a source schema name with two int values, a reference mask and a data-mapping id, and
 * converts them to and from XDR in that order. The constructors guarantee a non-null srcSchema so
 * xdrEncode can call its encoder; setSrcSchema does not, so passing null there makes a later
 * encode throw NullPointerException.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArInheritanceMappingStruct implements XdrAble, Serializable {
    public ArNameType8 srcSchema;
    /**
     * Sent as a raw 32-bit int; this code attaches no meaning to its bits.
     */
    public int referenceMask;
    public int dataMappingId;

    private static final long serialVersionUID = 4236624131205524475L;

    public void setSrcSchema(ArNameType8 srcSchema)
    {
        this.srcSchema = srcSchema;
    }

    public ArNameType8 getSrcSchema()
    {
        return this.srcSchema;
    }
    public void setReferenceMask(int referenceMask)
    {
        this.referenceMask = referenceMask;
    }

    public int getReferenceMask()
    {
        return this.referenceMask;
    }
    public void setDataMappingId(int dataMappingId)
    {
        this.dataMappingId = dataMappingId;
    }

    public int getDataMappingId()
    {
        return this.dataMappingId;
    }

    public ArInheritanceMappingStruct() {
        // Only srcSchema needs an object; the two int fields start at zero.
        setSrcSchema(new ArNameType8());
    }

    public ArInheritanceMappingStruct(ArNameType8 srcSchema, int referenceMask, int dataMappingId)
    {
        this.srcSchema = srcSchema == null ? new ArNameType8() : srcSchema;
        this.referenceMask = referenceMask;
        this.dataMappingId = dataMappingId;
    }

    public ArInheritanceMappingStruct(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    public void xdrEncode(XdrEncodingStream xdr)
            throws OncRpcException, IOException {
        // The name goes first and the two ints follow; xdrDecode reads in the same order, and a
        // mismatch on either side would shift the ints out of place.
        srcSchema.xdrEncode(xdr);
        xdr.xdrEncodeInt(this.referenceMask);
        xdr.xdrEncodeInt(this.dataMappingId);
    }

    public void xdrDecode(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        // A new name object is decoded rather than the old one updated, so references held to the
        // previous srcSchema are unaffected.
        srcSchema = new ArNameType8(xdr);
        this.referenceMask = xdr.xdrDecodeInt();
        this.dataMappingId = xdr.xdrDecodeInt();
    }
}
