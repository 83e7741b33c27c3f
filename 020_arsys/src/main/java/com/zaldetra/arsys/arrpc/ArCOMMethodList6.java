/*
 * Keeps an ordered array of ArCOMMethodStruct6 entries and converts it to and from XDR as a count
 * followed by each entry in turn, with each entry encoding and decoding itself.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ArCOMMethodList6 implements XdrAble, Serializable {
	private static final long serialVersionUID = -7478984337519901755L;

	public ArCOMMethodStruct6[] value;

	public ArCOMMethodList6() {
		this.value = new ArCOMMethodStruct6[0];
	}

	public ArCOMMethodList6(ArCOMMethodStruct6[] value) {
		this.value = value;
	}
	public ArCOMMethodStruct6[] getValue() { return value; }

	public ArCOMMethodList6(XdrDecodingStream xdr)
		 throws  OncRpcException, IOException {
		xdrDecode(xdr);
	}

	public void xdrEncode(XdrEncodingStream xdr)
		 throws  OncRpcException, IOException {
		 int len = value.length;
		 // value and each entry must be non-null; with two entries the stream gets 2, then entry
		 // 0, then entry 1.
		 xdr.xdrEncodeInt(len);
		 for (int i = 0; i < len; i++)
		 {
			  value[i].xdrEncode(xdr);
		 }

	}

	public void xdrDecode(XdrDecodingStream xdr)
		 throws OncRpcException, IOException {
		 int valueSize = xdr.xdrDecodeInt();
		 // Negative counts are refused with OncRpcException before any entry is read.
		 if (valueSize < 0)
		 {
			  throw new OncRpcException("invalid array length: " + valueSize);
		 }
		 List<ArCOMMethodStruct6> items = new ArrayList<ArCOMMethodStruct6>();
		 for (int i = 0; i < valueSize; i++)
		 {
			  items.add(new ArCOMMethodStruct6(xdr));
		 }
		 // value is only replaced once every entry has decoded, so a failure midway leaves the old
		 // array in place.
		 value = items.toArray(new ArCOMMethodStruct6[items.size()]);

	}

}
// End of ArCOMMethodList6.java
