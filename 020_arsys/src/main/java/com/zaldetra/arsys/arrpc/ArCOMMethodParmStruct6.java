/*
 * Describes one parameter as a name, an integer type code and an ArCOMValueStruct6 value, and
 * moves them over XDR in that order: string, int, then the value's own encoding. Decoding reads
 * the same order, so the two methods must change together.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArCOMMethodParmStruct6 implements XdrAble, Serializable {
	private static final long serialVersionUID = -2868980812330940294L;

	public String parmName = "";
	public int parmType;
	public ArCOMValueStruct6 parmValue;
	public void setParmName(String parmName){ this.parmName = parmName; }
	public String getParmName(){ return parmName; }
	public void setParmType(int parmType){ this.parmType = parmType; }
	public int getParmType(){ return parmType; }
	public void setParmValue(ArCOMValueStruct6 parmValue){ this.parmValue = parmValue; }
	public ArCOMValueStruct6 getParmValue(){ return parmValue; }
	public ArCOMMethodParmStruct6() {
		// parmName already starts as an empty string, so only the value needs a default for
		// encoding to work.
		setParmValue(new ArCOMValueStruct6());
	}

	public ArCOMMethodParmStruct6(String parmName, int parmType, ArCOMValueStruct6 parmValue) {
		// Nulls are swapped for an empty name or a fresh default value, since encoding writes both
		// without null checks.
		this.parmName = (parmName == null) ? "" : parmName;
		this.parmType = parmType;
		this.parmValue = (parmValue == null) ? new ArCOMValueStruct6() : parmValue;
	}

	public ArCOMMethodParmStruct6(XdrDecodingStream xdr)
		 throws  OncRpcException, IOException {
		xdrDecode(xdr);
	}

	public void xdrEncode(XdrEncodingStream xdr)
		 throws  OncRpcException, IOException {
		 xdr.xdrEncodeString(parmName);
		 xdr.xdrEncodeInt(parmType);
		 parmValue.xdrEncode(xdr);

	}

	public void xdrDecode(XdrDecodingStream xdr)
		 throws OncRpcException, IOException {
		 parmName = xdr.xdrDecodeString();
		 parmType = xdr.xdrDecodeInt();
		 parmValue = new ArCOMValueStruct6(xdr);

	}

}
// End of ArCOMMethodParmStruct6.java
