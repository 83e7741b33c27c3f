/*
 * Pairs an integer type code with a byte array and moves both over XDR, the int first and then the
 * bytes as a length-prefixed vector; decoding reads them back in that same order.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArByteList implements XdrAble, Serializable {
	private static final long serialVersionUID = 2085912456954825872L;

	public int type;
	public byte[] bytes;
	public void setType(int type){ this.type = type; }
	public int getType(){ return type; }
	public void setBytes(byte[] bytes){ this.bytes = bytes; }
	/**
	 * The index forms read or write one byte in place and throw ArrayIndexOutOfBoundsException
	 * when i is outside 0 to bytes.length - 1.
	 */
	public void setBytes(int i, byte value){ this.bytes[i] = value; }
	public byte[] getBytes(){ return bytes; }
	public byte getBytes(int i) { return bytes[i]; }
	public ArByteList() {
		// An empty array rather than null lets a fresh instance encode as a zero-length vector.
		this.bytes = new byte[0];
	}

	public ArByteList(int type, byte[] bytes) {
		this.type = type;
		this.bytes = bytes;
	}

	public ArByteList(XdrDecodingStream xdr)
		 throws  OncRpcException, IOException {
		xdrDecode(xdr);
	}

	public void xdrEncode(XdrEncodingStream xdr)
		 throws  OncRpcException, IOException {
		 xdr.xdrEncodeInt(type);
		 xdr.xdrEncodeByteVector(bytes);

	}

	public void xdrDecode(XdrDecodingStream xdr)
		 throws OncRpcException, IOException {
		 type = xdr.xdrDecodeInt();
		 bytes = xdr.xdrDecodeByteVector();

	}

}
// End of ArByteList.java
