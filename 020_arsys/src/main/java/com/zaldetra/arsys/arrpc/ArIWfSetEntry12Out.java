/*
 * Holds the reply of a set-entry call, which is only a status list written and read as one XDR
 * item.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArIWfSetEntry12Out implements XdrAble, Serializable {
    private static final long serialVersionUID = 4663952489535385374L;

    public ArStatusList6  status; 
    public void setStatus(ArStatusList6 value) { status = value; }
    public ArStatusList6  getStatus()    { return status; }

    // Constructors

    public ArIWfSetEntry12Out() {
        // Giving status an empty instance keeps a default-built reply encodable.
        setStatus(new ArStatusList6());
    }
    
    public ArIWfSetEntry12Out(ArStatusList6 newStatus) {
        // A null argument becomes an empty status list instead of a null field.
        status = newStatus == null ? new ArStatusList6() : newStatus;
    }
    
    public ArIWfSetEntry12Out(XdrDecodingStream xdr) throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    public void xdrEncode(XdrEncodingStream xdr)
    throws OncRpcException, IOException {
        // The reply's wire form is just the status list's own encoding.
        status.xdrEncode(xdr);
    }

    public void xdrDecode(XdrDecodingStream xdr)
    throws OncRpcException, IOException {
        // Status is replaced by a new list decoded from the stream.
        status = new ArStatusList6(xdr);
    }
}
