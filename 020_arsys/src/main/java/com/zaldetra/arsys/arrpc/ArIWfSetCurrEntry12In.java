/*
 * Holds the request of a set-current-entry workflow call, which carries only a field value list
 * and is written and read as a single XDR item.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArIWfSetCurrEntry12In implements XdrAble, Serializable {
    private static final long serialVersionUID = -1742772954327827902L;

    public ArFieldValueList  fieldValueList; 
    public void setFieldValueList(ArFieldValueList value) { fieldValueList = value; }
    public ArFieldValueList  getFieldValueList()    { return fieldValueList; }

    // Constructors

    public ArIWfSetCurrEntry12In() {
        // The list starts empty so a default-built request can be encoded straight away.
        setFieldValueList(new ArFieldValueList());
    }
    
    public ArIWfSetCurrEntry12In(ArFieldValueList newFieldValueList) {
        // A null argument is turned into an empty list instead of being stored.
        fieldValueList = newFieldValueList == null ? new ArFieldValueList() : newFieldValueList;
    }
    
    public ArIWfSetCurrEntry12In(XdrDecodingStream xdr) throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    public void xdrEncode(XdrEncodingStream xdr)
    throws OncRpcException, IOException {
        // The whole record is this one list, so the encoded form is exactly the list's own
        // encoding.
        fieldValueList.xdrEncode(xdr);
    }

    public void xdrDecode(XdrDecodingStream xdr)
    throws OncRpcException, IOException {
        // A new list is decoded from the stream, replacing the current reference.
        fieldValueList = new ArFieldValueList(xdr);
    }
}
