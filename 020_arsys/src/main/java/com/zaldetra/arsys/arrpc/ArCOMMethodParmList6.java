/*
 * Keeps an ordered array of ArCOMMethodParmStruct6 parameters and turns it into XDR as a parameter
 * count followed by each parameter, and back again from the same layout.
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

public class ArCOMMethodParmList6 implements XdrAble, Serializable {
	private static final long serialVersionUID = -7310722883499014017L;

	public ArCOMMethodParmStruct6[] value;

	public ArCOMMethodParmList6() {
		// An empty array, not null, lets a new list encode as a bare count of zero.
		this.value = new ArCOMMethodParmStruct6[0];
	}

	public ArCOMMethodParmList6(ArCOMMethodParmStruct6[] value) {
		this.value = value;
	}
	public ArCOMMethodParmStruct6[] getValue() { return value; }

	public ArCOMMethodParmList6(XdrDecodingStream xdr)
		 throws  OncRpcException, IOException {
		xdrDecode(xdr);
	}

	public void xdrEncode(XdrEncodingStream xdr)
		 throws  OncRpcException, IOException {
		 int len = value.length;
		 xdr.xdrEncodeInt(len);
		 for (int i = 0; i < len; i++)
		 {
			  value[i].xdrEncode(xdr);
		 }

	}

	public void xdrDecode(XdrDecodingStream xdr)
		 throws OncRpcException, IOException {
		 int valueSize = xdr.xdrDecodeInt();
		 // A negative count raises OncRpcException; zero leaves value as an empty array.
		 if (valueSize < 0)
		 {
			  throw new OncRpcException("invalid array length: " + valueSize);
		 }
		 List<ArCOMMethodParmStruct6> items = new ArrayList<ArCOMMethodParmStruct6>();
		 for (int i = 0; i < valueSize; i++)
		 {
			  items.add(new ArCOMMethodParmStruct6(xdr));
		 }
		 // The new array is assigned only after every parameter decodes, so a failure midway keeps
		 // the previous contents.
		 value = items.toArray(new ArCOMMethodParmStruct6[items.size()]);

	}

}
// End of ArCOMMethodParmList6.java
