/*
 * Carries the input side of a call: a control block of type ArEsRpcControlStruct, a service name
 * and a list of input values, written to an XDR stream in that order. xdrDecode reads them back in
 * the same order, and the decoding constructor simply runs it.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArEsRpcControlStruct;
import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArEsFilterApi4In extends ArRpcXdrIn implements XdrAble, Serializable {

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
	 * specifies name of operation to perform
	 */
	public ArNameType8 serviceName;

	public void setServiceName(ArNameType8 name) {
		this.serviceName = name;
	}

	public ArNameType8 getServiceName() {
		return serviceName;
	}

	/**
	 * list of parameter values
	 */
	public ArValueList inValues;

	public void setInValues(ArValueList inValues) {
		this.inValues = inValues;
	}

	public ArValueList getInValues() {
		return inValues;
	}

	/**
	 * Fills each field with an empty instance so a freshly built object can be encoded without
	 * null checks.
	 */
	public ArEsFilterApi4In() {
		setControl(new ArEsRpcControlStruct());
		setServiceName(new ArNameType8());
		setInValues(new ArValueList());
	}

	/**
	 * Each null argument becomes a fresh empty instance, so xdrEncode never meets a null here. The
	 * setters do no such check.
	 */
	public ArEsFilterApi4In(ArEsRpcControlStruct control, ArNameType8 serviceName, ArValueList inValues) {
		this.control = (control != null) ? control : new ArEsRpcControlStruct();
		this.serviceName = (serviceName != null) ? serviceName : new ArNameType8();
		this.inValues = (inValues != null) ? inValues : new ArValueList();
	}

	public ArEsFilterApi4In(XdrDecodingStream xdr) throws OncRpcException, IOException {
		xdrDecode(xdr);
	}

	@Override
	public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException {
		control.xdrEncode(xdr);
		serviceName.xdrEncode(xdr);
		inValues.xdrEncode(xdr);
	}

	@Override
	public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException {
		control = new ArEsRpcControlStruct(xdr);
		serviceName = new ArNameType8(xdr);
		inValues = new ArValueList(xdr);
	}

	private static final long serialVersionUID = 3140163253244468221L;
}
