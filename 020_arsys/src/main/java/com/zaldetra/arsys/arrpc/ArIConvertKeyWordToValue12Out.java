/*
 * Carries a value struct and a status list and moves both through XDR, value first. The
 * no-argument and field constructors keep both non-null. The setters take whatever they are given,
 * so both fields must be non-null before xdrEncode.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArIConvertKeyWordToValue12Out implements XdrAble, Serializable {
	public void setTargetVal(ArValueStruct targetVal) {
		this.targetVal = targetVal;
	}
	public ArValueStruct getTargetVal() {
		return targetVal;
	}

	public void setStatus(ArStatusList6 ArStatusList6) {
		this.status = ArStatusList6;
	}
	public ArStatusList6 getStatus() {
		return status;
	}


	public ArIConvertKeyWordToValue12Out () {
		setTargetVal(new ArValueStruct());
		setStatus(new ArStatusList6());
	}

	/**
	 * Each null argument gets its own empty object, and the other argument is kept as passed.
	 */
	public ArIConvertKeyWordToValue12Out(ArValueStruct targetVal, ArStatusList6 status) {
		this.targetVal = (targetVal != null) ? targetVal : new ArValueStruct();
		this.status = (status != null) ? status : new ArStatusList6();
	}

	public ArIConvertKeyWordToValue12Out(XdrDecodingStream xdr)
			 throws OncRpcException, IOException {
		xdrDecode(xdr);
	}

	public void xdrEncode(XdrEncodingStream xdr)
			 throws OncRpcException, IOException {
		// targetVal comes before status on the wire, and xdrDecode reads in the same order.
		// Swapping either method alone would make each side decode the wrong structure.
		targetVal.xdrEncode(xdr);
		status.xdrEncode(xdr);
	}

	public void xdrDecode(XdrDecodingStream xdr)
			 throws OncRpcException, IOException {
		targetVal = new ArValueStruct(xdr);
		status = new ArStatusList6(xdr);
	}

	private static final long serialVersionUID = -8655937175142965824L;

	public ArValueStruct targetVal;
	public ArStatusList6 status;
}
// End of ArIConvertKeyWordToValue12Out.java
