/*
 * Holds the request of a set-entry workflow call: a schema string, an entry id list and the field
 * values to apply. They are exchanged as one XDR record in that order. The default constructor
 * fills both lists and leaves schema empty. The full constructor replaces nulls, and the stream
 * constructor decodes all three fields.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArIWfSetEntry12In implements XdrAble, Serializable {
    private static final long serialVersionUID = -4285626065092429725L;

    /**
     * The initializer gives a default-built request a non-null string to encode; the setter keeps
     * whatever value it receives.
     */
    public String  schema = ""; 
    public void setSchema(String value) { schema = value; }
    public String  getSchema()    { return schema; }

    public ArEntryIdList  entryIdList; 
    public void setEntryIdList(ArEntryIdList value) { entryIdList = value; }
    public ArEntryIdList  getEntryIdList()    { return entryIdList; }

    public ArFieldValueList  fieldList; 
    public void setFieldList(ArFieldValueList value) { fieldList = value; }
    public ArFieldValueList  getFieldList()    { return fieldList; }

    // Constructors

    public ArIWfSetEntry12In() {
        // Empty lists here let a request with nothing set still be encoded without a null field.
        setEntryIdList(new ArEntryIdList());
        setFieldList(new ArFieldValueList());
    }
    
    public ArIWfSetEntry12In(String newSchema, ArEntryIdList newEntryIdList, ArFieldValueList newFieldList) {
        // Null arguments become an empty string or empty lists, so every field is ready to encode.
        schema = newSchema == null ? "" : newSchema;
        entryIdList = newEntryIdList == null ? new ArEntryIdList() : newEntryIdList;
        fieldList = newFieldList == null ? new ArFieldValueList() : newFieldList;
    }
    
    public ArIWfSetEntry12In(XdrDecodingStream xdr) throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    public void xdrEncode(XdrEncodingStream xdr)
    throws OncRpcException, IOException {
        // Schema is written as an XDR string, then the two lists through their own encoders, in
        // the order xdrDecode expects.
        xdr.xdrEncodeString(schema);
        entryIdList.xdrEncode(xdr);
        fieldList.xdrEncode(xdr);
    }

    public void xdrDecode(XdrDecodingStream xdr)
    throws OncRpcException, IOException {
        // A new schema string and two freshly decoded lists replace the current values, in the
        // same order they were written.
        schema = xdr.xdrDecodeString();
        entryIdList = new ArEntryIdList(xdr);
        fieldList = new ArFieldValueList(xdr);
    }
}
