package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * Describes a field in a schema.
 *  
 */
public class ArMultiSchemaFieldIdStruct implements XdrAble, Serializable {
    /**
     * The alias comes first on the wire and fieldId second. Both are always present.
     */
    public ArNameType8 queryFromAlias;
    public ArInternalId fieldId;
    /**
     * Changing this value breaks Java deserialization of previously stored instances.
     */
    private static final long serialVersionUID = -3979664289688765464L;

    /**
     * Sets the alias of the query source the field belongs to.
     *
     * @param queryFromAlias The alias of the query source.
     */
    public void setQueryFromAlias(ArNameType8 queryFromAlias) {
        // No null check is made here. A null alias makes xdrEncode throw at
        // queryFromAlias.xdrEncode.
        this.queryFromAlias = queryFromAlias;
    }

    /**
     * Returns the alias of the query source the field belongs to.
     *
     * @return The alias of the query source.
     */
    public ArNameType8 getQueryFromAlias() {
        return queryFromAlias;
    }

    /**
     * Sets the internal field ID.
     *
     * @param fieldId The internal field ID.
     */
    public void setFieldId(ArInternalId fieldId) {
        this.fieldId = fieldId;
    }

    /**
     * Returns the internal field ID.
     *
     * @return The internal field ID.
     */
    public ArInternalId getFieldId() {
        return fieldId;
    }

    /**
     * Both parts start as empty objects so a default instance can be encoded.
     */
    public ArMultiSchemaFieldIdStruct() {
        setQueryFromAlias(new ArNameType8());
        setFieldId(new ArInternalId());
    }

    /**
     * Null arguments are replaced with empty objects rather than stored.
     */
    public ArMultiSchemaFieldIdStruct(ArNameType8 queryFromAlias, ArInternalId fieldId) {
        this.queryFromAlias = (queryFromAlias == null) ? (new ArNameType8()):queryFromAlias;
        this.fieldId = (fieldId == null) ? (new ArInternalId()):fieldId;
    }

    public ArMultiSchemaFieldIdStruct(XdrDecodingStream xdr) throws OncRpcException, IOException {
        // Both parts are rebuilt from the stream. Nothing set earlier survives decoding.
        xdrDecode(xdr);
    }

    public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException {
        queryFromAlias.xdrEncode(xdr);
        fieldId.xdrEncode(xdr);
    }

    /**
     * This reads alias then fieldId, mirroring xdrEncode. Swapping the two would misread every
     * later item.
     */
    public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException {
        queryFromAlias = new ArNameType8(xdr);
        fieldId = new ArInternalId(xdr);
    }
}
