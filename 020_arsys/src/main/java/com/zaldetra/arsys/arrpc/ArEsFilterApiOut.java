/*
 * Carries the output side of a call whose control block is an ArEsControlStruct, plus a list of
 * output values and a status list. xdrEncode and xdrDecode handle the three fields in the same
 * order, and the stream constructor runs xdrDecode to build an instance from the wire.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrOut;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArEsFilterApiOut extends ArRpcXdrOut implements XdrAble, Serializable {

	/**
	 * control information of the call
	 */
	public ArEsControlStruct control;

	public void setControl(ArEsControlStruct control) {
		this.control = control;
	}

	public ArEsControlStruct getControl() {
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

	public ArStatusList6 getStatus() {
		return status;
	}

	/**
	 * Each field starts as an empty instance so the object can be encoded without further setup.
	 */
	public ArEsFilterApiOut() {
		setControl(new ArEsControlStruct());
		setOutValues(new ArValueList());
		setStatus(new ArStatusList6());
	}

	/**
	 * Substitutes an empty instance for every null argument. The setters, by contrast, accept
	 * null.
	 */
	public ArEsFilterApiOut(ArEsControlStruct control, ArValueList outValues, ArStatusList6 status) {
		this.control = (control != null) ? control : new ArEsControlStruct();
		this.outValues = (outValues != null) ? outValues : new ArValueList();
		this.status = (status != null) ? status : new ArStatusList6();
	}

	public ArEsFilterApiOut(XdrDecodingStream xdr) throws OncRpcException, IOException {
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
		control = new ArEsControlStruct(xdr);
		outValues = new ArValueList(xdr);
		status = new ArStatusList6(xdr);
	}

	private static final long serialVersionUID = 9098586179212029022L;
}
