/*
 * Pairs a schema index with an internal id and converts them to and from XDR as an int followed by
 * the id's int.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArJoinMappingStruct implements XdrAble, Serializable {
    /**
     * A plain int with no range check here.
     */
    public int schemaIndex;
    public ArInternalId realId;

    private static final long serialVersionUID = 1261620238136857280L;

    public void setSchemaIndex(int schemaIndex)
    {
        this.schemaIndex = schemaIndex;
    }

    public int getSchemaIndex()
    {
        return this.schemaIndex;
    }
    public void setRealId(ArInternalId realId)
    {
        this.realId = realId;
    }

    public ArInternalId getRealId()
    {
        return this.realId;
    }

    public ArJoinMappingStruct() {
        // realId starts as an id of zero, so a freshly built object can encode without a null
        // check.
        setRealId(new ArInternalId());
    }

    public ArJoinMappingStruct(int schemaIndex, ArInternalId realId)
    {
        this.schemaIndex = schemaIndex;
        // A null id is replaced by a zero id, keeping realId non-null; setRealId applies no such
        // default.
        this.realId = realId == null ? new ArInternalId() : realId;
    }

    public ArJoinMappingStruct(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    public void xdrEncode(XdrEncodingStream xdr)
            throws OncRpcException, IOException {
        xdr.xdrEncodeInt(this.schemaIndex);
        realId.xdrEncode(xdr);
    }

    public void xdrDecode(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        this.schemaIndex = xdr.xdrDecodeInt();
        // Decoding creates a new id object rather than updating the current one.
        realId = new ArInternalId(xdr);
    }
}
