/*
 * Holds just a status list and reads or writes it as XDR by handing the stream straight to that
 * list.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArIFlushSQL12Out implements XdrAble, Serializable {
	public void setStatus(ArStatusList6 ArStatusList6) {
		this.status = ArStatusList6;
	}
	public ArStatusList6 getStatus() {
		return status;
	}


	/**
	 * Creates an empty status list so an encode before any decode or set still has an object to
	 * call.
	 */
	public ArIFlushSQL12Out () {
		setStatus(new ArStatusList6());
	}

	public ArIFlushSQL12Out(ArStatusList6 status) {
		this.status = (status != null) ? status : new ArStatusList6();
	}

	public ArIFlushSQL12Out(XdrDecodingStream xdr)
			 throws OncRpcException, IOException {
		xdrDecode(xdr);
	}

	public void xdrEncode(XdrEncodingStream xdr)
			 throws OncRpcException, IOException {
		// The encoded form is exactly the status list's own encoding, with nothing added before or
		// after it.
		status.xdrEncode(xdr);
	}

	public void xdrDecode(XdrDecodingStream xdr)
			 throws OncRpcException, IOException {
		status = new ArStatusList6(xdr);
	}

	private static final long serialVersionUID = 4335024121002191028L;

	public ArStatusList6 status;
}
// End of ArIFlushSQL12Out.java
