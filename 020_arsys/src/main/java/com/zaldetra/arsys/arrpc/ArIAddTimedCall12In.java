/*
 * Bundles a control struct, three single-byte values and a timestamp, with XDR encode and decode.
 * The wire order is control, proc, freeParmProc, parm, timeToCall, and both methods follow it. The
 * no-argument and field constructors keep control and timeToCall non-null. The setters do not
 * check for null, so a caller that passes null to them must set a real object before xdrEncode.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArIAddTimedCall12In implements XdrAble, Serializable {
	public void setControl(ArControlStruct12 ArControlStruct12) {
		this.control = ArControlStruct12;
	}
	public ArControlStruct12 getControl() {
		return control;
	}

	public void setProc(byte Procedure) {
		this.proc = Procedure;
	}
	public byte getProc() {
		return proc;
	}

	public void setFreeParmProc(byte FreeParmProcedure) {
		this.freeParmProc = FreeParmProcedure;
	}
	public byte getFreeParmProc() {
		return freeParmProc;
	}

	public void setParm(byte TimedCallUserParameter) {
		this.parm = TimedCallUserParameter;
	}
	public byte getParm() {
		return parm;
	}

	public void setTimeToCall(ArTimestamp ArTimestamp) {
		this.timeToCall = ArTimestamp;
	}
	public ArTimestamp getTimeToCall() {
		return timeToCall;
	}


	public ArIAddTimedCall12In () {
		setControl(new ArControlStruct12());
		setTimeToCall(new ArTimestamp());
	}

	/**
	 * The three byte arguments are copied as they are, and only the two object arguments get an
	 * empty default when null.
	 */
	public ArIAddTimedCall12In(
		ArControlStruct12 controlStruct,
		byte procedure,
		byte freeParmProcedure,
		byte parameter,
		ArTimestamp timeToCall
	) {
		this.control = (controlStruct != null) ? controlStruct : new ArControlStruct12();
		this.proc = procedure;
		this.freeParmProc = freeParmProcedure;
		this.parm = parameter;
		this.timeToCall = (timeToCall != null) ? timeToCall : new ArTimestamp();
	}

	public ArIAddTimedCall12In(XdrDecodingStream xdr)
			 throws OncRpcException, IOException {
		xdrDecode(xdr);
	}

	public void xdrEncode(XdrEncodingStream xdr)
			 throws OncRpcException, IOException {
		control.xdrEncode(xdr);
		// The three bytes go out one after another in field order. Swapping proc and parm here
		// without doing the same in xdrDecode would exchange their values on the reading side.
		xdr.xdrEncodeByte(proc);
		xdr.xdrEncodeByte(freeParmProc);
		xdr.xdrEncodeByte(parm);
		timeToCall.xdrEncode(xdr);
	}

	public void xdrDecode(XdrDecodingStream xdr)
			 throws OncRpcException, IOException {
		control = new ArControlStruct12(xdr);
		proc = xdr.xdrDecodeByte();
		freeParmProc = xdr.xdrDecodeByte();
		parm = xdr.xdrDecodeByte();
		timeToCall = new ArTimestamp(xdr);
	}

	private static final long serialVersionUID = -6268677112892004817L;

	public ArControlStruct12 control;
	public byte proc;
	public byte freeParmProc;
	public byte parm;
	public ArTimestamp timeToCall;
}
// End of ArIAddTimedCall12In.java
