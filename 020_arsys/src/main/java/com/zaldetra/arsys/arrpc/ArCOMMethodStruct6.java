/*
 * Describes one method as a name, an interface id string, an integer type code, a value and a
 * parameter list, and writes them to XDR in exactly that order. Encoding and decoding each hand
 * the nested value and list to their own XDR methods, so the list in turn writes a count and then
 * each parameter with its value. Any field added or moved must change in both methods at the same
 * spot, or the reader falls out of step with the writer.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArCOMMethodStruct6 implements XdrAble, Serializable {
	private static final long serialVersionUID = -6884583513291378667L;

	public String methodName = "";
	public String methodIId = "";
	public int methodType;
	public ArCOMValueStruct6 methodValue;
	public ArCOMMethodParmList6 parameterList;
	public void setMethodName(String methodName){ this.methodName = methodName; }
	public String getMethodName(){ return methodName; }
	public void setMethodIId(String methodIId){ this.methodIId = methodIId; }
	public String getMethodIId(){ return methodIId; }
	public void setMethodType(int methodType){ this.methodType = methodType; }
	public int getMethodType(){ return methodType; }
	public void setMethodValue(ArCOMValueStruct6 methodValue){ this.methodValue = methodValue; }
	public ArCOMValueStruct6 getMethodValue(){ return methodValue; }
	public void setParameterList(ArCOMMethodParmList6 parameterList){ this.parameterList = parameterList; }
	public ArCOMMethodParmList6 getParameterList(){ return parameterList; }
	public ArCOMMethodStruct6() {
		// Both strings already default to empty, so only the two nested objects need creating
		// before an encode.
		setMethodValue(new ArCOMValueStruct6());
		setParameterList(new ArCOMMethodParmList6());
	}

	public ArCOMMethodStruct6(String methodName, String methodIId, int methodType, ArCOMValueStruct6 methodValue, ArCOMMethodParmList6 parameterList) {
		// Null arguments become empty strings or fresh defaults, keeping every field usable by
		// xdrEncode.
		this.methodName = (methodName == null) ? "" : methodName;
		this.methodIId = (methodIId == null) ? "" : methodIId;
		this.methodType = methodType;
		this.methodValue = (methodValue == null) ? new ArCOMValueStruct6() : methodValue;
		this.parameterList = (parameterList == null) ? new ArCOMMethodParmList6() : parameterList;
	}

	public ArCOMMethodStruct6(XdrDecodingStream xdr)
		 throws  OncRpcException, IOException {
		xdrDecode(xdr);
	}

	public void xdrEncode(XdrEncodingStream xdr)
		 throws  OncRpcException, IOException {
		 xdr.xdrEncodeString(methodName);
		 xdr.xdrEncodeString(methodIId);
		 xdr.xdrEncodeInt(methodType);
		 methodValue.xdrEncode(xdr);
		 parameterList.xdrEncode(xdr);

	}

	public void xdrDecode(XdrDecodingStream xdr)
		 throws OncRpcException, IOException {
		 methodName = xdr.xdrDecodeString();
		 methodIId = xdr.xdrDecodeString();
		 methodType = xdr.xdrDecodeInt();
		 methodValue = new ArCOMValueStruct6(xdr);
		 // The parameter list is read last because the writer sends it last.
		 parameterList = new ArCOMMethodParmList6(xdr);

	}

}
// End of ArCOMMethodStruct6.java
