/*
 * Carries the input side of a call whose control block is an ArEsControlStruct, followed by a
 * service name and a list of input values. xdrEncode writes these three in that order, and
 * xdrDecode, which the stream constructor calls, reads them back identically.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArEsFilterApiIn extends ArRpcXdrIn implements XdrAble, Serializable {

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
	 * Pre-fills all three fields with empty objects so xdrEncode has nothing null to dereference.
	 */
	public ArEsFilterApiIn() {
		setControl(new ArEsControlStruct());
		setServiceName(new ArNameType8());
		setInValues(new ArValueList());
	}

	/**
	 * Replaces any null argument with an empty instance; passing null therefore yields an empty
	 * field rather than a null one.
	 */
	public ArEsFilterApiIn(ArEsControlStruct control, ArNameType8 serviceName, ArValueList inValues) {
		this.control = (control != null) ? control : new ArEsControlStruct();
		this.serviceName = (serviceName != null) ? serviceName : new ArNameType8();
		this.inValues = (inValues != null) ? inValues : new ArValueList();
	}

	public ArEsFilterApiIn(XdrDecodingStream xdr) throws OncRpcException, IOException {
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
		control = new ArEsControlStruct(xdr);
		serviceName = new ArNameType8(xdr);
		inValues = new ArValueList(xdr);
	}

	private static final long serialVersionUID = 7512013898271403645L;
}
