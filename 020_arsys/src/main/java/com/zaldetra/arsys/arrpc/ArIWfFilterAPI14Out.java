/*
 * Carries the reply of a filter API call as an XDR record with two parts: a list of output values,
 * then a status list. An instance can be built empty, from given parts, or decoded straight from a
 * stream. xdrEncode and xdrDecode handle the fields in the same order, so each side reads exactly
 * what the other wrote.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrOut;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArIWfFilterAPI14Out extends ArRpcXdrOut implements XdrAble, Serializable {
    private static final long serialVersionUID = 3598986749391413605L;

    public ArValueList  outValueList; 
    public void setOutValueList(ArValueList value) { outValueList = value; }
    public ArValueList  getOutValueList()    { return outValueList; }

    public ArStatusList6  status; 
    public void setStatus(ArStatusList6 value) { status = value; }
    /**
     * The override lets code that holds this object through its ArRpcXdrOut supertype reach this
     * status list.
     */
    @Override
    public ArStatusList6  getStatus()    { return status; }

    // Constructors

    public ArIWfFilterAPI14Out() {
        // Both fields start as empty instances so xdrEncode has something to call into on a
        // freshly built object.
        setOutValueList(new ArValueList());
        setStatus(new ArStatusList6());
    }
    
    public ArIWfFilterAPI14Out(ArValueList newOutValueList,
                               ArStatusList6 newStatus) {
        // A null argument is swapped for an empty list, so construction never leaves a null for
        // xdrEncode to dereference.
        outValueList = newOutValueList == null ? new ArValueList() : newOutValueList;
        status = newStatus == null ? new ArStatusList6() : newStatus;
    }
    
    public ArIWfFilterAPI14Out(XdrDecodingStream xdr) throws OncRpcException, IOException {
        // The stream must sit at the start of this record, because decoding begins with the value
        // list at once.
        xdrDecode(xdr);
    }

    public void xdrEncode(XdrEncodingStream xdr)
    throws OncRpcException, IOException {
        // Values come first and status second, mirroring xdrDecode; writing them in a different
        // order would misalign the reader.
        outValueList.xdrEncode(xdr);
        status.xdrEncode(xdr);
    }

    public void xdrDecode(XdrDecodingStream xdr)
    throws OncRpcException, IOException {
        // Both fields are replaced by new objects read from the stream, so references obtained
        // earlier keep the old data.
        outValueList = new ArValueList(xdr);
        status = new ArStatusList6(xdr);
    }
}
