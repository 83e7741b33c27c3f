/*
 * Describes an index as a field count, a block of field ids and a uniqueness flag, and converts it
 * to and from XDR in that order. The count is sent as a plain int, but the ids are always written
 * and read as exactly sixteen entries, whatever numFields says. Decoding replaces fieldIds with a
 * fresh sixteen-slot array.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArIndexStruct implements XdrAble, Serializable {
    /**
     * Kept separately from fieldIds and never checked against its length; the encoder sends it
     * exactly as set.
     */
    public int numFields;
    public ArInternalId[] fieldIds;
    public ArBoolean unique;

    private static final long serialVersionUID = -958002168130146014L;

    public void setNumFields(int numFields)
    {
        this.numFields = numFields;
    }

    public int getNumFields()
    {
        return this.numFields;
    }
    public void setFieldIds(ArInternalId[] fieldIds)
    {
        this.fieldIds = fieldIds;
    }

    public void setFieldIds(int index, ArInternalId val)
    {
        this.fieldIds[index] = val;
    }

    public ArInternalId[] getFieldIds()
    {
        return this.fieldIds;
    }

    public ArInternalId getFieldIds(int index)
    {
        return this.fieldIds[index];
    }
    public void setUnique(ArBoolean unique)
    {
        this.unique = unique;
    }

    public ArBoolean getUnique()
    {
        return this.unique;
    }

    public ArIndexStruct() {
        // xdrEncode reads slots 0 through 15, so this empty default must be replaced by an array
        // of at least sixteen non-null ids before encoding, or the loop throws
        // ArrayIndexOutOfBoundsException.
        this.fieldIds = new ArInternalId[0];
        setUnique(new ArBoolean());
    }

    public ArIndexStruct(int numFields, ArInternalId[] fieldIds, ArBoolean unique)
    {
        this.numFields = numFields;
        this.fieldIds = fieldIds;
        // A null flag is replaced with a default ArBoolean so unique always has an encoder to
        // call; fieldIds gets no such default.
        this.unique = unique == null ? new ArBoolean() : unique;
    }

    public ArIndexStruct(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    public void xdrEncode(XdrEncodingStream xdr)
            throws OncRpcException, IOException {
        xdr.xdrEncodeInt(this.numFields);
        // the wire format always carries a fixed block of 16 field ids
        for (int i = 0; i < 16; i++) {
            // Entries past the sixteenth are ignored; for example, a twenty-element array sends
            // only its first sixteen ids.
            fieldIds[i].xdrEncode(xdr);
        }
        unique.xdrEncode(xdr);
    }

    public void xdrDecode(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        this.numFields = xdr.xdrDecodeInt();
        // Always sixteen slots, even when the decoded numFields is smaller; numFields 3 still
        // yields sixteen ids.
        this.fieldIds = new ArInternalId[16];
        for (int i = 0; i < 16; i++) {
            fieldIds[i] = new ArInternalId(xdr);
        }
        unique = new ArBoolean(xdr);
    }
}
