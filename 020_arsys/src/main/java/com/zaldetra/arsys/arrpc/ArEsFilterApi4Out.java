/*
 * Carries the output side of a call: a control block of type ArEsRpcControlStruct, a list of
 * output values and a status list, encoded to and decoded from XDR in that order. The decoding
 * constructor delegates to xdrDecode. getStatus overrides the ArRpcXdrOut accessor, so the status
 * can be read through a base-class reference.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArEsRpcControlStruct;
import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrOut;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArEsFilterApi4Out extends ArRpcXdrOut implements XdrAble, Serializable {

	/**
	 * control information of the call
	 */
	public ArEsRpcControlStruct control;

	public void setControl(ArEsRpcControlStruct control) {
		this.control = control;
	}

	public ArEsRpcControlStruct getControl() {
		return control;
	}

	/**
	 * list of output values
	 */
	public ArValueList outValues;

	public void setOutValues(ArValueList outValues) {
		this.outValues = outValues;
	}

	public ArValueList getOutValues() {
		return outValues;
	}

	/**
	 * status of the operation
	 */
	public ArStatusList6 status;

	public void setStatus(ArStatusList6 status) {
		this.status = status;
	}

	@Override
	public ArStatusList6 getStatus() {
		return status;
	}

	/**
	 * Starts every field as an empty instance, which lets the object be encoded straight away.
	 */
	public ArEsFilterApi4Out() {
		setControl(new ArEsRpcControlStruct());
		setOutValues(new ArValueList());
		setStatus(new ArStatusList6());
	}

	/**
	 * Null arguments are swapped for empty instances, whereas the setters store whatever they are
	 * given, null included.
	 */
	public ArEsFilterApi4Out(ArEsRpcControlStruct control, ArValueList outValues, ArStatusList6 status) {
		this.control = (control != null) ? control : new ArEsRpcControlStruct();
		this.outValues = (outValues != null) ? outValues : new ArValueList();
		this.status = (status != null) ? status : new ArStatusList6();
	}

	public ArEsFilterApi4Out(XdrDecodingStream xdr) throws OncRpcException, IOException {
		xdrDecode(xdr);
	}

	@Override
	public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException {
		control.xdrEncode(xdr);
		outValues.xdrEncode(xdr);
		status.xdrEncode(xdr);
	}

	@Override
	public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException {
		control = new ArEsRpcControlStruct(xdr);
		outValues = new ArValueList(xdr);
		status = new ArStatusList6(xdr);
	}

	private static final long serialVersionUID = 7422146137457979569L;
}
