/*
 * Holds only a status list and moves it to and from XDR by handing the stream entirely to that
 * list.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArICheckStringForKeyword12Out implements XdrAble, Serializable {
	public void setStatus(ArStatusList6 ArStatusList6) {
		this.status = ArStatusList6;
	}
	public ArStatusList6 getStatus() {
		return status;
	}


	public ArICheckStringForKeyword12Out () {
		setStatus(new ArStatusList6());
	}

	/**
	 * A null status is replaced with an empty list so xdrEncode never calls through null.
	 */
	public ArICheckStringForKeyword12Out(ArStatusList6 status) {
		this.status = (status != null) ? status : new ArStatusList6();
	}

	public ArICheckStringForKeyword12Out(XdrDecodingStream xdr)
			 throws OncRpcException, IOException {
		xdrDecode(xdr);
	}

	public void xdrEncode(XdrEncodingStream xdr)
			 throws OncRpcException, IOException {
		status.xdrEncode(xdr);
	}

	/**
	 * Replaces the held list with a newly decoded one and leaves the previous list object
	 * untouched.
	 */
	public void xdrDecode(XdrDecodingStream xdr)
			 throws OncRpcException, IOException {
		status = new ArStatusList6(xdr);
	}

	private static final long serialVersionUID = -6555717574565580217L;

	public ArStatusList6 status;
}
// End of ArICheckStringForKeyword12Out.java
