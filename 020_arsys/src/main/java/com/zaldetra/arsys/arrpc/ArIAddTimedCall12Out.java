/*
 * Carries a control struct, an int procId and a status list, encoded to and decoded from XDR in
 * that order. The no-argument and field constructors keep control and status non-null so xdrEncode
 * can call into them directly.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArIAddTimedCall12Out implements XdrAble, Serializable {
	public void setControl(ArControlStruct12 ArControlStruct12) {
		this.control = ArControlStruct12;
	}
	public ArControlStruct12 getControl() {
		return control;
	}

	public void setProcId(int procId) {
		this.procId = procId;
	}
	public int getProcId() {
		return procId;
	}

	public void setStatus(ArStatusList6 ArStatusList6) {
		this.status = ArStatusList6;
	}
	public ArStatusList6 getStatus() {
		return status;
	}


	/**
	 * procId is left at 0 here, and only the object fields get defaults.
	 */
	public ArIAddTimedCall12Out () {
		setControl(new ArControlStruct12());
		setStatus(new ArStatusList6());
	}

	public ArIAddTimedCall12Out(ArControlStruct12 control, int procId, ArStatusList6 status) {
		this.control = (control != null) ? control : new ArControlStruct12();
		this.procId = procId;
		this.status = (status != null) ? status : new ArStatusList6();
	}

	public ArIAddTimedCall12Out(XdrDecodingStream xdr)
			 throws OncRpcException, IOException {
		xdrDecode(xdr);
	}

	public void xdrEncode(XdrEncodingStream xdr)
			 throws OncRpcException, IOException {
		// Status goes last, so a reader must get past control and procId before it can see the
		// status list.
		control.xdrEncode(xdr);
		xdr.xdrEncodeInt(procId);
		status.xdrEncode(xdr);
	}

	public void xdrDecode(XdrDecodingStream xdr)
			 throws OncRpcException, IOException {
		// Each decode builds new control and status objects rather than reusing the ones already
		// held.
		control = new ArControlStruct12(xdr);
		procId = xdr.xdrDecodeInt();
		status = new ArStatusList6(xdr);
	}

	private static final long serialVersionUID = -258364244516574218L;

	public ArControlStruct12 control;
	public int procId;
	public ArStatusList6 status;
}
// End of ArIAddTimedCall12Out.java
