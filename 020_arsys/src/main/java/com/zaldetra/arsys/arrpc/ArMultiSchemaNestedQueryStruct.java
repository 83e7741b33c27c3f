/*
 * Bundles three parts, a query-from list, a field id list and a qualifier, and encodes them to XDR
 * in that fixed order. The two lists are always written in full. The qualifier is optional on the
 * wire: a boolean flag comes before it, and false means it is absent. The constructors fill in
 * default parts, so a new instance needs no setup before encoding.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArMultiSchemaNestedQueryStruct implements XdrAble, Serializable {
    private static final long serialVersionUID = 7329107958437874810L;
    public ArMultiSchemaQueryFromList queryFromList;
    public ArMultiSchemaFieldIdList getListFields;
    public ArMultiSchemaQualifierStruct qualifier;

    public void setQueryFromList(ArMultiSchemaQueryFromList queryFromList) {
        this.queryFromList = queryFromList;
    }
    public ArMultiSchemaQueryFromList getQueryFromList() {
        return queryFromList;
    }

    public void setGetListFields(ArMultiSchemaFieldIdList getListFields) {
        this.getListFields = getListFields;
    }
    public ArMultiSchemaFieldIdList getGetListFields() {
        return getListFields;
    }

    public void setQualifier(ArMultiSchemaQualifierStruct qualifier) {
        this.qualifier = qualifier;
    }
    public ArMultiSchemaQualifierStruct getQualifier() {
        return qualifier;
    }

    public ArMultiSchemaNestedQueryStruct() {
        setQueryFromList(new ArMultiSchemaQueryFromList());
        setGetListFields(new ArMultiSchemaFieldIdList());
        setQualifier(new ArMultiSchemaQualifierStruct());
    }

    public ArMultiSchemaNestedQueryStruct(ArMultiSchemaQueryFromList queryFromList, ArMultiSchemaFieldIdList getListFields, ArMultiSchemaQualifierStruct qualifier) {
        // Each null argument becomes a default-constructed part, so passing null for the qualifier
        // still gives a qualifier that is encoded as present.
        this.queryFromList = (queryFromList != null) ? queryFromList : new ArMultiSchemaQueryFromList();
        this.getListFields = (getListFields != null) ? getListFields : new ArMultiSchemaFieldIdList();
        this.qualifier = (qualifier != null) ? qualifier : new ArMultiSchemaQualifierStruct();
    }

    public ArMultiSchemaNestedQueryStruct(XdrDecodingStream xdr)
        throws OncRpcException, IOException
    {
        xdrDecode(xdr);
    }

    public void xdrEncode(XdrEncodingStream xdr)
        throws OncRpcException, IOException
    {
        // The lists carry no flag, so queryFromList and getListFields must be non-null or this
        // throws NullPointerException; only qualifier may be null.
        queryFromList.xdrEncode(xdr);
        getListFields.xdrEncode(xdr);
        if (qualifier != null) {
            xdr.xdrEncodeBoolean(true);
            qualifier.xdrEncode(xdr);
        } else {
            xdr.xdrEncodeBoolean(false);
        }
    }

    public void xdrDecode(XdrDecodingStream xdr)
        throws OncRpcException, IOException
    {
        queryFromList = new ArMultiSchemaQueryFromList(xdr);
        getListFields = new ArMultiSchemaFieldIdList(xdr);
        // After decoding, qualifier is null whenever the flag was false, unlike after
        // construction, so code that reads it must handle null. Example: flag false gives null,
        // which encodes again as false.
        qualifier = (xdr.xdrDecodeBoolean()) ? new ArMultiSchemaQualifierStruct(xdr) : null;
    }

}
// End of ArMultiSchemaNestedQueryStruct.java
