/*
 * Describes one inheritance link, made of a source schema name, a boolean, a mapping id and a list
 * of mapping details, and serializes those four parts to XDR in that fixed order. Both
 * constructors that take no stream make the three object fields non-null so encoding can proceed,
 * and dataMappingId defaults to 0 as an int field. The stream constructor leaves field creation to
 * xdrDecode.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArSchemaInheritanceStruct implements XdrAble, Serializable {
    public ArNameType8 srcSchema;
    public ArBoolean inheritAll;
    public int dataMappingId;
    public ArDataMappingInfoList dataMappingInfoList;

    public void setSrcSchema(ArNameType8 srcSchema) {
        this.srcSchema = srcSchema;
    }

    public ArNameType8 getSrcSchema() {
        return this.srcSchema;
    }

    public void setInheritAll(ArBoolean inheritAll) {
        this.inheritAll = inheritAll;
    }

    public ArBoolean getInheritAll() {
        return this.inheritAll;
    }

    public void setDataMappingId(int dataMappingId) {
        this.dataMappingId = dataMappingId;
    }

    public int getDataMappingId() {
        return this.dataMappingId;
    }

    public void setDataMappingInfoList(ArDataMappingInfoList dataMappingInfoList) {
        this.dataMappingInfoList = dataMappingInfoList;
    }

    public ArDataMappingInfoList getDataMappingInfoList() {
        return this.dataMappingInfoList;
    }

    /**
     * dataMappingId is left at 0 here, because only the object-typed fields need explicit
     * instances.
     */
    public ArSchemaInheritanceStruct() {
        this.setSrcSchema(new ArNameType8());
        this.setInheritAll(new ArBoolean());
        this.setDataMappingInfoList(new ArDataMappingInfoList());
    }

    public ArSchemaInheritanceStruct(ArNameType8 srcSchema, ArBoolean inheritAll, int dataMappingId, ArDataMappingInfoList dataMappingInfoList) {
        this.srcSchema = srcSchema == null ? new ArNameType8() : srcSchema;
        this.inheritAll = inheritAll == null ? new ArBoolean() : inheritAll;
        this.dataMappingId = dataMappingId;
        this.dataMappingInfoList = dataMappingInfoList == null ? new ArDataMappingInfoList() : dataMappingInfoList;
    }

    public ArSchemaInheritanceStruct(XdrDecodingStream xdr) throws OncRpcException, IOException {
        this.xdrDecode(xdr);
    }

    /**
     * The wire order is name, boolean, int, list. xdrDecode reads them in the same order, and
     * swapping any two would shift every later field.
     */
    public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException {
        this.srcSchema.xdrEncode(xdr);
        this.inheritAll.xdrEncode(xdr);
        xdr.xdrEncodeInt(this.dataMappingId);
        this.dataMappingInfoList.xdrEncode(xdr);
    }

    /**
     * Each nested type is built from the stream by its own constructor, so the bytes consumed
     * depend on those types. The int between them is four bytes as an XDR int.
     */
    public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException {
        this.srcSchema = new ArNameType8(xdr);
        this.inheritAll = new ArBoolean(xdr);
        this.dataMappingId = xdr.xdrDecodeInt();
        this.dataMappingInfoList = new ArDataMappingInfoList(xdr);
    }

    private static final long serialVersionUID = 78969212826864360L;
}
