/*
 * Holds the reply of a get-entry workflow call: the entry's field values followed by a status
 * list. The two are written and read as one XDR record in that order. The constructors guarantee
 * neither field starts out null.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArIWfGetEntry12Out implements XdrAble, Serializable {
    private static final long serialVersionUID = 8152492262723587388L;

    public ArFieldValueList  fieldList; 
    public void setFieldList(ArFieldValueList value) { fieldList = value; }
    public ArFieldValueList  getFieldList()    { return fieldList; }

    public ArStatusList6  status; 
    public void setStatus(ArStatusList6 value) { status = value; }
    public ArStatusList6  getStatus()    { return status; }

    // Constructors

    public ArIWfGetEntry12Out() {
        // Empty instances here keep xdrEncode from meeting a null field on a default-built reply.
        setFieldList(new ArFieldValueList());
        setStatus(new ArStatusList6());
    }
    
    public ArIWfGetEntry12Out(ArFieldValueList newFieldList, ArStatusList6 newStatus) {
        // A null argument becomes an empty list, so either part may be omitted by the caller.
        fieldList = newFieldList == null ? new ArFieldValueList() : newFieldList;
        status = newStatus == null ? new ArStatusList6() : newStatus;
    }
    
    public ArIWfGetEntry12Out(XdrDecodingStream xdr) throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    public void xdrEncode(XdrEncodingStream xdr)
    throws OncRpcException, IOException {
        // The order of field values, then status, must match xdrDecode exactly, since XDR carries
        // no field names.
        fieldList.xdrEncode(xdr);
        status.xdrEncode(xdr);
    }

    public void xdrDecode(XdrDecodingStream xdr)
    throws OncRpcException, IOException {
        // Each field is replaced with a new object decoded from the stream, discarding what it
        // held before.
        fieldList = new ArFieldValueList(xdr);
        status = new ArStatusList6(xdr);
    }
}
