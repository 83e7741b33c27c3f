/*
 * Holds the request of a set-entry workflow call with an extra int setOption. It carries a schema
 * string, an entry id list, the field values to apply and the option, exchanged as one XDR record
 * in that order. Default construction leaves schema empty and setOption zero, with both lists
 * filled. The other constructors either replace nulls or decode everything from a stream.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArIWfSetEntry13In implements XdrAble, Serializable {
    private static final long serialVersionUID = 8399181220581267280L;

    public String  schema = ""; 
    public void setSchema(String value) { schema = value; }
    public String  getSchema()    { return schema; }

    public ArEntryIdList  entryIdList; 
    public void setEntryIdList(ArEntryIdList value) { entryIdList = value; }
    public ArEntryIdList  getEntryIdList()    { return entryIdList; }

    public ArFieldValueList  fieldList; 
    public void setFieldList(ArFieldValueList value) { fieldList = value; }
    public ArFieldValueList  getFieldList()    { return fieldList; }

    /**
     * A raw int written as the last four bytes of the record; no check limits its value here.
     */
    public int  setOption; 
    public void setSetOption(int value) { setOption = value; }
    public int  getSetOption()    { return setOption; }

    // Constructors

    public ArIWfSetEntry13In() {
        // Only the two lists get default instances, because schema has its own initializer and
        // setOption defaults to zero.
        setEntryIdList(new ArEntryIdList());
        setFieldList(new ArFieldValueList());
    }
    
    public ArIWfSetEntry13In(String newSchema, ArEntryIdList newEntryIdList, ArFieldValueList newFieldList, int newSetOption) {
        // Null text or lists become empty values, and setOption is stored as passed.
        schema = newSchema == null ? "" : newSchema;
        entryIdList = newEntryIdList == null ? new ArEntryIdList() : newEntryIdList;
        fieldList = newFieldList == null ? new ArFieldValueList() : newFieldList;
        setOption = newSetOption;
    }
    
    /**
     * Field initializers set schema to an empty string before xdrDecode replaces it with the
     * decoded value.
     */
    public ArIWfSetEntry13In(XdrDecodingStream xdr) throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    public void xdrEncode(XdrEncodingStream xdr)
    throws OncRpcException, IOException {
        // The order is schema, entryIdList, fieldList, setOption. A reader expecting only the
        // first three fields would leave the trailing four-byte option unread.
        xdr.xdrEncodeString(schema);
        entryIdList.xdrEncode(xdr);
        fieldList.xdrEncode(xdr);
        xdr.xdrEncodeInt(setOption);
    }

    public void xdrDecode(XdrDecodingStream xdr)
    throws OncRpcException, IOException {
        // The fields are read in the same four-step order as xdrEncode, with both lists built
        // fresh from the stream.
        schema = xdr.xdrDecodeString();
        entryIdList = new ArEntryIdList(xdr);
        fieldList = new ArFieldValueList(xdr);
        setOption = xdr.xdrDecodeInt();
    }
}
