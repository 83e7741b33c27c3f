/*
 * Describes an index with a name and a data-mapping usage count, and converts it to and from XDR
 * as numFields, a fixed block of sixteen field ids, the uniqueness flag, the index name, then the
 * usage count. Encode and decode follow the same order, so reordering one must be matched in the
 * other to keep the stream aligned. numFields is not tied to how many ids travel: sixteen always
 * do.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArIndexStruct10 implements XdrAble, Serializable {
    public int numFields;
    public ArInternalId[] fieldIds;
    public ArBoolean unique;
    public ArNameType8 indexName;
    /**
     * A plain int sent last on the wire; nothing here bounds its value.
     */
    public int dataMappingUsageCnt;

    private static final long serialVersionUID = 2668424416019246544L;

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
    public void setIndexName(ArNameType8 indexName)
    {
        this.indexName = indexName;
    }

    public ArNameType8 getIndexName()
    {
        return this.indexName;
    }
    public void setDataMappingUsageCnt(int dataMappingUsageCnt)
    {
        this.dataMappingUsageCnt = dataMappingUsageCnt;
    }

    public int getDataMappingUsageCnt()
    {
        return this.dataMappingUsageCnt;
    }

    public ArIndexStruct10() {
        // xdrEncode reads slots 0 through 15, so this empty default must be replaced by at least
        // sixteen non-null ids before encoding.
        this.fieldIds = new ArInternalId[0];
        setUnique(new ArBoolean());
        setIndexName(new ArNameType8());
    }

    public ArIndexStruct10(int numFields, ArInternalId[] fieldIds, ArBoolean unique, ArNameType8 indexName, int dataMappingUsageCnt)
    {
        this.numFields = numFields;
        this.fieldIds = fieldIds;
        this.unique = unique == null ? new ArBoolean() : unique;
        // A null name or flag falls back to a default so both sub-encoders have an object to call;
        // a null fieldIds is stored as given.
        this.indexName = indexName == null ? new ArNameType8() : indexName;
        this.dataMappingUsageCnt = dataMappingUsageCnt;
    }

    public ArIndexStruct10(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    public void xdrEncode(XdrEncodingStream xdr)
            throws OncRpcException, IOException {
        xdr.xdrEncodeInt(this.numFields);
        // the wire format always carries a fixed block of 16 field ids
        for (int i = 0; i < 16; i++) {
            // Only the first sixteen entries go out, whatever the array length or numFields; fewer
            // than sixteen makes this loop throw.
            fieldIds[i].xdrEncode(xdr);
        }
        unique.xdrEncode(xdr);
        indexName.xdrEncode(xdr);
        xdr.xdrEncodeInt(this.dataMappingUsageCnt);
    }

    public void xdrDecode(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        this.numFields = xdr.xdrDecodeInt();
        this.fieldIds = new ArInternalId[16];
        for (int i = 0; i < 16; i++) {
            fieldIds[i] = new ArInternalId(xdr);
        }
        unique = new ArBoolean(xdr);
        indexName = new ArNameType8(xdr);
        // Read only after the name, matching where xdrEncode writes it.
        dataMappingUsageCnt = xdr.xdrDecodeInt();
    }
}
