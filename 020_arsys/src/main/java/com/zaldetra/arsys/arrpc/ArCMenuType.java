/*
 * Wraps a fixed 256-byte opaque block that goes over XDR with no length prefix, so sender and
 * receiver must both use that size.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArCMenuType implements XdrAble, Serializable {
	private static final long serialVersionUID = 2124658186941707832L;

	public byte[] value;

	public ArCMenuType() {
		// A zero-filled 256-byte buffer lets a new instance encode at the required size.
		this.value = new byte[256];
	}

	public ArCMenuType(byte[] value) {
		this.value = value;
	}
	public byte[] getValue() { return value; }

	public ArCMenuType(XdrDecodingStream xdr)
		 throws  OncRpcException, IOException {
		xdrDecode(xdr);
	}

	public void xdrEncode(XdrEncodingStream xdr)
		 throws  OncRpcException, IOException {
		 xdr.xdrEncodeOpaque(value, 256);

	}

	public void xdrDecode(XdrDecodingStream xdr)
		 throws OncRpcException, IOException {
		 // Decoding always reads exactly 256 bytes and replaces value with a new array.
		 value = xdr.xdrDecodeOpaque(256);

	}

}
// End of ArCMenuType.java
