/*
 * Wraps a COM value as an id string, an ArInternalId and an ArCOMValueDetail6 tagged choice,
 * written to XDR in that order and read back the same way. It is the value type nested inside both
 * the parameter and method structures here.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArCOMValueStruct6 implements XdrAble, Serializable {
	private static final long serialVersionUID = 6552987657502068856L;

	public String valueIId = "";
	public ArInternalId transId;
	public ArCOMValueDetail6 value;
	public void setValueIId(String valueIId){ this.valueIId = valueIId; }
	public String getValueIId(){ return valueIId; }
	public void setTransId(ArInternalId transId){ this.transId = transId; }
	public ArInternalId getTransId(){ return transId; }
	public void setValue(ArCOMValueDetail6 value){ this.value = value; }
	public ArCOMValueDetail6 getValue(){ return value; }
	public ArCOMValueStruct6() {
		// A new instance gets a default id and a detail whose tag is 0, which encodes as the tag
		// alone with no branch data.
		setTransId(new ArInternalId());
		setValue(new ArCOMValueDetail6());
	}

	public ArCOMValueStruct6(String valueIId, ArInternalId transId, ArCOMValueDetail6 value) {
		this.valueIId = (valueIId == null) ? "" : valueIId;
		// Null arguments are replaced by defaults so xdrEncode can call into both nested objects.
		this.transId = (transId == null) ? new ArInternalId() : transId;
		this.value = (value == null) ? new ArCOMValueDetail6() : value;
	}

	public ArCOMValueStruct6(XdrDecodingStream xdr)
		 throws  OncRpcException, IOException {
		xdrDecode(xdr);
	}

	public void xdrEncode(XdrEncodingStream xdr)
		 throws  OncRpcException, IOException {
		 xdr.xdrEncodeString(valueIId);
		 transId.xdrEncode(xdr);
		 value.xdrEncode(xdr);

	}

	public void xdrDecode(XdrDecodingStream xdr)
		 throws OncRpcException, IOException {
		 valueIId = xdr.xdrDecodeString();
		 transId = new ArInternalId(xdr);
		 value = new ArCOMValueDetail6(xdr);

	}

}
// End of ArCOMValueStruct6.java
